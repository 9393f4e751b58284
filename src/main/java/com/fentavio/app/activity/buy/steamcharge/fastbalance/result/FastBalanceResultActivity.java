/*
 * Shows the live progress of a Steam balance order. A presenter polls the order and reports back
 * through the ResultView callbacks. Each callback packs its result into a Message for
 * ResultHandler, which updates the screen on the thread that created it. Status codes move a
 * circular progress bar through fixed percentages and restart a countdown whenever the code
 * changes, while error codes and messages switch to an error panel. A notice fetched at start
 * supplies the QQ group key and copy text used by the join-group button and the order-success
 * dialog, and the completion status sends the user on to the order list.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.circlebar.CircleBarView;
import com.fentavio.app.widget.circlebar.ColorGradient;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as both the click listener for its own buttons and the view that ResultPresenter calls back
 * into.
 */
public class FastBalanceResultActivity extends BaseActivity implements View.OnClickListener, ResultView {
    /**
     * Built in initData, which all polling and notice requests go through.
     */
    private ResultPresenter presenter;

    private String orderId;
    private LoadingDialog loadingDialog;
    private LayoutDialog confirmDialog;
    private Dialog alertDialog;
    /**
     * Filled from the notice text in showNotice and appended to the order-success dialog message
     * and clipboard copy, so it stays null until that notice arrives.
     */
    private String copyText;

    private RelativeLayout tipLayout;
    private TextView tipText;

