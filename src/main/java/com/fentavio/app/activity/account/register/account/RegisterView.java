/*
 * Callbacks RegisterPresenter uses to report the submit response, each poll response and error
 * messages.
 */
package com.fentavio.app.activity.account.register.account;

import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.base.BaseModel;

public interface RegisterView {

    public void onError( String message);

    public void onPollResult(BaseModel<RegisterAccountBean.ResultDTO.ContentDTO> status);

    public void onSubmitResult(BaseModel<Object> status);

}
