/*
 * Declares the callbacks a balance-info screen implements so its presenter can drive it. These
 * cover toasts, loading, dialogs, errors, form data and an empty state. Other callbacks receive
 * whole server models for binding, unbinding, unlocking, checking, code sending and tip info.
 */
package com.fentavio.app.activity.sell.balance.info;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.seller.AccBindBean;
import com.fentavio.app.entity.seller.AccBindInfoBean;

import java.util.Map;

public interface BalanceInfoView {
    void showToast(String msg);

    void showFormData(Map<String, Object> data);

    void showEmpty();

    void showConfirm(String accountName, String accountId);

    void hideCheckDialogs();

    void continueToMarketCheck();
    void hideLoading();

    void showResult(String title, String content);

    void showError(String msg);

    void onAccBindInfo(BaseModel<AccBindInfoBean> model);

    void onWarning(String content);

    void onSendCodeResult(BaseModel<String> model);

    void onBindResult(BaseModel<AccBindBean> model);

    void refreshInfo();

    void onAccBindResult(BaseModel<AccBindBean> model);

    void onUnlockResult(BaseModel<AccBindBean> model);

    void onCheckResult(BaseModel<AccBindBean> model);

    void onUnbindResult(BaseModel<String> model);

    void closePage();

    void onTipInfo(BaseModel<TipInfoNetModel> model, String url);
}
