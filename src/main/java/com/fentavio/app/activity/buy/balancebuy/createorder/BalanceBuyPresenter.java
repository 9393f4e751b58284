/*
 * Drives the balance-buy order screen by reporting every outcome to the BalanceBuyView given to
 * the constructor. Most public methods start one request, while two read or write the local order
 * and login tables and two build and show a pay type popup. Game, order, market, coupon, token,
 * balance and market-order requests go through the shared ApiManager; pay-order status, recharge,
 * pay types, certification and the Android order report go through a SteamApi client. Most
 * requests show the net_error string when onError runs, and most BaseObserver subscribers show the
 * reply's own message when BaseObserver routes it to onNetNext. showPayTypeDialog stores the popup
 * and its anchor in fields that dimParentBackground and the click handlers read, so it must run
 * before them.
 */
package com.fentavio.app.activity.buy.balancebuy.createorder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.PYOrderBeanDao;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the balance-buy order screen. Network results are handed to the view on the
 * Android main thread. All calls are bound to ActivityEvent.DESTROY, so
 * they deliver nothing after the activity is destroyed.
 */
public class BalanceBuyPresenter extends RxLifecycleBase {
    /**
     * Receives every result and error text; set once in the constructor and never replaced.
     */
    private BalanceBuyView view;
    /**
     * Shared client for game detail, discount, order creation, market check, pay token, coupon,
     * balance and market-order requests.
     */
    private ApiManager netClient;
    /**
     * Client built from ApiUrls.steamApiUrl, used for pay-order status, recharge, pay types, user
     * certification and the Android order report.
     */
    private SteamApi payApi;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Built by showPayTypeDialog and null until then; the click handlers and dimParentBackground
     * call into it, so they rely on that method having run.
     */
    private PopupDialog popupDialog;
    /**
     * Anchor for showing the popup, stored by showPayTypeDialog; dimParentBackground uses its
     * being non-null as the sign that the popup exists.
     */
    private LinearLayout payTypeContainer;
    /**
     * The aliMPay row from the dialog layout; it is hidden explicitly only in the branch where a
     * pay model is empty, and otherwise keeps the visibility set in the layout.
     */
    private TextView aliMPayView;
    String defaultPayType = "other";

    /**
     * The provider supplies the bindUntilEvent transformer that each request applies through
     * getProvider().
     */
    public BalanceBuyPresenter(BalanceBuyView v, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = v;
        netClient = ApiManager.getInstance();
        payApi = SteamApi.getInstance(ApiUrls.steamApiUrl);
    }

    /**
     * Looks up the steamId bound to the given account name for the current user.
     *
     * @return the steamId, or null if none is stored
     */
    public String findSteamId(String accountName) {
        // The query matches both the current user id and the account name upper-cased with
        // Locale.ROOT, so the mapping does not shift with the device locale; for example, a
        // caller's "abc" is looked up as "ABC".
        List<SteamLoginBean> steamLoginBeanList =
                DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                        .query(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                                SteamLoginBeanDao.Properties.AccountName.eq(accountName.toUpperCase(Locale.ROOT)));
        String buySteamId = null;
        // With several matching rows the first one returned wins; with none the result stays null.
        if (steamLoginBeanList.size() > 0) {
            buySteamId = steamLoginBeanList.get(0).getSteamId();
        }
        return buySteamId;
    }

