/*
 * Callbacks the unused-coupon presenter uses to show a page of coupons or a message.
 */
package com.fentavio.app.fragment.me.coupon.unuse;

import com.fentavio.app.entity.CouponListBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CouponUnuseView {
    void showCoupons(BaseModel<CouponListBean> bean);
    void showMessage(String msg);
}
