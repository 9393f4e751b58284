/*
 * Presenter shell for a PyMainView: each constructor stores the view, the lifecycle variant passes
 * its provider to BasePresenter, and the view-only variant also takes the DataManager from
 * getInstance().
 */
package com.fentavio.app.fragment.buy.py.pymarket;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class PYMainPresenter extends BasePresenter {

    private DataManager dataManager;
    private PyMainView view;
    private LogUtil log = LogUtil.getInstance();

    public PYMainPresenter(PyMainView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
    }

    public PYMainPresenter(PyMainView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }
}
