/*
 * Drives an order-creation screen. Each public load or request method sends one network call on an
 * io thread, switches to the main thread, and binds the subscription to the activity lifecycle so
 * it is disposed on DESTROY. It then hands the result or an error text to the CreateOrderView.
 * pollOrderStatus repeats one order query on a timer; it shares two volatile fields between the io
 * thread, which decides whether to repeat, and the main thread, which reads each answer.
 * showPayTypeDialog builds the popup that dimBackground later shows, and saveOrderRecord writes a
 * local database row synchronously and then posts an EventBus event.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.createorder;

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
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.PYOrderBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CreateOrderPresenter extends RxLifecycleBase {

    /**
     * Receives every result and error text; the network callbacks reach it on the main thread
     * because each chain observes on AndroidSchedulers.mainThread() before subscribing.
     */
    private CreateOrderView view;
    /**
     * Serves game detail, coupon orders, notice text, balance, payment and order status requests.
     */
    private ApiManager orderApi ;
    /**
     * Built for the second base URL in Config; serves user certification, pay types and the CDK
     * tech fee.
     */
    private SteamApi payApi;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Set by handlePollResult on the main thread and read by the repeat check on an io thread;
     * volatile makes each write visible there. Reset to false at the start of every
     * pollOrderStatus.
     */
    private volatile boolean pollingStopped;
    /**
     * Reset to 0 at the start of pollOrderStatus, so each poll counts its responses from 1.
     */
    private volatile int pollCount = 0;
    /**
     * Anchor for the pay-type popup, kept from the last showPayTypeDialog call; while it is null,
     * dimBackground does nothing.
     */
    private LinearLayout container;
    /**
     * Replaced on every showPayTypeDialog call, so the click handlers and dimBackground always act
     * on the most recently built popup.
     */
    private PopupDialog payTypeDialog;

    public CreateOrderPresenter(CreateOrderView view, LifecycleProvider<ActivityEvent> lifecycleSubject) {
        // Hands the lifecycle provider to RxLifecycleBase; each chain below gets it back through
        // getProvider() to bind to DESTROY.
        super(lifecycleSubject);
        this.view = view;
        this.orderApi = ApiManager.getInstance();
        this.payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * gameId and CNY go to the request unchanged. An answer in onNext goes to showGameDetail, a
     * transport failure shows the localized net_error string, and onNetNext shows the message
     * carried by the returned model.
     */
    public void loadGameDetail(String gameId, String CNY) {
        orderApi.getGameDetail(gameId, CNY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleGameDetail( (BaseModel) object);
                    }

                    public void handleGameDetail(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        CreateOrderPresenter.this.view.showGameDetail(gameDetailBeanBaseModel);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        CreateOrderPresenter.this.view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNetNext(BaseModel bm) {
                        CreateOrderPresenter.this.view.showError(bm.getMessage());
                    }
                });

    }

    /**
     * Requests one page of ten coupon orders sorted by createTime descending, with page forwarded
     * as given. The API takes pyId before gameId, the reverse of this method's parameter order.
     */
    public void loadCouponOrders(String gameId, String pyId, String statusNo, String date, int page){
        orderApi.getPyOrderCoupon(pyId, gameId, statusNo, date, page,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleCouponOrders( (BaseModel) object);
                    }

                    public void handleCouponOrders(@NonNull BaseModel<PyOrderCouponUseBean> pyOrderCouponUseBeanBaseModel) {
                        CreateOrderPresenter.this.view.showCouponOrders(pyOrderCouponUseBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        CreateOrderPresenter.this.view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNetNext(BaseModel bm) {
                        CreateOrderPresenter.this.view.showError(bm.getMessage());
                    }
                });
    }

    /**
     * Takes no parameters; the answer goes to showNotice, and failures follow the same two error
     * paths as loadGameDetail.
     */
    public void fetchNoticeText(){
        orderApi.getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleNotice( (BaseModel) object);
                    }

                    public void handleNotice(@NonNull BaseModel<String> stringList) {
                        CreateOrderPresenter.this.view.showNotice(stringList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        CreateOrderPresenter.this.view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNetNext(BaseModel bm) {
                        CreateOrderPresenter.this.view.showError(bm.getMessage());
                    }
                });
    }

    /**
     * Uses a plain DefaultObserver instead of BaseObserver, so the answer is cast straight to
     * BanlanceModel rather than a BaseModel wrapper, and there is no onNetNext path; only onError
     * reports a failure.
     */
    public void loadBalance() {
        orderApi.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleBalance( (BanlanceModel) object);
                    }

                    public void handleBalance(@NonNull BanlanceModel balance) {
                        CreateOrderPresenter.this.view.showBalance(balance);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        CreateOrderPresenter.this.view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Builds the pay-type popup without showing it; dimBackground shows it later, anchored on the
     * container stored here.
     */
    public void showPayTypeDialog(Activity mContext, LinearLayout container, String wxFlag, String aliFlag) {
        this.container = container;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pop_pay_common_type, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText("选择支付方式");
        RelativeLayout wxPayLayout = (RelativeLayout) contentView.findViewById(R.id.wxPayLayout);
        TextView alipay = (TextView) contentView.findViewById(R.id.alipay);

        // An empty flag on either side hides the wxPayLayout row and shows alipay, whatever the
        // other flag holds; for example, wxFlag "1" with aliFlag "" shows only alipay.
        if (TextUtils.isEmpty(wxFlag)||TextUtils.isEmpty(aliFlag)) {
            alipay.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
        } else {
            // With both flags present, each row is visible only for "S" or "1"; for example,
            // aliFlag "S" with wxFlag "0" shows alipay alone, and two other values hide both rows.
            if ("S".equals(aliFlag)||"1".equals(aliFlag)) {
                alipay.setVisibility(View.VISIBLE);
            } else {
                alipay.setVisibility(View.GONE);
            }

            if ("S".equals(wxFlag)||"1".equals(wxFlag)) {
                wxPayLayout.setVisibility(View.VISIBLE);
            } else {
                wxPayLayout.setVisibility(View.GONE);
            }
        }

        // Method references bind to this presenter, so each handler closes whatever payTypeDialog
        // holds at click time.
        alipay.setOnClickListener(this::onAlipayClicked);
        wxPayLayout.setOnClickListener(this::onWxPayClicked);
        contentView.findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);

        payTypeDialog = new PopupDialog
                .Builder(mContext)
                .setView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)
                .build();

        payTypeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payTypeDialog.dismiss();
            }
        });
    }

    /**
     * Shows a fixed toast and closes the popup; no payment request starts here, since
     * requestPayment is a separate call.
     */
    private void onAlipayClicked(View v) {
        view.showToast("AA");
        payTypeDialog.dismiss();
    }

    private void onWxPayClicked(View v) {
        view.showToast("HMwa");
        payTypeDialog.dismiss();
    }

    private void onCancelClicked(View v) {
        payTypeDialog.dismiss();
    }

    /**
     * Shows the popup anchored on container, passing 0.5 as the alpha, only when container is set
     * and attached to a window (non-null window token); otherwise, including before the first
     * showPayTypeDialog, nothing happens.
     */
    public void dimBackground() {
        if (container != null && container.getWindowToken() != null) {
            payTypeDialog.showWithAlpha(container, 0.5f);
        }
    }

    /**
     * isTransition is not sent to the server; it is passed unchanged to showUserCertify along with
     * the answer.
     */
    public void loadUserCertify(final String isTransition) {
        payApi.getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleUserCertify( (BaseModel) object);
                    }

                    public void handleUserCertify(@NonNull BaseModel<UserCertifyBean> userCertifyBean) {
                        // Lets BaseObserver run its own onNext handling on the model before the
                        // view receives it.
                        super.onNext(userCertifyBean);
                        CreateOrderPresenter.this.view.showUserCertify(userCertifyBean,isTransition);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        CreateOrderPresenter.this.view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {

                    }

                    @Override
                    public void onComplete() {}
                });
    }
    /**
     * A failed request reaches the empty onError, so the view gets no callback at all; only a
     * delivered answer reaches showPayTypes.
     */
    public void loadPayTypes(String shopId){

        payApi.getPayTypeAll(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handlePayTypes( (BaseModel) object);
                    }
                    public void handlePayTypes(@NonNull BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel) {
                        CreateOrderPresenter.this.view.showPayTypes(payTypeAllBeanBaseModel);
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(@NonNull Throwable e) {}
                });

    }

    /**
     * new BigDecimal(CNY) runs before the chain exists, so a null or non-numeric CNY throws here
     * to the caller instead of reaching onError; for example, "12.50" is sent as 12.50. The area
     * constant and the trailing "1" are the same on every call.
     */
    public void requestPayment(String orderId, String CHANNEL, String CNY, String CNH) {
        orderApi.getAliOrWxPay(orderId,new BigDecimal(CNY), CHANNEL, CNH, Constant.AREA_CHINA, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        // Unlike the other BaseObserver chains, the payload is cast directly to
                        // AliOrWxPayBean, not to a BaseModel.
                        handlePayInfo( (AliOrWxPayBean) object);
                    }

                    public void handlePayInfo(@NonNull AliOrWxPayBean wxPayBean) {
                        CreateOrderPresenter.this.view.showPayInfo(wxPayBean);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        CreateOrderPresenter.this.view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {
                        CreateOrderPresenter.this.view.showError(bm.getMessage());
                    }
                    @Override
                    public void onComplete() {}
                });
    }




    /**
     * Queries the order, then re-queries on a timer until a stop condition holds, and reports each
     * good answer with its position in this poll. A new call resets both shared fields, and any
     * earlier poll still running reads those same fields.
     */
    public void pollOrderStatus(final String orderId, final String isOrNot) {
        pollingStopped = false;
        pollCount = 0;
        orderApi.getBuyWantOrder(orderId, isOrNot)
                .subscribeOn(Schedulers.io())
                // 每 4 秒重新查询，直到停止轮询或超过次数
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> completeObservable) throws Exception {
                        // repeatWhen emits one item per completed query. Mapping it to a delayed
                        // item resubscribes to getBuyWantOrder after 4000 ms, while mapping it to
                        // an error ends the whole chain through onError.
                        return completeObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // Reads the counter as handlePollResult has left it: from 0 to 4
                                // another query follows, and at 5 or above, or once pollingStopped
                                // is true, the chain ends. For example, after the fifth answer
                                // raises pollCount to 5, the next check fails and no further query
                                // is made.
                                return !pollingStopped && pollCount <= 4 ?
                                        Observable.just(1).delay(4000, TimeUnit.MILLISECONDS) :
                                        Observable.error(new Throwable("停止轮询"));
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                // The stop signal waits for the last answer: it would otherwise overtake it and drop it.
                .observeOn(AndroidSchedulers.mainThread(), true)
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object object) {
                        handlePollResult((BaseModel<BuyWantOrder>) object);
                    }

                    public void handlePollResult(BaseModel<BuyWantOrder> orderBeanBaseModel){
                        // Counts every answer, good or bad, before any check, so the first answer
                        // is reported as 1.
                        pollCount++;
                        if (orderBeanBaseModel.isSuccess() && orderBeanBaseModel.getResult()!=null) {
                            String status = orderBeanBaseModel.getResult().getTxStatus();
                            // 状态为 "03" 或 "01" 时停止轮询
                            if ("03".equals(status) || "01".equals(status)) {
                                // Takes effect only at the next repeat check; the answer carrying
                                // this status is still passed to showOrderStatus below.
                                pollingStopped = true;
                            }
                            CreateOrderPresenter.this.view.showOrderStatus(orderBeanBaseModel,pollCount);
                        }else {
                            // A failed or empty answer stops polling; the view gets the fixed
                            // timeout text and no showOrderStatus call for this answer.
                            pollingStopped=true;
                            CreateOrderPresenter.this.view.showError("网络请求超时");
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        // The stop error created in the repeat check is recognised by its message
                        // and ends the poll silently; any other error shows the timeout text.
                        if ("停止轮询".equals(t.getMessage())) {
                            return;
                        }
                        CreateOrderPresenter.this.view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {
                        CreateOrderPresenter.this.view.showError(bm.getMessage());
                    }

                    @Override
                    public void onComplete() {}
                });
    }


    /**
     * Same pattern as loadPayTypes: errors are swallowed, and only a delivered answer reaches
     * showCdkTechFee.
     */
    public void loadCdkTechFee(String gameId, String CNY) {
        payApi.getCdkTechFee(gameId,CNY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull  Object object) {
                        handleTechFee( (BaseModel) object);
                    }

                    public void handleTechFee(@NonNull  BaseModel<CdkTechFeeBean> o) {
                        CreateOrderPresenter.this.view.showCdkTechFee(o);
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(@NonNull  Throwable e) {}
                });

    }

    /**
     * Looks up local rows for the current user id and orderType; the first match is updated,
     * otherwise a new row is inserted. Runs synchronously on the calling thread.
     */
    public void saveOrderRecord(String orderType, String gameId, String result, String txModel) {

        String currentUserId = Config.getUserId();
        List<PYOrderBean> pyOrderBeans = DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder().queryWhere(
                PYOrderBeanDao.Properties.PyId.eq(currentUserId),
                PYOrderBeanDao.Properties.PyOrderType.eq(orderType)
        );

        // When several rows match, only the first is rewritten and the rest stay as they were;
        // PyId and PyOrderType are left alone because they already equal the query values.
        if (pyOrderBeans.size() > 0) {
            PYOrderBean pyOrderBean = pyOrderBeans.get(0);
            pyOrderBean.setPyOrderId(result);
            pyOrderBean.setPyOrderStatus(txModel);
            // Both branches reset ClickStatus to "0" and store the current time in milliseconds,
            // as text, in FlagTwo.
            pyOrderBean.setClickStatus("0");
            pyOrderBean.setGameId(gameId);
            pyOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().update(pyOrderBean);
        } else {
            PYOrderBean pyOrderBean = new PYOrderBean();
            pyOrderBean.setPyId(currentUserId);
            pyOrderBean.setPyOrderId(result);
            pyOrderBean.setPyOrderType(orderType);
            pyOrderBean.setPyOrderStatus(txModel);
            pyOrderBean.setClickStatus("0");
            pyOrderBean.setGameId(gameId);
            pyOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().insert(pyOrderBean);
        }
        // Posted after either branch has written its row, so subscribers to this event see the
        // saved record.
        EventBus.getDefault().post(new MessageEvent("USER_COUPON_NUM"));
    }
}