    /**
     * Loads the game detail and the discount info together and merges them into one result.
     */
    public void loadGameDiscount(String appId, String area) {
        // The detail request takes the area as given, while the discount request takes the short
        // key from Util.getSteamAreaSimple.
        String areaKey = Util.getSteamAreaSimple(area);
        Observable<BaseModel<GameDetailBean>> gameDiscountObservable =
                netClient.getGameDetail(appId, area).subscribeOn(Schedulers.io());
        Observable<BaseModel<GameDiscountBean>> selectObservable =
                netClient.getGameDiscount(areaKey).subscribeOn(Schedulers.io());
        // zip waits for one item from each request and pairs them; if either request fails, the
        // combined stream errors and onError runs, so the view never receives half a result.
        Observable.zip(gameDiscountObservable, selectObservable, new BiFunction<BaseModel<GameDetailBean>, BaseModel<GameDiscountBean>, GameDiscountBean>() {
            @Override
            public GameDiscountBean apply(BaseModel<GameDetailBean> gameDetailBeanBaseModel,
                                          BaseModel<GameDiscountBean> discountBeanBaseModel) throws Exception {
                // Starting from empty beans keeps a failed half from breaking the merge: if the
                // discount reply has isSuccess false but the detail succeeds, the view gets a
                // blank GameDiscountBean that still carries the real detail.
                GameDetailBean detailBean = new GameDetailBean();
                GameDiscountBean discount = new GameDiscountBean();
                if (gameDetailBeanBaseModel.isSuccess() && gameDetailBeanBaseModel.getResult() != null) {
                    detailBean = gameDetailBeanBaseModel.getResult();
                }
                if (discountBeanBaseModel.isSuccess() && discountBeanBaseModel.getResult() != null) {
                    discount = discountBeanBaseModel.getResult();
                }
                // The detail rides inside the discount bean, so the view reads both from the one
                // object passed to onDiscountLoaded.
                discount.setGameDetailBean(detailBean);
                return discount;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .doOnNext(new Consumer<GameDiscountBean>() {
                    @Override
                    public void accept(GameDiscountBean gameDiscountBean) throws Exception {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<GameDiscountBean>() {

                    @Override
                    public void onNext(@NonNull GameDiscountBean o) {
                        view.onDiscountLoaded(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // This request shows its own fixed text here instead of the net_error
                        // resource that the other requests use.
                        view.onErrorMessage("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Creates a purchase order.
     */
    public void submitOrder(String appId, String buySteam, String price,
                            String payModes, String area, String robotCode, String remark) {
        // Arguments are forwarded to createOrder in the order received; onNext passes the whole
        // BaseModel on, so the view reads the PayOrderBean out of it.
        netClient.createOrder(appId, buySteam, price, payModes, area, robotCode, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> payOrderBeanBaseModel) {
                        view.onOrderCreated(payOrderBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel payOrderBeanBaseModel) {
                        // Shows the server's own message instead of the generic network text.
                        view.onErrorMessage(payOrderBeanBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks the market status of the game; the mark is handed back with the result.
     */
    public void checkMarketStatus(String appId, String mark, String orderType, String area) {
        // The area is shortened to its key before sending, and the call always passes the fixed
        // fourth argument "v3".
        String areaKey = Util.getSteamAreaSimple(area);
        netClient.checkGameMarket(appId, areaKey, orderType, "v3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameMarketCheckBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameMarketCheckBean> gameMarketCheckBeanBaseModel) {
                        // mark is never sent to the server; the observer captures it and returns
                        // it with the reply, so the view can tell which check this reply answers.
                        view.onMarketChecked(gameMarketCheckBeanBaseModel, mark);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel gameMarketCheckBeanBaseModel) {
                        view.onErrorMessage(gameMarketCheckBeanBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Requests a pay token; the token stays wrapped in its BaseModel and the view unwraps it.
     */
    public void fetchPayToken() {
        netClient.getPayToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> payToken) {
                        view.onTokenLoaded(payToken);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel payToken) {
                        view.onErrorMessage(payToken.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads one page (10 items, newest first) of coupons.
     */
    public void loadCoupons(String sid, String gameId, String type, String status, int page) {
        // sid, gameId, type and status pass straight to getCouponList; only page changes between
        // calls, so a caller steps page to reach older coupons.
        netClient.getCouponList(sid, gameId, type, status, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> pyOrderCouponUseBeanBaseModel) {
                        view.onCouponsLoaded(pyOrderCouponUseBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel pyOrderCouponUseBeanBaseModel) {
                        view.onErrorMessage(pyOrderCouponUseBeanBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses a plain DefaultObserver, so the BanlanceModel goes to the view without BaseObserver's
     * handling, and any error shows net_error.
     */
    public void loadBalance() {
        netClient.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {


                    @Override
                    public void onNext(@NonNull BanlanceModel o) {
                        view.onBalanceLoaded(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Builds the pay type popup; a pay option is shown when its model is "S" or "1".
     */
    public void showPayTypeDialog(Activity activity, LinearLayout payTypeView,
                                  String wxPayModel, String aliPayModel) {
        // Kept so dimParentBackground can later anchor the popup to this view.
        this.payTypeContainer = payTypeView;
        View contentView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_pop_pay_type, null);
        TextView titleView = contentView.findViewById(R.id.title);
        titleView.setText("\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
        TextView aliPayView = contentView.findViewById(R.id.alipay);
        RelativeLayout wxPayLayout = contentView.findViewById(R.id.wxPayLayout);
        aliMPayView = contentView.findViewById(R.id.aliMPay);

        // The per-model checks run only when both models are non-empty: a wx model "0" with an ali
        // model "S" shows the alipay row and hides wxPayLayout, while an empty or null wx model
        // falls to the else branch.
        if (!TextUtils.isEmpty(wxPayModel) && !TextUtils.isEmpty(aliPayModel)) {
            if ("S".equals(aliPayModel) || "1".equals(aliPayModel)) {
                aliPayView.setVisibility(View.VISIBLE);
                aliPayView.setText("\u652f\u4ed8\u5b9d");
            } else {
                aliPayView.setVisibility(View.GONE);
            }

            if ("S".equals(wxPayModel) || "1".equals(wxPayModel)) {
                wxPayLayout.setVisibility(View.VISIBLE);
            } else {
                wxPayLayout.setVisibility(View.GONE);
            }
        } else {
            // Fallback whenever either model is missing: only the alipay row stays visible, and
            // aliMPay is hidden as well.
            aliPayView.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
            aliMPayView.setVisibility(View.GONE);
            aliPayView.setText("\u652f\u4ed8\u5b9d");
        }

        // Each choice reports a fixed code to the view and then closes the popup.
        aliPayView.setOnClickListener(this::onAlipayClick);
        wxPayLayout.setOnClickListener(this::onWechatPayClick);
        // Outside touches are turned off, so the popup closes through a pay choice or cancel
        // rather than a tap beside it.
        popupDialog = new PopupDialog.Builder(activity).setContentView(contentView)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDialog.dismiss();
            }
        });
        // Cancel only closes the popup; the view gets no onPaymentSelected call.
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    private void onAlipayClick(View v) {
        // Sends the fixed code "AA" for the alipay row before closing.
        view.onPaymentSelected("AA");
        popupDialog.dismiss();
    }

    private void onWechatPayClick(View v) {
        // Sends the fixed code "HMwa" for the wxPayLayout row before closing.
        view.onPaymentSelected("HMwa");
        popupDialog.dismiss();
    }

    private void onCancelClick(View v) {
        popupDialog.dismiss();
    }

    /**
     * Shows the pay type popup over the container, once the container is attached to a window.
     */
    public void dimParentBackground() {
        // A null container means showPayTypeDialog has not run, so no popup exists yet; a null
        // window token means the container is not attached, and a popup cannot be anchored to an
        // unattached view.
        if (payTypeContainer != null && payTypeContainer.getWindowToken() != null) {
            popupDialog.showWithAlpha(payTypeContainer, .5f);
        }
    }


    /**
     * Queries the order status; an error containing "749" is reported as needing certification.
     */
    public void checkOrderStatus(String outTradeNo, String payType) {
        // payType is never sent; the observer captures it and hands it back with the reply so the
        // view knows which pay type was checked.
        payApi.queryPayOrder(outTradeNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<Object>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> object) {
                        view.onOrderStatusChecked(object, payType);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The null check covers errors that carry no message; any error whose
                        // message lacks that code, or has no message, shows net_error instead.
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.onCertifyRequired();
                        } else {
                            view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the receipt id, price and robot code; the reply goes to onRechargeApplied, while a
     * reply routed to onNetNext shows its own message.
     */
    public void applyRecharge(String receiptId, String price, String robotCode) {
        payApi.applyRecharge(receiptId, price, robotCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> o) {
                        view.onRechargeApplied(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel objectBaseModel) {
                        view.onErrorMessage(objectBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The plain DefaultObserver does no success check of its own, so the whole BaseModel reaches
     * onPayTypesLoaded and only errors reaching onError show net_error.
     */
    public void loadPayTypes(String appid) {
        payApi.getPayTypes(appid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> payTypeAllBean) {
                        view.onPayTypesLoaded(payTypeAllBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * payType is not sent; it is captured and returned with the reply to onUserCertified.
     */
    public void loadUserCertify(String payType) {
        payApi.getUserCertify().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<UserCertifyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<UserCertifyBean> userCertifyBeanBaseModel) {
                        // Runs BaseObserver's own handling first, then passes the reply to the
                        // view.
                        super.onNext(userCertifyBeanBaseModel);
                        view.onUserCertified(userCertifyBeanBaseModel, payType);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Unlike most BaseObserver requests here, a reply routed to onNetNext produces
                    // no message.
                    @Override
                    public void onNetNext(BaseModel userCertifyBeanBaseModel) {

                    }
                });
    }

    /**
     * Follows the same pattern as loadUserCertify: super.onNext runs before the view callback, and
     * onNetNext shows nothing.
     */
    public void loadMarketOrder(String marketCode) {
        netClient.getMarketOrder(marketCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<MarketOrderBean.ContentBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<MarketOrderBean.ContentBean> o) {
                        super.onNext(o);
                        view.onMarketOrderLoaded(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel contentBeanBaseModel) {

                    }
                });
    }

    /**
     * Reports the order with the device type "android" and the app version; the result is ignored.
     */
    public void submitAndroidOrder(String appId, String steamId, String payPrice,
                                   String couponId, String userName, String robotCode) {
        // The version name is read from the application context at call time, so it matches the
        // installed build.
        String version = Util.getVersionName(BaseApplication.getInstance());
        // The fixed device type and the version sit between payPrice and couponId in the argument
        // list; no callback here reaches the view, which only ever learns of this call through the
        // server's effects.
        payApi.createAndroidOrder(appId, steamId, payPrice, "android", version,
                couponId, userName, robotCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> o) {
                        super.onNext(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel objectBaseModel) {

                    }
                });
    }

    /**
     * Updates the stored order of this type for the current user, or inserts a new one,
     * then notifies listeners.
     */
    public void saveOrder(String orderType, String gameId, String orderId, String orderStatus) {
        // One row per user and order type: the query matches both, so a repeat save for the same
        // type reuses the existing row instead of inserting a second.
        List<PYOrderBean> pyOrderBeanList =
                DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder()
                        .query(PYOrderBeanDao.Properties.PyId.eq(Config.getUserId()),
                                PYOrderBeanDao.Properties.PyOrderType.eq(orderType));
        if (pyOrderBeanList.size() > 0) {
            // If several rows match, only the first one is updated and the rest are left as they
            // are.
            PYOrderBean pyOrderBean = pyOrderBeanList.get(0);
            pyOrderBean.setPyOrderId(orderId);
            pyOrderBean.setPyOrderStatus(orderStatus);
            // clickStatus is reset to "0" on every save, on both the update and the insert path.
            pyOrderBean.setClickStatus("0");
            pyOrderBean.setGameId(gameId);
            // flagTwo holds the save time as the System.currentTimeMillis() value written out as a
            // decimal string.
            pyOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().update(pyOrderBean);
        } else {
            PYOrderBean pyOrderBean = new PYOrderBean();
            pyOrderBean.setPyId(Config.getUserId());
            pyOrderBean.setPyOrderId(orderId);
            pyOrderBean.setPyOrderType(orderType);
            pyOrderBean.setPyOrderStatus(orderStatus);
            pyOrderBean.setClickStatus("0");
            pyOrderBean.setGameId(gameId);
            pyOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().insert(pyOrderBean);
        }
        // Posted on both paths after the write completes, so a subscriber that reloads from the
        // table sees the saved row.
        EventBus.getDefault().post(new MessageEvent("USER_COUPON_NUM"));
    }
}
