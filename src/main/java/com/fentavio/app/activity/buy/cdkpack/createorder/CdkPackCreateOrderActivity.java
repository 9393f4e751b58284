/*
 * Drives the purchase of one bundle: it loads the bundle, tip text, balance, coupons and payment
 * options through CreateOrderPresenter, keeps the amount due in sync with the chosen channel,
 * balance tick box and coupon, then submits the order and follows it to a result. The presenter
 * answers through the show methods, and each loaded step asks for the next: pack info requests
 * coupons and payment types, and enabled password-free Alipay requests a signing check. After
 * checkPayOrder answers, showPayOrderCheck picks a route: a delayed status poll, a WeChat mini
 * program launch, or the Alipay SDK on a worker thread, each of which can lead to loadPayOrder and
 * showPayOrder. Mini program payments leave the order id in a disk cache keyed by tag, which
 * onResume and the EventBus handler read back, with payCallbackState letting only one of them poll
 * per round. PayHandler carries SDK results, the delayed poll and the delayed navigation, so
 * onDestroy can cancel them together.
 */
package com.fentavio.app.activity.buy.cdkpack.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpack.order.CdkPackOrderActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.activity.me.withdraw.kyctwo.KycTwoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.cdk.CdkPackPayOrderBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * CDK组合包下单
 */
public class CdkPackCreateOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CreateOrderView {
    /**
     * Both dialogs are built once on first use and reused; their buttons are bound again on every
     * show.
     */
    private LayoutDialog kycDialog;
    private LayoutDialog payDialog;
    private TextView tvPackName;
    private TextView tvOriginPrice;
    private TextView tvPrice;
    private SimpleDraweeView packImage;
    private String buId;
    private String gameUrl;
    /**
     * Bundle price from the pack info; null until showPackInfo succeeds, and passed to the coupon
     * screen as txPrice.
     */
    private BigDecimal price;
    /**
     * Amounts are kept as decimal strings and parsed with BigDecimal on each calculation:
     * totalAmount is the bundle price, payAmount what is left after balance, coupon and any WeChat
     * fee, couponPrice the chosen coupon's value.
     */
    private String totalAmount = "0";
    private String payAmount = "0";
    private String couponPrice = "0";
    private TextView tvCouponHint;
    private TextView tvTipText;
    private TextView tvBalancePay;
    /**
     * Id of the chosen coupon, set in goResult; checkPayAmountLimit turns null into Config.EMPTY
     * before checkPayOrder sends it.
     */
    private String codeId;
    private boolean useBalanceChecked;
    private String tipText;
    private TextView tvPayMoney;
    private String payBalanceType;
    /**
     * Current channel code: "AA" plain Alipay, "AG" password-free Alipay, or wxPayType for WeChat;
     * it decides the fee in recalculatePayAmount and is sent with the order.
     */
    private String payType = "AA";
    private TextView tvPayType;
    private ImageView payIcon;
    /**
     * Stays 0 until showCoupons reports coupons, and while 0 the coupon picker will not open.
     */
    private int couponCount = 0;

    /**
     * Channel code compared with payType wherever the WeChat fee, label or icon applies.
     */
    private final String wxPayType = "HMwa";
    private CreateOrderPresenter presenter;
    private String aaConfig, hmwaConfig;
    /**
     * Fee rate from the payment-type config, applied to the remainder only when paying by WeChat.
     */
    private BigDecimal hfRate;
    /**
     * Order being paid, set by showPayOrderCheck or restored from the disk cache in onResume, and
     * polled through loadPayOrder.
     */
    private String orderId;
    /**
     * 防止多次跳转 第二次返回刷新订单状态
     */
    private int payCallbackState;
    /**
     * Serves both as the disk-cache key for the pending order id and as the value stored under
     * HF_WX_PAY_FROM_TYPE, so onResume and the event handler can tell a payment started here from
     * one started elsewhere.
     */
    private String tag = "CdkPackCreateOrderActivity";
    private String buType = "BU";
    private PayHandler payHandler;
    /**
     * Password-free Alipay flag from the config, enabled by "S" or "1"; agMaxLimit is the largest
     * amount it may pay, as a string, and agSigned holds the signing check result as "true" or
     * "false".
     */
    private String aga;
    private String agMaxLimit;
    private boolean agEnabled;
    private LinearLayout rootView;
    private LogUtil logger = LogUtil.getInstance();
    private String agSigned = "false";

