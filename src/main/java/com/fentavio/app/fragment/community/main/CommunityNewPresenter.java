/*
 * Holds the community view and the lifecycle provider that CommunityNewFragment creates for it; it
 * defines nothing beyond this constructor.
 */
package com.fentavio.app.fragment.community.main;

import androidx.lifecycle.Lifecycle;

import com.fentavio.app.base.RxLifecycleBase;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CommunityNewPresenter extends RxLifecycleBase {

    private CommunityNewView view;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public CommunityNewPresenter(CommunityNewView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
    }
}
