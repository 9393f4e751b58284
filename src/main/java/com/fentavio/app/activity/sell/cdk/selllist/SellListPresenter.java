package com.fentavio.app.activity.sell.cdk.selllist;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * Makes no requests of its own: the tabbed screens that use it hand all loading to their pages.
 * It ties the screen to its lifecycle like the other presenters.
 */
public class SellListPresenter extends BasePresenter {
    private SellListView view;
    private LogUtil log = LogUtil.getInstance();

    public SellListPresenter(SellListView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }
}
