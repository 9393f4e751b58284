package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder;

import android.app.Activity;
import android.widget.LinearLayout;

import com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder.CreateOrderPresenter;
import com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder.OrderView;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * Fast balance order through the server: the requests and the pay type popup of the fast balance
 * order presenter (fastbalance.createorder.CreateOrderPresenter), reported to a FastBalanceView.
 */
public class FastBalancePresenter extends BasePresenter {

    private final CreateOrderPresenter requests;
    private Activity activity;
    private LinearLayout anchor;
    private String wxFlag;
    private String aliFlag;
    private String agFlag;
    private String agMax;
    private boolean payDialogBuilt = false;

    public FastBalancePresenter(final FastBalanceView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        requests = new CreateOrderPresenter(new OrderView() {
            @Override
            public void showOrder(BaseModel<PayOrderBean> bean) {
                view.onPayOrderLoaded(bean);
            }

            @Override
            public void showMessage(String message) {
                // The pay type popup reports its choice here ("AA" or "wa").
                view.onPayMethodChanged(message);
            }

            @Override
            public void showOrderWithType(BaseModel bean, String bId) {
                view.onBalanceAuthChecked(bean);
            }

            @Override
            public void showCoupons(BaseModel<PyOrderCouponUseBean> bean) {
                view.onCouponsLoaded(bean);
            }

            @Override
            public void showCurrencies(BaseModel<List<CurrencyBean>> bean) {
                view.onCurrencyLoaded(bean);
            }

            @Override
            public void showError(String message) {
                view.onPayError(message);
            }

            @Override
            public void showBalance(BanlanceModel bean) {
                view.onBalanceLoaded(bean);
            }

            @Override
            public void showPayUrl(BaseModel<String> bean) {
                view.onDiscountLoaded(bean);
            }

            @Override
            public void showPayTypes(BaseModel<PayTypeAllBean> bean) {
                if (bean.isSuccess() && bean.getResult() != null) {
                    wxFlag = bean.getResult().getWa();
                    aliFlag = bean.getResult().getAa();
                    agFlag = bean.getResult().getAg();
                    agMax = bean.getResult().getAgMax();
                    payDialogBuilt = false;
                }
            }
        }, provider);
    }

    public void loadBalance() {
        requests.loadBalance();
    }

    public void loadCoupons(String price, String tradeType, String area, String gameId, int page) {
        requests.loadCoupons(price, tradeType, area, gameId, page);
    }

    /** The payment notice text. */
    public void loadDiscountInfo() {
        requests.loadPayMethods();
    }

    public void loadCurrencies() {
        requests.loadCurrencies();
    }

    /** Whether the user may pay with the balance; the answer goes to onBalanceAuthChecked. */
    public void checkBalancePayAuth() {
        requests.loadOrderStatus(Config.EMPTY);
    }

    /** Creates the top-up order of the amount; useBalance is "useBalance" to pay with the balance. */
    public void createOrder(String type, int amount, String payType, String couponId, String area, String useBalance) {
        requests.createOrder(type, amount, couponId, area, payType, useBalance, Config.EMPTY);
    }

    /** The page's pay area: the pay type popup is shown over it; the pay channels are loaded for it. */
    public void showGuide(Activity activity, LinearLayout rootLayout) {
        this.activity = activity;
        this.anchor = rootLayout;
        requests.loadPayTypes("GRAND");
    }

    public void showPayTypeDialog() {
        if (activity == null || anchor == null) {
            return;
        }
        if (!payDialogBuilt) {
            requests.showPayDialog(activity, anchor, wxFlag, aliFlag, agFlag, agMax);
            payDialogBuilt = true;
        }
        requests.showPopup();
    }
}
