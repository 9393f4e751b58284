/*
 * Presenter for the slide page, tied to the activity lifecycle through RxLifecycleBase. It keeps
 * the view and the ApiManager singleton but issues no requests of its own.
 */
package com.fentavio.app.activity.common.slidecode;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SlideCodePresenter extends RxLifecycleBase {

    private SlideCodeView view;
    private ApiManager apiManager;

    public SlideCodePresenter(SlideCodeView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiManager = ApiManager.getInstance();
    }
}
