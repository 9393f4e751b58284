/*
 * Keeps the info screen's view and hands the lifecycle provider to BasePresenter; it starts no
 * requests, so the view gets no callbacks from it.
 */
package com.fentavio.app.activity.buy.cdkey.info;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class InfoPresenter extends BasePresenter {
    private InfoView view;
    private LogUtil log = LogUtil.getInstance();


    public InfoPresenter(InfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }
}
