/*
 * Fetches the user's certify info for KycActivity and hands it back through KycView. The request
 * runs on the io scheduler, is observed on the main thread and is disposed when the activity
 * reaches DESTROY, so no callback reaches a destroyed view. A delivered model goes through the
 * base observer first and then to showCertifyResult. Any failure becomes a fixed network-error
 * string.
 */
package com.fentavio.app.activity.me.withdraw.kyc;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class KycPresenter extends RxLifecycleBase {
    private ApiManager repository;
    private KycView view;
    private LogUtil logUtil;
    private SteamApi apiClient;

    public KycPresenter(KycView iView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.logUtil = LogUtil.getInstance();
        this.view = iView;
        repository = ApiManager.getInstance();
        // The client is bound to Config.PY_API_URL_TWO, the same base that KycOnePresenter uses.
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    public void loadCertifyInfo() {
        apiClient.getUserCertify()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onNext(@NonNull Object baseModel) {
                        // The observer is raw, so the model arrives as Object and the cast is
                        // unchecked. A BaseModel with a different payload type passes this cast.
                        handleResult((BaseModel<UserCertifyBean>) baseModel);
                    }

                    public void handleResult(@NonNull BaseModel<UserCertifyBean> baseModel) {
                        // The base observer sees the model before the view does.
                        super.onNext(baseModel);
                        view.showCertifyResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped, and the view only gets the generic
                        // network-error text.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
