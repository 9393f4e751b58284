/*
 * Drives the C2C mall order-creation screen. Each public load or action method starts one request
 * on an io thread and handles the result on the main thread. The subscription is dropped when the
 * activity is destroyed, and the result goes to a matching CreateOrderView callback. Two API
 * clients serve the requests: one handles balance and notices, and the other handles pay types,
 * exchange rates, market checks, pay orders, pay-status polling and order submission. The payment
 * popup is built by showPayDialog and shown later by showPopupAtAnchor, which reuses the stored
 * dialog and anchor. Pay-status polling keeps its response count and its final response in fields
 * that the stream and its observer share.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.createorder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallC2cCheckPayBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;

import java.util.concurrent.TimeUnit;

/**
 * @Description:    C2C商城 创建订单
 */
public class CreateOrderPresenter extends RxLifecycleBase {

    private CreateOrderView view;
    /**
     * Shared singleton client for the balance and notice requests. pyApi serves every other
     * request and is bound to Config.PY_API_URL_TWO in the constructor.
     */
    private ApiManager mallApi;
    private SteamApi pyApi;
    /**
     * Set by each showPayDialog call and always hidden there.
     */
    private TextView aliMPayView;
    private LinearLayout anchorLayout;                  // dialog 父布局
    /**
     * A new dialog is created on every showPayDialog call. The click handlers and
     * showPopupAtAnchor use whichever instance was created last, so showPayDialog must have run
     * before either of them.
     */
    private PopupDialog popupDialog;
    /**
     * Counts responses of the current poll, including the one that stops it. It is reset to zero
     * only when the poll ends by error or when onNext sees it reach ten.
     */
    private int pollCount = 0;                          // 轮询  要看是否达到设置的最大值
    /**
     * Written inside the poll stream just before the stop signal, and read by onError to hand to
     * the view. The onNext and flatMap parameters of the same name shadow it.
     */
    private BaseModel<MallC2cCheckPayBean> payResult;           // 轮询到  停止返回的

