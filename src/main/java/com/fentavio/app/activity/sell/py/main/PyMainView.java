/*
 * Callback contract for a screen that shows stored Steam accounts and the results of binding them.
 * It covers account lists or a single account, first-bind, Steam-bind and token results wrapped in
 * BaseModel, plain text results, error text, an empty state, a delayed login prompt and a VPN
 * notice.
 */
package com.fentavio.app.activity.sell.py.main;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamAccountBean;

import java.util.List;

public interface PyMainView {
    void showLoginDialogDelayed();

    void showVpnNotice();

    void showAccounts(List<SteamAccountBean> accounts);

    void onFirstBindResult(BaseModel<BindFirstBean> model);

    void onSteamBindResult(BaseModel<BindSteamBean> model);

    void onTextResult(BaseModel<String> model);

    /**
     * Receives the stored account together with a separately passed steamId string.
     */
    void showAccount(SteamAccountBean account, String steamId);

    void onBindFirst(BaseModel<BindFirstBean> model);

    void onBindSteam(BaseModel<BindSteamBean> model);

    void showError(String msg);

    void onSteamTokenRefreshed(BaseModel<BindSteamTokenBean> model);

    void onSteamTokenBound(BaseModel<BindSteamTokenBean> model);

    void showEmpty();

}
