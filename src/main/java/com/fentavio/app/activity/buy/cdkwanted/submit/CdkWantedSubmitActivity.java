/*
 * Lets a user post a wanted-to-buy CDK request for one game and area, then pay for it. The
 * launching Intent supplies the game id, area and an optional room id, and the presenter is asked
 * for game details and pay types so a reference price can be shown. Pressing buy sends the typed
 * price off for a fee quote, and the quote opens a confirmation dialog where the user picks
 * account balance, Alipay or both; the dialog's buy button then has the presenter create a pay
 * order. A zero-price order goes straight to an order status lookup, while an "AA" order runs the
 * Alipay SDK on a worker thread whose result comes back through a weak-referenced Handler and also
 * ends in that lookup. The presenter calls back through the view methods, and the fields cdkPrice,
 * realFee, balance, useBalance, aliChecked, payType and orderId carry state between these
 * asynchronous steps.
 */
package com.fentavio.app.activity.buy.cdkwanted.submit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.buyer.cdkbuy.CDKBuyActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CdkWantedSubmitActivity extends BaseActivity implements View.OnClickListener, CdkWantedSubmitView {

    /**
     * Set from the game detail reply and handed to the presenter's dialog when the detail link is
     * tapped.
     */
    private String gameUrl;
    private CdkWantedSubmitPresenter presenter;
    private String area;
    private SimpleDraweeView gameImage;
    private TextView gameNameText, gameNameCnText, priceText, avgPriceLabel;
    private TextView areaText;
    private EditText priceEdit;
    /**
     * Stays null until a successful balance reply arrives in showBalance.
     */
    private BigDecimal balance;
    private CheckBox balanceCheckBox;
    private TextView balanceText;
    private boolean useBalance;
    private String gameId;
    /**
     * Typed price rounded to two decimals and sent to createPayOrder; realFee is not included.
     */
    private String payAmount;
    /**
     * Raw trimmed text captured at the first buy click; it is only parsed as a BigDecimal later,
     * inside the dialog.
     */
    private String cdkPrice;
    /**
     * "AA" while the Alipay box is checked, otherwise Config.EMPTY.
     */
    private String payType = Config.EMPTY;
    private TextView payTypeNumText;
    private TextView payNumText;
    private LayoutDialog checkDialog;
    /**
     * Taken from the pay order reply so the Handler can look up the order's status after Alipay
     * returns.
     */
    private String orderId;
    private boolean aliChecked;
    private ActivityHandler handler;
    /**
     * Only set when the Intent's type is non-empty and not "NO_ROOM"; while it is null, a paid
     * order posts a success event instead of sending a chat message.
     */
    private String roomId;
    /**
     * Fee from the latest quote. It is added to the typed price in both the displayed amount and
     * the balance check.
     */
    private BigDecimal realFee;

    /**
     * Each call to newPresenter builds a new instance, so the one given to the base class here is
     * not the one onCreate keeps in the presenter field.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkWantedSubmitPresenter newPresenter() {
        return new CdkWantedSubmitPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_buy_info);
        // The presenter field has to be set before initialize, because readIntentAndLoad calls it
        // straight away.
        presenter = newPresenter();
        bindViews();
        initialize();
    }

    private void bindViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.helpInfo).setOnClickListener(this);
        findViewById(R.id.view_detail).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        priceEdit = findViewById(R.id.cdk_num);
        areaText = findViewById(R.id.area_text);
        avgPriceLabel = findViewById(R.id.tv_3);
        priceText = findViewById(R.id.price_value);
        gameImage = findViewById(R.id.gameImage);
        gameNameText = findViewById(R.id.gameNameText);
        gameNameCnText = findViewById(R.id.game_name_cn);
    }

    private void initialize() {
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Created on the main thread, so the Handler uses the main looper and Alipay results
        // posted from the worker thread are handled there.
        handler = new ActivityHandler(this);
        readIntentAndLoad();
    }

    private void readIntentAndLoad() {
        // Without extras, nothing is loaded and no loading indicator appears.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("type");
            if (!TextUtils.isEmpty(type) && !"NO_ROOM".equals(type))
                roomId = getIntent().getExtras().getString("roomId");
            gameId = getIntent().getExtras().getString("gameId");
            area = getIntent().getExtras().getString("area");
            // The indicator is hidden again by showPayTypes or by showError.
            showLoading();
            presenter.loadGameDetail(gameId, area);
            presenter.loadPayTypes("AK");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.helpInfo) {
            startActivity(new Intent(BaseApplication.getContext(), TipInfoNetActivity.class).putExtra("type", "wantbuyer"));
        } else if (view.getId() == R.id.view_detail) {
            presenter.showGameUrlDialog(this, gameUrl);
        } else if (view.getId() == R.id.btn_buy) {
            try {
                // Rapid repeat taps are ignored, so a double tap cannot request two fee quotes.
                if (Util.isFastDoubleClick())
                    return;
                cdkPrice = priceEdit.getText().toString().trim();
                if (TextUtils.isEmpty(area)) {
                    toastShow("求购游戏区获取异常,请退出当前页面重新上架");
                    return;
                }

                if (TextUtils.isEmpty(cdkPrice)) {
                    toastShow("CDK 价格输入不为空");
                    return;
                }
                // Only emptiness is checked here. A non-numeric price still gets a quote, and
                // parsing it fails later in the dialog.
                presenter.loadCdkTechFee("AK", "0", cdkPrice);
            } catch (Exception e) {
                // Any exception in this branch shows the same empty-price message.
                toastShow("CDKey 价格输入不为空");
            }
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void showGameDetail(BaseModel<GameDetailBean> gameDetailBean) {
        // A failed or empty reply leaves every view as it was.
        if (gameDetailBean.isSuccess() && gameDetailBean.getResult() != null) {
            String cover = gameDetailBean.getResult().getGameAva();
            String name = gameDetailBean.getResult().getGameName();
            String cnName = gameDetailBean.getResult().getGameNameCn();
            BigDecimal tredeAvgPrice = gameDetailBean.getResult().getKeyTxAmt();
            BigDecimal dayAvgPrice = gameDetailBean.getResult().getKeyAveAmt();
            BigDecimal dayLowestPrice = gameDetailBean.getResult().getKeyPrice();
            gameUrl = gameDetailBean.getResult().getGameUrl();
            if (!TextUtils.isEmpty(cover)) {
                gameImage.setImageURI(cover);
            }
            areaText.setText(area);
            // The reference price comes from the day average first, then the trade average, then
            // the lowest price. For example, a day average of 12.35 times 0.7 gives 8.645, which
            // HALF_UP rounds to 8.65 for both the label and the hint. An average of 10 gives 7.00:
            // the label passes through subZeroAndDot, but the hint shows 7.00 as it is.
            if (dayAvgPrice != null) {
                avgPriceLabel.setText("当前求购均价");
                BigDecimal avgPrice = dayAvgPrice.multiply(new BigDecimal("0.7")).setScale(2, BigDecimal.ROUND_HALF_UP);
                priceText.setText("￥" + StringUtil.subZeroAndDot(avgPrice.toString()));
                priceEdit.setHint("价格≥ " + avgPrice);
            } else if (tredeAvgPrice != null) {
                avgPriceLabel.setText("当前求购均价");
                BigDecimal avgPrice = tredeAvgPrice.multiply(new BigDecimal("0.7")).setScale(2, BigDecimal.ROUND_HALF_UP);
                priceText.setText("￥" + StringUtil.subZeroAndDot(avgPrice.toString()));
                priceEdit.setHint("价格≥ " + avgPrice);
            } else {
                avgPriceLabel.setText("当前平台最低价");
                if (dayLowestPrice != null) {
                    priceText.setText("￥" + StringUtil.subZeroAndDot(dayLowestPrice.toString()));
                    priceEdit.setHint("价格≥ " + dayLowestPrice);
                } else {
                    priceText.setText("待更新");
                }
            }
            // With a Chinese name, both lines are shown. Without one, gameNameText goes INVISIBLE,
            // so it keeps its space, and the plain name moves into the second line.
            if (!TextUtils.isEmpty(cnName)) {
                gameNameText.setVisibility(View.VISIBLE);
                gameNameText.setText(name);
                gameNameCnText.setVisibility(View.VISIBLE);
                gameNameCnText.setText(cnName);
            } else {
                gameNameText.setVisibility(View.INVISIBLE);
                gameNameCnText.setVisibility(View.VISIBLE);
                gameNameCnText.setText(name);
            }
        }
    }

    @Override
    public void showBalance(BanlanceModel model) {
        if (model.isSuccess() && model.getResult() != null) {
            // A zero balance leaves the balance option disabled, and so does a failed lookup. The
            // balance is also stored in Config, which the buy check reads.
            Config.setPYBalance(model.getResult().getBalance().toString());
            balance = model.getResult().getBalance();
            // compareTo is used rather than equals so that a balance such as 0.00 also counts as
            // zero.
            if (model.getResult().getBalance().compareTo(BigDecimal.ZERO) != 0) {
                // loadBalance starts in showPayDialog before the dialog views are looked up, so
                // these null guards cover a reply that arrives before they are bound.
                if (balanceText != null && balance != null)
                    balanceText.setText(String.format(getResources().getString(R.string.py_cdk_buy_balance), StringUtil.subZeroAndDot(balance.toString())));
                if (balanceCheckBox != null)
                    balanceCheckBox.setEnabled(true);
            } else {
                if (balanceText != null)
                    balanceText.setText(String.format(getResources().getString(R.string.py_cdk_buy_balance), "0"));
                if (balanceCheckBox != null)
                    balanceCheckBox.setEnabled(false);
            }
        } else {
            if (balanceText != null)
                balanceText.setText(String.format(getResources().getString(R.string.py_cdk_buy_balance), "0"));
            if (balanceCheckBox != null)
                balanceCheckBox.setEnabled(false);
        }
    }

    @Override
    public void showChatResult(ChatResultEntity chatResultEntity) {
        // On success the event is posted and the screen closes; on failure the screen stays open.
        if (chatResultEntity.isSuccess()) {
            toastShow("频道消息发送成功");
            EventBus.getDefault().post(new MessageEvent("CHAT_CDK_BUY_SUCCESS"));
            finish();
        } else {
            toastShow("频道消息发送失败");
        }
    }

    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel) {
        hideLoading();
        if (payTypeAllBeanBaseModel.isSuccess() && payTypeAllBeanBaseModel.getResult() != null) {
            payTypeAllBeanBaseModel.getResult().getWa();
            payTypeAllBeanBaseModel.getResult().getAa();
        }
    }

    @Override
    public void showCdkTechFee(BaseModel<CdkTechFeeBean> cdkTechFeeBean) {
        // A failed quote opens no dialog and shows no message.
        if (cdkTechFeeBean.isSuccess() && cdkTechFeeBean.getResult() != null) {
            String show = cdkTechFeeBean.getResult().getShow();
            BigDecimal oriFee = cdkTechFeeBean.getResult().getOriFee();
            realFee = cdkTechFeeBean.getResult().getRealFee();
            showPayDialog(show, oriFee, realFee);
        }
    }

    private void showPayDialog(String show, BigDecimal oriFee, BigDecimal realFee) {
        // The balance is requested every time the dialog opens, so its text and checkbox are
        // refreshed each time.
        presenter.loadBalance();
        // The dialog is built once and reused. Its checkboxes keep their states, which useBalance
        // and aliChecked keep matching, while its views are looked up again and its listeners
        // replaced on every opening.
        if (checkDialog == null) {
            checkDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_order_check);
        }
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.show();
        Button btnBuy = checkDialog.findViewById(R.id.btn_buy);
        ImageView cancel = checkDialog.findViewById(R.id.cancel);
        balanceText = checkDialog.findViewById(R.id.py_balance_pay);
        payNumText = checkDialog.findViewById(R.id.payNum);
        payTypeNumText = checkDialog.findViewById(R.id.payTypeNum);
        LinearLayout paysLinLay = checkDialog.findViewById(R.id.hFWaPay);
        LinearLayout hFPaysLinLay = checkDialog.findViewById(R.id.waPay);
        CheckBox wxCheckBox = checkDialog.findViewById(R.id.wxCheckBox);
        CheckBox hfwxCheckBox = checkDialog.findViewById(R.id.hFWxCheckBox);
        TextView wxpayTip = checkDialog.findViewById(R.id.wxPayTip);
        RelativeLayout moneyFeeLinLay = checkDialog.findViewById(R.id.moneyFeeLinLay);
        TextView moneyFeeText = checkDialog.findViewById(R.id.moneyFeeText);
        TextView moneyOldText = checkDialog.findViewById(R.id.moneyOldText);
        // This checkbox id comes from another library's R class, not the app's.
        balanceCheckBox = checkDialog.findViewById(com.sfyc.ctpv.R.id.checkbox);
        CheckBox aliCheckBox = checkDialog.findViewById(R.id.aliCheckBox);
        payTypeNumText.setText(Config.MONEY + BigDecimal.ZERO);
        // The fee row appears only when show is "1". With oriFee 5 and realFee 3, it shows 5
        // struck through next to 3; when the two are equal, only one amount is shown.
        if ("1".equals(show)) {
            moneyFeeLinLay.setVisibility(View.VISIBLE);
            if (oriFee.compareTo(realFee) == 0) {
                moneyOldText.setVisibility(View.GONE);
                moneyFeeText.setText(Config.MONEY + oriFee);
            } else {
                moneyOldText.setVisibility(View.VISIBLE);
                moneyOldText.setText(Config.MONEY + oriFee);
                moneyOldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                moneyFeeText.setText(Config.MONEY + realFee);
            }
        } else {
            moneyFeeLinLay.setVisibility(View.GONE);
        }
        // Runs before the listeners are attached, so it uses whatever useBalance holds from an
        // earlier opening.
        refreshPayAmount();
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useBalance = isChecked;
                refreshPayAmount();
            }
        });
        aliCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            aliChecked = isChecked;
            // Setting a CompoundButton to the state it already has does nothing, so this call does
            // not fire the listener again.
            aliCheckBox.setChecked(isChecked);
            payType = isChecked ? "AA" : Config.EMPTY;
            refreshPayAmount();
        });
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Util.isFastDoubleClick())
                        return;
                    // At least one payment method has to be chosen.
                    if (!useBalance && !aliChecked) {
                        toastShow("请选择支付方式");
                        return;
                    }
                    // Checks against the balance string stored in Config, not the balance field.
                    // For example, a balance of 20 with price 15 and fee 3 leaves 2 and passes; a
                    // balance of 10 leaves -8 and is rejected unless Alipay is checked. The check
                    // runs even when the balance box is unchecked.
                    BigDecimal price = new BigDecimal(cdkPrice).add(realFee);
                    BigDecimal result = new BigDecimal(Config.getPYBalance()).subtract(price);
                    if (result.compareTo(BigDecimal.ZERO) < 0 && !aliChecked) {
                        toastShow("请选择支付方式");
                        return;
                    }
                    // The dialog closes before the order request is sent. For example, a price of
                    // "12.345" is sent as "12.35", and the fee is not added.
                    checkDialog.dismiss();
                    payAmount = new BigDecimal(cdkPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    showLoading();
                    presenter.createPayOrder(gameId, payAmount, payType, useBalance ? "useBalance" : Config.EMPTY, area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.dismiss();
            }
        });
    }

    /**
     * Shows how much is still owed after the balance is used. For example, price 15 and fee 3 with
     * no balance shows 18.00; with a balance of 10 it shows 8.00; with a balance of 20 it shows 0.
     * payTypeNumText is set to 0 in every branch, and payType has no effect on the result.
     */
    private void refreshPayAmount() {
        if (!useBalance) {
            payNumText.setText(Config.MONEY + new BigDecimal(cdkPrice).add(realFee).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            payTypeNumText.setText(Config.MONEY + "0");
            return;
        }
        if (new BigDecimal(cdkPrice).add(realFee).compareTo(balance) > 0) {
            BigDecimal amount = new BigDecimal(cdkPrice).add(realFee).subtract(balance);
            payTypeNumText.setText(Config.MONEY + "0");
            payNumText.setText(Config.MONEY + amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        } else {
            payNumText.setText(Config.MONEY + "0");
            payTypeNumText.setText(Config.MONEY + "0");
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        event.getMessage().equals("");
    }

    @Override
    public void showBuyWantOrder(BaseModel<BuyWantOrder> buyWantOrderBaseModel) {
        if (buyWantOrderBaseModel.isSuccess() && buyWantOrderBaseModel.getResult() != null) {
            // Only "02" and "01" get their own messages; any other status shows the server's
            // message.
            String status = buyWantOrderBaseModel.getResult().getTxStatus();
            if ("02".equals(status)) {
                toastShow("支付成功");
                presenter.showOrderCheckOk(this);
                // This local orderId hides the field of the same name.
                String orderId = buyWantOrderBaseModel.getResult().getId();
                // A chat message is sent only when there is a room and the area equals
                // Constant.AREA_CHINA. If there is a room in another area, nothing more happens;
                // if there is no room, a success event is posted and the screen stays open.
                if (!TextUtils.isEmpty(roomId)) {
                    if (area.equals(Constant.AREA_CHINA))
                        presenter.sendChatMessage(roomId, orderId);
                } else
                    EventBus.getDefault().post(new MessageEvent("CHAT_CDK_BUY_SUCCESS"));
            } else if ("01".equals(status)) {
                toastShow("支付失败,请重新支付");
            } else
                toastShow(buyWantOrderBaseModel.getMessage());
        } else {
            toastShow(buyWantOrderBaseModel.getMessage());
        }
    }

    @Override
    public void showPayOrder(AliOrWxPayBean aliOrWxPayBean) {
        // The loading indicator is hidden here, and the order status lookup that follows does not
        // show it again.
        hideLoading();
        if (aliOrWxPayBean.isSuccess() && aliOrWxPayBean.getResult() != null) {
            orderId = aliOrWxPayBean.getResult().getOrderId();
            BigDecimal price = aliOrWxPayBean.getResult().getPayPrice();
            String payType = aliOrWxPayBean.getResult().getPayType();
            // A zero pay price skips any external payment and goes straight to the order status
            // lookup. Pay types other than "AA" with a non-zero price do nothing further.
            if (price.compareTo(BigDecimal.ZERO) == 0) {
                presenter.loadBuyWantOrder(orderId, area);
            } else if (payType.equals("AA")) {
                startAliPay(aliOrWxPayBean.getResult().getForm());
            }
        } else {
            toastShow(aliOrWxPayBean.getMessage());
            // Errors are routed by substring: a real-name message opens the KYC confirmation, and
            // either order-limit message opens CDKBuyActivity 1000 ms after the toast.
            if (aliOrWxPayBean.getMessage().contains("实名")) {
                presenter.showKycConfirmPay(this);
            } else if (aliOrWxPayBean.getMessage().contains("未支付的CDK订单过多") || aliOrWxPayBean.getMessage().contains("CDK订单已达到上限")) {
                // This is posted to a new main-looper Handler, not to the activity's handler, so
                // onDestroy does not cancel it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(BaseApplication.getContext(), CDKBuyActivity.class));
                    }
                }, 1000);
            }
        }
    }

    /**
     * payV2 blocks until the payment UI finishes, so it runs on its own thread. Its result map
     * goes back to ActivityHandler as message 100.
     */
    private void startAliPay(String form) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CdkWantedSubmitActivity.this);
                Map<String, String> result = alipay.payV2(form, true);
                Message msg = new Message();
                msg.what = 100;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's dialogs and the check dialog are dismissed here so neither outlives the
        // activity.
        presenter.dismissDialogs();
        if (checkDialog != null && checkDialog.isShowing())
            checkDialog.dismiss();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, holding only a WeakReference, so queued messages do not keep a destroyed activity in
     * memory; a collected activity makes the message a no-op.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<CdkWantedSubmitActivity> activityRef;

        public ActivityHandler(CdkWantedSubmitActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null)
                return;
            final CdkWantedSubmitActivity activity = activityRef.get();
            if (msg.what == 100) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Only "9000" leads to the order status lookup, using the orderId and area saved
                // earlier; any other status shows a failure toast.
                if (resultStatus.equals("9000")) {
                    activity.presenter.loadBuyWantOrder(activity.orderId, activity.area);
                } else {
                    activity.toastShow("支付失败");
                }
            }
        }
    }
}
