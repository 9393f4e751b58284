/*
 * Presenter for the order-creation and payment screen: each public request method starts one Rx
 * request, runs it on the io scheduler, delivers on the main thread, ends it at the ON_DESTROY
 * lifecycle event and forwards the result to a CreateOrderView. The pay path goes through
 * checkVersionAndPay, which asks the version controller and then either checks the order, checks
 * real-name certification, or shows a dialog leading to KycActivity. pollPayStatus repeats the
 * pay-status request every 4 seconds until the shared stopPolling flag is set by a final status or
 * a failed reply. saveOrderLocally keeps one local order row per user and channel, then posts a
 * coupon-count event.
 */
package com.fentavio.app.activity.buy.py.pycreateorder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.pay.PayTypeCallback;
import com.fentavio.app.base.pay.PayTypeDialog;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCheckBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.py.PyPayBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.PYOrderBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends PayTypeDialog, passing it the pay-type callback and lifecycle; the lifecycle is also
 * kept here to bind each request below.
 */
public class PyCreateOrderPresenter extends PayTypeDialog {

    private final CreateOrderView view;
    private final ApiManager apiManager;
    private final LifecycleProvider<Lifecycle.Event> lifecycle;


    /**
     * Version and certification checks go through this client on Config.PY_API_URL_TWO; all other
     * requests use apiManager.
     */
    private final SteamApi payApiService;
    /**
     * Created on the first showConfirmPayDialog call and reused afterwards, so it stays tied to
     * the Activity passed that first time.
     */
    private LayoutDialog confirmDialog;
    private int pollCount = 0;
    /**
     * Read by the repeat logic in pollPayStatus before each new request and set by its observer on
     * the main thread; pollPayStatus resets it to false on entry.
     */
    private boolean stopPolling;

