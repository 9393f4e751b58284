/*
 * Callbacks the order presenter uses to deliver a page of orders or a network failure.
 */
package com.fentavio.app.activity.account.accountdetail;

import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;

public interface AccountOrderView {
    void showNetError();

    void showOrderList(BaseModel<AccountOrderModel> model);
}
