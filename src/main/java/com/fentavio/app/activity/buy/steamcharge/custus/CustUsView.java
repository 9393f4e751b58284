/*
 * Declares the screen-side operations of the custus page: dialogs and status messages, rendering
 * of BaseModel-wrapped currencies, pay types, coupon use, balances, pay orders and text, and page
 * control such as reset, refresh, loading and finishing. Its members match CustBalanceView, except
 * that showCertifyResult with a UserCertifyBean takes the place of showStatus.
 */
package com.fentavio.app.activity.buy.steamcharge.custus;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;

import java.util.List;

public interface CustUsView {
    void dismissDialog();

    void showSuccess(String s);

    void showFailure(String message);

    void showError(String message);

    void showWarning(String message);

    void showConfirm(String title, String content);

    void showNotice(String title, String content);

    /**
     * The title, message and two button labels are all Strings, so only their position tells them
     * apart.
     */
    void showDialog(String title, String msg, String btnPositive, String btnNegative);

    void showCurrencies(BaseModel<List<CurrencyBean>> bean);

    void showPayTypes(BaseModel<PayTypeAllBean> bean);

    void showCouponUse(BaseModel<PyOrderCouponUseBean> bean);

    void showSubmitResult(BaseModel<Object> bean);

    void showBalanceResult(BaseModel<BalanceResultBean> bean);

    void showBalance(BanlanceModel bean);

    void showOperationResult(BaseModel<Object> bean, String type);

    void showPayOrder(BaseModel<PayOrderBean> bean);

    /**
     * Pairs the certification result with a type string, in the same pattern as
     * showOperationResult.
     */
    void showCertifyResult(BaseModel<UserCertifyBean> bean, String type);

    void showText(BaseModel<String> bean);

    void showEmpty();

    void showToast(String s);

    void showMessage(String s);

    void reset();

    void refresh();

    void finishPage();

    void showLoading();

    void hideLoading();

    void showHint(String realName);

    void clearInput();

}
