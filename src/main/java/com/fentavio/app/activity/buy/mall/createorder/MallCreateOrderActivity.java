/*
 * Runs the checkout screen for a mall item. Opening the screen loads the payment methods, balance
 * and a notice; the payment-method response then triggers order creation, which fills the product
 * view and the starting amount. Ticking the balance box or a payment box recomputes the fee and
 * the amount to pay. Confirming payment goes through an identity check when balance is used, then
 * an order pre-check whose result leads to a zero-amount status query, a WeChat mini program
 * launch or an Alipay call. Each of these paths ends in polling the order status, which routes to
 * the order pages. A cache entry keyed by logTag and the payCallbackFlag field are shared between
 * onResume and the event handler, so a mini program payment is polled only once.
 */
package com.fentavio.app.activity.buy.mall.createorder;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher;
import com.fentavio.app.activity.buy.mall.manual.MallManualInputActivity;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.withdraw.kyctwo.KycTwoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallCreateOrderBean;
import com.fentavio.app.entity.mall.MallPayOrderBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilLayout;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MallCreateOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CreateOrderView {
    private VeilLayout veilLayout;
    private SimpleDraweeView productImage;
    /**
     * The price view is rewritten by several callbacks: with the plain price after order creation,
     * and with the formatted amount to pay after each checkbox change.
     */
    private TextView productName, gameTypeView, priceView, balanceView, payFeeView;
    private CheckBox aliPayCheckBox, weixinCheckBox;
    private LinearLayout alipayLayout, weixinLayout;
    private TextView alInfoView;
    private LayoutDialog payConfirmDialog;
    /**
     * payType holds the chosen channel code: "AA" for the Alipay box, weixinPayType for the WeChat
     * box, or Config.EMPTY when neither is ticked.
     */
    private String sksId, spuName, payType = Config.EMPTY;
    /**
     * Mirrors the balance checkbox. It selects both the branch in recalculateAmounts and whether
     * paying needs the identity check first.
     */
    private boolean useBalance;
    private CreateOrderPresenter presenter;
    /**
     * Decimal amounts are kept as strings and parsed with new BigDecimal on every recalculation,
     * so each must stay a valid number; the "0" defaults cover the time before the order response
     * arrives.
     */
    private String orderPrice = "0", payAmount = "0", payFeeAmount = "0", discountAmount = "0";
    /**
     * Set from the pre-check response or restored from the cache in onResume, and read by
     * PayResultHandler and openOrderPage.
     */
    private String orderId;//订单ID
    private PayResultHandler payHandler;
    /**
     * Zero means no status poll has started for the current payment. onResume and the event
     * handler set it to 1 before polling, and showPayOrderCheck resets it, so a return from the
     * mini program and the success event together cause one poll, not two.
     */
    private int payCallbackFlag;
    /**
     * Stays null until showPayTypes runs. While it is null, a WeChat recalculation only shows a
     * toast and leaves the previous amounts in place.
     */
    private BigDecimal hfRate;//汇付手续费率
    private final String weixinPayType = "HMwa";//微信支付方式
    private LayoutDialog kycConfirmDialog;
    /**
     * Doubles as the cache key for the pending order id and as the value that marks this screen as
     * the one that launched the mini program.
     */
    private final String logTag = "MallCreateOrderActivity";

    /**
     * Each call to newPresenter builds a fresh CreateOrderPresenter bound to this activity as its
     * view.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return this.newPresenter();
    }

    protected CreateOrderPresenter newPresenter() {
        return new CreateOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_create_order);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.clickBack).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        veilLayout = (VeilLayout) findViewById(R.id.veilLayout);
        productImage = (SimpleDraweeView) findViewById(R.id.productImage);
        productName = (TextView) findViewById(R.id.productName);
        gameTypeView = (TextView) findViewById(R.id.tvGameType);
        priceView = (TextView) findViewById(R.id.price);
        balanceView = (TextView) findViewById(R.id.balance);
        payFeeView = findViewById(R.id.tvPayFee);
        alipayLayout = findViewById(R.id.alipayLayout);
        weixinLayout = findViewById(R.id.weixinLayout);
        alInfoView = findViewById(R.id.alInfo);
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        aliPayCheckBox = (CheckBox) findViewById(R.id.aliPayCheckBox);
        aliPayCheckBox.setOnCheckedChangeListener(this);
        weixinCheckBox = (CheckBox) findViewById(R.id.weixinCheckBox);
        weixinCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.tvSubmitOrder).setOnClickListener(this);
        RelativeLayout balanceLayout = findViewById(R.id.balanceLayout);
        balanceLayout.setVisibility(Config.productFlag ? View.GONE : View.VISIBLE);
    }

    /**
     * Both extras are read before any request starts, because later callbacks send sksId to the
     * presenter. The veil and loading indicator stay up until showOrderCreated or showMessage
     * clears them.
     */
    private void initData() {
        if (null == presenter) presenter = newPresenter();
        // The guard avoids a second registration if initData runs again while the activity is
        // still registered; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        payHandler = new PayResultHandler(this);
        if (getIntent() != null) {
            sksId = getIntent().getExtras().getString("sksId");
            spuName = getIntent().getExtras().getString("spuName");
            showLoading();
            veilLayout.veil();
            // Only the pay-type request is chained: its callback, showPayTypes, starts order
            // creation. The balance and notice loads run on their own.
            presenter.loadPayTypes("ML");
            presenter.loadBalance();
            presenter.loadPayNotice();
        }
    }

    //从小程序支付返回时查询订单状态
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Each check returns quietly if the step before the mini program launch did not
            // happen. The marker key must hold this screen's logTag, and an order id must be
            // stored under logTag; otherwise the resume comes from something else.
            if (!Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) return;
            if (!logTag.equals((String) Util.readObject(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE"))) return;
            if (!Util.isExistDataCache(BaseApplication.getAppContext(), logTag)) return;
            orderId = (String) Util.readObject(BaseApplication.getAppContext(), logTag);
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId));
            if (TextUtils.isEmpty(this.orderId)) return;
            // If the success event has already started polling, payCallbackFlag is 1 and the
            // resume adds nothing.
            if (payCallbackFlag != 0) return;
            payCallbackFlag = 1;
            LogUtil.getInstance().i(this.orderId);
            presenter.pollPayStatus(this.orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) return;
        if (v.getId() == R.id.clickBack) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(MallCreateOrderActivity.this, TipInfoNetActivity.class).putExtra("type", "ACCHELP"));
        } else if (v.getId() == R.id.tvSubmitOrder) {
            if (Util.isFastDoubleClick()) return;
            LogUtil.getInstance().e("payType:" + this.payType + "  余额抵扣：" + this.useBalance);
            // Submitting needs a channel or the balance box. With only the balance box ticked,
            // payType can be empty and the check still passes.
            if (TextUtils.isEmpty(this.payType) && !this.useBalance) {
                toastShow("请选择支付方式");
                return;
            }
            showPayConfirmDialog();
        }
    }

    @Override
    public void showMessage(String message) {
        veilLayout.unVeil();
        hideLoading();
        toastShow(message);
    }

    /**
     * Order creation starts before the result is checked, so the product is loaded even when the
     * pay-type data is unusable.
     */
    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> data) {
        presenter.createOrder(sksId);
        if (data.isSuccess() && data.getResult() != null) {
            String aa = data.getResult().getAa();
            String hmwa = data.getResult().getHmwa();
            hfRate = data.getResult().getHfRate();
            // If either flag is empty, the screen falls back to Alipay only and preselects "AA"
            // without ticking its checkbox.
            if (TextUtils.isEmpty(hmwa) || TextUtils.isEmpty(aa)) {
                alipayLayout.setVisibility(View.VISIBLE);
                weixinLayout.setVisibility(View.GONE);
                payType = "AA";
                return;
            }
            // "S" or "1" enables a channel. Only the Alipay case presets payType, so with WeChat
            // alone enabled, payType stays empty until the user ticks the box.
            if ("S".equals(aa) || "1".equals(aa)) {
                alipayLayout.setVisibility(View.VISIBLE);
                payType = "AA";
            } else {
                alipayLayout.setVisibility(View.GONE);
            }
            if ("S".equals(hmwa) || "1".equals(hmwa)) {
                weixinLayout.setVisibility(View.VISIBLE);
            } else {
                weixinLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showOrderCreated(BaseModel<MallCreateOrderBean> data) {
        hideLoading();
        veilLayout.unVeil();
        // The SKU image is preferred and the SPU image is used when it is empty. orderPrice and
        // payAmount start equal because no balance or channel has been applied yet.
        if (data.isSuccess() && data.getResult() != null) {
            String avaSku = data.getResult().getAvaSku();
            if (TextUtils.isEmpty(avaSku)) {
                String avaSpu = data.getResult().getAvaSpu();
                productImage.setImageURI(avaSpu);
            } else {
                productImage.setImageURI(avaSku);
            }
            payFeeView.setText(Config.MONEY + "0");
            gameTypeView.setText(data.getResult().getNameSku());
            productName.setText(spuName);
            priceView.setText(Config.MONEY + StringUtil.subZeroAndDot(data.getResult().getPrice().toString()));
            orderPrice = StringUtil.subZeroAndDot(data.getResult().getPrice().toString());
            payAmount = orderPrice;
        } else {
            toastShow(data.getMessage());
        }
    }

    /**
     * The balance is stored in Config as a string and is read from there by recalculateAmounts,
     * not from this response.
     */
    @Override
    public void showBalance(BanlanceModel data) {
        if (data.isSuccess() && data.getResult() != null) {
            Config.setPYBalance(String.valueOf(data.getResult().getBalance()));
            balanceView.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(data.getResult().getBalance().toString())));
        }
    }

    @Override
    public void showPayNotice(BaseModel<String> data) {
        if (data.isSuccess()) {
            alInfoView.setVisibility(View.VISIBLE);
            alInfoView.setText(data.getResult());
        }
    }

    /**
     * Called after the pay button when the balance is used, or without it through the same
     * presenter call. With the balance, the kycDun flag is required; otherwise the KYC dialog
     * opens. Without the balance, kycSms only selects which marker string goes into Config before
     * the pre-check.
     */
    @Override
    public void showUserCertify(BaseModel<UserCertifyBean> data) {
        if (data.isSuccess() && data.getResult() != null) {
            boolean kycDun = data.getResult().isKycDun();
            boolean kycSms = data.getResult().isKycSms();
            if (useBalance) {
                if (kycDun) {
                    Config.setPyBalancePayWithAuth("11");
                    showLoading();
                    // An empty channel is sent as "AA" here, so a balance-only payment still
                    // passes a channel code to the pre-check.
                    String type = TextUtils.isEmpty(this.payType) ? "AA" : this.payType;
                    LogUtil.getInstance().e(type);
                    presenter.checkPayOrder(sksId, type, "useBalance", "V2");
                } else {
                    showKycConfirmDialog();
                }
            } else {//不使用余额
                if (kycSms) {
                    Config.setPyBalancePayWithAuth("10");
                } else {
                    Config.setPyBalancePayWithAuth("00");
                }
                showLoading();
                presenter.checkPayOrder(sksId, this.payType, Config.EMPTY, "V2");
            }
        } else {
            toastShow(data.getMessage());
        }
    }

    /**
     * The flag is reset before anything else, so a new payment attempt can be polled again by
     * onResume or by the event handler.
     */
    @Override
    public void showPayOrderCheck(BaseModel<PayOrderCheckBean> data) {
        payCallbackFlag = 0; //重置支付回调标记
        hideLoading();
        if (data.isSuccess() && data.getResult() != null) {
            String payTypeRe = data.getResult().getPayType();
            BigDecimal payPrice = data.getResult().getPayPrice();
            orderId = data.getResult().getOrderId();
            // A zero payable amount skips every channel and goes straight to a status query
            // through message 101. For example, a balance of 100 on a 100 order gives a payPrice
            // of 0.
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {//金额为0的订单直接查询订单状态
                payHandler.sendEmptyMessage(101);
                return;
            }
            // For "HFwa", the mini program app id comes from getWxApp, while gh_id and the base
            // path come from the miniapp_data JSON. The path gets "?p=<pre_order_id>&s=app"
            // appended.
            if ("HFwa".equals(payTypeRe)) {//汇付小程序支付
                String gh_id, path, miniappId;
                miniappId = data.getResult().getWxApp();
                JSONObject jsonObject = JSON.parseObject(data.getResult().getMiniapp_data());
                gh_id = jsonObject.getString("gh_id");
                path = jsonObject.getString("path") + "?p=" + data.getResult().getPre_order_id() + "&s=app";
                // Both cache entries are written before the launch, so onResume can find the order
                // id when the user comes back from WeChat.
                Util.saveObject(BaseApplication.getAppContext(), orderId , logTag);
                Util.saveObject(BaseApplication.getAppContext(), logTag , "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launchWithAppId(MallCreateOrderActivity.this, miniappId, gh_id, path);
            }else if ("HMwa".equals(payTypeRe)) {//汇付小程序支付
                String path, miniappId;
                JSONObject jsonObject = JSON.parseObject(data.getResult().getMiniapp_data());
                miniappId = jsonObject.getString("gh_id");
                path = jsonObject.getString("path");
                Util.saveObject(BaseApplication.getAppContext(), orderId , logTag);
                Util.saveObject(BaseApplication.getAppContext(), logTag , "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launch(MallCreateOrderActivity.this, miniappId, path);
            } else {
                // Any other channel is treated as an Alipay order string and sent to the SDK on a
                // worker thread.
                startPayThread(data.getResult().getForm());
            }
        } else if (data.getMessage() != null && data.getMessage().contains("实名认证")) {
            toastShow("PY余额支付，需要完成二级实名认证");
            showKycConfirmDialog();
        } else {
            toastShow(data.getMessage());
        }
    }


    /**
     * The status codes are grouped by the toast each group shows. On failure, the cache entries
     * are cleared so a later resume does not poll a dead order again. The three groups that
     * navigate wait 2000 ms on payHandler so the toast can be read, and the loading indicator
     * stays up until the navigation method hides it.
     */
    @Override
    public void showPayOrderStatus(BaseModel<MallPayOrderBean> data) {
        if (data.isSuccess() && data.getResult() != null) {
            final String funType = data.getResult().getFunType();
            if (data.getResult().getTxStatus().equals("01") || data.getResult().getTxStatus().equals("00")) {
                hideLoading();
                toastShow("支付失败,请重新支付.");
                if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE"))
                    Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");
                if (Util.isExistDataCache(BaseApplication.getAppContext(), logTag))
                    Util.clearDataCache(BaseApplication.getAppContext(), logTag);
            } else if (data.getResult().getTxStatus().equals("02") || data.getResult().getTxStatus().equals("20")) {
                toastShow("支付成功，交易确认中...");
                payHandler.postDelayed(() -> openOrderPage(funType), 2000);

            } else if (data.getResult().getTxStatus().equals("50") || data.getResult().getTxStatus().equals("51")) {
                toastShow("缺货中，已退款...");
                payHandler.postDelayed(this::navigateOrderAfterRefund, 2000);
            } else if (data.getResult().getTxStatus().equals("40")) {
                toastShow("支付超时");
                payHandler.postDelayed(this::navigateOrderAfterTimeout, 2000);
            } else {
                hideLoading();
                toastShow(data.getMessage());
            }
        } else {
            hideLoading();
            toastShow(data.getMessage());
        }
    }

    //统一跳转订单
    private void openOrderPage(String funType) {
        hideLoading();
        if (!TextUtils.isEmpty(funType) && funType.contains("manual")) {
            startActivity(new Intent(this, MallManualInputActivity.class)
                    .putExtra("type", funType)
                    .putExtra("orderId", orderId));
        } else {
            startActivity(new Intent(MallCreateOrderActivity.this, MallOrderActivity.class));
        }
        if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE"))
            Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");//清除缓存
        if (Util.isExistDataCache(BaseApplication.getAppContext(), logTag))
            Util.clearDataCache(BaseApplication.getAppContext(), logTag);//清除缓存
        finish();
    }

    //缺货,跳转【订单
    private void navigateOrderAfterRefund() {
        hideLoading();
        startActivity(new Intent(MallCreateOrderActivity.this, MallOrderActivity.class));
        if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE"))
            Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");//清除缓存
        if (Util.isExistDataCache(BaseApplication.getAppContext(), logTag))
            Util.clearDataCache(BaseApplication.getAppContext(), logTag);//清除缓存
        finish();
    }

    //超时,跳转【订单
    private void navigateOrderAfterTimeout() {
        hideLoading();
        startActivity(new Intent(MallCreateOrderActivity.this, MallOrderActivity.class));
        if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE"))
            Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");//清除缓存
        if (Util.isExistDataCache(BaseApplication.getAppContext(), logTag))
            Util.clearDataCache(BaseApplication.getAppContext(), logTag);//清除缓存
        finish();
    }

    /**
     * Every branch recomputes and redraws both the fee and the total, so the views always match
     * the current balance and channel choice.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox) {
            useBalance = isChecked;
            recalculateAmounts();
            payFeeView.setText(Config.MONEY + payFeeAmount);
            priceView.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        } else if (buttonView.getId() == R.id.aliPayCheckBox) {
            // The other box is unchecked before payType is assigned. Unchecking it fires its own
            // listener, which sets payType to EMPTY, so assigning first would let that nested call
            // wipe the new value.
            if (isChecked) {
                weixinCheckBox.setChecked(false);
                payType = "AA";
            } else {
                payType = Config.EMPTY;
            }
            recalculateAmounts();
            payFeeView.setText(Config.MONEY + payFeeAmount);
            priceView.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        } else if (buttonView.getId() == R.id.weixinCheckBox) {
            if (isChecked) {
                aliPayCheckBox.setChecked(false);
                payType = weixinPayType;
            } else {
                payType = Config.EMPTY;
            }
            recalculateAmounts();
            payFeeView.setText(Config.MONEY + payFeeAmount);
            priceView.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        }
    }

    /**
     * 余额为空或等于０时不参与运算
     * 不使用余额：
     * １，订单金额＜优惠金额，金额都为0;
     * ２，否则支付金额为订单金额-优惠金额，微信支付另加手续费．
     * 使用余额：
     * １，订单金额（订单金额-优惠金额）:＜=余额，金额都为0
     * ２，否则剩余部分（订单金额-余额-优惠金额）由第三方支付，微信支付另加手续费
     */
    private void recalculateAmounts() {
        // A balance that is empty or equal to zero falls through to the no-balance branch even
        // when the box is ticked. Each comparison parses the Config string again.
        if (useBalance && !TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) != 0) {
            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(orderPrice)) >= 0) {
                /*
                  １，订单金额＜=余额，金额都为0
                  */
                payAmount = BigDecimal.ZERO.toString();
                payFeeAmount = "0";
            } else if (new BigDecimal(Config.getPYBalance()).add(new BigDecimal(discountAmount)).compareTo(new BigDecimal(orderPrice)) >= 0) {
                /*
                订单金额（订单金额-优惠金额）:＜=余额，金额都为0
                */
                payAmount = BigDecimal.ZERO.toString();
                payFeeAmount = "0";
            } else {//需要第三方支付
                // Worked example: price 100, balance 30 and discount 0 leave 70 to pay. WeChat at
                // an hfRate of 0.006 adds a fee of 0.42 and gives 70.42. Alipay gives a fee of "0"
                // and an amount of "70.00" after scaling to two places.
                BigDecimal usePayAmount = new BigDecimal(orderPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(discountAmount));
                if (payType.equals(weixinPayType)) {
                    if (hfRate != null) {
                        BigDecimal hfRateAmount = hfRate.multiply(usePayAmount);
                        payFeeAmount = hfRateAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        payAmount = usePayAmount.add(hfRateAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        toastShow("数据加载异常,请退出当前页面重新进入");
                    }
                } else {
                    payFeeAmount = "0";
                    payAmount = usePayAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                }
            }
        } else {//不使用余额，全部第三方支付
            // Example without the balance: price 100 and discount 0 give usePayAmount 100. Alipay
            // stores "100" unscaled, while WeChat at 0.006 stores fee 0.60 and amount 100.60. A
            // negative result is clamped to zero.
            BigDecimal usePayAmount = new BigDecimal(orderPrice).subtract(new BigDecimal(discountAmount));
            if (usePayAmount.compareTo(BigDecimal.ZERO) < 0) {//优惠大于订单　则支付为负数 修改为0
                payAmount = BigDecimal.ZERO.toString();
                payFeeAmount = "0";
            } else if (payType.equals(weixinPayType)) {
                if (hfRate != null) {
                    BigDecimal hfRateAmount = hfRate.multiply(usePayAmount);
                    payFeeAmount = hfRateAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    payAmount = usePayAmount.add(hfRateAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                } else {
                    toastShow("数据加载异常,请退出当前页面重新进入");
                }
            } else {
                payFeeAmount = "0";
                payAmount = usePayAmount.toString();
            }
        }
    }


    /**
     * The dialog is created once and reused, but its views are looked up and its listeners
     * replaced on every show, so the labels always reflect the current payType and payAmount.
     */
    private void showPayConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        }
        payConfirmDialog.setCanceledOnTouchOutside(false);
        payConfirmDialog.show();
        Button payBtn = (Button) payConfirmDialog.findViewById(R.id.payBtn);
        TextView payTypeView = (TextView) payConfirmDialog.findViewById(R.id.payType);
        TextView payAmountView = (TextView) payConfirmDialog.findViewById(R.id.payAmount);
        ImageView cancelView = (ImageView) payConfirmDialog.findViewById(R.id.cancel);
        TextView infoOne = payConfirmDialog.findViewById(R.id.infoOne);
        TextView infoTwo = payConfirmDialog.findViewById(R.id.infoTwo);
        infoOne.setVisibility(View.VISIBLE);
        infoOne.setText("下单后您可在, 个人中心-商城订单, 中查看具体订单状态");
        infoTwo.setVisibility(View.GONE);
        payConfirmDialog.findViewById(R.id.line).setVisibility(View.GONE);

        // Every value other than weixinPayType, including an empty balance-only payType, is
        // labeled as Alipay.
        payTypeView.setText(String.format(getResources().getString(R.string.verify_pay_type), weixinPayType.equals(payType) ? "微信" : "支付宝"));
        payAmountView.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) return;
                // The balance path goes through loadUserCertify, so the pre-check only happens in
                // showUserCertify. Both paths dismiss the dialog right away.
                if (useBalance) {//使用余额需要账户认证
                    presenter.loadUserCertify();
                } else {//第三方支付
                    showLoading();
                    presenter.checkPayOrder(sksId, payType, Config.EMPTY, "V2");//普通支付
                }
                payConfirmDialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payConfirmDialog.dismiss();
            }
        });
    }

    /**
     * Created once and reused. OK opens the second-level KYC screen, and both buttons only close
     * the dialog, without retrying the payment.
     */
    private void showKycConfirmDialog() {
        if (kycConfirmDialog == null) {
            kycConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        kycConfirmDialog.setCanceledOnTouchOutside(false);
        kycConfirmDialog.show();
        TextView ok = (TextView) kycConfirmDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) kycConfirmDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                startActivity(new Intent(MallCreateOrderActivity.this, KycTwoActivity.class));
                kycConfirmDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                kycConfirmDialog.dismiss();
            }
        });
    }


    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
     * comes back to the main thread as message 0 through payHandler.
     */
    private void startPayThread(String payUrl) {
        Runnable payRunnable = () -> payWithAlipay(payUrl);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void payWithAlipay(String payUrl) {
        PayTask alipay = new PayTask(this);
        // The second argument asks the SDK to show its loading view while the call runs.
        Map<String, String> result = alipay.payV2(payUrl, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    //接收微信小程序支付成功消息
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        hideLoading();
        if (event.getMessage().equals("USER_HF_WX_PAY_SUCCESS") && event.getType().equals(logTag)) {
            if (payCallbackFlag != 0) return;
            payCallbackFlag = 1;
            payHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Dialogs are dismissed so they do not outlive the window, and both cache entries are cleared.
     * Removing the handler's messages also drops the 2000 ms navigation runnables, so none of them
     * runs after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (kycConfirmDialog != null) {
            if (kycConfirmDialog.isShowing()) {
                kycConfirmDialog.dismiss();
            }
        }
        if (payConfirmDialog != null) {
            if (payConfirmDialog.isShowing()) {
                payConfirmDialog.dismiss();
            }
        }
        if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE"))
            Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");//清除缓存
        if (Util.isExistDataCache(BaseApplication.getAppContext(), logTag))
            Util.clearDataCache(BaseApplication.getAppContext(), logTag);//清除缓存
        if (null != payHandler) payHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity through a WeakReference, so pending or delayed messages do not keep a
     * destroyed activity alive, and any message that arrives after collection is ignored.
     */
    private static class PayResultHandler extends Handler {
        WeakReference<MallCreateOrderActivity> activityRef;

        public PayResultHandler(Activity activity) {
            activityRef = new WeakReference<>((MallCreateOrderActivity) activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == activityRef.get()) return;
            MallCreateOrderActivity activity = activityRef.get();
            // Message 0 carries the Alipay result map. Only result status "9000" leads to a status
            // poll with the order id from the pre-check, and any other status shows a failure
            // toast.
            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (resultStatus.equals("9000")) {
                    activity.presenter.pollPayStatus(activity.orderId);
                    return;
                }
                activity.toastShow("支付失败");
            } else if (msg.what == 101) {//查询订单支付状态
                if (!TextUtils.isEmpty(activity.orderId)) {
                    activity.showLoading();
                    activity.presenter.pollPayStatus(activity.orderId);
                } else {
                    activity.toastShow("订单Id获取异常，请前往订单中查看");
                }
            }
        }
    }
}
