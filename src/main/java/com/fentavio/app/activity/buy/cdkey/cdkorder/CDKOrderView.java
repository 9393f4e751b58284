/*
 * Callbacks that CDKOrderPresenter calls on the main thread, each receiving the whole BaseModel,
 * plus getError for both generic and server-supplied messages.
 */
package com.fentavio.app.activity.buy.cdkey.cdkorder;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;

public interface CDKOrderView extends BaseView {

    void getDetailSuccess(BaseModel<GameDetailBean> model);

    void getPaySuccess(BaseModel<CDKOrderCheckBean> model);

    void getError(String msg);

    void getCouponCanUseSuccess(BaseModel<PyOrderCouponUseBean> model);

    void getPayInfoSuccess(BaseModel<String> model);
}
