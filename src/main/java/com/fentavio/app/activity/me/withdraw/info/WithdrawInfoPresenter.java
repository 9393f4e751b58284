/*
 * Presenter for the withdraw info screen that only passes the lifecycle provider to BasePresenter
 * and keeps its view and a logger; it makes no requests and never calls the view.
 */
package com.fentavio.app.activity.me.withdraw.info;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class WithdrawInfoPresenter extends BasePresenter {
    private LogUtil log;
    private WithdrawInfoView view;

    public WithdrawInfoPresenter(WithdrawInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        log = LogUtil.getInstance();
        this.view = view;
    }

}
