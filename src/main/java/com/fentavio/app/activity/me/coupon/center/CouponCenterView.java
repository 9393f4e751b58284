/*
 * Callbacks CouponCenterPresenter uses to report a page of coupons or a text message to its
 * screen.
 */
package com.fentavio.app.activity.me.coupon.center;

import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CouponCenterView {
    void showMessage(String message);
    void showCoupons(BaseModel<PyOrderCouponUseBean> model);
}
