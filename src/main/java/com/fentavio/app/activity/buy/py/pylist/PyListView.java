/*
 * Callbacks PyListPresenter uses to deliver seller pages, seller details, coupon lists and toast
 * messages, all on the main thread.
 */
package com.fentavio.app.activity.buy.py.pylist;

import com.fentavio.app.entity.CouponListBean;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

public interface PyListView {
    void showSellers(BaseModel<PyBean> dailiBeanAllBaseModel);
    void showToast(String msg);
    void showDetail(BaseModel<PyBean> dailiBeanBaseModel);
    void showCoupons(List<CouponListBean.ContentBean> coupons);
}
