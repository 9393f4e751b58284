package com.fentavio.app.activity.buy.steamcharge.otherbalance;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;

import java.util.List;

/**
 * Screen contract for the other-balance order flow. Most steps have a success method plus an error
 * method that takes a message.
 */
public interface OtherBalanceView {
    void showLoading();

    void showPayTypes(BaseModel<PayTypeAllBean> model);

    void showVersionController(BaseModel<VersionControllerBean> model, String type);

    void showError(String message);

    /**
     * The string arguments here and in showPayInfo and showPayDialog are positional, so callers
     * and implementers must agree on their order.
     */
    void showOrderInfo(String first, String second);

    void hideLoading();

    void showCurrencyList(BaseModel<List<CurrencyBean>> model);

    void showCheckResult(BaseModel<Object> model, String type);

    void showCurrencyError(String message);

    void showPayInfo(String first, String second);

    void showPayDialog(String first, String second, String third);

    void onPaySuccess();

    void showPayUrl(BaseModel<String> model);

    void showPayError(String message);

    void onPayCancel();

    void showCouponUse(BaseModel<PyOrderCouponUseBean> model);

    void showCouponError(String message);

    void onPayFail();

    void showPayOrder(BaseModel<PayOrderBean> model);

    void showBalanceResult(BaseModel<BalanceResultBean> model);

    void onOrderTimeout();

    void showOrderResult(BaseModel<Object> model);

    void showOrderError(String message);

    void onOrderCancel();

    void showMessage(String message);
}
