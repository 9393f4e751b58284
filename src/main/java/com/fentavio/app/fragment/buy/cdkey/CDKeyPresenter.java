/*
 * Loads pages of key listings for a CDKeyView through the shared DataManager, in a logged-out and
 * a logged-in variant, each asking for 14 items per page filtered by title and platform. Requests
 * subscribe on the io scheduler and deliver on the Android main thread, so every view callback
 * runs on the main thread. In both variants a successful page goes to getLoginListSuccess. A
 * thrown error becomes the localized net_error text, and a BaseModel handed to onNetNext shows its
 * own message through getError.
 */
package com.fentavio.app.fragment.buy.cdkey;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKeyPresenter extends BasePresenter {
    private CDKeyView view;

    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    public CDKeyPresenter(CDKeyView view) {
        this.view = view;
        // DataManager comes from its singleton, so both presenter constructors share the same
        // instance.
        this.dataManager = DataManager.getInstance();
    }

    public CDKeyPresenter(CDKeyView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    public void getCDKMarketUnLogin(int page, String title, String platform) {
        // The page size is fixed at 14; page, title and platform pass through unchanged.
        dataManager.getCDKByConditionUnLogin(page, 14, title, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<KeyHotBean> base) {
                        // The base observer's onNext runs before the view receives the page.
                        super.onNext(base);
                        view.getLoginListSuccess(base);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the logged-in variant, the throwable is not logged before the
                        // generic message is shown.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel base) {
                        view.getError(base.getMessage());
                    }
                });
    }


    public void getCDKMarketLogin(int page, String title, String platform) {
        dataManager.getCDKByConditionLogin(page, 14, title, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<KeyHotBean> base) {
                        super.onNext(base);
                        view.getLoginListSuccess(base);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Logs the throwable's text before showing the generic network error.
                        log.e(e.toString());
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel base) {
                        view.getError(base.getMessage());
                    }
                });
    }
}
