/*
 * Loads what a pre-order screen needs (coupons, a pay configuration list, balance, an order check,
 * pay types, a pre-pay order and the user's certification) and hands each reply to a matching
 * PreCreateOrderView callback. Every request runs on the io scheduler, delivers on the main thread
 * and is bound to the activity's DESTROY event, so its stream ends when the activity is destroyed.
 * Failures usually reach showError as the localized net_error text, while server messages arrive
 * through onNetNext. It also builds a payment-type popup. showPayTypeDialog must run before
 * showPopup, because it stores both the popup and its anchor, and the popup's choices come back
 * through selectPayType.
 */
package com.fentavio.app.activity.buy.cdkpre.precreateorder;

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
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkPrePayOrderBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 创建下单界面预加载
 * 1、加载优惠活动券
 * 2、查询余额
 * 3、查询支付方式
 */
public class PreCreateOrderPresenter extends RxLifecycleBase {
    /**
     * Receives every result and error. Since all callbacks are observed on the main thread, the
     * view may update its widgets directly.
     */
    private PreCreateOrderView view;
    /**
     * Client for the coupon, pay configuration and balance requests. The other requests go through
     * apiService.
     */
    private ApiManager apiManager;
    /**
     * Client built for Config.PY_API_URL_TWO, used by the order check, pay types, pre-pay order
     * and certification requests.
     */
    private SteamApi apiService;
    /**
     * Created by showPayTypeDialog and replaced on each call. showPopup and the three click
     * handlers use it, so that call has to come first.
     */
    private PopupDialog payTypePopup;
    /**
     * Anchor stored by showPayTypeDialog. showPopup shows the popup only while this view is
     * attached to a window.
     */
    private LinearLayout anchorLayout;
    private LogUtil log = LogUtil.getInstance();

    /**
     * The provider supplies the lifecycle that every request below binds to with
     * bindUntilEvent(DESTROY).
     */
    public PreCreateOrderPresenter(PreCreateOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        apiManager = ApiManager.getInstance();
    }


    // 加载优惠券
    public void loadCoupons(String orderType, String gameName, String taskId, String dealId, int page) {
        // Asks for one page of ten coupons sorted by createTime, newest first. The call takes
        // gameName before orderType, which is the reverse of this method's parameter order.
        apiManager.getPyOrderCoupon(gameName, orderType, taskId, dealId, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> model) {
                        view.showCoupons(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport failure shows the localized net_error text rather than the
                        // exception's own message.
                        String errorMsg = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // A reply handed to onNetNext shows its own server message instead of
                        // net_error.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches a string list and passes its model to showPayConfig. Its error handling matches
     * loadCoupons.
     */
    public void loadPayConfig() {
        apiManager.getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        view.showPayConfig(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String errorMsg = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    // 加载余额
    public void loadBalance() {
        // Balance arrives as a bare BanlanceModel instead of a BaseModel. The plain
        // DefaultObserver has no onNetNext, so every reply goes to showBalance unfiltered.
        apiManager.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String errorMsg = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Builds the payment popup but does not show it; showPopup does that. Each call inflates a
     * fresh view and replaces both payTypePopup and anchorLayout.
     */
    public void showPayTypeDialog(Activity context, LinearLayout layout, String wxPayStatus, String zfbPayStatus) {

        anchorLayout = layout;
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_pay_common_type, null);
        TextView title = popupView.findViewById(R.id.title);
        title.setText("选择支付方式");
        RelativeLayout wxPayView = popupView.findViewById(R.id.wxPayLayout);
        TextView aliPayView = popupView.findViewById(R.id.alipay);
        // If either status is empty, the WeChat row is hidden regardless of the other value. For
        // example, wx "S" with zfb empty still offers only Alipay.
        if (TextUtils.isEmpty(wxPayStatus) || TextUtils.isEmpty(zfbPayStatus)) {
            // 允许支付宝不允许微信支付
            aliPayView.setVisibility(View.VISIBLE);
            wxPayView.setVisibility(View.GONE);
        } else {
            // 允许支付宝
            if ("S".equals(zfbPayStatus) || "1".equals(zfbPayStatus)) {
                aliPayView.setVisibility(View.VISIBLE);
            } else {
                aliPayView.setVisibility(View.GONE);
            }

            // 允许微信支付
            if ("S".equals(wxPayStatus) || "1".equals(wxPayStatus)) {
                wxPayView.setVisibility(View.VISIBLE);
            } else {
                wxPayView.setVisibility(View.GONE);
            }
        }

        // The row click handlers capture payTypePopup through the handler methods, so they close
        // whichever popup was built last.
        aliPayView.setOnClickListener(v -> {
            onAlipayClick(v);
        });

        wxPayView.setOnClickListener(clickView -> {
            onWxPayClick(clickView);
        });


        popupView.findViewById(R.id.cancel).setOnClickListener(v -> {
            onCancelClick(v);
        });

        payTypePopup = new PopupDialog.Builder(context)
                .setView(popupView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation).build();

        payTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payTypePopup.dismiss();
            }
        });

    }

    /**
     * Passes this row's fixed pay-type code to the view first, then closes the popup.
     */
    private void onAlipayClick(View v) {
        view.selectPayType("AA");
        payTypePopup.dismiss();
    }

    /**
     * Same order as the Alipay handler: report the WeChat code, then dismiss.
     */
    private void onWxPayClick(View clickView) {
        view.selectPayType("HMwa");
        payTypePopup.dismiss();
    }

    private void onCancelClick(View view) {
        payTypePopup.dismiss();
    }

    /**
     * Does nothing if showPayTypeDialog has not run, or if the anchor has no window token yet, for
     * example before its layout is attached.
     */
    public void showPopup() {
        if (anchorLayout != null) {
            if (anchorLayout != null && anchorLayout.getWindowToken() != null) {
                payTypePopup.show(anchorLayout, 0.5f);
            }
        }
    }

    /**
     * Sends the four values as given and passes the reply to showOrderCheck. The error paths
     * mirror loadCoupons.
     */
    public void checkOrder(String gameName, String orderType, String amount, String discount) {
        apiService.getPayOrderCheck(gameName, orderType, amount, discount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderCheckBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderCheckBean> model) {
                        view.showOrderCheck(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String errorMsg = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Transport errors show net_error; this observer has no onNetNext, so an unsuccessful reply
     * goes to showPayTypes as it is.
     */
    public void loadPayTypes(String orderType) {
        // Unlike checkOrder, this request's reply type carries the full pay-type list for the
        // given orderType.
        apiService.getPayTypeAll(orderType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> model) {
                        view.showPayTypes(model);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }


    // 预加载支付信息
    public void loadPrePayOrder(String payType) {
        // A failure here shows a fixed literal message instead of net_error.
        apiService.getCdkPrePayOrder(payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CdkPrePayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        String errorMsg = "网络查询异常";
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<CdkPrePayOrderBean> result) {
                        view.showPrePayOrder(result);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The body is empty, so a reply routed to onNetNext here shows no message at
                    // all.
                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }

    //用户实名认证情况查询
    public void loadUserCertify(String payUrl) {
        // payUrl is not sent with the request. It is only carried through to showUserCertify
        // alongside the reply.
        apiService.getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<UserCertifyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<UserCertifyBean> pyUserCertifyBeanBaseModel) {
                        // This is the only handler here that runs the base onNext before passing
                        // the reply on.
                        super.onNext(pyUserCertifyBeanBaseModel);
                        view.showUserCertify(pyUserCertifyBeanBaseModel, payUrl);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String errorMsg = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showError(errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The body is empty, so a reply routed here produces no message.
                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });

    }

}
