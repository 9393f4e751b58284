/*
 * Presenter for the sell cdk screen that keeps its SellCdkView and the ApiManager returned by
 * getInstance(), and defines no request methods.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdk;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

public class SellCdkPresenter extends RxLifecycleBase {
    private SellCdkView view;
    private ApiManager api;
    private LogUtil logUtil = LogUtil.getInstance();

    public SellCdkPresenter(SellCdkView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }


}
