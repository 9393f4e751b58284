/*
 * Declares the callbacks that deliver results to the balance-buy main screen. Loaded data arrives
 * wrapped in BaseModel (function settings, version, tips, pay callback), except the discount bean,
 * which comes bare. Plain signals cover errors, toasts, login state, refresh, paging and tab
 * changes. Several results carry an extra string, such as the version name, tip type or order id.
 */
package com.fentavio.app.activity.buy.balancebuy.main;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.py.FunSettingBean;
import com.fentavio.app.entity.py.GameDiscountBean;

public interface BalanceBuyMainView {

    void onAccountSelected(String steamId, String refreshToken);
    void onFunSettingLoaded(BaseModel<FunSettingBean> result);
    void onDualResult(String message, String what);
    void showError(String message);
    void onVersionLoaded(BaseModel<VersionControllerBean> result, String versionName);
    void onRefreshed();
    void onWarning(String step);
    void onStatusChanged(String status);
    void onTipLoaded(BaseModel<TipInfoNetModel> result, String type);
    void onPayCallback(BaseModel<Object> result, String orderId);
    void showNotLoggedIn();
    void onSwitchTab();
    void onPairResult(String name, String steamId);
    void onEmpty();
    void onLoginNeeded();
    void onPageReset();
    void onLoadStart();
    void showToast(String message);
    void onFinish();
    void onRetry();
    void onDiscountLoaded(GameDiscountBean result);
}
