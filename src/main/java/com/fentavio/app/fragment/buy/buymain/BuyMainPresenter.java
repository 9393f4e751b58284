/*
 * Presenter that only holds its BuyMainView and issues no requests. The two-argument constructor
 * also hands a lifecycle provider to BasePresenter.
 */
package com.fentavio.app.fragment.buy.buymain;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class BuyMainPresenter extends BasePresenter {
    private BuyMainView view;

    private LogUtil log = LogUtil.getInstance();

    public BuyMainPresenter(BuyMainView view) {
        this.view = view;
    }

    public BuyMainPresenter(BuyMainView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }
}
