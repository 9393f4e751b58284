/*
 * Stores a PyMarketBaseView and the ApiManager instance at construction and declares no methods
 * that make requests.
 */
package com.fentavio.app.fragment.buy.py.pymarket;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

public class PyMarketBasePresenter extends RxLifecycleBase {
    
    private PyMarketBaseView view;
    private ApiManager api;

    private LogUtil logger = LogUtil.getInstance();

    public PyMarketBasePresenter(PyMarketBaseView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }
}
