/*
 * Prices a Steam wallet top-up for one region, deducts an optional coupon and the user's platform
 * balance, runs a step-by-step Steam account check, then creates an order and pays it through
 * WeChat or Alipay. The activity is the view for FastBalanceLocalCreatePresenter: it calls
 * presenter methods, and the presenter answers through the FastBalanceView callbacks, many of
 * which post a message code to ResultHandler so the check dialog changes on the main thread. A
 * price moves from the intent extras through the currency rates into originalPrice, then through
 * the coupon and balance deductions into payAmount, which the confirm dialog shows and checks
 * against maxAmount. The check runs market, wallet, listing and hold status in turn, and
 * currentStep records which step to resume once a proxy arrives. A successful order result opens
 * CustBalanceResultActivity and closes this screen.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.CustBalanceResultActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.activity.me.withdraw.kyctwo.KycTwoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.model.event.EventMessage;
import com.fentavio.app.net.config.ApiConfig;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.CryptoConfig;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.utils.SteamCookieUtil;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.SingleClickListener;
import com.fentavio.app.widget.dialog.CustomDialog;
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
 * Acts as the page click listener, the balance checkbox listener and the presenter's callback
 * target, so its handlers are split by view id, by checkbox state and by callback.
 */
public class FastBalanceLocalCreateActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, FastBalanceView {

    private CustomDialog payConfirmDialog;
    private CustomDialog kycDialog;
    private CustomDialog checkDialog;
    private IWXAPI wxApi;
    /**
     * Created in loadData and receives every message code this screen uses (0, 2, 101 to 105, 107
     * to 109, 111).
     */
    private ResultHandler handler;
    private TextView regionLabel;
    private TextView amountText;
    /**
     * Face amount of the top-up, parsed from the amountMax extra for cn, ars and tl and left at 0
     * for ru; it feeds every price calculation and caps payAmount at confirm time.
     */
    private int maxAmount;
    /**
     * Result of Util.checkVpn; when false, a proxy is requested before the Steam check starts.
     */
    private boolean vpnOn;
    /**
     * Proxy details are stored by onProxyReady, and only the ip and port are passed on to the
     * result screen.
     */
    private String proxyIp;
    private String proxyPort;
    private String proxyAccount;
    private String proxyPassword;
    /**
     * The three Steam values arrive through separate callbacks and are combined in
     * saveSteamCookies.
     */
    private String sessionId;
    private String steamLoginSecure;
    private String altSecureCookie;
    private String steamName;
    /**
     * Each flag is set when its value arrives and cleared by onProxyReady for step "1", so the
     * cookies are only saved from a complete set of fresh values.
     */
    private boolean hasSecureCookie;
    private boolean hasAltCookie;
    private boolean hasSessionId;
    /**
     * Registered in loadData during onCreate and launched from the coupon row in onClick.
     */
    public ActivityResultLauncher<Intent> couponLauncher;
    private LinearLayout checkLayout;
    private LinearLayout errorLayout;
    private TextView contentText;
    private TextView titleText;
    private ImageView errorCloseImage;
    private ImageView closeImage;
    private ImageView titleImage;
    /**
     * Collects the distinct failure lines shown for codes 102 to 104; showCheckDialog replaces it
     * on every call, so lines from an earlier check are not kept.
     */
    private StringBuilder messageBuilder;
    private Button goPyButton;
    private Button errorButton;
    private Button steamAccountButton;
    private Button payButton;
    /**
     * Day count parsed from the trade-hold message in onTradeHold; holdStateText reads it and
     * every order request passes it, including when no hold was found and it is still null.
     */
    private String holdDays;
    private FastBalanceLocalCreatePresenter presenter;
    private TextView payMoneyText;
    private TextView payHintText;
    private TextView balanceText;
    private TextView couponText;
    private TextView payTypeText;
    private String productType;
    private String discount;
    private String price;
    private String area;
    private String orderId;
    private String amountMax;
    /**
     * Mirrors the balance checkbox; it decides whether the stored balance is deducted and whether
     * orders are sent with the "useBalance" flag.
     */
    private boolean balanceChecked;
    /**
     * Coupon id from the coupon center; onConfirmPayClick replaces null with Config.EMPTY before
     * any order is created.
     */
    private String codeId;
    private LinearLayout tipsContainer;
    private ImageView payTypeIcon;
    private final String logTag;
    /**
     * Price before the coupon and balance are deducted; it starts as the "price" extra and
     * onCurrencyRatesLoaded replaces it with the computed price.
     */
    private String originalPrice;
    /**
     * Amount the user will pay, kept as a string and usually with two decimals, because it is
     * parsed back with new BigDecimal in several places.
     */
    private String payAmount;
    private BigDecimal arsPrice;
    private BigDecimal tlPrice;
    private BigDecimal baseRate;
    /**
     * Stays "0" until onCouponsLoaded reports at least one coupon, and a "0" here keeps the coupon
     * row from opening the coupon center.
     */
    private String couponCount;
    /**
     * Coupon value subtracted from originalPrice; "0" means no coupon is applied.
     */
    private String codePrice;
    /**
     * payType is the channel chosen on the page ("wa" or the default "AA"); payMethod is taken
     * from it only when payment is confirmed.
     */
    private String payType;
    private String payMethod;
    private final int stateIdle;
    private final int stateRetry;
    /**
     * Set by the first onProxyReady; onOrderResult passes the proxy ip and port only after this is
     * true.
     */
    private boolean proxyReady;
    private LogUtil logUtil;
    // Step of the Steam check to resume once a proxy is available
    private String currentStep;

    /**
     * Defaults are numeric strings such as "0" because onCouponResult, onCheckedChanged and
     * onConfirmPayClick parse them with new BigDecimal, which would throw on null. A currentStep
     * of "0" means no step is pending, so a proxy that arrives then is only stored and applied.
     */
    public FastBalanceLocalCreateActivity() {
        logTag = "FastBalanceLocalCreateActivity";
        originalPrice = "0";
        payAmount = "0";
        arsPrice = BigDecimal.ZERO;
        tlPrice = BigDecimal.ZERO;
        baseRate = BigDecimal.ZERO;
        couponCount = "0";
        codePrice = "0";
        payType = "AA";
        payMethod = "AA";
        stateIdle = 0;
        stateRetry = 2;
        proxyReady = false;
        logUtil = LogUtil.getInstance();
        currentStep = "0";
    }

