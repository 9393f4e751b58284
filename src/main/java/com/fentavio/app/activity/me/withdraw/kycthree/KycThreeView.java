/*
 * Callbacks the presenter uses to report a picked document type, a certify response and an error
 * message to the screen.
 */
package com.fentavio.app.activity.me.withdraw.kycthree;

import com.fentavio.app.entity.CertifyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface KycThreeView {
    void onCertifyTypeSelected(String type, int pos);

    void onCertifyResult(BaseModel<CertifyBean> result);

    void showError(String msg);
}