    /**
     * Returns a new instance on each call; the presenter field used throughout this class is
     * assigned in initData, not from here.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CreateOrderPresenter newPresenter() {
        return new CreateOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which sets the pack image directly and whose
        // callbacks write into these views.
        setContentView(R.layout.activity_cdkpack_create_order);
        bindViews();
        initData();
    }

    private void bindViews() {
        // rootView anchors the payment type dialog and the maintenance snackbar.
        rootView = findViewById(R.id.main);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        packImage = findViewById(R.id.packImage);
        tvPackName = findViewById(R.id.tvPackName);
        tvOriginPrice = findViewById(R.id.tvOriginPrice);
        tvPrice = findViewById(R.id.tvPrice);
        tvCouponHint = findViewById(R.id.tvCouponHint);
        tvTipText = findViewById(R.id.tvTipText);
        tvBalancePay = findViewById(R.id.tvBalancePay);
        findViewById(R.id.pay).setOnClickListener(this);
        findViewById(R.id.layoutDim).setOnClickListener(this);
        tvPayMoney = findViewById(R.id.tvPayMoney);
        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        tvPayType = findViewById(R.id.tvPayType);
        payIcon = findViewById(R.id.payIcon);
        findViewById(R.id.changeCoupon).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
    }


    private void initData() {
        if (presenter == null)
            presenter = newPresenter();
        // Checked first because EventBus throws when the same subscriber registers twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Created before any request, since payment results and delayed polls are posted to it.
        payHandler = new PayHandler(this);
        if (getIntent() != null) {
            // getExtras() must be non-null here; buId identifies the bundle in every later
            // request.
            buId = getIntent().getExtras().getString("buId");
            gameUrl = getIntent().getExtras().getString("gameUrl");
            if (!TextUtils.isEmpty(gameUrl)) {
                packImage.setImageURI(gameUrl);
            }
        }
        // The loading indicator is hidden by showPayTypes or showCheckResult when the payment
        // setup chain ends, or by showError.
        showLoading();
        presenter.loadPackInfo(buId);
        //加载消息
        presenter.loadOrderNo();
        //加载余额
        presenter.loadBalance();
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that follows the previous one too quickly, so one double tap cannot open two
        // screens or dialogs.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "CDKbundle"));
        } else if (v.getId() == R.id.layoutDim) {//弹出阴影层点击
            presenter.dimParent();
        } else if (v.getId() == R.id.changeCoupon) {
            // couponCount only becomes nonzero in showCoupons, which is requested from
            // showPackInfo after price is set, so price is non-null past this check.
            if (couponCount == 0) return;
            Intent intent = new Intent(BaseApplication.getAppContext(), CouponCenterActivity.class);
            intent.putExtra("gameId", Config.EMPTY);
            intent.putExtra("tradeType", "bundle");
            intent.putExtra("txPrice", price.toString());
            // The chosen coupon comes back through goResult.
            resultLauncher.launch(intent);
        } else if (v.getId() == R.id.pay) {//购买
            showPayConfirmDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On return from a WeChat mini program, showPayOrderCheck has left tag under
            // HF_WX_PAY_FROM_TYPE and the order id under tag; if both are present the order is
            // polled once.
            if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) {
                String cache = (String) Util.readObject(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");
                if (tag.equals(cache)) {
                    if (Util.isExistDataCache(BaseApplication.getAppContext(), tag)) {
                        orderId = (String) Util.readObject(BaseApplication.getAppContext(), tag);
                        LogUtil.getInstance().i(TextUtils.isEmpty(orderId));
                        if (TextUtils.isEmpty(orderId)) return;
                        // payCallbackState is shared with onEventMainThread, so whichever fires
                        // first polls and the other does nothing until showPayOrderCheck resets it
                        // to 0.
                        if (payCallbackState == 0) {
                            payCallbackState = 1;
                            LogUtil.getInstance().i(orderId);
                            presenter.loadPayOrder(orderId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed or mistyped cache read is only logged; the page stays as it is.
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String error) {
        hideLoading();
        toastShow(error);
    }

    /**
     * 显示套餐信息
     *
     * @param base
     */
    @Override
    public void showPackInfo(BaseModel<CdkPackInfoBean> base) {
        // Nothing is shown on a failed reply, and the coupon and payment-type requests are only
        // issued from here.
        if (base.isSuccess() && base.getResult() != null) {
            CdkPackInfoBean result = base.getResult();
            String name = result.getName();
            price = result.getOncePrice();
            // totalAmount and payAmount start equal, with no coupon, balance or fee applied yet.
            totalAmount = StringUtil.subZeroAndDot(price.toString());
            payAmount = totalAmount;
            tvPayMoney.setText(Config.MONEY + StringUtil.subZeroAndDot(price.toString()));
            tvOriginPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(result.getOnceRewards().toString()));
            tvPackName.setText(name);
            tvPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(price.toString()));
            presenter.loadCoupons("bundle", price.toString(), "cn", Config.EMPTY, 1);
            presenter.loadPayTypes(buType);
        }
    }

    /**
     * 显示支付方式配置以及计算价格
     *
     * @param base
     */
    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> base) {
        if (base.isSuccess() && base.getResult() != null) {
            aaConfig = base.getResult().getAa();
            hmwaConfig = base.getResult().getHmwa();
            hfRate = base.getResult().getHfRate();
            //支付宝免密
            aga = base.getResult().getAga();
            // Kept as a string and parsed again at every comparison.
            agMaxLimit = base.getResult().getAgMax().toString();

            // When enabled, a probe signing check runs with "TEST", which showCheckResult treats
            // as a check only and which hides the loading; otherwise the option is hidden and
            // loading ends here.
            if ("S".equals(aga) || "1".equals(aga)) {
                agEnabled = true;
                presenter.loadCheckResult(buType, "TEST");
            } else {
                agEnabled = false;
                presenter.setAliMPayVisible(false);
                hideLoading();
            }
            // Posting to the main looper runs the payment-type dialog after this callback returns,
            // with aga and agMaxLimit already stored.
            new Handler(Looper.getMainLooper()).post(() -> {
                onPayConfigReady();
            });
        } else {
            hideLoading();
            toastShow("网络请求超时,退出当前页面重新加载");
        }
    }

    private void onPayConfigReady() {
        requestPayChannel();
    }

    /**
     * 获取支付渠道
     */
    private void requestPayChannel() {
        presenter.showPayTypeDialog(CdkPackCreateOrderActivity.this, rootView, hmwaConfig, aaConfig, aga, agMaxLimit);
    }

    /**
     * Handles the Alipay signing check. Code 200 means signed: password-free Alipay is offered and
     * selected only if totalAmount is within agMaxLimit, e.g. total 150 with limit 200 shows it
     * and total 250 hides it. Code 300 means not signed and hides it. With a test value other than
     * "TEST", the check also submits the order, as AG or as AA with "signAdd".
     */
    @Override
    public void showCheckResult(BaseModel<Object> checkResultBase, String test) {
        hideLoading();
        if (checkResultBase.isSuccess()) {
            if (checkResultBase.getCode() == 200) {
                //获取成功
                logger.i("agMax=" + agMaxLimit + "  payLast=" + totalAmount + " aga=" + aga);
                //免密有值且比较是免密额度大于最终支付金额,则显示支付宝免密
                if (new BigDecimal(totalAmount).compareTo(new BigDecimal(agMaxLimit)) > 0) {
                    presenter.setAliMPayVisible(false);
                } else {
                    //金额比较正常,显示支付宝免密
                    presenter.setAliMPayVisible(true);
                    tvTipText.setVisibility(View.VISIBLE);
                    tvTipText.setText(tipText);
                    tvPayType.setText("支付宝免密");
                    payIcon.setBackgroundResource(R.mipmap.icon_ali);
                    payType = "AG";
                }
                if (!"TEST".equals(test)) {
                    payType = "AG";
                    presenter.checkPayOrder(buId, payType, codeId, test, Config.EMPTY);
                }
                agSigned = "true";
            }
        } else {
            if (checkResultBase.getCode() == 300) {
                //没有签约,显示支付宝支付
                presenter.setAliMPayVisible(false);
                if (!"TEST".equals(test)) {
                    payType = "AA";
                    presenter.checkPayOrder(buId, payType, codeId, test, "signAdd");
                }
                agSigned = "false";
            } else {
                if (!"TEST".equals(test)) {
                    toastShow(checkResultBase.getMessage() + "，请选择其他方式支付");
                }
            }
        }
        // Written on every outcome under Constant.ALIPAY_BALANCE_AG_SIGN; for codes other than 200
        // and 300 the previous value is written again.
        Util.saveObject(BaseApplication.getAppContext(), agSigned, Constant.ALIPAY_BALANCE_AG_SIGN);
    }

    /**
     * Applies a newly chosen channel: returns early when it matches the current one, otherwise
     * updates tip, label and icon, then recalculates, since only WeChat adds the fee.
     */
    @Override
    public void showMessage(String msg) {
        if (payType.equals(msg)) return;
        payType = msg;
        if (msg.equals(wxPayType)) {
            tvTipText.setVisibility(View.VISIBLE);
            tvTipText.setText("微信官方额外收取1%通道费");
            tvPayType.setText("微信");
            payIcon.setBackgroundResource(R.mipmap.icon_wx);
        } else if (msg.equals("AG")) {
            tvTipText.setVisibility(View.VISIBLE);
            tvTipText.setText(tipText);
            tvPayType.setText("支付宝免密");
            payIcon.setBackgroundResource(R.mipmap.icon_ali);
        } else {
            tvTipText.setVisibility(View.VISIBLE);
            tvTipText.setText(tipText);
            tvPayType.setText("支付宝");
            payIcon.setBackgroundResource(R.mipmap.icon_ali);
        }
        recalculatePayAmount();
        tvPayMoney.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    /**
     * 展示优惠券信息
     *
     * @param base
     */
    @Override
    public void showCoupons(BaseModel<PyOrderCouponUseBean> base) {
        // couponCount is only updated when coupons exist, so a later empty reply leaves the
        // previous count.
        if (base.isSuccess() && base.getResult() != null) {
            if (base.getResult().getTotalElements() > 0) {
                couponCount = base.getResult().getTotalElements();
                tvCouponHint.setText(couponCount + "张可用券");
            } else {
                tvCouponHint.setText("暂无可用券");
            }
        } else {
            tvCouponHint.setText("暂无可用券");
        }
    }

    /**
     * 显示提示语
     *
     * @param tip
     */
    @Override
    public void showOrderNo(BaseModel<String> tip) {
        // The result is shown as the tip and kept in tipText, which the Alipay branches restore; a
        // failed reply hides the tip and leaves tipText unchanged.
        if (tip.isSuccess() && tip.getResult() != null) {
            tvTipText.setVisibility(View.VISIBLE);
            tvTipText.setText(tip.getResult());
            tipText = tip.getResult();
        } else {
            tvTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示余额
     *
     * @param base
     */
    @Override
    public void showBalance(BanlanceModel base) {
        if (base.isSuccess() && base.getResult() != null) {
            // The balance is stored globally through Config, where recalculatePayAmount reads it;
            // the displayed value is only formatted.
            Config.setPYBalance(base.getResult().getBalance().toString());
            tvBalancePay.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(base.getResult().getBalance().toString())));
        }
    }


    @Override
    public void showPayOrderCheck(BaseModel<PayOrderCheckBean> base) {
        // Resetting payCallbackState starts a new payment round, letting the next resume or
        // success event poll once.
        payCallbackState = 0;
        hideLoading();
        if (base.isSuccess() && base.getResult() != null) {
            // This local is the channel named by the server reply and shadows the field.
            String payType = base.getResult().getPayType();
            BigDecimal payPrice = base.getResult().getPayPrice();
            orderId = base.getResult().getOrderId();
            //金额为0或支付宝免密时直接查询支付结果
            if (payPrice.compareTo(BigDecimal.ZERO) == 0 || payType.startsWith("AG")) {
                payHandler.sendEmptyMessage(101);
            } else if ("HFwa".equals(payType)) {//汇付小程序支付
                String wxApp = base.getResult().getWxApp();
                JSONObject jsonObject = JSON.parseObject(base.getResult().getMiniapp_data());
                String appId = jsonObject.getString("gh_id");
                String path = jsonObject.getString("path") + "?p=" + base.getResult().getPre_order_id() + "&s=app";
                Util.saveObject(BaseApplication.getAppContext(), orderId, tag);
                Util.saveObject(BaseApplication.getAppContext(), tag, "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launch(this, wxApp, appId, path);
            } else if ("HMwa".equals(payType)) {
                //h5微信小程序支付
                JSONObject jsonObject = JSON.parseObject(base.getResult().getMiniapp_data());
                String wxApp = jsonObject.getString("gh_id");
                String path = jsonObject.getString("path");
                Util.saveObject(BaseApplication.getAppContext(), orderId, tag);
                Util.saveObject(BaseApplication.getAppContext(), tag, "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launch(this, wxApp, path);
            } else {//支付宝使用form跳转
                // Any other channel is paid through the Alipay SDK with the returned form.
                payWithForm(base.getResult().getForm());
            }
        } else {
            // Identity-verification or minor-age refusals, matched on text in the message, open
            // the KYC prompt; other failures only show the message.
            if (base.getMessage() != null && base.getMessage().contains("实名认证")) {
                toastShow("PY余额支付，需要完成二级实名认证");
                showKycDialog();
            } else if (base.getMessage() != null && base.getMessage().contains("未成年人")) {
                toastShow("购买游戏需要满18周岁以上,需要完成二级实名认证");
                showKycDialog();
            } else {
                toastShow(base.getMessage());
            }
        }
    }

    @Override
    public void showPayOrder(BaseModel<CdkPackPayOrderBean> base) {
        if (base.isSuccess() && base.getResult() != null) {
            if (base.getResult().getTxStatus().equals("01")) {
                hideLoading();
                toastShow("支付失败,请重新支付.");
                if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");
                }
                if (Util.isExistDataCache(BaseApplication.getAppContext(), tag)) {
                    Util.clearDataCache(BaseApplication.getAppContext(), tag);
                }
                return;
            }
            if (base.getResult().getTxStatus().equals("02") || base.getResult().getTxStatus().equals("03")) {
                //支付成功跳转CDK订单页
                toastShow("支付成功，交易确认中...");
                // Posted on payHandler so that onDestroy also cancels this navigation.
                payHandler.postDelayed(() -> navigateToOrderList(), 10000);
            } else {
                hideLoading();
                toastShow(base.getMessage());
            }
        } else {
            hideLoading();
            toastShow(base.getMessage());
        }
    }

    /**
     * 延迟支付跳转
     */
    private void navigateToOrderList() {
        // Clears both mini program cache entries after opening the order list, then finishes, so a
        // later onResume finds nothing to poll.
        hideLoading();
        startActivity(new Intent(this, CdkPackOrderActivity.class));
        if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.getAppContext(), tag)) {
            Util.clearDataCache(BaseApplication.getAppContext(), tag);
        }
        finish();
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        useBalanceChecked = b;
        payBalanceType = b ? "useBalance" : Config.EMPTY;
        recalculatePayAmount();
        //免密有值且比较是免密额度大于最终支付金额,则显示支付宝免密
        if (agEnabled && "true".equals(agSigned)) {
            if (new BigDecimal(payAmount).compareTo(new BigDecimal(agMaxLimit)) > 0) {
                presenter.setAliMPayVisible(false);
            } else {
                presenter.setAliMPayVisible(true);
            }
        }
        tvPayMoney.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }


    /**
     * 重新计算金额
     */
    private void recalculatePayAmount() {
        // With balance ticked but an empty or zero balance, the amount is calculated as without
        // balance.
        if (useBalanceChecked && !TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) != 0) {
            //判断余额是否足够支付
            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalAmount)) >= 0) {
                // Balance alone covers the total, so nothing is left and the coupon is not
                // subtracted.
                payAmount = BigDecimal.ZERO.toString();
                //加上优惠券金额判断是否足够支付
            } else if (new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(totalAmount)) >= 0) {
                // Balance plus coupon cover the total, e.g. total 100, balance 70 and coupon 40
                // gives 0.
                payAmount = BigDecimal.ZERO.toString();
            } else {
                //都不足够支付,扣减余额及优惠券后按支付方式计算费率
                BigDecimal subtract = new BigDecimal(totalAmount).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice));
                // Example: total 100, balance 30 and coupon 20 leave 50; for WeChat with an hfRate
                // of 0.01 that becomes 50.50, otherwise 50.00, both rounded half up to two places.
                if (payType.equals(wxPayType)) {
                    payAmount = subtract.add(hfRate.multiply(subtract)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                } else {
                    payAmount = subtract.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                }
            }
            payBalanceType = "useBalance";
        } else {
            // Without balance only the coupon is subtracted, and a coupon worth more than the
            // total clamps the amount to 0.
            BigDecimal bigDecimal = new BigDecimal(totalAmount).subtract(new BigDecimal(couponPrice));
            if (bigDecimal.compareTo(BigDecimal.ZERO) < 0) {
                payAmount = BigDecimal.ZERO.toString();
            } else {
                //微信支付需要加上手续费
                if (payType.equals(wxPayType)) {
                    // E.g. total 100, coupon 20 and hfRate 0.01 give 80.80; the non-WeChat branch
                    // keeps the scale of its inputs, so it gives 80.
                    payAmount = bigDecimal.add(hfRate.multiply(bigDecimal)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                } else {
                    payAmount = bigDecimal.toString();
                }
            }
            payBalanceType = Config.EMPTY;
        }
    }

    /**
     * Applies the coupon picked in CouponCenterActivity; a cancelled or empty result keeps the
     * previous coupon. codePrice must parse as a decimal, since recalculatePayAmount reads it with
     * BigDecimal.
     */
    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        if (result.getData() == null) return;
        if (result.getResultCode() != Activity.RESULT_OK) return;
        codeId = result.getData().getExtras().getString("codeId");
        couponPrice = result.getData().getExtras().getString("codePrice");
        tvCouponHint.setText("- ￥ " + couponPrice);
        recalculatePayAmount();
        tvPayMoney.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    /**
     * 购买信息确认弹框
     */
    private void showPayConfirmDialog() {
        if (payDialog == null) {
            payDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm_cdk_pack);
        }
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
        Button payBtn = payDialog.findViewById(R.id.payBtn);
        // These locals shadow the payType and payAmount fields, so the fields are reached through
        // this.
        TextView payType = payDialog.findViewById(R.id.payType);
        TextView payAmount = payDialog.findViewById(R.id.payAmount);
        ImageView ivCancel = payDialog.findViewById(R.id.cancel);
        TextView infoOne = payDialog.findViewById(R.id.infoOne);
        TextView infoTwo = payDialog.findViewById(R.id.infoTwo);
        TextView inThree = payDialog.findViewById(R.id.inThree);
        infoOne.setText("1.重复购买同款游戏只能进行转卖或提取操作");
        infoTwo.setText("2.如选择提取CDK 平台不能保证CDK有效性");
        inThree.setVisibility(View.GONE);
        payDialog.findViewById(R.id.line).setVisibility(View.GONE);
        // AA and AG are both labelled Alipay.
        payType.setText(String.format(getResources().getString(R.string.verify_pay_type), wxPayType.equals(this.payType) ? "微信" : "支付宝"));
        payAmount.setText(String.format(getResources().getString(R.string.pay_money), this.payAmount));
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // checkPayAmountLimit only warns and normalises codeId; stopping an AG order over
                // the limit is done by the check below.
                checkPayAmountLimit();
                if ("AG".equals(CdkPackCreateOrderActivity.this.payType) && new BigDecimal(CdkPackCreateOrderActivity.this.payAmount).compareTo(new BigDecimal(agMaxLimit)) > 0) {
                    payDialog.dismiss();
                    return;
                }
                showLoading();
                // Submits the order; its reply arrives in showPayOrderCheck, and loading stays on
                // until then.
                presenter.checkPayOrder(buId, CdkPackCreateOrderActivity.this.payType, codeId, useBalanceChecked ? "useBalance" : Config.EMPTY, Config.EMPTY);
                payDialog.dismiss();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }

    private void checkPayAmountLimit() {
        if (codeId == null) {
            codeId = Config.EMPTY;
        }
        logger.e("支付方式：" + payType);
        if ("AG".equals(payType) && new BigDecimal(payAmount).compareTo(new BigDecimal(agMaxLimit)) > 0) {
            toastShow("支付金额大于免密支付金额限度" + agMaxLimit + "，请更换支付方式");
            return;
        }
    }

    /**
     * 显示kyc认证提示
     */
    private void showKycDialog() {
        if (kycDialog == null) {
            kycDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();
        TextView ok = kycDialog.findViewById(R.id.ok);
        TextView cancel = kycDialog.findViewById(R.id.cancel);
        // Confirm opens KycTwoActivity; both buttons use DebouncedClickListener against repeated
        // taps.
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                startActivity(new Intent(CdkPackCreateOrderActivity.this, KycTwoActivity.class));
                kycDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                kycDialog.dismiss();
            }
        });
    }

    private void payWithForm(String form) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and its
        // result returns to the main thread through payHandler as message 0.
        Runnable payRunnable = () -> {
            payWithAlipaySdk(form);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 调用支付宝sdk支付
     */
    private void payWithAlipaySdk(String form) {
        PayTask alipay = new PayTask(CdkPackCreateOrderActivity.this);
        Map<String, String> result = alipay.payV2(form, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * Created in initData on the main thread, so its messages run there; it holds the activity
     * weakly, so queued messages do not keep a destroyed page alive and are dropped once it is
     * collected.
     */
    private static class PayHandler extends Handler {
        WeakReference<CdkPackCreateOrderActivity> activityRef;

        public PayHandler(CdkPackCreateOrderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) return;
            CdkPackCreateOrderActivity activity = activityRef.get();
            if (msg.what == 0) {
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                // "9000" is the success status; only then is the order polled, and any other
                // status only shows a toast.
                if (result.getResultStatus().equals("9000")) {//支付成功
                    activity.presenter.loadPayOrder(activity.orderId);
                } else {
                    activity.toastShow("支付失败");
                }
            } else if (msg.what == 101) {//延迟查询支付结果
                // The poll runs 5 seconds later through payHandler, so onDestroy cancels it if the
                // page closes first.
                if (!TextUtils.isEmpty(activity.orderId)) {
                    activity.showLoading();
                    activity.payHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.presenter.loadPayOrder(activity.orderId);
                        }
                    }, 5 * 1000);
                } else {
                    activity.toastShow("订单Id获取异常，请前往CDK组合包订单中查看");
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Every event hides the loading indicator; only a WeChat mini program success carrying
        // this page's tag triggers the delayed poll, guarded by payCallbackState as in onResume.
        hideLoading();
        if (event.getMessage().equals("USER_HF_WX_PAY_SUCCESS") && event.getType().equals(tag)) {
            if (payCallbackState == 0) {
                payCallbackState = 1;
                payHandler.sendEmptyMessage(101);
            }
        }
    }

    @Override
    public void onSessionExpired() {
        snackBarShow(rootView, "服务器正在维护中,请稍后2~5分钟再试", Config.EMPTY, null);
    }

    @Override
    protected void onDestroy() {
        // Clearing both cache entries keeps a later instance's onResume from polling this page's
        // order.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (kycDialog != null && kycDialog.isShowing()) kycDialog.dismiss();
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.getAppContext(), tag)) {
            Util.clearDataCache(BaseApplication.getAppContext(), tag);
        }
        //结束支付确认请求
        if (null != payHandler) {
            // Removes pending 101 polls and the delayed navigation to the order list.
            payHandler.removeCallbacksAndMessages(null);
        }

    }

}
