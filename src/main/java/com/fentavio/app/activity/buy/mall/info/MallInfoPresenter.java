/*
 * Sends the order screen's five requests (load details, fetch token, confirm trade, submit manual
 * details and confirm receipt) through SteamApi and passes each response back to the MallInfoView.
 * Every request uses the same chain: work on the IO scheduler, results on the Android main thread,
 * and the subscription bound to the activity lifecycle until DESTROY. Each observer casts the
 * untyped response to the BaseModel type its callback expects and reports any stream error with
 * the same fixed timeout message.
 */
package com.fentavio.app.activity.buy.mall.info;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallOrderInfoBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds only the callback target and the API clients, with no per-request state, so requests may
 * overlap and each one answers its own callback.
 */
public class MallInfoPresenter extends RxLifecycleBase {


    /**
     * Receives every result on the main thread.
     */
    private MallInfoView view;
    private ApiManager orderRepository;

    /**
     * Client built for Config.PY_API_URL_TWO; every request in this class goes through it.
     */
    private SteamApi apiService;

    /**
     * provider supplies the lifecycle events the requests are bound to; the activity passes itself
     * for both arguments.
     */
    public MallInfoPresenter(MallInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.orderRepository = ApiManager.getInstance();
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }
    public void loadOrderInfo(String orderId) {
        // The load result goes to onOrderLoaded, whose own success check decides what is shown.
        apiService.getMallOrderInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object bean) {
                        // Unchecked cast: a response of another generic shape fails only when the
                        // view reads its result.
                        handleResult((BaseModel<MallOrderInfoBean>) bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Every throwable, not only timeouts, is reported with this fixed message,
                        // and the activity hides loading in onError.
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }


                    public void handleResult(@NonNull BaseModel<MallOrderInfoBean> result) {
                        view.onOrderLoaded(result);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }
                });
    }

    /**
     * Uses the same chain as loadOrderInfo; the result goes to onTokenLoaded.
     */
    public void fetchToken(String orderId) {
        apiService.getMallOrderToken(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object bean) {
                        handleResult((BaseModel<String>) bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }


                    public void handleResult(@NonNull BaseModel<String> result) {
                        view.onTokenLoaded(result);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

    /**
     * The result goes to onConfirmTradeResult.
     */
    public void confirmTrade(String orderId) {
        apiService.confirmMallTrade(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object bean) {
                        handleResult((BaseModel<String>) bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(@NonNull BaseModel<String> result) {
                        view.onConfirmTradeResult(result);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

    /**
     * tokens is passed through unchanged; the activity always sends two entries.
     */
    public void submitManualInfo(String orderId, String account, String password, String[] tokens, String qq) {
        apiService.editMallOrder(orderId, account, password, tokens, qq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object bean) {
                        handleResult((BaseModel<String>) bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }


                    public void handleResult(@NonNull BaseModel<String> result) {
                        view.onManualSubmitted(result);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

    /**
     * The result goes to onReceiptConfirmed, which closes the screen on success.
     */
    public void confirmReceipt(String orderId) {
        apiService.confirmMallReceipt(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object bean) {
                        handleResult((BaseModel<String>) bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(@NonNull BaseModel<String> result) {
                        view.onReceiptConfirmed(result);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }
}
