/*
 * Main-thread callbacks for the PY order presenter: one success method each for listing, paying
 * and re-paying, plus a shared error message callback.
 */
package com.fentavio.app.activity.me.buyer.pyorder;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderBean;

public interface PyOrderView extends BaseView {
    void getListSuccess(BaseModel<PyOrderBean> pybean);
    void getPaySuccess(BaseModel<PayOrderBean> payBean);
    void rePaySuccess(BaseModel<PayOrderBean> payBean);
    void getError(String error);
}
