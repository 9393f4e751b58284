/*
 * Callbacks for AccountOrderPresenter; the list response arrives unchanged, still wrapped in its
 * BaseModel.
 */
package com.fentavio.app.activity.community.custaccountdetail;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BaseModel;

public interface AccountOrderView extends BaseView {
    void getError();
    void listAccountSuccess(BaseModel<AccountOrderModel> accountOrderModelBaseModel);
}
