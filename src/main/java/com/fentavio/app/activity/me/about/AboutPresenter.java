/*
 * Presenter for the about screen. It holds the view, a logger and the shared data manager but
 * sends no requests, so its view contract adds nothing to the base view.
 */
package com.fentavio.app.activity.me.about;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class AboutPresenter extends BasePresenter {

    private AboutView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    public AboutPresenter(AboutView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = dataManager.getInstance();
    }
}
