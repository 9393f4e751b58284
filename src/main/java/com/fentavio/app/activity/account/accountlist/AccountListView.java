/*
 * Callbacks the presenter uses to send account-list results, tip results or an error message back
 * to the screen.
 */
package com.fentavio.app.activity.account.accountlist;

import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

public interface AccountListView {

    void showError(String errorMsg);
    void showAccounts(BaseModel<List<SteamAccountModel>> httpResult);
    void showTipInfo(BaseModel<TipInfoNetModel> result);
}
