/*
 * Keeps a BPurchaseSecondView and the shared ApiManager instance, both set in the constructor,
 * with lifecycle support from RxLifecycleBase.
 */
package com.fentavio.app.activity.buy.balancepurchase.common;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

public class BPurchaseDataPresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();

    private ApiManager tokenApi;
    private BPurchaseSecondView view;

    public BPurchaseDataPresenter(BPurchaseSecondView view){
        this.view = view;
        this.tokenApi = ApiManager.getInstance();
    }

}
