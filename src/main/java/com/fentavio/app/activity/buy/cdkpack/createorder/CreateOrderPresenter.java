/*
 * Backs the screen that creates and pays a CDK pack order. Each load or submit method sends one
 * request on an io thread, delivers the response on the main thread, drops it once the activity
 * reaches DESTROY, and forwards it to one CreateOrderView callback. loadPayTypes, loadCheckResult
 * and loadBalance use a plain DefaultObserver; the others use BaseObserver with an onNetNext
 * override. The pay-method popup is built by showPayTypeDialog, shown later by dimParent, and
 * reports the chosen method through showMessage. setAliMPayVisible and that dialog share the
 * aliMPayVisible flag and the aliMPayText view.
 */
package com.fentavio.app.activity.buy.cdkpack.createorder;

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
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.cdk.CdkPackPayOrderBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CreateOrderPresenter extends RxLifecycleBase {
    private CreateOrderView view;
    private SteamApi apiService;
    /**
     * Anchor for the popup, stored by showPayTypeDialog. While it is null, dimParent does nothing.
     */
    private LinearLayout payTypeContainer;
    /**
     * Built in the same showPayTypeDialog call that stores payTypeContainer, so dimParent's
     * container check also means this popup exists. Each call replaces it with a new one.
     */
    private PopupDialog payTypePopup;
    private ApiManager orderRepository;
    /**
     * Kept after the dialog is built so setAliMPayVisible can toggle the button later. It is null
     * until showPayTypeDialog runs.
     */
    private TextView aliMPayText;
    /**
     * Local switch for the aliM option. The option shows only when this is true and the aliM value
     * passed to showPayTypeDialog is "S" or "1".
     */
    private boolean aliMPayVisible = false;

    public CreateOrderPresenter(CreateOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        orderRepository = ApiManager.getInstance();
    }

    /**
     * Any transport failure shows a fixed timeout text whatever its cause. A model passed to
     * onNetNext shows the server's own message.
     */
    public void loadPackInfo(String packId) {
        apiService.getCdkPackInfoById(packId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handlePackInfo((BaseModel<CdkPackInfoBean>) object);
                    }

                    public void handlePackInfo(@NonNull BaseModel<CdkPackInfoBean> packInfo) {
                        view.showPackInfo(packInfo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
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
     * Failures reach no view method here: onError is empty and DefaultObserver has no onNetNext,
     * so the view only hears about successful responses.
     */
    public void loadPayTypes(String id) {
        apiService.getPayTypeAll(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object object) {
                        handlePayTypes((BaseModel<PayTypeAllBean>) object);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    public void handlePayTypes(BaseModel<PayTypeAllBean> payTypes) {
                        view.showPayTypes(payTypes);
                    }
                });
    }

    /**
     * Builds the pay-method popup but does not show it; dimParent shows it. Each of hmzf, alipay
     * and aliM enables its option when it equals "S" or "1". Example: hmzf "S", alipay "0" and
     * aliM "1", with aliMPayVisible false, leave only the hmzf option (wxPayLayout) visible.
     */
    public void showPayTypeDialog(Activity activity, LinearLayout payTypeContainer, String hmzf, String alipay, String aliM, String pay) {
        this.payTypeContainer = payTypeContainer;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_pay_common_type, null);
        TextView title = dialogView.findViewById(R.id.title);
        title.setText("选择支付方式");
        RelativeLayout wxPayRar = dialogView.findViewById(R.id.wxPayLayout);
        TextView alipay2 = dialogView.findViewById(R.id.alipay);
        aliMPayText = dialogView.findViewById(R.id.aliMPay);
        // If any of the three values is null or empty, only the alipay option is offered, whatever
        // the other two say.
        if (TextUtils.isEmpty(hmzf) || TextUtils.isEmpty(alipay) || TextUtils.isEmpty(aliM)) {
            alipay2.setVisibility(View.VISIBLE);
            wxPayRar.setVisibility(View.GONE);
            aliMPayText.setVisibility(View.GONE);
        } else {
            if ("S".equals(alipay) || "1".equals(alipay)) {
                alipay2.setVisibility(View.VISIBLE);
            } else {
                alipay2.setVisibility(View.GONE);
            }
            if ("S".equals(hmzf) || "1".equals(hmzf)) {
                wxPayRar.setVisibility(View.VISIBLE);
            } else {
                wxPayRar.setVisibility(View.GONE);
            }
            // This option needs both the server value and the aliMPayVisible switch. A later
            // setAliMPayVisible call changes its visibility directly.
            if (("S".equals(aliM) || "1".equals(aliM))) {
                if (aliMPayVisible) {
                    aliMPayText.setVisibility(View.VISIBLE);
                    aliMPayText.setText("支付宝免密支付");
                } else {
                    aliMPayText.setVisibility(View.GONE);
                }
            } else {
                aliMPayText.setVisibility(View.GONE);
            }
        }

        alipay2.setOnClickListener(this::onAlipayClick);
        wxPayRar.setOnClickListener(this::onWxPayClick);
        aliMPayText.setOnClickListener(this::onAliMPayClick);
        dialogView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        // -1 and -2 are the LayoutParams values MATCH_PARENT for the width and WRAP_CONTENT for
        // the height.
        payTypePopup = (new PopupDialog.Builder(activity)).setView(dialogView).setSize(-1, -2).setOutsideTouchable(false).setAnimationStyle(R.style.pop_animation).build();
        payTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payTypePopup.dismiss();
            }
        });
    }

    /**
     * Each option reports a fixed code string through showMessage and then closes the popup. That
     * code is the only signal of which method was picked.
     */
    private void onAlipayClick(View view) {
        this.view.showMessage("AA");
        payTypePopup.dismiss();
    }

    private void onWxPayClick(View view) {
        this.view.showMessage("HMwa");
        payTypePopup.dismiss();
    }

    private void onAliMPayClick(View view) {
        this.view.showMessage("AG");
        payTypePopup.dismiss();
    }

    /**
     * Closes the popup without telling the view, so no method is chosen.
     */
    private void onCancelClick(View view) {
        payTypePopup.dismiss();
    }

    /**
     * Shows the popup anchored to the stored container, but only when showPayTypeDialog has run
     * and the container is attached to a window (its window token is non-null). Otherwise it
     * silently does nothing.
     */
    public void dimParent() {
        if (payTypeContainer != null && payTypeContainer.getWindowToken() != null) {
            payTypePopup.show(payTypeContainer, 0.5F);
        }
    }

    /**
     * Requests one page of coupons for the pack and price, ten per page, newest createTime first;
     * pageNum selects the page. The repository takes price before packId, so the argument order
     * differs from this method's.
     */
    public void loadCoupons(String packId, String price, String type, String plen, int pageNum) {
        int pageSize = 10;
        String sortField = "createTime";
        String sortOrder = "desc";
        orderRepository.getPyOrderCoupon(price, packId, type, plen, pageNum, pageSize, sortField, sortOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleCoupons((BaseModel<PyOrderCouponUseBean>) object);
                    }

                    public void handleCoupons(@NonNull BaseModel<PyOrderCouponUseBean> pyOrderCouponUseBeanBaseModel) {
                        view.showCoupons(pyOrderCouponUseBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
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
     * The response is read as a BaseModel<String> and passed unchanged to showOrderNo.
     */
    public void loadOrderNo() {
        orderRepository
                .getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleOrderNo((BaseModel<String>) object);
                    }

                    public void handleOrderNo(@NonNull BaseModel<String> orderNo) {
                        view.showOrderNo(orderNo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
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
     * payRealPrice is not sent to the server. It is handed back unchanged to showCheckResult as
     * that method's flag argument.
     */
    public void loadCheckResult(String orderNo, String payRealPrice) {
        apiService.checkOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleCheckResult((BaseModel<Object>) object);
                    }

                    public void handleCheckResult(@NonNull BaseModel<Object> result) {
                        view.showCheckResult(result, payRealPrice);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Error code 749 means the session has expired
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.onSessionExpired();
                        } else {
                            // Reached for every other error, including one whose message is null.
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The balance arrives as a bare BanlanceModel rather than a BaseModel wrapper. With
     * DefaultObserver, every failure maps to the generic network error.
     */
    public void loadBalance() {
        orderRepository.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleBalance((BanlanceModel) object);
                    }

                    public void handleBalance(@NonNull BanlanceModel result) {
                        view.showBalance(result);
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

    /**
     * Submits payment for the order with the trade password, steamId and chosen payType. The
     * response goes to showPayOrderCheck.
     */
    public void checkPayOrder(String orderNo, String payRealPrice, String tradePassword, String steamId, String payType) {
        apiService.cdkPackPayOrder(orderNo, payRealPrice, tradePassword, steamId, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handlePayOrderCheck((BaseModel<PayOrderCheckBean>) object);
                    }

                    public void handlePayOrderCheck(@NonNull BaseModel<PayOrderCheckBean> payOrderCheckBeanBaseModel) {
                        // Runs BaseObserver's own onNext on the model before the view sees it.
                        super.onNext(payOrderCheckBeanBaseModel);
                        view.showPayOrderCheck(payOrderCheckBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Left empty, unlike in loadPackInfo, loadCoupons and loadOrderNo, so nothing
                    // is shown for a model delivered here.
                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    /**
     * Fetches the pay-order details for the order number. It follows the same pattern as
     * checkPayOrder: BaseObserver's onNext runs first, and onNetNext is empty.
     */
    public void loadPayOrder(String orderNo) {
        apiService.getCdkPackPayOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handlePayOrder((BaseModel<CdkPackPayOrderBean>) object);
                    }

                    public void handlePayOrder(@NonNull BaseModel<CdkPackPayOrderBean> payOrderModel) {
                        super.onNext(payOrderModel);
                        view.showPayOrder(payOrderModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }
                });
    }

    /**
     * Can run before or after the dialog exists. The flag is stored for the next showPayTypeDialog
     * call, and an already built button is shown or hidden at once without re-checking the aliM
     * value it was built with.
     */
    public void setAliMPayVisible(boolean flag) {
        aliMPayVisible = flag;
        LogUtil.getInstance().e("是否隐藏免密支付:" + (flag ? "显示" : "隐藏"));
        if (aliMPayText == null) return;
        if (flag) {
            aliMPayText.setVisibility(View.VISIBLE);
        } else {
            aliMPayText.setVisibility(View.GONE);
        }
    }
}
