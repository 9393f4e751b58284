/*
 * Runs a purchase screen for a C2C market: the user enters an amount, which is turned into a
 * discounted total, optionally reduced by the stored balance, and then paid through Alipay or a
 * WeChat mini-program. The presenter does the network work and reports back through the
 * CreateOrderView callbacks. The pay button leads to checkGameMarket, then onMarketChecked, the
 * confirm dialog, createPayOrder and onPayOrderCreated. Alipay results return through
 * ResultHandler, while mini-program payments return through onResume (reading two cache entries)
 * or an EventBus event. Both paths end in pollPayStatus and onPayPollFinished, sharing payType,
 * totalAmount, payAmount, orderId and the payHandled guard.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.c2cmarket.result.C2CPurchaseResultActivity;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallC2cCheckPayBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class C2CCreateOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CreateOrderView {
    /**
     * TAG is used three ways: as the cache key that holds the pending order id, as the value
     * stored under "HF_WX_PAY_FROM_TYPE", and as the event type onEventMainThread must match.
     */
    private final String TAG = "C2CCreateOrderActivity";

    private TextView payTypeNameText;
    private ImageView payIcon;
    private TextView totalText;
    private TextView pyBalanceText;
    private EditText priceEdit;
    private TextView payTipText;
    private CheckBox checkBox;
    private TextView discountText;

    private Button payButton;

    private LayoutDialog payConfirmDialog;
    private ResultHandler handler;
    private String payTip;
    private TextView balanceMaxText;
    private LinearLayout payTypeLayout;
    private String aaParam;
    private String hmwaParam;
    private BigDecimal hfRate;
    /**
     * Current payment code. It starts as "AA", showError replaces it, updatePayAmount checks it
     * for "HMwa" to add the fee, and createPayOrder sends it to the server.
     */
    private String payType = "AA";
    private final String wxPayType = "HMwa";
    /**
     * payAmount is what is still charged after the balance, the deduction and any fee; totalAmount
     * is the discounted price. Both are decimal strings that are parsed back with BigDecimal on
     * every use.
     */
    private String payAmount = "0";
    private String totalAmount = "0";
    private String balance;
    private String discount;
    private String accId;
    private String steamName;
    private CreateOrderPresenter presenter;
    /**
     * 0 or 1 guard so that onResume and the EventBus event together start at most one poll per
     * created order; onPayOrderCreated resets it to 0.
     */
    private int payHandled = 0;
    private String extraParam = Config.EMPTY;
    private String orderId;
    private String saRate;
    private boolean useBalance;
    /**
     * Subtracted from the total in both branches of updatePayAmount; nothing in this class assigns
     * it after "0".
     */
    private String deduction = "0";
    private String steamId;

    /**
     * The base class gets the instance built here, while initData fills the presenter field
     * through its own newPresenter call, so each call builds a separate object.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CreateOrderPresenter newPresenter() {
        // Passes this activity as both constructor arguments of the presenter.
        return (new com.fentavio.app.activity.buy.mall.c2cmarket.createorder.CreateOrderPresenter(this, this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2c_create_order);
        // Views must be bound before initData, because initData writes into discountText and
        // balanceMaxText.
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        payTypeLayout = findViewById(R.id.payTypeLayout);
        priceEdit = findViewById(R.id.edPrice);
        priceEdit.addTextChangedListener(this);
        payTipText = findViewById(R.id.payTip);
        payTypeNameText = findViewById(R.id.payTypeName);
        payIcon = findViewById(R.id.payIcon);
        totalText = findViewById(R.id.pyTotal);
        pyBalanceText = findViewById(R.id.pyBalance);
        // The balance row is hidden whenever Config.productFlag is true and shown otherwise.
        findViewById(R.id.balanceLayout).setVisibility(Config.productFlag ? View.GONE : View.VISIBLE);
        findViewById(R.id.changePayTypeLayout).setOnClickListener(this);
        SimpleDraweeView imgC2CLogo = findViewById(R.id.imgC2CLogo);
        imgC2CLogo.setImageURI(Constant.FENTAVIO_SELL_C2C_LOGO_URL);
        discountText = findViewById(R.id.discountInfo);
        balanceMaxText = findViewById(R.id.balanceMaxInfo);
        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        payButton = findViewById(R.id.payButton);
        payButton.setOnClickListener(this);
    }

    private void initData() {
        if(presenter == null){
            presenter = newPresenter();
        }
        // EventBus rejects a second registration of the same subscriber with an exception, hence
        // the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Built on the main thread, so it uses the main looper; results posted from the Alipay
        // worker thread are therefore handled on the UI thread.
        handler = new ResultHandler(this);
        if (getIntent() == null) {
            return;
        }
        // discount is a fraction of the entered amount, for example "0.95"; balance, when present,
        // caps the purchase amount.
        discount = getIntent().getExtras().getString("discount");
        balance = getIntent().getExtras().getString("balance");
        accId = getIntent().getExtras().getString("accId");
        steamName = getIntent().getExtras().getString("steamName");

        // Finds the stored Steam login for the current user whose name equals the upper-cased
        // steamName. steamId stays null if none matches and is passed as-is to checkGameMarket.
        List<SteamLoginBean> steamLoginBeans = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryList(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                SteamLoginBeanDao.Properties.SteamName.eq(steamName.toUpperCase()));
        if(steamLoginBeans.size() > 0){
            steamId = steamLoginBeans.get(0).getSteamId();
        }
        // Without a discount no total can be computed, so the page shows a placeholder and a toast
        // and skips every load below.
        if (TextUtils.isEmpty(discount)) {
            discountText.setText("待更新");
            toastShow("数据加载异常，请退出当前页面重新进入");
            return;
        }
        // Percentage for display, for example "0.955" becomes 95.5, which ROUND_HALF_DOWN turns
        // into "95%", while "0.956" becomes 95.6 and shows "96%".
        BigDecimal multiply = new BigDecimal(discount).multiply(new BigDecimal(100));
        String rate = multiply.setScale(0, BigDecimal.ROUND_HALF_DOWN).toString();
        discountText.setText(rate + "%");

        if (!TextUtils.isEmpty(balance)) {
            balanceMaxText.setVisibility(View.VISIBLE);
            balanceMaxText.setText("最大购买金额为" + balance);
        } else {
            balanceMaxText.setVisibility(View.GONE);
        }
        // Fires four independent loads; their results arrive through onPayTypesLoaded,
        // onBalanceLoaded, onOrderNotice and onCurrencyLoaded in no fixed order.
        showLoading();
        presenter.loadPayTypes("SA");
        presenter.loadBalance();
        presenter.loadOrderNotice();
        presenter.loadCurrency("cn");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Proceeds only when a mini-program payment was started by this screen: the marker
            // must exist and equal TAG, and an order id must be cached under TAG.
            if (!Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")
                    || !TAG.equals((String) Util.readObject(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE"))
                    || !Util.isExistDataCache(BaseApplication.a(), TAG)) {
                return;
            }
            // 微信支付方式，未轮询付款状态
            orderId = (String) Util.readObject(BaseApplication.a(), TAG);
            LogUtil.getInstance().i(TextUtils.isEmpty(orderId));
            // Setting payHandled before polling keeps a later onResume or the success event from
            // polling the same order again.
            if (!TextUtils.isEmpty(orderId) && payHandled == 0) {
                payHandled = 1;
                LogUtil.getInstance().i(orderId);
                presenter.pollPayStatus(orderId);
            }

        } catch (Exception exception) {
            // Any cache read failure is only printed, and the screen stays as it is without
            // polling.
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "yueC2Cbuy"));
        } else if (v.getId() == R.id.changePayTypeLayout) {
            presenter.showPopupAtAnchor();
        } else if (v.getId() == R.id.payButton) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            LogUtil.getInstance().i("payLastType:" + payType + "  余额抵扣：" + useBalance);
            if (TextUtils.isEmpty(payType) && !useBalance) {
                toastShow("请选择支付方式");
                return;
            }
            String priceStr = priceEdit.getText().toString().trim();
            if (TextUtils.isEmpty(priceStr)) {
                toastShow("购买金额输入不能为空");
                return;
            }
            // For example, balance "100" and amount "150" compare as greater than zero and are
            // rejected.
            if(!TextUtils.isEmpty(balance) && new BigDecimal(priceStr).compareTo(new BigDecimal(balance)) > 0){
                toastShow("购买金额不能超过当前余额");
                return;
            }
            showLoading();
            presenter.checkGameMarket("cn", priceStr , steamId, accId);

        }
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        toastShow(message);
    }


    @Override
    public void onPayTypesLoaded(BaseModel<PayTypeAllBean> model) {
        // The loading view is hidden here even if the balance, notice or currency loads are still
        // pending.
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            aaParam = model.getResult().getAa();
            hmwaParam = model.getResult().getHmwa();
            hfRate = model.getResult().getHfRate();

            // Posting to the main looper runs the selector setup on the UI thread after this
            // callback returns.
            new Handler(Looper.getMainLooper()).post(this::onPayTypesReady);
        }
    }

    private void onPayTypesReady() {
        showPayTypes();
    }

    private void showPayTypes() {
        // Hands the presenter the layout and both payment option strings from the pay-type result;
        // the two strings are null if onPayTypesLoaded has not yet succeeded.
        presenter.showPayDialog(this, payTypeLayout, hmwaParam, aaParam);
    }

    /**
     * Receives the chosen payment code. A repeat of the current code changes nothing. "HMwa" shows
     * the WeChat label with its fee tip, "AG" shows the Alipay no-password label, and anything
     * else shows plain Alipay; both Alipay cases use the notice text as the tip.
     */
    @Override
    public void showError(String type) {
        if (payType.equals(type)) {
            return;
        }
        payType = type;
        if (payType.equals(wxPayType)) {
            payTipText.setVisibility(View.VISIBLE);
            payTipText.setText("微信官方额外收取1%通道费");
            payTypeNameText.setText("微信");
            payIcon.setBackgroundResource(R.mipmap.icon_wx);
        } else if (payType.equals("AG")) {
            payTipText.setVisibility(View.VISIBLE);
            payTipText.setText(payTip);
            payTypeNameText.setText("支付宝免密");
            payIcon.setBackgroundResource(R.mipmap.icon_ali);
        } else {
            payTipText.setVisibility(View.VISIBLE);
            payTipText.setText(payTip);
            payTypeNameText.setText("支付宝");
            payIcon.setBackgroundResource(R.mipmap.icon_ali);
        }
        // Recomputes the amount first, so that the shown total includes the fee or balance rule of
        // the newly chosen type.
        updatePayAmount();
        totalText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    @Override
    public void onCurrencyLoaded(BaseModel<CurrencyBean> model) {
        if (model.isSuccess()) {
            String buyMini = model.getResult().getSaBuyMini().toString();
            saRate = model.getResult().getSaRate().toString();
            // Setting the text fires afterTextChanged, which already computes the total and
            // unchecks the balance box. The lines below then compute the same value again, for
            // example minimum "10" times discount "0.95" gives "9.50".
            priceEdit.setText(StringUtil.subZeroAndDot(buyMini));
            if (!TextUtils.isEmpty(buyMini)) {
                String discountTemp = new BigDecimal(buyMini).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                totalText.setText(Config.MONEY + discountTemp);
                totalAmount = discountTemp;
                payAmount = totalAmount;
            } else {
                totalAmount = "0";
                payAmount = totalAmount;
            }
        }
    }

    @Override
    public void onMarketChecked(BaseModel<GameMarketCheckBean> model) {
        hideLoading();
        // On success the returned id becomes orderId, which the confirm dialog later sends to
        // createPayOrder. A failure whose message mentions the seller's insufficient balance
        // disables the pay button for the rest of this screen's life.
        if (model.isSuccess() && model.getResult() != null) {
            orderId = model.getResult().getId();
            showConfirmDialog();
        } else {
            toastShow(model.getMessage());
            if(model.getMessage() != null && model.getMessage().contains("卖家余额不足")){
                payButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onOrderNotice(BaseModel<String> model) {
        if(model.isSuccess() && model.getResult() != null){
            payTipText.setVisibility(View.VISIBLE);
            payTipText.setText(model.getResult());
            // The notice text is kept because showError puts it back as the tip when an Alipay
            // type is chosen.
            payTip = model.getResult();
        }else {
            payTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBalanceLoaded(BanlanceModel banlanceModel) {
        if (banlanceModel.isSuccess() && banlanceModel.getResult() != null) {
            // The balance is stored in Config, and updatePayAmount reads it from there rather than
            // from this response.
            Config.setPYBalance(String.valueOf(banlanceModel.getResult().getBalance()));
            pyBalanceText.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(banlanceModel.getResult().getBalance().toString())));
        }
    }

    @Override
    public void onPayOrderCreated(BaseModel<PayOrderBean> model) {
        // Re-arms the guard so that the return from this new payment can trigger a poll.
        payHandled = 0;
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            String payType = model.getResult().getPayType();
            BigDecimal payPrice = model.getResult().getPayPrice();
            orderId = model.getResult().getOrderId();
            // A zero price needs no external payment, so message 101 goes straight to polling the
            // order status.
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                handler.sendEmptyMessage(101);
            } else if ("HFwa".equals(payType)) {
                // 拉起小程序支付
                String wxApp = model.getResult().getWxApp();
                JSONObject object = JSON.parseObject(model.getResult().getMiniapp_data());
                String ghId = object.getString("gh_id");
                String path = object.getString("path");
                // The pre-order id and an app flag are appended to the mini-program path, for
                // example path "pages/pay" with id "P1" becomes "pages/pay?p=P1&s=app".
                String replenishPath = path + "?p=" + model.getResult().getPre_order_id() + "&s=app";
                // 保存订单id、保存支付方式
                Util.saveObject(BaseApplication.a(), orderId, TAG);
                Util.saveObject(BaseApplication.a(), TAG, "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launchWithAppId(C2CCreateOrderActivity.this, wxApp, ghId, replenishPath);
            } else if ("HMwa".equals(payType)) {
                // 拉起微信小程序支付
                JSONObject object = JSON.parseObject(model.getResult().getMiniapp_data());
                String gh_id = object.getString("gh_id");
                String path = object.getString("path");
                // 保存订单id、保存支付方式
                Util.saveObject(BaseApplication.a(), orderId, TAG);
                Util.saveObject(BaseApplication.a(), TAG, "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launch(C2CCreateOrderActivity.this, gh_id, path);
            } else {
                // Every other pay type is treated as Alipay and passes the server-built form
                // string to the SDK.
                payWithAlipay(model.getResult().getForm());

            }
        } else {
            // A failure that mentions real-name verification is replaced with a hint that balance
            // payment needs second-level verification.
            if (model.getMessage() != null && model.getMessage().contains("实名认证")) {
                toastShow("PY余额支付，需要完成二级实名认证");
            } else {
                toastShow(model.getMessage());
            }
        }
    }

    @Override
    public void onPayPollFinished(BaseModel<MallC2cCheckPayBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // "01"/"00" is handled as a failure and clears the cached mini-program state.
            // "02"/"20" is success, "50"/"51" is a refund and "40" is a timeout, each finishing
            // after two seconds. Any other status only shows the server message.
            if (model.getResult().getTxStatus().equals("01") || model.getResult().getTxStatus().equals("00")) {
                hideLoading();
                toastShow("支付失败,请重新支付.");
                if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
                }
                if (Util.isExistDataCache(BaseApplication.a(), TAG)) {
                    Util.clearDataCache(BaseApplication.a(), TAG);
                }
            } else if (model.getResult().getTxStatus().equals("02") || model.getResult().getTxStatus().equals("20"
            )) {
                toastShow("支付成功，交易确认中...");
                // The two-second delay lets the toast be seen before the page is replaced; the
                // loading view stays up until the delayed step hides it.
                new Handler().postDelayed(this::handlePaySuccess, 2000);
            } else if (model.getResult().getTxStatus().equals("50") || model.getResult().getTxStatus().equals("51")) {
                toastShow("已退款...");
                new Handler().postDelayed(this::handleRefund, 2000);
            } else if (model.getResult().getTxStatus().equals("40")) {
                toastShow("支付超时");
                new Handler().postDelayed(this::handlePayTimeout, 2000);
            } else {
                hideLoading();
                toastShow(model.getMessage());
            }
        } else {
            hideLoading();
            toastShow(model.getMessage());
        }

    }

    /**
     * Success, refund and timeout all end the same way: open the result page, clear both cache
     * entries so a later onResume cannot poll again, and finish.
     */
    private void handlePaySuccess() {
        hideLoading();
        openResultPage();
        if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.a(), TAG)) {
            Util.clearDataCache(BaseApplication.a(), TAG);
        }
        finish();
    }

    private void handleRefund() {
        hideLoading();
        openResultPage();
        if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.a(), TAG)) {
            Util.clearDataCache(BaseApplication.a(), TAG);
        }
        finish();
    }

    private void handlePayTimeout() {
        hideLoading();
        openResultPage();
        if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.a(), TAG)) {
            Util.clearDataCache(BaseApplication.a(), TAG);
        }
        finish();
    }

    private void openResultPage() {
        // Without a Steam name the general order list opens; otherwise the C2C result page gets
        // the order id, the name and type "1".
        if(TextUtils.isEmpty(steamName)){
            startActivity(new Intent(this, MallOrderActivity.class));
        }else {
            startActivity(new Intent(this, C2CPurchaseResultActivity.class).putExtra("orderId", orderId).putExtra("steamName", steamName).putExtra("type", "1"));
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
     * back through the handler as message 0.
     */
    private void payWithAlipay(String form) {
        Runnable payRunnable = () -> payInBackground(form);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payInBackground(String form) {
        PayTask alipay = new PayTask(C2CCreateOrderActivity.this);
        Map<String, String> result = alipay.payV2(form, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Static, and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. A message that arrives after the activity has been collected is dropped.
     */
    private static class ResultHandler extends Handler {
        WeakReference<C2CCreateOrderActivity> activityRef;

        public ResultHandler(Activity activity) {
            activityRef = new WeakReference<>((C2CCreateOrderActivity) activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            C2CCreateOrderActivity activity = activityRef.get();
            if (msg.what == 0) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" starts polling. Any other status shows a failure toast and
                // leaves orderId and the screen unchanged.
                if (resultStatus.equals("9000")) {
                    activity.presenter.pollPayStatus(activity.orderId);
                } else {
                    activity.toastShow("支付失败");
                }
            } else if (msg.what == 101) {
                // Message 101 comes from zero-price orders and from the mini-program success
                // event; polling needs the order id set by onPayOrderCreated.
                if (!TextUtils.isEmpty(activity.orderId)) {
                    activity.showLoading();
                    activity.presenter.pollPayStatus(activity.orderId);
                } else {
                    activity.toastShow("订单Id获取异常，请前往订单中查看");
                }
            }
        }
    }


    /**
     * With the default ThreadMode, EventBus delivers this on the posting thread whatever the
     * method is called. Every event hides the loading view, but only the success event with type
     * TAG and an unhandled payment triggers a poll.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        hideLoading();
        if (messageEvent.getMessage().equals("USER_HF_WX_PAY_SUCCESS") && messageEvent.getType().equals(TAG) && payHandled == 0) {
            payHandled = 1;
            handler.sendEmptyMessage(101);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox) {
            // Toggling balance use recomputes payAmount and refreshes the shown total right away.
            useBalance = isChecked;
            updatePayAmount();
            totalText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        }

    }

    /**
     * With balance: an empty or zero stored balance leaves payAmount unchanged, and a balance
     * covering the total gives "0". Otherwise the remainder is total minus balance minus
     * deduction; for example total 100 and balance 30 leave 70, and with "HMwa" and hfRate 0.01
     * this becomes 70.70. A missing hfRate only shows a toast and keeps the old payAmount.
     */
    private void updatePayAmount() {
        if (useBalance) {
            if (TextUtils.isEmpty(Config.getPYBalance())) {
                return;
            }
            if (new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) == 0) {
                return;
            }
            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalAmount)) >= 0) {
                payAmount = BigDecimal.ZERO.toString();
            } else if (new BigDecimal(Config.getPYBalance()).add(new BigDecimal(deduction)).compareTo(new BigDecimal(totalAmount)) >= 0) {
                payAmount = BigDecimal.ZERO.toString();
            } else {
                BigDecimal remainder = new BigDecimal(totalAmount).subtract(new BigDecimal(Config.getPYBalance()))
                        .subtract(new BigDecimal(deduction));
                if (payType.equals("HMwa")) {
                    LogUtil.getInstance().e(">>>>>>>>" + hfRate);
                    if (hfRate != null) {
                        payAmount = remainder.add(hfRate.multiply(remainder)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        toastShow("数据加载异常,请退出当前页面重新进入");
                    }
                } else {
                    payAmount = remainder.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                }
            }
        } else {
            // Without balance a negative remainder is shown as 0. Otherwise "HMwa" gets the hfRate
            // fee rounded to cents, and other types take the remainder unrounded, for example
            // total "9.50" stays "9.50".
            BigDecimal remainder = new BigDecimal(totalAmount).subtract(new BigDecimal(deduction));
            if (remainder.compareTo(BigDecimal.ZERO) < 0) {
                payAmount = BigDecimal.ZERO.toString();
            } else {
                if (payType.equals("HMwa")) {
                    if (hfRate != null) {
                        payAmount = remainder.add(hfRate.multiply(remainder)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        toastShow("数据加载异常,请退出当前页面重新进入");
                    }
                } else {
                    payAmount = remainder.toString();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Parsing only happens for numeric text and a known discount. The balance box is cleared,
        // so the deduction has to be chosen again, and payAmount is reset to the plain total with
        // no fee, for example "20" times "0.95" gives "19.00".
        if (Util.isNumber(s.toString()) && !TextUtils.isEmpty(discount)) {
            checkBox.setChecked(false);
            String discountTemp = new BigDecimal(s.toString()).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString();
            totalText.setText(Config.MONEY + discountTemp);
            totalAmount = discountTemp;
            payAmount = totalAmount;
        }
    }

    /**
     * One dialog is built lazily and reused. Its texts and click listeners are set again on each
     * showing, and the listeners read orderId, payType and useBalance at click time.
     */
    private void showConfirmDialog() {
        if (payConfirmDialog == null) {
            payConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        }
        payConfirmDialog.setCanceledOnTouchOutside(false);
        payConfirmDialog.show();
        Button payBtn = payConfirmDialog.findViewById(R.id.payBtn);
        TextView payType1 = payConfirmDialog.findViewById(R.id.payType);
        TextView payTotalAmount = payConfirmDialog.findViewById(R.id.payAmount);
        ImageView cancel = payConfirmDialog.findViewById(R.id.cancel);
        TextView infoOne = payConfirmDialog.findViewById(R.id.infoOne);
        TextView infoTwo = payConfirmDialog.findViewById(R.id.infoTwo);
        infoOne.setVisibility(View.VISIBLE);
        infoOne.setText("下单后您可在, 个人中心-商城订单, 查看具体订单状态");
        infoTwo.setVisibility(View.GONE);
        payConfirmDialog.findViewById(R.id.line).setVisibility(View.GONE);
        // The label says WeChat only for "HMwa"; every other code is shown as Alipay.
        payType1.setText(String.format(getResources().getString(R.string.verify_pay_type), "HMwa".equals(payType) ? "微信" : "支付宝"));
        payTotalAmount.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                showLoading();
                // The createPayOrder result returns in onPayOrderCreated. The submitC2cOrder
                // record with status "00" and the current type and balance flag is sent straight
                // after it, without waiting for that result.
                presenter.createPayOrder(orderId, payType, useBalance ? "useBalance" : Config.EMPTY,
                        Config.EMPTY, Config.EMPTY, extraParam);
                payConfirmDialog.dismiss();
                presenter.submitC2cOrder(orderId, "00", "C2C", "cn", "创建订单返回，开始支付", "payLastType:" + payType +" " +
                        "balanceCheckBox:"+useBalance);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payConfirmDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing the dialog here keeps it from outliving its window. Clearing both cache
        // entries stops a later instance of this screen from polling this order on resume.
        if (payConfirmDialog != null && payConfirmDialog.isShowing()) {
            payConfirmDialog.dismiss();
        }
        if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.a(), TAG)) {
            Util.clearDataCache(BaseApplication.a(), TAG);
        }
        if (handler != null) {
            // Drops queued Alipay results and 101 messages on this handler; the two-second
            // postDelayed steps use separate Handler instances.
            handler.removeCallbacksAndMessages(null);
        }
    }


}
