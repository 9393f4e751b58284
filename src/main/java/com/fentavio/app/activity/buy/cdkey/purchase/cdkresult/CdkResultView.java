/*
 * Receives each polled order result and error messages from CdkResultPresenter.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdkresult;

import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkResultView {
    void onPollResult(BaseModel<PyOrderResultBean> model);

    void showMessage(String message);
}
