/*
 * Callback contract through which a presenter hands fetched results for the main personal screen
 * to the UI, with one method per kind of data and extra signals for ending a load, reporting a
 * failure and showing a text message. The interface itself fixes no order between these calls.
 */
package com.fentavio.app.fragment.me.main;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PushMessageBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;

import java.util.List;

public interface MeMainView {
    void showBalance(BanlanceModel data);

    void showUserInfo(UserinfoModel userinfoModel);

    void showPushMessage(PushMessageBean pushMessage);

    void showBuyerUser(BaseModel<SteanBuyerUserBean> baseModel, String buyerUser);

    void showCupBoardCards(BaseModelList<CupBoardCardBean> baseModel);

    void hideLoading();

    void showError();

    /**
     * The click statuses of the four order types arrive as plain strings, in the order CDK, PY,
     * CDK today, balance.
     */
    void showOrderStatus(String cdkClick, String pyClick, String cdkTodayClick, String balanceClick);

    void showSteamAccounts(List<SteamAccountBuyerBean> steamAccounts);

    /**
     * The count arrives as a string, not a number, so any formatting is left to the implementer.
     */
    void showUnreadCount(String count);

    void showMessage(String msg);
}
