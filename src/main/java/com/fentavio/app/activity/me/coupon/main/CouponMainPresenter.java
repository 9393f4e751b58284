/*
 * Stores a CouponMainView, the activity lifecycle passed to RxLifecycleBase and the ApiManager
 * singleton, but defines no request methods, so it triggers no network calls.
 */
package com.fentavio.app.activity.me.coupon.main;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class CouponMainPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private CouponMainView view;
    private ApiManager apiClient;

    public CouponMainPresenter(
            CouponMainView view,
            LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }
}
