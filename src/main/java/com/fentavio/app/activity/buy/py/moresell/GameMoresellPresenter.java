/*
 * Holds a GameMoresellView, a DataManager and the activity's lifecycle provider, but has no
 * methods that start requests or call the view; construction only passes the provider to
 * BasePresenter.
 */
package com.fentavio.app.activity.buy.py.moresell;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class GameMoresellPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private GameMoresellView view;

    public GameMoresellPresenter(GameMoresellView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

}
