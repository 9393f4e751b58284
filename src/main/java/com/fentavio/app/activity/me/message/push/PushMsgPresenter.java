/*
 * Wraps two settings calls, one that reads the config and one that updates a single setting, in
 * the same RxJava chain. Each request runs on the io scheduler, results come back on the main
 * thread, and the subscription is bound to the activity so nothing reaches the view after DESTROY.
 * Each observer forwards responses to the matching PushMsgView callback and turns errors into a
 * fixed toast text.
 */
package com.fentavio.app.activity.me.message.push;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MsgConfigBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Push settings presenter — fetches and updates push notification user settings.
 */
public class PushMsgPresenter extends RxLifecycleBase {
    private PushMsgView view;
    private ApiManager apiService;
    private LogUtil logger;

    public PushMsgPresenter(final PushMsgView view, final LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.logger = LogUtil.getInstance();
        this.view = view;
        this.apiService = ApiManager.getInstance();
    }

    // ── API calls ────────────────────────────────────

    public void fetchConfig() {
        apiService.getMsgConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<MsgConfigBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<MsgConfigBean> response) {
                        // Lets the base observer handle the response before the page updates its
                        // toggles.
                        super.onNext(response);
                        view.onConfigLoaded(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error ends the stream here without calling onConfigLoaded, so the
                        // toggles keep their layout defaults and only a fixed text is shown.
                        e.printStackTrace();
                        view.showMessage("查询个人隐私异常");
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNetNext(BaseModel response) {
                        // Forwards only the response's message text, with no change to the
                        // toggles.
                        view.showMessage(response.getMessage());
                    }
                });
    }

    /**
     * PushMsgActivity passes "app" or "wechat" as settingType, and "0" for checked or "1" for
     * unchecked as value. The response goes to onSettingChanged, which refreshes the bind state
     * and the debounce time.
     */
    public void updateSetting(final String settingType, final String value) {
        apiService.getMsgConfigArea(settingType, value)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<MsgConfigBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<MsgConfigBean> response) {
                        super.onNext(response);
                        view.onSettingChanged(response);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // On failure the toggle keeps the state the user gave it, because
                        // onSettingChanged is not called.
                        view.showMessage("设置个人隐私异常");
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNetNext(BaseModel response) {
                        view.showMessage(response.getMessage());
                    }
                });
    }
}
