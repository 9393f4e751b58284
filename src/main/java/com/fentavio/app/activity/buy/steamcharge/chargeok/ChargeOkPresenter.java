/*
 * Keeps a ChargeOkView, the shared DataManager and, through BasePresenter, the lifecycle provider,
 * but sends no requests of its own.
 */
package com.fentavio.app.activity.buy.steamcharge.chargeok;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ChargeOkPresenter extends BasePresenter {
    private DataManager dataManager;
    private ChargeOkView view;
    private LogUtil log = LogUtil.getInstance();

    public ChargeOkPresenter(ChargeOkView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }


}
