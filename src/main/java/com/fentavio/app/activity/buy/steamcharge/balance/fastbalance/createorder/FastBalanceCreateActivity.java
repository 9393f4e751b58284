/*
 * Runs the order screen for a quick balance top-up. It reads the type, discount, price and area
 * from the launching intent and has the presenter load the stored balance, coupons, discount text
 * and currency rates. From those results it works out what the user still has to pay: the area
 * total, minus any coupon, minus the stored balance when its checkbox is ticked. On confirm it
 * asks the presenter to create an order and then pays with WeChat or Alipay. A paid or zero-amount
 * order moves on to the login screen with the order id. The fields totalPrice, payAmount,
 * couponPrice and balanceChecked are shared by every callback that recomputes the amount, and the
 * callbacks can arrive in any order.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alipay.sdk.app.PayTask;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.login.FastBalanceLoginActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.fentavio.app.widget.listener.SingleClickListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the FastBalanceView for FastBalancePresenter. The presenter answers each request through
 * one of the on... callbacks below, and each callback updates the fields and the text views.
 */
public class FastBalanceCreateActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FastBalanceView {
    private TextView payAmountText;
    private TextView pyBalanceText;
    private TextView discountText;
    private FastBalancePresenter presenter;
    private String orderId;
    private String type;
    private String discount;
    private String price;
    /**
     * Decimal string holding the full price before any coupon or balance is taken off. It starts
     * as the intent's price and is replaced by the area total once the currency rates load.
     */
    private String totalPrice = "0";
    /**
     * Decimal string holding what is left to pay after the coupon and, if ticked, the balance.
     * Every branch that subtracts clamps it at "0". It is shown on screen and checked against
     * limitAmount before ordering.
     */
    private String payAmount = "0";
    private TextView couponText;
    private TextView areaNameText;
    private TextView areaPriceText;
    private String area;
    /**
     * Yuan price per unit of each foreign area's currency, taken from onCurrencyLoaded. Each stays
     * zero until that response arrives.
     */
    private BigDecimal arsPrice = BigDecimal.ZERO;
    private BigDecimal tlPrice = BigDecimal.ZERO;
    /**
     * Rate of the current area, kept so onClick can rebuild the same area total for the coupon
     * picker.
     */
    private BigDecimal selectedPrice = BigDecimal.ZERO;
    /**
     * Number of usable coupons as a string. While it is "0", a tap on the coupon row does nothing.
     */
    private String couponCount = "0";
    public ActivityResultLauncher<Intent> couponLauncher;
    private String couponPrice = "0";
    private String payType;
    /**
     * Face value of the top-up in the area's own currency, set per area in initData. It is passed
     * to createOrder and acts as the upper bound for payAmount in onPayClick.
     */
    private int limitAmount;
    private String couponId;
    private boolean balanceChecked;
    /**
     * Current payment method. "wa" takes the WeChat path everywhere, and any other value takes the
     * Alipay path.
     */
    private String payMethod = "AA";
    private TextView payTypeText;
    private ImageView payIcon;
    /**
     * Message codes for PayHandler: statusIdle carries an Alipay result map, and statusDone
     * reports a WeChat success event.
     */
    private final int statusIdle = 0;
    private final int statusDone = 2;
    private LinearLayout rootLayout;
    private CustomDialog confirmDialog;
    private CustomDialog kycDialog;
    private PayHandler payHandler;
    private IWXAPI wxApi;

    private void closeConfirmDialog(View v) {
        confirmDialog.dismiss();
    }