    public CreateOrderPresenter(CreateOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        mallApi = ApiManager.getInstance();
        pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * C2C商城创建订单->获取钱包余额
     */
    public void loadBalance() {
        // subscribeOn puts the request on an io thread and observeOn delivers the result on the
        // main thread. bindUntilEvent ends the subscription at DESTROY, so no callback reaches a
        // destroyed screen. Errors are ignored, so a failed load leaves the view with no balance
        // callback at all.
        mallApi.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel banlance) {
                        handleBalance(banlance);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleBalance(@NonNull BanlanceModel banlance) {
        view.onBalanceLoaded(banlance);
    }

    /**
     * C2C商城创建订单->获取支付方式类型
     */
    public void loadPayTypes(String currency) {
        // Same threading and lifecycle binding as loadBalance. The currency string is passed
        // through unchanged, and failures are again dropped without telling the view.
        pyApi.getPayTypeAll(currency)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> payTypeAll) {
                        handlePayTypes(payTypeAll);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handlePayTypes(@NonNull BaseModel<PayTypeAllBean> payTypeAll) {
        view.onPayTypesLoaded(payTypeAll);
    }

    /**
     * C2C商城创建订单->获取 全局提醒
     */
    public void loadOrderNotice() {
        // BaseObserver is used here, and its onNetNext override shows the response message.
        // onError stays empty, so a failed notice request shows nothing.
        mallApi.getStringList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                    @Override
                    public void onNext(@NonNull BaseModel<String> value) {
                        handleNotice(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleNotice(@NonNull BaseModel<String> value) {
        view.onOrderNotice(value);
    }

    /**
     * Builds the payment popup without showing it. The dialog and the anchor are stored so that
     * showPopupAtAnchor can display it later.
     */
    public void showPayDialog(Activity activity, LinearLayout anchor, String wxPayFlag, String alipayFlag) {
        this.anchorLayout = anchor;
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_pop_pay_common_type, null);
        TextView title = contentView.findViewById(R.id.title);
        title.setText("选择支付方式");

        RelativeLayout wxPayLayout = contentView.findViewById(R.id.wxPayLayout);
        TextView tvAlipay = contentView.findViewById(R.id.alipay);
        aliMPayView = contentView.findViewById(R.id.aliMPay);
        aliMPayView.setVisibility(View.GONE);

        // If either flag is empty, both flags are ignored and only tvAlipay is offered. Otherwise
        // each option is visible only when its own flag is "S" or "1". Example: wx "1" with alipay
        // "0" shows only wxPayLayout, while wx "" with alipay "0" still shows only tvAlipay.
        if (TextUtils.isEmpty(wxPayFlag) || TextUtils.isEmpty(alipayFlag)) {
            tvAlipay.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
        } else {
            if ("S".equals(alipayFlag) || "1".equals(alipayFlag)) tvAlipay.setVisibility(View.VISIBLE);
            else tvAlipay.setVisibility(View.GONE);
            if ("S".equals(wxPayFlag) || "1".equals(wxPayFlag)) wxPayLayout.setVisibility(View.VISIBLE);
            else wxPayLayout.setVisibility(View.GONE);
        }
        tvAlipay.setOnClickListener(this::onAlipayClick);
        wxPayLayout.setOnClickListener(this::onWxPayClick);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);

            // Full width and content height, not focusable, and animated with pop_animation.
            popupDialog = new PopupDialog.Builder(activity)
                    .setContentView(contentView)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setFocusable(false)
                    .setAnimationStyle(R.style.pop_animation)
                    .create();
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDialog.dismiss();
            }
        });
    }
    /**
     * Passes a fixed string to showError and then closes the popup. No payment request is started
     * here.
     */
    private void onAlipayClick(View v) {
        view.showError("AA");
        popupDialog.dismiss();
    }

    /**
     * Works like onAlipayClick but passes a different fixed string.
     */
    private void onWxPayClick(View v) {
        view.showError("HMwa");
        popupDialog.dismiss();
    }

    private void onCancelClick(View v) {
        popupDialog.dismiss();
    }

    /**
     * Does nothing until showPayDialog has stored an anchor. It also does nothing while that
     * anchor has no window token, because a popup needs an attached anchor. When shown, the
     * background is dimmed to half.
     */
    public void showPopupAtAnchor() {
        if (anchorLayout != null && anchorLayout.getWindowToken() != null) {
                popupDialog.showWithDim(anchorLayout, 0.5f);
        }
    }
        /**
         * C2C商城创建订单->获取 汇率
         * @param merchantId
         */
        public void loadCurrency(String merchantId) {
                // Unlike loadBalance and loadPayTypes, a failure here shows the generic net_error
                // text through showMessage.
                pyApi.getCurrency(merchantId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseObserver<BaseModel<CurrencyBean>>(BaseApplication.getInstance()) {
                                @Override
                                public void onNext(@NonNull BaseModel<CurrencyBean> model) {
                                        handleCurrency(model);
                                }

                                @Override
                                public void onNetNext(BaseModel model) {
                                        view.showMessage(model.getMessage());
                                }
                                @Override
                                public void onError(@NonNull Throwable e) {
                                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                                }
                                @Override
                                public void onComplete() {

                                }
                        });
        }
        private void handleCurrency(@NonNull BaseModel<CurrencyBean> currencyBean) {
                view.onCurrencyLoaded(currencyBean);
        }

        /**
         * C2C商城创建订单->验证游戏市场
         * @param orderToken
         * @param gameId
         * @param agentId
         * @param appId
         */
        public void checkGameMarket(String orderToken, String gameId, String agentId, String appId) {
                // All four ids go to the request unchanged. The view receives the raw BaseModel
                // and decides what the check result means.
                pyApi.getGameMarketCheck(orderToken, gameId, agentId, appId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseObserver<BaseModel<GameMarketCheckBean>>(BaseApplication.getInstance()) {
                                @Override
                                public void onNext(@NonNull BaseModel<GameMarketCheckBean> model) {
                                        handleMarketCheck(model);
                                }

                                @Override
                                public void onNetNext(BaseModel model) {
                                        view.showMessage(model.getMessage());
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                                }
                                @Override
                                public void onComplete() {

                                }
                        });
        }
        private void handleMarketCheck(@NonNull BaseModel<GameMarketCheckBean> checkBean) {
                view.onMarketChecked(checkBean);
        }
        /**
         * C2C商城创建订单->创建支付订单
         * @param merchantId
         * @param totalPrice
         * @param totalPayAmount
         * @param currency
         * @param orderNo
         * @param payId
         */
        public void createPayOrder(String merchantId, String totalPrice, String totalPayAmount, String currency, String orderNo, String payId) {
            // 创建支付订单
            pyApi.getPayOrder(merchantId, totalPrice, totalPayAmount, currency, orderNo, payId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                            // The six arguments reach getPayOrder exactly as given. The created
                            // order reaches the view only through onPayOrderCreated, and failures
                            // show net_error.
                            @Override
                            public void onNext(@NonNull BaseModel<PayOrderBean> model) {
                                    handlePayOrder(model);
                            }
                            @Override
                            public void onNetNext(BaseModel model) {
                                    view.showMessage(model.getMessage());
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                    view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onComplete() {

                            }
                    });
        }
        private void handlePayOrder(@NonNull BaseModel<PayOrderBean> payOrderBean) {
                view.onPayOrderCreated(payOrderBean);
        }

        /**
         * C2C商城创建订单->轮询是否支付状态
         * @param orderToken
         */
        public void pollPayStatus(String orderToken) {
                // Each response passes through flatMap and is handled in one of two ways. A
                // success whose txStatus is one of the four listed codes, or any unsuccessful or
                // result-less response, is stored in the payResult field and turned into the stop
                // error. Any other response is re-emitted after four seconds. repeat(10)
                // resubscribes each time that delayed emission completes, so at most ten checks
                // run for one call.
                pyApi.getMallC2cCheckPay(orderToken)
                        .flatMap(new Function<BaseModel<MallC2cCheckPayBean>, Observable<BaseModel<MallC2cCheckPayBean>>>() {
                                @Override
                                public Observable<BaseModel<MallC2cCheckPayBean>> apply(BaseModel<MallC2cCheckPayBean> payResult) throws Exception {
                                        // Incremented before any test, so the check that stops the
                                        // poll is counted too. Example: a stop on the third
                                        // response leaves pollCount at 3 until onError resets it.
                                        pollCount++;
                                        if (payResult.isSuccess() && payResult.getResult() != null) {
                                                String txStatus = payResult.getResult().getTxStatus();
                                                // These four codes end the poll. The presenter does
                                                // not interpret them and only hands the response on
                                                // to the view.
                                                if ("02".equals(txStatus) || "40".equals(txStatus) || "01".equals(txStatus) || "00".equals(txStatus)){
                                                        CreateOrderPresenter.this.payResult = payResult;
                                                        // The stop travels as an error carrying this exact
                                                        // text. onError compares against the same string, so
                                                        // both must change together.
                                                        return Observable.error(new Throwable("停止轮询"));
                                                }
                                                // The delay spaces the checks four seconds apart,
                                                // because repeat resubscribes only after this
                                                // delayed emission completes.
                                                return Observable.just(payResult)
                                                        .delay(4, TimeUnit.SECONDS);
                                        }
                                        // An unsuccessful response or a null result also ends the
                                        // poll with the same signal. The field is updated with this
                                        // response, so the view gets the current result.
                                        CreateOrderPresenter.this.payResult = payResult;
                                        return Observable.error(new Throwable("停止轮询"));
                                }
                        })
                        .repeat(10)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new DefaultObserver<BaseModel<MallC2cCheckPayBean>>() {
                                @Override
                                public void onNext(BaseModel<MallC2cCheckPayBean> payResult) {
                                        // Called once for every response that does not stop the
                                        // poll, four seconds after that response arrives.
                                        pollFinished(payResult);
                                }

                                private void pollFinished(BaseModel<MallC2cCheckPayBean> checkPayBean) {
                                        // Fires only after the tenth non-final response. Example:
                                        // nine pending responses leave pollCount at 9 and show
                                        // nothing; the tenth makes it 10, so the count resets and
                                        // that response's message is shown. On this path the view
                                        // never gets onPayPollFinished.
                                        if (pollCount >= 10) {
                                                pollCount = 0;
                                                view.showMessage(checkPayBean.getMessage());
                                        }
                                }

                                @Override
                                public void onError(Throwable e) {
                                        // Reset before branching, so the next poll counts from
                                        // zero whichever way this one ended.
                                        pollCount = 0;
                                        // For the stop signal, the view receives the stored
                                        // payResult field, not the exception. Any other error,
                                        // such as a failed request, shows a fixed timeout text
                                        // instead.
                                        if ("停止轮询".equals(e.getMessage())) {
                                                view.onPayPollFinished(payResult);
                                        } else {
                                                // 网络错误
                                                view.showMessage("网络请求超时");
                                        }
                                }

                                @Override
                                public void onComplete() {

                                }
                        });
        }

        /**
         * C2C商城创建订单->提交
         * @param tLang
         * @param tCurrency
         * @param gameId
         * @param tempId
         * @param orderList
         * @param totalPrice
         */
        public void submitC2cOrder(String tLang, String tCurrency, String gameId, String tempId, String orderList, String totalPrice) {
                // The app's version name is sent along with the fixed platform value "android".
                String appVersion = Util.getVersionName(BaseApplication.getInstance());
                pyApi.createC2cOrder(tLang, tCurrency, gameId, "android", appVersion, tempId, orderList, totalPrice)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                                @Override
                                public void onNext(@NonNull BaseModel<Object> model) {
                                        // Defers entirely to BaseObserver, so no CreateOrderView
                                        // callback receives the submit result. Only onNetNext and
                                        // onError reach the view.
                                        super.onNext(model);
                                }

                                @Override
                                public void onNetNext(BaseModel model) {
                                        view.showMessage(model.getMessage());
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                                }

                                @Override
                                public void onComplete() {

                                }
                        });
        }
}
