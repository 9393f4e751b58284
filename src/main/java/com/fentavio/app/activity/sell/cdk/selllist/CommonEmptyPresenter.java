/*
 * Presenter with no requests of its own that keeps a CommonEmptyView and, when built with a
 * lifecycle provider, the shared DataManager instance.
 */
package com.fentavio.app.activity.sell.cdk.selllist;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class CommonEmptyPresenter extends BasePresenter{
    private CommonEmptyView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Stores only the view, so no lifecycle provider is passed to super and dataManager is left
     * unset.
     */
    public CommonEmptyPresenter(CommonEmptyView view) {
        this.view = view;
    }

    public CommonEmptyPresenter(CommonEmptyView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }
}
