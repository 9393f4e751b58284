/*
 * Runs the network calls for the CDK login screen: listing live Steam accounts, binding an
 * account, binding and refreshing its token, polling the bind result, loading tip text and sending
 * a CDK code. It also shows a confirm-delete dialog. Each request runs on io, reports on the main
 * thread and is disposed at the activity's DESTROY, handing its result to a BlindBoxCdkLoginView.
 * pollBindResult repeats queryBindFirst every five seconds until stopPolling is set by a finished,
 * failed or unreadable reply. Several error handlers treat a throwable message containing "749" as
 * an expired session.
 */
package com.fentavio.app.activity.buy.blindbox.cdklogin;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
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

public class BlindBoxCdkLoginPresenter extends RxLifecycleBase {

    private ApiManager netManager;
    private SteamApi apiService;
    private BlindBoxCdkLoginView view;
    private LogUtil logger = LogUtil.getInstance();

    private boolean isChecking = false;
    /**
     * Created on the first showCancelDialog call with that call's Activity and reused afterwards,
     * even when a later call passes a different Activity.
     */
    private LayoutDialog cancelDialog;
    /**
     * Shared by every pollBindResult chain: the observer writes it and the repeatWhen handler
     * reads it. It is volatile so a write is seen by reads on other threads, since the delayed
     * resubscription runs off the main thread.
     */
    private volatile boolean stopPolling = false;

