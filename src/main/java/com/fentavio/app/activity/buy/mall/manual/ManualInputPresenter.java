/*
 * Sends a manual order's account details through SteamApi, created for the Config.PY_API_URL_TWO
 * base URL, and reports the outcome to a ManualInputView. The request runs on the IO scheduler and
 * delivers on the main thread. It is unsubscribed at the activity's DESTROY event through the
 * provider handed to the superclass constructor.
 */
package com.fentavio.app.activity.buy.mall.manual;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ManualInputPresenter extends RxLifecycleBase {

    private ManualInputView view;
    private SteamApi apiClient;

    public ManualInputPresenter(ManualInputView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 提交手动输入的账号信息
     *
     * @param orderId     订单号
     * @param steamAcc    用户Steam账号
     * @param steamPwd    用户Steam密码
     * @param steamToken  用户Steam备用码
     * @param number      用户QQ号
     */
    public void submitManualOrder(String orderId, String steamAcc, String steamPwd, String[] steamToken, String number) {
        // Every response that reaches onNext goes to onSubmitResult, success or not, and the view
        // decides what to show.
        apiClient.editMallOrder(orderId, steamAcc, steamPwd, steamToken, number)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<String> model = (BaseModel<String>) o;
                        view.onSubmitResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any error, whatever its cause, shows this one fixed message.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // onComplete and onNetNext do nothing, so only onNext and onError ever reach
                    // the view.
                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }
}
