/*
 * Callbacks the seller presenter uses to report the application status, a successful submit and
 * errors to the screen.
 */
package com.fentavio.app.activity.buy.blindbox.applyseller;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxApplySellStatusBean;

public interface BlindBoxSellerView {

    void showApplyStatus(BaseModel<BlindBoxApplySellStatusBean> netModel);

    void showError(String message);

    void showApplySubmitted(String message);
}
