/*
 * Callbacks through which the presenter reports the picked ID type and the verification outcome.
 */
package com.fentavio.app.activity.me.withdraw.kyctwo;

import com.fentavio.app.entity.base.BaseModel;

public interface KycTwoView {
    void onIdTypeSelected(String areaType, int position);

    void onVerifyError(String msg);

    void onVerifyResult(BaseModel<Object> baseModel);
}
