/*
 * Callback contract that OtherPlatformBuyPresenter drives: one show method per request result,
 * plus a shared showError. All of them are invoked on the main thread, and each receives the
 * response wrapper as the request returned it.
 */
package com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformbuy;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;

public interface OtherPlatformBuyView {
    void showBuyInfo(BaseModel<PlatformBuyInfoBean> model);

    void showBalance(BanlanceModel model);

    void showPayResult(BaseModel<PayAccountModel> payAccountModelBaseModel);

    void showError(String message);

    void showNotice(BaseModel<NoticeType> model);

    void showCoupons(BaseModel<PyOrderCouponUseBean> model);
}
