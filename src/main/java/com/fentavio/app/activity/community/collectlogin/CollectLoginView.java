/*
 * Callbacks for CollectLoginPresenter: sendSuccess gets the returned order model, and getError
 * gets a message text ready to show.
 */
package com.fentavio.app.activity.community.collectlogin;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BaseModel;

public interface CollectLoginView extends BaseView {
    void sendSuccess(BaseModel<AccountOrderModel> accountOrderModelBaseModel);

    void getError(String message);
}
