/*
 * Runs a quick Steam balance purchase screen. It reads the area, maximum amount, price and
 * discount from the launching intent, shows the price for that area, and lets the user lower it
 * with a coupon and the account balance before paying by WeChat or Alipay. On creation it sends
 * presenter queries for pay types, order status, coupons, balance, currencies and, when no VPN is
 * active, proxy config; the presenter answers through the BalanceView callbacks below. A Steam
 * check chain (login cookies, region, inventory privacy, market eligibility, restrictions, hold)
 * advances through those callbacks, and currentStep records where to resume after a proxy config
 * arrives. UI work and payment results pass through MessageHandler codes, and a paid order ends in
 * submitBalancePayment and a move to the result screen.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.custbalanceresult.CustBalanceResultActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.activity.me.withdraw.kyctwo.KycTwoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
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
 * This object is the click listener for the screen's buttons, the change listener for the balance
 * checkbox, and the view that the presenter reports back to.
 */
public class FastBalanceLocalCreateActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BalanceView {

    /**
     * Also serves as a routing key: it is saved under WX_PAY_FROM_TYPE and STEAM_PY_FROM_TYPE
     * before leaving the screen, and onEventMainThread only reacts to events whose type equals it.
     */
    private final String TAG = "FastBalanceLocalCreateActivity";
    private CreateOrderPresenter2 presenter;
    private TextView payAmountText, payTypeText, balanceText, couponText;

    /**
     * price, discount and amountMaxText come from the intent extras; each is later parsed by
     * BigDecimal or Integer.parseInt, so it must hold a plain number when its area branch uses it.
     */
    private String price, discount, amountMaxText, area, orderId;
    /**
     * couponPrice starts at "0" so the price maths subtracts nothing until a coupon is picked;
     * couponCount stays "0" unless the coupon query reports at least one usable coupon.
     */
    private String couponPrice = "0", couponCode, couponCount = "0";
    /**
     * The amount the user will actually be charged, kept as a decimal string; it is recomputed
     * whenever the coupon, the balance checkbox or the currencies change, and later by
     * showSuccess.
     */
    private String payPriceText = "0";
    /**
     * unitPrice is the undiscounted order price that all reductions start from. payType is the
     * method chosen in the chooser ("wa" or another code), and payMethodCode is derived from it at
     * confirm time.
     */
    private String unitPrice = "0", payType = "AA", payMethodCode = "AA";
    private boolean checkedBalance = false;
    /**
     * exchangeRate is zero until showCurrencyList fills it in for ars or tl, so a coupon click
     * before then yields a txPrice of 0.00 for those areas.
     */
    private BigDecimal cnyPriceArs = BigDecimal.ZERO, cnyPriceTl = BigDecimal.ZERO, exchangeRate = BigDecimal.ZERO;
    private IWXAPI wxApi;

    /**
     * Whole-number cap parsed from amountMax for cn, ars and tl; for ru and unknown areas it stays
     * 0. It is sent with every order request and also caps the confirmed pay amount.
     */
    private int maxAmount;

    private MessageHandler mHandler;

    private final int STEP_IDLE = 0;
    private final int STEP_LIMIT = 2;

    private String type;

    private LayoutDialog infoDialog, payConfirmDialog, kycDialog;

    private LinearLayout checkBoxLayout;
    private TextView payTypeNameText;
    private ImageView payTypeIcon, closeImage, titleImage;

    /**
     * checkSteamCookies acts only when all three flags are true, meaning the store cookie, the
     * community cookie and the session id have each arrived in this round.
     */
    private boolean hasLoginSecureA = false, hasLoginSecureB = false, hasSessionId = false;
    private String loginSecureA, loginSecureB, sessionId, steamName;
    private LinearLayout checkLayout, errorLayout;
    private TextView contentText, titleText, areaText, amountText;
    private Button errorButton, steamAccountButton, goPyButton, payButton;
    private ImageView closeButton;
    private String suspendDays;
    private boolean hasCallback = false;
    private String ip;
    private String port;
    private String user;
    private String pass;
    /**
     * Code of the Steam check step to resume when showAccountInfo next runs; "0" means nothing to
     * resume, and "1" restarts authorization from scratch.
     */
    private String currentStep = "0";
    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * Created fresh each time the info dialog opens, and collects the distinct error lines shown
     * for handler codes 102 to 104.
     */
    private StringBuilder messageLog;
    private boolean openVpn;
    /**
     * Filled by showPayTypeList and handed to the presenter's payment chooser.
     */
    private String waPayType, aaPayType, agPayType, agMaxPrice;
    /**
     * Registered in initData, which runs inside onCreate, because the activity result API only
     * accepts registrations made before the activity is started.
     */
    public ActivityResultLauncher<Intent> couponLauncher;

    @Override
    protected RxLifecycleBase createPresenter() {
        // The base class gets its own presenter from this call; the presenter field used
        // throughout this class is built separately in initData.
        return newPresenter();
    }

    protected CreateOrderPresenter2 newPresenter() {
        // The activity is passed both as the context and as the BalanceView that receives the
        // callbacks.
        return new CreateOrderPresenter2(this, this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_balance_create_order_local);
        // Views must be bound first, because initData writes the area and amount texts straight
        // into them.
        initViews();
        initData();
    }

