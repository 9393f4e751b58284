/*
 * Callbacks OrderResultPollPresenter makes on the main thread: showResult for replies carrying a
 * txStatus, showError for failures and server messages.
 */
package com.fentavio.app.activity.buy.cdkpre.result;

import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;

public interface OrderResultView {
    void showResult( BaseModel<PyOrderResultBean> model);
    void showError(String msg);
}
