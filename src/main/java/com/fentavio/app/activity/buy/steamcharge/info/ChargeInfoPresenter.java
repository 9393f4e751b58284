/*
 * Stores a ChargeInfoView and passes the lifecycle provider to BasePresenter; unlike the other
 * presenters here, it holds no DataManager and makes no calls.
 */
package com.fentavio.app.activity.buy.steamcharge.info;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ChargeInfoPresenter extends BasePresenter {
    private ChargeInfoView view;
    private LogUtil log = LogUtil.getInstance();

    public ChargeInfoPresenter(ChargeInfoView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
    }


}
