/*
 * Performs the network work behind a LoginView: one-shot requests for the alive account list, the
 * first binding step, token binding, tip info and deletion, plus two polling loops for balance and
 * bind results. Every chain requests on the io scheduler, delivers on the main thread and ends at
 * the activity's DESTROY event. Each poll repeats its request after a fixed delay until its
 * volatile stop flag is set. Its result handler sets that flag on a final state, a failed response
 * or an exception, and the next repeat then ends the chain with an error. showDeleteDialog only
 * confirms and reports a position to the view; the delete request itself is cancelOrder.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindAccountPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private LoginView view;
    /**
     * Created on the first showDeleteDialog call and reused afterwards, so it keeps the Activity
     * it was first built with.
     */
    private LayoutDialog dialog;
    private ApiManager balanceApi;
    private SteamApi loginApi;
    /**
     * Stop flags for the two polls. Each is read in its poll's repeatWhen handler and written by
     * that poll's result handler and onError, and each poll method clears its own flag when it
     * starts.
     */
    private volatile boolean balancePollStopped = false;
    private volatile boolean bindPollStopped = false;

    /**
     * balanceApi is the ApiManager singleton, serving the balance poll and tip info. loginApi is
     * the SteamApi for Config.PY_API_URL_TWO, serving the account list, both binding calls, the
     * bind poll and deletion.
     */
    public BindAccountPresenter(LoginView view, LifecycleProvider<ActivityEvent> lifeCycleProvider) {
        super(lifeCycleProvider);
        this.view = view;
        this.balanceApi = ApiManager.getInstance();
        loginApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Requests getBalanceResult. Each time that request completes, repeatWhen's handler checks
     * balancePollStopped. If the flag is set, the handler emits an error that ends the chain in
     * onError; otherwise it waits 4000 ms and resubscribes, which sends the request again. A
     * pending result is therefore fetched at about 0 s, 4 s, 8 s and so on, plus request time,
     * until handleBalance sets the flag.
     */
    public void pollBalanceResult(String orderId) {
        balancePollStopped = false;
        balanceApi.getBalanceResult(orderId)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@io.reactivex.annotations.NonNull Observable<Object> objectObservable) throws Exception {
                        // Completion signals are moved to the main thread before the flag is read,
                        // the same thread on which the result handler writes it.
                        return objectObservable.observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                if (balancePollStopped) {
                                    // This message is never shown, because onError only sets the
                                    // flag.
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // The value 1 only serves as the repeat signal and is ignored. The
                                // delay runs on RxJava's computation scheduler.
                                return Observable.just(1).delay(4000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BalanceResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BalanceResultBean> bean) {
                        handleBalance(bean);
                    }

                    // Stops polling when the result type is GRAN, or when txStatus is 02, 31 or
                    // 04, and keeps polling otherwise; either way the view gets the model. For
                    // example, type PEND with txStatus 01 keeps polling, while any type with
                    // txStatus 31 stops it. A successful response with a null type shows nothing
                    // and leaves the flag unchanged, so polling continues.
                    private void handleBalance(BaseModel<BalanceResultBean> bean) {
                        try {
                            if (bean.isSuccess()) {
                                if (bean.getResult().getType() != null) {
                                    boolean isComp = bean.getResult().getType().equals("GRAN");
                                    boolean isGran = "02".equals(bean.getResult().getTxStatus()) || "31".equals(bean.getResult().getTxStatus()) || "04".equals(bean.getResult().getTxStatus());
                                    if (isComp || isGran) {
                                        balancePollStopped = true;
                                    } else {
                                        balancePollStopped = false;
                                    }
                                    view.showBalance(bean);
                                }
                            } else {
                                // A response that is not successful ends the poll and shows the
                                // fixed server-error text, not the server's own message.
                                balancePollStopped = true;
                                view.showError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            balancePollStopped = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Reached both on transport failure and on the repeatWhen error that ends
                        // a finished poll. No message is shown in either case.
                        balancePollStopped = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel bean) {
                        view.showError(bean.getMessage());
                    }
                });
    }

    public void loadAliveSteamList(String customerId, String region) {
        // The region sign matching Constant.AREA_CHINA_SIGN gives CNY, AREA_ARS_SIGN gives ARS,
        // AREA_RU_SIGN gives RUB, AREA_TL_SIGN gives TRY, and any other sign gives an empty
        // string. A null region throws, because equals is called on it.
        String steamRegion = region.equals(Constant.AREA_CHINA_SIGN) ? "CNY" :
                region.equals(Constant.AREA_ARS_SIGN) ? "ARS" :
                        region.equals(Constant.AREA_RU_SIGN) ? "RUB" :
                                region.equals(Constant.AREA_TL_SIGN) ? "TRY" : "";

        // Fetches page 1 with at most 5 accounts ordered by loginTime descending, so only the five
        // most recently logged-in accounts are listed.
        loginApi.getAliveSteamList(customerId, steamRegion, 1, 5, "loginTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CdkAliveSteamListBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModelList<CdkAliveSteamListBean> bean) {
                        handleCdkList(bean);
                    }

                    private void handleCdkList(@NonNull BaseModelList<CdkAliveSteamListBean> bean) {
                        view.showCdkList(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error whose message contains "749" only dismisses the loading state;
                        // any other error, or one without a message, shows net_error.
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.dismissLoading();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Left empty, so such models are dropped silently here, as they are in
                    // cancelOrder but not in the other requests.
                    @Override
                    public void onNetNext(BaseModel bean) {
                    }
                });
    }

    /**
     * Forwards the TOTP code, manual account and push flag unchanged, and the response goes to
     * showBindFirst. Its error handling follows the same 749 rule as loadAliveSteamList.
     */
    public void bindFirstStep(String customerId, String steamTotp, String manualAccount, boolean push) {
        loginApi.bindFirstWithFlag(customerId, steamTotp, manualAccount, push)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bean) {
                        handleBindFirst(bean);
                    }

                    private void handleBindFirst(@NonNull BaseModel<BindFirstBean> bean) {
                        view.showBindFirst(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.dismissLoading();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bean) {
                        view.showError(bean.getMessage());
                    }
                });
    }

    /**
     * Every error here shows net_error; there is no 749 check.
     */
    public void bindSteamToken(String customerId, String steamTotp, String steamAuth, String mafile) {
        loginApi.bindGrandOrderToken(customerId, steamTotp, steamAuth, mafile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bean) {
                        handleBindToken(bean);
                    }

                    private void handleBindToken(@NonNull BaseModel<BindSteamTokenBean> bean) {
                        view.showBindToken(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bean) {
                        view.showError(bean.getMessage());
                    }
                });
    }

    /**
     * Uses the same repeat loop as pollBalanceResult, but with a 5000 ms wait and its own flag. A
     * bind poll and a balance poll can therefore run side by side without stopping each other.
     */
    public void pollBindResult(String customerId, String orderId) {
        bindPollStopped = false;
        loginApi.getBindStatus(customerId, orderId)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@io.reactivex.annotations.NonNull Observable<Object> objectObservable) throws Exception {
                        return objectObservable.observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                if (bindPollStopped) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(BaseModel<BindFirstBean> bean) {
                        handleBind(bean);
                    }

                    private void handleBind(BaseModel<BindFirstBean> bean) {
                        try {
                            if (bean.isSuccess()) {
                                // A result code of 000 keeps polling. Any other code, such as 001,
                                // stops it, and the view sees every result either way. A null code
                                // throws and lands in the catch below.
                                if (!bean.getResult().getCode().equals("000")) {
                                    bindPollStopped = true;
                                } else {
                                    bindPollStopped = false;
                                }
                                view.showBindResult(bean);
                            } else {
                                // A failed response stops polling and shows the server's message
                                // through showMessage, whereas the balance poll uses showError
                                // with fixed text.
                                bindPollStopped = true;
                                view.showMessage(bean.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            bindPollStopped = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        bindPollStopped = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel bean) {
                        view.showError(bean.getMessage());
                    }
                });
    }

    /**
     * Goes through balanceApi rather than loginApi, and applies the same 749 rule for errors.
     */
    public void loadTipInfo(String customerId) {
        balanceApi.getTipInfo(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> bean) {
                        handleTipInfo(bean);
                    }

                    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> bean) {
                        view.showTipInfo(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.dismissLoading();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bean) {
                        view.showError(bean.getMessage());
                    }
                });
    }

    /**
     * The listeners are re-attached on every call, so the confirm button always carries the latest
     * position. Tapping outside does not close the dialog.
     */
    public void showDeleteDialog(Activity activity, int position) {
        if (dialog == null) {
            dialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_cdk_order_cancel);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView title = dialog.findViewById(R.id.title);
        title.setText("确认删除");

        TextView content = dialog.findViewById(R.id.payType);
        content.setText("删除前，请再次确认");

        ImageView cancel = dialog.findViewById(R.id.cancel);
        Button okBtn = dialog.findViewById(R.id.okBtn);

        okBtn.setOnClickListener(Presenter -> onConfirmDelete(position, Presenter));
        cancel.setOnClickListener(Presenter -> onDialogCancel(Presenter));
    }

    /**
     * Only closes the dialog and passes the position to onStatusChanged; no request is sent here.
     */
    private void onConfirmDelete(int position, View Presenter) {
        dialog.dismiss();
        view.onStatusChanged(position);
    }

    private void onDialogCancel(View Presenter) {
        dialog.dismiss();
    }

    /**
     * Sends deleteAccountBooks for bId. type is not sent; it is captured and handed back with the
     * result to showResult.
     */
    public void cancelOrder(String bId, final int type) {
        loginApi.deleteAccountBooks(bId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> bean) {
                        handleCancel(bean);
                    }

                    private void handleCancel(@NonNull BaseModel<Object> bean) {
                        view.showResult(bean, type);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.dismissLoading();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel bean) {

                    }
                });
    }
}
