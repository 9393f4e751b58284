/*
 * Declares the callbacks that a custom-balance flow reports to. They carry typed results wrapped
 * in BaseModel (currencies, pay types, coupon use, balance results, pay orders, text), a raw
 * BanlanceModel balance, Steam user details and plain message strings, plus UI commands such as
 * loading, clearing input and closing the page. The interface sets no call order and only fixes
 * the shape of data each notification carries.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalance;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.steam.entity.SteamUserDetail;

import java.util.List;

public interface CustBalanceCallback {
    /**
     * All four arguments are Strings, so a call that swaps the title, message or button labels
     * still compiles.
     */
    void showDialog(String title,String msg,String btnPositive,String btnNegative);

    void showCurrencies(BaseModel<List<CurrencyBean>> bean);

    void showPayTypes(BaseModel<PayTypeAllBean> bean);

    void showCouponUse(BaseModel<PyOrderCouponUseBean> bean);

    void showBalanceResult(BaseModel<BalanceResultBean> bean);

    void showBalance(BanlanceModel bean);

    void showSteamEntry(SteamUserDetail bean);

    void showSteamItem(SteamUserDetail bean);

    void showArea(String area);

    void showFailure(String message);

    void showError(String message);

    void showNotice(String title, String content);

    void showPayOrder(BaseModel<PayOrderBean> bean);

    void showToast(String s);

    void showText(BaseModel<String> bean);

    void clearInput();

    void finishPage();

    void refresh();

    void showLoading();

    void hideLoading();

    void onCheckFailed();

    void onRegionMatched();

    void onPrivacyOpened();

    void onPayTypeSelected(String payType);
}
