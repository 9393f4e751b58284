package com.fentavio.app.activity.buy.cdkey.precreateorder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.fentavio.app.activity.buy.cdkpre.precreateorder.PreCreateOrderPresenter;
import com.fentavio.app.activity.buy.cdkpre.precreateorder.PreCreateOrderView;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkPrePayOrderBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * CDK pre-order screen of this version: the requests and the pay type popup of the pre-order
 * presenter (PreCreateOrderPresenter), reported to a CDKPreCreateOrderView, plus the trading guide
 * shown in the page.
 */
public class CDKPreCreateOrderPresenter extends BasePresenter {

    private final CDKPreCreateOrderView view;
    private final PreCreateOrderPresenter requests;
    private Activity activity;
    private LinearLayout anchor;
    private String wxFlag;
    private String aliFlag;
    private boolean payTypeDialogBuilt = false;

    public CDKPreCreateOrderPresenter(final CDKPreCreateOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        if (view instanceof Activity) {
            activity = (Activity) view;
        }
        requests = new PreCreateOrderPresenter(new PreCreateOrderView() {
            @Override
            public void showCoupons(BaseModel<PyOrderCouponUseBean> model) {
                view.onCouponsLoaded(model);
            }

            @Override
            public void showPayConfig(BaseModel<String> model) {
                view.onNoticeLoaded(model);
            }

            @Override
            public void showBalance(BanlanceModel model) {
                view.onBalanceLoaded(model);
            }

            @Override
            public void showError(String error) {
                view.onError(error);
            }

            @Override
            public void selectPayType(String payType) {
                // The popup reports WeChat as "HMwa"; this screen knows it as "wa".
                view.onPayTypeChanged("AA".equals(payType) ? "AA" : "wa");
            }

            @Override
            public void showOrderCheck(BaseModel<PayOrderCheckBean> model) {
                view.onPayOrderChecked(model);
            }

            @Override
            public void showPayTypes(BaseModel<PayTypeAllBean> model) {
                if (model.isSuccess() && model.getResult() != null) {
                    wxFlag = model.getResult().getHmwa();
                    aliFlag = model.getResult().getAa();
                }
            }

            @Override
            public void showPrePayOrder(BaseModel<CdkPrePayOrderBean> model) {
            }

            @Override
            public void showUserCertify(BaseModel<UserCertifyBean> model, String payType) {
                boolean certified = model.isSuccess() && model.getResult() != null && model.getResult().isKycDun();
                model.setSuccess(certified);
                view.onPwdAuthChecked(model);
            }
        }, provider);
    }

    public void loadCoupons(String orderType, String price, String area, String gameId, int page) {
        requests.loadCoupons(orderType, price, area, gameId, page);
    }

    public void loadBalance() {
        requests.loadBalance();
    }

    /** The payment notice text, and the pay channels of pre-orders for the pay type popup. */
    public void loadNotice() {
        requests.loadPayConfig();
        requests.loadPayTypes("PRK");
    }

    /** Shows the pay type popup over the page's guide area. */
    public void choosePayType() {
        if (activity == null || anchor == null) {
            return;
        }
        if (!payTypeDialogBuilt) {
            requests.showPayTypeDialog(activity, anchor, wxFlag, aliFlag);
            payTypeDialogBuilt = true;
        }
        requests.showPopup();
    }

    /** Whether the user may pay with the balance; the answer goes to onPwdAuthChecked. */
    public void checkPayPassword() {
        requests.loadUserCertify("");
    }

    public void createOrder(String saleId, String payType, String couponId, String useBalance) {
        requests.checkOrder(saleId, payType, couponId, useBalance);
    }

    /**
     * The trading guide of pre-orders (the "CDKPREORDER" notice, HTML) in a web view in the
     * container.
     */
    public void showGuide(final Activity activity, final LinearLayout container) {
        this.activity = activity;
        this.anchor = container;
        if (container == null) {
            return;
        }
        ApiManager.getInstance().getTipInfo("CDKPREORDER").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<TipInfoNetModel>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> model) {
                        if (activity.isFinishing() || !model.isSuccess() || model.getResult() == null
                                || TextUtils.isEmpty(model.getResult().getContext())) {
                            return;
                        }
                        WebView webView = new WebView(activity);
                        webView.loadDataWithBaseURL(null, model.getResult().getContext(), "text/html", "utf-8", null);
                        container.removeAllViews();
                        container.addView(webView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }
}
