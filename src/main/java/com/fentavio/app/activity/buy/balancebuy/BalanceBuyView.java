package com.fentavio.app.activity.buy.balancebuy;

import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.py.FunSettingBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.steam.entity.SteamAccount;

/**
 * Callbacks of BalanceBuyPresenter to the balance purchase screen (BalanceBuyActivity).
 */
public interface BalanceBuyView {
    /** Answer of binding the Steam account to the user for balance purchase. */
    void showBoundAccount(BaseModel<SteanBuyerUserBean> model);

    /** The Steam account bound for balance purchase in the user's area; code 203 when none. */
    void onSteamAccountLoaded(BaseModel<SteanBuyerUserBean> model);

    void onRequestFailed(String message);

    /** The account just bound: its Steam session is used for the next checks. */
    void showGameDetail(SteamAccount account);

    void showMarquee(BaseModel<TipInfoNetModel> model);

    void showPrice(GameDiscountBean bean);

    /** "bind" or "buy", once the user may go on. */
    void handleAction(String action);

    /** errorCode is the handler code of the screen: "102" to "104" are check errors. */
    void showMessageWithCode(String message, String errorCode);

    /** First check passed: the account's region is the user's area. */
    void onDiscountReady();

    /** Second check passed: the inventory privacy is open. */
    void onTipReady();

    /** Third check passed: the account may use the Steam market. */
    void onLoginReady();

    void updateMarketStatus(BaseModel<SteanBuyerUserBean> model);

    /** Balance purchase is open in the user's area: the Steam account is signed in next. */
    void startLoginWorker(BaseModel<FunSettingBean> model);

    void openPurchaseOrder();

    void onMarketClosed();

    void dismissDialog();
}
