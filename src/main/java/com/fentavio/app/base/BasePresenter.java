package com.fentavio.app.base;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Base of the presenters tied to an activity lifecycle. The provider given here is what
 * getProvider() hands to the requests, which bind to it until ActivityEvent.DESTROY.
 */
public class BasePresenter extends RxLifecycleBase {

    /**
     * No lifecycle: getProvider() returns null, so such a presenter must not bind its requests.
     */
    public BasePresenter() {
        super();
    }

    public BasePresenter(LifecycleProvider<ActivityEvent> provider) {
        super(provider);
    }
}
