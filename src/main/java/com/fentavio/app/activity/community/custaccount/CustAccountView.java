/*
 * Callbacks for CustAccountPresenter: sendSuccess receives the returned order model, and getError
 * receives a message to display.
 */
package com.fentavio.app.activity.community.custaccount;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CollectOrderModel;

public interface CustAccountView extends BaseView {
    void sendSuccess(BaseModel<CollectOrderModel> sellConfirmModelBaseModel);

    void getError(String message);
}
