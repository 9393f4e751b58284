/*
 * Holds a lifecycle provider for subclasses: the one-argument constructor stores an ActivityEvent
 * provider returned by getProvider, while the two-argument constructor stores a Lifecycle.Event
 * provider in the public field.
 */
package com.fentavio.app.base;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class RxLifecycleBase {
    private LifecycleProvider<ActivityEvent> provider;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    public RxLifecycleBase(LifecycleProvider<ActivityEvent> provider) {
        this.provider=provider;
    }

    public LifecycleProvider<ActivityEvent> getProvider() {
        return provider;
    }

    public RxLifecycleBase() {
    }

    /**
     * The tag argument is not stored.
     */
    public RxLifecycleBase(LifecycleProvider<Lifecycle.Event> provider,String tag) {
        this.lifecycleProvider=provider;
    }
}
