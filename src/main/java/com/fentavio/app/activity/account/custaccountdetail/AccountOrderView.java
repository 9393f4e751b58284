/*
 * Callbacks AccountOrderPresenter uses: showOrders for a received page, showError for a failed
 * request.
 */
package com.fentavio.app.activity.account.custaccountdetail;

import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;

public interface AccountOrderView {

    void showOrders(BaseModel<AccountOrderModel> accountDetailItemModel);

    void showError();
}
