/*
 * Runs a checkout screen for topping up a Steam wallet in another region: the user logs into
 * Steam, picks an amount within server-supplied bounds, passes a chain of account checks driven by
 * the presenter, and pays by Alipay or a WeChat mini program. The presenter reports back through
 * the OtherBalanceView callbacks, and the results land in fields that later steps read, such as
 * area, steamName, refreshToken, suspendDays and orderId. Prices are kept as decimal strings:
 * originalPrice is amount × discountRate, and recalcPrice turns it into payPrice by taking off the
 * coupon and adding any channel fee. Callbacks that must touch the UI or continue a flow post
 * numbered messages to OrderHandler, which runs on the main thread. For WeChat payments the order
 * id and area go into a data cache, so that onResume, an EventBus event or an Alipay result can
 * start the balance check that ends on the result screen.
 */
package com.fentavio.app.activity.buy.steamcharge.otherbalance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.CustBalanceResultActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherBalanceOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener, OtherBalanceView, ResultCallback {

    private final String TAG = OtherBalanceOrderActivity.class.getSimpleName();

    private TextView currencyText, areaText;

    private EditText amountEdit;

    /**
     * Bounds and increment for the amount field, read as ints from the launching intent; every
     * validation requires amountMin ≤ amount ≤ amountMax and amount a multiple of stepAmount.
     */
    private int amountMin, amountMax, stepAmount;

    /**
     * discountRate is a decimal string that multiplies the amount, e.g. amount 100 × "0.85" gives
     * a price of 85.00; most price paths return early when it is empty.
     */
    private String productName, discountRate, unitPrice, orderType, cnyAmount, payTypeAa, payTypeAg, agMax, payTypeHmwa;

    /**
     * Fee rate for the HMwa pay type, added on top of the post-coupon price in recalcPrice; it
     * stays null until showPayTypes delivers a successful result.
     */
    private BigDecimal hfRate;

    private Button loginButton, buyButton;

    private TextView amountLabel, amountHint, discountText, steamPriceText, totalText, feeText, payTypeText;

    private LayoutDialog loadingDialog, payConfirmDialog;

    private ImageView dialogClose;

    private OtherBalancePresenter presenter;

    private OrderHandler handler;

    /**
     * Last amount entered, kept current by afterTextChanged and the add/sub buttons; the coupon
     * and pay dialogs read it instead of the field.
     */
    private String amount = "100";

    /**
     * Discounted price before the coupon is taken off; recalcPrice always starts from this value.
     */
    private String originalPrice = "0";

    /**
     * Price shown in the total and in the confirm dialog; showSubmitResult can also overwrite it
     * with the server's figure.
     */
    private String payPrice = "0";

    private String cardId;

    private LinearLayout paymentContainer;

    /**
     * Guards presenter.loadBalance so that onResume, the EventBus path (message 1) and the Alipay
     * path do not start overlapping balance queries; it is set ACTIVE before a request and set
     * back to IDLE in showPayOrder.
     */
    private int balanceCheckState = 0;

    private static final int STATE_IDLE = 0;

    private static final int STATE_ACTIVE = 1;

    private TextView steamNameText, changeSteamText;

    private String area, cnySymbol, suspendDays, steamAccount, refreshToken, loginSecure, loginSecureKey, sessionId;

    /**
     * Each flag is set by one of the three login callbacks (showMessage, onFinish, remove); remove
     * continues the flow only when all three are true.
     */
    private Boolean flagOne = false, flagTwo = false, flagThree = false;

    /**
     * Status lines shown in the check dialog; showCheckDialog creates a new builder each time, so
     * handler messages 102–106 need that dialog to have been shown first.
     */
    private StringBuilder logBuilder;

    private String steamName;

    private String loginAction;

    private ImageView dialogImgTitle, dialogImgClose, payIcon;

    private TextView dialogTitle, dialogContent;

    /**
     * Login step at which a warning interrupted the flow; onWarning sets it and
     * showMessageWithTitle uses it to resume at the matching presenter call.
     */
    private String currentStep = "0";

    /**
     * Amount the chosen coupon takes off, "0" when none; every amount change resets it together
     * with codeId.
     */
    private String codePrice = "0";

    private String codeId;

    private String orderId;

    private TextView couponText;

    private String feeTitle;

    /**
     * Pay type picked in the selector; the confirm dialog sends "AA" as it is and any other choice
     * as payTypeWx.
     */
    private String payType = "AA";

    /**
     * Divisor that converts the chosen amount into the regional currency shown in steamPriceText;
     * it is ONE for the "cn" area.
     */
    private BigDecimal exchangeRate = BigDecimal.ONE;

    private BigDecimal areaCnyPrice = BigDecimal.ZERO;

    /**
     * Count of usable coupons as text; clicks on the coupon row are ignored while it is "0".
     */
    private String availableCouponCount = "0";

    private final String payTypeWx = "HMwa";

    private Button errorButton, payButton;

    private String payTypeSent = "AA";

    private LinearLayout errorLayout, checkLayout;

    private LinearLayout steamLayout;

    private LinearLayout buyLayout;

    private final LogUtil logger = LogUtil.getInstance();

    /**
     * Lifecycle provider handed to the presenter so that its requests can be bound to this
     * screen's lifecycle.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected OtherBalancePresenter newPresenter() {
        // Builds the presenter with this activity both as its view and as its result callback;
        // both createPresenter and initData obtain their presenters here.
        return new OtherBalancePresenter(this, this, lifecycleProvider);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initViews looks up views, and the views must exist
        // before initData starts loads whose callbacks write to them.
        setContentView(R.layout.activity_cust_charge_other_balance_order);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.toolBack).setOnClickListener(this);
        findViewById(androidx.work.R.id.info).setOnClickListener(this);

        loginButton = findViewById(R.id.loginSteam);
        loginButton.setOnClickListener(this);

        findViewById(com.sfyc.ctpv.R.id.add).setOnClickListener(this);
        findViewById(R.id.sub).setOnClickListener(this);
        couponText = findViewById(R.id.coupon_tips);
        amountEdit = findViewById(R.id.amount_edit);
        amountEdit.addTextChangedListener(this);
        totalText = findViewById(R.id.total_tips);
        paymentContainer = findViewById(R.id.payment_container);

        steamNameText = findViewById(R.id.steamDefault);
        areaText = findViewById(R.id.areaDefault);

        changeSteamText = findViewById(R.id.tvChangeSteam);
        changeSteamText.setOnClickListener(this);

        steamLayout = findViewById(R.id.steamLayout);
        // Starts on the purchase layout with the Steam account layout hidden; showOrderInfo swaps
        // the two, and showCurrencies, showOrderNo and showCouponUse swap them back.
        steamLayout.setVisibility(View.GONE);

        buyLayout = findViewById(R.id.buyLayout);
        buyLayout.setVisibility(View.VISIBLE);

        currencyText = findViewById(R.id.currency_tips);
        amountLabel = findViewById(R.id.amount_label);
        amountHint = findViewById(R.id.amount_tips);
        discountText = findViewById(R.id.discount_tips);
        steamPriceText = findViewById(R.id.steamGet);

        feeText = findViewById(R.id.fee_tips);
        findViewById(R.id.back_btn).setOnClickListener(this);
        buyButton = findViewById(R.id.buy_btn);
        buyButton.setOnClickListener(this);

        findViewById(R.id.coupon_layout).setOnClickListener(this);

        payTypeText = findViewById(R.id.paytypetext);

        payIcon = findViewById(R.id.payicon);
    }

    private void initData() {
        // EventBus rejects registering the same subscriber twice, so the check guards re-entry;
        // onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        presenter = newPresenter();
        handler = new OrderHandler(this);
        try {
            if (getIntent() == null) {
                toastShow("页面加载异常,请退出当前页面重新尝试");
                return;
            }
            // Any missing extras bundle throws here, and the catch below swallows it, so none of
            // the loads at the end of this method start.
            orderType = getIntent().getExtras().getString("type");
            productName = getIntent().getExtras().getString("name");
            discountRate = getIntent().getExtras().getString("discount");
            unitPrice = getIntent().getExtras().getString("price");
            cnyAmount = getIntent().getExtras().getString("cnyAmount");
            cardId = getIntent().getExtras().getString("cardId");
            amountMin = getIntent().getExtras().getInt("amountMini");
            amountMax = getIntent().getExtras().getInt("amountMax");
            stepAmount = getIntent().getExtras().getInt("step");

            // When Util.checkVpn reports true, the presenter clears the active credentials before
            // any load starts; otherwise only a log line is written.
            if (Util.checkVpn()) {
                presenter.clearActiveCredentials();
            } else {
                logger.i("未开启加速器");
            }
            // Both requests answer asynchronously, through showPayTypes and showOrderInfo.
            presenter.loadPayTypes("GRAND");
            presenter.loadCurrentAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            logger.i(Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE"));
            // Resumes a WeChat payment only when the marker key holds this class's name and the
            // order cache exists; the cache holds "orderId###area", so "123###us" gives the order
            // id "123".
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) return;
            if (!"OtherBalanceOrderActivity".equals(Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE"))) return;
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "OtherBalanceOrderActivity")) return;
            String cacheData = (String) Util.readObject(BaseApplication.getInstance(), "OtherBalanceOrderActivity");
            orderId = cacheData.split("###")[0];
            logger.i(TextUtils.isEmpty(orderId));
            // The state check ensures that returning to this screen several times starts at most
            // one balance query until showPayOrder resets it.
            if (!TextUtils.isEmpty(orderId) && balanceCheckState == STATE_IDLE) {
                balanceCheckState = STATE_ACTIVE;
                logger.i(orderId);
                presenter.loadBalance(orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolBack) {
            finish();
        } else if (view.getId() == androidx.work.R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADEAUTO"));
        } else if (view.getId() == com.sfyc.ctpv.R.id.add) {
            // Changing the amount drops any chosen coupon, because the coupon was picked against
            // the old price.
            BigDecimal newAmount = null;
            codeId = Config.EMPTY;
            codePrice = "0";
            couponText.setText("暂无可用券");
            amount = amountEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            if (TextUtils.isEmpty(discountRate)) return;
            // Adds one step while below amountMax, e.g. 100 with step 50 becomes 150, which at a
            // rate of 0.9 prices at 135.00 before recalcPrice applies the fee.
            if ((new BigDecimal(amount)).compareTo(new BigDecimal(amountMax)) < 0) {
                newAmount = (new BigDecimal(amount)).add(new BigDecimal(stepAmount));
            } else {
                newAmount = (new BigDecimal(amount));
            }
            // setText also fires afterTextChanged, which recomputes the same prices from the new
            // text.
            amountEdit.setText(newAmount.toString());
            if (!TextUtils.isEmpty(newAmount.toString()))
                amountEdit.setSelection(newAmount.toString().length());
            originalPrice = payPrice = newAmount.multiply(new BigDecimal(discountRate)).setScale(2, 4).toString();
            recalcPrice();
            totalText.setText(Config.MONEY + payPrice);
            // Regional price = amount ÷ exchangeRate, rounded half-up to two places, e.g. 150 ÷
            // 7.20 = 20.83.
            BigDecimal steamPrice = newAmount.divide(exchangeRate, 2, RoundingMode.HALF_UP);
            steamPriceText.setText(cnySymbol + " " + steamPrice.setScale(2, 5).toString());
        } else if (view.getId() == R.id.sub) {
            BigDecimal newAmount = null;
            codeId = Config.EMPTY;
            codePrice = "0";
            couponText.setText("暂无可用券");
            amount = amountEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            if (TextUtils.isEmpty(discountRate)) return;
            // Mirror of the add branch: it subtracts one step only while the amount is above
            // amountMin and otherwise leaves it as it is.
            if ((new BigDecimal(amount)).compareTo(new BigDecimal(amountMin)) > 0) {
                newAmount = (new BigDecimal(amount)).subtract(new BigDecimal(stepAmount));
            } else {
                newAmount = (new BigDecimal(amount));
            }
            amountEdit.setText(newAmount.toString());
            if (!TextUtils.isEmpty(newAmount.toString()))
                amountEdit.setSelection(newAmount.toString().length());
            originalPrice = payPrice = newAmount.multiply(new BigDecimal(discountRate)).setScale(2, 4).toString();
            recalcPrice();
            totalText.setText(Config.MONEY + payPrice);
            BigDecimal steamPrice = newAmount.divide(exchangeRate, 2, RoundingMode.HALF_UP);
            steamPriceText.setText(cnySymbol + " " + steamPrice.setScale(2, 5).toString());
        } else if (view.getId() == R.id.tvChangeSteam) {
            if (Util.isFastDoubleClick()) return;
            // Changing the account always restarts the login flow, whatever the login button
            // currently shows.
            loginAction = "goLoginSteam";
            presenter.showVpnDialog(this, "goLoginSteam");
        } else if (view.getId() == R.id.loginSteam) {
            if (Util.isFastDoubleClick()) return;
            // The button text set by showOrderInfo and by message 110 decides the action, so these
            // literals must stay in step with those strings.
            if ("登录Steam".equals(loginButton.getText().toString())) {
                loginAction = "goLoginSteam";
            } else {
                loginAction = "goBuy";
                // The name is upper-cased because message 107 matches stored logins by their
                // upper-cased account name.
                steamName = steamNameText.getText().toString().toUpperCase(Locale.ROOT);
            }
            presenter.showVpnDialog(this, loginAction);
        } else if (view.getId() == R.id.back_btn) {
            presenter.dimPopupBackground();
        } else if (view.getId() == R.id.buy_btn) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            amount = amountEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            if (TextUtils.isEmpty(discountRate)) return;

            // Rejects amounts outside the range or off the step, e.g. with min 100, max 1000 and
            // step 50, 120 fails on the remainder of 20 while 150 passes.
            boolean beyondMinimum = (new BigDecimal(amount)).compareTo(new BigDecimal(amountMin)) < 0;
            boolean exceedsMaximum = ((new BigDecimal(amount)).compareTo(new BigDecimal(amountMax)) > 0);
            boolean remainderNonZero = (new BigDecimal(amount)).remainder(new BigDecimal(stepAmount)).compareTo(BigDecimal.ZERO) != 0;

            if (beyondMinimum || exceedsMaximum || remainderNonZero) {
                toastShow("金额请输入" + amountMin + "到 " + amountMax + "的整数,且满整" + stepAmount);
                return;
            }
            if (!TextUtils.isDigitsOnly(amount.toString())) {
                toastShow("金额必须是整数");
                return;
            }

            showPayConfirmDialog();
        } else if (view.getId() == R.id.coupon_layout) {
            // Uses the amount kept by afterTextChanged; the coupon screen gets the pre-fee price
            // and sends codeId and codePrice back through goResult.
            if (TextUtils.isEmpty(amount)) {
                return;
            }
            if (TextUtils.isEmpty(discountRate)) return;

            if (availableCouponCount.equals("0")) {
                return;
            }
            boolean beyondMinimum = (new BigDecimal(amount)).compareTo(new BigDecimal(amountMin)) < 0;
            boolean exceedsMaximum = ((new BigDecimal(amount)).compareTo(new BigDecimal(amountMax)) > 0);
            boolean remainderNonZero = (new BigDecimal(amount)).remainder(new BigDecimal(stepAmount)).compareTo(BigDecimal.ZERO) != 0;

            if (beyondMinimum || exceedsMaximum || remainderNonZero) {
                toastShow("金额请输入" + amountMin + "到 " + amountMax + "的整数,且满整" + stepAmount);
                return;
            }
            String txPrice = (new BigDecimal(amount)).multiply(new BigDecimal(discountRate)).setScale(2, 4).toString();
            Intent intent = new Intent(BaseApplication.getInstance(), CouponCenterActivity.class);
            intent.putExtra("gameId", "");
            intent.putExtra("tradeType", "card");
            intent.putExtra("txPrice", txPrice);
            resultLauncher.launch(intent);
        }
    }

    @Override
    public void showToast(String str) {
        hideLoading();
        toastShow(str);
    }

    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> entity) {
        // Rates are stored only on success, but the selector is built either way, so a failed load
        // leaves both pay types and hfRate null.
        if ((entity.isSuccess()) && (entity.getResult() != null)) {
            payTypeAa = entity.getResult().getAa();
            payTypeHmwa = entity.getResult().getHmwa();
            hfRate = entity.getResult().getHfRate();
            payTypeAg = entity.getResult().getAg();
            agMax = entity.getResult().getAgMax().toString();
        }
        // Posting to the main looper builds the selector on the UI thread, whatever thread
        // delivered the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPayTypeOptions();
            }
        });
    }

    @Override
    public void showError(String str) {   //选择支付方式
        if (this.payType.equals(str)) {
            return;
        }
        this.payType = str;
        if (str.equals("HMwa")) {
            feeText.setVisibility(View.VISIBLE);
            feeText.setText("微信官方额外收取1%通道费");
            payTypeText.setText("微信");
            payIcon.setBackgroundResource(R.mipmap.icon_wx);
        } else {
            feeText.setVisibility(View.VISIBLE);
            feeText.setText((this.feeTitle));
            payTypeText.setText("支付宝");
            payIcon.setBackgroundResource(R.mipmap.icon_ali);
        }
        recalcPrice();
        totalText.setText(Config.MONEY + payPrice);
    }

    @Override
    public void showOrderInfo(String steamName, String areaName, String areaCode) {
        if (!TextUtils.isEmpty(steamName)) {
            this.steamName = steamName;
            steamNameText.setText(steamName);
            steamNameText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green));
            changeSteamText.setVisibility(View.VISIBLE);
            loginButton.setText("下一步");
        } else {
            steamNameText.setText("未知");
            steamNameText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
            changeSteamText.setVisibility(View.INVISIBLE);
            loginButton.setText("登录Steam");
        }
        steamLayout.setVisibility(View.VISIBLE);
        buyLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(areaName)) {
            area = areaCode;
            areaText.setText(areaName);
            areaText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green));
        } else {
            areaText.setText("未知");
            areaText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
        }
    }

    @Override
    public void showProgress() {
        // The result of the keep-alive screen comes back through goResult.
        Intent intent = new Intent(this, FentaVioKeepAliveActivity.class);
        resultLauncher.launch(intent);
    }

    @Override
    public void showPaymentInfo(String steamId, String price) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("message", steamId);
        message.setData(data);
        int price1 = Integer.parseInt(price);
        message.what = price1;
        handler.sendMessage(message);
    }

    @Override
    public void hideProgress() {
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void goResult(ActivityResult result) {
        // Serves two launched screens: the login screen, whose "2024" code restores the session
        // through message 107, and the coupon center, which returns codeId and codePrice.
        super.goResult(result);
        if ((result.getData() != null) && (result.getResultCode() == Activity.RESULT_OK)) {
            String code = result.getData().getExtras().getString("code");
            logger.e("steam登录成功返回code:" + code);
            if (!TextUtils.isEmpty(code) && "2024".equals(code)) {
                steamName = Config.getLastSteamName();
                handler.sendEmptyMessage(107);
                return;
            }
            codeId = result.getData().getExtras().getString("codeId");
            codePrice = result.getData().getExtras().getString("codePrice");
            if (!TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(codePrice)) {
                couponText.setText("- " + Config.MONEY + codePrice);
                recalcPrice();
                totalText.setText(Config.MONEY + payPrice);
            }
        }
    }

    private void showPayTypeOptions() {
        presenter.showPayTypeDialog(this, paymentContainer, payTypeHmwa, payTypeAa);
    }

    @Override
    public void onWarning(String step) {
        presenter.clearActiveCredentials();
        currentStep = step;
    }

    @Override
    public void showNotice(String steamArea) {
        try {
            if (!TextUtils.isEmpty(steamArea)) area = steamArea;
            handler.sendEmptyMessage(110);
            Thread.sleep(1000);
            presenter.openInventoryPrivacy();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissDialog() {
        try {
            Thread.sleep(1000);
            presenter.checkMarketEligibility();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEmptyState() {
        try {
            Thread.sleep(1000);
            presenter.checkMarketRestrictions();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBalanceEmpty() {
        try {
            Thread.sleep(1000);
            logger.i(steamAccount);
            presenter.loadPayConfig(steamAccount);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTipText(String areaCode) {
        if (TextUtils.isEmpty(areaCode)) {
            toastShow("获取账号地区失败，请重新尝试。");
            return;
        }
        this.area = areaCode;
        presenter.checkMarketInventory();
    }

    @Override
    public void showFailure(String message) {
        if (message.contains("市场上架将被暂挂")) {
            // the number of hold days sits between "被暂挂：" and the following "天"
            int start = message.indexOf("被暂挂：") + 4;
            suspendDays = message.substring(start, message.indexOf("天", start)).trim();
            presenter.submitLog("grandhold", Config.EMPTY, message);
            presenter.checkAppVersion(message);
        } else {
            hideProgress();
            reloadCoupons();
        }
    }

    @Override
    public void showVersionControl(BaseModel<VersionControllerBean> entity, String s) {
        if (entity.isSuccess() && entity.getResult() != null) {
            String suspended = entity.getResult().getSuspendedHold();
            logger.i(suspended);
            if ("1".equals(suspended)) {
                presenter.loadServerConfig(s);
            } else {
                //发给APP端触发错误面板
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("message", s);
                message.setData(data);
                message.what = 134;
                handler.sendMessage(message);
            }
        } else {
            //发给APP端触发错误面板
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("message", s);
            message.setData(data);
            message.what = 134;
            handler.sendMessage(message);
        }
    }

    @Override
    public void showOrderResult(BaseModel<Object> entity, String s) {
        if (entity.isSuccess()) {
            //发给APP端触发提示面板
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("message", s);
            message.setData(data);
            message.what = 135;
            handler.sendMessage(message);
        } else {
            amount = amountEdit.getText().toString();
            presenter.submitSteamTransfer(orderType, (new BigDecimal(amount)).intValue(), payTypeSent, codeId, area, suspendDays);
        }
    }

    @Override
    public void showCurrencies(BaseModel<List<CurrencyBean>> entity) {
        String currencyName = null;
        String discountedPrice = null;
        hideLoading();
        if (entity.isSuccess() && entity.getResult() != null) {
            List<CurrencyBean> list = entity.getResult();
            if (!"cn".equals(area)) {
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).getArea()) && list.get(i).getArea().equals(area)) {
                        areaCnyPrice = list.get(i).getCnyPrice();
                        currencyName = list.get(i).getName();
                        cnySymbol = list.get(i).getSymbol();
                        break;
                    }
                }
                exchangeRate = areaCnyPrice;
                // Priced at amountMin, the amount the field is reset to below.
                discountedPrice = (new BigDecimal(amountMin)).multiply(new BigDecimal(discountRate)).setScale(2, 4).toString();
            } else {
                currencyName = "人民币";
                cnySymbol = Config.MONEY;
                exchangeRate = BigDecimal.ONE;
                discountedPrice = (new BigDecimal(amountMin)).multiply(new BigDecimal(discountRate)).setScale(2, 4).toString();
            }
            buyLayout.setVisibility(View.VISIBLE);
            steamLayout.setVisibility(View.GONE);
            currencyText.setText(currencyName);
            amountLabel.setText("填写金额(最高 " + amountMax + ")");
            amountHint.setText("金额请输入" + amountMin + "到 " + amountMax + "的整数,且满整" + stepAmount);
            // setText runs afterTextChanged at once, which sets amount to amountMin; the regional
            // price below relies on that.
            amountEdit.setText(String.valueOf(amountMin));
            // Shows the rate as a whole percentage, e.g. 0.85 × 100 rounded half-up gives "85%".
            discountText.setText((new BigDecimal(discountRate)).multiply(new BigDecimal(100)).setScale(0, 4).toString() + "%");
            totalText.setText(Config.MONEY + discountedPrice);
            BigDecimal steamPrice = (new BigDecimal(amount)).divide(exchangeRate, 2, RoundingMode.HALF_UP);
            steamPriceText.setText(cnySymbol + " " + steamPrice.setScale(2, 5).toString());
            originalPrice = discountedPrice;
            payPrice = originalPrice;
        } else {
            toastShow(entity.getMessage());
        }
    }

    @Override
    public void showOrderNo(BaseModel<String> entity) {
        // The server text becomes feeTitle, which showError shows whenever a non-WeChat type is
        // picked.
        if (entity.isSuccess()) {
            steamLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            feeText.setText(entity.getResult());
            feeTitle = entity.getResult();
        }
    }

    @Override
    public void showCouponUse(BaseModel<PyOrderCouponUseBean> entity) {
        steamLayout.setVisibility(View.GONE);
        buyLayout.setVisibility(View.VISIBLE);
        if (entity.isSuccess()) {
            // getResult is read only after isSuccess, so a successful response is expected to
            // carry a page object.
            if (entity.getResult().getTotalElements() > 0) {
                couponText.setText("查看可用券");
                availableCouponCount = entity.getResult().getTotalElements() + "";
            } else {
                couponText.setText("暂无可用券");
            }
        } else {
            couponText.setText("暂无可用券");
        }
    }

    @Override
    public void showPayOrder(BaseModel<PayOrderBean> entity) {
        // Resetting to IDLE here reopens the balance-check guard for whichever payment path
        // follows.
        balanceCheckState = STATE_IDLE;
        hideLoading();
        if (entity.isSuccess() && entity.getResult() != null) {
            String type = entity.getResult().getPayType();
            orderId = entity.getResult().getOrderId();
            // HFwa opens a mini program whose path gets the pre-order id and "&s=app"; saveObject
            // takes the value before the key, so the marker key receives this class name and the
            // order key receives "orderId###area", which onResume and showBalanceResult read.
            if ("HFwa".equals(type)) {
                String wxApp = entity.getResult().getWxApp();
                String miniApp = entity.getResult().getMiniapp_data();
                JSONObject jb = JSON.parseObject(miniApp);
                String gh = jb.getString("gh_id"); //原始ID
                String path = jb.getString("path") + "?p=" + entity.getResult().getPre_order_id() + "&s=app";   //跳转路径
                Util.saveObject(BaseApplication.getInstance(), "OtherBalanceOrderActivity", "HF_WX_PAY_FROM_TYPE");
                Util.saveObject(BaseApplication.getInstance(), orderId + "###" + area, "OtherBalanceOrderActivity");
                MiniProgramLauncher.openMiniProgram(OtherBalanceOrderActivity.this, wxApp, gh, path);
            } else if ("HMwa".equals(type)) {
                String miniApp = entity.getResult().getMiniapp_data();
                JSONObject jb = JSON.parseObject(miniApp);
                String gh = jb.getString("gh_id"); //原始ID
                String path = jb.getString("path");   //跳转路径
                Util.saveObject(BaseApplication.getInstance(), orderId, "OtherBalanceOrderActivity");
                Util.saveObject(BaseApplication.getInstance(), orderId + "###" + area, "OtherBalanceOrderActivity");
                MiniProgramLauncher.openWxMiniProgram(OtherBalanceOrderActivity.this, gh, path);
            } else {
                // Any other pay type is treated as Alipay and paid with the returned form string.
                String aliPayForm = entity.getResult().getForm();
                startAlipayThread(aliPayForm);
            }
        } else {
            toastShow(entity.getMessage());
        }
    }

    @Override
    public void resetState() {
        showLoading();
    }

    @Override
    public void finishPage() {
        // Starts preparing the account transaction with the name and area gathered so far.
        presenter.prepareAccountTransaction(steamName, area);
    }

    @Override
    public void showPayUrl(String account, String refreshToken) {
        this.steamAccount = account;
        this.refreshToken = refreshToken;
    }

    @Override
    public void showBalanceResult(BaseModel<BalanceResultBean> entity) {
        if ((entity.isSuccess()) && (entity.getResult() != null)) {
            String txStatus = entity.getResult().getTxStatus();
            if ("01".equals(txStatus)) {
                toastShow("支付失败,请重新支付.");
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                }
                if (Util.isExistDataCache(BaseApplication.getInstance(), "OtherBalanceOrderActivity")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "OtherBalanceOrderActivity");
                }
            } else if ("02".equals(txStatus)) {
                toastShow("支付成功");
                // After a WeChat round trip the fields can be empty, so the id and area are
                // recovered from the "orderId###area" cache.
                if (TextUtils.isEmpty(orderId)) {
                    String cacheData = (String) Util.readObject(BaseApplication.getInstance(), "OtherBalanceOrderActivity");
                    String[] arr = cacheData.split("###");
                    orderId = arr[0];
                    area = arr[1];
                }
                if (TextUtils.isEmpty(steamName)) {
                    steamName = Config.getLastSteamName();
                }
                logger.i("订单ID:" + orderId + " steamName:" + steamName + "  area: " + area);
                startActivity(
                        new Intent(this, CustBalanceResultActivity.class)
                                .putExtra("orderId", orderId)
                                .putExtra("code", "20")
                                .putExtra("area", area)
                                .putExtra("username", steamName)
                                .putExtra("ip", Config.EMPTY)
                                .putExtra("port", Config.EMPTY)
                );
                // The cache is cleared after the result screen opens, so a later onResume cannot
                // query the same order again.
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                }
                if (Util.isExistDataCache(BaseApplication.getInstance(), "OtherBalanceOrderActivity")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "OtherBalanceOrderActivity");
                }
                finish();
            } else {
                toastShow(entity.getMessage());
            }
        } else {
            toastShow(entity.getMessage());
        }
    }

    @Override
    public void showSubmitResult(BaseModel<Object> entity) {
        if (entity.isSuccess()) {
            // The result is read as a map of numbers, and payPrice takes the server's payPrice;
            // message 111 only hides the loading view.
            Map<String, Double> map = (Map<String, Double>) entity.getResult();
            Double actualPrice = map.get("payPrice");
            Double discountPrice = map.get("discountPrice");
            payPrice = actualPrice.toString();
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("message", discountPrice.toString());
            message.setData(data);
            message.what = 111;
            handler.sendMessage(message);
        } else {
            toastShow(entity.getMessage() + ",请重新下单检测");
            loadingDialog.dismiss();
            hideLoading();
        }
    }

    private void startAlipayThread(final String data) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands the result
        // map to the handler as message 0.
        Runnable runnable = () -> payAlipay(data);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void payAlipay(String data) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(data, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void showMessage(String secureToken, String accountId, String seed) {
        this.steamAccount = accountId;
        this.refreshToken = seed;
        this.loginSecure = secureToken;
        flagOne = true;
    }

    @Override
    public void onFinish(String secureCookie) {
        // Second login callback: stores the secure cookie for the store domain.
        this.loginSecureKey = secureCookie;
        flagTwo = true;
    }

    @Override
    public void remove(String accessToken) {
        // Only this callback checks all three flags, so it has to arrive last for the flow to
        // continue.
        this.sessionId = accessToken;
        flagThree = true;
        // continue only once all three login callbacks have arrived
        if (flagOne && flagTwo && flagThree) {
            // Builds cookie strings in the form "steamLoginSecure=<token>;sessionid=<id>;", one
            // for the store and one for the community, each only when its token is present.
            if (!TextUtils.isEmpty(loginSecureKey))
                LoginPrefs.setLoginSecureStore("steamLoginSecure=" + this.loginSecureKey + ";sessionid=" + this.sessionId + ";");
            if (!TextUtils.isEmpty(loginSecure))
                LoginPrefs.setLoginSecureCommunity("steamLoginSecure=" + this.loginSecure + ";sessionid=" + this.sessionId + ";");
            LoginPrefs.setSessionId(this.sessionId);
            // 获取数据
            this.steamName = Config.getLastSteamName();
            this.steamAccount = LoginPrefs.getSteamId();
            // Stamps the matching saved login with the current time in milliseconds.
            List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                    .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                            SteamLoginBeanDao.Properties.AccountName.eq(steamName));
            if (list.size() > 0) {
                SteamLoginBean bean = list.get(0);
                bean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(bean);
            }
            logger.e(loginAction);
            // The login path also refreshes the account labels (110), while the buy path only
            // opens the check dialog and starts the region check (108).
            if ("goLoginSteam".equals(loginAction)) {
                // The messages go to the main-thread handler.
                handler.sendEmptyMessage(108);
                handler.sendEmptyMessage(110);
            } else if ("goBuy".equals(loginAction)) {
                handler.sendEmptyMessage(108);
            }
        }
    }

    @Override
    public void showMessageWithTitle(String steamId, String price, String appId, String message) {
        // After the proxy is applied, the saved step picks where to resume: step 1 clears the
        // three login flags and tokens so that a fresh set of callbacks is collected, and steps
        // 5–9 repeat the matching account check.
        presenter.applyProxyConfig();
        logger.e("currentStep=" + currentStep);
        if ("1".equals(currentStep)) {
            flagOne = false;
            flagTwo = false;
            flagThree = false;
            sessionId = null;
            loginSecure = null;
            loginSecureKey = null;
            currentStep = "0";
            presenter.finalizeLogin(refreshToken);
        } else if ("5".equals(currentStep)) {
            presenter.checkAccountRegion();
        } else if ("6".equals(currentStep)) {
            presenter.openInventoryPrivacy();
        } else if ("7".equals(currentStep)) {
            presenter.checkMarketEligibility();
        } else if ("8".equals(currentStep)) {
            presenter.checkMarketRestrictions();
        } else if ("9".equals(currentStep)) {
            presenter.checkMarketInventory();
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive; it
     * binds to the looper of the thread that runs initData, which is the main thread.
     */
    private static class OrderHandler extends Handler {
        WeakReference<OtherBalanceOrderActivity> ref;

        public OrderHandler(OtherBalanceOrderActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (ref.get() == null) return;
            OtherBalanceOrderActivity activity = ref.get();
            // Appends each status only once, since contains skips repeats, then switches the
            // dialog to its error panel; the dialog views must already exist from showCheckDialog.
            if ((msg.what == 102) || (msg.what == 103) || (msg.what == 104) || (msg.what == 106)) {
                activity.hideLoading();
                String statusMsg = msg.getData().getString("message");
                if (!activity.logBuilder.toString().contains(statusMsg)) {
                    activity.logBuilder.append(statusMsg + "\n");
                }
                activity.errorButton.setText("检测结束");
                activity.dialogContent.setText(activity.logBuilder.toString());
                activity.showErrorPanel();
            } else if (msg.what == 107) {
                // Looks up the saved login by user id and upper-cased name: steamType "0" shows
                // the solution panel and stops, while any other value decrypts the stored refresh
                // token and finishes the login with it.
                try {
                    List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                            .query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                                    SteamLoginBeanDao.Properties.AccountName.eq(activity.steamName.toUpperCase(Locale.ROOT)));
                    if (list.size() > 0) {
                        String steamType = list.get(0).getSteamType();
                        if ("0".equals(steamType)) {
                            activity.showCheckDialog();
                            activity.errorLayout.setVisibility(View.VISIBLE);
                            activity.dialogImgClose.setVisibility(View.VISIBLE);
                            activity.checkLayout.setVisibility(View.GONE);
                            activity.errorButton.setVisibility(View.VISIBLE);
                            activity.errorButton.setText("查看解决方案");
                            activity.dialogContent.setText("您的账号为邮箱令牌绑定账号，无法进行市场余额交易，请您点击下方按钮查看具体解决方案！");
                            return;
                        }
                        String refreshToken = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                        activity.showLoading();
                        activity.refreshToken = refreshToken;
                        activity.presenter.finalizeLogin(refreshToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 108) {
                activity.hideLoading();
                activity.showCheckDialog();
                activity.presenter.checkAccountRegion();
            } else if (msg.what == 110) {
                activity.steamNameText.setText(activity.steamName);
                activity.areaText.setText(activity.steamAccount);
                activity.steamNameText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green));
                activity.areaText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green));
                activity.changeSteamText.setVisibility(View.VISIBLE);
                activity.loginButton.setText("下一步");
            } else if (msg.what == 111) {
                activity.hideLoading();
            } else if (msg.what == 134) {
                String errorMsg = msg.getData().getString("message");
                activity.errorLayout.setVisibility(View.VISIBLE);
                activity.dialogImgClose.setVisibility(View.VISIBLE);
                activity.checkLayout.setVisibility(View.GONE);
                String holdReason = "";
                if (activity.suspendDays.equals("2")) {
                    holdReason = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n";
                } else {
                    holdReason = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                }
                activity.dialogContent.setText("暂挂账号：" + holdReason + "--" + errorMsg);
                activity.errorButton.setVisibility(View.VISIBLE);
                activity.errorButton.setText("余额/余额购失败原因");
                activity.payButton.setVisibility(View.GONE);
                // 134 hides both pay buttons, whereas 135 and 136 keep them visible so the user
                // can still pay.
                activity.buyButton.setVisibility(View.INVISIBLE);
            } else if (msg.what == 135) {
                String errorMsg = msg.getData().getString("message");
                activity.errorLayout.setVisibility(View.VISIBLE);
                activity.dialogImgClose.setVisibility(View.VISIBLE);
                activity.checkLayout.setVisibility(View.GONE);
                String holdReason = "";
                if (activity.suspendDays.equals("2")) {
                    holdReason = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n";
                } else {
                    holdReason = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                }
                activity.dialogContent.setText("暂挂账号：" + holdReason + "-- " + errorMsg);
                activity.errorButton.setVisibility(View.VISIBLE);
                activity.errorButton.setText("余额/余额购失败原因");
                activity.payButton.setVisibility(View.VISIBLE);
                activity.buyButton.setVisibility(View.VISIBLE);
            } else if (msg.what == 136) {
                String discount = msg.getData().getString("message");
                activity.errorLayout.setVisibility(View.VISIBLE);
                activity.dialogImgClose.setVisibility(View.GONE);
                activity.dialogClose.setVisibility(View.VISIBLE);
                activity.checkLayout.setVisibility(View.GONE);
                activity.dialogImgTitle.setVisibility(View.GONE);
                activity.dialogTitle.setText("恭喜您获得惊喜福利\n\n 本单立减 " + Config.MONEY + discount);
                activity.dialogTitle.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
                activity.dialogTitle.setTextSize(20);
                String holdReason = "";
                if (activity.suspendDays.trim().equals("2")) {
                    holdReason = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n";
                } else {
                    holdReason = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                }
                activity.dialogContent.setText(holdReason + "您可以选择继续支付保留此优惠奖励\n" + "操作订单前期流程上架暂挂道具\n" + "等待steam暂挂结束后再继续进行订单\n\n(选择离开就视作放弃此次奖励)");
                activity.errorButton.setVisibility(View.VISIBLE);
                activity.errorButton.setText("余额/余额购失败原因");
                activity.payButton.setVisibility(View.VISIBLE);
                activity.buyButton.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                if (!TextUtils.isEmpty(activity.orderId)) {
                    if (activity.balanceCheckState == STATE_IDLE) {
                        activity.balanceCheckState = STATE_ACTIVE;
                        activity.presenter.loadBalance(activity.orderId);
                    }
                } else {
                    activity.toastShow("订单支付确认中,请前往个人中心,余额订单中查看");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            activity.startActivity(new Intent(activity, BuyChargeOrderActivity.class));
                        }
                    }, 2000);
                }
            } else if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // The Alipay status "9000" counts as success here and triggers the balance query
                // for the current orderId.
                if (resultStatus.equals("9000")) {
                    activity.toastShow("支付成功");
                    activity.presenter.loadBalance(activity.orderId);
                } else {
                    activity.toastShow("支付失败");
                }
            }
        }
    }

    private void showCheckDialog() {
        // Skips a dying activity, since showing a dialog there would fail.
        if (isDestroyed() || isFinishing()) return;
        // The dialog is created once and reused, but its views and listeners are bound again on
        // every show, and each show starts a new status log.
        if (loadingDialog == null) loadingDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        checkLayout = loadingDialog.findViewById(R.id.checkLayout);
        errorLayout = loadingDialog.findViewById(R.id.errorLayout);
        dialogImgTitle = loadingDialog.findViewById(R.id.imgTitle);
        checkLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        dialogTitle = loadingDialog.findViewById(R.id.title);
        dialogContent = loadingDialog.findViewById(R.id.content);
        dialogContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        payButton = loadingDialog.findViewById(R.id.payBtn);
        payButton.setVisibility(View.GONE);
        payButton.setText("继续购买");
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadingDialog.dismiss();
                showPayConfirmDialog();
            }
        });
        dialogClose = loadingDialog.findViewById(R.id.close);
        dialogClose.setVisibility(View.GONE);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        errorButton = loadingDialog.findViewById(R.id.errorBtn);
        errorButton.setText("检测中，请勿点击退出");
        // The button's action depends on its current text, which the handler changes between the
        // checking, solution, failure-reason and close states.
        errorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (errorButton.getText().equals("关闭")) {
                    loadingDialog.dismiss();
                } else if (errorButton.getText().equals("查看解决方案")) {
                    String url = PyApiService.netUrl + "/appBalanceDescription";
                    startActivity(new Intent(OtherBalanceOrderActivity.this, SteamWebActivity.class).putExtra("url", url).putExtra("title", "帮助说明"));
                } else if (errorButton.getText().equals("余额/余额购失败原因")) {
                    String url = PyApiService.netUrl + "/appHelpDescription";
                    startActivity(new Intent(OtherBalanceOrderActivity.this, SteamWebActivity.class).putExtra("url", url).putExtra("title", "余额/余额购失败原因"));
                } else if (errorButton.getText().equals("同步中,30秒后点击继续")) {
                    loadingDialog.dismiss();
                }

            }
        });
        Button goPyBtn = loadingDialog.findViewById(R.id.goPyBtn);
        goPyBtn.setVisibility(View.GONE);
        dialogImgClose = loadingDialog.findViewById(R.id.imgClose);
        dialogImgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        logBuilder = new StringBuilder();
    }

    private void showErrorPanel() {
        errorLayout.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(View.GONE);
        dialogImgClose.setVisibility(View.VISIBLE);
    }

    /**
     * Worked example: 85.00 minus a 5 coupon gives 80.00; with HMwa and an hfRate of 0.01 this
     * gives 80.80, and Alipay pays 80.00. A coupon larger than the price gives "0", and HMwa
     * without hfRate leaves payPrice unchanged.
     */
    private void recalcPrice() {
        BigDecimal afterCoupon = (new BigDecimal(originalPrice)).subtract(new BigDecimal(codePrice));
        if (afterCoupon.compareTo(BigDecimal.ZERO) < 0) {
            payPrice = "0";
        } else {
            if (payType.equals("HMwa")) {
                if (hfRate != null) {
                    payPrice = afterCoupon.add(hfRate.multiply(afterCoupon)).setScale(2, 4).toString();
                } else {
                    toastShow("网络状态不佳，数据加载异常,请退出当前页面重新进入");
                }
            } else {
                payPrice = afterCoupon.toString();
            }
        }
    }

    /**
     * Starts three independent loads whose results come back through the presenter callbacks that
     * refill the purchase layout.
     */
    private void reloadCoupons() {
        presenter.loadCurrencyList();
        presenter.loadPaymentMethod();
        presenter.loadCouponList("10000", "card", "", "", 1);
    }

    private void showPayConfirmDialog() {
        // The dialog is reused, and each show reads the current payType and payPrice and sets new
        // click listeners.
        if (payConfirmDialog == null) payConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_steambalance_pay_confirm);
        payConfirmDialog.setCanceledOnTouchOutside(false);
        payConfirmDialog.show();
        Button payBtn = payConfirmDialog.findViewById(R.id.payBtn);
        TextView type = payConfirmDialog.findViewById(R.id.payType);
        TextView amountView = payConfirmDialog.findViewById(R.id.payAmount);
        ImageView cancel = payConfirmDialog.findViewById(R.id.cancel);
        TextView infoThree = payConfirmDialog.findViewById(R.id.infoThree);
        TextView infoFour = payConfirmDialog.findViewById(R.id.infoFour);
        infoThree.setVisibility(View.GONE);
        infoFour.setVisibility(View.GONE);
        if (payType.equals("HMwa")) {
            type.setText(String.format(getResources().getString(R.string.verify_pay_type), "微信"));
        } else {
            type.setText(String.format(getResources().getString(R.string.verify_pay_type), "支付宝"));
        }
        amountView.setText(Config.MONEY + payPrice);
        payBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Util.isFastDoubleClick()) return;
                try {
                    if (payType.equals("AA")) {
                        payTypeSent = "AA";
                    } else {
                        payTypeSent = payTypeWx;
                    }
                    showLoading();
                    // Sends the amount as an int, the coupon id, the area and suspendDays; the
                    // result arrives in showPayOrder.
                    presenter.createPayOrder(orderType, (new BigDecimal(amount)).intValue(), payTypeSent, codeId, area, Config.EMPTY, suspendDays);
                    payConfirmDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                payConfirmDialog.dismiss();
            }
        });
    }

    /**
     * The subscriber uses EventBus's default posting thread, so the event is forwarded through the
     * handler to reach the main thread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("USER_HF_WX_PAY_SUCCESS")) {
            if (event.getType().equals("OtherBalanceOrderActivity")) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters, dismisses both dialogs so they do not outlive the window, drops queued
        // messages and clears the payment cache so no later screen resumes this order.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (payConfirmDialog != null && payConfirmDialog.isShowing()) payConfirmDialog.dismiss();
        handler.removeCallbacksAndMessages(null);
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.getInstance(), "OtherBalanceOrderActivity")) {
            Util.clearDataCache(BaseApplication.getInstance(), "OtherBalanceOrderActivity");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty field is treated as amountMin, so clearing the field still prices the minimum.
        amount = editable.toString();
        if (TextUtils.isEmpty(amount)) {
            amount = String.valueOf(amountMin);
        }
        if (!TextUtils.isDigitsOnly(amount)) {
            toastShow("金额必须是整数");
            return;
        }
        // The minimum is flagged only when the text has fewer digits than amountMin, e.g. with min
        // 100 "50" turns red while "150" is priced; range or step failures show a total of 0 and a
        // red hint.
        boolean beyondMinimum = (amount.length() < String.valueOf(amountMin).length() && (new BigDecimal(amount)).compareTo(new BigDecimal(amountMin)) < 0);
        boolean exceedsMaximum = ((new BigDecimal(amount)).compareTo(new BigDecimal(amountMax)) > 0);
        boolean remainderNonZero = (new BigDecimal(amount)).remainder(new BigDecimal(stepAmount)).compareTo(BigDecimal.ZERO) != 0;
        if (beyondMinimum || exceedsMaximum || remainderNonZero) {
            totalText.setText(Config.MONEY + " 0");
            amountHint.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
        } else {
            amountHint.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));
            // A valid amount drops the coupon and reprices from scratch, in the same way as the
            // add and sub buttons.
            codeId = Config.EMPTY;
            codePrice = "0";
            couponText.setText("暂无可用券");
            originalPrice = payPrice = (new BigDecimal(amount)).multiply(new BigDecimal(discountRate)).setScale(2, 4).toString();
            recalcPrice();
            totalText.setText(Config.MONEY + payPrice);
            BigDecimal steamPrice = (new BigDecimal(amount)).divide(exchangeRate, 2, RoundingMode.HALF_UP);
            steamPriceText.setText(cnySymbol + " " + steamPrice.setScale(2, 5).toString());
        }
    }

}
