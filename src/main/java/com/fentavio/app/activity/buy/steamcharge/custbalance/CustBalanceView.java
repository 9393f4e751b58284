/*
 * Declares the screen-side operations of the custom-balance page: dialogs and status messages,
 * rendering of BaseModel-wrapped results, and page control such as reset, refresh, loading state
 * and finishing. It repeats many CustBalanceCallback signatures but adds submit, operation, status
 * and empty-state methods, and has no Steam or region methods.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalance;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;

import java.util.List;

public interface CustBalanceView {
    void dismissDialog();

    void showSuccess(String s);

    void showFailure(String message);

    void showError(String message);

    void showWarning(String message);

    void showConfirm(String title, String content);

    void showNotice(String title, String content);

    void showDialog(String title,String msg,String btnPositive,String btnNegative);

    void showCurrencies(BaseModel<List<CurrencyBean>> bean);

    void showPayTypes(BaseModel<PayTypeAllBean> bean);

    void showCouponUse(BaseModel<PyOrderCouponUseBean> bean);

    void showSubmitResult(BaseModel<Object> bean);

    void showBalanceResult(BaseModel<BalanceResultBean> bean);

    void showBalance(BanlanceModel bean);

    /**
     * Results of different operations share the BaseModel<Object> type, so the type string is what
     * tells them apart here.
     */
    void showOperationResult(BaseModel<Object> bean,String type);

    void showPayOrder(BaseModel<PayOrderBean> bean);

    /**
     * Takes a raw BaseModel, so the payload type is not checked at compile time.
     */
    void showStatus(BaseModel bean,String msg);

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