    private void initViews() {
        checkBoxLayout = findViewById(R.id.checkBoxLayout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        payAmountText = findViewById(R.id.payAmount);
        payTypeText = findViewById(R.id.payType);
        balanceText = findViewById(R.id.balance);
        couponText = findViewById(R.id.usableCoupon);
        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        findViewById(R.id.chooseCoupon).setOnClickListener(this);
        payTypeNameText = findViewById(R.id.payTypeName);
        payTypeIcon = findViewById(R.id.payTypeIcon);
        findViewById(R.id.change).setOnClickListener(this);
        steamAccountButton = findViewById(R.id.choose_steam_account);
        steamAccountButton.setOnClickListener(this);
        areaText = findViewById(R.id.areaText);
        amountText = findViewById(R.id.amountText);
    }

    private void initData() {
        // Every later presenter call goes through this field, so it has to exist before the
        // queries below are sent.
        if (presenter == null) {
            presenter = newPresenter();
        }
        // The guard prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The handler is created on the main thread inside onCreate, so it processes messages
        // there, including those sent from the Alipay worker thread.
        mHandler = new MessageHandler(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // Without extras every field stays null, area matches no branch, and the later BigDecimal
        // parsing of price or discount would fail.
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
            discount = getIntent().getExtras().getString("discount");
            price = getIntent().getExtras().getString("price");
            area = getIntent().getExtras().getString("area");
            amountMaxText = getIntent().getExtras().getString("amountMax");
        }
        // Each known area sets its label and amount text. Only cn, ars and tl parse maxAmount, and
        // a non-integer amountMax throws here; ru shows no amount and leaves maxAmount at 0.
        if ("cn".equals(area)) {
            areaText.setText("国区");
            amountText.setText(Config.MONEY + " " + amountMaxText);
            maxAmount = Integer.parseInt(amountMaxText);
        } else if ("ars".equals(area)) {
            areaText.setText("阿根廷区");
            amountText.setText("ARS$ " + amountMaxText);
            maxAmount = Integer.parseInt(amountMaxText);
        } else if ("ru".equals(area)) {
            areaText.setText("俄罗斯区");
            amountText.setText("");
        } else if ("tl".equals(area)) {
            areaText.setText("土耳其区");
            amountText.setText(Config.TLMONEY + " " + amountMaxText);
            maxAmount = Integer.parseInt(amountMaxText);
        }
        // Shows 0 until the currency list arrives and showCurrencyList writes the computed price.
        payAmountText.setText(String.format(getResources().getString(R.string.pay_money), "0"));
        // The intent price is only a starting value; for cn, ars and tl, showCurrencyList replaces
        // it with a price computed from maxAmount and the discount.
        unitPrice = price;
        payPriceText = unitPrice;

        // The spinner is cleared by whichever of showFailure, showBalanceInfo or showPayOrder runs
        // first. The queries below are all sent at once, and their callbacks may arrive in any
        // order.
        showLoading();
        presenter.queryPayTypes("GRAND");
        presenter.loadOrderStatus();
        presenter.queryCouponUseList("10000", "card", "", "", 1);
        presenter.queryBalance();
        presenter.queryCurrencies();

        // Without a VPN a proxy config is requested now; because currentStep is still "0", its
        // showAccountInfo callback only stores and applies the proxy and resumes no step.
        openVpn = Util.checkVpn();
        if (!openVpn) {
            presenter.fetchProxyConfig();
        }

        couponLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleCouponResult
        );

    }


    /**
     * Only forwards the stored pay-type values to the presenter, which builds the chooser inside
     * checkBoxLayout.
     */
    private void showPayInfo(String waPayType, String aaPayType, String agPayType, String agMaxPrice) {
        presenter.showPaymentChooser(this, checkBoxLayout, waPayType, aaPayType, agPayType, agMaxPrice);
    }

    /**
     * The coupon branch first computes the price the coupon center should check coupons against,
     * using the same formula as showCurrencyList.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            //查询规则
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRAD"));
        } else if (v.getId() == R.id.chooseCoupon) {
            //折扣代金券的可用价格处理
            if (TextUtils.isEmpty(discount)) {
                return;
            }
            //如果无优惠券，不允许点击
            if (couponCount.equals("0")) {
                return;
            }
            //处理txPrice
            String txPrice = null;
            // Rate is exchangeRate divided by 1.1 at 10 decimals, then multiplied by 1.2. Example:
            // exchangeRate 0.05 gives 0.0454545455 × 1.2 = 0.0545454546; with maxAmount 1000 and
            // discount 0.9, txPrice is 49.09.
            if ("ars".equals(area)) {
                BigDecimal rate = exchangeRate.divide(new BigDecimal("1.1"), 10, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                //r1 = amountMax *下单的汇率* 截取价格区间 * 折扣码
                txPrice = new BigDecimal(maxAmount).multiply(rate)
                        .multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } else if ("tl".equals(area)) {
                // Same formula as the ars branch, but using the tl rate that showCurrencyList
                // stored in exchangeRate.
                BigDecimal rate = exchangeRate.divide(new BigDecimal("1.1"), 10, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                //r2 = amountMax * 下单的汇率* 截取价格区间 * 折扣码
                txPrice = new BigDecimal(maxAmount).multiply(rate)
                        .multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } else if ("cn".equals(area)) {
                //r1 = amountMax  * 折扣码
                txPrice = new BigDecimal(maxAmount)
                        .multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
            // For ru, or any other area, txPrice stays null and is sent that way. The chosen
            // coupon returns through couponLauncher to handleCouponResult.
            Intent intent = new Intent(BaseApplication.getInstance(), CouponCenterActivity.class);
            intent.putExtra("gameId", "");
            intent.putExtra("tradeType", "card");
            intent.putExtra("txPrice", txPrice);
            couponLauncher.launch(intent);
        } else if (v.getId() == R.id.change) {
            // The change button only asks the presenter to dim the background behind the payment
            // chooser popup.
            presenter.dimPopupBackground();
        } else if (v.getId() == R.id.choose_steam_account) {
            // Passes "getSteamAccount" as the type, which showDetail later routes to
            // chooseSteamAccount.
            presenter.showVpnDialog(this, area, "getSteamAccount");
        }
    }

    /**
     * Generic failure path from the presenter: clears the spinner and shows the message as a
     * toast.
     */
    @Override
    public void showFailure(String message) {
        hideLoading();
        toastShow(message);
    }

