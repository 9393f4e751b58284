/*
 * Connects a SettingView to the shared DataManager and to the activity lifecycle provider passed
 * to BasePresenter. It stores these references and declares no request methods.
 */
package com.fentavio.app.activity.me.setting;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SettingPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private SettingView view;
    private DataManager dataManager;

    public SettingPresenter(SettingView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

}
