/*
 * Holds a BPurchaseThirdView, the shared ApiManager instance and a LifecycleProvider of androidx
 * Lifecycle events, all assigned in the constructor. The provider is a public field that any code
 * holding the presenter can read.
 */
package com.fentavio.app.activity.buy.balancepurchase.common;

import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

public class BPurchaseLifecyclePresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();
    private ApiManager tokenApi;
    private BPurchaseThirdView view;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public BPurchaseLifecyclePresenter(BPurchaseThirdView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider){
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
        this.tokenApi = ApiManager.getInstance();
    }
}
