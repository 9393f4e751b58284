/*
 * Runs the checkout screen for one CDK presale item, using the extras passed in and four presenter
 * loads (pay types, coupons, channel note, balance) to fill the screen. recalcPayable rebuilds
 * payableAmount from priceValue, codePrice, the cached balance and hfRate whenever the coupon, the
 * balance box or the pay type changes. Confirming may first run an identity check and then calls
 * presenter.checkOrder. The answer arrives in showOrderCheck, which either shows success for a
 * zero price, launches a WeChat mini program with orderId cached under tag, or runs Alipay on a
 * worker thread. After a mini program payment, onResume or an EventBus event queries the order
 * through loadPrePayOrder; payStarted stops both paths from querying twice.
 */
package com.fentavio.app.activity.buy.cdkpre.precreateorder;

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
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpre.order.CDKPreOrderActivity;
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
import com.fentavio.app.entity.cdk.CdkPrePayOrderBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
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
 * CDK预售包预下单页。
 * <p>
 * 页面展示商品信息、余额抵扣状态、优惠券结果和支付方式，确认后交给
 * {@link PreCreateOrderPresenter} 发起下单，并处理实名确认、微信小程序拉起和支付宝收银台。
 */
public class CDKPreCreateOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PreCreateOrderView {

    private TextView balanceView, payTypeView, payAmountView, couponText, channelTipView;

    private SimpleDraweeView gameImage;

    private String gameId, keyPrice, gameAva,gameName, saleName, originPrice, payTypeCode, saleId;

    PreCreateOrderPresenter presenter;

    private ImageView payIcon;

    private LayoutDialog payDialog, kycDialog, successDialog;

    /**
     * Base amount for every recalcPayable run; bindViews sets it from keyPrice.
     */
    private String priceValue = "0";

    /**
     * Channel rate from showPayTypes; recalcPayable adds amount times this rate only when payType
     * equals payMethodCode.
     */
    private BigDecimal hfRate;

    private LinearLayout priceRow;

    /**
     * codeId and codePrice come back from the coupon center. codePrice starts at "0" so the
     * subtractions in recalcPayable still work when no coupon is chosen.
     */
    private String codeId, channelNote, codePrice = "0", orderId;

    /**
     * Current pay type code; any value other than payMethodCode is shown and labelled as Alipay.
     */
    private String payType = "AA";

    private String aliFlag, wxFlag;

    /**
     * payStarted is 1 while an order status query is running and 0 otherwise. payResultWhat is the
     * Message.what used to route Alipay results in ActivityHandler.
     */
    private int payStarted, payResultWhat;

    /**
     * Set only when showCoupons gets a positive total; while it is 0 the coupon row ignores taps.
     */
    private int couponCount = 0;

    ActivityHandler handler;

    private ActivityResultLauncher<Intent> couponLauncher;

    /**
     * The pay type code this screen labels as WeChat, for both the channel fee and the confirm
     * dialog text.
     */
    private static final String payMethodCode = "HMwa";

    private boolean balanceChecked = false;

    /**
     * Amount shown on screen and in the confirm and success dialogs, kept as a plain string
     * produced by recalcPayable.
     */
    private String payableAmount = "0";

    /**
     * Serves as the cache key for the pending orderId, as the value stored under
     * "HF_WX_PAY_FROM_TYPE", and as the EventBus event type this screen accepts.
     */
    private String tag = "CDKPreCreateOrderActivity";

    private int pendingFlag = 1;

    LogUtil logger = LogUtil.getInstance();


