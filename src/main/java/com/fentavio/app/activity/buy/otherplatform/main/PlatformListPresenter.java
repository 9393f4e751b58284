/*
 * Loads pages of platforms and the tip text for OtherPlatformActivity and hands each reply to a
 * PlatformListView. Both requests run on the io scheduler, deliver on the main thread and are
 * composed with bindUntilEvent(DESTROY). The stream is therefore cut off when the activity is
 * destroyed, and no callback reaches a dead view. The platform list uses a plain DefaultObserver
 * that toasts the raw exception text on error. The tip uses BaseObserver and toasts a string
 * resource instead.
 */
package com.fentavio.app.activity.buy.otherplatform.main;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlatformListPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private PlatformListView view;
    private ApiManager apiClient;


    /**
     * The provider is passed to the base so that getProvider can bind each request to the
     * activity's lifecycle.
     */
    public PlatformListPresenter(PlatformListView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    public void fetchPlatforms(int pageNo) {
        // Requests 10 items per page, ordered by the sortOrder field ascending; the activity
        // starts pageNo at 1.
        apiClient.getPlatform(pageNo, 10, "sortOrder", "asc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<PlatformBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PlatformBean>>() {

                    @Override
                    public void onNext(@NonNull BaseModel<PlatformBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(@NonNull BaseModel<PlatformBean> result) {
                        view.showPlatforms(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // The exception's toString, its class name and message, is shown to the
                        // user as is.
                        view.showMessage(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void fetchTip(String itemCode) {
        apiClient.getTipInfo(itemCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<TipInfoNetModel>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> result) {
                        handleResult(result);
                    }

                    private void handleResult(@NonNull BaseModel<TipInfoNetModel> result) {
                        view.showTip(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network failure shows the app's net_error string rather than the
                        // exception text.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // BaseObserver hook; the model's own server message is toasted.
                        view.showMessage(baseModel.getMessage());
                    }
                });
    }
}
