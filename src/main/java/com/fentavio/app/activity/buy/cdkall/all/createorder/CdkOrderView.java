/*
 * Callbacks that CdkOrderPresenter invokes on the main thread, each with the result of one request
 * or a dialog choice. showToast carries user-visible error or server messages.
 */
package com.fentavio.app.activity.buy.cdkall.all.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface CdkOrderView {

    void showToast(String msg);

    /**
     * Receives the code string of the popup option that was tapped.
     */
    void onPayTypeSelected(String payType);

    void onOrderResultLoaded(BaseModel<PyOrderResultBean> model);

    void onGameDetailLoaded(BaseModel<GameDetailBean> model);

    void onCouponsLoaded(BaseModel<PyOrderCouponUseBean> model);

    void onOrderCodeLoaded(BaseModel<String> model);

    void onBalanceLoaded(BanlanceModel model);

    /**
     * The second argument is the userId that was passed to loadUserCertify.
     */
    void onUserCertifyLoaded(BaseModel<UserCertifyBean> model,String payDiscount);

    void onPayTypesLoaded(BaseModel<PayTypeAllBean> model);

    void onTipInfoLoaded(BaseModel<TipInfoNetModel> model);

    void onVpnConfirmed();

    void onTechFeeLoaded(BaseModel<CdkTechFeeBean> model);

    void onCdkLoginSkipped();

    void onPayOrderChecked(BaseModel<PayOrderCheckBean> model);

    void onCdkLoginRequired();
}