    /**
     * Bound in showCheckDialog to the error layout's close image.
     */
    private void onErrorCloseClick(View view) {
        checkDialog.dismiss();
    }

    /**
     * Recomputes payAmount when a coupon is picked, using the same rules as onCheckedChanged. With
     * the balance box checked the pay amount is zero when the balance exceeds originalPrice or the
     * balance plus the coupon covers it. Otherwise it is originalPrice minus the balance minus the
     * coupon: a price of 100 with a balance of 30 and a coupon of 10 gives 60.00. Without the
     * balance it is price minus coupon, clamped at zero: 100 - 10 = 90.00, while a coupon of 120
     * gives "0".
     */
    private void onCouponResult(ActivityResult result) {
        if (result.getData() == null) {
            return;
        }
        codeId = result.getData().getStringExtra("codeId");
        codePrice = result.getData().getStringExtra("codePrice");
        // The coupon row now shows the chosen coupon's value instead of the count text.
        couponText.setText(String.format(getResources().getString(R.string.pay_money_low), codePrice));
        String amount;
        // The balance is only considered when the stored balance is non-empty and greater than
        // zero; otherwise the coupon alone is deducted below.
        if (!TextUtils.isEmpty(Config.getPYBalance())
                && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
            if (balanceChecked) {
                amount = (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(originalPrice)) > 0
                        || new BigDecimal(Config.getPYBalance()).add(new BigDecimal(codePrice))
                        .compareTo(new BigDecimal(originalPrice)) >= 0 ? BigDecimal.ZERO
                        : new BigDecimal(originalPrice).subtract(new BigDecimal(Config.getPYBalance()))
                        .subtract(new BigDecimal(codePrice)).setScale(2, RoundingMode.HALF_UP)).toString();
                payAmount = amount;
            } else {
                // Balance box unchecked: deduct only the coupon, and show "0" instead of a
                // negative amount.
                payAmount = new BigDecimal(originalPrice).subtract(new BigDecimal(codePrice))
                        .setScale(2, RoundingMode.HALF_UP).toString();
                if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                    amount = "0";
                    payAmount = amount;
                }
            }
        } else {
            payAmount = new BigDecimal(originalPrice).subtract(new BigDecimal(codePrice))
                    .setScale(2, RoundingMode.HALF_UP).toString();
            if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                amount = "0";
                payAmount = amount;
            }
        }
        payMoneyText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    /**
     * Builds a WeChat PayReq from the server's order fields. The packageValue "Sign=WXPay" is the
     * fixed value the WeChat SDK expects for app payment. The success result comes back as a
     * USER_WX_PAY_SUCCESS event, which onEventMainThread turns into message code 2.
     */
    private void startWxPay(String prepayId, String nonceStr, String timeStamp, String partnerId, String sign,
                            String appId) {
        PayReq req = new PayReq();
        req.appId = appId;
        try {
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the check dialog and resets it to its checking layout, rebinding every view and
     * listener on each call because the dialog object is reused. With startCheck false it only
     * prepares the dialog, which code 107 uses to show an error. With startCheck true the check
     * starts at once when a VPN is on; otherwise currentStep is set to "5" and a proxy is
     * requested, and onProxyReady starts the check.
     */
    private void showCheckDialog(boolean startCheck) {
        if (checkDialog == null) {
            checkDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info_local);
        }
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.show();
        checkLayout = (LinearLayout) checkDialog.findViewById(R.id.checkLayout);
        errorLayout = (LinearLayout) checkDialog.findViewById(R.id.errorLayout);
        checkLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        contentText = (TextView) checkDialog.findViewById(com.chad.library.R.id.content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeImage = (ImageView) checkDialog.findViewById(R.id.close);
        titleImage = (ImageView) checkDialog.findViewById(R.id.imgTitle);
        titleText = (TextView) checkDialog.findViewById(R.id.title);
        closeImage.setVisibility(View.GONE);
        closeImage.setOnClickListener(view -> onCloseClick(view));
        errorButton = (Button) checkDialog.findViewById(R.id.errorBtn);
        // The click handler below treats this button's text as its state: one fixed label closes
        // the dialog, two others open a help page in SteamWebActivity, and any other text,
        // including this initial one, does nothing.
        errorButton.setText("\u68c0\u6d4b\u4e2d\uff0c\u8bf7\u52ff\u70b9\u51fb\u9000\u51fa");
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorButton.getText().equals("\u5173\u95ed")) {
                    checkDialog.dismiss();
                } else {
                    String url;
                    String title;
                    if (errorButton.getText().equals("\u67e5\u770b\u89e3\u51b3\u65b9\u6848")) {
                        url = ApiConfig.BASE_URL + "/appBalanceDescription";
                        title = "\u5e2e\u52a9\u8bf4\u660e";
                    } else {
                        if (!errorButton.getText().equals("\u4f59\u989d/\u4f59\u989d\u8d2d\u5931\u8d25\u539f\u56e0")) {
                            return;
                        }
                        url = ApiConfig.BASE_URL + "/appHelpDescription";
                        title = "\u4f59\u989d/\u4f59\u989d\u8d2d\u5931\u8d25\u539f\u56e0";
                    }
                    FastBalanceLocalCreateActivity activity = FastBalanceLocalCreateActivity.this;
                    activity.startActivity(new Intent(activity, SteamWebActivity.class).putExtra("url", url)
                            .putExtra("title", title));
                }
            }
        });
        payButton = (Button) checkDialog.findViewById(R.id.payBtn);
        payButton.setVisibility(View.GONE);
        payButton.setOnClickListener(view -> onPayClick(view));
        goPyButton = (Button) checkDialog.findViewById(R.id.goPyBtn);
        goPyButton.setVisibility(View.GONE);
        goPyButton.setOnClickListener(view -> onGoPyClick(view));
        // This view is used as the error layout's close button, shown for codes 102 to 104, 107,
        // 108 and 109 and hidden for 111.
        errorCloseImage = (ImageView) checkDialog.findViewById(2131362468);
        errorCloseImage.setOnClickListener(view -> onErrorCloseClick(view));
        messageBuilder = new StringBuilder();
        if (!startCheck) {
            return;
        }
        // The VPN state is read again here because it may have changed since loadData.
        vpnOn = Util.checkVpn();
        logUtil.e("openVpn = " + vpnOn);
        boolean vpn = vpnOn;
        if (vpn) {
            presenter.startSteamCheck(area, vpn);
        } else {
            currentStep = "5";
            presenter.requestProxy();
        }
    }

    private void onGoPyClick(View view) {
        finish();
    }

    /**
     * The pay button only becomes visible for codes 109 and 111, so this is how a user continues
     * to payment despite a trade hold.
     */
    private void onPayClick(View view) {
        checkDialog.dismiss();
        showPayConfirmDialog();
    }

    private void onCloseClick(View view) {
        checkDialog.dismiss();
    }

    private void onConfirmCancelClick(View view) {
        payConfirmDialog.dismiss();
    }

    /**
     * Final gate before an order is created. A repeated quick tap is ignored, and a payAmount
     * above maxAmount stops the flow with a toast: for example "120.50" against a maxAmount of
     * 100. The pay-confirm dialog closes whichever branch runs.
     */
    private void onConfirmPayClick(View view) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (new BigDecimal(payAmount).compareTo(new BigDecimal(maxAmount)) > 0) {
            toastShow("\u652f\u4ed8\u91d1\u989d\u5927\u4e8e\u9650\u5b9a\u91d1\u989d");
            return;
        }
        if (codeId == null) {
            codeId = Config.EMPTY;
        }
        // Any channel other than the default "AA" is sent as "wa".
        payMethod = "AA".equals(payType) ? "AA" : "wa";
        // The version string from Config is split on "-" and must have at least 13 parts here. A
        // "1" at index 12, or the Huawei flag set to "1", sends the flow through the balance-auth
        // state before submitOrder. An empty state asks the server, "11" means authorised, and any
        // other value such as "10" opens the KYC dialog.
        if ("1".equals(Config.getBaiBaoVersion().split("-")[12]) || Config.getPyHuaWeiSH().equals("1")) {
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                presenter.checkBalanceAuth("huawei");
            } else if (!"11".equals(Config.getPyBalancePayWithAuth())) {
                showKycDialog();
            } else {
                submitOrder();
            }
        } else {
            submitOrder();
        }
        payConfirmDialog.dismiss();
    }

    /**
     * PayTask.payV2 blocks until Alipay finishes, so it runs on a new thread and hands its result
     * to the handler as code 0.
     */
    private void startAliPay(String orderInfo) {
        new Thread(() -> runAliPay(orderInfo)).start();
    }

    private void runAliPay(String orderInfo) {
        Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
        Message message = new Message();
        message.what = 0;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * Looks up the page views; clicks on the back, info, coupon row, pay-type row and Steam
     * account button all go to onClick, which tells them apart by view id.
     */
    private void bindViews() {
        tipsContainer = (LinearLayout) findViewById(2131363184);
        findViewById(2131362466).setOnClickListener(this);
        findViewById(androidx.work.R.id.info).setOnClickListener(this);
        payMoneyText = (TextView) findViewById(2131363386);
        payHintText = (TextView) findViewById(2131363025);
        balanceText = (TextView) findViewById(2131363084);
        couponText = (TextView) findViewById(2131363571);
        ((CheckBox) findViewById(com.chad.library.R.id.checkbox)).setOnCheckedChangeListener(this);
        findViewById(2131362153).setOnClickListener(this);
        payTypeText = (TextView) findViewById(2131363034);
        payTypeIcon = (ImageView) findViewById(2131363032);
        findViewById(2131363033).setOnClickListener(this);
        steamAccountButton = (Button) findViewById(2131363028);
        steamAccountButton.setOnClickListener(this);
        regionLabel = (TextView) findViewById(2131363369);
        amountText = (TextView) findViewById(2131363393);
    }

    /**
     * Sets up the screen after bindViews, because it writes to the bound views. It reads the order
     * extras, sets the region label and maxAmount, shows a pay amount of 0, then starts four
     * requests in parallel: balance, coupons, pay tip and currency rates. Their answers arrive in
     * onBalanceLoaded, onCouponsLoaded, onPayTipLoaded and onCurrencyRatesLoaded. Integer.parseInt
     * requires amountMax to be a whole number for cn, ars and tl.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = buildPresenter();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler = new ResultHandler(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        if (getIntent() != null && getIntent().getExtras() != null) {
            productType = getIntent().getExtras().getString("type");
            discount = getIntent().getExtras().getString("discount");
            price = getIntent().getExtras().getString("price");
            area = getIntent().getExtras().getString("area");
            amountMax = getIntent().getExtras().getString("amountMax");
        }
        if ("cn".equals(area)) {
            regionLabel.setText("\u56fd\u533a");
            amountText.setText(Config.MONEY + " " + amountMax);
            maxAmount = Integer.parseInt(amountMax);
        } else if ("ars".equals(area)) {
            regionLabel.setText("\u963f\u6839\u5ef7\u533a");
            amountText.setText("ARS$ " + amountMax);
            maxAmount = Integer.parseInt(amountMax);
        } else if ("ru".equals(area)) {
            regionLabel.setText("\u4fc4\u7f57\u65af\u533a");
            // The ru area shows no amount and leaves maxAmount at 0.
            amountText.setText("");
        } else if ("tl".equals(area)) {
            regionLabel.setText("\u571f\u8033\u5176\u533a");
            amountText.setText(Config.TLMONEY + " " + amountMax);
            maxAmount = Integer.parseInt(amountMax);
        }
        payMoneyText.setText(String.format(getResources().getString(R.string.pay_money), "0"));
        // The "price" extra is only a starting value; onCurrencyRatesLoaded replaces originalPrice
        // once the rates arrive.
        originalPrice = price;
        payAmount = originalPrice;
        showLoading();
        presenter.loadBalance();
        presenter.loadCoupons("10000", "card", "", "", 1);
        presenter.loadPayTip();
        presenter.loadCurrencyRates();
        // The proxy is requested here while currentStep is still "0", so its arrival only stores
        // and applies the proxy, ready for the later check.
        vpnOn = Util.checkVpn();
        if (!vpnOn) {
            presenter.requestProxy();
        }
        // registerForActivityResult must run before the activity is started, which holds because
        // loadData runs inside onCreate.
        couponLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled coupon pick, or one that returns no data, leaves the price
                        // unchanged.
                        if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                            onCouponResult(result);
                        }
                    }
                });
        // Posting defers loadTips until onCreate has returned and the layout is attached, so
        // tipsContainer is filled after the page is built.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadTips();
            }
        });
    }

    private void loadTips() {
        presenter.showTips(this, tipsContainer);
    }

    /**
     * Shows the chosen channel and the current payAmount. The dialog is reused, and its listeners
     * are bound again on every show.
     */
    private void showPayConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        }
        payConfirmDialog.setCanceledOnTouchOutside(false);
        payConfirmDialog.show();
        Button confirmButton = (Button) payConfirmDialog.findViewById(R.id.payBtn);
        TextView payTypeView = (TextView) payConfirmDialog.findViewById(R.id.payType);
        TextView payAmountView = (TextView) payConfirmDialog.findViewById(R.id.payAmount);
        ImageView cancelImage = (ImageView) payConfirmDialog.findViewById(R.id.cancel);
        TextView infoOne = (TextView) payConfirmDialog.findViewById(R.id.infoOne);
        TextView infoTwo = (TextView) payConfirmDialog.findViewById(R.id.infoTwo);
        infoOne.setVisibility(View.GONE);
        infoTwo.setVisibility(View.GONE);
        payConfirmDialog.findViewById(R.id.line).setVisibility(View.GONE);
        payTypeView.setText(String.format(getResources().getString(R.string.verify_pay_type),
                "wa".equals(payType) ? "\u5fae\u4fe1" : "\u652f\u4ed8\u5b9d"));
        payAmountView.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        confirmButton.setOnClickListener(view -> onConfirmPayClick(view));
        cancelImage.setOnClickListener(view -> onConfirmCancelClick(view));
    }

    /**
     * With the balance box checked, an order is only created once the balance-auth state is "11".
     * An empty state asks the server first, and onBalanceAuthChecked then creates the "useBalance"
     * order itself. Any other state opens the KYC dialog. Without the balance, the order is
     * created with an empty balance flag.
     */
    private void submitOrder() {
        if (balanceChecked) {
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                presenter.checkBalanceAuth("");
            } else if ("11".equals(Config.getPyBalancePayWithAuth())) {
                showLoading();
                presenter.createOrder(productType, maxAmount, payMethod, codeId, area, "useBalance", holdDays);
            } else {
                showKycDialog();
            }
        } else {
            showLoading();
            presenter.createOrder(productType, maxAmount, payMethod, codeId, area, Config.EMPTY, holdDays);
        }
    }

    /**
     * The confirm action opens KycTwoActivity with type "2". SingleClickListener keeps a quick
     * double tap from opening it twice.
     */
    private void showKycDialog() {
        if (kycDialog == null) {
            kycDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();
        TextView okText = (TextView) kycDialog.findViewById(R.id.ok);
        TextView cancelText = (TextView) kycDialog.findViewById(R.id.cancel);
        okText.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                FastBalanceLocalCreateActivity activity = FastBalanceLocalCreateActivity.this;
                activity.startActivity(new Intent(activity, KycTwoActivity.class).putExtra("type", "2"));
                kycDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                kycDialog.dismiss();
            }
        });
    }

    /*
     * Stores the Steam cookies once all three values have arrived
     * */
    private void saveSteamCookies() {
        // Only onSessionIdLoaded calls this, so the save happens only when the session id arrives
        // after both login cookies; if it arrives first, nothing is saved. Each cookie is stored
        // as "steamLoginSecure=<value>;sessionid=<id>;", and then message 101 starts the check
        // dialog.
        if (hasAltCookie && hasSecureCookie && hasSessionId) {
            if (!TextUtils.isEmpty(steamLoginSecure)) {
                SteamCookieUtil.saveLoginCookie("steamLoginSecure=" + steamLoginSecure + ";sessionid=" + sessionId + ";");
            }
            if (!TextUtils.isEmpty(altSecureCookie)) {
                SteamCookieUtil.saveAltLoginCookie("steamLoginSecure=" + altSecureCookie + ";sessionid=" + sessionId + ";");
            }
            SteamCookieUtil.saveSessionId(sessionId);
            steamName = Config.getLastSteamName();
            handler.sendEmptyMessage(101);
        }
    }

    /**
     * Builds the prefix of the hold message with holdDays inserted. The value "2" selects one
     * wording and every other value selects the other. holdDays must already be set, since equals
     * is called on it.
     */
    private String holdStateText() {
        StringBuilder builder = new StringBuilder();
        builder.append("\u7531\u4e8e\u60a8\u7684steam\u8d26\u53f7\u5904\u4e8e(");
        builder.append(holdDays);
        if (holdDays.equals("2")) {
            builder.append("\u5929) \u6682\u6302\u72b6\u6001,\u60a8\u6700\u8fd1\u5c06\u624b\u673a\u9a8c\u8bc1\u5668\u8f6c\u79fb\u5230\u65b0\u8bbe\u5907\u4e0a\n\n");
        } else {
            builder.append("\u5929) \u6682\u6302\u72b6\u6001, \u60a8\u4f7f\u7528\u624b\u673a\u9a8c\u8bc1\u5668\u672a\u6ee1 7 \u5929\n\n");
        }
        return builder.toString();
    }

    /**
     * Both loadData and createPresenter get their presenter from here; the presenter field is
     * assigned only in loadData.
     */
    protected FastBalanceLocalCreatePresenter buildPresenter() {
        return new FastBalanceLocalCreatePresenter(this, this);
    }

    /**
     * Stores the balance in Config as a string, which the deduction math in onCouponResult and
     * onCheckedChanged reads back. It is shown with trailing zeros removed.
     */
    @Override
    public void onBalanceLoaded(BanlanceModel model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            Config.setPYBalance(model.getResult().getBalance().toString());
            balanceText.setText(String.format(getResources().getString(R.string.py_balance_pay),
                    StringUtil.subZeroAndDot(model.getResult().getBalance().toString())));
        }
    }

    /**
     * Reads the payment fields for the returned channel. A pay price of zero needs no channel, for
     * example when the balance and coupon cover everything, so the order result is queried at
     * once. Otherwise it pays with WeChat for "wa" or passes the Alipay form for any other type. A
     * failed response is shown as a toast.
     */
    @Override
    public void onOrderCreated(BaseModel<PayOrderBean> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            String resultPayType = model.getResult().getPayType();
            BigDecimal payPrice = model.getResult().getPayPrice();
            orderId = model.getResult().getOrderId();
            String form = Config.EMPTY;
            String prepayId = Config.EMPTY;
            String nonceStr = Config.EMPTY;
            String timeStamp = Config.EMPTY;
            String partnerId = Config.EMPTY;
            String sign = Config.EMPTY;
            String appId = Config.EMPTY;
            if ("wa".equals(resultPayType)) {
                prepayId = model.getResult().getPrepayid();
                nonceStr = model.getResult().getNoncestr();
                timeStamp = model.getResult().getTimestamp();
                partnerId = model.getResult().getPartnerid();
                sign = model.getResult().getSign();
                appId = model.getResult().getAppid();
            } else {
                form = model.getResult().getForm();
            }
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                toastShow("\u652f\u4ed8\u6210\u529f");
                presenter.queryOrderResult(orderId);
            } else if ("wa".equals(resultPayType)) {
                // Storing logTag lets the WeChat callback event report this screen as its source,
                // which onEventMainThread checks before handling the event.
                Util.saveObject(BaseApplication.getInstance(), logTag, "WX_PAY_FROM_TYPE");
                startWxPay(prepayId, nonceStr, timeStamp, partnerId, sign, appId);
            } else {
                startAliPay(form);
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onBalanceAuthChecked(BaseModel model, String type) {
        if (model.isSuccess() && model.getResult() != null) {
            Config.setPyBalancePayWithAuth("11");
            // The "huawei" type comes from onConfirmPayClick and goes back through submitOrder.
            // Any other type creates the order for productType with balance use.
            if ("huawei".equals(type)) {
                submitOrder();
            } else {
                showLoading();
                presenter.createOrder(productType, maxAmount, payMethod, codeId, area, "useBalance", holdDays);
            }
        } else {
            // A failed auth check is stored as "10", so later confirms go straight to the KYC
            // dialog without asking the server again.
            Config.setPyBalancePayWithAuth("10");
            showKycDialog();
        }
    }

    @Override
    public void onError(String message) {
        hideLoading();
        toastShow(message);
    }

    /**
     * "getSteamAccount" loads the Steam account. Any other action, such as "goSteamLogin" from
     * onSteamNotLoggedIn, opens the keep-alive login screen after storing logTag. That screen's
     * STEAM_LOGIN_RESULT_KEEP_ALIVE event with code 20 then comes back as message 107.
     */
    @Override
    public void onSteamLoginChecked(String steamArea, String action) {
        if ("getSteamAccount".equals(action)) {
            presenter.loadSteamAccount(steamArea, this);
        } else {
            Util.saveObject(BaseApplication.getInstance(), logTag, "STEAM_PY_FROM_TYPE");
            startActivity(new Intent(this, FentaVioKeepAliveActivity.class));
        }
    }

    /**
     * Stores and applies the proxy, then resumes any pending step. For step "1" the cookie values
     * and flags are cleared before the re-login, so saveSteamCookies waits for a fresh set. Steps
     * "1" and "5" reset currentStep to "0", while "6" to "9" re-run the market, wallet, listing or
     * hold check and keep the step. For example, onProxyRetry("7") requests a proxy, and its
     * arrival calls checkWalletStatus.
     */
    @Override
    public void onProxyReady(String ip, String port, String account, String password) {
        proxyReady = true;
        proxyIp = ip;
        proxyPort = port;
        proxyAccount = account;
        proxyPassword = password;
        presenter.applyProxy();
        logUtil.i("currentStep=" + currentStep);
        if ("1".equals(currentStep)) {
            hasAltCookie = false;
            hasSecureCookie = false;
            hasSessionId = false;
            sessionId = null;
            altSecureCookie = null;
            steamLoginSecure = null;
            currentStep = "0";
            presenter.reloginSteam();
        } else if ("5".equals(currentStep)) {
            currentStep = "0";
            presenter.startSteamCheck(area, vpnOn);
        } else if ("6".equals(currentStep)) {
            presenter.checkMarketStatus();
        } else if ("7".equals(currentStep)) {
            presenter.checkWalletStatus();
        } else if ("8".equals(currentStep)) {
            presenter.checkListingStatus();
        } else if ("9".equals(currentStep)) {
            presenter.checkHoldStatus();
        }
    }

    @Override
    public void onSteamNotLoggedIn() {
        hideLoading();
        onSteamLoginChecked(area, "goSteamLogin");
    }

    @Override
    public void onPayTipLoaded(BaseModel<String> model) {
        if (model.isSuccess()) {
            payHintText.setText(model.getResult());
        }
    }

    /**
     * When the hold policy call succeeds, the hold dialog with a pay option is shown (code 109);
     * otherwise a hold order is created directly.
     */
    @Override
    public void onHoldPolicyChecked(BaseModel<Object> model, String message) {
        if (model.isSuccess()) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            msg.setData(bundle);
            msg.what = 109;
            handler.sendMessage(msg);
        } else {
            presenter.createHoldOrder(productType, maxAmount, payMethod, codeId, area, holdDays);
        }
    }

    /**
     * The stored payType decides payMethod and the confirm label; the pay hint is only shown for
     * Alipay.
     */
    @Override
    public void onPayTypeSelected(String payType) {
        this.payType = payType;
        int iconRes;
        if ("wa".equals(payType)) {
            payHintText.setVisibility(View.GONE);
            payTypeText.setText("\u5fae\u4fe1");
            iconRes = R.mipmap.icon_wx;
        } else {
            payHintText.setVisibility(View.VISIBLE);
            payTypeText.setText("\u652f\u4ed8\u5b9d");
            iconRes = R.mipmap.icon_ali;
        }
        payTypeIcon.setBackgroundResource(iconRes);
    }

    /**
     * The presenter sends the message code as a string, so it must be numeric; Integer.parseInt
     * throws otherwise.
     */
    @Override
    public void onCheckMessage(String message, String what) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        msg.what = Integer.parseInt(what);
        handler.sendMessage(msg);
    }

    @Override
    public void onShowLoading() {
        showLoading();
    }

    /**
     * When no coupons are found, couponCount stays "0" and the coupon row does not open the coupon
     * center.
     */
    @Override
    public void onCouponsLoaded(BaseModel<PyOrderCouponUseBean> model) {
        if (model.isSuccess() && model.getResult() != null && model.getResult().getTotalElements() > 0) {
            couponCount = String.valueOf(model.getResult().getTotalElements());
            couponText.setText("\u67e5\u770b\u53ef\u7528\u5238");
        } else {
            couponText.setText("\u6682\u65e0\u53ef\u7528\u5238");
        }
    }

    /**
     * Records the step so that the next onProxyReady resumes it.
     */
    @Override
    public void onProxyRetry(String step) {
        presenter.requestProxy();
        currentStep = step;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Waits five seconds on the calling thread before the market check; the wallet and listing
     * callbacks wait the same time before the next step.
     */
    @Override
    public void onSteamCheckPassed() {
        try {
            Thread.sleep(5000L);
            presenter.checkMarketStatus();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the ars and tl rates are taken from the list. For any other area, amount keeps the
     * current originalPrice.
     */
    @Override
    public void onCurrencyRatesLoaded(BaseModel<List<CurrencyBean>> model) {
        if (model.isSuccess() && model.getResult() != null) {
            for (CurrencyBean bean : model.getResult()) {
                if (bean.getArea().equals("ars")) {
                    arsPrice = bean.getCnyPrice();
                }
                if (bean.getArea().equals("tl")) {
                    tlPrice = bean.getCnyPrice();
                }
            }
            String amount = originalPrice;
            if ("ars".equals(area)) {
                baseRate = arsPrice;
                // Rate = base rate / 1.1 * 1.2. For example, a base rate of 0.05 gives
                // 0.0454545455 (10 places) * 1.2 = 0.0545454546, and with a maxAmount of 1000 and
                // a discount of 0.9 the price is 49.09. The discount extra must be a numeric
                // string for cn, ars and tl.
                BigDecimal rate = baseRate.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                amount = new BigDecimal(maxAmount).multiply(rate).multiply(new BigDecimal(discount))
                        .setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("tl".equals(area)) {
                baseRate = tlPrice;
                BigDecimal rate = baseRate.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                amount = new BigDecimal(maxAmount).multiply(rate).multiply(new BigDecimal(discount))
                        .setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("cn".equals(area)) {
                // The cn area needs no exchange: 100 * 0.95 = 95.00.
                amount = new BigDecimal(maxAmount).multiply(new BigDecimal(discount))
                        .setScale(2, RoundingMode.HALF_UP).toString();
            }
            // A coupon or balance deduction applied before the rates arrive is applied again to the
            // new price, and the pay amount is shown.
            originalPrice = amount;
            payAmount = new BigDecimal(originalPrice).subtract(new BigDecimal(codePrice))
                    .setScale(2, RoundingMode.HALF_UP).toString();
            if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                payAmount = "0";
            }
            onCheckedChanged(null, balanceChecked);
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * Records the second login cookie; it has no effect until onSessionIdLoaded runs
     * saveSteamCookies.
     */
    @Override
    public void onAltCookieLoaded(String cookie) {
        altSecureCookie = cookie;
        hasAltCookie = true;
    }

    @Override
    public void onDismissCheckDialog() {
        checkDialog.dismiss();
    }

    /**
     * Expects a map with Double payPrice and discountPrice. The server's payPrice replaces
     * payAmount as String.valueOf gives it (45.5 becomes "45.5"), and the discount is shown by
     * code 111. On failure the check dialog closes and the user must start the order check again.
     */
    @Override
    public void onHoldDiscountLoaded(BaseModel<Object> model) {
        if (model.isSuccess() && model.getResult() != null) {
            Map result = (Map) model.getResult();
            double payPrice = (Double) result.get("payPrice");
            double discountPrice = (Double) result.get("discountPrice");
            payAmount = String.valueOf(payPrice);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message", String.valueOf(discountPrice));
            msg.setData(bundle);
            msg.what = 111;
            handler.sendMessage(msg);
        } else {
            toastShow(model.getMessage() + ",\u8bf7\u91cd\u65b0\u4e0b\u5355\u68c0\u6d4b");
            checkDialog.dismiss();
            hideLoading();
        }
    }

    @Override
    public void onSteamLoginSecureLoaded(String cookie) {
        steamLoginSecure = cookie;
        hasSecureCookie = true;
    }

    @Override
    public void onMarketStatusChecked() {
        presenter.checkWalletStatus();
    }

    /**
     * Opens the result screen with code "20". The proxy ip and port are only passed once a proxy
     * has arrived; otherwise they are empty.
     */
    @Override
    public void onOrderResult(BaseModel<BalanceResultBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            String ip = proxyReady ? proxyIp : Config.EMPTY;
            String port = proxyReady ? proxyPort : Config.EMPTY;
            Intent intent = new Intent(this, CustBalanceResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("code", "20");
            intent.putExtra("area", area);
            intent.putExtra("username", steamName);
            intent.putExtra("ip", ip);
            intent.putExtra("port", port);
            startActivity(intent);
            finish();
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onSessionIdLoaded(String id) {
        sessionId = id;
        hasSessionId = true;
        saveSteamCookies();
    }

    @Override
    public void onWalletStatusChecked() {
        try {
            Thread.sleep(5000L);
            presenter.checkListingStatus();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with the hold marker sets holdDays to the text after the marker (whose four
     * characters are skipped), up to the next day-unit character, trimmed. The hold is then
     * logged. Index 14 of the version string, which needs at least 15 parts, decides between
     * showing the hold error at once (code 108) and asking the server's hold policy. A message
     * without the marker moves straight on to payment (code 105).
     */
    @Override
    public void onTradeHold(String message) {
        if (message.contains("\u5e02\u573a\u4e0a\u67b6\u5c06\u88ab\u6682\u6302")) {
            int start = message.indexOf("\u88ab\u6682\u6302\uff1a") + 4;
            holdDays = message.substring(start, message.indexOf("\u5929", start)).trim();
            presenter.reportCheckLog("grandhold", Config.EMPTY, message);
            if ("0".equals(Config.getBaiBaoVersion().split("-")[14])) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                msg.setData(bundle);
                msg.what = 108;
                handler.sendMessage(msg);
            } else {
                presenter.checkHoldPolicy(message);
            }
        } else {
            handler.sendEmptyMessage(105);
        }
    }

    @Override
    public void onListingStatusChecked() {
        try {
            Thread.sleep(5000L);
            presenter.checkHoldStatus();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The last check step has passed, so the confirm dialog opens (code 105).
     */
    @Override
    public void onHoldStatusChecked() {
        handler.sendEmptyMessage(105);
    }

    /**
     * Also called from onCurrencyRatesLoaded with a null button, to re-apply the balance to a new
     * price. Checked with a positive balance: 50 against a balance of 60 gives "0", and 50 with a
     * balance of 20 and a coupon of 5 gives 25.00. Unchecked with a positive balance: price minus
     * coupon, clamped at zero. With an empty or zero balance, payAmount is left as it is in both
     * states.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.balanceChecked = isChecked;
        String amount;
        if (isChecked) {
            if (!TextUtils.isEmpty(Config.getPYBalance())
                    && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                amount = (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(originalPrice)) > 0
                        || new BigDecimal(Config.getPYBalance()).add(new BigDecimal(codePrice))
                        .compareTo(new BigDecimal(originalPrice)) >= 0 ? BigDecimal.ZERO
                        : new BigDecimal(originalPrice).subtract(new BigDecimal(Config.getPYBalance()))
                        .subtract(new BigDecimal(codePrice)).setScale(2, RoundingMode.HALF_UP)).toString();
                payAmount = amount;
            }
        } else if (!TextUtils.isEmpty(Config.getPYBalance())
                && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
            payAmount = new BigDecimal(originalPrice).subtract(new BigDecimal(codePrice))
                    .setScale(2, RoundingMode.HALF_UP).toString();
            if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                amount = "0";
                payAmount = amount;
            }
        }
        payMoneyText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    @Override
    public void onClick(View view) {
        // The coupon row is ignored until a discount is known and at least one coupon exists.
        // txPrice uses the same formula as onCurrencyRatesLoaded and stays null for ru. The result
        // comes back through couponLauncher to onCouponResult.
        if (view.getId() == 2131362466) {
            finish();
        } else if (view.getId() == androidx.work.R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRAD"));
        } else if (view.getId() == 2131362153) {
            if (TextUtils.isEmpty(discount)) {
                return;
            }
            if (couponCount.equals("0")) {
                return;
            }
            String txPrice = null;
            if ("ars".equals(area)) {
                BigDecimal rate = baseRate.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                txPrice = new BigDecimal(maxAmount).multiply(rate).multiply(new BigDecimal(discount))
                        .setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("tl".equals(area)) {
                BigDecimal rate = baseRate.divide(new BigDecimal("1.1"), 10, RoundingMode.HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                txPrice = new BigDecimal(maxAmount).multiply(rate).multiply(new BigDecimal(discount))
                        .setScale(2, RoundingMode.HALF_UP).toString();
            } else if ("cn".equals(area)) {
                txPrice = new BigDecimal(maxAmount).multiply(new BigDecimal(discount))
                        .setScale(2, RoundingMode.HALF_UP).toString();
            }
            Intent intent = new Intent(BaseApplication.getInstance(), CouponCenterActivity.class);
            intent.putExtra("gameId", "");
            intent.putExtra("tradeType", "card");
            intent.putExtra("txPrice", txPrice);
            couponLauncher.launch(intent);
        } else if (view.getId() == 2131363033) {
            presenter.selectPayType();
        } else if (view.getId() == 2131363028) {
            // Starts the login check with "getSteamAccount", so onSteamLoginChecked loads the
            // account instead of opening the login screen.
            presenter.checkSteamLogin(this, area, "getSteamAccount");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fast_balance_create_order);
        bindViews();
        // bindViews must run first, because loadData writes to the views it binds.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (payConfirmDialog != null && payConfirmDialog.isShowing()) {
            payConfirmDialog.dismiss();
        }
        if (kycDialog != null && kycDialog.isShowing()) {
            kycDialog.dismiss();
        }
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
        // Removing pending messages keeps queued codes from touching dialogs that onDestroy has
        // just dismissed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only events from this screen are handled: a WeChat success becomes code 2, and a keep-alive
     * login result with code 20 refreshes steamName and becomes code 107.
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        if (event.getTag().equals("USER_WX_PAY_SUCCESS") && event.getFrom().equals(logTag)) {
            handler.sendEmptyMessage(2);
            return;
        }
        if (!event.getTag().equals("STEAM_LOGIN_RESULT_KEEP_ALIVE")) {
            return;
        }
        if (!event.getFrom().equals(logTag) || event.getCode() != 20) {
            return;
        }
        steamName = Config.getLastSteamName();
        handler.sendEmptyMessage(107);
    }

    /**
     * Handles payment results and the Steam check steps on the main thread
     */
    private class ResultHandler extends Handler {
        /**
         * Holds the outer activity weakly, and handleMessage ignores messages once it has been
         * cleared.
         */
        WeakReference<Activity> activityRef = new WeakReference<>(FastBalanceLocalCreateActivity.this);

        public ResultHandler(Activity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (msg.what == 0) {
                // "9000" is Alipay's success status; any other status ends with a failure toast
                // and no order query.
                if (!new PayResult((Map) msg.obj).getResultStatus().equals("9000")) {
                    toastShow("\u652f\u4ed8\u5931\u8d25");
                    return;
                }
                toastShow("\u652f\u4ed8\u6210\u529f");
                presenter.queryOrderResult(orderId);
            } else if (msg.what == 2) {
                toastShow("\u652f\u4ed8\u6210\u529f");
                presenter.queryOrderResult(orderId);
            } else if (msg.what == 101) {
                hideLoading();
                showCheckDialog(true);
            } else if (msg.what == 102 || msg.what == 103 || msg.what == 104) {
                // The same failure can be reported more than once, so a line is only added if the
                // text does not already contain it. The goPy button, which closes this screen,
                // only appears for code 104 outside the cn area.
                String message = msg.getData().getString("message");
                if (!messageBuilder.toString().contains(message)) {
                    messageBuilder.append(message + "\n");
                }
                contentText.setText(messageBuilder.toString());
                errorLayout.setVisibility(View.VISIBLE);
                errorCloseImage.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("\u67e5\u770b\u89e3\u51b3\u65b9\u6848");
                if (msg.what != 104 || "cn".equals(area)) {
                    return;
                }
                goPyButton.setVisibility(View.VISIBLE);
            } else if (msg.what == 105) {
                checkDialog.dismiss();
                showPayConfirmDialog();
            } else if (msg.what == 107) {
                // Finds the saved login for this user by upper-cased Steam name; an empty result
                // does nothing. A steamType of "0" shows a fixed error without running the check.
                // Otherwise the stored refresh token is decrypted and used to log in again, and a
                // decryption failure is only logged.
                List<SteamLoginBean> list = DatabaseManager.getInstance().getSteamLoginHelper()
                        .query(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                                SteamLoginBeanDao.Properties.SteamName.eq(steamName.toUpperCase()));
                if (list.size() > 0) {
                    try {
                        String steamType = list.get(0).getSteamType();
                        String refreshToken = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), CryptoConfig.CRYPTO_KEY);
                        if ("0".equals(steamType)) {
                            showCheckDialog(false);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorCloseImage.setVisibility(View.VISIBLE);
                            checkLayout.setVisibility(View.GONE);
                            contentText.setText("\u60a8\u7684\u8d26\u53f7\u4e3a\u90ae\u7bb1\u4ee4\u724c\u7ed1\u5b9a\u8d26\u53f7\uff0c\u65e0\u6cd5\u8fdb\u884c\u5e02\u573a\u4f59\u989d\u4ea4\u6613\uff0c\u8bf7\u60a8\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\u67e5\u770b\u5177\u4f53\u89e3\u51b3\u65b9\u6848\uff01");
                            errorButton.setVisibility(View.VISIBLE);
                            errorButton.setText("\u67e5\u770b\u89e3\u51b3\u65b9\u6848");
                            return;
                        }
                        showLoading();
                        presenter.loginWithRefreshToken(refreshToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 108) {
                // Hold error without a pay option: the Steam account button is hidden and the pay
                // button stays gone.
                String message = msg.getData().getString("message");
                errorLayout.setVisibility(View.VISIBLE);
                errorCloseImage.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
                String holdText = holdStateText();
                contentText.setText("\u6682\u6302\u8d26\u53f7\uff1a" + holdText + message);
                if (!"cn".equals(area)) {
                    goPyButton.setVisibility(View.VISIBLE);
                }
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("\u4f59\u989d/\u4f59\u989d\u8d2d\u5931\u8d25\u539f\u56e0");
                steamAccountButton.setVisibility(View.INVISIBLE);
                payButton.setVisibility(View.GONE);
            } else if (msg.what == 109) {
                // Same hold text as 108, but the pay and Steam account buttons are shown, so the
                // user can still pay despite the hold.
                String message = msg.getData().getString("message");
                errorLayout.setVisibility(View.VISIBLE);
                errorCloseImage.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
                String holdText = holdStateText();
                contentText.setText("\u6682\u6302\u8d26\u53f7\uff1a" + holdText + message);
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("\u4f59\u989d/\u4f59\u989d\u8d2d\u5931\u8d25\u539f\u56e0");
                steamAccountButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
            } else if (msg.what == 111) {
                // Shows the discount offer: the title carries the discount amount with the
                // currency sign, the top close image replaces the error close image, and the pay
                // button continues with the payAmount set in onHoldDiscountLoaded.
                String message = msg.getData().getString("message");
                errorLayout.setVisibility(View.VISIBLE);
                errorCloseImage.setVisibility(View.GONE);
                checkLayout.setVisibility(View.GONE);
                closeImage.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                titleText.setText("\u606d\u559c\u60a8\u83b7\u5f97\u60ca\u559c\u798f\u5229\n\n \u672c\u5355\u7acb\u51cf "
                        + Config.MONEY + message);
                titleText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
                titleText.setTextSize(20.0F);
                String holdText = holdStateText();
                contentText.setText(holdText + "\u60a8\u53ef\u4ee5\u9009\u62e9\u7ee7\u7eed\u652f\u4ed8\u4fdd\u7559\u6b64\u4f18\u60e0\u5956\u52b1\n\u64cd\u4f5c\u8ba2\u5355\u524d\u671f\u6d41\u7a0b\u4e0a\u67b6\u6682\u6302\u9053\u5177\n \u7b49\u5f85steam\u6682\u6302\u7ed3\u675f\u540e\u518d\u7ee7\u7eed\u8fdb\u884c\u8ba2\u5355\n\n(\u9009\u62e9\u79bb\u5f00\u5c31\u89c6\u4f5c\u653e\u5f03\u6b64\u6b21\u5956\u52b1)");
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("\u4f59\u989d/\u4f59\u989d\u8d2d\u5931\u8d25\u539f\u56e0");
                steamAccountButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
