/*
 * Shows the progress of one balance-purchase order and runs the market steps that complete it on
 * the user's Steam account. Presenter callbacks move the flow along: server info, then a trade
 * offer, then an inventory scan for the bought item, then selling it, then paging through the
 * account's listings to find that listing, then reporting the listing back to the order server.
 * Callbacks that change the screen post numbered Messages to ResultHandler, which updates the
 * error panel, the dialogs and the progress circle. Fields such as tradeId, classId, assetId,
 * itemPrice, marketHashName, listingStart and oldTxStatus are shared across these callbacks.
 * initViews must run before initData.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.entity.TradeItemInfo;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.circlebar.CircleBarView;
import com.fentavio.app.widget.circlebar.ColorInterpolator;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.fentavio.app.widget.loadingdialog.LoadingDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CustBalanceResultActivity extends BaseActivity implements View.OnClickListener, BalanceResultView {
    /**
     * Filled from intent extras in initData; a code of "20" makes initData query the order status
     * at once.
     */
    private String orderId, code;
    private CustBalanceResultPresenter presenter;
    private CustomDialog uploadDialog;
    private SteamAccount accountDetail;
    /**
     * txStatus is set by onBalanceResult and read by onServerInfo, which uses it to pick the next
     * market step.
     */
    private String username, serverIp, serverPort, proxyUser, proxyPassword, area, txStatus;
    /**
     * Only one timer exists at a time: restartCountdown cancels and nulls the old one before
     * startCountdown builds a new one.
     */
    private CountDownTimer countDownTimer;
    private String tradeId;
    private String tradeToken;
    private String classId;
    private String offerId;
    /**
     * Empty means no asset id has been sent for this order yet; onListingResult and onListingList
     * fill it and call submitAssetId only while it is still empty.
     */
    private String assetId = "";
    /**
     * Compared with parsed listing prices through compareTo, which ignores scale, so 12.3 and
     * 12.30 count as equal; it is multiplied by 100 before selling.
     */
    private BigDecimal itemPrice;
    private String marketHashName;
    private String resultUrl;
    private RelativeLayout tipLayout;
    private TextView tipText;
    private String saveDir = Environment.getExternalStorageDirectory() + "/AppFiles/";
    /**
     * Holds the asset matched by onInventoryLoaded; onListingResult later reads its asset id when
     * assetId is still empty.
     */
    private TradeItemInfo assetInfo = new TradeItemInfo();
    private Boolean paused = false;
    private Boolean cancelled = false;
    private Boolean loaded = false;
    private Boolean confirmed = false;
    /**
     * Set only by the five-minute delayed runnable, so that runnable posts its timeout message at
     * most once.
     */
    private Boolean timeoutSent = false;
    private Boolean finished = false;
    private String pendingMessage = "";
    private CustBalanceResultActivity.ResultHandler resultHandler;
    private LoadingDialog loadingDialog;
    private String[] defaultParts = {"", "", "", "", "", ""};
    private BigDecimal balance = BigDecimal.ZERO;
    /**
     * Asset id of the last entry on the previous inventory page, passed to loadInventory so the
     * next request continues after it; empty on the first request.
     */
    private String lastAssetId = "";
    /**
     * Copied from the userPrice argument of onTradeInfo; when it is non-empty, onListingList stops
     * after finding the listing and submits nothing.
     */
    private String tradeFlag = "";
    /**
     * Paging window for the listing requests: listingStart moves forward by pageSize while more
     * listings remain and returns to 0 once the item's listing is found.
     */
    private Integer listingStart = 0, pageSize = 100;
    /**
     * Set by onListingList just before submitAssetId, so that onBuyResult knows which
     * submitListing form to send afterwards; both are cleared before each decision.
     */
    private boolean useNormalPrice = false, useTempLockPrice = false;
    /**
     * Rebuilt on every onListingList call, so it only describes the listing found in the latest
     * page.
     */
    private Map<String, String> listingInfo = new HashMap<>();
    private LogUtil logger = LogUtil.getInstance();
    private boolean vpnEnabled;

    private LinearLayout errorLayout, circleLayout, balanceOkLayout;
    private CircleBarView circleView;
    private TextView textProgress, textTitle, textOver, textTime, errorInfo, errorContent, errorTip, activityContent;
    private Button tryAgainButton, goQQButton, goOrderButton;
    /**
     * Once an error text is stored here, handleBalanceResult keeps the error panel shown instead
     * of the progress circle.
     */
    private String lastErrorMessage = Config.EMPTY;
    private String lastTxStatus = Config.EMPTY;
    /**
     * Last status whose progress stage was applied. It starts as "01" so that the first real
     * status always differs. While "04" is waiting for its listing, it is stored with an "01"
     * suffix ("0401").
     */
    private String oldTxStatus = "01";
    private String marketQqNumber, marketQqLink, activityText, activityQqNumber, activityQqLink;
    /**
     * Kept so that dismissDialogs can close the dialog when the screen is torn down.
     */
    private Dialog alertDialog;

    /**
     * Walks every installed package and compares its name with the literal; a null package list
     * gives false.
     */
    private Boolean isQqInstalled(Context context) {
        List<PackageInfo> pinfo = context.getPackageManager()
                .getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if ("com.tencent.mobileqq".equals(pinfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same confirm button serves two cases. With isTimeOut false it scans the inventory again
     * from lastAssetId. With isTimeOut true it reloads the listings from the current listingStart.
     * Rapid repeat taps are ignored, and any exception is only printed.
     */
    private void onConfirmClick(final boolean isTimeOut, View view) {
        try {
            if (Util.isFastDoubleClick()) {
                return;
            }
            uploadDialog.dismiss();
            // The flag was captured when showUploadConfirm set the listener, so the newest call to
            // showUploadConfirm decides the branch.
            if (!isTimeOut) {
                presenter.loadInventory(tradeId, "1000", accountDetail, tradeToken, classId, lastAssetId);
            } else {
                presenter.loadMyListings(accountDetail, listingStart, pageSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every UI change requested by the presenter callbacks. It is built in initData during
     * onCreate, so it uses the main looper. The weak reference keeps queued messages from pinning
     * the activity.
     */
    private class ResultHandler extends Handler {
        WeakReference<Activity> wrActivity;

        public ResultHandler(Activity activity) {
            wrActivity = new WeakReference<>(activity);
        }

        /**
         * Drops the message when the activity is gone or destroyed, then acts on the code. 200
         * queries the status, 201 applies a status result, 202, 206, 687 and 690 show the upload
         * confirm, 203 shows a status-specific error, and 204 shows a toast. 205 shows a generic
         * error with tips, 688 closes the confirm and 689 closes all dialogs.
         */
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (wrActivity.get() == null) {
                return;
            }
            // isDestroyed is the outer activity's method, so this checks the same activity the
            // weak reference points to.
            if (isDestroyed()) {
                return;
            }
            final Activity activity = wrActivity.get();
            if (msg.what == 200) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                presenter.queryOrderStatus(orderId);
            } else if (msg.what == 201) {
                // The payload is the model that onBalanceResult received for non-grant orders.
                handleBalanceResult((BaseModel<BalanceResultBean>) msg.obj);
            } else if (msg.what == 202) {
                // Sent by onListingResult when the new listing needs mobile confirmation; timeout
                // mode makes the confirm reload the listings.
                showUploadConfirm(true);
            } else if (msg.what == 203) {
                // Sent by onGoErrorStatus with a status code. Only "02" and "31" leave the retry
                // button visible. "04", "05" and "06" share one message, and any unlisted code
                // gets a placeholder text.
                String txStatus = (String) msg.obj;
                logger.e("" + txStatus);
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                String errorMessage = Config.EMPTY;
                String errorHint = Config.EMPTY;
                switch (txStatus) {
                    case "02":
                        errorMessage = "您的本地网络连接steam超时(" + txStatus + ")";
                        errorHint = "";
                        tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    case "03":
                        errorMessage = "本地网络超时，机器人给您发送道具失败(" + txStatus + ")";
                        errorHint = "";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "31":
                        errorMessage = "您的账号自动接收上架道具失败(" + txStatus + ")";
                        errorHint = "";
                        tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    case "04":
                    case "05":
                    case "06":
                        errorMessage = "机器人正在努力购买您的道具，如道具已确认上架切勿下架道具！切勿下架！不要下架！如果还未确认上架，请在steam上确认后，再重试此订单(" + txStatus + ")";
                        errorHint = "";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "07":
                        errorMessage = "您的账号为暂挂账号，暂时无法购买您的道具,稍后会退款";
                        errorHint = "";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    default:
                        errorMessage = "~";
                        tryAgainButton.setVisibility(View.GONE);
                }
                // Stored so that a later handleBalanceResult keeps showing the error panel rather
                // than switching back to the circle.
                lastErrorMessage = errorMessage;
                errorInfo.setText(errorMessage);
                errorTip.setText(errorHint);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            } else if (msg.what == 204) {
                // Carries the server message of a failed upload (onUploadResult); it is only
                // toasted, and the panels are not touched.
                String txStatus = (String) msg.obj;
                toastShow(txStatus);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            } else if (msg.what == 205) {
                // Used by showError, the five-minute timeout, empty inventories, the grant-offer
                // failure and the pending-hold case. Unlike 203, it leaves the loading dialog as
                // it is.
                String txStatus = (String) msg.obj;
                lastErrorMessage = txStatus;
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                errorInfo.setText(txStatus);
                errorTip.setText("1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n 4.如您手机令牌未满7天，出现道具暂挂现象，订单会在12小时内自动退款\n 5.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 6.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员");
                toastShow(txStatus);
                return;
            } else if (msg.what == 206) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showUploadConfirm(false);
                toastShow("");
                return;
            } else if (msg.what == 688) {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
            } else if (msg.what == 687) {
                showUploadConfirm(true);
            } else if (msg.what == 686) {
                // nothing to do for this result
            } else if (msg.what == 689) {
                dismissDialogs();
            } else if (msg.what == 690) {
                loadingDialog.dismiss();
                showUploadConfirm(true);
                toastShow("");
            }
        }

    }


    /**
     * Nulling the field is required, because startCountdown only builds a timer when none exists.
     */
    private void restartCountdown(int time, String txStatus) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        startCountdown(time, txStatus);
    }

    /**
     * Runs time ticks of two seconds each; the default of 90 gives 180000 ms, or three minutes.
     * When it finishes, it starts again only if oldTxStatus still equals the status it was started
     * for, so a stage that never advances keeps counting.
     */
    private void startCountdown(int time, String status) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(time * 2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the remaining tick count; for example 178000 ms left shows 89.
                    textTime.setText((millisUntilFinished / 2000) + "");
                }

                @Override
                public void onFinish() {
                    logger.e(">>>>>>>>>>>>>>>>>>>>>>>>>oldTxStatus:" + oldTxStatus + "  txStatus:" + status);
                    // For "04" waiting for a listing, oldTxStatus is "0401" and never equals "04",
                    // so that timer runs once and is dropped.
                    if (oldTxStatus.equals(status)) {
                        restartCountdown(time, status);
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
     * Both buttons end with finish(). When the package is installed, the positive button opens
     * marketQqLink, or toasts if it is empty. When the package is not installed, it copies
     * marketQqNumber to the clipboard and toasts it.
     */
    private void showMarketQqDialog(String tip) {
        alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.selector_hint)
                .setMessage(tip + marketQqNumber)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Same package check as the goQQ button in onClick.
                        if (isQqInstalled(CustBalanceResultActivity.this)) {
                            if (!TextUtils.isEmpty(marketQqLink)) {
                                openUrl(marketQqLink);
                            } else {
                                toastShow("");
                            }
                        } else {
                            // Only reached when the package is missing, so the number is copied
                            // for the user to enter by hand.
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText(null, marketQqNumber);
                            cm.setPrimaryClip(mClipData);
                            toastShow("" + marketQqNumber);
                            dialog.cancel();
                        }
                        finish();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Builds an implicit intent that carries only the data URI. FLAG_ACTIVITY_NEW_TASK is added,
     * and the method returns false when startActivity throws, for example with no matching
     * activity. Callers ignore the result.
     */
    private Boolean openUrl(String url) {
        try {
            url = "" + url;
            Intent intentUrl = new Intent();
            intentUrl.setData(Uri.parse(url));
            intentUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentUrl);
            return true;
        } catch (Exception exceptione) {
            return false;
        }
    }

    /**
     * Reads the order extras, looks up the stored account, and starts the first requests. It needs
     * initViews to have run, because the missing-account branch writes to the error views.
     */
    private void initData() {
        // createPresenter may already have set the field; a new presenter is made only when it is
        // still null.
        if (presenter == null) presenter = newPresenter();
        resultHandler = new CustBalanceResultActivity.ResultHandler(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            code = getIntent().getExtras().getString("code");
            username = getIntent().getExtras().getString("username");
            area = getIntent().getExtras().getString("area");
            serverIp = getIntent().getExtras().getString("");
            serverPort = getIntent().getExtras().getString("port");
            logger.e("steamAccount=" + username);
            // The account is looked up by the upper-cased username.
            accountDetail = AesKeys.findAccount(username.toUpperCase());
            logger.e("detail=" + accountDetail);
            // Returning here skips the loading dialog, the timeout and every request.
            // loadingDialog then stays null, which is why the handler checks it before dismissing.
            if (accountDetail == null) {
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                errorInfo.setText("数据加载异常,从订单页面中重试");
                errorTip.setText("从个人中心,订单页面中点击重试");
                toastShow("数据加载异常,从订单页面中重试");
                return;
            }
        }
        // Built here but not shown here.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setWidth(Util.dip2px(this, 130))
                .setHeight(Util.dip2px(this, 130))
                .setMessage("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTextSize(10)
                .setShowMessage(true)
                .build();

        // after five minutes show the order error hint
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checking the flag first keeps the message from being sent more than once from
                // this runnable.
                if (timeoutSent == false) {
                    timeoutSent = true;
                    Message msg = new Message();
                    msg.what = 205;
                    msg.obj = "订单出现异常情况,可以跳转订单页面重新尝试";
                    resultHandler.sendMessage(msg);
                }
            }
        }, 5 * 60 * 1000);

        // Only code "20" starts a status query here; for other codes this method starts none.
        if ("20".equals(code)) {
            presenter.queryOrderStatus(orderId);
        }

        //消息盒子公告
        presenter.loadTipInfo("CUST_BALANCE_RESULT");

        //市场扫单联系QQ
        presenter.loadNotice("MARKETQQ");
        // handleNotice splits each notice on '*' into the fields used by the contact buttons and
        // the completion panel.
        presenter.loadNotice("BALANCE_MARKET_QQ_ACTIVITY");

        // Server info, and with it onServerInfo's next step, is requested here only when the VPN
        // check returns false; onRefresh requests it regardless.
        vpnEnabled = Util.checkVpn();
        logger.e("" + vpnEnabled);
        if (!vpnEnabled) {
            //获取充值中心服务器信息
            presenter.loadServerInfo();
        }
    }

    /**
     * Binds the views and click targets, then configures the progress circle. Its text reads
     * value*ratio/maxValue*100 with no decimals, so value 35, ratio 1 and max 70 show "50%".
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        tipLayout = findViewById(R.id.tipLayout);
        tipText = findViewById(R.id.tipText);
        findViewById(R.id.closeTip).setOnClickListener(this);
        errorLayout = findViewById(R.id.errorLayout);
        errorLayout.setVisibility(View.GONE);
        circleLayout = findViewById(R.id.circleLayout);
        circleView = findViewById(R.id.circle_view);
        textProgress = findViewById(R.id.text_progress);
        textTitle = findViewById(R.id.text_title);
        textTime = findViewById(R.id.text_time);
        textOver = findViewById(R.id.text_over);
        errorInfo = findViewById(R.id.errorInfo);
        errorContent = findViewById(R.id.errorContent);
        errorTip = findViewById(R.id.errorTip);
        tryAgainButton = findViewById(R.id.tryAgain);
        tryAgainButton.setOnClickListener(this);
        goQQButton = findViewById(R.id.goQQ);
        goQQButton.setOnClickListener(this);
        goOrderButton = findViewById(R.id.goOrder);
        goOrderButton.setOnClickListener(this);
        balanceOkLayout = findViewById(R.id.balanceOkLayout);
        findViewById(R.id.goActivityQQ).setOnClickListener(this);
        findViewById(R.id.goBalanceOrder).setOnClickListener(this);
        activityContent = findViewById(R.id.activityContent);
        // The circle writes its percentage text into textProgress.
        circleView.setTextView(textProgress);
        circleView.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
            @Override
            public void changePaintColor(Paint paint, float value, float ratio, float maxValue) {
                // The paint colour is interpolated from yellow toward the parsed colour by the
                // current animation value.
                ColorInterpolator colorInterpolator = new ColorInterpolator(Color.YELLOW, Color.parseColor(""));
                paint.setColor(colorInterpolator.evaluate(value));
            }

            @Override
            public String getProgressText(float value, float ratio, float maxValue) {
                DecimalFormat decimalFormat = new DecimalFormat("0");
                return decimalFormat.format(value * ratio / maxValue * 100) + "%";
            }
        });
        // Sets the starting progress before any status arrives; handleBalanceResult later sets
        // each stage.
        circleView.setProgressNum(2, 1000);
    }

    /**
     * Maps an order status to a progress stage. Each stage applies only when the status differs
     * from oldTxStatus, so repeated polls with the same status do not restart the animation or the
     * countdown. Progress runs 02→10, 03→20, 31→50, 04 waiting→60, 04 listed→70, 05→80 and 20→100.
     * Status "30" shows a failure on every call.
     */
    private void handleBalanceResult(BaseModel<BalanceResultBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // A stored error text keeps the error panel up even when a later poll succeeds.
            if (TextUtils.isEmpty(lastErrorMessage)) {
                errorLayout.setVisibility(View.GONE);
                circleLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
            }

            String txStatus = model.getResult().getTxStatus();
            // lastTxStatus is only recorded here; oldTxStatus is what drives the stage changes.
            lastTxStatus = txStatus;
            logger.e("当前订单状态：" + txStatus);
            switch (txStatus) {
                case "30":
                    errorLayout.setVisibility(View.VISIBLE);
                    circleLayout.setVisibility(View.GONE);
                    errorInfo.setText("发送道具失败");
                    errorTip.setVisibility(View.GONE);
                    toastShow("");
                    break;
                // Also keeps the inventory URL from the result, replacing the one from
                // onTradeInfo.
                case "31":
                    resultUrl = model.getResult().getInvUrl();
                    if (!oldTxStatus.equals(txStatus)) {
                        circleView.setProgressNum(50, 0);
                        textTitle.setText("正在为您接收道具");
                        textOver.setText("正在给您发送道具完成");
                        restartCountdown(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                case "03":
                    if (!oldTxStatus.equals(txStatus)) {
                        circleView.setProgressNum(20, 0);
                        textTitle.setText("正在给您发送道具");
                        textOver.setText("已支付 机器人启动完成");
                        restartCountdown(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                case "04":
                    // "04" has two phases. Without a store list number it shows 60 and stores
                    // "0401". Once the number appears, the "0401" match moves it to 70 and stores
                    // "04". If the number is present while oldTxStatus is not "0401", nothing
                    // changes.
                    if (!TextUtils.isEmpty(model.getResult().getStoreListNo())) {
                        if (oldTxStatus.equals(txStatus + "01")) {
                            circleView.setProgressNum(70, 0);
                            textTitle.setText(getResources().getString(R.string.balance_buy_result_title_two));
                            textOver.setText("道具上架完成");
                            restartCountdown(90, txStatus);
                            oldTxStatus = txStatus;
                        }
                    } else {
                        if (!oldTxStatus.equals(txStatus)) {
                            circleView.setProgressNum(60, 0);
                            textTitle.setText("等待道具上架中");
                            restartCountdown(90, txStatus);
                            // the "01" suffix marks a listing that is not yet stored
                            oldTxStatus = txStatus + "01";
                        }
                    }
                    break;
                case "02":
                    if (!oldTxStatus.equals(txStatus)) {
                        circleView.setProgressNum(10, 1000);
                        textTitle.setText("已支付 机器人启动");
                        restartCountdown(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                case "05":
                    if (!oldTxStatus.equals(txStatus)) {
                        circleView.setProgressNum(80, 0);
                        textTitle.setText("");
                        textOver.setText("已确认上架道具完成");
                        restartCountdown(90, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                // The completion panel appears only when the activity notice text was loaded and
                // area is not the empty string; it is checked only on the first "20".
                case "20":
                    if (!oldTxStatus.equals(txStatus)) {
                        circleView.setProgressNum(100, 0);
                        textTitle.setText("");
                        textOver.setText("");
                        restartCountdown(90, txStatus);
                        oldTxStatus = txStatus;
                        if (!TextUtils.isEmpty(activityText) && !"".equals(area)) {
                            errorLayout.setVisibility(View.GONE);
                            balanceOkLayout.setVisibility(View.VISIBLE);
                            activityContent.setText(activityText);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A failed or empty result shows the error panel and the model's message.
            errorLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            toastShow(model.getMessage());
        }
    }


    /**
     * Used by both initData and createPresenter; this activity is passed for both constructor
     * arguments.
     */
    protected CustBalanceResultPresenter newPresenter() {
        return new CustBalanceResultPresenter(this, this);
    }

    /**
     * Searches in two passes. First it finds the description whose market_hash_name, with spaces
     * turned into %20, equals marketHashName, and takes its classid and instanceid. Then it finds
     * the asset with that pair and sells one unit at itemPrice*100, so 12.34 becomes 1234.00. With
     * no match, it remembers the page's last asset id, waits one second and requests the next
     * page.
     */
    @Override
    public void onInventoryLoaded(JSONObject inventoryData) {
        JSONArray assets = inventoryData.getJSONArray("assets");
        logger.e(classId + "  " + tradeId + "  " + tradeToken + "  " + assets.size());
        if (assets.size() > 0) {
            logger.e(assets.toString());
            logger.e(Boolean.valueOf(assets.toString().contains(classId)));
            JSONArray items = inventoryData.getJSONArray("descriptions");
            String instanceid = "";
            logger.e("itemName=" + marketHashName);
            boolean isfind = false;
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                // marketHashName is compared in this %20 form, so the stored name must already use
                // %20 for spaces.
                String marketHashName1 = item.getString("market_hash_name").replace(" ", "%20");
                logger.e("marketHashName=" + marketHashName1);
                if (marketHashName.equals(marketHashName1)) {
                    classId = item.getString("classid");
                    instanceid = item.getString("instanceid");
                    break;
                }
            }

            // When no description matched, instanceid stays empty and classId keeps its earlier
            // value, so an asset match here depends on those values.
            for (int i = 0; i < assets.size(); i++) {
                if (classId.equals(assets.getJSONObject(i).getString("classid")) && instanceid.equals(assets.getJSONObject(i).getString("instanceid"))) {
                    isfind = true;
                    assetInfo.setAppId(assets.getJSONObject(i).getString("appid"));
                    assetInfo.setAssetId(assets.getJSONObject(i).getString("assetid"));
                    assetInfo.setInstanceId(assets.getJSONObject(i).getString("instanceid"));
                    assetInfo.setContextId(assets.getJSONObject(i).getString("contextid"));
                    logger.e("" + itemPrice);
                    BigDecimal multiply = itemPrice.multiply(new BigDecimal("100"));
                    logger.e("multiply=" + multiply.toPlainString());
                    presenter.sellItem(accountDetail.getSteamId(), assetInfo.getAppId(), assetInfo.getContextId(), assetInfo.getAssetId(), "1", multiply, accountDetail.getSessionId(), accountDetail.getCookie());
                    break;
                }
            }
            logger.e("isfind=" + isfind);
            if (!isfind) {
                logger.e("");
                // Only set when no match was found, so the next loadInventory continues past this
                // page.
                lastAssetId = assets.getJSONObject(assets.size() - 1).getString("assetid");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                presenter.loadInventory(tradeId, "1000", accountDetail, tradeToken, classId, lastAssetId);
            }
        } else {
            // An empty asset list ends the scan and shows the retry error through code 205.
            Message msg = new Message();
            msg.what = 205;
            msg.obj = "库存获取不到，可以点击重试";
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * Shows the notice text only when the request succeeded and the text is non-empty; otherwise
     * the tip bar is hidden.
     */
    @Override
    public void showTip(BaseModel<TipInfoNetModel> model) {
        if (model.isSuccess() && model.getResult() != null) {
            String context = model.getResult().getContext();
            if (!TextUtils.isEmpty(context)) {
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText(context);
                tipText.requestFocus();
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Notice text is split on '*'. MARKETQQ needs number*link, and BALANCE_MARKET_QQ_ACTIVITY
     * needs text*number*link. Too few parts raise an index exception, which is caught and also
     * hides the completion panel.
     */
    @Override
    public void handleNotice(final BaseModel<NoticeType> model, String type) {
        try {
            if (model.isSuccess() && model.getResult() != null) {
                if ("MARKETQQ".equals(type)) {
                    String data = model.getResult().getContext();
                    String[] arr = data.split("\\*");
                    marketQqNumber = arr[0];
                    marketQqLink = arr[1];
                } else if ("BALANCE_MARKET_QQ_ACTIVITY".equals(type)) {
                    String data = model.getResult().getContext();
                    String[] arr = data.split("\\*");
                    activityText = arr[0];
                    activityQqNumber = arr[1];
                    activityQqLink = arr[2];
                }
            } else {
                balanceOkLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            balanceOkLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Every presenter error goes through code 205, so the message is shown on the main thread
     * along with the tips.
     */
    @Override
    public void showError(String error) {
        logger.e("getError:" + error);
        Message msg = new Message();
        msg.obj = error;
        msg.what = 205;
        resultHandler.sendMessage(msg);
    }

    /**
     * Stores the proxy details, connects, and then resumes by the last status. "02" loads trade
     * offers, "31" accepts offerId, and "04" reloads listings. With no status yet it only
     * connects, and any other status does nothing further.
     */
    @Override
    public void onServerInfo(String serverIp, String serverPort, String proxyUser, String proxyPassword) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        presenter.connectServer(this.serverIp, this.serverPort);
        logger.e("getIpResult： txStatus=" + txStatus);
        if (TextUtils.isEmpty(txStatus)) {
            return;
        }
        switch (txStatus) {
            case "02":
                presenter.loadTradeOffers(accountDetail);
                break;
            case "31":
                logger.e(offerId);
                presenter.acceptTradeOffer(accountDetail, offerId);
                break;
            case "04":
                presenter.loadMyListings(accountDetail, listingStart, pageSize);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the item's details for the inventory and listing matches, then starts scanning
     * listings from listingStart.
     */
    @Override
    public void onTradeInfo(String tradeId, String tradeToken, String classId, String assetId, String userPrice, String marketHashName, BigDecimal itemPrice, String inventUrl) {
        this.tradeId = tradeId;
        this.tradeToken = tradeToken;
        this.classId = classId;
        this.assetId = assetId;
        // The userPrice argument is kept as tradeFlag, which decides whether onListingList submits
        // a found listing.
        this.tradeFlag = userPrice;
        this.marketHashName = marketHashName;
        this.itemPrice = itemPrice;
        this.resultUrl = inventUrl;
        presenter.loadMyListings(accountDetail, listingStart, pageSize);
    }

    /**
     * Stores the offer's item details for the later inventory match, then accepts the offer at
     * once.
     */
    @Override
    public void onOfferInfo(String offerId, String tradeId, String tradeToken, String classId, BigDecimal itemPrice, String marketHashName) {
        this.tradeId = tradeId;
        this.tradeToken = tradeToken;
        this.classId = classId;
        this.itemPrice = itemPrice;
        this.marketHashName = marketHashName;
        this.offerId = offerId;
        presenter.acceptTradeOffer(accountDetail, this.offerId);
    }

    /**
     * A non-empty result is treated as the trade URL and sent with the account's Steam id and
     * name.
     */
    @Override
    public void onSubmitResult(Map<String, Object> map) {
        if (map.containsKey("result") && !TextUtils.isEmpty(map.get("result").toString())) {
            resultUrl = (String) map.get("result");
            presenter.sendTradeUrl(orderId, resultUrl, accountDetail.getSteamId(), accountDetail.getAccountName());
        }
    }

    /**
     * The dialog is created once and reused. Its button listener is replaced on every show, so
     * only the latest isTimeOut applies, and touching outside does not close it.
     */
    public void showUploadConfirm(final boolean isTimeOut) {
        if (uploadDialog == null) {
            uploadDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_upload_confirm);
        }
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.show();
        LinearLayout ok = uploadDialog.findViewById(R.id.ok);
        ok.setOnClickListener(view -> onConfirmClick(isTimeOut, view));
    }

    /**
     * Requests server info again, which re-runs onServerInfo's status dispatch.
     */
    @Override
    public void onRefresh() {
        presenter.loadServerInfo();
    }


    /**
     * Saves the status for onServerInfo. Grant orders, meaning a type starting with "GRAN" or
     * status "33", accept the grant offer when an offer id exists and otherwise show the
     * manual-handling error. Every other order goes to handleBalanceResult through code 201.
     */
    @Override
    public void onBalanceResult(BaseModel<BalanceResultBean> fixResultModel) {
        txStatus = fixResultModel.getResult().getTxStatus();
        String type = fixResultModel.getResult().getType();
        if (type.startsWith("GRAN") || "33".equals(txStatus)) {
            if (!TextUtils.isEmpty(fixResultModel.getResult().getTradeOfferId())) {
                presenter.acceptGrantOffer(accountDetail, fixResultModel.getResult().getTradeOfferId());
            } else if (TextUtils.isEmpty(fixResultModel.getResult().getTradeOfferId())) {
                Message msg = new Message();
                msg.what = 205;
                msg.obj = "自动余额购买失败,转人工后续会进行处理";
                resultHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 201;
            msg.obj = fixResultModel;
            resultHandler.sendMessage(msg);
        }
    }


    /**
     * Passes the server's error status to the handler as code 203, which picks the message and the
     * retry button.
     */
    @Override
    public void onGoErrorStatus(String code) {
        logger.e("goErrorStatus:" + code);
        Message msg = new Message();
        msg.obj = code;
        msg.what = 203;
        resultHandler.sendMessage(msg);
    }


    /**
     * A result other than the string "null", with a message lacking the trade-offer error text,
     * leads to another inventory scan from lastAssetId. Anything else reloads the listings.
     */
    @Override
    public void onSellResult(Map<String, Object> map) {
        if (!map.get("result").equals("null") && !map.get("msg").toString().contains("接受交易报价时发生了一个错误。请稍后再试")) {
            presenter.loadInventory(tradeId, "1000", accountDetail, tradeToken, classId, lastAssetId);
        } else {
            presenter.loadMyListings(accountDetail, listingStart, pageSize);
        }
    }

    /**
     * A sent request is followed by reloading the account's trade offers.
     */
    @Override
    public void onSendRequest() {
        presenter.loadTradeOffers(accountDetail);
    }

    /**
     * Only failures act, through showError; success leaves the screen unchanged.
     */
    @Override
    public void onTradeUrlResult(BaseModel<Object> model) {
        if (!model.isSuccess()) {
            showError("发送交易URL失败");
        }
    }

    /**
     * If the market reports an existing unconfirmed listing, it asks the user to confirm it (code
     * 206). Otherwise it reports the asset id once and then either asks for mobile confirmation
     * (code 202) or reloads the listings.
     */
    @Override
    public void onListingResult(Map<String, Object> map) {
        String result = map.get("result").toString();
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (result.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")) {
            Message msg = new Message();
            msg.what = 206;
            msg.obj = "您的市场上有未确认的道具！请先确认！";
            resultHandler.sendMessage(msg);
        } else {
            if (TextUtils.isEmpty(assetId)) {
                assetId = assetInfo.getAssetId();
                presenter.submitAssetId(orderId, assetId);
            }

            // The contains check runs first, so getInteger is not reached when the key is absent
            // and its null result is never unboxed.
            if (result.contains("requires_confirmation") && jsonObject.getInteger("requires_confirmation") == 1 && result.contains("needs_mobile_confirmation")) {
                Message msg = new Message();
                msg.what = 202;
                msg.obj = "请您确认上架道具！";
                resultHandler.sendMessage(msg);
            } else {
                presenter.loadMyListings(accountDetail, listingStart, pageSize);
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens the contact dialog with an empty prefix, so the message shows only the stored number.
     */
    @Override
    public void showDefaultDialog() {
        showMarketQqDialog("");
    }

    /**
     * Failure shows the error panel. On success it sends the listing stored by onListingList, with
     * "tempLock" appended to the Steam price for held listings. With neither flag set, nothing is
     * sent.
     */
    @Override
    public void onBuyResult(BaseModel<Object> model) {
        if (!model.isSuccess()) {
            errorLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            errorInfo.setText("购买道具失败");
            errorTip.setVisibility(View.GONE);
        } else {

            if (useNormalPrice) {
                presenter.submitListing(orderId, listingInfo.get(""), listingInfo.get("userPrice"), listingInfo.get("steamPrice"));
            } else if (useTempLockPrice) {
                presenter.submitListing(orderId, listingInfo.get(""), listingInfo.get("userPrice"), listingInfo.get("steamPrice") + "tempLock");
            } else {
                return;
            }

        }
    }

    /**
     * Finds this order's listing in one page of the account's market listings and reports it. A
     * missing total_count repeats the same request, and an empty page returns to the inventory
     * scan. If the listing is not on this page, the next page is requested while listings remain.
     */
    @Override
    public void onListingList(Map<String, Object> map) {
        logger.e("--开始上架列表返回状态");
        JSONObject resultObject = JSONObject.parseObject(map.get("result").toString());
        if (!resultObject.containsKey("total_count")) {
            presenter.loadMyListings(accountDetail, listingStart, pageSize);
            return;
        }
        Integer total_count = resultObject.getInteger("total_count");
        if (total_count == 0 && !resultObject.containsKey("assets")) {
            presenter.loadInventory(tradeId, "1000", accountDetail, tradeToken, classId, lastAssetId);
            return;
        }
        if ("[]".equals(resultObject.getString("assets"))) {
            presenter.loadInventory(tradeId, "1000", accountDetail, tradeToken, classId, lastAssetId);
            return;
        }
        // The listing rows are read from the HTML fragment, not from the JSON fields.
        String html = resultObject.get("results_html").toString();
        logger.e("myListingStart:" + listingStart);
        logger.e("itemName:" + marketHashName);
        logger.e("price:" + itemPrice);
        logger.e("assetid:" + assetId);
        Document doc = Jsoup.parse(html);
        // Each cancel button marks one listing. Item links, dates and images are paired with it by
        // position i.
        Elements listingCancel = doc.select("div[class=market_listing_cancel_button]");
        logger.es("" + listingCancel);
        listingInfo = new HashMap<>();
        for (int i = 0; i < listingCancel.size(); i++) {
            String cancelHref = listingCancel.get(i).select("").attr("href");
            // Takes the text between the first "(" and the last ")" of the cancel link and splits
            // it on commas. One argument and five or more arguments are parsed as two different
            // row layouts.
            String href = cancelHref.substring(cancelHref.indexOf("(") + 1, cancelHref.lastIndexOf(")"));
            List<String> arrayList = Arrays.asList(href.split(","));

            Elements marketListingItemLink = doc.select("a[class=market_listing_item_name_link]");
            Elements marketListingListedDate = doc.select("div[class=market_listing_listed_date_combined]");
            String elementsUrl = marketListingItemLink.get(i).attr("href");
            String elementsListedDate = marketListingListedDate.get(i).text();
            logger.e(elementsListedDate);
            String newItemName = elementsUrl.substring(elementsUrl.lastIndexOf("/") + 1);
            if (arrayList.size() == 1) {
                String buyerListingId = arrayList.get(0).trim().replace("'", "");
                Elements listingLinkElements = doc.select("img");
                String id = listingLinkElements.get(i).attr("");
                // The row id is the part after the first "_" of the image attribute, and it
                // selects the row's div.
                id = id.split("_")[1];
                Elements div = doc.select("div[id=mylisting_" + id + "]");
                Elements marketListingPrice = div.select("span[class=market_listing_price]");
                String operation = div.select("span[class=item_market_action_button_contents]").text().trim();
                String price = marketListingPrice.text();
                String[] everyPrice = price.split("\\(");

                // The price text looks like "A (B)". B, without its final character, is the user
                // price. Its digits are divided by 100 and rounded down, so "¥ 12.34)" becomes
                // "1234" and then 12.34.
                String userPrice = everyPrice[1].substring(0, everyPrice[1].length() - 1).trim();
                Pattern pattern = Pattern.compile("[^0-9]+");
                String needPrice = pattern.matcher(userPrice).replaceAll("").trim();
                BigDecimal sellPrice = new BigDecimal(needPrice).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_DOWN);
                logger.e(newItemName);
                logger.e(sellPrice);
                // A row matches on the listing id, or on name plus an exactly equal price; the
                // first match ends the loop.
                if (buyerListingId.equals(assetId) || (newItemName.equals(marketHashName) && itemPrice.compareTo(sellPrice) == 0)) {
                    logger.e(newItemName);
                    logger.e(sellPrice);
                    elementsListedDate = elementsListedDate.split("")[1];
                    elementsListedDate = elementsListedDate.replace("", "-").replace("", "");
                    elementsListedDate = elementsListedDate.replaceAll(" ", "");
                    logger.e(elementsListedDate);
                    // The listed date is reformatted and converted by TimerUtil, then stored as
                    // "time".
                    long endDate = TimerUtil.getEndDate(elementsListedDate);

                    listingInfo.put("", buyerListingId);
                    listingInfo.put("userPrice", userPrice);
                    listingInfo.put("steamPrice", price.split("\\(")[0].trim());
                    listingInfo.put("", id);
                    listingInfo.put("contents", operation);
                    listingInfo.put("time", String.valueOf(endDate));
                    break;
                }
            } else {
                // In the multi-argument layout, argument 1 selects the row div and argument 4 is
                // the id compared with assetId.
                String buyerListingId = arrayList.get(1).trim().replace("'", "");
                String listingId = arrayList.get(4).trim().replace("'", "");

                Elements div = doc.select("div[id=mylisting_" + buyerListingId + "]");
                String marketListingPrice = div.select("span[class=market_listing_price]").text();
                String operation = div.select("span[class=item_market_action_button_contents]").text().trim();
                String[] everyPrice = marketListingPrice.split("\\(");
                String userPrice = everyPrice[1].substring(0, everyPrice[1].length() - 1).trim();
                Pattern pattern = Pattern.compile("[^0-9]+");
                String needPrice = pattern.matcher(userPrice).replaceAll("").trim();
                BigDecimal sellPrice = new BigDecimal(needPrice).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_DOWN);
                logger.e("4::" + newItemName);
                logger.e("4::" + sellPrice);
                logger.e("4::" + operation);
                if (listingId.equals(assetId) || (newItemName.equals(marketHashName) && itemPrice.compareTo(sellPrice) == 0)) {
                    elementsListedDate = elementsListedDate.split("")[1];
                    elementsListedDate = elementsListedDate.replace("", "-").replace("", "");
                    elementsListedDate = elementsListedDate.replaceAll(" ", "");
                    logger.e(elementsListedDate);
                    long endDate = TimerUtil.getEndDate(elementsListedDate);
                    listingInfo.put("", listingId);
                    listingInfo.put("userPrice", userPrice);
                    listingInfo.put("steamPrice", marketListingPrice.split("\\(")[0].trim());
                    listingInfo.put("", buyerListingId);
                    listingInfo.put("contents", operation);
                    listingInfo.put("time", String.valueOf(endDate));
                    break;
                }
            }
        }
        logger.e(listingInfo);

        // A found listing resets paging, so any later scan starts from the first page.
        if (listingInfo.containsKey("")) {
            listingStart = 0;

            // A row with no action text reopens the confirm in timeout mode instead of submitting.
            if ("".equals(listingInfo.get("contents"))) {
                logger.e("");
                resultHandler.sendEmptyMessage(690);
                return;
            }

            useTempLockPrice = false;
            useNormalPrice = false;

            // A non-empty tradeFlag returns here without any submit.
            if (TextUtils.isEmpty(tradeFlag)) {
                // Held listings, detected by the page text, show the hold error and submit the
                // price with "tempLock". When no asset id was reported yet, that submit is
                // deferred to onBuyResult.
                if (html.contains("我暂挂中的上架物品")) {
                    Message msg = new Message();
                    msg.what = 205;
                    msg.obj = "您的账号为暂挂账号，暂时无法购买您的道具,稍后会退款";
                    resultHandler.sendMessage(msg);
                    if (TextUtils.isEmpty(assetId)) {
                        assetId = listingInfo.get("");
                        useTempLockPrice = true;
                        presenter.submitAssetId(orderId, assetId);
                    } else {
                        // The asset id was already reported, so the held listing is submitted
                        // right away.
                        presenter.submitListing(orderId, listingInfo.get(""), listingInfo.get("userPrice"), listingInfo.get("steamPrice") + "tempLock");
                    }
                    return;
                } else {
                    if (TextUtils.isEmpty(assetId)) {
                        assetId = listingInfo.get("");
                        useNormalPrice = true;
                        presenter.submitAssetId(orderId, assetId);
                    } else {
                        presenter.submitListing(orderId, listingInfo.get(""), listingInfo.get("userPrice"), listingInfo.get("steamPrice"));
                    }
                    logger.e("获取到了，开始通知服务器购买");
                }
            } else {
                // Returning here also skips the paging step below.
                return;
            }
        }

        if (!listingInfo.containsKey("")) {
            // Pages while more listings remain. With 250 listings, start moves 0→100→200; then 250
            // > 300 is false, so it goes back to the inventory scan.
            if (total_count > listingStart + pageSize) {
                listingStart += pageSize;
                presenter.loadMyListings(accountDetail, listingStart, pageSize);
            } else {
                presenter.loadInventory(tradeId, "1000", accountDetail, tradeToken, classId, lastAssetId);
            }
        }

    }

    /**
     * Success closes the confirm (688), and result code 203 does nothing (686). Any other failure
     * toasts the server message (204).
     */
    @Override
    public void onUploadResult(BaseModel<Object> baseModel) {
        if (baseModel.isSuccess()) {
            resultHandler.sendEmptyMessage(688);
        } else {
            if (baseModel.getCode() == 203) {
                resultHandler.sendEmptyMessage(686);
            } else {
                Message msg = new Message();
                msg.obj = baseModel.getMessage();
                msg.what = 204;
                resultHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Back finishes; info opens the notice screen for a fixed type. Retry and both order buttons
     * open the order list and finish. The contact buttons open their links only when the package
     * is installed and the link is non-empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADAUTO"));
        } else if (v.getId() == R.id.manualPro) {
            startActivity(new Intent(this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
            finish();
        } else if (v.getId() == R.id.closeTip) {
            tipLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tryAgain || v.getId() == R.id.goOrder || v.getId() == R.id.goBalanceOrder) {
            // Retry does not retry here; like the order buttons, it opens the order list and
            // closes this screen.
            startActivity(new Intent(this, BuyChargeOrderActivity.class));
            finish();
        } else if (v.getId() == R.id.goQQ) {
            if (!isQqInstalled(this)) {
                toastShow("");
            } else {
                if (!TextUtils.isEmpty(marketQqLink)) {
                    openUrl(marketQqLink);
                } else {
                    toastShow("");
                }
            }
        } else if (v.getId() == R.id.goActivityQQ) {
            if (!isQqInstalled(this)) {
                toastShow("");
            } else {
                if (!TextUtils.isEmpty(activityQqLink)) {
                    openUrl(activityQqLink);
                } else {
                    toastShow("");
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_cust_balance_result_ars);
        initViews();
        // initData runs after initViews because its failure branch uses the error views.
        initData();
    }

    /**
     * Also clears the five-minute runnable and any queued messages, so no handler work runs after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        if (resultHandler != null) {
            // removeCallbacksAndMessages(null) removes every pending message and runnable on this
            // handler.
            resultHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Each dialog is checked for null and for being shown, so this is valid before any dialog was
     * created.
     */
    private void dismissDialogs(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    // warn the user before leaving this screen with the back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The toast does not consume the key; super still handles it, so back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toastShow("不建议您退出该界面！退出该界面操作将中断！");
        }
        return super.onKeyDown(keyCode, event);
    }


}
