/*
 * Callbacks that KycPresenter uses to hand KycActivity the certify result or a network error
 * message.
 */
package com.fentavio.app.activity.me.withdraw.kyc;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface KycView {

    void showError(String error);

    void showCertifyResult(BaseModel<UserCertifyBean> baseModel);
}
