/*
 * Binds an AliWithdrawView to BasePresenter, optionally with a lifecycle provider. It only stores
 * the view and starts no requests.
 */
package com.fentavio.app.fragment.withdraw.aliwithdraw;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class AliWithdrawPresenter extends BasePresenter
{
    private LogUtil log = LogUtil.getInstance();
    private AliWithdrawView view;

    public AliWithdrawPresenter(AliWithdrawView view)
    {
        this.view=view;
    }

    public AliWithdrawPresenter(AliWithdrawView view, LifecycleProvider<ActivityEvent> lifecycleProvider)
    {
        super(lifecycleProvider);
        this.view=view;
    }
}
