/*
 * Declares the callbacks a presenter uses to drive a balance order screen. Pay types, currencies,
 * coupons, pay orders and results arrive wrapped in BaseModel. Progress, dialog, reset and finish
 * calls let the presenter steer the screen's state. Only the contract is declared; what each call
 * does depends on the implementing screen.
 */
package com.fentavio.app.activity.buy.steamcharge.otherbalance;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;

import java.util.List;

public interface OtherBalanceView {
    void showPayTypes(BaseModel<PayTypeAllBean> model);

    /**
     * The caller's type string is passed to the implementer together with the model, as in
     * showOrderResult.
     */
    void showVersionControl(BaseModel<VersionControllerBean> model, String type);

    void showError(String message);

    /**
     * The string arguments here and in showPaymentInfo and showPayUrl are positional, so callers
     * and implementers must agree on their order.
     */
    void showOrderInfo(String steamName, String areaName, String areaCode);

    void showProgress();

    void hideProgress();

    void showCurrencies(BaseModel<List<CurrencyBean>> model);

    void showPaymentInfo(String steamId, String price);

    void showPayUrl(String account, String refreshToken);

    void showCouponUse(BaseModel<PyOrderCouponUseBean> model);

    void showPayOrder(BaseModel<PayOrderBean> model);

    void showBalanceResult(BaseModel<BalanceResultBean> model);

    /**
     * Results with no fixed body type arrive as BaseModel<Object>, so implementers must cast the
     * data themselves.
     */
    void showOrderResult(BaseModel<Object> model, String type);

    void showOrderNo(BaseModel<String> model);

    void showSubmitResult(BaseModel<Object> model);

    void showToast(String message);

    void onWarning(String step);

    void showNotice(String steamArea);

    void showTipText(String areaCode);

    void showFailure(String message);

    void showEmptyState();

    void showBalanceEmpty();

    void dismissDialog();

    void resetState();

    void finishPage();
}
