/*
 * Callbacks through which AccountInfoPresenter delivers its results; getError carries no detail,
 * so every failure path ends in the same call.
 */
package com.fentavio.app.activity.community.custaccountdetail;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;

public interface AccountInfoView extends BaseView {
    void getError();
    void payAccountSuccess(BaseModel<PayAccountModel> accountOrderModelBaseModel);
    void getTipSuccess(BaseModel<TipInfoNetModel> model);
    void getPayInfoSuccess(BaseModel<String> model);
}