    public PyCreateOrderPresenter(CreateOrderView view, PayTypeCallback callback, LifecycleProvider<Lifecycle.Event> lifecycle) {
        super(callback, lifecycle);
        this.lifecycle = lifecycle;
        this.view = view;
        this.apiManager = ApiManager.getInstance();
        this.payApiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    public void loadCreateOrderConfig() {
        // The reply is forwarded untouched to showStringResult; its meaning is left to the view.
        apiManager.getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // BaseObserver passes an untyped Object, so each handler in this class
                        // casts it to the model type its view method expects.
                        showStringResult((BaseModel<String>) o);
                    }

                    public void showStringResult(@NonNull BaseModel<String> model) {
                        view.showStringResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures in this class's requests show the localized net_error
                        // text, except in pollPayStatus, which shows its own timeout message.
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        // In BaseObserver's onNetNext hook the server's message is shown;
                        // checkVersionAndPay and checkCertify leave this hook empty.
                        view.showMessage(data.getMessage());
                    }
                });
    }

    /**
     * 加载余额
     */
    public void loadBalance() {
        // Uses a DefaultObserver typed to BanlanceModel, so there is no cast and no onNetNext
        // path; every reply reaches showBalance.
        apiManager.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        showBalance(model);
                    }

                    public void showBalance(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 加载游戏详情
     */
    public void loadGameDetail(String appId) {
        // Game detail is requested for the area set in Config at call time.
        apiManager.getGameDetail(appId, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        showGameDetail((BaseModel<GameDetailBean>) o);
                    }

                    public void showGameDetail(@NonNull BaseModel<GameDetailBean> model) {
                        view.showGameDetail(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showMessage(data.getMessage());
                    }
                });
    }

    /**
     * 查询优惠券
     *
     * @param appId
     * @param saleProductId
     * @param price
     * @param hasProcess
     * @param page
     */
    public void loadCouponUse(String appId, String saleProductId, String price, String hasProcess, int page) {
        // Sends a fixed page size of 10 with the caller's page number, sorted by createTime
        // descending, so the screen moves through coupons ten at a time.
        apiManager.getPyOrderCoupon(appId, saleProductId, price, hasProcess, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        showCouponUse((BaseModel<PyOrderCouponUseBean>) o);
                    }

                    public void showCouponUse(@NonNull BaseModel<PyOrderCouponUseBean> model) {
                        view.showCouponUse(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showMessage(data.getMessage());
                    }
                });
    }


    /**
     * 创建订单
     */
    public void createOrder(String appId, String identityId, String saleProductId, String currency, String couponId) {
        // The second argument is always sent as an empty string and the area comes from Config;
        // the result goes to showPayOrder.
        apiManager.getPayOrder(appId, "", saleProductId, Config.getAreaName(), currency, couponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        showPayOrder((BaseModel<PayOrderBean>) o);
                    }

                    public void showPayOrder(@NonNull BaseModel<PayOrderBean> model) {
                        view.showPayOrder(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showMessage(data.getMessage());
                    }
                });
    }

    /**
     * 校验订单
     */
    public void checkOrder(String orderType, String referenceId) {
        // Reached directly or from checkVersionAndPay when no certification step applies; the area
        // from Config is sent with the order type and reference.
        apiManager.getPyOrderCheck(orderType, referenceId, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        showOrderCheck((BaseModel<PyOrderCheckBean>) o);
                    }

                    public void showOrderCheck(@NonNull BaseModel<PyOrderCheckBean> model) {
                        view.showOrderCheck(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showMessage(data.getMessage());
                    }
                });
    }


    /**
     * 支付接口轮询
     *
     * @param payOrderType
     * @param payOrderId
     */
    public void pollPayStatus(String payOrderType, String payOrderId) {
        // Reset first so a flag left true by an earlier poll does not stop this one after its
        // first reply.
        stopPolling = false; // 每次调用重置标志
        // One getPyPay request runs; when it completes, repeatWhen decides whether to wait 4000 ms
        // and subscribe again or to end the chain with an error. With statuses other than "01" and
        // "02" a request goes out at about 0 s, then 4 s after each completion, and so on, each
        // reply reaching showPayResult; a reply of "01" or "02" sets stopPolling and the next
        // repeat check ends the loop.
        apiManager.getPyPay(payOrderType, payOrderId)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // repeatWhen hands over a stream of completion notifications; each one is
                        // mapped below to either a delayed resubscription or a stop.
                        return repeatFlow((Observable<Object>) o);
                    }

                    public ObservableSource<?> repeatFlow(Observable<Object> objectQ) throws Exception {
                        return objectQ.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                return delayOrStop(o);
                            }

                            public ObservableSource<?> delayOrStop(Object o) throws Exception {
                                // The error carries the same message string that onError compares
                                // against, which is how the observer tells a deliberate stop from
                                // a real failure; changing one without the other makes a stop show
                                // the timeout text.
                                if (stopPolling) {
                                    return Observable.error(new Throwable("停止轮询"));
                                }
                                // Emitting after 4000 ms makes repeatWhen resubscribe; the delay
                                // runs on RxJava's computation scheduler, and the subscribeOn
                                // right after getPyPay moves each repeated request back to io.
                                return Observable.just(1).delay(4000, TimeUnit.MILLISECONDS);
                            }


                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        showPayResult((BaseModel<PyPayBean>) o);
                    }

                    public void showPayResult(BaseModel<PyPayBean> model) {
                        // Statuses "01" and "02" end polling after this reply is shown; other
                        // statuses are shown and polling continues. A non-success or empty reply
                        // also stops polling, but shows the timeout text instead of the result.
                        if (model.isSuccess() && model.getResult() != null) {
                            String txStatus = model.getResult().getTxStatus();
                            if ("02".equals(txStatus) || "01".equals(txStatus)) {
                                stopPolling = true;
                            }
                            view.showPayResult(model);
                        } else {
                            stopPolling = true;
                            view.showMessage("网络请求超时");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the deliberate stop end silently; any other error, including
                        // a failed request, shows the timeout text and, since it terminates the
                        // chain, ends polling.
                        if ("停止轮询".equals(e.getMessage())) {
                            //由于主动停止轮询导致的异常,直接结束
                            return;
                        }
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showMessage(data.getMessage());
                    }
                });
    }


    /**
     * 加载显示项
     *
     * @param showCode1
     */
    public void loadTipInfo(String showCode1) {
        // The show code is passed through as is and the reply goes to showTipInfo.
        apiManager.getTipInfo(showCode1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        showTipInfo((BaseModel<TipInfoNetModel>) o);
                    }

                    public void showTipInfo(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.showTipInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showMessage(data.getMessage());
                    }
                });
    }

    /**
     * 查询版本状态
     *
     * @param referenceId
     */
    public void checkVersionAndPay(Activity activity, String orderType, String referenceId) {
        // Derives a channel code from the package short name: "hu" gives "01", "xi" gives "02",
        // anything else stays "00". The version name and channel are then sent to the version
        // controller on payApiService.
        String versionName = Util.getVersionName(BaseApplication.getInstance());
        String pkgSimpleName = Util.getPackSimpleName(BaseApplication.getInstance());
        LogUtil.getInstance().i(versionName + "  " + pkgSimpleName);
        String channel = "00";
        if ("hu".equals(pkgSimpleName)) {
            channel = "01";
        }
        if ("xi".equals(pkgSimpleName)) {
            channel = "02";
        }
        payApiService.getVersionController(versionName, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleVersionCheck((BaseModel<VersionControllerBean>) o);
                    }

                    public void handleVersionCheck(@NonNull BaseModel<VersionControllerBean> model) {
                        // Passes the model to BaseObserver's own onNext before the branching
                        // below.
                        super.onNext(model);
                        if (model.isSuccess() && model.getResult() != null) {
                            // The log line records the three values the decision below depends on.
                            String auditStatus = model.getResult().getAuditStatus();
                            LogUtil.getInstance().i(auditStatus + " " + Config.getPyHuaWeiSH() + " " + Config.getPyBalancePayWithAuth());
                            // For example, auditStatus "1" with an empty PyBalancePayWithAuth asks
                            // for certification labelled "huawei"; with "11" the order is checked
                            // directly; any other non-empty value shows the confirm dialog leading
                            // to KycActivity. If neither auditStatus nor PyHuaWeiSH is "1", or the
                            // reply fails or has no result, the order is checked directly.
                            if ("1".equals(auditStatus) || "1".equals(Config.getPyHuaWeiSH())) {
                                if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                                    checkCertify("huawei");
                                } else if ("11".equals(Config.getPyBalancePayWithAuth())) {
                                    checkOrder(orderType, referenceId);
                                } else {
                                    showConfirmPayDialog(activity);
                                }
                            } else {
                                checkOrder(orderType, referenceId);
                            }
                        } else {
                            checkOrder(orderType, referenceId);
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        // A failed version request only shows net_error: neither checkOrder nor
                        // any other step of the pay flow runs.
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Left empty, so no server message is shown from this hook.
                    @Override
                    public void onNetNext(BaseModel data) {

                    }
                });
    }


    /**
     * 请求实名认证状态
     */
    public void checkCertify(String info) {
        // Uses payApiService; info is not sent, but it is handed back with the reply so the view
        // knows which flow asked, e.g. "huawei" from checkVersionAndPay.
        payApiService
                .getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull Object o) {
                        showCertify((BaseModel<UserCertifyBean>) o);
                    }

                    public void showCertify(@NonNull BaseModel<UserCertifyBean> model) {
                        // As in handleVersionCheck, BaseObserver's own onNext runs first.
                        super.onNext(model);
                        view.showCertify(model, info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {

                    }
                });
    }


    /**
     * 显示确认交易弹层
     *
     * @param context
     */
    public void showConfirmPayDialog(Activity context) {
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        // Touches outside do not close it, so the user must pick ok or cancel.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView ok = confirmDialog.findViewById(R.id.ok);
        TextView cancel = confirmDialog.findViewById(R.id.cancel);

        // Listeners are set again on each call, replacing the previous ones and capturing this
        // call's context; clicks arrive through onSafeClick.
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // The dialog is dismissed after KycActivity is started; no result is awaited from
                // it.
                context.startActivity(new Intent(context, KycActivity.class));
                confirmDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Cancel only dismisses; the pay flow does not go on to checkOrder.
                confirmDialog.dismiss();
            }
        });
    }


    /**
     * 保存当前订单到本地
     *
     * @param channelCode
     * @param gameId
     * @param pyOrderNoUrl
     * @param pyOrderStatus
     */
    public void saveOrderLocally(String channelCode, String gameId, String pyOrderNoUrl, String pyOrderStatus) {

        // Looks up this user's rows for the given channel; only the first match is updated and a
        // row is inserted only when none exists, so repeated saves for the same user and channel
        // keep one row.
        List<PYOrderBean> list = DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder().queryWhere(PYOrderBeanDao.Properties.pyId.eq(Config.getUserId())
                , PYOrderBeanDao.Properties.pyOrderType.eq(channelCode));
        if (list.size() > 0) {
            PYOrderBean bean = list.get(0);
            bean.setPyOrderId(pyOrderNoUrl);
            bean.setPyOrderStatus(pyOrderStatus);
            // Both paths reset clickStatus to "0" and stamp flagTwo with the current time in
            // milliseconds as a decimal string.
            bean.setClickStatus("0");
            bean.setGameId(gameId);
            bean.setFlagTwo("" + System.currentTimeMillis());
            // Runs on the calling thread, so a call from the main thread does the database work
            // there.
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().update(bean);
        } else {
            // A new row also records the user id and channel code, the two keys the lookup above
            // matches on.
            PYOrderBean bean = new PYOrderBean();
            bean.setPyId(Config.getUserId());
            bean.setPyOrderId(pyOrderNoUrl);
            bean.setPyOrderType(channelCode);
            bean.setPyOrderStatus(pyOrderStatus);
            bean.setClickStatus("0");
            bean.setGameId(gameId);
            bean.setFlagTwo("" + System.currentTimeMillis());
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().insert(bean);
        }

        //发送优惠券数量事件
        EventBus.getDefault().post(new MessageEvent("USER_COUPON_NUM"));
    }
}
