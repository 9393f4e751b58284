/*
 * Presenter for the community screen that stores the CommunityView it reports to, and adds no
 * behaviour of its own beyond what BasePresenter supplies.
 */
package com.fentavio.app.fragment.community;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class CommunityPresenter extends BasePresenter {
    private CommunityView view;
    private LogUtil log = LogUtil.getInstance();

    public CommunityPresenter(CommunityView view) {
        this.view = view;
    }

    /**
     * Passes the activity lifecycle provider to BasePresenter; the other constructor relies on the
     * superclass's no-argument constructor instead.
     */
    public CommunityPresenter(CommunityView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
    }
}
