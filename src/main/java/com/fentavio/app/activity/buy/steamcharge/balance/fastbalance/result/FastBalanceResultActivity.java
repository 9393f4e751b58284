/*
 * Shows the live progress of one fast Steam balance purchase order and switches to an error screen
 * when the order fails. onCreate binds the views, then creates the presenter and asks it for the
 * order result, a tip text and a notice that carries the support QQ number and group key. The
 * presenter's callbacks post numbered messages to ResultHandler, which was built on the main
 * thread and makes every screen change there. handleBalanceResult turns each txStatus code into a
 * progress percentage and captions and restarts a countdown; oldTxStatus makes each status apply
 * its changes only once. Status "20" stops the countdown and opens the order list after three
 * seconds.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.result;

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

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.circlebar.CircleBarView;
import com.fentavio.app.widget.circlebar.ColorInterpolator;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.fentavio.app.widget.loadingdialog.LoadingDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

public class FastBalanceResultActivity
        extends BaseActivity
        implements View.OnClickListener, BalanceResultView {


    /**
     * Set lazily in initData through newPresenter and used for every request this screen makes.
     */
    private BalanceResultPresenter presenter;
    /**
     * Read from the "orderId" extra; stays null when the intent has no extras, and is then passed
     * to the presenter as null.
     */
    private String orderId; // 订单号

    private LoadingDialog loadingDialog;
    private Dialog noticeDialog;
    /**
     * Filled together with groupKey by onNoticeLoaded, so it is null until the notice arrives.
     */
    private String serviceQq; // 客服qq
    private String groupKey; // qq群
    /**
     * Every presenter callback posts to it instead of touching views directly; onDestroy clears
     * its queue.
     */
    private ResultHandler handler;
    private LinearLayout errorLayout;
    private LinearLayout circleLayout;
    private RelativeLayout tipLayout;
    private TextView tipText;
    private CircleBarView circleBar;
    private TextView progressText;
    private TextView titleText;
    private TextView timeText;
    private TextView overText;
    private TextView errorInfoText;
    private TextView errorContentText;
    private TextView errorTipText;
    private Button tryAgainButton;

    private Button goQqButton;
    private Button goOrderButton;

    /**
     * At most one timer exists: startCountDown does nothing while this is non-null, so
     * restartTimer must cancel and null it first.
     */
    private CountDownTimer countDownTimer;
    /**
     * Written by onBalanceResult only; handleBalanceResult declares its own local of the same
     * name.
     */
    private String txStatus;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Becomes non-empty after a 203 or 205 message, and from then on handleBalanceResult keeps the
     * error layout in front of the progress circle.
     */
    private String errorMessage = Config.EMPTY;
    private String currentTxStatus = Config.EMPTY;
    /**
     * The status whose screen changes were last applied. It starts at "01", so the first different
     * status received triggers its update, and the countdown's onFinish compares against it.
     */
    private String oldTxStatus = "01";// 保存上个状态
    private CustomDialog uploadDialog;

    /**
     * Must run after initViews, because the callbacks from these requests write straight into the
     * view fields; the handler is created before any request so that callbacks always have
     * somewhere to post.
     */
    private void initData() {
        if (null == presenter) {
            presenter = newPresenter();
        }
        handler = new ResultHandler(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
        }

        // Built but not shown here; several handler branches dismiss it when it is showing.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setWidth(Util.dip2px(this, 130))
                .setHeight(Util.dip2px(this, 130))
                .setMessage("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTextSize(10)
                .setCancelable(true)
                .build();
        // Results come back through onBalanceResult, showTipInfo and onNoticeLoaded respectively.
        presenter.getBalanceResult(orderId);
        presenter.getTipInfo("CUST_BALANCE_RESULT");
        presenter.getNotice("MARKETQQ");
    }

    /**
     * Protected so that a subclass can supply a different presenter; initData and createPresenter
     * both obtain theirs here.
     */
    protected BalanceResultPresenter newPresenter() {
        return new BalanceResultPresenter(this, this);
    }


    /**
     * Each dialog is checked for null and for being shown, so this is harmless to call before any
     * dialog was built.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (uploadDialog != null && uploadDialog.isShowing()) uploadDialog.dismiss();
        if (noticeDialog != null && noticeDialog.isShowing()) noticeDialog.dismiss();
    }

    /**
     * Returns a fresh instance on each call, separate from the object initData stores in
     * presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> result) {
        // A failed response, a missing model or empty context text all hide the tip bar instead of
        // showing stale or blank text.
        if ((!result.isSuccess()) || null == result.getResult()) {
            tipLayout.setVisibility(View.GONE);
            return;
        }
        TipInfoNetModel model = result.getResult();
        String info = model.getContext();
        if (!TextUtils.isEmpty(info)) {
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(info);
            tipText.requestFocus();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // Code 205 shows the message on the error layout together with the standard tips, and also
        // toasts it.
        Message msg = new Message();
        msg.obj = message;
        msg.what = 205;
        handler.sendMessage(msg);
    }

    /**
     * The dialog is created once and reused; outside touches do not close it, so only the ok view
     * dismisses it, and its listener is set again after every show.
     */
    public void showUploadConfirm(boolean needConfirm) {
        if (null == uploadDialog) {
            uploadDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_upload_confirm);
        }
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.show();
        LinearLayout button = uploadDialog.findViewById(R.id.ok);
        button.setOnClickListener(v -> dismissUploadDialog(v));
    }

    @Override
    public void showWaitingNotice() {
        // The support QQ number from the notice is appended to this text inside showNoticeDialog.
        showNoticeDialog("订单PY正在加紧处理中，请您10分钟后查看steam余额是否到账，若未到账请及时联系官方客服QQ:");
    }

    /**
     * Chooses between three outcomes. A result whose type starts with "GRAN", or whose status is
     * "33", and which has no trade offer id posts error 205. The same kind of result with a trade
     * offer id posts nothing, so the screen stays as it is. Anything else, a null result included,
     * goes to handleBalanceResult through code 201.
     */
    @Override
    public void onBalanceResult(BaseModel<BalanceResultBean> result) {
        txStatus = result.getResult() != null ? result.getResult().getTxStatus() : null;
        if (result.getResult() != null && (result.getResult().getType().startsWith("GRAN") || "33".equals(txStatus))) {
            if (TextUtils.isEmpty(result.getResult().getTradeOfferId())) {
                Message msg = new Message();
                msg.what = 205;
                msg.obj = "自动余额购买失败,转人工后续会进行处理";
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 201;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void sendProcessError(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 203;
        handler.sendMessage(msg);
    }

    @Override
    public void onNoticeLoaded(BaseModel<NoticeType> result) {
        try {
            if (result.isSuccess() && null != result.getResult()) {
                String noticeStr = result.getResult().getContext();
                String[] contextArr = noticeStr.split("\\*");
                serviceQq = contextArr[0];

                groupKey = contextArr[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a QQ deep link with the key appended unchanged and starts it in a new task. It
     * returns false when startActivity throws, for example when no app handles the scheme; neither
     * caller reads the result.
     */
    private Boolean openQqGroup(String key) {
        try {
            StringBuilder url = new StringBuilder().append("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D").append(key);
            Intent intent = new Intent();
            intent.setData(Uri.parse(url.toString()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {

            return false;
        }
    }


    /**
     * Only views found here receive click listeners; manualPro gets none and is hidden, so its
     * branch in onClick is not reached from this layout.
     */
    protected void initViews() {
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        tipLayout = findViewById(R.id.tipLayout);
        tipText = findViewById(R.id.tip);
        findViewById(R.id.tipClose).setOnClickListener(this);

        errorLayout = findViewById(R.id.errorLayout);
        errorLayout.setVisibility(View.GONE);

        circleLayout = findViewById(R.id.circleLayout);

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


        circleBar.setTextView(progressText);
        circleBar.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
            @Override
            public String getProgressText(float interpolatedTime, float progressNum, float maxNum) {

                // Percentage shown in the circle: interpolatedTime 0.5, progressNum 20 and maxNum
                // 100 give 0.5*20/100*100 = 10, shown as "10%".
                return new DecimalFormat("0").format(interpolatedTime * progressNum / maxNum * 100.0F) + "%";
            }

            @Override
            public void changePaintColor(Paint paint, float interpolatedTime, float progressNum, float maxNum) {

                // The arc colour fades from yellow at the start of the animation toward the green
                // at its end.
                paint.setColor(new ColorInterpolator(Color.YELLOW, Color.parseColor("#2BD06B")).getColor(interpolatedTime));
            }
        });
        // 初始进度为2， 动画时间为1秒
        circleBar.setProgressNum(2, 1000);
    }

    // 处理界面消息
    private class ResultHandler extends Handler {
        /**
         * Cleared referents and destroyed activities are checked at the top of handleMessage, so
         * messages that arrive late are dropped.
         */
        WeakReference<Activity> mActivityReference;

        public ResultHandler(Activity activity) {
            super();
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivityReference.get() == null) {
                return;
            }
            if (isDestroyed()) {
                return;
            }
            Activity activity = mActivityReference.get();
            // 200 closes the loading dialog and asks for the order result again.
            if (msg.what == 200) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                presenter.getBalanceResult(orderId);
            } else if (msg.what == 201) {
                BaseModel<BalanceResultBean> result = (BaseModel<BalanceResultBean>) msg.obj;
                handleBalanceResult(result);
            }else if (msg.what == 202) {
                showUploadConfirm(true);
            } else if (msg.what == 203) {
                // The code is the string passed to sendProcessError. Only "02" and "31" show the
                // try-again button; unknown codes show "~" with an empty tip.
                String code = (String) msg.obj;
                logger.e("处理错误状态-" + code);
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                String errorContent = Config.EMPTY;
                String errorTip = Config.EMPTY;
                switch (code) {
                    case "02":
                        errorTip = "1. 请检查您本地网络,清理steam其他登录授权，重启加速器后重试 \n";
                        errorContent = "您的本地网络连接steam超时(" + code + ")";
                        tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    case "03":
                        errorTip = "1. 服务端会15分钟左右重新发送道具\n 2.检查您本地网络,清理steam其他登录授权，重启加速器后重试";
                        errorContent = "本地网络超时，机器人给您发送道具失败(" + code + ")";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "04":
                    case "05":
                    case "06":
                        errorContent = "机器人正在努力购买您的道具，如道具已确认上架切勿下架道具！切勿下架！不要下架！如果还未确认上架，请在steam上确认后，再重试此订单(" + code + ")";
                        errorTip = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n" + " 4.如您手机令牌未满7天，出现道具暂挂现象，订单会在12小时内自动退款\n" + " 5.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n" + " 6.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "31":
                        errorContent = "您的账号自动接收上架道具失败(" + code + ")";
                        errorTip = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n" + " 4.如您手机令牌未满7天，出现道具暂挂现象，订单会在12小时内自动退款\n" + " 5.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n" + " 6.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    case "07":
                        errorContent = "您的账号为暂挂账号，暂时无法购买您的道具,稍后会退款";
                        errorTip = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n" + " 4.如您手机令牌未满7天，出现道具暂挂现象，订单会在12小时内自动退款\n" + " 5.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n" + " 6.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    default:
                        errorContent = "~";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                }
                // Stored so that later status results keep showing the error layout.
                errorMessage = errorContent;
                errorInfoText.setText(errorContent);
                errorTipText.setText(errorTip);
                errorTipText.setVisibility(View.VISIBLE);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } else if (msg.what == 204) {
                String message = (String) msg.obj;
                toastShow(message);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 205) {
                // 显示错误信息
                String message = (String) msg.obj;
                // Uses the same fixed tip text as most of the 203 cases, and also toasts the
                // message.
                errorMessage = message;
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                errorInfoText.setText(message);
                errorTipText.setText("1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n" + " 4.如您手机令牌未满7天，出现道具暂挂现象，订单会在12小时内自动退款\n" + " 5.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n" + " 6.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员");
                errorTipText.setVisibility(View.VISIBLE);
                toastShow(message);
            } else if (msg.what == 206) {
                // Closes loading and asks the user to confirm the items listed on the market.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showUploadConfirm(false);
                toastShow("您的市场上有未确认的道具！请先确认！");
            } else if(msg.what == 687){
                showUploadConfirm(true);
            } else if(msg.what == 686){

            } else if(msg.what == 688){
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
            } else if(msg.what == 689){
                dismissDialogs();
            } else if(msg.what == 690){
                // No null check here; this relies on initData having built loadingDialog.
                loadingDialog.dismiss();
                showUploadConfirm(true);
                toastShow("您还未确认！！！！");
            }
        }
    }

    /**
     * A second tap that comes too quickly is ignored, and any exception from dismissing is caught
     * and printed.
     */
    private void dismissUploadDialog(View v) {
        try {
            if (Util.isFastDoubleClick()) {
                return;
            }
            uploadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The timer runs time*2000 ms and ticks every 2000 ms, so time 90 gives 180 000 ms with the
     * label counting down from about 90. When it finishes while oldTxStatus still equals the
     * status it was started for, it starts again with the same values, so it loops until the
     * status changes.
     */
    private void startCountDown(final int time, final String txStatus) {
        if (null == countDownTimer) {
            countDownTimer = new CountDownTimer(time * 2000, 2000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    timeText.setText(String.valueOf(millisUntilFinished / 2000));
                }

                @Override
                public void onFinish() {
                    // The txStatus compared here is the final parameter captured at creation, not
                    // the field.
                    logger.e(">>>>>>>>>>>>>>>>>>>>>>>>>oldTxStatus:" + oldTxStatus + "  txStatus:" + txStatus);
                    if (oldTxStatus.equals(txStatus)) {
                        restartTimer(time, txStatus);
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
     * Cancelling and nulling first is required, because startCountDown returns without doing
     * anything while a timer exists.
     */
    private void restartTimer(int time, String txStatus) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        startCountDown(time, txStatus);
    }

    /**
     * Walks the full list of installed packages looking for the QQ package name; an empty or null
     * list means false.
     */
    private Boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pingfo = pm.getInstalledPackages(0);
        if (pingfo != null) {
            for (int i = 0; i < pingfo.size(); i++) {
                if ("com.tencent.mobileqq".equals(pingfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back, try again and go to orders all finish this screen. Try again and go to orders both
     * open the order page rather than repeating this order.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.backButton) {
            finish();
        } else if (view.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRAD"));
        } else if (view.getId() == R.id.manualPro) {
            startActivity(new Intent(this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
            finish();
        } else if (view.getId() == R.id.tipClose) {
            tipLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tryAgain || view.getId() == R.id.goOrder) {
            startActivity(new Intent(this, BuyChargeOrderActivity.class));
            finish();
        } else if (view.getId() == R.id.goQQ) {
            if (isQqInstalled(this)) {
                if (!TextUtils.isEmpty(groupKey)) {
                    openQqGroup(groupKey);
                } else {
                    toastShow("网络异常");
                }
            } else {
                toastShow("请先安装QQ 或者 主动加入QQ群");
            }
        }
    }

    private void showNoticeDialog(String noticeMessage) {
        // The dialog cannot be cancelled by back or an outside touch, so the user must pick a
        // button and both buttons finish the activity. Without QQ installed, the positive button
        // copies serviceQq to the clipboard instead.
        noticeDialog = new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.selector_hint).setMessage(noticeMessage + serviceQq).setPositiveButton("一键加群", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (isQqInstalled(FastBalanceResultActivity.this)) {
                    if (!TextUtils.isEmpty(groupKey)) {
                        openQqGroup(groupKey);
                    } else {
                        toastShow("网络异常");
                    }
                } else {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, serviceQq));
                    toastShow("复制成功：" + serviceQq);
                    dialog.cancel();
                }
                FastBalanceResultActivity.this.finish();
            }
        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                FastBalanceResultActivity.this.finish();
            }
        }).show();
    }

    /**
     * initViews runs before initData so that the view fields exist before any presenter callback
     * can arrive.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_balance_result_fast);
        initViews();
        initData();
    }

    /**
     * Removing every callback and message also drops the delayed jump to the order list that
     * status "20" posts, and the countdown is cancelled so that its onFinish cannot restart it.
     */
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only warns; the event still goes to the superclass, so the usual back handling
        // continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toastShow("不建议您退出该界面！退出该界面操作将中断！");
        }
        return super.onKeyDown(keyCode, event);
    }

    // 根据订单状态更新进度条和提示
    private void handleBalanceResult(BaseModel<BalanceResultBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            // On success, the layout choice depends on whether an earlier error message was
            // stored.
            if (TextUtils.isEmpty(errorMessage)) {
                errorLayout.setVisibility(View.GONE);
                circleLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
            }

            // This local shadows the field of the same name.
            String txStatus = result.getResult().getTxStatus();
            currentTxStatus = txStatus;
            logger.e("当前订单状态：" + txStatus);
            // Each guarded case runs once per change of status. Polling "03" twice updates the
            // screen and restarts the 90-tick countdown only the first time, because oldTxStatus
            // then already equals "03".
            switch (txStatus) {
                case "02":
                    if (!oldTxStatus.equals(txStatus)) {
                        // The second argument is the animation time, as in initViews.
                        circleBar.setProgressNum(10, 1000);
                        titleText.setText("已支付 机器人启动");
                        restartTimer(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                case "03":
                    if (!oldTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(20, 0);
                        titleText.setText("正在给您发送道具");
                        overText.setText("已支付 机器人启动完成");
                        restartTimer(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                // oldTxStatus is left unchanged here, so the countdown started for the previous
                // status keeps looping.
                case "30":
                    errorLayout.setVisibility(View.VISIBLE);
                    circleLayout.setVisibility(View.GONE);
                    errorInfoText.setText("发送道具失败");
                    errorTipText.setVisibility(View.GONE);
                    toastShow("发送道具失败");
                    break;
                case "31":
                    if (!oldTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(50, 0);
                        titleText.setText("正在为您接收道具");
                        overText.setText("正在给您发送道具完成");
                        restartTimer(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                case "04":
                    String storeListNo = result.getResult().getStoreListNo();

                    // A missing listing number can arrive as the literal text "null", so it is
                    // treated like an empty one.
                    if (!TextUtils.isEmpty(storeListNo) && !"null".equals(storeListNo)) {
                        if (!oldTxStatus.equals(txStatus)) {
                            circleBar.setProgressNum(70, 0);
                            this.titleText.setText(getResources().getString(R.string.balance_buy_result_title_two));
                            overText.setText("道具上架完成");
                            restartTimer(90, txStatus);
                            oldTxStatus = txStatus;
                        }
                    } else {
                        if (!oldTxStatus.equals(txStatus)) {
                            circleBar.setProgressNum(60, 0);
                            this.titleText.setText("等待道具上架中");
                            restartTimer(90, txStatus);
                            // Without a listing number, the user is asked to confirm the item
                            // listing in the upload dialog.
                            showUploadConfirm(true);
                            oldTxStatus = txStatus;
                        }
                    }
                    break;
                //05 余额交易进行中
                case "05":
                    if (!oldTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(80, 0);
                        this.titleText.setText("余额交易中");
                        overText.setText("已确认上架道具完成");
                        restartTimer(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                //20 余额交易完成
                case "20":
                    // Worked out before oldTxStatus is overwritten below, so it is true only for
                    // the first "20" result received.
                    boolean firstFinalResult = !oldTxStatus.equals(txStatus);
                    if (!oldTxStatus.equals(txStatus)) {
                        circleBar.setProgressNum(100, 0);
                        this.titleText.setText("余额交易完成");
                        overText.setText("余额交易完成");
                        restartTimer(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    // The timer that restartTimer just started is cancelled at once, so a finished
                    // order has no countdown running.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    toastShow("下单完成,可以到《个人中心-买家-充值订单》刷新查看");
                    // Posted on the activity's handler, so onDestroy's removeCallbacksAndMessages
                    // clears it. Only the first "20" result posts the 3-second jump to the order
                    // list.
                    if (firstFinalResult) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(FastBalanceResultActivity.this, BuyChargeOrderActivity.class));
                                finish();
                            }
                        }, 3000);
                    }
                    break;
            }
        } else {
            // A failed response or a missing result shows the error layout and toasts the server's
            // message.
            errorLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            String msg = result.getMessage();
            toastShow(msg);
        }
    }


}
