/*
 * Presenter for the CDK sell list that keeps its view and, when built with the two-argument
 * constructor, a lifecycle provider and the shared ApiManager; it issues no requests.
 */
package com.fentavio.app.activity.sell.cdk.selllist;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class CdkSellListPresenter extends RxLifecycleBase {

    private CdkSellListView view;
    private ApiManager api;

    private LogUtil logUtil = LogUtil.getInstance();


    public CdkSellListPresenter(CdkSellListView view,
                                LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * Sets only the view: api is left unassigned and no lifecycle provider is passed to
     * RxLifecycleBase.
     */
    public CdkSellListPresenter(CdkSellListView view) {
        this.view = view;
    }
}
