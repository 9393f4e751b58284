/*
 * Requests the service entry for a code from the remote API on an IO thread, observes it on the
 * main thread and forwards the outcome to a PyServiceView. The subscription is bound to the
 * provider's DESTROY event, so it is disposed together with the activity.
 */
package com.fentavio.app.activity.me.service.message;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PYServiceBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class PyServicePresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private PyServiceView view;
    private SteamApi apiService;
    private ApiManager requestHelper;

    public PyServicePresenter(PyServiceView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // The API client is obtained for the base URL held in Config.PY_API_URL_TWO.
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.requestHelper = ApiManager.getInstance();
    }

    public void loadMessages(String orderCode) {
        // 调用获取客服服务接口
        apiService.getPYService(orderCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // onNext receives an untyped Object, so it is cast to the expected model
                        // before being handed to showResult.
                        handleResult((BaseModel<PYServiceBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PYServiceBean> model) {
                        view.showResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error, whatever its cause, shows the same fixed timeout text.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Models that BaseObserver routes to this hook are reported as errors,
                        // using their own message text.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
