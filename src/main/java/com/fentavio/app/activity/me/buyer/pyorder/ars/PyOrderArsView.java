/*
 * Callbacks through which PyOrderArsPresenter delivers list, re-pay and pay results, and reports
 * every failure as a single message string.
 */
package com.fentavio.app.activity.me.buyer.pyorder.ars;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderBean;

public interface PyOrderArsView extends BaseView {
    void getListSuccess(BaseModel<PyOrderBean> data);
    void rePaySuccess(BaseModel<PayOrderBean> data);
    void getError(String msg);
    void getPaySuccess(BaseModel<PayOrderBean> data);
}
