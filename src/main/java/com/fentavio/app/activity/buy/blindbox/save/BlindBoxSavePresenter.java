/*
 * Keeps the view and the shared ApiManager instance for the saved list screen and hands its
 * lifecycle provider to RxLifecycleBase. It defines no request methods of its own.
 */
package com.fentavio.app.activity.buy.blindbox.save;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Presenter of the saved blind box list.
 */
public class BlindBoxSavePresenter extends RxLifecycleBase {

    private BlindBoxSaveView view;
    private ApiManager api;

    public BlindBoxSavePresenter(BlindBoxSaveView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }
}
