package com.fentavio.app.activity.me.steambind.accountlist;

import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatPYAreaBean;
import com.fentavio.app.entity.userinfo.ChatPYInfoBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;

import java.util.List;
import java.util.Map;

/**
 * Callbacks SteamBindPresenter delivers to the Steam account list and binding screen.
 */
public interface AccountListView {

    void showAccountList(List<SteamAccountBuyerBean> list);

    void showBuyerUser(BaseModel<SteanBuyerUserBean> model);

    void onAccountPicked(SteamAccountBuyerBean bean, String area);

    void showToast(String message);

    void showError(String message);

    /** area is null when no local row is to be cleared. */
    void showResult(String message, String area);

    void openLoginPage();

    void requestVpnNotice();

    void onSyncStarted();

    void hideDialog();

    void showAreaList(BaseModel<List<ChatPYAreaBean>> model);

    void showChatInfo(BaseModel<ChatPYInfoBean> model);

    /** "5": area check failed without proxy; "6": inventory privacy failed without proxy. */
    void onWarning(String warning);

    void onRetry();

    void onRefresh();

    void showSubmitParams(Map<String, Object> response);

    void onComplete();

    void showNotice(String message, String code);

    void showLoading();

    void hideLoading();
}
