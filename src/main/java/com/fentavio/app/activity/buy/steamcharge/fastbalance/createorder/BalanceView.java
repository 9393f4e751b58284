/*
 * Declares the callbacks that a balance-order screen implements to receive results. Coupon,
 * currency, pay-type, balance and pay-order responses arrive wrapped in BaseModel, while failures,
 * hints and notices arrive as plain strings. The data-free methods signal progress, retry,
 * loading, timeout and finish states. The interface holds no state and fixes no call order, so the
 * caller decides which callback follows which request.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;

import java.util.List;

public interface BalanceView {


    void showCouponList(BaseModel<PyOrderCouponUseBean> bean);

    void showCurrencyList(BaseModel<List<CurrencyBean>> bean);

    void showPayTypeList(BaseModel<PayTypeAllBean> bean);

    void showBalanceInfo(BanlanceModel bean);

    void showPayOrder(BaseModel<PayOrderBean> bean);

    /**
     * Unlike the typed result callbacks, this one takes a raw BaseModel plus a separate bId
     * string, so the identifier reaches the implementation outside the model.
     */
    void showPayOrderWithType(BaseModel bean, String bId);

    void showPayUrlResult(BaseModel<String> bean);

    void showPayError(String bean);

    void showFailure(String message);

    void showBalanceResult(BaseModel<BalanceResultBean> bean);

    void showHint(String message);

    void showDetail(String account, String message);

    void showAccountInfo(String amount, String orderId, String code, String accessToken);

    void showNotice(String data);

    void onStepFailed(String step);

    void showProgress();

    void showRetry();

    void hideLoading();

    void hideLoading8();

    void showTip(String message);

    void clearInput();

    void showBindPrompt(String content, String code);

    void showEmpty();

    void refreshView();

    void showWarning(String message);

    void showSuccess(BaseModel<Object> bean);

    void showResult(BaseModel<Object> bean, String type);

    void onTimeout();

    void onFinish();
}
