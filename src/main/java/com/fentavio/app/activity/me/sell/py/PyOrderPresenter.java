/*
 * Presenter that holds a PyOrderView and the ApiManager singleton, and passes the activity
 * lifecycle provider to RxLifecycleBase.
 */
package com.fentavio.app.activity.me.sell.py;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class PyOrderPresenter extends RxLifecycleBase {

    private PyOrderView view;

    private LogUtil logger = LogUtil.getInstance();

    private ApiManager orderApi;

    public PyOrderPresenter(PyOrderView view, LifecycleProvider<ActivityEvent> lifecycle) {
        // The provider goes to the superclass and is not kept in a local field.
        super(lifecycle);
        this.view = view;
        this.orderApi = ApiManager.getInstance();
    }
}
