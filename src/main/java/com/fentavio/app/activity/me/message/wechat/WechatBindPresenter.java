/*
 * Fetches the bind code as a single string using the same RxJava pattern as the push settings
 * presenter. The request runs on the io scheduler, the result arrives on the main thread, and the
 * subscription is dropped on activity DESTROY. Success goes to onBindCodeLoaded, and errors become
 * a fixed toast text.
 */
package com.fentavio.app.activity.me.message.wechat;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * WeChat bind presenter — fetches the bind code.
 */
public class WechatBindPresenter extends RxLifecycleBase {
    private WechatBindView view;
    private ApiManager apiService;
    private LogUtil logger;

    public WechatBindPresenter(final WechatBindView view, final LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.logger = LogUtil.getInstance();
        this.view = view;
        this.apiService = ApiManager.getInstance();
    }

    // ── API calls ────────────────────────────────────

    public void fetchBindCode(final String dataType) {
        // dataType is passed unchanged to getStringOnly; WechatBindActivity sends "3".
        apiService.getStringOnly(dataType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> response) {
                        super.onNext(response);
                        // The page checks isSuccess and a non-null result itself, so unsuccessful
                        // responses still arrive here.
                        view.onBindCodeLoaded(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error ends the stream without reaching onBindCodeLoaded, so bindCode
                        // stays null and only a fixed text is shown.
                        e.printStackTrace();
                        view.showMessage("查询个人隐私异常");
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNetNext(BaseModel response) {
                        // Forwards only the response's message text to the page.
                        view.showMessage(response.getMessage());
                    }
                });
    }
}
