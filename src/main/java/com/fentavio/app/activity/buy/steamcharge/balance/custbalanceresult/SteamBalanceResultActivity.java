package com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.adapter.PyorderAdapter;
import com.fentavio.app.activity.buy.steamcharge.balance.balanceresult.BalanceErrorActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.PyorderResultModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.entity.TradeItemInfo;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.fentavio.app.widget.loadingdialog.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SteamBalanceResultActivity extends BaseActivity implements View.OnClickListener, BalanceResultCallback {
    private SteamAccount steamAccount;
    private String orderId;
    private String username;
    private String orderCode;
    private LogUtil logger;
    private String contextId;
    private String classId;
    private BigDecimal price = BigDecimal.ZERO;
    private String appId;
    private RecyclerView recyclerView;
    private String area, ip, port, authUser, authPass, txStatus, tradeOfferId;
    private List<PyorderResultModel> stepModels;
    private PyorderAdapter adapter;
    private int retryCount = 1;
    private CustomDialog uploadConfirmDialog, pendingDialog;
    private LinearLayout errorLayout;
    private String storageDir = Environment.getExternalStorageDirectory() + "/FentaVio/";
    private TradeItemInfo assetInfo = new TradeItemInfo();
    private Boolean assetFound = false;
    private LoadingDialog loadingDialog;
    private String assetId = "";
    private Boolean cancelFlag = false, listingTimeout = false, sendTimeout = false, tradeTimeout = false;
    private BalancePresenter presenter;
    private String stepCode = "00";
    private Boolean pendingCheck = false;
    private String cryptoKey = "YOUR_KEY_HEX";
    private final static int DO_FAILD = 1;
    private final static int DO_UPLOAD = 2;
    private final static int DO_OVER = 3;
    private final static int DO_CHECK = 4;
    private final static int DO_ALERT = 5;
    private final static int DO_PENDING = 7;
    private final static int DO_SHOW_LOADING = 688;
    private String[] stepNames = {"发送道具", "接收道具", "用户确认上架", "系统确认上架", "交易处理中", "交易完成"};
    private int stepIndex = 0;
    private Dialog confirmDialog;
    private String noticeGroup = "";
    private String storeListNo = "";
    private BigDecimal amount = BigDecimal.ZERO;
    private int pageIndex = 1;
    private String lastAssetId = "";
    private Integer listingStart = 0;
    private Integer pageSize = 100;
    private String itemName = "";
    private String extraInfo = "";
    private boolean needBuy = false;
    private boolean needTempLock = false;
    private Map<String, String> listingInfo = new HashMap<>();
    /**
     * Created while the activity is built, so it runs on the main thread. All timers and retries
     * are posted here.
     */
    private final Handler handler = new ResultHandler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case DO_SHOW_LOADING:
                    showLoading();
                    break;
                // Here the dialog's confirm button reloads the listings. After DO_PENDING, it
                // reloads the inventory instead.
                case DO_UPLOAD:
                    stepIndex = 1;
                    loadingDialog.dismiss();
                    showUploadConfirm(true);
                    toastShow("请先确认您在市场的道具！");
                    break;
                case DO_PENDING:
                    stepIndex = 1;
                    loadingDialog.dismiss();
                    showUploadConfirm(false);
                    toastShow("请先确认您在市场的道具！");
                    break;
                // message.obj must be non-null for every DO_FAILD. The order is handed to the
                // error screen, and this page closes.
                case DO_FAILD:
                    hideLoading();
                    loadingDialog.dismiss();
                    showErrorState();
                    toastShow(message.obj.toString());
                    startActivity(new Intent(SteamBalanceResultActivity.this, BalanceErrorActivity.class).putExtra("orderId", orderId).putExtra("typeNotice", "MARKETQQ").putExtra("txStatus", txStatus).putExtra("type", "2").putExtra("error", message.obj.toString()));
                    finish();
                    break;
                case DO_ALERT:
                    String error = message.obj.toString();
                    // Not cancelable, so the user must pick a button. Either button closes the
                    // page.
                    confirmDialog = new AlertDialog.Builder(SteamBalanceResultActivity.this).setCancelable(false).setTitle(R.string.selector_hint).setMessage("订单PY正在加紧处理中，请您10分钟后查看steam余额是否到账，若未到账请及时联系官方客服QQ:" + error).setPositiveButton("一键加群", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // With the QQ app installed, it opens the group by key. Without it,
                            // the number is copied to the clipboard instead.
                            if (isQqInstalled(SteamBalanceResultActivity.this)) {
                                if (!TextUtils.isEmpty(noticeGroup)) {
                                    openQqGroup(noticeGroup);
                                } else {
                                    toastShow("网络异常");
                                }
                            } else {
                                // 得到剪贴板管理器
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText(null, error));
                                toastShow("复制成功：" + error);
                                dialog.cancel();
                            }
                            finish();
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    }).show();
                    break;
                // Both end the order: the overall timer is lifted, and the notice that fills the
                // contact alert is loaded.
                case DO_OVER:
                case DO_CHECK:
                    tradeTimeout = true;
                    presenter.loadNotice("MARKETQQ");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both presenter creation paths use this, so the base class and initData get the same kind of
     * presenter.
     */
    protected BalancePresenter newPresenter() {
        return new BalancePresenter(this, this);
    }

    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            orderCode = getIntent().getExtras().getString("code");
            username = getIntent().getExtras().getString("username");
            logger.e(username);
            area = getIntent().getExtras().getString("area");
            ip = getIntent().getExtras().getString("ip");
            port = getIntent().getExtras().getString("port");
            logger.e(ip + ":" + port);

            // The account is looked up by the upper-cased user name, so the "username" extra must
            // be present. On a miss, this returns before the loading dialog is built and before
            // the overall timer starts.
            steamAccount = AesKeys.getAccount(username.toUpperCase());
            logger.i(steamAccount);
            if (steamAccount == null) {
                Message message = new Message();
                message.what = DO_FAILD;
                message.obj = "出现异常情况";
                handler.sendMessage(message);
                return;
            }
        }
        stepCode = "00";
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setWidth(Util.dip2px(this, 130)).setHeight(Util.dip2px(this, 130)).setMessage("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.").setTextSize(10).setCancelable(true).build();
        stepIndex = 0;
        assetId = "";
        storeListNo = "";
        price = BigDecimal.ZERO;
        // Only order code "20" starts querying the order; any other code leaves the step list idle
        // apart from the timer.
        if ("20".equals(orderCode)) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadingDialog.show();
            retryCount = 1;
            presenter.queryOrderResult(orderId);
        }

        // 超时未完成则按异常处理
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Five minutes after start, the order fails unless a later status or the final
                // notice has set tradeTimeout. Each timer checks and sets its own flag, so it
                // fails the order at most once.
                if (!tradeTimeout) {
                    tradeTimeout = true;
                    Message message = new Message();
                    message.what = DO_FAILD;
                    message.obj = "出现异常情况";
                    handler.sendMessage(message);
                }
            }
        }, 300000);
    }

    private void initViews() {
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        findViewById(R.id.manualPro).setOnClickListener(this);


        stepModels = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PyorderAdapter(BaseApplication.getInstance());
        adapter.setData(stepModels);
        recyclerView.setAdapter(adapter);

        // Initial list: all six steps at step 1 until a status arrives.
        for (String name : stepNames) {
            PyorderResultModel model = new PyorderResultModel();
            model.setName(name);
            model.setStep(1);
            model.setIcon(1);
            stepModels.add(model);
        }

        adapter.setData(stepModels);
        adapter.notifyDataSetChanged();
        tradeTimeout = false;
        sendTimeout = false;
    }

    private void showErrorState() {
        // No branch tests for "-1", so after an error no callback starts another step.
        stepCode = "-1";
        dismissDialogs();
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (uploadConfirmDialog != null && uploadConfirmDialog.isShowing()) {
            uploadConfirmDialog.dismiss();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    @Override
    public void onBalanceResult(BaseModel<BalanceResultBean> model) {
        if (model.isSuccess()) {
            if (model.getResult() == null) {
                return;
            }
            // Types starting with "GRAN" skip the status switch. With an offer id, it is accepted
            // only once, while stepCode is "01". Without one, the order fails. With an offer id in
            // any other state, nothing happens.
            if (model.getResult().getType().startsWith("GRAN")) {
                if (!TextUtils.isEmpty(model.getResult().getTradeOfferId()) && "01".equals(stepCode)) {
                    retryCount = 0;
                    stepCode = "004";
                    presenter.acceptGrantOffer(steamAccount, model.getResult().getTradeOfferId());
                } else if (TextUtils.isEmpty(model.getResult().getTradeOfferId())) {
                    loadingDialog.dismiss();
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Message message = new Message();
                    message.what = DO_FAILD;
                    message.obj = "购买失败";
                    handler.sendMessage(message);
                }
                return;
            }
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            txStatus = model.getResult().getTxStatus();
            stepModels.clear();
            // Each status marks how many of the six steps get step 0: "02" and "03" one, "31" two,
            // "04" three, "05" four, "06" five, and "20" all six.
            switch (txStatus) {
                case "02":
                    area = model.getResult().getArea();
                    // A price of zero or less means unset, so a price already known is kept.
                    if (price.compareTo(BigDecimal.ZERO) <= 0) {
                        price = model.getResult().getRealTarget();
                    }
                    // stepCode still being "00" makes sure the login starts only once, even when
                    // this status arrives again.
                    if (model.getResult().getSteamAccount() == null && "00".equals(stepCode)) {
                        retryCount = 0;
                        presenter.loginSteam(steamAccount, ip, port);
                        stepCode = "001";
                    } else if (model.getResult().getSteamAccount() != null) {
                        stepModels.clear();
                        for (int i = 0; i < stepNames.length; i++) {
                            PyorderResultModel mo = new PyorderResultModel();
                            mo.setName(stepNames[i]);
                            if (i < 1) {
                                mo.setStep(0);
                            } else {
                                mo.setStep(1);
                            }
                            stepModels.add(mo);
                        }
                        adapter.setData(stepModels);
                    }
                    // Two-minute limit for sending the item. It is lifted when sendTimeout is set,
                    // by status "03" or a successful unlock.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!sendTimeout) {
                                sendTimeout = true;
                                Message message = new Message();
                                message.what = DO_FAILD;
                                message.obj = "发送道具失败";
                                handler.sendMessage(message);
                            }
                        }
                    }, 120000);
                    break;
                case "33":
                    // Status "33" always fails after 5 s, with no flag to stop it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = DO_FAILD;
                            message.obj = "发送道具失败";
                            handler.sendMessage(message);
                        }
                    }, 5000);
                    break;
                case "31":
                    if (price.compareTo(BigDecimal.ZERO) <= 0) {
                        price = model.getResult().getRealTarget();
                    }
                    listingTimeout = true;
                    area = model.getResult().getArea();
                    itemName = model.getResult().getItemName();
                    // The first "31" moves stepCode to "01", so the offer is accepted just once in
                    // the block below. stepCode then becomes "002".
                    if ("00".equals(stepCode)) {
                        stepCode = "01";
                        stepModels.clear();
                        for (int i = 0; i < stepNames.length; i++) {
                            PyorderResultModel mo = new PyorderResultModel();
                            mo.setName(stepNames[i]);
                            if (i < 2) {
                                mo.setStep(0);
                            } else {
                                mo.setStep(1);
                            }
                            stepModels.add(mo);
                        }
                        adapter.setData(stepModels);
                        adapter.notifyDataSetChanged();
                    }

                    if ("01".equals(stepCode)) {
                        // Unlike the other statuses, this always replaces price with the server's
                        // target.
                        price = model.getResult().getRealTarget();
                        tradeOfferId = model.getResult().getTradeOfferId();
                        appId = model.getResult().getAppId();
                        classId = model.getResult().getClassId();
                        contextId = model.getResult().getContextId();
                        retryCount = 0;
                        presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                        stepCode = "002";
                        storeListNo = model.getResult().getStoreListNo();
                    }
                    break;
                case "04":
                    // Reaching this status sets tradeTimeout, which stops the five-minute timer
                    // from failing the order.
                    tradeTimeout = true;
                    area = model.getResult().getArea();
                    stepModels.clear();
                    for (int i = 0; i < stepNames.length; i++) {
                        PyorderResultModel mo = new PyorderResultModel();
                        mo.setName(stepNames[i]);
                        if (i < 3) {
                            mo.setStep(0);
                        } else {
                            mo.setStep(1);
                        }
                        stepModels.add(mo);
                    }
                    adapter.setData(stepModels);
                    adapter.notifyDataSetChanged();

                    // Starts the listings lookup only once. The fields read here are what the
                    // listing match and the buy rely on.
                    if ("00".equals(stepCode)) {
                        retryCount = 0;
                        assetId = model.getResult().getAssetId();
                        price = model.getResult().getRealTarget();
                        tradeOfferId = model.getResult().getTradeOfferId();
                        appId = model.getResult().getAppId();
                        classId = model.getResult().getClassId();
                        contextId = model.getResult().getContextId();
                        stepCode = "001";
                        storeListNo = model.getResult().getStoreListNo();
                        itemName = model.getResult().getItemName();
                        presenter.loadMyListings(steamAccount, listingStart, pageSize);

                    }
                    break;
                case "03":
                    sendTimeout = true;
                    area = model.getResult().getArea();
                    stepModels.clear();
                    for (int i = 0; i < stepNames.length; i++) {
                        PyorderResultModel mo = new PyorderResultModel();
                        mo.setName(stepNames[i]);
                        if (i < 1) {
                            mo.setStep(0);
                        } else {
                            mo.setStep(1);
                        }
                        stepModels.add(mo);
                    }
                    adapter.setData(stepModels);
                    adapter.notifyDataSetChanged();
                    if (price.compareTo(BigDecimal.ZERO) <= 0) {
                        price = model.getResult().getRealTarget();
                    }
                    // Three-minute limit for the listing step. It is lifted when status "31" sets
                    // listingTimeout.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!listingTimeout) {
                                listingTimeout = true;
                                Message message = new Message();
                                message.what = DO_FAILD;
                                message.obj = "发送道具失败";
                                handler.sendMessage(message);
                            }
                        }
                    }, 180000);
                    break;
                case "05":
                    tradeTimeout = true;
                    area = model.getResult().getArea();
                    stepModels.clear();
                    for (int i = 0; i < stepNames.length; i++) {
                        PyorderResultModel mo = new PyorderResultModel();
                        mo.setName(stepNames[i]);
                        if (i < 4) {
                            mo.setStep(0);
                        } else {
                            mo.setStep(1);
                        }
                        stepModels.add(mo);
                    }
                    adapter.setData(stepModels);
                    adapter.notifyDataSetChanged();
                    break;
                case "06":
                    tradeTimeout = true;
                    area = model.getResult().getArea();
                    stepModels.clear();
                    for (int i = 0; i < stepNames.length; i++) {
                        PyorderResultModel mo = new PyorderResultModel();
                        mo.setName(stepNames[i]);
                        if (i < 5) {
                            mo.setStep(0);
                        } else {
                            mo.setStep(1);
                        }
                        stepModels.add(mo);
                    }
                    adapter.setData(stepModels);
                    adapter.notifyDataSetChanged();
                    break;
                case "20":
                    tradeTimeout = true;
                    loadingDialog.dismiss();
                    stepModels.clear();
                    for (String name : stepNames) {
                        PyorderResultModel mo = new PyorderResultModel();
                        mo.setName(name);
                        mo.setStep(0);
                        stepModels.add(mo);
                    }
                    adapter.setData(stepModels);
                    adapter.notifyDataSetChanged();
                default:
                    break;
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onRequestFailed(String message) {
        loadingDialog.dismiss();
        Message m = new Message();
        m.what = DO_FAILD;
        m.obj = "出现异常情况";
        handler.sendMessage(m);
        toastShow(message);
    }

    @Override
    public void onNetworkInfo(String ip, String port, String authUser, String authPass) {
        this.ip = ip;
        this.port = port;
        this.authUser = authUser;
        this.authPass = authPass;
        logger.getInstance().e("new=" + steamAccount.toString());
        retryCount = 0;
        // Repeats the step the current status was waiting on, now through the new proxy. Statuses
        // with no network step are ignored.
        switch (txStatus) {
            case "02":
                presenter.loginSteam(steamAccount, ip, port);
                break;
            case "31":
                //重新拿货
                presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                break;
            case "04":
                presenter.loadMyListings(steamAccount, listingStart, pageSize);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPurchaseResult(Map<String, Object> message) {
        stepCode = "001";
        retryCount++;
        // Any non-empty result ends the order as failed. Only an empty one leads to a proxy fetch
        // or to another grant-offer attempt.
        if (message.containsKey("result") && !TextUtils.isEmpty(message.get("result").toString())) {
            retryCount = 0;
            loadingDialog.dismiss();
            Message m = new Message();
            m.what = DO_FAILD;
            m.obj = "购买失败";
            handler.sendMessage(m);
        } else {
            // Shared retry rule: without VPN, the first two failures with no proxy yet fetch one,
            // and onNetworkInfo then repeats the step. Otherwise the step is retried every 2 s
            // until retryCount passes 5, and then the order fails.
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                presenter.loadProxy();
            } else {
                if(retryCount <= 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.acceptGrantOffer(steamAccount, tradeOfferId);
                        }
                    }, 2000);
                } else {
                    loadingDialog.dismiss();
                    Message m = new Message();
                    m.what = DO_FAILD;
                    m.obj = "购买失败";
                    handler.sendMessage(m);
                }
            }
        }
    }

    @Override
    public void onNoticeLoaded(BaseModel<NoticeType> model) {
        try {
            if (model.isSuccess() && model.getResult() != null) {
                // The notice text is split on "*": the first part is the number shown in the
                // alert, the second the group key. With fewer than two parts, the exception is
                // caught and no alert appears.
                String[] alert = model.getResult().getContext().split("\\*");
                Message m = new Message();
                m.what = DO_ALERT;
                m.obj = alert[0];
                noticeGroup = alert[1];
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSellRetry(Map<String, Object> message) {
        stepCode = "001";
        retryCount++;
        if (message.containsKey("result") && !TextUtils.isEmpty(message.get("result").toString())) {
            retryCount = 0;
            // A non-empty result is the login cookie; it is uploaded together with the order id
            // and the account's token.
            String cookie = message.get("result").toString();
            logger.e(cookie);
            presenter.uploadCookie(orderId, cookie, steamAccount.getSteamId(), steamAccount.getAccessToken());
        } else {
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                presenter.loadProxy();
            } else {
                if (retryCount <= 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loginSteam(steamAccount, ip, port);
                        }
                    }, 2000);
                } else {
                    // Past five attempts it switches to a full relogin and keeps retrying every 2
                    // s. This branch has no failure exit.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.reloginSteam(steamAccount, ip, port);
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public void onUnlockResult(BaseModel<Object> model) {
        stepCode = "001";
        if (model.isSuccess()) {
            sendTimeout = true;
            stepCode = "01";
            stepModels.clear();
            for (int i = 0; i < stepNames.length; i++) {
                PyorderResultModel mo = new PyorderResultModel();
                mo.setName(stepNames[i]);
                if (i < 1) {
                    mo.setStep(0);
                } else {
                    mo.setStep(1);
                }
                stepModels.add(mo);
            }
            adapter.setData(stepModels);
        } else {
            Message m = new Message();
            m.what = DO_FAILD;
            m.obj = model.getMessage();
            handler.sendMessage(m);
        }
    }

    @Override
    public void onListingRetry(Map<String, Object> message) {
        stepCode = "001";
        retryCount++;
        if (message.containsKey("result") && !TextUtils.isEmpty(message.get("result").toString())) {
            retryCount = 0;
            String cookie = message.get("result").toString();
            logger.getInstance().e(cookie);
            presenter.uploadCookie(orderId, cookie, steamAccount.getSteamId(), steamAccount.getAccessToken());
        } else {
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                presenter.loadProxy();
            } else {
                if (retryCount <= 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.reloginSteam(steamAccount, ip, port);
                        }
                    }, 2000);
                } else {
                    Message m = new Message();
                    m.what = DO_FAILD;
                    m.obj = "发送道具失败";
                    handler.sendMessage(m);
                }
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                finish();
                break;
            case R.id.info:
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADAUTO"));
                break;
            // Hands the order to the manual send page and closes this one.
            case R.id.manualPro:
                startActivity(new Intent(this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_result);
        logger = LogUtil.getInstance();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        // Drops pending retries and timers, so none of them runs after the page is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBindAssetResult(BaseModel<Object> model) {
        stepCode = "002";
        if (model.isSuccess()) {
            stepCode = "02";
            // Performs the buy that was held back until the asset id was bound.
            if (needBuy) {
                presenter.buyListing(orderId, listingInfo.get("listNoId"), listingInfo.get("userPrice"), listingInfo.get("steamPrice"));
            }
            if (needTempLock) {
                presenter.buyListing(orderId, listingInfo.get("listNoId"), listingInfo.get("userPrice"), listingInfo.get("steamPrice") + "tempLock");
                Message m = new Message();
                m.what = DO_FAILD;
                m.obj = "您的账号为暂挂账号，暂时无法购买您的道具,稍后会退款";
                handler.sendMessage(m);
            }
        } else {
            Message m = new Message();
            m.what = DO_FAILD;
            m.obj = model.getMessage();
            handler.sendMessage(m);
        }
    }

    @Override
    public void onAcceptOfferResult(Map<String, Object> message) {
        stepCode = "002";
        retryCount++;
        if (message.containsKey("result") && !TextUtils.isEmpty(message.get("result").toString())) {
            retryCount = 0;
            String result = message.get("result").toString();
            // A literal "null" result is not treated as an accepted offer; the listings are
            // checked instead.
            if (result.equals("null")) {
                assetFound = false;
                presenter.loadMyListings(steamAccount, listingStart, pageSize);
                return;
            }
            //重新加载库存
            presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
            logger.e(result);
            stepModels.clear();
            for (int i = 0; i < stepNames.length; i++) {
                PyorderResultModel mo = new PyorderResultModel();
                mo.setName(stepNames[i]);
                if (i < 2) {
                    mo.setStep(0);
                } else {
                    mo.setStep(1);
                }
                stepModels.add(mo);
            }
            adapter.setData(stepModels);
            adapter.notifyDataSetChanged();
            return;
        }
        // On this Steam error text, the offer is not retried; the listings are checked to see
        // whether the item is already there.
        if (message.get("msg").toString().contains("接受交易报价时发生了一个错误。请稍后再试")) {
            assetFound = false;
            presenter.loadMyListings(steamAccount, listingStart, pageSize);
            return;
        }
        if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
            retryCount = 0;
            presenter.loadProxy();
            return;
        }
        if (retryCount <= 5) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重新拿货
                    presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                }
            }, 2000);
            return;
        }
        Message m = new Message();
        m.what = DO_FAILD;
        m.obj = "接收道具失败！";
        handler.sendMessage(m);
    }

    @Override
    public void onCompleteResult(BaseModel<Object> model) {
        if (model.isSuccess()) {
            //完成
            stepCode = "06";
            Message m = new Message();
            m.what = DO_CHECK;
            m.obj = "成功";
            handler.sendMessage(m);
        } else {
            Message m = new Message();
            m.what = DO_FAILD;
            m.obj = model.getMessage();
            handler.sendMessage(m);
        }
    }

    @Override
    public void onInventoryResult(Map<String, Object> message) {
        stepCode = "002";
        retryCount++;
        // A literal "null" result counts the same as no result.
        if (message.containsKey("result") && !TextUtils.isEmpty(message.get("result").toString()) && !"null".equals(message.get("result").toString())) {
            assetFound = false;
            retryCount = 0;
            String result = message.get("result").toString();
            logger.getInstance().e("StockResult=" + result);
            JSONObject text = JSONObject.parseObject(result);
            JSONArray assets = new JSONArray();
            if (text.containsKey("assets")) {
                // Any response carrying "assets" sets retryCount past both the proxy limit (2) and
                // the retry limit (5). So no further inventory request is made from here: a match
                // starts the sale, and a miss falls through to the failure message below.
                retryCount = 6;
                assets = text.getJSONArray("assets");
            }

            if (assets.size() > 0) {
                // For app "570", assets are matched by classid and contextid. For any other app,
                // classid and instanceid are first looked up by market hash name in
                // "descriptions".
                if ("570".equals(appId)) {
                    logger.getInstance().e("assets.size()= " + assets.size());
                    logger.getInstance().e("assets.toString()= " + assets.toString());
                    logger.getInstance().e("classId= " + classId);
                    logger.getInstance().e("contextId= " + contextId);
                    logger.getInstance().e(assets.toString().contains(classId));
                    for (int i = 0; i < assets.size(); i++) {
                        if (classId.equals(assets.getJSONObject(i).getString("classid"))
                                && contextId.equals(assets.getJSONObject(i).getString("contextid"))) {
                            assetFound = true;
                            logger.getInstance().e(assetFound);
                            assetInfo.setAppId(assets.getJSONObject(i).getString("appid"));
                            assetInfo.setAssetId(assets.getJSONObject(i).getString("assetid"));
                            assetInfo.setInstanceId(assets.getJSONObject(i).getString("instanceid"));
                            assetInfo.setContextId(assets.getJSONObject(i).getString("contextid"));
                            // Price is sent in hundredths: 12.34 becomes 1234.
                            presenter.sellItem(steamAccount.getSteamId(), assetInfo.getAppId(), assetInfo.getContextId(), assetInfo.getAssetId(), "1", price.multiply(BigDecimal.valueOf(100)), steamAccount.getSessionId(), steamAccount.getLoginCookie());
                            logger.getInstance().e("开始上架道具...");
                            break;
                        }
                    }
                    if (assetFound){
                        return;
                    } else {
                        // Remembers the last asset on this page. Later inventory requests pass it
                        // on, so they continue after it.
                        lastAssetId = assets.getJSONObject(assets.size() -1).getString("assetid");
                    }
                } else {
                    JSONArray myInventory = text.getJSONArray("descriptions");
                    String instanceid = "";
                    for (int i = 0; i < myInventory.size(); i++) {
                        JSONObject myInventoryObjectDesc = myInventory
                                .getJSONObject(i);
                        // Spaces become %20 before the compare, so itemName must be given in that
                        // form: "Foo Bar" matches "Foo%20Bar".
                        String names = myInventoryObjectDesc.getString("market_hash_name").replace(" ", "%20");
                        logger.getInstance().e("marketHashName" + names);
                        if (itemName.equals(names)) {
                            // Overwrites the classId field. If no name matches, instanceid stays
                            // empty and no asset can match below.
                            classId = myInventoryObjectDesc.getString("classid");
                            instanceid = myInventoryObjectDesc.getString("instanceid");
                            break;
                        }
                    }

                    for (int i = 0; i < assets.size(); i++) {
                        if (classId.equals(assets.getJSONObject(i).getString("classid"))
                                && instanceid.equals(assets.getJSONObject(i).getString("instanceid"))) {
                            assetFound = true;
                            logger.getInstance().e(assetFound);
                            assetInfo.setAppId(assets.getJSONObject(i).getString("appid"));
                            assetInfo.setAssetId(assets.getJSONObject(i).getString("assetid"));
                            assetInfo.setInstanceId(assets.getJSONObject(i).getString("instanceid"));
                            assetInfo.setContextId(assets.getJSONObject(i).getString("contextid"));
                            presenter.sellItem(steamAccount.getSteamId(), assetInfo.getAppId(), assetInfo.getContextId(), assetInfo.getAssetId(), "1", price.multiply(BigDecimal.valueOf(100)), steamAccount.getSessionId(), steamAccount.getLoginCookie());
                            logger.getInstance().e("++++=1break");
                            break;
                        }
                    }
                }
            }
            logger.getInstance().e("isfind=" + assetFound + " 未扫描到");
        }
        if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
            retryCount = 0;
            presenter.loadProxy();
        } else {
            if (retryCount <= 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重新加载库存
                        presenter.loadInventory(appId, "1000", steamAccount,lastAssetId);
                    }
                }, 2000);
            } else {
                if (!assetFound) {
                    Message m = new Message();
                    m.what = DO_FAILD;
                    m.obj = "steam网络波动，获取库存错误！请稍后重试";
                    handler.sendMessage(m);
                }
            }
        }
    }

    @Override
    public void onListingResult(Map<String, Object> message) {
        stepCode = "002";
        retryCount++;
        if (message.containsKey("result") && !TextUtils.isEmpty(message.get("result").toString())) {
            retryCount = 0;
            loadingDialog.dismiss();
            String result = message.get("result").toString();
            JSONObject text = JSONObject.parseObject(result);
            // An earlier listing still waits for confirmation. The dialog shown after confirming
            // reloads the inventory, not the listings.
            if (result.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")) {
                Message m = new Message();
                m.what = DO_PENDING;
                m.obj = "您的市场上有未确认的道具！请先确认！";
                handler.sendMessage(m);
            } else {
                stepCode = "03";
                stepModels.clear();
                for (int i = 0; i < stepNames.length; i++) {
                    PyorderResultModel mo = new PyorderResultModel();
                    mo.setName(stepNames[i]);
                    if (i < 3) {
                        mo.setStep(0);
                    } else {
                        mo.setStep(1);
                    }
                    stepModels.add(mo);
                }
                adapter.setData(stepModels);
                adapter.notifyDataSetChanged();

                // The asset is bound only once; a bound id is kept for later matching.
                if (TextUtils.isEmpty(assetId)) {
                    assetId = assetInfo.getAssetId();
                    //绑定assetId
                    presenter.bindAssetId(orderId, assetId);
                }

                // Steam asks for mobile confirmation, so the user has to confirm before the
                // listing can be found.
                if (result.contains("requires_confirmation") &&
                        text.getInteger("requires_confirmation") == 1 &&
                        result.contains("needs_mobile_confirmation")) {
                    //弹出提示，请用户手动确认
                    stepIndex = 0;
                    Message m = new Message();
                    m.what = DO_UPLOAD;
                    m.obj = "请您确认上架道具！";
                    handler.sendMessage(m);
                } else {
                    //查询状态
                    stepIndex = 0;
                    presenter.loadMyListings(steamAccount, listingStart, pageSize);
                }
            }
        } else {
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                presenter.loadProxy();
            } else {
                if (retryCount <= 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //重新上架
                            presenter.sellItem(steamAccount.getSteamId(), assetInfo.getAppId(), assetInfo.getContextId(), assetInfo.getAssetId(), "1", price.multiply(BigDecimal.valueOf(100)), steamAccount.getSessionId(), steamAccount.getLoginCookie());
                        }
                    }, 2000);
                } else {
                    Message m = new Message();
                    m.what = DO_FAILD;
                    m.obj = "上架道具失败！";
                    handler.sendMessage(m);
                }
            }
        }
    }

    @Override
    public void onMarketListingsResult(Map<String, Object> message) {
        stepCode = "003";
        retryCount++;
        if (message.containsKey("result") && !TextUtils.isEmpty(message.get("result").toString())) {
            retryCount = 0;
            JSONObject responseObjectMarketListings = JSONObject.parseObject(message.get("result").toString());
            // Without total_count the response is not read as a listing page, and the same page is
            // requested again.
            if (!responseObjectMarketListings.containsKey("total_count")) {
                presenter.loadMyListings(steamAccount, listingStart, pageSize);
                return;
            }else {
                Integer total_count = responseObjectMarketListings.getInteger("total_count");

                // An empty listing page sends the flow back to the inventory, to find and list the
                // item.
                if (total_count == 0 && !responseObjectMarketListings.containsKey("assets")) {
                    //重新加载库存
                    presenter.loadInventory(appId, "1000", steamAccount,lastAssetId);
                    return;
                }

                if ("[]".equals(responseObjectMarketListings.getString("assets"))) {
                    //重新加载库存
                    presenter.loadInventory(appId, "1000", steamAccount,lastAssetId);
                    return;
                }

                logger.getInstance().e("myListingStart="+listingStart);
                //全局搜索查看assetId唯一ID商品
                String results_html = responseObjectMarketListings.get("results_html").toString();
                logger.getInstance().e("itemName:"+itemName);
                logger.getInstance().e("price:"+price);
                logger.getInstance().e("assetid"+assetId);
                Document doc = Jsoup.parse(results_html);
                Elements divs = doc.select("div[class=market_listing_cancel_button]");
                for (int i=0;i< divs.size(); i++) {
                    Element dv = divs.get(i);
                    Elements history = dv.select("a");
                    String href = history.attr("href");
                    // Keeps only the argument list between the first "(" and the last ")" of the
                    // cancel link and splits it on commas. Quotes are stripped from each argument
                    // later.
                    href = href.substring(href.indexOf("(")+1,href.lastIndexOf(")"));
                    List<String> listnoList = Arrays.asList(href.split(","));
                    Elements aLink = doc.select("a[class=market_listing_item_name_link]");
                    // The i-th cancel button is paired with the i-th name link and the i-th img,
                    // so all three selections must list the same listings in the same order.
                    Element aLinks = aLink.get(i);
                    String tmpName = aLinks.attr("href");
                    String listName = tmpName.substring(tmpName.lastIndexOf("/") + 1);
                    logger.getInstance().e(listName);
                    if (listnoList.size() == 1){
                        String id = listnoList.get(0).trim().replace("'","");
                        // With a single argument, the listing number is taken from the i-th img id
                        // after its first "_". For example, an id "x_123" gives "123".
                        String listNoId = doc.select("img").get(i).attr("id").split("_")[1];
                        Elements myListingSub_ele = doc.select("div[id=mylisting_" + listNoId + "]");
                        Elements myListingPrice_ele = myListingSub_ele.select("span[class=market_listing_price]");
                        Elements market_listing_action_button_contents = myListingSub_ele.select("span[class=item_market_action_button_contents]");
                        String textContent = market_listing_action_button_contents.text().trim();
                        String[] split = myListingPrice_ele.text().split("\\(");
                        // The price text must contain a "(": the part before it is kept as
                        // steamPrice, and the part inside, minus the closing bracket, as
                        // userPrice. For example, "¥ 11.50 (¥ 10.00)" gives steamPrice "¥ 11.50"
                        // and userPrice "¥ 10.00".
                        String userPrice = split[1].substring(0,split[1].length() - 1).trim();
                        String steamPrice = split[0].trim();
                        String priceDigits = Pattern.compile("[^0-9]+").matcher(userPrice).replaceAll("").trim();
                        // All non-digits are stripped and the rest is read as hundredths, so the
                        // shown price must have exactly two decimals: "¥ 12.34" gives 1234, which
                        // becomes 12.34. compareTo ignores scale, so 12.3 still equals 12.30.
                        BigDecimal userPrices = new BigDecimal(priceDigits).divide(BigDecimal.valueOf(100),2,BigDecimal.ROUND_DOWN);
                        logger.getInstance().e("1::"+listName);
                        logger.getInstance().e("1::"+userPrices);
                        // A listing matches either by asset id, or by the same item name and an
                        // equal price when the asset id differs or is still empty.
                        if (id.equals(assetId) || (listName.equals(itemName) && price.compareTo(userPrices) == 0)) {
                            logger.getInstance().e("1::"+listName);
                            logger.getInstance().e("1::"+userPrices);
                            logger.getInstance().e("1::"+textContent);
                            listingInfo.put("id",id);
                            listingInfo.put("userPrice",userPrice);
                            listingInfo.put("steamPrice",steamPrice);
                            listingInfo.put("listNoId",listNoId);
                            listingInfo.put("contents",textContent);
                            break;
                        }
                    } else {
                        // With several arguments, the second is the listing number and the fifth
                        // is the asset id, so at least five are required. For example,
                        // f('a','b','c','d','e') gives listNoId "b" and id "e".
                        String listNoId = listnoList.get(1).trim().replace("'","");
                        String id = listnoList.get(4).trim().replace("'","");
                        Elements myListingSub_ele = doc.select("div[id=mylisting_" + listNoId + "]");
                        Elements myListingPrice_ele = myListingSub_ele.select("span[class=market_listing_price]");
                        Elements market_listing_action_button_contents = myListingSub_ele.select("span[class=item_market_action_button_contents]");
                        String textContent = market_listing_action_button_contents.text().trim();
                        String[] split = myListingPrice_ele.text().split("\\(");
                        String userPrice = split[1].substring(0,split[1].length() - 1).trim();
                        String steamPrice = split[0].trim();
                        String priceDigits = Pattern.compile("[^0-9]+").matcher(userPrice).replaceAll("").trim();
                        BigDecimal userPrices = new BigDecimal(priceDigits).divide(BigDecimal.valueOf(100),2,BigDecimal.ROUND_DOWN);
                        logger.getInstance().e("4::"+userPrices);
                        if (id.equals(assetId) || (listName.equals(itemName) && price.compareTo(userPrices) == 0)) {
                            logger.getInstance().e("4::"+listName);
                            logger.getInstance().e("4::"+userPrices);
                            logger.getInstance().e("4::"+textContent);
                            listingInfo.put("id",id);
                            listingInfo.put("userPrice",userPrice);
                            listingInfo.put("steamPrice",steamPrice);
                            listingInfo.put("listNoId",listNoId);
                            listingInfo.put("contents",textContent);
                            break;
                        }
                    }
                }
                // Set only when a match was found and storeListNo is non-empty.
                boolean isFound = false;

                if (listingInfo.containsKey("listNoId")) {
                    // Paging restarts from the first page on the next listings request.
                    listingStart = 0;
                    logger.getInstance().e(listingInfo.get("contents"));
                    // When the matched listing's action button reads "取消", it is treated as not
                    // yet confirmed by the user. The dialog is shown again, and nothing is bound
                    // or bought.
                    if ("取消".equals(listingInfo.get("contents"))) {
                        loadingDialog.dismiss();
                        showUploadConfirm(true);
                        toastShow("您还未确认！！！！");
                        logger.getInstance().e("用户未确认");
                        return;
                    }else {
                        // Both flags are cleared before each decision, so onBindAssetResult acts
                        // only on the path chosen by this pass.
                        needTempLock = false;
                        needBuy = false;
                        if (TextUtils.isEmpty(storeListNo)) {
                            // Held listings take the tempLock path: the buy is reported with the
                            // "tempLock" suffix on steamPrice, and the order then ends as failed.
                            // If no asset is bound yet, the bind comes first and onBindAssetResult
                            // does both steps.
                            if (results_html.contains("我暂挂中的上架物品")){
                                if (TextUtils.isEmpty(assetId)) {
                                    assetId = listingInfo.get("id");
                                    needTempLock = true;
                                    presenter.bindAssetId(orderId,assetId);
                                }else {
                                    presenter.buyListing(orderId,listingInfo.get("listNoId"),listingInfo.get("userPrice"),listingInfo.get("steamPrice")+"tempLock");

                                    Message m = new Message();
                                    m.what = DO_FAILD;
                                    m.obj = "您的账号为暂挂账号，暂时无法购买您的道具,稍后会退款";
                                    handler.sendMessage(m);
                                }

                            }else {
                                logger.getInstance().e(orderId+":::"+listingInfo.get("listNoId")+listingInfo.get("userPrice")+listingInfo.get("steamPrice")+listingInfo.get("contents"));
                                // Without a bound asset id, the buy waits for the bind result.
                                // With one, it is sent at once.
                                if (TextUtils.isEmpty(assetId)) {
                                    assetId = listingInfo.get("id");
                                    needBuy = true;
                                    presenter.bindAssetId(orderId, assetId);
                                }else {
                                    presenter.buyListing(orderId, listingInfo.get("listNoId"), listingInfo.get("userPrice"), listingInfo.get("steamPrice"));
                                    logger.getInstance().e("获取到了，开始购买");
                                }
                            }
                            return;
                        }
                        // When storeListNo is already set, no buy is sent and paging stops; only
                        // the step list is redrawn.
                        isFound = true;
                    }
                }

                // 翻页查找
                if (!isFound) {
                    // Pages through the listings until the match is found. For example, with total
                    // 250 and page size 100, pages start at 0, 100 and 200; at 200, 250 > 300 is
                    // false, so the inventory is reloaded instead.
                    if (total_count > listingStart + pageSize) {
                        listingStart += pageSize;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadMyListings(steamAccount, listingStart, pageSize);
                            }
                        }, 2000);
                    } else {
                        //重新加载库存
                        presenter.loadInventory(appId, "1000", steamAccount,lastAssetId);
                    }
                }

                stepModels.clear();
                for (int i = 0; i < stepNames.length; i++) {
                    PyorderResultModel mo = new PyorderResultModel();
                    mo.setName(stepNames[i]);
                    if (i < 3) {
                        mo.setStep(0);
                    } else {
                        mo.setStep(1);
                    }
                    stepModels.add(mo);
                }
                adapter.setData(stepModels);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                presenter.loadProxy();
            } else {
                if (retryCount <= 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMyListings(steamAccount, listingStart, pageSize);
                        }
                    }, 2000);
                } else {
                    Message m = new Message();
                    m.what = DO_FAILD;
                    m.obj = message.get("msg").toString();
                    handler.sendMessage(m);
                }
            }
        }
    }

    private Boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mobileqq".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Boolean openQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to an already URL-encoded link. If no app handles the scheme, the
        // exception is caught and false is returned.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void showUploadConfirm(boolean isAuth) {
        // The dialog is reused, and the button listener is replaced on each show, so the latest
        // isAuth decides the action.
        if (uploadConfirmDialog == null) {
            uploadConfirmDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_upload_confirm);
        }
        uploadConfirmDialog.setCanceledOnTouchOutside(false);
        uploadConfirmDialog.show();
        ((LinearLayout) uploadConfirmDialog.findViewById(R.id.ok)).setOnClickListener(view -> confirmUpload(isAuth, view));
    }

    private void confirmUpload(boolean isAuth, View v) {
        try {
            // Ignores a quick second tap, so the request is not sent twice.
            if (Util.isFastDoubleClick()) {
                return;
            }
            uploadConfirmDialog.dismiss();
            if (!isAuth) {
                //重新加载库存
                presenter.loadInventory(appId, "1000", steamAccount,lastAssetId);
            } else {
                presenter.loadMyListings(steamAccount, listingStart, pageSize);
                handler.sendEmptyMessage(DO_SHOW_LOADING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toastShow("不建议您退出该界面！退出该界面操作将中断！");
        }
        // Only a warning: back is still passed on and closes the page.
        return super.onKeyDown(keyCode, event);
    }

    private static class ResultHandler extends Handler {
    }
}
