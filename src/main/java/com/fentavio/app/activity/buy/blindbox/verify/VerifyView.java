/*
 * Callbacks through which VerifyPresenter returns the picked ID type, messages and both server
 * responses to the screen.
 */
package com.fentavio.app.activity.buy.blindbox.verify;

import com.fentavio.app.entity.CertifyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface VerifyView {
    void onIdTypeSelected(String type, int index);

    void showToast(String msg);

    void onCertifyResult(BaseModel<CertifyBean> res);

    void onVerifyResult(BaseModel<Object> res);
}
