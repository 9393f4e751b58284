/*
 * Callbacks that receive each polled order result or an error text.
 */
package com.fentavio.app.activity.buy.sevenday.payresult;

import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PayResultView {

    void showPayResult(BaseModel<PyOrderResultBean> baseModel);

    void showError(String msg);

}
