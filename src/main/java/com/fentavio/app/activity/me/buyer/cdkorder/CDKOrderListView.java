package com.fentavio.app.activity.me.buyer.cdkorder;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.CDKOrderCheckBean;

/**
 * Callbacks of the CDK order list, on the main thread.
 */
public interface CDKOrderListView extends BaseView {
    void getListSuccess(BaseModel<CDKOrderBean> orderModel);

    /** Payment form of an order paid again. */
    void getPaySuccess(BaseModel<CDKOrderCheckBean> model);

    void getError(String msg);
}