    public BlindBoxCdkLoginPresenter(BlindBoxCdkLoginView v, LifecycleProvider<ActivityEvent> lifecycleListener) {
        super(lifecycleListener);
        this.view = v;
        this.netManager = ApiManager.getInstance();
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 获取有效的steam账号列表
     */
    public void loadAliveSteamList(String cdkNo, String strCurrency) {
        // An area matching none of the four constants sends an empty currency, and a null
        // strCurrency throws NullPointerException here before any request is made.
        String currency = "";
        if (strCurrency.equals(Constant.AREA_CHINA)) {
            currency = "CNY";
        } else if (strCurrency.equals(Constant.AREA_ARS)) {
            currency = "ARS";
        } else if (strCurrency.equals(Constant.AREA_RU)) {
            currency = "RUB";
        } else if (strCurrency.equals(Constant.AREA_TL)) {
            currency = "TRY";
        }
        // Apart from cdkNo and currency, the call always passes the same 1, 5, "loginTime" and
        // "desc".
        apiService.getAliveSteamList(cdkNo, currency, 1, 5, "loginTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CdkAliveSteamListBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModelList<CdkAliveSteamListBean> aliveSteams) {
                        handleAliveSteams(aliveSteams);
                    }

                    public void handleAliveSteams(@NonNull BaseModelList<CdkAliveSteamListBean> aliveSteams) {
                        // The list model is forwarded without any check, empty or not.
                        view.showAliveSteamList(aliveSteams);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String resultMes = e.getMessage();
                        // An error whose message contains "749" goes to onSessionExpired instead
                        // of the generic network message; a null message falls through to the
                        // generic branch.
                        if (resultMes != null && resultMes.contains("749")) {
                            view.onSessionExpired();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    // Left empty, so replies that BaseObserver routes here cause no view call for
                    // this list request.
                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 绑定账号
     */
    public void bindAccount(String cdkNo, String taobaoAccount, String steamName, boolean isBindAbroad) {
        // isBindAbroad is passed to bindFirst unchanged; pollBindResult queries the outcome of a
        // bind using the same cdkNo and taobaoAccount.
        apiService.bindFirst(cdkNo, taobaoAccount, steamName, isBindAbroad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindResult) {
                        handleBindResult(bindResult);
                    }

                    public void handleBindResult(@NonNull BaseModel<BindFirstBean> bindResult) {
                        view.showBindFirst(bindResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String resultMes = e.getMessage();
                        if (resultMes != null && resultMes.contains("749")) {
                            view.onSessionExpired();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Replies routed here show their message through showError.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 绑定steam令牌
     */
    public void bindSteamToken(String cdkNo, String taobaoAccount, String shareCode, String steamName) {
        apiService.bindSteamToken(cdkNo, taobaoAccount, shareCode, steamName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> tokenResult) {
                        handleBindToken(tokenResult);
                    }

                    public void handleBindToken(@NonNull BaseModel<BindSteamTokenBean> tokenResult) {
                        view.showBindToken(tokenResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the list, bind, tip and CDK requests, the token requests have no
                        // "749" check, so every error shows net_error.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 刷新令牌
     */
    public void refreshSteamToken(String cdkNo, String taobaoAccount, String shareCode, String steamName) {
        apiService.refreshSteamToken(cdkNo, taobaoAccount, shareCode, steamName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> tokenResult) {
                        handleRefreshToken(tokenResult);
                    }

                    public void handleRefreshToken(@NonNull BaseModel<BindSteamTokenBean> tokenResult) {
                        // The refreshed token model is forwarded raw; the view checks success
                        // itself.
                        view.showRefreshToken(tokenResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Same error handling as bindSteamToken, with no session-expiry branch.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 轮询绑定结果
     */
    public void pollBindResult(String cdkNo, String taobaoAccount) {
        // Reset before subscribing. onNext always rewrites the flag, but if the first query fails,
        // onError shows the network message only while the flag is false. A second call while
        // another chain runs also clears that chain's flag.
        stopPolling = false;
        apiService.queryBindFirst(cdkNo, taobaoAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectFlowable) throws Exception {
                        // Observable.delay runs on RxJava's computation scheduler by default, so
                        // the next subscription starts off the main thread; the subscribeOn above
                        // then moves the query back to io.
                        return objectFlowable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object t) throws Exception {
                                //轮询结束标识
                                if (stopPolling) {
                                    // Stopping by error sends the chain to onError below, which
                                    // shows nothing when the flag is set. The user therefore sees
                                    // no message when polling ends normally.
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                //轮询间隔 5 秒
                                return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> pollResult) {
                        handlePollResult(pollResult);
                    }

                    // Example: the first reply succeeds with code "000", so the flag stays false,
                    // showPollResult runs and the next query follows five seconds later. A later
                    // reply with any other code sets the flag and is shown, then the repeat
                    // handler ends the chain through onError, which stays silent.
                    public void handlePollResult(@NonNull BaseModel<BindFirstBean> pollResult) {
                        // A null result or null code throws NullPointerException inside this try;
                        // the catch stops polling and shows a generic server message.
                        try {
                            if (pollResult.isSuccess()) {
                                //000 请求中,请稍后
                                if (!pollResult.getResult().getCode().equals("000")) {
                                    //请求完成,或异常直接结束轮询
                                    stopPolling = true;
                                } else {
                                    //继续请求
                                    stopPolling = false;
                                }
                                // Runs for every successful reply, in-progress ones included, so
                                // the view sees each step.
                                view.showPollResult(pollResult);
                            } else {
                                //结束轮询
                                stopPolling = true;
                                // A server-side failure ends polling and reports its message
                                // through showPollError rather than showError.
                                view.showPollError(pollResult.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            //直接结束
                            stopPolling = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        //停止请求
                        if (!stopPolling) {
                            // With the flag still false, the error is a failure of the query
                            // itself, so it is reported once and polling stops.
                            view.showPollError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        stopPolling = true;
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // This path uses showError, not showPollError, and leaves stopPolling
                        // unchanged.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载提示消息
     */
    public void loadTipInfo(String loginName) {
        // This request goes through ApiManager rather than SteamApi; it is the only one here that
        // does.
        netManager.getTipInfo(loginName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> tipModel) {
                        handleTipInfo(tipModel);
                    }

                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> tipModel) {
                        view.showTipInfo(tipModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String resultMes = e.getMessage();
                        if (resultMes != null && resultMes.contains("749")) {
                            view.onSessionExpired();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 删除弹窗
     */
    public void showCancelDialog(Activity context, int adapterPosition) {
        if (cancelDialog == null) {
            cancelDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_cdk_order_cancel);
        }
        // Outside taps do not close the dialog; the close icon and the OK button dismiss it.
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        TextView title = (TextView) cancelDialog.findViewById(R.id.title);
        // The title and tip text are rewritten on every show, over whatever the reused dialog held
        // before.
        title.setText("确认删除");
        TextView tip = (TextView) cancelDialog.findViewById(R.id.payType);
        tip.setText("删除前，请再次确认");
        ImageView cancel = (ImageView) cancelDialog.findViewById(R.id.cancel);
        Button okButton = (Button) cancelDialog.findViewById(R.id.okBtn);
        // Listeners are replaced on every call, so OK acts on the position passed this time, not
        // one captured by an earlier call.
        okButton.setOnClickListener(v -> onConfirmCancel(adapterPosition, v));
        //关闭弹窗
        cancel.setOnClickListener(v -> onDismissCancel(v));
    }

    //确认删除
    private void onConfirmCancel(int adapterPosition, View v) {
        // Dismisses the dialog first, then reports the position; the view carries out the removal.
        cancelDialog.dismiss();
        //删除
        view.onItemCancelled(adapterPosition);
    }

    //取消弹窗
    private void onDismissCancel(View v) {
        cancelDialog.dismiss();
    }

    /**
     * 验证cdk
     */
    public void checkCdkStatus(String cdkCode, int adapterPosition) {
        // Sends the code to deleteAccountBooks and hands the raw reply, with the position, to
        // showCdkStatus, leaving any success check to the view.
        apiService.deleteAccountBooks(cdkCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> cdkModel) {
                        handleCdkStatus(cdkModel);
                    }

                    public void handleCdkStatus(@NonNull BaseModel<Object> cdkModel) {
                        view.showCdkStatus(cdkModel, adapterPosition);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String resultMes = e.getMessage();
                        if (resultMes != null && resultMes.contains("749")) {
                            view.onSessionExpired();
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Empty, so replies that BaseObserver routes here cause no view call.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });

    }
}
