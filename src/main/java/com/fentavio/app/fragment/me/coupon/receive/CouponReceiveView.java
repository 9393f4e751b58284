/*
 * Callbacks the receive presenter makes on the main thread: one for a list page, one for a single
 * receive result, and one for messages.
 */
package com.fentavio.app.fragment.me.coupon.receive;

import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.CouponReceiveBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CouponReceiveView {
    void showReceivableCoupons(BaseModel<CouponReceiveBean> bean);
    void showReceiveResult(BaseModel<CouponGetBean> bean);
    void showMessage(String msg);
}
