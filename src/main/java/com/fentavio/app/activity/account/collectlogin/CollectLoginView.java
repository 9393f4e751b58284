/*
 * Callbacks for CollectLoginPresenter: the login response, or text for errors and onNetNext
 * responses.
 */
package com.fentavio.app.activity.account.collectlogin;

import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;

public interface CollectLoginView {
    void showLoginResult(BaseModel<AccountOrderModel> data);
    void showMessage(String message);
}
