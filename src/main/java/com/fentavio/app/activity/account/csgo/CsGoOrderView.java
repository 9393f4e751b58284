/*
 * Callbacks that CsGoOrderPresenter invokes on the main thread with order-list, token and status
 * results, plus two network-error paths.
 */
package com.fentavio.app.activity.account.csgo;

import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;

public interface CsGoOrderView {
    void onOrdersLoaded(BaseModel<AccountOrderModel> baseModel);

    void onOrdersNetError();

    void onNetError();

    void onTokenLoaded(BaseModel<String> baseModel);
    void onStatusUpdated(BaseModel<String> baseModel);

}
