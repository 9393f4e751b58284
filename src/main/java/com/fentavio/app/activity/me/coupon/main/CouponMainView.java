/*
 * Declares no methods; CouponMainPresenter only stores an instance of it.
 */
package com.fentavio.app.activity.me.coupon.main;

public interface CouponMainView {
}
