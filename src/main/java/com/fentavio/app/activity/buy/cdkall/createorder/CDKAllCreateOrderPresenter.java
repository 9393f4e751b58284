package com.fentavio.app.activity.buy.cdkall.createorder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the CDK order screen (cdkall.createorder): game detail, coupons, balance, pay tip,
 * the pay-type popup, order creation, the order result and the balance-payment KYC check. Every
 * request is bound to the activity's DESTROY event.
 */
public class CDKAllCreateOrderPresenter extends BasePresenter {

    private CDKAllCreateOrderView view;
    private ApiManager apiManager;
    private SteamApi pyApiClient;
    private Activity activity;
    private View anchor;
    private PopupDialog payTypePopup;

    public CDKAllCreateOrderPresenter(CDKAllCreateOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiManager = ApiManager.getInstance();
        pyApiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * The activity builds the pay-type popup; anchor is the view it is shown over.
     */
    public void attachView(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void getGameDetail(String gameId, String steamArea) {
        apiManager.getGameDetail(gameId, steamArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<GameDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> model) {
                        view.showGameDetail(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Usable coupons for this order type ("key"), price, currency and game.
     */
    public void queryPrice(String type, String price, String currency, String gameId, int page) {
        apiManager.getCouponList(price, type, currency, gameId, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyOrderCouponUseBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> model) {
                        view.showCouponCount(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    public void loadBalance() {
        apiManager.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BanlanceModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.showBalance(model);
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
     * The pay tip text shown under the pay type.
     */
    public void loadCouponCount() {
        apiManager.getOrderCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        view.showPayInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Shows the pay-type popup over the view given to attachView; the choice goes to
     * view.setPayType.
     */
    public void showPayTypeDialog() {
        if (activity == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (payTypePopup == null) {
            View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_pay_common_type, null);
            TextView title = popView.findViewById(R.id.title);
            title.setText("选择支付方式");
            RelativeLayout wxPayLayout = popView.findViewById(R.id.wxPayLayout);
            TextView alipay = popView.findViewById(R.id.alipay);
            alipay.setOnClickListener(v -> {
                view.setPayType("AA");
                payTypePopup.dismiss();
            });
            wxPayLayout.setOnClickListener(v -> {
                view.setPayType("wa");
                payTypePopup.dismiss();
            });
            popView.findViewById(R.id.cancel).setOnClickListener(v -> payTypePopup.dismiss());
            payTypePopup = new PopupDialog.Builder(activity).setContentView(popView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOutsideTouchable(false)
                    .setAnimationStyle(R.style.pop_animation)
                    .build();
        }
        payTypePopup.show(anchor, 0.5f);
    }

    /**
     * Balance payments need KYC: success is passed on only when the user is verified.
     */
    public void requestPayAuth() {
        pyApiClient.getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<UserCertifyBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<UserCertifyBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<UserCertifyBean> model) {
                        if (model.isSuccess() && (model.getResult() == null || !model.getResult().isKycDun())) {
                            model.setSuccess(false);
                        }
                        view.onBalancePayResult(model);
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

    public void createOrder(String saleId, String payType, String couponId, String useBalance, String steamArea) {
        apiManager.checkPayOrder(saleId, payType, couponId, useBalance, steamArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PayOrderCheckBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderCheckBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderCheckBean> model) {
                        view.onOrderChecked(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    public void checkOrderResult(String orderId, String steamArea) {
        apiManager.getOrderResult(orderId, steamArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyOrderResultBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderResultBean> model) {
                        view.onPayResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * The background Steam login answered "01": the buyer signs in to Steam again.
     */
    public void checkSteamLogin(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        view.goSteamLogin();
    }
}
