/*
 * Presenter for the multi-sell screen: it stores its view, binds to an activity lifecycle through
 * RxLifecycleBase and takes the shared ApiManager, and defines no request methods.
 */
package com.fentavio.app.activity.buy.py.moresell;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class MoreSellPresenter extends RxLifecycleBase {


    private ApiManager apiService;

    private MoreSellView view;

    private LogUtil logUtil = LogUtil.getInstance();

    public MoreSellPresenter(MoreSellView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiService = ApiManager.getInstance();
    }
}
