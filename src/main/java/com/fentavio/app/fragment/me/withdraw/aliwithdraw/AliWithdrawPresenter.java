/*
 * Holds an AliWithdrawView and, optionally, a lifecycle provider for BasePresenter. It makes no
 * requests and calls nothing on the view.
 */
package com.fentavio.app.fragment.me.withdraw.aliwithdraw;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.fentavio.app.fragment.withdraw.aliwithdraw.AliWithdrawView;

public class AliWithdrawPresenter extends BasePresenter {
    private AliWithdrawView view;
    private LogUtil log = LogUtil.getInstance();

    public AliWithdrawPresenter(AliWithdrawView view) {
        this.view = view;
    }

    /**
     * Passes the provider up to BasePresenter, which the one-argument constructor does not do.
     */
    public AliWithdrawPresenter(AliWithdrawView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
    }

}
