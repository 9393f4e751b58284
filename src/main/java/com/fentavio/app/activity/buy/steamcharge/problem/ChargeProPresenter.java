/*
 * Presenter for the charge-tip screen; it stores its view and passes the lifecycle provider to
 * BasePresenter, but issues no requests of its own.
 */
package com.fentavio.app.activity.buy.steamcharge.problem;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ChargeProPresenter extends BasePresenter {
    private LogUtil log = LogUtil.getInstance();
    private ChargeProView view;

    public ChargeProPresenter(ChargeProView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }
}