    /**
     * Hands the base class a fresh instance from newPresenter. Calls made through the presenter
     * field use the instance that readIntentData assigns last, not this one.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected PreCreateOrderPresenter newPresenter() {
        return new PreCreateOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_pre_create_order);
        // initViews must run first, because it creates handler and attaches listeners.
        // readIntentData then binds views and starts the presenter loads whose callbacks use those
        // views.
        initViews();
        readIntentData();
    }

    /**
     * 注册 EventBus 并绑定点击事件。
     */
    private void initViews() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        presenter = newPresenter();
        handler = new ActivityHandler(this);
        findViewById(R.id.backImg).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        findViewById(R.id.tradingGuide).setOnClickListener(this);
        findViewById(R.id.confirmPay).setOnClickListener(this);
        findViewById(R.id.couponRow).setOnClickListener(this);
        CheckBox checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
    }

    private void readIntentData() {
        presenter = newPresenter();
        // Without extras every product field stays null, but bindViews still runs and sends the
        // loads with those null values.
        if (getIntent().getExtras()!=null){
            gameName = getIntent().getExtras().getString("gameName");
            saleId = getIntent().getExtras().getString("saleId");
            saleName = getIntent().getExtras().getString("saleName");
            keyPrice = getIntent().getExtras().getString("keyPrice");
            originPrice = getIntent().getExtras().getString("originPrice");
            gameId = getIntent().getExtras().getString("gameId");
            gameAva = getIntent().getExtras().getString("gameAva");
        }
        bindViews();
    }

    private void bindViews() {
        priceRow = findViewById(R.id.priceRow);
        gameImage = findViewById(R.id.gameImg);
        TextView gameNameView = findViewById(R.id.gameName);
        gameNameView.setText(gameName);
        TextView saleNameView = findViewById(R.id.itemName);
        saleNameView.setText(saleName);
        TextView originMoneyView = findViewById(R.id.originMoney);
        originMoneyView.setText(Config.MONEY + originPrice);
        payAmountView = findViewById(R.id.payMoneyAmount);
        payAmountView.setText(Config.MONEY + keyPrice);
        couponText = findViewById(R.id.couponText);
        channelTipView = findViewById(R.id.payWay);
        balanceView = findViewById(R.id.py_balance_pay);
        gameImage.setImageURI(gameAva);
        payTypeView = findViewById(R.id.pay_way_select);
        payIcon = findViewById(R.id.pay_way_ali);
        // Every recalculation starts from priceValue. payableAmount starts equal to it, so the
        // confirm dialog shows the full price if nothing has changed yet.
        priceValue = StringUtil.subZeroAndDot(keyPrice);
        payableAmount = priceValue;
        // The spinner is cleared by showBalance or by showError, whichever callback arrives.
        showLoading();

        // The four loads run independently and each reports back through its own
        // PreCreateOrderView callback.
        presenter.loadPayTypes("PRK");
        presenter.loadCoupons("prk", keyPrice, "cn", gameId, 1);
        presenter.loadPayConfig();
        presenter.loadBalance();

        // Registered from onCreate through bindViews. AndroidX requires result launchers to be
        // registered before the activity is started, so moving this to a later callback would
        // throw.
        couponLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled coupon pick keeps the earlier codeId and codePrice. A chosen
                        // one replaces them, and the total is recalculated at once.
                        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
                            codeId = result.getData().getStringExtra("codeId");
                            codePrice = result.getData().getStringExtra("codePrice");
                            couponText.setText("- ￥ "+codePrice);
                            recalcPayable();
                            payAmountView.setText(Config.MONEY + payableAmount);
                        }
                    }
                });
    }


    /**
     * 从微信小程序返回应用后恢复微信支付链路。
     * <p>
     * 微信支付链路需要依赖本地缓存中的 orderId 继续查询支付结果，
     * 因此这里读取持久化标记并决定是否进入回前台确认流程。
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 微信小程序支付会打断当前页面，因此这里必须用本地缓存重新接续支付状态查询。
            if (!Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) return;

            String dataTag = (String) Util.readObject(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");

            // Only proceeds when the cached order was written by this screen in showOrderCheck, so
            // a pending payment from another screen is ignored.
            if (!tag.equals(dataTag)) return;

            if (!Util.isExistDataCache(BaseApplication.getAppContext(), tag)) return;

            orderId = (String) Util.readObject(BaseApplication.getAppContext(), tag);

            logger.i(TextUtils.isEmpty(orderId));

            // If the EventBus success event has already set payStarted to 1, the query is not sent
            // again.
            if (!TextUtils.isEmpty(orderId) && payStarted == 0) {
                payStarted = 1;
                logger.i(orderId);
                presenter.loadPrePayOrder(orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPayChannels(){
        // priceRow is passed as the anchor, along with the two availability flags that
        // showPayTypes stored.
        presenter.showPayTypeDialog(this, priceRow, wxFlag, aliFlag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backImg) {
            finish();
        } else if (id == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "prebuyer"));
        } else if (id == R.id.tradingGuide) {
            presenter.showPopup();
        } else if (id == R.id.confirmPay) {
            showPayConfirmDialog();
        } else if (id == R.id.couponRow) {
            // Opening the coupon center is skipped when showCoupons found no usable coupon, or
            // when no gameId was passed in.
            if (couponCount == 0) return;
            if (gameId == null) return;
            Intent couponIntent = new Intent(this, CouponCenterActivity.class);
            couponIntent.putExtra("gameId", gameId);
            couponIntent.putExtra("tradeType", "prk");
            couponIntent.putExtra("txPrice", keyPrice);
            couponLauncher.launch(couponIntent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored before recalculating, since recalcPayable reads balanceChecked to
        // choose its branch.
        balanceChecked = isChecked;

        recalcPayable();

        payAmountView.setText(String.format(getResources().getString(R.string.pay_money), payableAmount));
    }

    private void showPayConfirmDialog() {
        // The dialog is built once and reused. Its labels and listeners are reset on every show,
        // so they reflect the current payType and payableAmount.
        if (payDialog == null)
            payDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();

        Button payBtn = payDialog.findViewById(R.id.payBtn);
        TextView payTypeText = payDialog.findViewById(R.id.payType);
        TextView payAmount = payDialog.findViewById(R.id.payAmount);
        ImageView cancel = payDialog.findViewById(R.id.cancel);
        TextView textInfoOne = payDialog.findViewById(R.id.infoOne);
        TextView textInfoTwo = payDialog.findViewById(R.id.infoTwo);
        textInfoOne.setVisibility(View.GONE);
        textInfoTwo.setVisibility(View.GONE);
        payDialog.findViewById(R.id.line).setVisibility(View.GONE);

        payTypeText.setText(String.format(getResources().getString(R.string.verify_pay_type), payMethodCode.equals(payType) ? "微信" : "支付宝"));
        payAmount.setText(String.format(getResources().getString(R.string.pay_money), payableAmount));

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) return;
                // An empty code is sent instead of null when no coupon was chosen.
                if (codeId == null) codeId = Config.EMPTY;
                // Any pay type other than "AA" is sent as payMethodCode.
                payTypeCode = "AA".equals(payType) ? "AA" : payMethodCode;
                // A balance payment first asks for certification status. showUserCertify then
                // calls checkOrder with "useBalance", or shows the KYC dialog.
                if (balanceChecked) {
                    presenter.loadUserCertify("");
                } else {
                    showLoading();
                    presenter.checkOrder(saleId, payTypeCode, codeId, Config.EMPTY);
                }
                payDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }


    @Override
    public void showError(String msg) {
        // Also clears any spinner left by showLoading, so a failed load does not leave the screen
        // blocked.
        toastShow(msg);
        hideLoading();
    }

    @Override
    public void showCoupons(BaseModel<PyOrderCouponUseBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            // A zero total falls to the "no coupons" text and leaves couponCount at 0, which keeps
            // the coupon row inactive.
            if (result.getResult().getTotalElements() > 0) {
                couponCount = result.getResult().getTotalElements();
                couponText.setText(couponCount+"张可用券");
            }
            else {
                couponText.setText("暂无可用券");
            }
        } else {
            couponText.setText("暂无可用券");
        }
    }

    @Override
    public void showPayConfig(BaseModel<String> result) {
        if (result.isSuccess() && result.getResult() != null) {
            channelTipView.setVisibility(View.VISIBLE);
            channelTipView.setText(result.getResult());
            // The note is kept so selectPayType can show it again when switching back to Alipay.
            channelNote = result.getResult();
        } else {
            channelTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBalance(BanlanceModel result) {
        hideLoading();
        if (result.isSuccess() && result.getResult() != null) {
            // The balance is stored in Config because recalcPayable reads it from there rather
            // than from this callback.
            Config.setPYBalance(result.getResult().getBalance().toString());
            balanceView.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(result.getResult().getBalance().toString())));
        }
    }

    @Override
    public void selectPayType(String payType) {
        // Picking the same type again changes nothing. Otherwise the label, the icon and the
        // channel text are switched before the total is recalculated.
        if (this.payType.equals(payType)) return;
        this.payType = payType;
        if (payType.equals(payMethodCode)) {
            channelTipView.setVisibility(View.VISIBLE);
            channelTipView.setText("微信官方额外收取1%通道费");
            payTypeView.setText("微信");
            payIcon.setBackgroundResource(R.mipmap.icon_wx);
        } else {
            channelTipView.setVisibility(View.VISIBLE);
            channelTipView.setText(channelNote);
            payTypeView.setText("支付宝");
            payIcon.setBackgroundResource(R.mipmap.icon_ali);
        }

        // The recalculation must follow the payType update, because the channel rate depends on
        // it.
        recalcPayable();
        payAmountView.setText(String.format(getResources().getString(R.string.pay_money), payableAmount));
    }

    /**
     * 按优惠券抵扣、余额抵扣和支付方式计算实付金额。
     * <p>
     * 余额加优惠券足够抵扣时金额归零；否则补差价，微信支付另加通道费率。
     */
    private void recalcPayable() {
        // 勾选余额抵扣时先扣余额，再扣优惠券。
        if (balanceChecked && !TextUtils.isEmpty(Config.getPYBalance())
                && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) != 0) {
            // An empty or zero balance does not enter this block; it uses the calculation below
            // without balance deduction.
            // When the balance alone covers the price, the result is 0 no matter which coupon is
            // selected.
            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(priceValue)) >= 0) {
                payableAmount = BigDecimal.ZERO.toString();
                return;
            }

            // Example: priceValue 100, balance 30 and codePrice 20 gives 50, which is below 100,
            // so the code goes on to charge the difference.
            if ((new BigDecimal(Config.getPYBalance())).add(new BigDecimal(codePrice)).compareTo(new BigDecimal(priceValue)) >= 0) {
                payableAmount = BigDecimal.ZERO.toString();
                return;
            }

            // Continuing the example, 100 - 30 - 20 = 50.
            BigDecimal amount = (new BigDecimal(priceValue))
                    .subtract(new BigDecimal(Config.getPYBalance()))
                    .subtract(new BigDecimal(codePrice));

            // With payMethodCode and an hfRate of 0.01, 50 becomes 50.50. Otherwise it becomes
            // 50.00, because both paths round half-up to two decimals here.
            if (payType.equals(payMethodCode)) {
                payableAmount = amount.add(hfRate.multiply(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } else {
                payableAmount = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
            return;
        }

        // Without a balance deduction only the coupon is subtracted. For example, 100 - 20 = 80.
        BigDecimal amount = (new BigDecimal(priceValue)).subtract(new BigDecimal(codePrice));
        // A coupon worth more than the price, such as 120 against 100, gives a payable amount of 0
        // instead of a negative one.
        if (amount.compareTo(BigDecimal.ZERO) < 0) {
            payableAmount = BigDecimal.ZERO.toString();
            return;
        }

        if (payType.equals(payMethodCode)) {
            payableAmount = amount.add(hfRate.multiply(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            // Unlike the balance branch, this path does not rescale, so 80 stays as "80".
            payableAmount = amount.toString();
        }
    }

    @Override
    public void showOrderCheck(BaseModel<PayOrderCheckBean> result) {
        hideLoading();
        if (result.isSuccess() && result.getResult() != null) {
            String payType = result.getResult().getPayType();
            BigDecimal payPrice = result.getResult().getPayPrice();
            orderId = result.getResult().getOrderId();
            // A zero server price means the order is already fully paid, for example by balance
            // and coupon, so no payment channel is opened.
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                showPaySuccessDialog();
            }
            else {
                // The server's payType chooses the channel: "HFwa" and "HMwa" open a WeChat mini
                // program, and anything else is treated as an Alipay form.
                if ("HFwa".equals(payType)) {
                    String appId = result.getResult().getWxApp();
                    JSONObject jsonObject = JSON.parseObject(result.getResult().getMiniapp_data());
                    String mpId = jsonObject.getString("gh_id");
                    String hfPath = jsonObject.getString("path");
                    // For example, a path of "pages/pay" and a pre_order_id of "P1" give
                    // "pages/pay?p=P1&s=app".
                    String path = hfPath+"?p="+result.getResult().getPre_order_id()+"&s=app";
                    // Both cache entries are written before launch, because onResume reads them
                    // after the mini program returns to the app.
                    Util.saveObject(BaseApplication.getAppContext(), orderId, tag);
                    Util.saveObject(BaseApplication.getAppContext(), tag, "HF_WX_PAY_FROM_TYPE");
                    MiniProgramLauncher.launch(this, appId, mpId, path);
                } else if ("HMwa".equals(payType)) {
                    JSONObject jsonObject = JSON.parseObject(result.getResult().getMiniapp_data());
                    String adaAppId = jsonObject.getString("gh_id");
                    String adaPath = jsonObject.getString("path");
                    Util.saveObject(BaseApplication.getAppContext(), orderId, tag);
                    Util.saveObject(BaseApplication.getAppContext(), tag, "HF_WX_PAY_FROM_TYPE");
                    MiniProgramLauncher.launch(this, adaAppId, adaPath);
                } else {
                    // getForm is handed straight to the Alipay SDK as its order string.
                    startAlipayTask(result.getResult().getForm());
                }
            }
        } else {
            // On a failed check the message is shown for two seconds, then the screen switches to
            // the order list and closes.
            toastShow(result.getMessage());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreCreateOrderActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            aliFlag = result.getResult().getAa();
            wxFlag = result.getResult().getHmwa();
            hfRate = result.getResult().getHfRate();
        }
        // The pay-type dialog is shown even when the request failed, using whatever flags are
        // currently stored.
        new Handler(Looper.getMainLooper()).post(() -> {
            // 支付类型查询完成后切回主线程初始化支付方式弹窗。
            onPayTypesReady();
        });
    }

    /**
     * 支付类型查询完成后初始化支付方式弹窗。
     */
    private void onPayTypesReady() {
        showPayChannels();
    }

    @Override
    public void showPrePayOrder(BaseModel<CdkPrePayOrderBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            // Status "01" is treated as failure. payStarted goes back to 0 and both cache entries
            // are cleared, so a new payment can start a fresh query.
            if (result.getResult().getTxStatus().equals("01")) {
                hideLoading();
                payStarted = 0;
                toastShow("支付失败,请重新支付.");
                if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");
                }
                if (Util.isExistDataCache(BaseApplication.getAppContext(), tag)) {
                    Util.clearDataCache(BaseApplication.getAppContext(), tag);
                }
            } else if (result.getResult().getTxStatus().equals("02")) {
                toastShow("支付成功,请前往订单中心查看");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPaymentSucceeded();
                    }
                }, 1000);
            } else {
                hideLoading();
                toastShow(result.getMessage());
            }
        } else {
            hideLoading();
            toastShow(result.getMessage());
        }
    }

    /**
     * 支付成功后的收尾动作收敛到单独方法里。
     * <p>
     * 成功态除了要关闭 loading，还要同时清理微信链路的本地标记，避免下次进入时误判为未完成支付。
     */
    private void onPaymentSucceeded() {
        hideLoading();
        showPaySuccessDialog();
        if (Util.isExistDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getAppContext(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.getAppContext(), tag)) {
            Util.clearDataCache(BaseApplication.getAppContext(), tag);
        }
    }

    @Override
    public void showUserCertify(BaseModel<UserCertifyBean> result, String payMethod) {
        if (result.isSuccess() && result.getResult() != null) {
            boolean isKycDun = result.getResult().isKycDun();
            boolean isKycSms = result.getResult().isKycSms();
            // isKycDun is checked first, so the order goes ahead with the balance whenever it is
            // true, whatever isKycSms holds. The other two cases only store a different Config
            // value before showing the KYC prompt.
            if (isKycDun) {
                Config.setPyBalancePayWithAuth("11");
                showLoading();
                presenter.checkOrder(saleId,payTypeCode,codeId,"useBalance");
            } else if (isKycSms) {
                Config.setPyBalancePayWithAuth("10");
                showKycDialog();
            } else {
                Config.setPyBalancePayWithAuth("00");
                showKycDialog();
            }
        } else {
            // A failed certification request ends the balance payment here; the user has to tap
            // confirm again.
            toastShow("网络异常,请稍后尝试");
        }
    }

    private void startAlipayTask(final String payInfo) {
        // payV2 runs on a new thread, and its result map is handed back through handler so the
        // toast and dialog run on the main looper.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CDKPreCreateOrderActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = payResultWhat;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showKycDialog() {
        // The KYC dialog is also built once, and its listeners are re-attached on every show.
        if (kycDialog == null)
            kycDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();

        TextView confirm = kycDialog.findViewById(R.id.ok);
        TextView cancel = kycDialog.findViewById(R.id.cancel);

        confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                startActivity(new Intent(CDKPreCreateOrderActivity.this, KycTwoActivity.class));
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

    private void showPaySuccessDialog() {
        // This is called from delayed runnables and from handler, so it checks that the activity
        // is still alive before showing a dialog.
        if (!isDestroyed() && !isFinishing()) {
            if (successDialog == null)
                successDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_pay_confirm_success);
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.show();

            TextView gameName_ = successDialog.findViewById(R.id.gameName);
            gameName_.setText(gameName);
            TextView amount_ = successDialog.findViewById(R.id.payLast);
            // Shows the client-side payableAmount, not the price that the server returned.
            amount_.setText(Config.MONEY + payableAmount);
            TextView confirm = successDialog.findViewById(R.id.ok);
            TextView cancel = successDialog.findViewById(R.id.cancel);
            confirm.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick() {
                    successDialog.dismiss();
                    startActivity(new Intent(CDKPreCreateOrderActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            });
            cancel.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick() {
                    successDialog.dismiss();
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        hideLoading();
        // Only success events whose type matches this screen's tag are acted on. The hideLoading
        // above runs for every event received.
        if (event.getMessage().equals("USER_HF_WX_PAY_SUCCESS") && event.getType().equals(tag)) {
            if (payStarted==0) {
                payStarted = 1;
                // The query goes through handler message 101, which sends loadPrePayOrder for the
                // current orderId.
                handler.sendEmptyMessage(101);
            }
        }
    }

    /**
     * 页面销毁时注销 EventBus 监听，并关闭仍在显示的弹窗。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still on screen are closed so they do not outlive the activity's window.
        EventBus.getDefault().unregister(this);
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        if (kycDialog != null && kycDialog.isShowing()) {
            kycDialog.dismiss();
        }
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
    }


    /**
     * Runs on the looper of the thread that created it, the main thread via initViews. It handles
     * Alipay results under payResultWhat and order status queries under 101.
     */
    private class ActivityHandler extends Handler {

        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(CDKPreCreateOrderActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the weak reference is cleared, messages are dropped without any UI work.
            if (activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (msg.what == payResultWhat) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String rse = payResult.getResultStatus();
                // Only the status "9000" leads to the success dialog; every other status shows a
                // failure toast.
                if (rse.equals("9000")) {
                    toastShow("支付成功,请前往订单中心查看");
                    showPaySuccessDialog();
                } else {
                    toastShow("支付失败");
                }
            } else if (msg.what == 101) {
                // Without a cached orderId no status query can be made, so the user is sent to the
                // order list text instead.
                if (!TextUtils.isEmpty(orderId)) {
                    showLoading();
                    presenter.loadPrePayOrder(orderId);
                } else {
                    toastShow("订单Id获取异常，请前往CDK预售包订单中查看");
                }
            }
        }
    }
}