    LinearLayout circleLayout, errorLayout;
    CircleBarView circleBar;
    private TextView progressText, titleText, timeText, overText, errorInfoText, errorContentText, errorTipText;
    CountDownTimer countDownTimer;
    private Button tryAgainButton, goQqButton, goOrderButton;
    ResultHandler messageHandler;
    private String qqGroup;
    /**
     * Once this is non-empty, every later updateOrderStatus call keeps the error panel visible
     * instead of the progress circle.
     */
    private String errorMessage = Config.EMPTY;
    private String currentStatus = Config.EMPTY;
    private String txStatus;
    /**
     * Starts at "01", a code no switch case handles, so the first real status such as "02" always
     * counts as a change and triggers its animation and countdown.
     */
    private String lastTxStatus = "01";
    private LogUtil logger = LogUtil.getInstance();

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this activity twice, as the Context and as the ResultView the presenter reports to.
     */
    protected ResultPresenter newPresenter() {
        return new ResultPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_balance_result);
        initViews();
        initData();
    }


    /**
     * Must run after initViews, because the poll results it starts write into the views found
     * there.
     */
    private void initData() {
        if (presenter == null) presenter = newPresenter();
        // Created here on the main thread, so the no-argument Handler constructor binds it to the
        // main looper and all UI work from callbacks runs there.
        messageHandler = new ResultHandler(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // orderId stays null if the launching intent carries no extras.
            orderId = getIntent().getExtras().getString("orderId");
        }
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130))
                .setWidth(Util.dip2px(this, 130))
                .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();
        // Starts the status poll for this order, then requests the tip banner and the notice that
        // supplies the QQ group and copy text.
        presenter.pollOrderStatus(orderId);
        presenter.loadTipInfo("CUST_BALANCE_RESULT");
        presenter.loadNotice("MARKETQQ");
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        tipLayout = findViewById(R.id.tipLayout);
        tipText = findViewById(R.id.tipText);
        findViewById(R.id.imgClose).setOnClickListener(this);
        this.errorLayout = findViewById(R.id.errorLayout);
        this.errorLayout.setVisibility(View.GONE);
        this.circleLayout = findViewById(R.id.circleLayout);
        circleBar = findViewById(R.id.circle_view);
        progressText = findViewById(R.id.text_progress);
        titleText = findViewById(R.id.text_title);
        timeText = findViewById(R.id.text_time);
        overText = findViewById(R.id.text_over);
        errorInfoText = findViewById(R.id.errorInfo);
        errorContentText = findViewById(R.id.errorContent);
        errorTipText = findViewById(R.id.errorTip);
        tryAgainButton = findViewById(R.id.tryAgain);
        tryAgainButton.setOnClickListener(this);
        goQqButton = findViewById(R.id.goQQ);
        goQqButton.setOnClickListener(this);
        goOrderButton = findViewById(R.id.goOrder);
        goOrderButton.setOnClickListener(this);
        findViewById(R.id.manualPro).setVisibility(View.GONE);

        // From here on the bar writes its own percentage into progressText while it animates.
        circleBar.setTextView(progressText);
        circleBar.setOnAnimationListener(new CircleBarView.AnimationListener() {
            @Override
            public String howToChangeText(float interpolatedTime, float progress, float wheelBarWidth) {
                // The label is interpolatedTime times progress over wheelBarWidth, shown as a
                // whole percent; for example 0.5 × 180 / 360 × 100 gives "25%".
                DecimalFormat df = new DecimalFormat("0");
                return df.format(interpolatedTime * progress / wheelBarWidth * 100) + "%";
            }

            @Override
            public void howTiChangeProgressColor(Paint wheelPaint, float interpolatedTime, float progress, float wheelBarWidth) {
                // Fades the ring colour from yellow toward green as the animation advances.
                ColorGradient c = new ColorGradient(Color.YELLOW, Color.parseColor("#2BD06B"));
                wheelPaint.setColor(c.interpolate(interpolatedTime));
            }
        });
        // Draws a small initial 2 value before the first status arrives; the later status cases
        // raise it to 10, 20, 50, 60, 70, 80 and 100.
        circleBar.setProgressNum(2, 1000);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.info) {
            startActivity(new Intent(FastBalanceResultActivity.this, TipInfoNetActivity.class).putExtra("type", "MARKETTRAD"));
        } else if (view.getId() == R.id.manualPro) {
            startActivity(new Intent(FastBalanceResultActivity.this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
            finish();
        } else if (view.getId() == R.id.imgClose) {
            tipLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tryAgain || view.getId() == R.id.goOrder) {
            startActivity(new Intent(FastBalanceResultActivity.this, BuyChargeOrderActivity.class));
            finish();
        } else if (view.getId() == R.id.goQQ) {
            // The group can only be joined when QQ is installed and showNotice has already set a
            // group key.
            Boolean isExist = isQqInstalled(FastBalanceResultActivity.this);
            if (isExist) {
                //已安装QQ
                if (!TextUtils.isEmpty(qqGroup)) {
                    joinQqGroup(qqGroup);
                } else {
                    toastShow("网络异常");
                }
            } else {
                toastShow("请先安装QQ 或者 主动加入QQ群");
            }
        }
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        // The banner is shown only when the call succeeded, a result exists and its text is
        // non-empty; every other case hides it.
        if (model.isSuccess() && model.getResult() != null) {
            String showTip = model.getResult().getContext();
            if (TextUtils.isEmpty(showTip)) tipLayout.setVisibility(View.GONE);
            else {
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText(showTip);
                tipText.requestFocus();
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPollResult(BaseModel<BalanceResultBean> model) {
        // Assumes a non-null result and keeps its status in the field.
        txStatus = model.getResult().getTxStatus();
        // A type starting with "GRAN" or status "33" stops normal progress handling. The failure
        // text, which says the order moves to manual handling, is posted only when no trade offer
        // id came back.
        if (model.getResult().getType().startsWith("GRAN") || "33".equals(txStatus)) {
            if (TextUtils.isEmpty(model.getResult().getTradeOfferId())) {
                Message message = new Message();
                message.what = 205;
                message.obj = "自动余额购买失败,转人工后续会进行处理";
                messageHandler.sendMessage(message);
            }
            return;
        }
        // Any other result goes to the handler as code 201 and is processed in updateOrderStatus.
        Message message = new Message();
        message.what = 201;
        message.obj = model;
        messageHandler.sendMessage(message);
    }

    @Override
    public void showError(String errorMsg) {
        // The error text is posted as code 205, which fills the error panel and records
        // errorMessage.
        Message message = new Message();
        message.obj = errorMsg;
        message.what = 205;
        messageHandler.sendMessage(message);
    }

    @Override
    public void showPollStatus(String statusMsg) {
        // A status string sent here is handled as code 203, which maps it to error and tip texts.
        Message message = new Message();
        message.obj = statusMsg;
        message.what = 203;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onOrderSuccess() {
        // The message ends with copyText, so the group text from the notice appears right after
        // the colon.
        showAlertDialog("订单PY正在加紧处理中，请您10分钟后查看steam余额是否到账，若未到账请及时联系官方客服QQ:");
    }

    /**
     * The dialog is built once and reused, but the ok listener is attached again on every show.
     */
    public void showConfirmDialog(boolean isShow) {
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_upload_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        ((LinearLayout) confirmDialog.findViewById(R.id.ok)).setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View v) {
        try {
            // Ignores a second tap that comes too quickly, so the dismiss runs once.
            if (Util.isFastDoubleClick()) return;
            confirmDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlertDialog(String dialogText) {
        alertDialog = new android.app.AlertDialog.Builder(FastBalanceResultActivity.this)
                .setCancelable(false)
                .setTitle(R.string.selector_hint)
                .setMessage(dialogText + copyText)
                .setPositiveButton("一键加群", new DialogInterface.OnClickListener() {//设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every branch of this button ends by closing the activity. Without QQ
                        // installed it puts copyText on the clipboard so the user can join by
                        // hand.
                        Boolean isExist = isQqInstalled(FastBalanceResultActivity.this);
                        if (isExist) {
                            //已安装QQ
                            if (!TextUtils.isEmpty(qqGroup)) {
                                joinQqGroup(qqGroup);
                                finish();
                            } else {
                                toastShow("网络异常");
                                finish();
                            }
                        } else {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText(null, copyText));
                            toastShow("复制成功：" + copyText);
                            dialog.cancel();
                            finish();
                        }
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).show();
    }

    /**
     * Opens a QQ deep link with the group key appended as its last query value. It returns false
     * instead of throwing when no activity can handle the link.
     */
    private Boolean joinQqGroup(String key) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
            // NEW_TASK lets the external app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Scans every installed package for the QQ package name and returns true on the first match,
     * or false when the list is null or has no match.
     */
    private Boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if ("com.tencent.mobileqq".equals(installedPackages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a warning that leaving interrupts the order, but the key still goes to super,
        // so the screen still closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toastShow("不建议您退出该界面！退出该界面操作将中断！");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showNotice(BaseModel<NoticeType> model) {
        try {
            if (model.isSuccess()) {
                if (model.getResult() != null) {
                    String result = model.getResult().getContext();
                    // The notice text is split on '*', giving the copy text before it and the
                    // group key after it; for example "abc*123" sets copyText "abc" and qqGroup
                    // "123". Text with no '*' sets copyText, then the catch swallows the index
                    // error and qqGroup keeps its old value.
                    String copyQqStr[] = result.split("\\*");
                    copyText = copyQqStr[0];
                    qqGroup = copyQqStr[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each dialog is checked for null and showing state, so this is harmless before any dialog
     * exists.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void updateOrderStatus(BaseModel<BalanceResultBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // The panel choice depends on whether an earlier error set errorMessage, not only on
            // this result.
            if (TextUtils.isEmpty(errorMessage)) {
                this.errorLayout.setVisibility(View.GONE);
                this.circleLayout.setVisibility(View.VISIBLE);
            } else {
                this.errorLayout.setVisibility(View.VISIBLE);
                this.circleLayout.setVisibility(View.GONE);
            }
            String txStatus = model.getResult().getTxStatus();
            currentStatus = txStatus;
            logger.e("当前订单状态：" + txStatus);
            // Each progress case acts only when the code differs from lastTxStatus. Repeated polls
            // of the same status therefore neither replay the animation nor reset the countdown.
            // Codes with no case leave the screen as it is.
            switch (txStatus) {
                case "02": //已支付，机器人启动
                    if (!lastTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(10, 1000);
                        titleText.setText("已支付 机器人启动");
                        restartCountdown(90, txStatus);
                        lastTxStatus = txStatus;
                    }
                    break;
                case "03":
                    if (!lastTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(20, 0);
                        titleText.setText("正在给您发送道具");
                        overText.setText("已支付 机器人启动完成");
                        restartCountdown(90, txStatus);
                        lastTxStatus = txStatus;
                    }
                    break;
                // This case has no change guard, so every poll that returns "30" shows the failure
                // panel and toast again.
                case "30": //发送道具失败
                    this.errorLayout.setVisibility(View.VISIBLE);
                    this.circleLayout.setVisibility(View.GONE);
                    errorInfoText.setText("发送道具失败");
                    errorTipText.setVisibility(View.GONE);
                    toastShow("发送道具失败");
                    break;
                case "31":
                    if (!lastTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(50, 0);
                        titleText.setText("正在为您接收道具");
                        overText.setText("正在给您发送道具完成");
                        restartCountdown(90, txStatus);
                        lastTxStatus = txStatus;
                    }
                    break;
                case "04":
                    String stroeNo = model.getResult().getStoreListNo();
                    // The literal string "null" is treated like an empty store list number. With a
                    // number present the bar goes to 70%; without one it waits at 60% and asks the
                    // user to confirm the listing.
                    if (!TextUtils.isEmpty(stroeNo) && !"null".equals(stroeNo)) {
                        if (!lastTxStatus.equals(txStatus)) {
                            circleBar.setProgressNum(70, 0);
                            titleText.setText(getResources().getString(R.string.balance_buy_result_title_two));
                            overText.setText("道具上架完成");
                            restartCountdown(90, txStatus);
                            lastTxStatus = txStatus;
                        }
                    } else {
                        if (!lastTxStatus.equals(txStatus)) {
                            circleBar.setProgressNum(60, 0);
                            titleText.setText("等待道具上架中");
                            restartCountdown(90, txStatus);
                            lastTxStatus = txStatus;
                            showConfirmDialog(true);
                        }
                    }
                    break;
                case "05":
                    if (!lastTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(80, 0);
                        titleText.setText("余额交易中");
                        overText.setText("已确认上架道具完成");
                        restartCountdown(90, txStatus);
                        lastTxStatus = txStatus;
                    }
                    break;
                case "20": //完成订单
                    if (!lastTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(100, 0);
                        titleText.setText("余额交易完成");
                        overText.setText("余额交易完成");
                        restartCountdown(90, txStatus);
                        lastTxStatus = txStatus;
                    }
                    // Completion stops the countdown so it cannot restart.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    toastShow("下单完成,可以到《个人中心-买家-充值订单》刷新查看");
                    // Waits 3000 ms so the completion toast can be read before the order list
                    // opens and this screen closes.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(FastBalanceResultActivity.this, BuyChargeOrderActivity.class));
                            finish();
                        }
                    }, 3000);
                    break;
            }
        } else {
            // A failed or empty poll result shows the error panel with the server's message as a
            // toast.
            this.errorLayout.setVisibility(View.VISIBLE);
            this.circleLayout.setVisibility(View.GONE);
            toastShow(model.getMessage());
        }
    }

    /**
     * Cancels any running timer before starting a new one. startCountdown does nothing while a
     * timer exists, so without this cancel the countdown would never reset.
     */
    private void restartCountdown(final int defaultTime, String txStatus) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        startCountdown(defaultTime, txStatus);
    }

    private void startCountdown(final int defaultTime, final String txStatus) {
        if (countDownTimer == null) {
            // The total time is defaultTime × 2000 ms with one tick every 2000 ms. With 90 that is
            // 180000 ms, and the label counts down from about 90 by one step every two seconds.
            countDownTimer = new CountDownTimer(defaultTime * 2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText("" + millisUntilFinished / 2000);
                }

                @Override
                public void onFinish() {
                    logger.e(">>>>>>>>>>>>>>>>>>>>>>>>>oldTxStatus:" + lastTxStatus + "  txStatus:" + txStatus);
                    // The timer restarts only while the status it was started for is still
                    // current. After a status change it cancels itself and clears the field.
                    if (lastTxStatus.equals(txStatus)) {
                        restartCountdown(defaultTime, txStatus);
                    } else {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Receives the messages posted by the view callbacks and runs the matching UI update.
     */
    private class ResultHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ResultHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity is gone or destroyed is dropped, so no
            // view is touched after teardown.
            if (activityRef.get() == null) return;//引用不存，直接返回
            if (isDestroyed()) return;//页面已经销毁，直接返回
            Activity activity = activityRef.get();

            // Code 200 closes the loading dialog and polls the order status again.
            if (msg.what == 200) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                presenter.pollOrderStatus(orderId);
            } else if (msg.what == 201) {
                updateOrderStatus((BaseModel<BalanceResultBean>) msg.obj);
            } else if (msg.what == 202) {
                showConfirmDialog(true);
            } else if (msg.what == 203) {
                // 错误状态
                String errorStatus = (String) msg.obj;
                logger.e("处理错误状态-" + errorStatus);
                FastBalanceResultActivity.this.errorLayout.setVisibility(View.VISIBLE);
                FastBalanceResultActivity.this.circleLayout.setVisibility(View.GONE);
                String infoText = Config.EMPTY;
                String tipText = Config.EMPTY;
                // Each known status picks its own error and tip text and decides whether the retry
                // button shows. An unknown status shows "~" with an empty tip and no retry.
                switch (errorStatus) {
                    case "02":
                        infoText = "您的本地网络连接steam超时(" + errorStatus + ")";
                        tipText = "1. 请检查您本地网络,清理steam其他登录授权，重启加速器后重试 \n";
                        tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    case "03":
                        infoText = "本地网络超时，机器人给您发送道具失败(" + errorStatus + ")";
                        tipText = "1. 服务端会15分钟左右重新发送道具\n 2.检查您本地网络,清理steam其他登录授权，重启加速器后重试";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "31":
                        infoText = "您的账号自动接收上架道具失败(" + errorStatus + ")";
                        tipText = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n  4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    case "04":
                    case "05":
                    case "06":
                        infoText = "机器人正在努力购买您的道具，如道具已确认上架切勿下架道具！切勿下架！不要下架！如果还未确认上架，请在steam上确认后，再重试此订单("
                                + errorStatus + ")";
                        tipText = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n 4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "07":
                        infoText = "您的账号为暂挂账号，暂时无法购买您的道具,稍后会退款";
                        tipText = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n  4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    default:
                        infoText = "~";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                }
                // Recording the text keeps the error panel up in later updateOrderStatus calls.
                errorMessage = infoText;
                errorInfoText.setText(infoText);
                errorTipText.setText(tipText);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 204) {
                String msgResult = (String) msg.obj;
                toastShow(msgResult);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 205) {
                String msgResult = (String) msg.obj;
                errorMessage = msgResult;
                FastBalanceResultActivity.this.errorLayout.setVisibility(View.VISIBLE);
                FastBalanceResultActivity.this.circleLayout.setVisibility(View.GONE);
                errorInfoText.setText(msgResult);
                errorTipText.setText("1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n  4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员");
                toastShow(msgResult);
            } else if (msg.what == 206) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showConfirmDialog(false);
                toastShow("您的市场上有未确认的道具！请先确认！");
            } else if (msg.what == 688) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            } else if (msg.what == 687) {
                showConfirmDialog(true);
            } else if (msg.what == 686) {
            } else if (msg.what == 689) {
                dismissDialogs();
            } else if (msg.what == 690) {
                // Code 690 calls loadingDialog directly without a null check, so loadingDialog
                // must exist before this code is posted. It then reopens the confirm dialog with a
                // reminder toast.
                loadingDialog.dismiss();
                showConfirmDialog(true);
                toastShow("您还未确认！！！！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes open dialogs, drops queued handler messages and stops the countdown, so no
        // callback updates views after the activity is destroyed.
        dismissDialogs();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
