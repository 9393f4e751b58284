/*
 * Callback contract that AccountInfoPresenter uses to report pay, tip and pay-info results, with
 * getError as the shared failure signal for all four requests.
 */
package com.fentavio.app.activity.community.accountdetail;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;

public interface AccountInfoView extends BaseView {
	void getError();

	void payAccountSuccess(BaseModel<PayAccountModel> model);

	void getTipSuccess(BaseModel<TipInfoNetModel> model);

	void getPayInfoSuccess(BaseModel<String> model);

}
