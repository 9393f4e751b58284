/*
 * Runs a checkout page for one key sale item. It reads the item details from the launching intent
 * and shows them, then asks the presenter for the coupon count, the balance and a notice. The
 * amount to pay is kept in payAmount and recomputed from totalPrice, the chosen coupon price and,
 * when the balance checkbox is on, the balance stored in Config. The pay dialog's button leads to
 * presenter.createOrder, sometimes after a password-auth check or a KYC prompt. onPayOrderChecked
 * then shows success at once for a zero price, or hands off to WeChat or Alipay, whose results
 * reach PayHandler.
 */
package com.fentavio.app.activity.buy.cdkey.precreateorder;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.buy.cdkpre.order.CDKPreOrderActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.model.event.MessageEvent;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click, checkbox and presenter-view listener, so every UI event and server reply
 * lands in this one instance and works on its shared fields.
 */
public class CDKPreCreateOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CDKPreCreateOrderView {

    private CDKPreCreateOrderPresenter presenter;
    private LogUtil logUtil = LogUtil.getInstance();

    private TextView payAmountView, couponView, balanceView, payTypeView, noticeView;
    private SimpleDraweeView gameImage;
    private ImageView payTypeIcon;

    private CustomDialog payDialog, kycDialog, successDialog;

    /**
     * Stays 0 until onCouponsLoaded reports at least one usable coupon; while it is 0, taps on the
     * coupon row are ignored.
     */
    private int couponCount = 0;

    /**
     * Only couponPrice gets a starting value here. The others stay null until the intent extras,
     * the coupon picker or the pay dialog set them. couponPrice must always be a number string,
     * because every amount calculation parses it as a BigDecimal.
     */
    private String saleId, gameName, saleName, keyPrice, originPrice, gameId, gameAvatar, couponCodeId, payChannel, couponPrice = "0";
    private boolean useBalance = false;
    /**
     * Starts as "AA", which the labels treat as the non-"wa" (Alipay) case; onPayTypeChanged
     * replaces it.
     */
    private String payType = "AA";

    private IWXAPI wxApi;
    /**
     * Set once in initViews from keyPrice and used as the base of every payAmount recalculation.
     */
    private String totalPrice = "0";//合计支付金额
    private String payAmount = "0";//最终支付金额

    private LinearLayout container;
    private ActivityResultLauncher<Intent> couponLauncher;
    private String orderId;
    private String appDone;

    private PayHandler handler;
    /**
     * Message codes for PayHandler. ALIPAY_RESULT carries the Alipay result map, WECHAT_RESULT is
     * sent after the WeChat success event, and handleMessage ignores any other code.
     */
    private int ALIPAY_RESULT = 0;
    private int DEFAULT_FLAG = 1;
    private int WECHAT_RESULT = 2;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Because it is protected, it can be overridden to supply a different presenter. Each call
     * builds a new instance bound to this activity as both context and view.
     */
    protected CDKPreCreateOrderPresenter newPresenter() {
        return new CDKPreCreateOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initListeners and initViews, because both look up views by
        // id.
        setContentView(R.layout.activity_cdk_pre_create_order);
        initListeners();
        initData();
    }

    private void initListeners(){
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created without an app id; payWithWeChat sets the id on each request from the server's
        // order reply.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        presenter = newPresenter();
        // Created during onCreate on the main thread, so messages sent from the Alipay worker
        // thread are handled on the UI thread.
        handler = new PayHandler(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        findViewById(R.id.payTypeButton).setOnClickListener(this);
        findViewById(R.id.go_top_up).setOnClickListener(this);
        findViewById(R.id.lay_coupon_count).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(this);
    }

    private void initData(){
        presenter = newPresenter();
        //参数获取
        if (getIntent().getExtras() != null) {
            // Every value is read as a String. Prices stay as text here and are parsed to
            // BigDecimal only when amounts are computed.
            gameName = getIntent().getExtras().getString("gameName");
            saleId = getIntent().getExtras().getString("saleId");
            saleName = getIntent().getExtras().getString("saleName");
            keyPrice = getIntent().getExtras().getString("keyPrice");
            originPrice = getIntent().getExtras().getString("originPrice");
            gameId = getIntent().getExtras().getString("gameId");
            gameAvatar = getIntent().getExtras().getString("gameAva");
        }

        // Runs after the extras are read, because it displays them and passes keyPrice and gameId
        // to the presenter.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initListeners, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);

        // Dialogs still on screen are dismissed so they do not outlive the activity's window.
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.info) {
            Intent intent = new Intent(this, TipInfoNetActivity.class).putExtra("type", "CDKPREORDER");
            startActivity(intent);
        } else if (id == R.id.payTypeButton) {
            presenter.choosePayType();
        } else if (id == R.id.lay_coupon_count) {
            // Without coupons or a game id the picker is not opened.
            if (couponCount == 0) {
                return;
            }
            if (gameId == null) {
                return;
            }
            // The picker gets trade type "prk" and keyPrice, the same values loadCoupons used. Its
            // choice comes back through couponLauncher.
            Intent intent_coupon = new Intent(this, CouponCenterActivity.class);
            intent_coupon.putExtra("gameId", gameId);
            intent_coupon.putExtra("tradeType", "prk");
            intent_coupon.putExtra("txPrice", keyPrice);
            couponLauncher.launch(intent_coupon);
        } else if (id == R.id.go_top_up) {
            // Only opens the confirmation dialog; an order is created only from that dialog's pay
            // button.
            showPayConfirmDialog();
        }
    }

