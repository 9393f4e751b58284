/*
 * Drives an order-creation screen: each load or create method sends one request on the io
 * scheduler, delivers the result on the Android main thread and stops listening once the activity
 * reaches DESTROY. Successful responses go to the matching OrderView callback, errors become the
 * generic net_error text through showError, and the onNetNext overrides that have a body forward
 * the model's own message to showError. Requests use two clients: the ApiManager singleton, and a
 * SteamApi built for Config.PY_API_URL_TWO that only loadPayTypes uses. The pay-method popup is
 * separate: showPayDialog must run first, because it builds the popup and stores the anchor layout
 * that showPopup needs.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CreateOrderPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    /**
     * Anchor layout for the popup. It is set by showPayDialog and is null until then, which makes
     * showPopup do nothing.
     */
    private LinearLayout container;
    /**
     * Rebuilt by every showPayDialog call and assigned in the same call as container. The
     * container check in showPopup therefore also keeps this field from being used before it
     * exists.
     */
    private PopupDialog popup;
    private OrderView view;
    private ApiManager api;
    private SteamApi payApi;
    /**
     * Defaults to other. createOrder declares its own payType parameter, which shadows this field
     * inside that method.
     */
    String payType = "other";


    /**
     * Keeps the view and the lifecycle provider whose DESTROY event ends every subscription
     * started here. Both API clients are fetched once and reused by every request.
     */
    public CreateOrderPresenter(OrderView view, LifecycleProvider<ActivityEvent> lifeCycleProvider) {
        super(lifeCycleProvider);
        this.view = view;
        this.api = ApiManager.getInstance();
        payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    /**
     * Takes couponCode before payType, but passes them to getPayOrderFull with payType first. It
     * also inserts the fixed version string v3 ahead of remark. Keep this mapping in mind when
     * adding or reordering arguments.
     */
    public void createOrder(String productId, int quantity, String couponCode, String area, String payType, String returnUrl, String remark) {
        api.getPayOrderFull(productId, quantity, payType, couponCode, area, returnUrl, "v3", remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> bean) {
                        view.showOrder(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error reaching onError is shown as the localized net_error string,
                        // and the throwable's own message is discarded.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The BaseObserver hook. This override shows the model's own message rather
                    // than the generic net_error text.
                    @Override
                    public void onNetNext(BaseModel bean) {
                        view.showError(bean.getMessage());
                    }
                });
    }


    /**
     * Requests getStringList and passes its single BaseModel<String> unchanged to showPayUrl.
     * Nothing is parsed here.
     */
    public void loadPayMethods() {
        api.getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> bean) {
                        view.showPayUrl(bean);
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
     * Requests one page of coupons for the given price, trade type, area and game. The page size
     * is fixed at 10 and results are sorted by createTime descending, so page 1 holds the 10 most
     * recently created coupons and page 2 the next 10.
     */
    public void loadCoupons(String price, String tradeType, String area, String gameId, int page) {
        api.getPyOrderCoupon(price, tradeType, area, gameId, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> bean) {
                        view.showCoupons(bean);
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
     * Uses a plain DefaultObserver instead of BaseObserver, so there is no onNetNext hook. Every
     * emitted BanlanceModel goes straight to showBalance whatever it contains, and only errors
     * reach showError.
     */
    public void loadBalance() {
        api.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel bean) {
                        view.showBalance(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadCurrencies() {
        api.getCurrencyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<List<CurrencyBean>>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<List<CurrencyBean>> bean) {
                        view.showCurrencies(bean);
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
     * Only builds the popup; showPopup displays it. If either status is empty, only the Alipay row
     * shows. Otherwise each row shows only when its status is S or 1. For example, wechat 1 with
     * alipay 0 shows only WeChat, and both 0 show neither row.
     */
    public void showPayDialog(Activity context, LinearLayout layout, String wechatStatus, String alipayStatus, String none, String balance) {
        this.container = layout;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_photo_gallery, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(Presenter -> onCancelClick(Presenter));
        TextView title = contentView.findViewById(R.id.title);
        title.setText("选择支付方式");

        // R.id.photo becomes the WeChat row and R.id.gallery the Alipay row.
        TextView gifts = contentView.findViewById(R.id.photo);
        TextView ads = contentView.findViewById(R.id.gallery);

        // With a status missing, the code falls back to Alipay alone. The WeChat text is still
        // set, but its row stays hidden.
        if (TextUtils.isEmpty(wechatStatus) || TextUtils.isEmpty(alipayStatus)) {
            ads.setVisibility(View.VISIBLE);
            gifts.setVisibility(View.GONE);
            ads.setText("支付宝");
            gifts.setText("微信");
        } else {
            // Each channel is judged on its own, and S and 1 are the only values that enable it.
            if ("S".equals(alipayStatus) || "1".equals(alipayStatus)) {
                ads.setVisibility(View.VISIBLE);
                ads.setText("支付宝");
            } else {
                ads.setVisibility(View.GONE);
            }
            if ("S".equals(wechatStatus) || "1".equals(wechatStatus)) {
                gifts.setVisibility(View.VISIBLE);
                gifts.setText("微信");
            } else {
                gifts.setVisibility(View.GONE);
            }
        }

        // Listeners are attached even to hidden rows. A GONE view receives no taps, so only the
        // visible rows react.
        ads.setOnClickListener(Presenter -> onAlipayClick(Presenter));
        gifts.setOnClickListener(Presenter -> onWechatClick(Presenter));


        // Full width, content height and not focusable. Each call creates a new popup and
        // overwrites the field.
        popup = new PopupDialog.Builder(context)
                .setView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(false)
                .setAnimationStyle(R.style.pop_animation).build();

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }

    private void onCancelClick(View Presenter) {
        popup.dismiss();
    }

    /**
     * Reports the choice to the view as the exact string AA; the WeChat handler below sends wa.
     * The view has to compare against these literal codes.
     */
    private void onAlipayClick(View Presenter) {
        view.showMessage("AA");
        popup.dismiss();
    }

    private void onWechatClick(View Presenter) {
        view.showMessage("wa");
        popup.dismiss();
    }

    /**
     * Shows the popup only when showPayDialog has stored a container that is attached to a window,
     * meaning its window token is non-null. Before that, or after the layout detaches, the call
     * silently does nothing. The 0.5f is passed through to PopupDialog.show as is.
     */
    public void showPopup() {
        if (container != null && container.getWindowToken() != null) {
            popup.show(container, 0.5f);
        }
    }

    /**
     * The bid is not part of the request, since getBaseModelEmpty takes no arguments. bid is only
     * handed back to showOrderWithType together with the response.
     */
    public void loadOrderStatus(String bid) {
        api.getBaseModelEmpty()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel bean) {
                        // BaseObserver's own onNext runs first, then the view gets the result.
                        // None of the other onNext overrides in this class make that super call.
                        super.onNext(bean);
                        view.showOrderWithType(bean, bid);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Left empty, so anything BaseObserver routes here is dropped without telling
                    // the view.
                    @Override
                    public void onNetNext(BaseModel bean) {

                    }
                });
    }

    /**
     * A network error is reported through showError with the generic net_error text.
     */
    public void loadPayTypes(String customerId) {
        // The only request made through the SteamApi client. Like loadBalance it uses
        // DefaultObserver, so every emitted model reaches showPayTypes with no success check here.
        payApi.getPayTypeAll(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> bean) {
                        view.showPayTypes(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
