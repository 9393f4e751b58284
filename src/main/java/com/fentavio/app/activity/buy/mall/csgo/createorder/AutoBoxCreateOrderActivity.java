/*
 * Runs the checkout page for buying CS:GO auto-open boxes: it prices the order from the intent's
 * JSON, asks the presenter for pay types, balance and a notice, then lets the user mix stored
 * balance with Alipay or WeChat before confirming. Checkbox changes call applyAmounts, which
 * rewrites the shared payAmount and feeAmount strings shown on the page and in the confirm dialog.
 * A confirmed order goes to checkPayOrder, and showPayOrderCheck routes the reply to a mini
 * program, to Alipay on a worker thread, or straight to polling. The handler and
 * showPayOrderStatus then act on each txStatus until a dialog opens or the page leaves.
 */
package com.fentavio.app.activity.buy.mall.csgo.createorder;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher;
import com.fentavio.app.activity.buy.mall.csgo.delaysetting.AutoBoxDelaySettingActivity;
import com.fentavio.app.activity.buy.mall.csgo.temppack.AutoBoxTempPackActivity;
import com.fentavio.app.activity.buy.mall.order.MallOrderActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.withdraw.kycone.KycOneActivity;
import com.fentavio.app.activity.me.withdraw.kycthree.KycThreeActivity;
import com.fentavio.app.activity.me.withdraw.kyctwo.KycTwoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallCsgoPropBean;
import com.fentavio.app.entity.mall.MallPayOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilLayout;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AutoBoxCreateOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CsgoCreateOrderView {

    private SimpleDraweeView productImage;
    private TextView spuNameText, priceText, balanceText, payFeeText;
    private CheckBox aliPayCheckBox, weixinCheckBox;
    private LinearLayout alipayLayout, weixinLayout;

    /**
     * Fee rate from the pay-types reply; only the WeChat ("HMwa") path uses it, and it stays null
     * until showPayTypes stores it.
     */
    private BigDecimal hfRate;
    private TextView alInfoText;
    private LoadingDialog loadingDialog;

    /**
     * orderId comes from the checkPayOrder reply, skuId, boxQuantity and delayFlag from the intent
     * JSON, and queueNum from a 03/04 status reply.
     */
    private String orderId, skuId, boxQuantity, queueNum, delayFlag;

    private boolean useBalance;

    private CsgoCreateOrderPresenter presenter;

    private LayoutDialog payConfirmDialog, kycDialog;
    private VeilLayout veilLayout;

    /**
     * Holds the activity weakly so queued payment messages do not keep a closed page in memory;
     * messages for a collected activity are dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<AutoBoxCreateOrderActivity> activityRef;

        public ActivityHandler(Looper looper, AutoBoxCreateOrderActivity tCsgoCreateOrderActivity) {
            super(looper);
            this.activityRef = new WeakReference<>(tCsgoCreateOrderActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoBoxCreateOrderActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // what 0 carries the Alipay SDK result map posted by startAlipayPay; what 101 is sent
            // by showPayOrderCheck when the server asks for nothing more.
            if ((msg.what == 0)) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (resultStatus.equals("9000")) {
                    // The loading dialog is shown only on a live activity, so a late Alipay result
                    // on a closing page does nothing.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    activity.loadingDialog.show();
                    activity.presenter.pollOrderStatus(activity.orderId, activity.boxQuantity);
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    activity.toastShow("支付失败");
                }
            } else if (msg.what == 101) {
                // orderId is set by showPayOrderCheck just before 101 is sent, so an empty value
                // means the reply had no order id.
                if (!TextUtils.isEmpty(activity.orderId)) {
                    activity.loadingDialog.show();
                    activity.presenter.pollOrderStatus(activity.orderId, activity.boxQuantity);
                } else {
                    activity.toastShow("订单Id获取异常，请前往订单中查看");
                }
            }
        }
    }

    private ActivityHandler handler;

    private final String TAG = "AutoBoxCreateOrderActivity";

    /**
     * payType is "AA" for Alipay, "HMwa" for WeChat, or Config.EMPTY when neither is chosen;
     * showPayTypes may preset "AA".
     */
    private String payType = Config.EMPTY;
    /**
     * These amounts are kept as strings but parsed with new BigDecimal in applyAmounts, so each
     * must stay a plain number such as "0" or "20.12".
     */
    private String totalPrice = "0";
    private String payAmount = "0";
    private String feeAmount = "0";
    private final String wechatPayType = "HMwa";
    /**
     * Becomes true only in showPayTypesTitle; for status 03 or 04 it chooses the box-open dialog
     * over the pay-result dialog.
     */
    private Boolean queued = false;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Builds a new presenter on each call; initData uses it to fill the presenter field, so that
     * field holds a separate instance from the one returned by createPresenter.
     */
    protected CsgoCreateOrderPresenter newPresenter() {
        return new CsgoCreateOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_csgo_create_order);
        initViews();
        initData();
    }

    private void initViews() {
        // Shown while order status is polled and dismissed by every reply path of
        // showPayOrderStatus and by showMessage.
        this.loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setWidth(Util.dip2px(this, 130))
                .setHeight(Util.dip2px(this, 130))
                .setMessage("订单支付检测中,\n请耐心等待")
                .setTextSize(10)
                .setCancelable(true)
                .build();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);

        veilLayout = (VeilLayout) findViewById(R.id.veilLayout);

        productImage = this.findViewById(R.id.productImage);
        spuNameText = this.findViewById(R.id.spuName);
        priceText = this.findViewById(R.id.tvPrice);
        balanceText = this.findViewById(R.id.balance);
        payFeeText = this.findViewById(R.id.tvPayFee);

        alipayLayout = findViewById(R.id.alipayLayout);
        weixinLayout = findViewById(R.id.weixinLayout);

        alInfoText = findViewById(R.id.alInfo);

        CheckBox payCheckBox = findViewById(R.id.checkbox);
        payCheckBox.setOnCheckedChangeListener(this);
        aliPayCheckBox = findViewById(R.id.aliPayCheckBox);
        aliPayCheckBox.setOnCheckedChangeListener(this);
        weixinCheckBox = findViewById(R.id.weixinCheckBox);
        weixinCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        RelativeLayout balanceLayout = findViewById(R.id.balanceLayout);
        // The balance row is hidden when Config.productFlag is set; the balance checkbox then
        // cannot be seen.
        balanceLayout.setVisibility(Config.productFlag ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        if (this.presenter == null) {
            this.presenter = newPresenter();
        }
        this.handler = new ActivityHandler(Looper.getMainLooper(), this);

        Intent intent = this.getIntent();
        if (intent != null) {
            // The intent must carry extras, because getExtras returns null otherwise and these
            // calls would throw.
            String data = intent.getExtras().getString("data");
            String ava = intent.getExtras().getString("ava");
            String spuName = intent.getExtras().getString("spuName");
            String mallUser = intent.getExtras().getString("mallUser");

            JSONObject jsonObject = JSONObject.parseObject(data);
            // When "data" does not parse to an object the method stops here, so no pay types,
            // balance or notice are requested and the prices stay "0".
            if (jsonObject == null) return;
            skuId = jsonObject.getString("id");
            String skuAva = jsonObject.getString("ava");
            BigDecimal lowAmt = jsonObject.getBigDecimal("lowAmt");
            BigDecimal firstAmt = jsonObject.getBigDecimal("firstAmt");
            boxQuantity = jsonObject.getString("boxQuantity");
            delayFlag = jsonObject.getString("delayFlag");

            if (TextUtils.isEmpty(skuAva)) {
                productImage.setImageURI(ava);
            } else {
                productImage.setImageURI(skuAva);
            }
            spuNameText.setText(spuName);
            // 首次购买展示首次购买价，非首次购买用最低回收价
            if ("20".equals(mallUser) && firstAmt != null) {
                BigDecimal amount = firstAmt;
                if (!TextUtils.isEmpty(boxQuantity)) {
                    amount = firstAmt.multiply(new BigDecimal(boxQuantity));
                }
                String text = Config.MONEY + StringUtil.subZeroAndDot(amount.toString());
                priceText.setText(text);
                lowAmt = amount;
            } else {
                if (!TextUtils.isEmpty(boxQuantity)) {
                    lowAmt = lowAmt.multiply(new BigDecimal(boxQuantity));
                }
                String text = Config.MONEY + StringUtil.subZeroAndDot(lowAmt.toString());
                priceText.setText(text);
            }

            // totalPrice, which drives every payment calculation, comes from lowAmt in both
            // branches. In both branches lowAmt has already been set to the shown total.
            totalPrice = StringUtil.subZeroAndDot(lowAmt.toString());
            // payAmount starts equal to the total, so the confirm dialog shows the full price if
            // no checkbox was changed.
            payAmount = totalPrice;

            // The veil and loading stay until showPayTypes or showMessage clears them; the balance
            // and notice replies do not clear them.
            showLoading();
            veilLayout.veil();
            this.presenter.loadPayTypes("ML");
            this.presenter.loadBalance();
            this.presenter.fetchMessage();
        }
    }

    @Override
    public void onClick(View view) {
        if (Util.isFastDoubleClick()) return;
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.info) {
            Intent intent = new Intent(this, TipInfoNetActivity.class);
            intent.putExtra("type", "ACCHELP");
            startActivity(intent);
        } else if (view.getId() == R.id.confirm) {
            if (Util.isFastDoubleClick()) return;
            LogUtil.getInstance().i("payType:" + payType + "  余额抵扣：" + useBalance);
            // Balance alone is accepted with no method chosen; onPayConfirmed then sends "AA" as
            // the pay type.
            if (TextUtils.isEmpty(payType) && !useBalance) {
                toastShow("请选择支付方式");
                return;
            }

            // Opens the confirm dialog with the payAmount that applyAmounts last set; no amount is
            // recomputed here.
            recalculateAmounts();
        }
    }

    @Override
    public void showMessage(String message) {
        veilLayout.unVeil();
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        toastShow(message);
    }

    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> payTypesModel) {
        hideLoading();
        veilLayout.unVeil();
        if (payTypesModel.isSuccess() && payTypesModel.getResult() != null) {
            // The flags for Alipay ("aa") and WeChat ("hmwa") are enabled when they equal "S" or
            // "1".
            String ali = payTypesModel.getResult().getAa();
            String weixin = payTypesModel.getResult().getHmwa();

            hfRate = payTypesModel.getResult().getHfRate();

            // If either flag is missing, only Alipay is offered and preselected as "AA", and the
            // early return skips the checks below; hfRate is still stored.
            if (TextUtils.isEmpty(weixin) || TextUtils.isEmpty(ali)) {
                alipayLayout.setVisibility(View.VISIBLE);
                weixinLayout.setVisibility(View.GONE);
                payType = "AA";
                return;
            }

            // An enabled Alipay also becomes the default payType; an enabled WeChat only becomes
            // visible and must be picked by the user.
            if ("S".equals(ali) || "1".equals(ali)) {
                alipayLayout.setVisibility(View.VISIBLE);
                payType = "AA";
            } else {
                alipayLayout.setVisibility(View.GONE);
            }

            if ("S".equals(weixin) || "1".equals(weixin)) {
                weixinLayout.setVisibility(View.VISIBLE);
            } else {
                weixinLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showBalance(BanlanceModel balanceResp) {
        if (balanceResp.isSuccess() && balanceResp.getResult() != null) {
            // The balance is saved as a string in Config because applyAmounts reads it from there,
            // not from this reply.
            Config.setPYBalance(String.valueOf(balanceResp.getResult().getBalance()));
            balanceText.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(balanceResp.getResult().getBalance().toString())));
        }
    }

    @Override
    public void showPayNotice(BaseModel<String> noticeResp) {
        if (noticeResp.isSuccess()) {
            alInfoText.setVisibility(View.VISIBLE);
            alInfoText.setText(noticeResp.getResult());
        }
    }

    @Override
    public void showPayOrderCheck(BaseModel<PayOrderCheckBean> payOrderCheckBaseModel) {
        hideLoading();
        if (payOrderCheckBaseModel.isSuccess() && payOrderCheckBaseModel.getResult() != null) {
            // This local payType is the server's chosen channel and shadows the field; only the
            // server value is used for routing below.
            String payType = payOrderCheckBaseModel.getResult().getPayType();
            BigDecimal payPrice = payOrderCheckBaseModel.getResult().getPayPrice();
            orderId = payOrderCheckBaseModel.getResult().getOrderId();
            // A zero payPrice means the balance covered everything, so polling starts at once
            // through message 101; payPrice must not be null.
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                handler.sendEmptyMessage(101);
            } else {
                if ("HFwa".equals(payType)) {
                    String appId = payOrderCheckBaseModel.getResult().getWxApp();
                    JSONObject path = JSON.parseObject(payOrderCheckBaseModel.getResult().getMiniapp_data());
                    String userName = path.getString("gh_id");
                    String pathUrl = path.getString("path");
                    // The mini program path gets the pre-order id and an app marker appended, for
                    // example "path?p=ID&s=app".
                    String url = pathUrl + "?p=" + payOrderCheckBaseModel.getResult().getPre_order_id() + "&s=app";
                    // Both values are recorded with Util.saveObject before leaving the app, so the
                    // order id outlives this page while the mini program runs.
                    Util.saveObject(BaseApplication.getContext(), orderId, "AutoBoxCreateOrderActivity");
                    Util.saveObject(BaseApplication.getContext(), "AutoBoxCreateOrderActivity", "HF_WX_PAY_FROM_TYPE");
                    MiniProgramLauncher.openHfMiniProgram(this, appId, userName, url);
                } else if ("HMwa".equals(payType)) {
                    JSONObject path = JSON.parseObject(payOrderCheckBaseModel.getResult().getMiniapp_data());
                    String userName = path.getString("gh_id");
                    String pathUrl = path.getString("path");
                    Util.saveObject(BaseApplication.getContext(), orderId, "AutoBoxCreateOrderActivity");
                    Util.saveObject(BaseApplication.getContext(), "AutoBoxCreateOrderActivity", "HF_WX_PAY_FROM_TYPE");
                    MiniProgramLauncher.openMiniProgram(this, userName, pathUrl);
                } else {
                    // Any other channel is treated as Alipay, with the reply's form string as the
                    // order info.
                    startAlipayPay(payOrderCheckBaseModel.getResult().getForm());
                }
            }
        } else {
            // Code 262 opens the presenter's pay-verify dialog; 263, 264 and 265 open the identity
            // dialog at the matching level.
            if (payOrderCheckBaseModel.getCode() == 262) {
                this.presenter.showPayVerifyDialog(this);
            } else if (payOrderCheckBaseModel.getCode() == 263 || payOrderCheckBaseModel.getCode() == 264 || payOrderCheckBaseModel.getCode() == 265) {
                toastShow("需要完成实名认证");
                showRealNameDialog(payOrderCheckBaseModel.getCode());
            } else {
                // Other failures whose message mentions the second-level check also open the
                // level-264 identity screen.
                if (payOrderCheckBaseModel.getMessage().contains("二级认证")) {
                    toastShow(payOrderCheckBaseModel.getMessage());
                    showRealNameDialog(264);
                } else {
                    toastShow(payOrderCheckBaseModel.getMessage());
                }
            }
        }
    }

    @Override
    public void showPayOrderStatus(BaseModel<MallPayOrderBean> orderBaseModel) {
        if (orderBaseModel.isSuccess() && orderBaseModel.getResult() != null) {
            String status = orderBaseModel.getResult().getTxStatus();
            // txStatus must be non-null, because equals is called on it directly; "00" and "01"
            // both count as not paid.
            if (orderBaseModel.getResult().getTxStatus().equals("01") ||
                    orderBaseModel.getResult().getTxStatus().equals("00")) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastShow("支付失败,请重新支付.");

            } else if (orderBaseModel.getResult().getTxStatus().equals("02")) {

                // The result dialog is shown only when delayFlag is not "1"; with "1" this branch
                // leaves the loading state as it is.
                if (!"1".equals(delayFlag)) {
                    // runOnUiThread runs the block at once when already on the main thread and
                    // posts it otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            String queueNum = orderBaseModel.getResult().getQueueNum();
                            String steamAccount = orderBaseModel.getResult().getSteamAccount();
                            String createTime = orderBaseModel.getResult().getCreateTime();
                            presenter.showPayResultDialog(AutoBoxCreateOrderActivity.this, queueNum, steamAccount, createTime, status, boxQuantity);
                        }
                    });
                }

            } else if ("11".equals(orderBaseModel.getResult().getTxStatus())) {

                // Status "11" hands skuId and orderId to the delay-setting screen and closes this
                // page.
                startActivity(new Intent(BaseApplication.getContext(), AutoBoxDelaySettingActivity.class).putExtra("skuId", skuId).putExtra("orderId", orderId));
                finish();

            } else if (orderBaseModel.getResult().getTxStatus().equals("03") ||
                    orderBaseModel.getResult().getTxStatus().equals("04")) {
                // Kept in the field so later box-open dialogs from showPayTypesTitle and
                // showPropList get the queue number.
                queueNum = orderBaseModel.getResult().getQueueNum();
                String createTime = orderBaseModel.getResult().getCreateTime();

                // The first 03/04 reply shows the pay-result dialog; once showPayTypesTitle has
                // set queued, later replies open the box-open dialog.
                if (!queued) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            String queueNum = orderBaseModel.getResult().getQueueNum();
                            String steamAccount = orderBaseModel.getResult().getSteamAccount();
                            presenter.showPayResultDialog(AutoBoxCreateOrderActivity.this, queueNum, steamAccount, createTime, status, boxQuantity);
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            presenter.showBoxOpenDialog(AutoBoxCreateOrderActivity.this, status, createTime, null, boxQuantity, queueNum);
                        }
                    });

                }

            } else if (orderBaseModel.getResult().getTxStatus().equals("20")) {
                // After 100 ms, refreshOrderStatus loads the prop list, and showPropList then opens
                // the box dialog with "20".
                handler.postDelayed(this::refreshOrderStatus, 100);
            } else if (orderBaseModel.getResult().getTxStatus().equals("50") ||
                    orderBaseModel.getResult().getTxStatus().equals("51")) {

                // Both 50 and 51 mean out of stock and refunded; the toast appears first and the
                // orders page opens 1.5 s later.
                toastShow("缺货中，已退款");
                handler.postDelayed(this::returnToOrdersAfterRefund, 1500);
            } else if (orderBaseModel.getResult().getTxStatus().equals("40")) {
                // The timeout case uses the same 1.5 s delay before returning to the orders page.
                toastShow("支付超时");
                handler.postDelayed(this::returnToOrdersAfterTimeout, 1500);
            } else {

                hideLoading();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toastShow(orderBaseModel.getMessage());
            }
        } else {

            hideLoading();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            toastShow(orderBaseModel.getMessage());
        }
    }

    /**
     * Runs on the handler for status "20"; it clears loading before loading the prop list that
     * showPropList turns into the box dialog.
     */
    private void refreshOrderStatus() {
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        presenter.loadPropList(orderId);
    }

    /**
     * Opens the mall orders page and closes this one, so Back does not return to a settled order.
     */
    private void returnToOrdersAfterRefund() {
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        startActivity(new Intent(this, MallOrderActivity.class));
        finish();
    }

    private void returnToOrdersAfterTimeout() {
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        startActivity(new Intent(this, MallOrderActivity.class));
        finish();
    }

    @Override
    public void showPayTypesTitle(String payStatus) {
        queued = true;
        presenter.showBoxOpenDialog(this, "03", payStatus, null, boxQuantity, queueNum);
    }

    @Override
    public void showPropList(BaseModel<List<MallCsgoPropBean>> listBaseModel) {
        if (listBaseModel.isSuccess() && listBaseModel.getResult() != null) {
            // The loaded prop list fills the "20" box dialog, together with the saved boxQuantity
            // and queueNum.
            presenter.showBoxOpenDialog(this, "20", null, listBaseModel.getResult(), boxQuantity, queueNum);
        } else {
            toastShow(listBaseModel.getMessage());
        }
    }

    @Override
    public void openTempPack() {
        startActivity(new Intent(BaseApplication.getContext(), AutoBoxTempPackActivity.class));
        this.finish();
    }

    @Override
    public void refreshOrder() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox) {
            useBalance = isChecked;
            applyAmounts();
            payFeeText.setText(String.format(getResources().getString(R.string.pay_money), feeAmount));
            priceText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        } else if (buttonView.getId() == R.id.aliPayCheckBox) {
            if (isChecked) {
                // The other box is unchecked first, since its listener sets payType to empty;
                // assigning "AA" afterwards keeps the choice from being cleared.
                weixinCheckBox.setChecked(false);
                payType = "AA";

            } else {
                payType = Config.EMPTY;
            }
            applyAmounts();
            payFeeText.setText(String.format(getResources().getString(R.string.pay_money), feeAmount));
            priceText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        } else if (buttonView.getId() == R.id.weixinCheckBox) {
            if (isChecked) {
                // Same order as the Alipay branch, so unchecking Alipay cannot wipe the WeChat
                // choice.
                aliPayCheckBox.setChecked(false);
                payType = wechatPayType;
            } else {
                payType = Config.EMPTY;
            }
            applyAmounts();
            payFeeText.setText(String.format(getResources().getString(R.string.pay_money), feeAmount));
            priceText.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        }
    }

    /**
     * Recomputes payAmount and feeAmount from totalPrice, the stored balance, payType and hfRate.
     * Example: total 50, balance 30, WeChat, hfRate 0.006 gives p 20, fee "0.12" and payAmount
     * "20.12". A balance at or above the total gives "0" for both. A stored balance that is empty
     * or zero counts as no balance. With WeChat and hfRate still null, the previous amounts are
     * left unchanged.
     */
    private void applyAmounts() {
        // Balance counts only when the box is ticked and the stored string is non-empty and
        // non-zero.
        if (useBalance && !TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) != 0) {
            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalPrice)) >= 0) {
                payAmount = BigDecimal.ZERO.toString();
                feeAmount = "0";
            } else {
                BigDecimal d = new BigDecimal(Config.getPYBalance()).add(new BigDecimal("0"));
                if (d.compareTo(new BigDecimal(totalPrice)) >= 0) {
                    payAmount = BigDecimal.ZERO.toString();
                    feeAmount = "0";
                } else {
                    // p is the part still owed after the balance, for example 50 − 30 = 20.
                    BigDecimal p = new BigDecimal(totalPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal("0"));
                    if (payType.equals(wechatPayType)) {
                        if (hfRate != null) {
                            // The fee is the rate times the owed part, rounded half up to two
                            // places; payAmount rounds owed plus unrounded fee.
                            BigDecimal fee = hfRate.multiply(p);
                            feeAmount = fee.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            payAmount = p.add(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        } else {
                            toastShow("数据加载异常,请退出当前页面重新进入");
                        }
                    } else {
                        feeAmount = "0";
                        payAmount = p.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    }
                }
            }
        } else {
            BigDecimal p = new BigDecimal(totalPrice).subtract(new BigDecimal("0"));
            // p is the full total here, so it is negative only if totalPrice itself is negative.
            if (p.compareTo(BigDecimal.ZERO) < 0) {
                payAmount = BigDecimal.ZERO.toString();
                feeAmount = "0";
            } else {
                if (payType.equals(wechatPayType)) {
                    if (hfRate != null) {
                        BigDecimal fee = hfRate.multiply(p);
                        feeAmount = fee.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        payAmount = p.add(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        toastShow("数据加载异常,请退出当前页面重新进入");
                    }
                } else {
                    feeAmount = "0";
                    // Unlike the balance branch, this amount is not scaled: a total of "25" stays
                    // "25", while total 25 with balance 10 gives "15.00".
                    payAmount = p.toString();
                }
            }
        }
    }

    /**
     * The dialog is built once and reused; each call rebinds its buttons and rewrites its texts.
     */
    private void recalculateAmounts() {
        if (payConfirmDialog == null) {
            payConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        }
        payConfirmDialog.setCanceledOnTouchOutside(false);
        payConfirmDialog.show();
        Button payBtn = (Button) payConfirmDialog.findViewById(R.id.payBtn);
        TextView payTypeTv = (TextView) payConfirmDialog.findViewById(R.id.payType);
        TextView payAmountTv = (TextView) payConfirmDialog.findViewById(R.id.payAmount);
        ImageView cancel = (ImageView) payConfirmDialog.findViewById(R.id.cancel);

        TextView tvOne = payConfirmDialog.findViewById(R.id.infoOne);
        TextView tvTwo = payConfirmDialog.findViewById(R.id.infoTwo);
        tvOne.setVisibility(View.VISIBLE);
        tvOne.setText("下单后您可在, 个人中心-商城订单, 中查看具体订单状态");
        tvTwo.setVisibility(View.GONE);
        payConfirmDialog.findViewById(R.id.line).setVisibility(View.GONE);


        // The label says WeChat only for "HMwa"; every other payType, including the empty one in
        // balance-only orders, is shown as Alipay.
        payTypeTv.setText(String.format(getResources().getString(R.string.verify_pay_type), wechatPayType.equals(payType) ? "微信" : "支付宝"));
        payAmountTv.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
        payBtn.setOnClickListener(this::onPayConfirmed);
        cancel.setOnClickListener(this::onPayCancelled);
    }

    private void onPayConfirmed(View v) {
        if (Util.isFastDoubleClick()) return;
        showLoading();
        if (useBalance) {
            // The "useBalance" argument asks for a balance deduction; both branches send "V3" and
            // the skuId read in initData.
            String payTypeFinal = TextUtils.isEmpty(payType) ? "AA" : payType;
            presenter.checkPayOrder(Config.EMPTY, payTypeFinal, "useBalance", "V3", skuId);
        } else {
            showLoading();
            presenter.checkPayOrder(Config.EMPTY, payType, Config.EMPTY, "V3", skuId);
        }
        // The dialog closes after the request is sent, and showPayOrderCheck or showMessage
        // handles the reply.
        payConfirmDialog.dismiss();
    }

    private void onPayCancelled(View v) {
        payConfirmDialog.dismiss();
    }

    /**
     * flag 263, 264 and 265 open identity screens one, two and three; any other value only closes
     * the dialog on OK.
     */
    private void showRealNameDialog(int flag) {
        if (kycDialog == null) {
            kycDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();
        TextView content = (TextView) kycDialog.findViewById(R.id.content);
        content.setText("需要完成实名认证,才能下单");
        TextView ok = (TextView) kycDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) kycDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                if (flag == 263) {
                    startActivity(new Intent(BaseApplication.getContext(), KycOneActivity.class));
                } else if (flag == 264) {
                    startActivity(new Intent(BaseApplication.getContext(), KycTwoActivity.class));
                } else if (flag == 265) {
                    startActivity(new Intent(BaseApplication.getContext(), KycThreeActivity.class));
                }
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

    /**
     * payInfo is the order form from showPayOrderCheck; payV2 blocks until the Alipay flow ends.
     */
    private void startAlipayPay(String payInfo) {
        // Alipay payment runs off the main thread; the result is posted to the handler
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            Map<String, String> result = alipay.payV2(payInfo, true);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = result;
            // The handler was built on the main looper, so the result is handled on the main
            // thread.
            handler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showTitle(String message) {
        if (isFinishing() || isDestroyed()) return;
        if (veilLayout != null) {
            veilLayout.unVeil();
        }
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (presenter != null) {
            presenter.dismissDialogs();
        }
        toastShow(message);
        openTempPack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.dismissDialogs();
        presenter.releasePlayer();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (kycDialog != null && kycDialog.isShowing()) {
            kycDialog.dismiss();
        }
        if (payConfirmDialog != null && payConfirmDialog.isShowing()) {
            payConfirmDialog.dismiss();
        }
        if (handler != null) {
            // Clears this handler's queue, so no payment result, 101 message or delayed step of
            // showPayOrderStatus runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }


}
