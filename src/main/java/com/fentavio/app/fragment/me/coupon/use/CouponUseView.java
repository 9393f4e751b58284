/*
 * Receives a loaded coupon page or an error message from the coupon presenter.
 */
package com.fentavio.app.fragment.me.coupon.use;

import com.fentavio.app.entity.CouponListBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CouponUseView {
    void showCoupons(BaseModel<CouponListBean> couponList);
    void showError(String message);
}
