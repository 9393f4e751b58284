/*
 * Callbacks the presenter makes on the main thread to show the list, show a message, or mark a row
 * as copied.
 */
package com.fentavio.app.fragment.me.coupon.doing;

import com.fentavio.app.entity.CouponDoingBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CouponDoingView {
    void showCoupons(BaseModel<CouponDoingBean> bean);
    void showMessage(String msg);
    void markCopied();
}
