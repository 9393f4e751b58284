/*
 * Binds a BankWithdrawView to BasePresenter, optionally with a lifecycle provider. It only stores
 * the view and starts no requests.
 */
package com.fentavio.app.fragment.withdraw.bankwithdraw;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class BankWithdrawPresenter extends BasePresenter
{
    private LogUtil log = LogUtil.getInstance();
    private BankWithdrawView view;

    public BankWithdrawPresenter(BankWithdrawView view)
    {
        this.view=view;
    }

    public BankWithdrawPresenter(BankWithdrawView view, LifecycleProvider<ActivityEvent> lifecycleProvider)
    {
        super(lifecycleProvider);
        this.view=view;
    }

}