    /**
     * Applies a coupon returned by CouponCenterActivity and recomputes payAmount with the same
     * rules as onCheckedChanged. For example, with total 27, coupon 5 and balance 10 ticked, 10 +
     * 5 < 27, so 27 − 10 − 5 = 12.00. With a balance of 25, 25 + 5 ≥ 27, so payAmount is 0.
     */
    private void onCouponResult(ActivityResult result) {
        if (result.getData() == null) {
            return;
        }
        couponId = result.getData().getStringExtra("codeId");
        couponPrice = result.getData().getStringExtra("codePrice");
        couponText.setText(String.format(getResources().getString(R.string.pay_money_low), couponPrice));
        // An empty or non-positive stored balance means only the coupon counts, whether or not the
        // box is ticked.
        if (TextUtils.isEmpty(Config.getPYBalance()) || new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) <= 0) {
            payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
            if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                payAmount = "0";
            }
        } else {
            if (balanceChecked) {
                // The balance covers everything when it alone exceeds the total or when balance
                // plus coupon reaches it. Otherwise the difference is always positive, so no clamp
                // is needed.
                if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalPrice)) > 0 || new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(totalPrice)) >= 0) {
                    payAmount = BigDecimal.ZERO.toString();
                } else {
                    payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                }
            } else {
                payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    payAmount = "0";
                }
            }
        }
        payAmountText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    /**
     * Builds a WeChat PayReq from the fields of the server order and hands it to the WeChat app
     * through wxApi. Any exception is only printed, so the user gets no message. The result comes
     * back later as a MessageEvent handled in onEventMainThread.
     */
    private void startWxPay(
            String prepayId,
            String noncestr,
            String time,
            String partnerId,
            String sign,
            String appId) {
        PayReq payReq = new PayReq();
        payReq.appId = appId;

        try {
            payReq.partnerId = partnerId;
            payReq.prepayId = prepayId;
            payReq.nonceStr = noncestr;
            payReq.timeStamp = time;
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = sign;
            wxApi.sendReq(payReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_balance_create_order);
        // The views must be bound first, because initData writes to areaNameText, payAmountText
        // and the other views right away.
        bindViews();
        initData();
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.root);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(androidx.work.R.id.info).setOnClickListener(this);
        payAmountText = findViewById(R.id.payMoney);
        discountText = findViewById(R.id.discount);
        pyBalanceText = findViewById(R.id.pyBalance);
        couponText = findViewById(R.id.coupon);
        CheckBox checkBox = findViewById(com.chad.library.R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        findViewById(R.id.couponLayout).setOnClickListener(this);
        payTypeText = findViewById(R.id.payTypeText);
        payIcon = findViewById(R.id.payTypeIcon);
        findViewById(R.id.payTypeLayout).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
        areaNameText = findViewById(R.id.areaName);
        areaPriceText = findViewById(R.id.areaPrice);
    }

    /**
     * Runs when the confirm dialog's pay button is tapped. It ignores fast repeat taps, refuses
     * amounts above limitAmount (the toast says the pay amount exceeds the limit), and turns a
     * missing coupon into Config.EMPTY. Then it either creates the order or first settles the
     * balance-payment authorisation.
     */
    private void onPayClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (new BigDecimal(payAmount).compareTo(new BigDecimal(limitAmount)) > 0) {
            toastShow("支付金额大于限定金额");
            return;
        }
        if (couponId == null) {
            couponId = Config.EMPTY;
        }
        // Maps payMethod to the server's pay type, so anything other than "AA" is sent as "wa".
        payType = "AA".equals(payMethod) ? "AA" : "wa";
        if (balanceChecked) {
            // No cached authorisation state yet, so the server is asked. onBalanceAuthChecked
            // caches the answer and then creates the order or shows the KYC dialog.
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                presenter.checkBalancePayAuth();
            } else if ("11".equals(Config.getPyBalancePayWithAuth())) {
                showLoading();
                presenter.createOrder(type, limitAmount, payType, couponId, area, "useBalance");
            } else {
                // Any cached value other than "11" blocks balance use and points the user to KYC
                // instead.
                showKycDialog();
            }
        } else {
            showLoading();
            presenter.createOrder(type, limitAmount, payType, couponId, area, Config.EMPTY);
        }
        // Reached on every path past the two early returns, so the dialog also closes while the
        // auth check is still pending.
        confirmDialog.dismiss();
    }

    /**
     * Sets up the presenter, EventBus, pay handler and WeChat API, reads the intent extras, and
     * starts four independent presenter loads. Their callbacks can arrive in any order and each
     * one refreshes part of the screen.
     */
    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        payHandler = new PayHandler(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
            discount = getIntent().getExtras().getString("discount");
            price = getIntent().getExtras().getString("price");
            area = getIntent().getExtras().getString("area");
        }
        // Chooses the label, the shown face value and limitAmount for the area code. A "ru" area
        // sets no face value or limit here.
        if ("cn".equals(area)) {
            areaNameText.setText("国区");
            areaPriceText.setText(Config.MONEY + " 30");
            limitAmount = 30;
        } else if ("ars".equals(area)) {
            areaNameText.setText("阿根廷区");
            areaPriceText.setText("ARS$ 1000");
            limitAmount = 1000;
        } else if ("ru".equals(area)) {
            areaNameText.setText("俄罗斯区");
            areaPriceText.setText("");
        } else if ("tl".equals(area)) {
            areaNameText.setText("土耳其区");
            areaPriceText.setText(Config.TLMONEY + " 100");
            limitAmount = 100;
        }
        payAmountText.setText(String.format(getResources().getString(R.string.pay_money), "0"));
        // Until onCurrencyLoaded replaces it, the total is the price passed in by the caller.
        totalPrice = price;
        payAmount = totalPrice;
        // Only onBalanceLoaded hides this indicator among the four loads started here.
        showLoading();
        presenter.loadBalance();
        // Asks for coupons of trade type "card", the same trade type later passed to
        // CouponCenterActivity.
        presenter.loadCoupons("10000", "card", "", "", 1);
        presenter.loadDiscountInfo();
        presenter.loadCurrencies();
        // Registered during onCreate because AndroidX requires result launchers to be registered
        // before the activity is started. The callback ignores cancelled or empty results.
        couponLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getData() == null || result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                onCouponResult(result);
            }
        });
        // Posting to the main looper runs loadGuide after onCreate has returned, instead of during
        // it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadGuide();
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result is
     * sent back to the main thread through payHandler.
     */
    private void startAlipayThread(final String form) {
        Runnable payRunnable = () -> payWithAlipay(form);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void loadGuide() {
        presenter.showGuide(this, rootLayout);
    }


    /**
     * Runs on the worker thread. It sends the raw result map to PayHandler under statusIdle, and
     * PayHandler decides between success and failure.
     */
    private void payWithAlipay(String payInfo) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(payInfo, true);
        Message msg = new Message();
        msg.what = statusIdle;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * Reuses one dialog instance. On every show it hides the unused info rows and sets the method
     * label ("微信" for WeChat when payMethod is "wa", otherwise "支付宝" for Alipay) and the current
     * payAmount. It also rebinds both buttons, so the pay button always calls onPayClick with
     * fresh state.
     */
    private void showPayConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        // The child views are looked up after show(), on the dialog itself rather than the
        // activity.
        Button payButton = confirmDialog.findViewById(R.id.payBtn);
        TextView payTypeTextView = confirmDialog.findViewById(R.id.payType);
        TextView payAmountTextView = confirmDialog.findViewById(R.id.payAmount);
        ImageView cancelButton = confirmDialog.findViewById(R.id.cancel);
        TextView infoOneView = confirmDialog.findViewById(R.id.infoOne);
        TextView infoTwoView = confirmDialog.findViewById(R.id.infoTwo);
        infoOneView.setVisibility(View.GONE);
        infoTwoView.setVisibility(View.GONE);
        confirmDialog.findViewById(R.id.line).setVisibility(View.GONE);
        payTypeTextView.setText(String.format(getResources().getString(R.string.verify_pay_type), "wa".equals(payMethod) ? "微信" : "支付宝"));
        payAmountTextView.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        payButton.setOnClickListener(view -> onPayClick(view));
        cancelButton.setOnClickListener(view -> closeConfirmDialog(view));
    }

    /**
     * Offers to open KycActivity when balance payment is not authorised. Both buttons close the
     * dialog, and SingleClickListener filters repeat taps.
     */
    private void showKycDialog() {
        if (kycDialog == null) {
            kycDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();
        TextView okButton = kycDialog.findViewById(R.id.ok);
        TextView cancelButton = kycDialog.findViewById(R.id.cancel);
        okButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                startActivity(new Intent(FastBalanceCreateActivity.this, KycActivity.class));
                kycDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                kycDialog.dismiss();
            }
        });
    }

    /**
     * Passes the order id and area on to the login step and closes this screen, so Back does not
     * return to a paid order.
     */
    private void gotoLogin() {
        startActivity(new Intent(this, FastBalanceLoginActivity.class).putExtra("orderId", orderId).putExtra("area", area));
        finish();
    }

    protected FastBalancePresenter newPresenter() {
        return new FastBalancePresenter(this, this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Caches the balance in Config, which is where onCheckedChanged and onCouponResult read it
     * from. It then shows the balance with trailing zeros and dot stripped.
     */
    @Override
    public void onBalanceLoaded(BanlanceModel response) {
        hideLoading();
        if (response.isSuccess() && response.getResult() != null) {
            Config.setPYBalance(response.getResult().getBalance().toString());
            pyBalanceText.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(response.getResult().getBalance().toString())));
        }
    }

    /**
     * Handles the created order. WeChat orders carry the six signing fields, and other orders
     * carry a single form string for Alipay.
     */
    @Override
    public void onPayOrderLoaded(BaseModel<PayOrderBean> response) {
        hideLoading();
        if (response.isSuccess() && response.getResult() != null) {
            String type = response.getResult().getPayType();
            BigDecimal amount = response.getResult().getPayPrice();
            orderId = response.getResult().getOrderId();
            String from = Config.EMPTY;
            String prepayid = Config.EMPTY;
            String noncestr = Config.EMPTY;
            String timestamp = Config.EMPTY;
            String partnerid = Config.EMPTY;
            String sign = Config.EMPTY;
            String appid = Config.EMPTY;
            if ("wa".equals(type)) {
                prepayid = response.getResult().getPrepayid();
                noncestr = response.getResult().getNoncestr();
                timestamp = response.getResult().getTimestamp();
                partnerid = response.getResult().getPartnerid();
                sign = response.getResult().getSign();
                appid = response.getResult().getAppid();
            } else {
                from = response.getResult().getForm();
            }
            // A zero pay price means the balance and coupon covered the whole order, so no payment
            // SDK is started and the flow goes straight to login.
            if (amount.compareTo(BigDecimal.ZERO) == 0) {
                toastShow("支付成功");
                gotoLogin();
                return;
            }
            if ("wa".equals(type)) {
                // Saves the same tag that onEventMainThread requires as the event source before
                // the WeChat app takes over.
                Util.saveObject(BaseApplication.getInstance(), "FastBalanceCreateActivity", "WX_PAY_FROM_TYPE");
                startWxPay(prepayid, noncestr, timestamp, partnerid, sign, appid);
            } else {
                startAlipayThread(from);
            }
        } else {
            toastShow(response.getMessage());
        }
    }

    @Override
    public void onPayError(String errorMsg) {
        hideLoading();
        toastShow(errorMsg);
    }

    @Override
    public void onDiscountLoaded(BaseModel<String> response) {
        if (response.isSuccess()) {
            discountText.setText(response.getResult());
        }
    }

    /**
     * Called after the presenter's pay type dialog makes a choice. The discount line is shown only
     * for the non-WeChat method.
     */
    @Override
    public void onPayMethodChanged(String way) {
        payMethod = way;
        if ("wa".equals(way)) {
            discountText.setVisibility(View.GONE);
            payTypeText.setText("微信");
            payIcon.setBackgroundResource(R.mipmap.icon_wx);
        } else {
            discountText.setVisibility(View.VISIBLE);
            payTypeText.setText("支付宝");
            payIcon.setBackgroundResource(R.mipmap.icon_ali);
        }
    }

    /**
     * Records the coupon count for onClick. A failed or empty response leaves couponCount
     * unchanged and shows the "no coupons" text.
     */
    @Override
    public void onCouponsLoaded(BaseModel<PyOrderCouponUseBean> response) {
        if (response.isSuccess() && response.getResult() != null && response.getResult().getTotalElements() > 0) {
            couponCount = String.valueOf(response.getResult().getTotalElements());
            couponText.setText("查看可用券");
        } else {
            couponText.setText("暂无可用券");
        }
    }

    /**
     * Picks the ars and tl yuan rates from the list, then recomputes totalPrice for the current
     * area. The rate is divided by 1.1 and multiplied by 1.2 before the face value and discount
     * are applied. For example, a rate of 0.011 and a discount of 0.9 give 0.011 / 1.1 × 1.2 =
     * 0.012, then × 1000 = 12, then × 0.9 = 10.80. For cn the total is 30 × discount, so 0.9 gives
     * 27.00.
     */
    @Override
    public void onCurrencyLoaded(BaseModel<List<CurrencyBean>> response) {
        if (response.isSuccess() && response.getResult() != null) {
            for (CurrencyBean bean : response.getResult()) {
                if (bean.getArea().equals("ars")) {
                    arsPrice = bean.getCnyPrice();
                }
                if (bean.getArea().equals("tl")) {
                    tlPrice = bean.getCnyPrice();
                }
            }
            String areaTotal = null;
            if ("ars".equals(area)) {
                selectedPrice = arsPrice;
                // Dividing at scale 10 with HALF_UP avoids the ArithmeticException that an
                // unscaled divide by 1.1 throws on a non-terminating quotient.
                BigDecimal finallyPrice = selectedPrice.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP).multiply(new BigDecimal("1.2"));
                areaTotal = new BigDecimal("1000").multiply(finallyPrice).multiply(new BigDecimal(discount)).setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("tl".equals(area)) {
                selectedPrice = tlPrice;
                BigDecimal finallyPrice = selectedPrice.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP).multiply(new BigDecimal("1.2"));
                areaTotal = new BigDecimal("100").multiply(finallyPrice).multiply(new BigDecimal(discount)).setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("cn".equals(area)) {
                areaTotal = new BigDecimal("30").multiply(new BigDecimal(discount)).setScale(2, RoundingMode.HALF_UP).toString();
            }
            // A coupon or balance deduction applied before this response arrives is applied again
            // to the new total, and the pay amount is shown.
            if (areaTotal != null) {
                totalPrice = areaTotal;
                payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    payAmount = "0";
                }
                onCheckedChanged(null, balanceChecked);
            }
        } else {
            toastShow(response.getMessage());
        }
    }

    /**
     * The server's answer is cached as "11" or "10", so later pay taps skip the check. Success
     * creates the order with the balance flag, and failure shows the KYC dialog.
     */
    @Override
    public void onBalanceAuthChecked(BaseModel response) {
        if (response.isSuccess() && response.getResult() != null) {
            Config.setPyBalancePayWithAuth("11");
            showLoading();
            presenter.createOrder(type, limitAmount, payType, couponId, area, "useBalance");
        } else {
            Config.setPyBalancePayWithAuth("10");
            showKycDialog();
        }
    }

    /**
     * Recomputes payAmount for the checkbox state. It is also called with a null button from
     * onCurrencyLoaded to reapply the state to a new total. When the stored balance is empty or
     * not positive, payAmount is left as it is, and only the text is refreshed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        balanceChecked = isChecked;
        if (isChecked) {
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalPrice)) > 0 || new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(totalPrice)) >= 0) {
                    payAmount = BigDecimal.ZERO.toString();
                } else {
                    payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                }
            }
        } else {
            // Unticking drops only the balance, keeps the coupon, and clamps at 0. For example, 27
            // − 30 gives −3.00, which becomes "0".
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    payAmount = "0";
                }
            }
        }
        payAmountText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    /**
     * The coupon row needs a discount and at least one coupon. It rebuilds the area total with the
     * same formula as onCurrencyLoaded and passes it as txPrice, so the coupon center can judge
     * which coupons apply.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == androidx.work.R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRAD"));
        } else if (view.getId() == R.id.couponLayout) {
            if (TextUtils.isEmpty(discount)) {
                return;
            }
            if (couponCount.equals("0")) {
                return;
            }
            String areaTotal = null;
            if ("ars".equals(area)) {
                BigDecimal finallyPrice = selectedPrice.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP).multiply(new BigDecimal("1.2"));
                areaTotal = new BigDecimal("1000").multiply(finallyPrice).multiply(new BigDecimal(discount)).setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("tl".equals(area)) {
                BigDecimal finallyPrice = selectedPrice.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP).multiply(new BigDecimal("1.2"));
                areaTotal = new BigDecimal("100").multiply(finallyPrice).multiply(new BigDecimal(discount)).setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("cn".equals(area)) {
                areaTotal = new BigDecimal("30").multiply(new BigDecimal(discount)).setScale(2, RoundingMode.HALF_UP).toString();
            }
            Intent intent = new Intent(BaseApplication.getInstance(), CouponCenterActivity.class);
            intent.putExtra("gameId", "");
            intent.putExtra("tradeType", "card");
            intent.putExtra("txPrice", areaTotal);
            couponLauncher.launch(intent);
        } else if (view.getId() == R.id.payTypeLayout) {
            presenter.showPayTypeDialog();
        } else if (view.getId() == R.id.pay) {
            showPayConfirmDialog();
        }
    }

    /**
     * Removing pending handler messages keeps a late Alipay result or WeChat event from calling
     * gotoLogin on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (kycDialog != null && kycDialog.isShowing()) {
            kycDialog.dismiss();
        }
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only a WeChat success event carrying this screen's source tag is accepted. It is routed
     * through payHandler so success is handled in the same place as Alipay.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("USER_WX_PAY_SUCCESS") && event.getSource().equals("FastBalanceCreateActivity")) {
            payHandler.sendEmptyMessage(statusDone);
        }
    }

    // Handles the Alipay result (statusIdle) and the WeChat pay success event (statusDone)
    private class PayHandler extends Handler {
        /**
         * Holds the activity weakly, and handleMessage drops messages once it has been collected.
         */
        WeakReference<Activity> activityRef;

        public PayHandler(Activity activity) {
            activityRef = new WeakReference<>(FastBalanceCreateActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            switch (msg.what) {
                case statusIdle: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only the status "9000" counts as success. Any other status shows the
                    // payment-failed toast and stays on this screen.
                    if (resultStatus.equals("9000")) {
                        toastShow("支付成功");
                        gotoLogin();
                    } else {
                        toastShow("支付失败");
                    }
                    break;
                }
                case statusDone:
                    toastShow("支付成功");
                    gotoLogin();
                    break;
            }
        }
    }
}
