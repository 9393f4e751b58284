/*
 * Defines the callbacks the order-creation presenter uses to push results to the screen: one per
 * request type, plus an error text and a toast. The presenter calls them on the main thread, and
 * showOrderStatus can run several times during one poll.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface CreateOrderView {
    void showGameDetail(BaseModel<GameDetailBean> gameDetailBeanBaseModel);

    void showCouponOrders(BaseModel<PyOrderCouponUseBean> couponOrders);

    /**
     * Receives the localized net_error string, a message carried by a server model, or a fixed
     * timeout text.
     */
    void showError(String message);

    void showBalance(BanlanceModel balance);

    void showUserCertify(BaseModel<UserCertifyBean> userCertifyBean,String isTransition);

    void showNotice(BaseModel<String> notice);

    void showToast(String message);

    void showPayTypes(BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel);

    void showPayInfo(AliOrWxPayBean wxPayBean);

    /**
     * pollCount starts at 1 for the first answer of each poll.
     */
    void showOrderStatus(BaseModel<BuyWantOrder> orderBeanBaseModel, int pollCount);

    void showCdkTechFee(BaseModel<CdkTechFeeBean> techFee);
}
