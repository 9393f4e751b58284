/*
 * Callbacks ChargeListPresenter uses: a toast for request failures and the raw account list
 * response for display.
 */
package com.fentavio.app.activity.account.main;

import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

public interface ChargeListView {
    void showToast(String message);

    void showAccounts(BaseModel<List<SteamAccountModel>> listBaseModel);
}
