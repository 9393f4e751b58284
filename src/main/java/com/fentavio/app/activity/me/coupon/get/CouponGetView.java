/*
 * Main-thread callbacks that CouponGetPresenter drives: a page of coupons, a claim result, or an
 * error text to show.
 */
package com.fentavio.app.activity.me.coupon.get;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.CouponReceiveBean;

public interface CouponGetView extends BaseView {

    void getCouponList(BaseModel<CouponReceiveBean> couponModel);

    void getError(String msg);

    void getCouponSuccess(BaseModel<CouponGetBean> couponGetModel);
}
