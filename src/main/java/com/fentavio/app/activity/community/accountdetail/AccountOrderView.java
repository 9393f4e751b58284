/*
 * Callback contract for AccountOrderPresenter: one success method for a loaded order page,
 * getError for any failure.
 */
package com.fentavio.app.activity.community.accountdetail;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BaseModel;

public interface AccountOrderView extends BaseView {
    void getError();

    void listAccountSuccess(BaseModel<AccountOrderModel> model);
}