    private void initViews() {
        container = findViewById(R.id.wv_container_for_guide);
        gameImage = findViewById(R.id.gameAvatar);

        TextView gameNameText = findViewById(R.id.gameName);
        gameNameText.setText(gameName);

        TextView nameView = findViewById(R.id.name);
        nameView.setText(saleName);
        TextView amount = findViewById(R.id.amount);
        String amountPrice = Config.MONEY + originPrice;
        amount.setText(amountPrice);


        payAmountView = findViewById(R.id.lastPay);
        String lastPay = Config.MONEY + keyPrice;
        payAmountView.setText(lastPay);
        couponView = findViewById(R.id.tv_coupon_count);
        noticeView = findViewById(R.id.tv_notice);
        balanceView = findViewById(R.id.balance);

        gameImage.setImageURI(gameAvatar);

        payTypeView = findViewById(R.id.payType);
        payTypeIcon = findViewById(R.id.tv_pay_icon);


        // payAmount starts equal to totalPrice, so with no coupon and no balance the amount to pay
        // is the key price.
        totalPrice = StringUtil.subZeroAndDot(keyPrice);
        payAmount = totalPrice;

        // hideLoading runs in onBalanceLoaded or onError; the coupon and notice replies do not end
        // the spinner.
        showLoading();
        //获取优惠券的数量
        presenter.loadCoupons("prk", keyPrice, "cn", gameId, 1);
        presenter.loadBalance();
        presenter.loadNotice();

        // Registration happens while onCreate is still running, as the Activity Result API
        // requires before the activity reaches STARTED; registering later throws
        // IllegalStateException.
        couponLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A result without data is ignored even if it is OK, so the coupon chosen before
                // stays in effect.
                if (result.getData() == null) return;
                if (result.getResultCode() == RESULT_OK) {
                    // codePrice must parse as a BigDecimal, since it feeds every later amount
                    // calculation.
                    couponCodeId = result.getData().getStringExtra("codeId");
                    couponPrice = result.getData().getStringExtra("codePrice");
                    couponView.setText("- ￥ " + couponPrice);

                    // Example with a balance and the box checked: total 50, balance 20, coupon 10
                    // gives 30 < 50, so payAmount becomes 50 - 20 - 10 = 20.00. With balance 45
                    // and coupon 10, 55 >= 50, so payAmount becomes 0.
                    if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                        if (useBalance) {
                            //total - balance - couponPrice
                            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalPrice)) > 0 ||
                                    new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(totalPrice)) >= 0
                            ) {
                                payAmount = BigDecimal.ZERO.toString();
                            } else {
                                payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();

                            }
                        } else {
                            // Negative results are clamped. Total 50 with coupon 60 gives -10.00,
                            // which becomes "0"; coupon 5 gives "45.00".
                            payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                            if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                                payAmount = "0";
                            }
                        }

                    } else {
                        // With an empty or zero balance the checkbox has no effect, and only the
                        // coupon is subtracted.
                        payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                        if (new BigDecimal(payAmount).compareTo(BigDecimal.ZERO) <= 0) {
                            payAmount = "0";
                        }
                    }

                    String payText = Config.MONEY + payAmount;
                    payAmountView.setText(payText);
                }
            }
        });

        // Posting defers the guide until the current main-thread work, including onCreate, has
        // finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        });

    }

    private void showGuide() {
        // The presenter draws the guide into the container view found in initViews.
        presenter.showGuide(this, container);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Recorded first, so later coupon choices and the pay dialog follow the checkbox state.
        useBalance = b;
        if (b) {
            // With an empty or zero balance, payAmount is left as it is in both branches, and the
            // label is only redrawn. Example when checked: total 50 and balance 60 give 60 > 50,
            // so payAmount becomes 0.
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                //total - balance - couponPrice
                if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalPrice)) > 0 ||
                        new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(totalPrice)) >= 0
                ) {
                    payAmount = BigDecimal.ZERO.toString();
                } else {
                    payAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP).toString();
                }
            }
        } else {
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                // Unchecking subtracts only the coupon and clamps values below zero to "0": total
                // 30 with coupon 10 gives "20.00".
                BigDecimal payAmountBig = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, RoundingMode.HALF_UP);
                if (payAmountBig.compareTo(BigDecimal.ZERO) < 0) {
                    payAmount = "0";
                } else {
                    payAmount = payAmountBig.toString();
                }
            }

        }
        payAmountView.setText(String.format(getResources().getString(R.string.pay_money), payAmount));
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // The event must name both the WeChat success action and this activity as its target. That
        // target string is the same one saved under WX_PAY_FROM_TYPE before WeChat is launched.
        // Sending it through handler puts success handling in the same place as Alipay's.
        if(event.getAction().equals("USER_WX_PAY_SUCCESS") && event.getTarget().equals("CDKPreCreateOrderActivity")) {
            handler.sendEmptyMessage(WECHAT_RESULT);
        }
    }

    /**
     * Every argument comes from the server's order reply. "Sign=WXPay" is the fixed package value
     * the WeChat Open SDK uses for app payments. sendReq only hands the request to WeChat; the
     * outcome arrives later as an event. An exception is printed and the page stays as it is.
     */
    private void payWithWeChat(String prepayId, String noncestr, String timestamp, String partnerId, String sign, String weChatAppId) {
        PayReq req = new PayReq();
        req.appId = weChatAppId;
        try {
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = "Sign=WXPay";
            req.sign = sign;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // Also ends any spinner started by showLoading, whichever request failed.
        toastShow(error);
        hideLoading();
    }

    @Override
    public void onCouponsLoaded(BaseModel<PyOrderCouponUseBean> baseModel) {
        // On failure or an empty count, couponCount keeps its current value and only the text
        // changes.
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            //代表有数量
            if (baseModel.getResult().getTotalElements() > 0) {
                couponCount = baseModel.getResult().getTotalElements();
                couponView.setText(couponCount + "张可用券");
            } else {
                couponView.setText("暂无可用券");
            }
        } else {
            couponView.setText("暂无可用券");
        }
    }

    @Override
    public void onNoticeLoaded(BaseModel<String> baseModel) {
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            // The notice is shown only when the request succeeds with a non-null text.
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(baseModel.getResult());
        } else {
            noticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBalanceLoaded(BanlanceModel banlanceModel) {
        // Ends the spinner started in initViews even when the reply is a failure.
        hideLoading();
        if(banlanceModel.isSuccess() && banlanceModel.getResult() != null) {
            // Stored in Config as a string. The checkbox and coupon calculations read it back from
            // there, so this value drives the balance math.
            String balance = banlanceModel.getResult().getBalance().toString();
            Config.setPYBalance(balance);
            String per_key_pay_info = String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(balance));
            balanceView.setText(per_key_pay_info);
        }
    }

    @Override
    public void onPayTypeChanged(String type) {
        // "wa" shows WeChat, and any other value is shown as Alipay, matching the channel choice
        // in the pay dialog.
        payType = type;
        if ("wa".equals(type)) {
            noticeView.setVisibility(View.GONE);

            payTypeView.setText("微信");
            payTypeIcon.setBackgroundResource(R.mipmap.icon_wx);
        } else {
            noticeView.setVisibility(View.VISIBLE);

            payTypeView.setText("支付宝");
            payTypeIcon.setBackgroundResource(R.mipmap.icon_ali);
        }
    }

    @Override
    public void onPayOrderChecked(BaseModel<PayOrderCheckBean> baseModel) {
        hideLoading();
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            String payTypeBack = baseModel.getResult().getPayType();
            BigDecimal payAmountBack = baseModel.getResult().getPayPrice();

            // orderId and appDone are kept in fields from the reply.
            orderId = baseModel.getResult().getOrderId();
            appDone = baseModel.getResult().getAppDone();

            // All channel values start as Config.EMPTY. Only the ones for the returned type are
            // filled: the WeChat request fields for "wa", the Alipay form string otherwise.
            String alipayInfo = Config.EMPTY;
            String prepayId = Config.EMPTY;
            String noncestr = Config.EMPTY;
            String timestamp = Config.EMPTY;
            String partnerId = Config.EMPTY;
            String sign = Config.EMPTY;
            String appid = Config.EMPTY;

            if ("wa".equals(payTypeBack)) {
                prepayId = baseModel.getResult().getPrepayid();
                noncestr = baseModel.getResult().getNoncestr();
                timestamp = baseModel.getResult().getTimestamp();
                partnerId = baseModel.getResult().getPartnerid();
                sign = baseModel.getResult().getSign();
                appid = baseModel.getResult().getAppid();

            } else {
                alipayInfo = baseModel.getResult().getForm();
            }

            // compareTo treats "0.00" as zero. When the server price is zero, no third-party
            // payment is started and success is shown at once.
            if (payAmountBack.compareTo(BigDecimal.ZERO) == 0) {
                toastShow("支付成功,请前往订单中心查看");
                showPaySuccessDialog();
            } else {
                if ("wa".equals(payTypeBack)) {
                    // Saves this activity's name under WX_PAY_FROM_TYPE before WeChat opens.
                    Util.saveObject(BaseApplication.getInstance(), "CDKPreCreateOrderActivity", "WX_PAY_FROM_TYPE");
                    payWithWeChat(prepayId, noncestr, timestamp, partnerId, sign, appid);

                } else {
                    //支付宝
                    payWithAlipay(alipayInfo);
                }
            }
        } else {

            // On failure the message is shown; two seconds later CDKPreOrderActivity opens and
            // this page closes.
            toastShow(baseModel.getMessage());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CDKPreCreateOrderActivity.this, CDKPreOrderActivity.class));
                    finish();
                }
            }, 2000);

        }

    }

    /**
     * payV2 blocks until the user finishes in Alipay, so it runs on a new thread. The result map
     * goes to handler with ALIPAY_RESULT, so the UI work happens on the main thread.
     */
    private void payWithAlipay(String alipayInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CDKPreCreateOrderActivity.this);
                Map<String, String> result = alipay.payV2(alipayInfo, true);

                Message msg = new Message();
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showPayConfirmDialog() {
        // The dialog is created once and reused, but its labels and listeners are set again each
        // time it opens.
        if (payDialog == null) {
            payDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_py_pay_confirm);
        }

        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();

        Button payBtn = payDialog.findViewById(R.id.payBtn);
        TextView payTypeText = payDialog.findViewById(R.id.payType);
        TextView payAmountText = payDialog.findViewById(R.id.payAmount);
        ImageView cancel = payDialog.findViewById(R.id.cancel);

        TextView mLine1 = payDialog.findViewById(R.id.infoOne);
        TextView mLine2 = payDialog.findViewById(R.id.infoTwo);
        // Both info lines and the divider are hidden, leaving only the pay type and the amount.
        mLine1.setVisibility(View.GONE);
        mLine2.setVisibility(View.GONE);
        payDialog.findViewById(R.id.line).setVisibility(View.GONE);

        String text = "wa".equals(payType) ? "微信" : "支付宝";
        payTypeText.setText(String.format(getResources().getString(R.string.verify_pay_type), text));
        // Shows payAmount as it is when the dialog opens.
        payAmountText.setText(String.format(getResources().getString(R.string.pay_money), this.payAmount));
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps, so one tap cannot create two orders.
                if (Util.isFastDoubleClick()) {
                    return;
                }

                // Checked against payAmount after the coupon and balance are applied. 1000.00
                // passes and 1000.01 is rejected before any request; the dialog stays open.
                if (new BigDecimal(CDKPreCreateOrderActivity.this.payAmount).compareTo(new BigDecimal(1000)) > 0) {
                    toastShow("支付金额大于限定金额");
                    return;
                }

                // createOrder gets Config.EMPTY rather than null when no coupon was chosen.
                if (couponCodeId == null) {
                    couponCodeId = Config.EMPTY;
                }
                // "AA" is passed through, and any other pay type is sent as "wa".
                payChannel = "AA".equals(payType) ? "AA" : "wa";
                if (useBalance) {//使用余额支付，则要先确认支付密码的认证状态
                    // The auth state is cached in Config. Empty means unknown, so the server is
                    // asked and onPwdAuthChecked continues. "11" creates the order with the
                    // balance, and any other value opens the KYC prompt.
                    if (TextUtils.isEmpty(Config.getPyBalancePayWithAuth())) {
                        presenter.checkPayPassword();
                    } else {
                        //判断等于 11 的时候能用 其余认证的时候需要跳转认证页面
                        if (!"11".equals(Config.getPyBalancePayWithAuth())) {
                            showKycDialog();
                        } else {
                            showLoading();
                            presenter.createOrder(saleId, payChannel, couponCodeId, "useBalance");
                        }
                    }
                } else {
                    showLoading();
                    presenter.createOrder(saleId, payChannel, couponCodeId, Config.EMPTY);
                }

                // Reached after any of the branches above, including the password-check and KYC
                // paths. The limit check and the double-tap check return early and leave the
                // dialog open.
                payDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
    }


    private void showKycDialog() {
        // Reused like the pay dialog. OK opens KycActivity and Cancel only closes it; neither
        // starts order creation.
        if (kycDialog == null) {
            kycDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }

        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();

        TextView ok = kycDialog.findViewById(R.id.ok);
        TextView cancel = kycDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                startActivity(new Intent(CDKPreCreateOrderActivity.this, KycActivity.class));
                kycDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                kycDialog.dismiss();
            }
        });
    }

    private void showPaySuccessDialog() {
        // A handler message can arrive after the page is closing; showing a dialog on a finished
        // or destroyed activity fails.
        if (isDestroyed() || isFinishing()) return;
        // Reused. The game name and amount are refreshed on every show, and the amount comes from
        // the local payAmount, not the server's payPrice.
        if (successDialog == null) {
            successDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_pay_confirm_success);
        }

        successDialog.setCanceledOnTouchOutside(false);
        successDialog.show();

        TextView gameName_ = successDialog.findViewById(R.id.gameName);
        gameName_.setText(gameName);
        TextView payLast = successDialog.findViewById(R.id.payLast);
        payLast.setText(Config.MONEY + payAmount);

        TextView ok = successDialog.findViewById(R.id.ok);
        TextView cancel = successDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // OK leads to CDKPreOrderActivity and closes this page; Cancel leaves the user
                // here.
                successDialog.dismiss();
                startActivity(new Intent(CDKPreCreateOrderActivity.this, CDKPreOrderActivity.class));
                finish();
            }
        });

        cancel.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                successDialog.dismiss();
            }
        });
    }

    @Override
    public void onPwdAuthChecked(BaseModel model) {
        // A successful reply with a result caches "11" and creates the order with the balance, the
        // same as the cached path in the pay dialog.
        if (model.isSuccess() && model.getResult() != null) {//已经设置过
            Config.setPyBalancePayWithAuth("11");
            showLoading();
            presenter.createOrder(saleId, payChannel, couponCodeId, "useBalance");
        } else {
            // Caching "10" makes the next pay tap show the KYC prompt without asking the server
            // again.
            Config.setPyBalancePayWithAuth("10");//需要跳转去验证
            showKycDialog();
        }
    }

    /**
     * Receives payment results on the main thread where it was created. A WeChat success message
     * or an Alipay status of "9000" shows the success toast and dialog. Any other Alipay status
     * gives a failure toast.
     */
    private class PayHandler extends Handler {
        WeakReference<Activity> activityRef;

        public PayHandler(Activity activity) {
            super();
            activityRef = new WeakReference<>(CDKPreCreateOrderActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops when the weak reference has been cleared.
            if (activityRef.get()==null) return;
            Activity activity = activityRef.get();
            if (msg.what == ALIPAY_RESULT) {//支付宝结果
                Map<String, String> result = (Map<String, String>) msg.obj;
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                // Only status "9000" continues to the success path.
                if (!resultStatus.equals("9000")) {
                    toastShow("支付失败");
                    return;
                }
            } else if (msg.what == WECHAT_RESULT) {//微信支付结果

            } else {
                // Codes other than the two result codes are ignored.
                return;
            }

            toastShow("支付成功,请前往订单中心查看");
            showPaySuccessDialog();

        }
    }
}