    /**
     * Handles the created order. Only WeChat ("wa") uses the signed prepay fields; every other pay
     * type uses the form string, which goes to Alipay.
     */
    @Override
    public void showPayOrder(BaseModel<PayOrderBean> entity) {
        hideLoading();
        if (entity.isSuccess() && entity.getResult() != null) {
            String payType = entity.getResult().getPayType();
            BigDecimal payPrice = entity.getResult().getPayPrice();
            orderId = entity.getResult().getOrderId();
            String form = Config.EMPTY;
            String prepayid = Config.EMPTY;
            String noncestr = Config.EMPTY;
            String timestamp = Config.EMPTY;
            String partnerid = Config.EMPTY;
            String sign = Config.EMPTY;
            String appid = Config.EMPTY;

            if ("wa".equals(payType)) {
                prepayid = entity.getResult().getPrepayid();
                noncestr = entity.getResult().getNoncestr();
                timestamp = entity.getResult().getTimestamp();
                partnerid = entity.getResult().getPartnerid();
                sign = entity.getResult().getSign();
                appid = entity.getResult().getAppid();
            } else {
                form = entity.getResult().getForm();
            }

            // A pay price of zero means the balance and coupon covered the whole order, so no
            // third-party payment is started and the balance payment is submitted straight away.
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                toastShow("支付成功");
                presenter.submitBalancePayment(orderId);
            } else if ("wa".equals(payType)) {
                // Storing TAG lets the WeChat success event be matched back to this screen in
                // onEventMainThread, which then submits the payment.
                Util.saveObject(BaseApplication.getInstance(), TAG, "WX_PAY_FROM_TYPE");
                launchWxPay(prepayid, noncestr, timestamp, partnerid, sign, appid);
            } else {
                payAliAsync(form);
            }
        } else {
            toastShow(entity.getMessage());
        }
    }

    /**
     * The result text is shown in payTypeText, which showNotice hides when WeChat is the chosen
     * method.
     */
    @Override
    public void showPayUrlResult(BaseModel<String> entity) {
        if (entity.isSuccess()) {
            payTypeText.setText(entity.getResult());
        }
    }

    /**
     * Only RESULT_OK with data updates the coupon. Example with balance checked: balance 30,
     * unitPrice 100, coupon 20 gives 30 + 20 = 50 < 100, so the charge is 100 − 30 − 20 = 50.00;
     * with a balance of 150, the charge is 0.
     */
    private void handleCouponResult(ActivityResult result) {
        if (result.getData() == null) return;

        if (result.getResultCode() == Activity.RESULT_OK) {
            couponCode = result.getData().getStringExtra("codeId");
            couponPrice = result.getData().getStringExtra("codePrice");

            couponText.setText(String.format(getResources().getString(R.string.pay_money_low), couponPrice));

            // A positive balance comes from showBalanceInfo; before that arrives, or when the
            // balance is zero, only the coupon is subtracted.
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                if (checkedBalance) {  // 已勾选使用余额
                    if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(unitPrice)) > 0) {
                        payPriceText = BigDecimal.ZERO.toString();
                    } else {
                        if (new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(unitPrice)) >= 0) {
                            payPriceText = BigDecimal.ZERO.toString();
                        } else {
                            payPriceText = new BigDecimal(unitPrice)
                                    .subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        }
                    }
                } else {
                    // With the balance unchecked, only the coupon is subtracted, and a coupon
                    // worth more than the price leaves the charge at "0" instead of a negative
                    // value.
                    payPriceText = new BigDecimal(unitPrice).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    if (new BigDecimal(payPriceText).compareTo(BigDecimal.ZERO) <= 0) {
                        payPriceText = "0";
                    }
                }
            } else {
                payPriceText = new BigDecimal(unitPrice).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                if (new BigDecimal(payPriceText).compareTo(BigDecimal.ZERO) <= 0) {
                    payPriceText = "0";
                }
            }
            payAmountText.setText(String.format(getResources().getString(R.string.pay_money), payPriceText));
        }
    }

    /**
     * couponCount is written only when the total is positive, so with no coupons it stays "0" and
     * the coupon button keeps ignoring clicks.
     */
    @Override
    public void showCouponList(BaseModel<PyOrderCouponUseBean> entity) {
        if (entity.isSuccess() && entity.getResult() != null) {
            if (entity.getResult().getTotalElements() > 0) {
                couponCount = String.valueOf(entity.getResult().getTotalElements());
                couponText.setText("查看可用券");
            } else {
                couponText.setText("暂无可用券");
            }
        } else {
            couponText.setText("暂无可用券");
        }
    }

    /**
     * The balance is kept in Config rather than a field; the coupon and checkbox maths read it
     * from there.
     */
    @Override
    public void showBalanceInfo(BanlanceModel entity) {
        hideLoading();
        if (entity.isSuccess() && entity.getResult() != null) {
            Config.setPYBalance(entity.getResult().getBalance().toString());
            balanceText.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(entity.getResult().getBalance().toString())));
        }
    }

    /**
     * Only the ars and tl entries are kept; the loop runs over the whole list, so a later entry
     * for the same area replaces an earlier one.
     */
    @Override
    public void showCurrencyList(BaseModel<List<CurrencyBean>> entity) {
        if (entity.isSuccess() && entity.getResult() != null) {
            for (CurrencyBean bean : entity.getResult()) {
                if (bean.getArea().equals("ars")) {
                    cnyPriceArs = bean.getCnyPrice();
                }
                if (bean.getArea().equals("tl")) {
                    cnyPriceTl = bean.getCnyPrice();
                }
            }

            //处理价格
            String shownPrice = unitPrice;
            // Example for ars: cnyPriceArs 0.05 gives rate 0.0545454546; with maxAmount 1000 and
            // discount 0.9, the shown price is 49.09. The coupon click uses the same formula, so
            // txPrice matches this price.
            if ("ars".equals(area)) {
                //charge price = amountMax * 下单的汇率 * 截取价格区间
                exchangeRate = cnyPriceArs;
                BigDecimal rate = exchangeRate.divide(new BigDecimal("1.1"), 10, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                //r1 = amountMax * 下单的汇率* 截取价格区间
                shownPrice = new BigDecimal(maxAmount).multiply(rate)
                        .multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } else if ("tl".equals(area)) {
                //charge price = amountMax * 下单的汇率 * 截取价格区间
                exchangeRate = cnyPriceTl;
                BigDecimal rate = exchangeRate.divide(new BigDecimal("1.1"), 10, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal("1.2"));
                //r2 = amountMax * 下单的汇率* 截取价格区间
                shownPrice = new BigDecimal(maxAmount).multiply(rate)
                        .multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } else if ("cn".equals(area)) {
                //r1 = amountMax *折扣率
                shownPrice = new BigDecimal(maxAmount)
                        .multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
            payAmountText.setText(String.format(getResources().getString(R.string.pay_money), shownPrice));
            // Replacing unitPrice also resets payPriceText, dropping any coupon or balance
            // reduction applied before the currencies arrived. Areas other than ars, tl and cn
            // keep the current unitPrice.
            unitPrice = shownPrice;
            payPriceText = unitPrice;

        } else {
            toastShow(entity.getMessage());
        }
    }

    /**
     * Stores the chosen pay method code. Only "wa" is shown as WeChat; every other code is shown
     * as Alipay and makes payTypeText visible.
     */
    @Override
    public void showNotice(String entity) {
        payType = entity;
        if ("wa".equals(entity)) {
            payTypeText.setVisibility(View.GONE);
            payTypeNameText.setText("微信");
            payTypeIcon.setBackgroundResource(R.mipmap.icon_wx);
        } else {
            payTypeText.setVisibility(View.VISIBLE);
            payTypeNameText.setText("支付宝");
            payTypeIcon.setBackgroundResource(R.mipmap.icon_ali);
        }
    }

    /**
     * Answer to loadPaymentInfo. The outcome is cached in Config as "11" (allowed) or "10" (not
     * allowed), so later payments skip the query and branch on the cached value.
     */
    @Override
    public void showPayOrderWithType(BaseModel entity, String type) {
        if (entity.isSuccess() && entity.getResult() != null) {
            Config.setPyBalancePayWithAuth("11");
            // "huawei" comes from onPayConfirmClick and reruns doBalancePay, which now sees "11".
            // Any other type creates a balance order at once; this.type is the order type from the
            // intent, not the parameter.
            if ("huawei".equals(type)) {
                doBalancePay();
            } else {
                showLoading();
                presenter.createPayOrder(this.type, maxAmount, payMethodCode, couponCode, area, "useBalance", suspendDays);

            }
        } else {
            Config.setPyBalancePayWithAuth("10");
            showKycDialog();
        }
    }

    /**
     * Checking mirrors the balance branch of handleCouponResult. When the balance is empty or
     * zero, neither direction changes payPriceText, and the label is still refreshed with its
     * current value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.checkedBalance = isChecked;
        if (isChecked) {
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(unitPrice)) > 0) {
                    payPriceText = BigDecimal.ZERO.toString();
                } else {
                    if (new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(unitPrice)) >= 0) {
                        payPriceText = BigDecimal.ZERO.toString();
                    } else {
                        payPriceText = new BigDecimal(unitPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice))
                                .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                payPriceText = new BigDecimal(unitPrice).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                if (new BigDecimal(payPriceText).compareTo(BigDecimal.ZERO) <= 0) {
                    payPriceText = "0";
                }
            }
        }
        payAmountText.setText(String.format(getResources().getString(R.string.pay_money), payPriceText));
    }


    /**
     * The dialog is created once and reused; its views are looked up and their listeners rebound
     * on every show, so a reused dialog always reflects the current payPriceText and payType.
     */
    private void showPayConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        }
        payConfirmDialog.setCanceledOnTouchOutside(false);
        payConfirmDialog.show();
        Button payBtn = payConfirmDialog.findViewById(R.id.payBtn);
        TextView payTypeView = payConfirmDialog.findViewById(R.id.payType);
        TextView payAmountView = payConfirmDialog.findViewById(R.id.payAmount);
        ImageView cancelView = payConfirmDialog.findViewById(R.id.cancel);
        TextView quickStoreInfoTwo = payConfirmDialog.findViewById(R.id.infoOne);
        TextView quickStoreInfoOne = payConfirmDialog.findViewById(R.id.infoTwo);
        quickStoreInfoTwo.setVisibility(View.GONE);
        quickStoreInfoOne.setVisibility(View.GONE);
        View line = payConfirmDialog.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        payTypeView.setText(String.format(getResources().getString(R.string.verify_pay_type),
                "wa".equals(payType) ? "微信" : "支付宝"));
        payAmountView.setText(String.format(getResources().getString(R.string.pay_money), payPriceText));
        payBtn.setOnClickListener(this::onPayConfirmClick);
        cancelView.setOnClickListener(this::onPayCancelClick);
    }

    /**
     * Refuses when the charge exceeds maxAmount. Example: payPriceText 120.00 with maxAmount 100
     * shows a toast and leaves the dialog open.
     */
    private void onPayConfirmClick(View v) {
        if (Util.isFastDoubleClick()) return;
        if (new BigDecimal(payPriceText).compareTo(new BigDecimal(maxAmount)) > 0) {
            toastShow("支付金额大于限定金额");
            return;
        }
        // The order request needs a non-null coupon code, so an unset one is sent as Config.EMPTY.
        if (couponCode == null) couponCode = Config.EMPTY;
        // Only "AA" keeps its own code; every other payType is sent as "wa".
        payMethodCode = "AA".equals(payType) ? "AA" : "wa";

        // The version string must have at least 13 dash-separated parts, or split("-")[12] throws.
        // When that part or the flag equals "1", payment is gated on the cached auth status.
        if ("1".equals(Config.getBaiBaoVersion().split("-")[12]) || Config.getPyHuaWeiSH().equals("1")) {
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {

                // No cached status yet: the query answers through showPayOrderWithType with type
                // "huawei".
                presenter.loadPaymentInfo("huawei");
            } else {
                if ("11".equals(Config.getPyBalancePayWithAuth())) {
                    doBalancePay();
                } else {
                    showKycDialog();
                }
            }
        } else {
            doBalancePay();
        }
        // Dismissed only after the request is sent; an early return above keeps the dialog open.
        payConfirmDialog.dismiss();
    }

    private void onPayCancelClick(View v) {
        payConfirmDialog.dismiss();
    }

    /**
     * Only orders that use the balance are gated on the auth status; without the balance the order
     * is created directly with an empty balance flag.
     */
    private void doBalancePay() {
        if (checkedBalance) {
            // 调用创建订单接口，判断是否KYC认证(是否非法金额)
            if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                // The empty type makes showPayOrderWithType create the balance order itself once
                // the status is known.
                presenter.loadPaymentInfo("");
            } else {
                if ("11".equals(Config.getPyBalancePayWithAuth())) {
                    showLoading();
                    presenter.createPayOrder(type, maxAmount, payMethodCode, couponCode, area, "useBalance", suspendDays);
                } else {
                    showKycDialog();
                }
            }
        } else {
            showLoading();
            presenter.createPayOrder(type, maxAmount, payMethodCode, couponCode, area, Config.EMPTY, suspendDays);
        }
    }

    /**
     * Reused dialog with rebound listeners; the confirm button opens KycTwoActivity and both
     * buttons dismiss the dialog.
     */
    private void showKycDialog() {
        if (kycDialog == null) {
            kycDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();

        TextView goBtn = kycDialog.findViewById(R.id.ok);
        TextView cancelBtn = kycDialog.findViewById(R.id.cancel);

        goBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                startActivity(new Intent(FastBalanceLocalCreateActivity.this, KycTwoActivity.class));
                kycDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                kycDialog.dismiss();
            }
        });
    }

    //支付宝异步线程 Task ，防止卡线程
    private void payAliAsync(String orderInfo) {

        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread and
        // reports back through the handler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                aliPayTask(orderInfo);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private void aliPayTask(String orderInfo) {
        PayTask alipay = new PayTask(FastBalanceLocalCreateActivity.this);
        // The true flag asks the Alipay SDK to show its own loading indicator while the payment
        // runs.
        Map<String, String> result = alipay.payV2(orderInfo, true);

        // Code 0 sends the result map to handleMessage, which runs on the main thread and submits
        // the balance payment when the Alipay status is success.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds the WeChat app-pay request from the server's signed fields; "Sign=WXPay" is the fixed
     * package value the WeChat SDK requires. The outcome comes back later as a USER_WX_PAY_SUCCESS
     * event, not as a return value.
     */
    private void launchWxPay(String prepayId, String noncestr, String timestamp, String partnerid, String sign, String appId) {
        PayReq request = new PayReq();
        request.appId = appId;
        try {
            request.partnerId = partnerid;
            request.prepayId = prepayId;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = "Sign=WXPay";
            request.sign = sign;
            wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no thread mode set, EventBus delivers on the posting thread, so both cases pass their
     * work to mHandler, which runs on the main thread.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("USER_WX_PAY_SUCCESS")) {
            if (event.getType().equals(TAG)) {
                mHandler.sendEmptyMessage(2);
                return;
            }
        }

        if (event.getMessage().equals("STEAM_LOGIN_RESULT_KEEP_ALIVE")) {
            // A keep-alive login result with data 20 refreshes steamName, which handler code 107
            // then uses to look up the saved login.
            if (event.getType().equals(TAG) && event.getData() == 20) {
                steamName = Config.getLastSteamName();
                mHandler.sendEmptyMessage(107);
            }
        }

    }

    /**
     * Stores the proxy settings and applies them, then resumes the step that onStepFailed or
     * showBuyInfoDialog recorded. Step "1" clears all cookie state so checkSteamCookies waits for
     * three fresh values; "0" or unknown steps resume nothing.
     */
    @Override
    public void showAccountInfo(String ip, String port, String user, String pass) {
        this.hasCallback = true;
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.pass = pass;
        presenter.applyProxyConfig();
        // 根据 currentStep 恢复流程
        logUtil.i("currentStep=" + currentStep);
        if ("1".equals(currentStep)) {
            hasLoginSecureB = false;
            hasLoginSecureA = false;
            hasSessionId = false;
            loginSecureA = null;
            loginSecureB = null;
            sessionId = null;
            currentStep = "0";
            presenter.startAuthorization();
        } else if ("5".equals(currentStep)) {
            presenter.checkRegion(area, openVpn);
        } else if ("6".equals(currentStep)) {
            presenter.openInventoryPrivacy();
        } else if ("7".equals(currentStep)) {
            presenter.checkMarketEligibility();
        } else if ("8".equals(currentStep)) {
            presenter.checkMarketRestrictions();
        } else if ("9".equals(currentStep)) {
            presenter.checkMarketHold();
        }
    }

    /**
     * Sends the user to the Steam login screen, because showDetail treats any type other than
     * getSteamAccount that way.
     */
    @Override
    public void showRetry() {
        hideLoading();
        showDetail(area, "goSteamLogin");
    }

    /**
     * The login screen's result returns as a STEAM_LOGIN_RESULT_KEEP_ALIVE event tagged with TAG,
     * which onEventMainThread matches.
     */
    @Override
    public void showDetail(String area, String type) {
        if ("getSteamAccount".equals(type)) {
            presenter.chooseSteamAccount(area, this);
        } else {
            // 跳转账号登录页
            Util.saveObject(BaseApplication.getInstance(), TAG, "STEAM_PY_FROM_TYPE");
            startActivity(new Intent(this, FentaVioKeepAliveActivity.class));
        }
    }

    @Override
    public void hideLoading8() {
        showLoading();
    }

    /**
     * Records the failed step and requests a new proxy config; showAccountInfo reads currentStep
     * to resume at this step.
     */
    @Override
    public void onStepFailed(String step) {
        presenter.fetchProxyConfig();
        currentStep = step;
    }

    /**
     * Community-site cookie value; it only sets the flag, because checkSteamCookies is not called
     * from here.
     */
    @Override
    public void showWarning(String hint) {
        loginSecureB = hint;
        hasLoginSecureB = true;
    }

    /**
     * Store-site cookie value; like showWarning, it only records the value and its flag.
     */
    @Override
    public void showTip(String site) {
        loginSecureA = site;
        hasLoginSecureA = true;
    }

    /**
     * checkSteamCookies is called only from here, so the values from showTip and showWarning must
     * already be set when the session id arrives, or the check does not go on.
     */
    @Override
    public void showHint(String data) {
        sessionId = data;
        hasSessionId = true;
        checkSteamCookies();
    }

    /**
     * Pauses the calling thread for 5000 ms, then moves on to the inventory privacy step.
     */
    @Override
    public void showEmpty() {
        try {
            Thread.sleep(5000);
            // 检查库存隐私设置
            presenter.openInventoryPrivacy();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * key must be a numeric string; it becomes the handler code, for example 102 to 104 for the
     * error list, and a non-number throws NumberFormatException.
     */
    @Override
    public void showBindPrompt(String message, String key) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        bundle.putString("message", message);
        msg.setData(bundle);
        msg.what = Integer.parseInt(key);
        mHandler.sendMessage(msg);
    }

    /**
     * Closes the check dialog only; nothing else changes.
     */
    @Override
    public void showProgress() {
        infoDialog.dismiss();
    }

    /**
     * Moves the check chain on to the market eligibility step without a pause.
     */
    @Override
    public void clearInput() {
        presenter.checkMarketEligibility();
    }

    /**
     * Same 5000 ms pause as showEmpty before the market restrictions step.
     */
    @Override
    public void refreshView() {
        try {
            Thread.sleep(5000);
            // 检查Steam市场交易限制
            presenter.checkMarketRestrictions();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 5000 ms pause before the market hold step.
     */
    @Override
    public void onTimeout() {
        try {
            Thread.sleep(5000);
            // 检查Steam市场交易暂停状态
            presenter.checkMarketHold();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A hold error sets suspendDays. Example: with text ending "被暂挂：15天", startIndex points just
     * past the four-character marker and the substring up to "天" is "15". Any other error goes to
     * code 105, which closes the check dialog and opens payment.
     */
    @Override
    public void showPayError(String error) {
        if (error.contains("市场上架将被暂挂")) {
            // 错误信息格式为 "XXX被暂挂：N天"
            int startIndex = error.indexOf("被暂挂：") + 4;
            suspendDays = error.substring(startIndex, error.indexOf("天", startIndex)).trim();
            presenter.uploadAccelerationLog("grandhold", Config.EMPTY, error);
            String versionCode = Config.getBaiBaoVersion();
            // The version string needs at least 15 dash-separated parts; when part 14 is "0", the
            // hold message is shown through code 108, otherwise the presenter fetches a node list
            // with the error.
            if ("0".equals(versionCode.split("-")[14])) {
                Bundle bundle = new Bundle();
                Message msg = new Message();
                bundle.putString("message", error);
                msg.setData(bundle);
                msg.what = 108;
                mHandler.sendMessage(msg);
            } else {
                presenter.fetchNodeList(error);
            }
        } else {
            mHandler.sendEmptyMessage(105);
        }
    }

    /**
     * End of the check chain: code 105 closes the info dialog and opens the payment confirmation.
     */
    @Override
    public void onFinish() {
        mHandler.sendEmptyMessage(105);
    }

    /**
     * Success shows the hold screen with a pay button (code 109); failure submits the Steam order
     * with the current suspendDays.
     */
    @Override
    public void showResult(BaseModel<Object> result, String error) {
        if (result.isSuccess()) {
            Bundle bundle = new Bundle();
            Message msg = new Message();
            bundle.putString("message", error);
            msg.setData(bundle);
            msg.what = 109;
            mHandler.sendMessage(msg);
        } else {
            presenter.submitSteamOrder(type, maxAmount, payMethodCode, couponCode, area, suspendDays);
        }
    }

    /**
     * The result is read as a map of doubles. payPriceText is replaced by the server's payPrice,
     * so 85.0 becomes "85.0", and discountPrice is shown by code 111.
     */
    @Override
    public void showSuccess(BaseModel<Object> m) {
        if (m.isSuccess() && m.getResult() != null) {
            Map<String, Double> result = (Map<String, Double>) m.getResult();
            double payPrice = result.get("payPrice");
            double discountPrice = result.get("discountPrice");
            payPriceText = String.valueOf(payPrice);
            Bundle bundle = new Bundle();
            Message msg = new Message();
            bundle.putString("message", String.valueOf(discountPrice));
            msg.setData(bundle);
            msg.what = 111;
            mHandler.sendMessage(msg);
        } else {
            toastShow(m.getMessage() + ",请重新下单检测");
            infoDialog.dismiss();
            hideLoading();
        }
    }

    @Override
    public void showPayTypeList(BaseModel<PayTypeAllBean> entity) {
        if (entity.isSuccess() && entity.getResult() != null) {
            waPayType = entity.getResult().getWa();
            aaPayType = entity.getResult().getAa();
            agPayType = entity.getResult().getAg();
            agMaxPrice = entity.getResult().getAgMax().toString();
        }

        // Posted to the main looper so the chooser is built on the UI thread. It is posted even
        // when the query failed, in which case the fields keep their earlier values, possibly
        // null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPayInfo(waPayType, aaPayType, agPayType, agMaxPrice);
            }
        });
    }

    /**
     * The proxy IP and port are passed on only if showAccountInfo ran during this screen's life;
     * otherwise empty strings are sent.
     */
    @Override
    public void showBalanceResult(BaseModel<BalanceResultBean> entity) {
        if (entity.isSuccess() && entity.getResult() != null) {
            String ip = hasCallback ? this.ip : Config.EMPTY;
            String port = hasCallback ? this.port : Config.EMPTY;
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
            toastShow(entity.getMessage());
        }
    }

    /**
     * Builds the cookie strings as steamLoginSecure=<value>;sessionid=<id>; for the store and
     * community sites, saves them in LoginPrefs, and then sends code 101 to open the check dialog
     * and start the checks.
     */
    private void checkSteamCookies() {
        if (hasLoginSecureB && hasLoginSecureA && hasSessionId) {
            if (!TextUtils.isEmpty(loginSecureA)) {
                // 存储商店站Cookie到LoginPrefs
                String storeCookie = "steamLoginSecure=" + loginSecureA + ";sessionid=" + sessionId + ";";
                LoginPrefs.setLoginSecureStore(storeCookie);
            }
            if (!TextUtils.isEmpty(loginSecureB)) {
                // 存储社区站Cookie到LoginPrefs
                String communityCookie = "steamLoginSecure=" + loginSecureB + ";sessionid=" + sessionId + ";";
                LoginPrefs.setLoginSecureCommunity(communityCookie);
            }
            LoginPrefs.setSessionId(sessionId);
            steamName = Config.getLastSteamName();
            mHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Reuses one dialog and resets it to the checking layout on every show. The dialog views
     * stored in fields here are used by handler codes 102 to 111, so this must have run before
     * those codes arrive.
     */
    private void showBuyInfoDialog(boolean flag) {
        if (infoDialog == null) {
            infoDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info);
        }
        infoDialog.setCanceledOnTouchOutside(false);
        infoDialog.show();
        checkLayout = infoDialog.findViewById(R.id.checkLayout);
        errorLayout = infoDialog.findViewById(R.id.errorLayout);
        checkLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        contentText = infoDialog.findViewById(R.id.content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeButton = infoDialog.findViewById(R.id.close);
        titleImage = infoDialog.findViewById(R.id.imgTitle);
        titleText = infoDialog.findViewById(R.id.title);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this::onInfoCloseClick);
        errorButton = infoDialog.findViewById(R.id.errorBtn);
        errorButton.setText("检测中，请勿点击退出");
        // The action depends on the current button label, which the handler codes set; while the
        // label is the initial checking text, a click does nothing.
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorButton.getText().equals("关闭")) {
                    infoDialog.dismiss();
                } else if (errorButton.getText().equals("查看解决方案")) {
                    String url = PyApiService.netUrl + "/appBalanceDescription";
                    startActivity(new Intent(FastBalanceLocalCreateActivity.this, SteamWebActivity.class).putExtra("url", url).putExtra("title", "帮助说明"));
                } else if (errorButton.getText().equals("余额/余额购失败原因")) {
                    String url = PyApiService.netUrl + "/appHelpDescription";
                    startActivity(new Intent(FastBalanceLocalCreateActivity.this, SteamWebActivity.class).putExtra("url", url).putExtra("title", "余额/余额购失败原因"));
                }
            }
        });
        //支付按钮
        payButton = infoDialog.findViewById(R.id.payBtn);
        payButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this::onInfoPayClick);
        goPyButton = infoDialog.findViewById(R.id.goPyBtn);
        goPyButton.setVisibility(View.GONE);
        goPyButton.setOnClickListener(this::onInfoGoPyClick);

        closeImage = infoDialog.findViewById(R.id.imgClose);
        closeImage.setOnClickListener(this::onInfoImgCloseClick);

        // With flag true the region check starts; with a VPN it starts now, otherwise step "5" is
        // recorded and showAccountInfo calls checkRegion once the proxy config arrives.
        messageLog = new StringBuilder();
        if (flag) {
            openVpn = Util.checkVpn();
            logUtil.e("openVpn = " + openVpn);
            if (openVpn) {
                presenter.checkRegion(area, openVpn);
            } else {
                currentStep = "5";
                presenter.fetchProxyConfig();
            }
        }

    }

    private void onInfoCloseClick(View v) {
        infoDialog.dismiss();
    }

    private void onInfoPayClick(View v) {
        infoDialog.dismiss();
        showPayConfirmDialog();
    }

    private void onInfoGoPyClick(View v) {
        finish();
    }

    private void onInfoImgCloseClick(View v) {
        infoDialog.dismiss();
    }

    /**
     * Unregistering stops EventBus from delivering events to a destroyed activity; open dialogs
     * are closed and pending handler messages are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 关闭可能存在的弹窗，避免 Window leaked
        if (payConfirmDialog != null && payConfirmDialog.isShowing()) payConfirmDialog.dismiss();
        if (kycDialog != null && kycDialog.isShowing()) kycDialog.dismiss();
        if (infoDialog != null && infoDialog.isShowing()) infoDialog.dismiss();

        // 清理 Handler，避免任务回调泄漏
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Dispatches on msg.what: 0 is the Alipay result, 2 is WeChat success, 101 starts the checks,
     * 102 to 104 list errors, 105 opens payment, 107 loads the saved Steam login, and 108, 109 and
     * 111 show hold screens.
     */
    private class MessageHandler extends Handler {
        //WeakReference to the outer class's instance.
        WeakReference<Activity> mOuter;

        public MessageHandler(Activity activity) {
            // The reference is always taken to the enclosing activity, and handleMessage returns
            // early once that reference has been cleared.
            mOuter = new WeakReference<Activity>(FastBalanceLocalCreateActivity.this);
        }

        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mOuter.get() == null) {
                return;
            }
            Activity theActivity = mOuter.get();
            if (msg.what == 0) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (resultStatus.equals("9000")) {
                    // 支付成功
                    toastShow("支付成功");
                    presenter.submitBalancePayment(orderId);
                } else {
                    // 支付失败
                    toastShow("支付失败");
                }
            } else if (msg.what == 2) {
                // Posted by onEventMainThread for a WeChat success event tagged with this screen's
                // TAG.
                toastShow("支付成功");
                presenter.submitBalancePayment(orderId);
            } else if (msg.what == 101) {
                hideLoading();
                showBuyInfoDialog(true);

            } else if (msg.what == 102 || msg.what == 103 || msg.what == 104) {
                Bundle bundle = msg.getData();
                String info = bundle.getString("message");
                // Skips a message already contained anywhere in the log, so repeats of the same
                // step error appear only once.
                if (!messageLog.toString().contains(info)) {
                    messageLog.append(info + "\n");
                }
                contentText.setText(messageLog.toString());
                errorLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("查看解决方案");
                // Code 104 also offers the go-back button, except in the cn area.
                if (msg.what == 104) {
                    if (!"cn".equals(area)) {
                        goPyButton.setVisibility(View.VISIBLE);
                    }
                }


            } else if (msg.what == 105) {
                //停掉检测，弹出支付窗口
                infoDialog.dismiss();
                showPayConfirmDialog();
            } else if (msg.what == 107) {
                //根据Steam账户查询登录记录
                List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                        .queryList(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                                SteamLoginBeanDao.Properties.SteamName.eq(steamName.toUpperCase()));
                if (list.size() > 0) {
                    try {
                        String steamType = list.get(0).getSteamType();
                        String steamRefresh = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                        // Saved type "0" shows the error text without starting any checks; other
                        // types finalize the login with the decrypted refresh token.
                        if ("0".equals(steamType)) {
                            showBuyInfoDialog(false);
                            errorLayout.setVisibility(View.VISIBLE);
                            closeImage.setVisibility(View.VISIBLE);
                            checkLayout.setVisibility(View.GONE);
                            contentText.setText("您的账号为邮箱令牌绑定账号，无法进行市场余额交易，请您点击下方按钮查看具体解决方案！");
                            errorButton.setVisibility(View.VISIBLE);
                            errorButton.setText("查看解决方案");
                        } else {
                            showLoading();
                            presenter.finalizeSteamLogin(steamRefresh);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 108) {
                // Hold without a way to continue: the pay button is hidden and the account button
                // is made invisible. A suspendDays of "2" selects the first reason text.
                Bundle bundle = msg.getData();
                String info = bundle.getString("message");
                errorLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);
                String holdReason;
                if (suspendDays.equals("2")) {
                    holdReason = "由于您的steam账号处于(" + suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n";

                } else {
                    holdReason = "由于您的steam账号处于(" + suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                }
                contentText.setText("暂挂账号：" + holdReason + info);
                if (!"cn".equals(area)) {
                    goPyButton.setVisibility(View.VISIBLE);
                }
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("余额/余额购失败原因");
                steamAccountButton.setVisibility(View.INVISIBLE);
                payButton.setVisibility(View.GONE);
            } else if (msg.what == 109) {
                // Same hold text as code 108, but the pay and account buttons stay visible so the
                // user can still continue.
                Bundle bundle = msg.getData();
                String info = bundle.getString("message");
                errorLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.GONE);

                String holdReason;
                if (suspendDays.equals("2")) {
                    holdReason = "由于您的steam账号处于(" + suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n";

                } else {
                    holdReason = "由于您的steam账号处于(" + suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                }
                contentText.setText("暂挂账号：" + holdReason + info);
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("余额/余额购失败原因");
                steamAccountButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
            } else if (msg.what == 111) {
                // Shows the server discount in the title, swaps the image close for the text close
                // button, and keeps the pay button so the reward can still be used.
                Bundle bundle = msg.getData();
                String info = bundle.getString("message");
                errorLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                checkLayout.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                titleImage.setVisibility(View.GONE);
                titleText.setText("恭喜您获得惊喜福利\n\n 本单立减 " + Config.MONEY + info);
                titleText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
                titleText.setTextSize(20);

                String holdReason;
                if (suspendDays.equals("2")) {
                    holdReason = "由于您的steam账号处于(" + suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n";

                } else {
                    holdReason = "由于您的steam账号处于(" + suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                }
                contentText.setText(holdReason + "您可以选择继续支付保留此优惠奖励\n操作订单前期流程上架暂挂道具\n等待steam暂挂结束后再继续进行订单\n\n(选择离开就视作放弃此次奖励)");
                errorButton.setVisibility(View.VISIBLE);
                errorButton.setText("余额/余额购失败原因");
                steamAccountButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);

            }

        }

    }
}
