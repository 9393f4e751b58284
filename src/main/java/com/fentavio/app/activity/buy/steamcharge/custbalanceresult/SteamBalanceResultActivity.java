/*
 * Drives the automatic Steam side of a balance order: it polls the order status, then, through a
 * presenter, declines or accepts the trade offer, finds the received item in the inventory, lists
 * it on the Steam market at the order price and looks up that listing so the order can be settled.
 * Replies arrive through the CustBalanceResultCallback methods. Most of these either start the
 * next request, schedule a retry on the handler, or send message 1 to end on the error page. All
 * of them share step, retryCount and the order fields filled by showBalanceResult, and they
 * rebuild a six-row progress list. Timers of two, three and five minutes fail the order unless a
 * flag shows that their stage was passed.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalanceresult;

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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceErrorActivity;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.PyOrderResultAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.PyorderResultModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.steam.entity.Stock;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as the presenter's callback target: newPresenter passes this activity as both context and
 * callback, so every reply handler below reads and writes the same fields of this instance.
 */
public class SteamBalanceResultActivity extends BaseActivity implements View.OnClickListener, CustBalanceResultCallback {

    /**
     * One row per entry of names. The status handlers clear it and rebuild it whenever the order
     * advances.
     */
    private List<PyorderResultModel> models;
    private PyOrderResultAdapter adapter;
    private RecyclerView recyclerView;
    private String username;
    private String area;
    private String appId;
    private String code;
    private String orderId;
    private String tradeOfferId;
    private String classId;
    private String contextId;
    /**
     * Order price taken from the status replies. The 02, 03 and 31 branches fill it only while it
     * is zero or negative, but it is overwritten in 31 at step 01 and in 04 at step 00.
     * showSubmitMap lists the item at this value times 100, and showDetailMap compares listing
     * prices against it.
     */
    private BigDecimal realTarget = BigDecimal.ZERO;
    private String txStatus;
    private LoadingDialog loadingDialog;
    /**
     * Shared by every request kind: each reply handler adds one, and a success sets it back to 0.
     * A failure is retried every 2 seconds while the count stays at 5 or less, and the sixth
     * failure in a row ends the flow or switches to another request.
     */
    private int retryCount = 1;
    private String cacheDir = Environment.getExternalStorageDirectory() + "/FentaVio/";
    /**
     * Inventory entry matched in showSubmitMap. Its app, context and asset ids feed every
     * listItemOnMarket call, including the retries in showFormMap, and its asset id becomes
     * assetId there when assetId is empty.
     */
    private Stock assetInfo = new Stock();
    /**
     * Set when showSubmitMap finds the order's item in an inventory reply. If it is still false
     * once the retry limit is passed, the error page follows.
     */
    private Boolean itemFound = false;
    private LayoutDialog confirmDialog, pendingDialog;
    private Boolean unusedFlagW = false;
    /**
     * Also marks that status 31 has been seen: the three-minute timer started by status 03 fails
     * the order only while this is false.
     */
    private Boolean receiveTimeout = false;
    /**
     * Set by status 03 and by a successful showObjectResult. The two-minute timers started by
     * status 02 fail the order only while this is false.
     */
    private Boolean sendTimeout = false;
    /**
     * Set by statuses 04, 05, 06 and 20, by messages 3 and 4, and by the five-minute timer itself,
     * so that timer does nothing once the order has got that far.
     */
    private Boolean resultFinished = false;
    // progress marker of the automatic trade flow
    private String step = "00";
    private Boolean unusedFlagB = false;
    private String hexString = "61626364656630313233343536373839";
    private BigDecimal unusedAmount = BigDecimal.ZERO;
    private int unusedIndex = 1;
    /**
     * Proxy host and port, first from the intent extras and later from showDialog. While ip is
     * empty and no VPN is active, early failures fetch a proxy instead of retrying directly.
     */
    private String ip;
    private String port;
    private String proxyUser;
    private String proxyPassword;
    /**
     * Request to repeat once a proxy arrives. The failing callback sets it just before
     * loadProxyIp, and showDialog runs it and clears it.
     */
    private Runnable proxyResume;
    private LinearLayout errorLayout;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Created with the looper of the thread that builds the activity, so messages, retries and
     * timers all run there, and onDestroy removes them together. Message codes handled: 1 error
     * page, 2 and 7 confirm dialog, 3 and 4 notice load, 5 support dialog, 688 loading indicator.
     */
    private final Handler handler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// error: show the error page and leave
                    hideLoading();
                    // loadingDialog is checked for null because initData sends this message before
                    // creating the dialog when no login session is found.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showFailedState();
                    toastShow(msg.obj.toString());
                    // The error page receives the order id, the last trade status from
                    // showBalanceResult (which may still be null), and the failure text.
                    startActivity(new Intent(SteamBalanceResultActivity.this, BalanceErrorActivity.class).putExtra("orderId", orderId).putExtra("typeNotice", "MARKETQQ").putExtra("txStatus", txStatus).putExtra("type", "2").putExtra("error", msg.obj.toString()));
                    // Finishing ends the flow; onDestroy then drops any pending retries and
                    // timers.
                    finish();
                    break;
                case 2:// listing needs confirmation, reload the listings afterwards
                    confirmState = 1;
                    loadingDialog.dismiss();
                    // With true, the dialog's OK button reloads the market listings and shows the
                    // loading indicator through message 688. Case 7 passes false, so OK reloads
                    // the inventory instead.
                    showConfirmDialog(true);
                    toastShow("\u8bf7\u5148\u786e\u8ba4\u60a8\u5728\u5e02\u573a\u7684\u9053\u5177\uff01");
                    break;
                // Cases 3 and 4 both mark the order finished, which disarms the five-minute timer,
                // then load the MARKETQQ notice. showNoticeResult answers with message 5. Only
                // showSubmitResult sends message 4.
                case 3:
                    resultFinished = true;
                    presenter.loadNotice("MARKETQQ");
                    break;
                case 4:
                    resultFinished = true;
                    presenter.loadNotice("MARKETQQ");
                    break;
                case 5:// customer service dialog
                    // The QQ number is the first '*'-separated part of the notice content;
                    // showNoticeResult stores the second part in qqGroupCode.
                    String qq = msg.obj.toString();
                    // The dialog cannot be cancelled, so the user must pick one of the two
                    // buttons, and every path through either button finishes the activity.
                    alertDialog = new AlertDialog.Builder(SteamBalanceResultActivity.this).setCancelable(false).setTitle(R.string.selector_hint).setMessage("\u8ba2\u5355PY\u6b63\u5728\u52a0\u7d27\u5904\u7406\u4e2d\uff0c\u8bf7\u60a810\u5206\u949f\u540e\u67e5\u770bsteam\u4f59\u989d\u662f\u5426\u5230\u8d26\uff0c\u82e5\u672a\u5230\u8d26\u8bf7\u53ca\u65f6\u8054\u7cfb\u5b98\u65b9\u5ba2\u670dQQ:" + qq).setPositiveButton("\u4e00\u952e\u52a0\u7fa4", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If QQ is installed, the group join page opens when the notice
                            // carried a group key; otherwise only the network-error text is shown.
                            // If QQ is missing, the number is copied to the clipboard instead.
                            if (isQqInstalled(SteamBalanceResultActivity.this)) {
                                if (!TextUtils.isEmpty(qqGroupCode)) {
                                    openQqGroup(qqGroupCode);
                                    finish();
                                } else {
                                    toastShow("\u7f51\u7edc\u5f02\u5e38");
                                    finish();
                                }
                            } else {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText(null, qq));
                                toastShow("\u590d\u5236\u6210\u529f\uff1a" + qq);
                                dialog.cancel();
                                finish();
                            }
                        }
                    }).setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    }).show();
                    break;
                // Sent by the confirm dialog's OK button when it reloads the listings, so the
                // loading indicator shows while they load.
                case 688:
                    showLoading();
                    break;
                case 7:// a listing is already pending confirmation, reload the inventory afterwards
                    confirmState = 1;
                    loadingDialog.dismiss();
                    showConfirmDialog(false);
                    toastShow("\u8bf7\u5148\u786e\u8ba4\u60a8\u5728\u5e02\u573a\u7684\u9053\u5177\uff01");
                    break;
            }

        }
    };
    /**
     * Login session looked up in initData. Its Steam id, session id, community cookie and username
     * go into the presenter calls.
     */
    private SteamUserDetail steamAccount;
    private Dialog alertDialog;
    /**
     * Labels of the six progress rows. Handlers mark the first N rows with step 0 and the rest
     * with step 1. N is 1 for statuses 02 and 03, 2 for 31, 3 for 04, 4 for 05, 5 for 06 and 6 for
     * 20.
     */
    private String[] names = {"\u53d1\u9001\u9053\u5177", "\u63a5\u6536\u9053\u5177",
            "\u7528\u6237\u786e\u8ba4\u4e0a\u67b6", "\u7cfb\u7edf\u786e\u8ba4\u4e0a\u67b6",
            "\u4ea4\u6613\u5904\u7406\u4e2d", "\u4ea4\u6613\u5b8c\u6210"};
    private SteamBalanceResultPresenter presenter;
    private int confirmState = 0;
    /**
     * Group key taken from the notice content in showNoticeResult. It stays empty until then, and
     * the support dialog treats empty as a network error.
     */
    private String qqGroupCode = "";

    @Override
    protected RxLifecycleBase createPresenter() {
        // The instance returned here is not stored in the presenter field; initData creates the
        // presenter that the activity calls.
        return newPresenter();
    }

    protected SteamBalanceResultPresenter newPresenter() {
        return new SteamBalanceResultPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_result);
        // Views are set up first because initData and the handler's error path use errorLayout and
        // recyclerView.
        initViews();
        initData();
    }

    /**
     * Reads the order and account extras and loads the saved Steam login session. It starts
     * polling only when code is 20. Unless the session lookup fails, it always posts a five-minute
     * timer that fails the order unless resultFinished is set first.
     */
    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                orderId = getIntent().getExtras().getString("orderId");
                code = getIntent().getExtras().getString("code");
                username = getIntent().getExtras().getString("username");
                logger.e(username);
                area = getIntent().getExtras().getString("area");
                ip = getIntent().getExtras().getString("ip");
                port = getIntent().getExtras().getString("port");
                logger.e(ip + ":" + port);
                // The session is looked up by the account name in upper case.
                steamAccount = SteamSessionHelper.queryLoginSessionInfo(username.toUpperCase());
                logger.i(steamAccount);
                // Without a session none of the Steam calls can run, so the order goes to the
                // error page. Returning here skips the loading dialog, the polling and the
                // timeout.
                if (steamAccount == null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "\u51fa\u73b0\u5f02\u5e38\u60c5\u51b5";
                    handler.sendMessage(msg);
                    return;
                }

            }
        }

        // Resetting step to 00 makes showBalanceResult take its step 00 branches on the first
        // status.
        step = "00";
        loadingDialog = new LoadingDialog.LoadingBuilder(this).setHeight(Util.dip2px(this, 130.0F)).setWidth(Util.dip2px(this, 130.0F)).
                setTipText("\u7f51\u7edc\u52a0\u8f7d\u4e2d,\u8bf7\u8010\u5fc3\u7b49\u5f85Steam\u7f51\u7edc\u8fd4\u56de,\u8bf7\u4e0d\u8981\u9000\u51fa\u5f53\u524d\u9875\u9762.").setTipTextSize(10).
                setCancelable(true).create();
        confirmState = 0;
        // assetId, storeListNo and realTarget start empty or zero so later replies fill them.
        // realTarget must be zero or less for the status branches to copy the order price.
        assetId = "";
        storeListNo = "";
        realTarget = BigDecimal.ZERO;
        // Only code 20 shows the progress list and starts polling. Any other code leaves the view
        // as laid out, and only the timeout runs.
        if ("20".equals(code)) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadingDialog.show();
            retryCount = 1;
            presenter.pollBalanceResult(orderId);
        }
        // give up after five minutes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // resultFinished is set by completed statuses and by messages 3 and 4, so a
                // finished order is not turned into an error here.
                if (!resultFinished) {
                    resultFinished = true;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "\u51fa\u73b0\u5f02\u5e38\u60c5\u51b5";
                    handler.sendMessage(msg);
                }

            }
        }, 300000L);


    }

    /**
     * Builds six placeholder progress rows, all with step 1 and icon 1, before any status arrives;
     * the status handlers later replace them.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        findViewById(R.id.manualPro).setOnClickListener(this);
        models = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PyOrderResultAdapter(BaseApplication.getContext());
        adapter.setData(models);
        recyclerView.setAdapter(adapter);
        for (String name : names) {
            PyorderResultModel m = new PyorderResultModel();
            m.setName(name);
            m.setStep(1);
            m.setIcon(1);
            models.add(m);
        }
        adapter.setData(models);
        adapter.notifyDataSetChanged();
        // Clears the flags that disarm the five-minute and two-minute timers.
        resultFinished = false;
        sendTimeout = false;
    }

    @Override
    public void showBalanceResult(BaseModel<BalanceResultBean> balanceResultBean) {
        if (balanceResultBean.isSuccess()) {
            // A successful reply without a result is ignored.
            if (balanceResultBean.getResult() == null) {
                return;
            }
            if (balanceResultBean.getResult().getType().startsWith("GRAN")) {
                if (!TextUtils.isEmpty(balanceResultBean.getResult().getTradeOfferId()) && "01".equals(step)) {
                    retryCount = 0;
                    // Step 004 stops a later GRAN reply from declining the same offer again;
                    // showParams retries the decline on failure.
                    step = "004";
                    tradeOfferId = balanceResultBean.getResult().getTradeOfferId();
                    presenter.declineTradeOffer(steamAccount, tradeOfferId);
                } else if (TextUtils.isEmpty(balanceResultBean.getResult().getTradeOfferId())) {
                    loadingDialog.dismiss();
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "\u8d2d\u4e70\u5931\u8d25";
                    handler.sendMessage(msg);
                }
            } else {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // update the progress steps by trade status
                txStatus = balanceResultBean.getResult().getTxStatus();
                // The list is emptied first. Statuses that do not rebuild it, such as 33, leave it
                // empty.
                models.clear();
                switch (txStatus) {
                    // 02: with no Steam account on the order and the flow at step 00, the trade
                    // quote is fetched once and step becomes 001; showMapResult retries that
                    // request on failure. With an account already on the order, only the first row
                    // is marked done.
                    case "02":
                        area = balanceResultBean.getResult().getArea();
                        if (realTarget.compareTo(BigDecimal.ZERO) <= 0) {
                            realTarget = balanceResultBean.getResult().getRealTarget();
                        }
                        if (balanceResultBean.getResult().getSteamAccount() == null && "00".equals(step)) {
                            retryCount = 0;
                            presenter.fetchTradeQuote(steamAccount, ip, port);
                            step = "001";
                        } else if (balanceResultBean.getResult().getSteamAccount() != null) {
                            models.clear();
                            for (int i = 0; i < names.length; i++) {
                                PyorderResultModel m = new PyorderResultModel();
                                m.setName(names[i]);
                                if (i < 1) {
                                    m.setStep(0);
                                } else {
                                    m.setStep(1);
                                }
                                models.add(m);
                            }
                            adapter.setData(models);
                        }
                        // Every 02 reply posts its own two-minute timer. Once sendTimeout is set
                        // by status 03 or by a successful showObjectResult, every pending timer
                        // does nothing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!sendTimeout) {
                                    sendTimeout = true;
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = "\u53d1\u9001\u9053\u5177\u5931\u8d25";
                                    handler.sendMessage(msg);
                                }
                            }
                        }, 120000L);
                        break;
                    case "33":
                        // This timer checks no flag, so it fails the order 5 seconds later even if
                        // a newer status arrives first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "\u53d1\u9001\u9053\u5177\u5931\u8d25";
                                handler.sendMessage(msg);
                            }
                        }, 5000L);
                        break;
                    case "03":
                        // 03: setting sendTimeout disarms the 02 timers. The first row is marked
                        // done, and a three-minute timer waits for status 31.
                        sendTimeout = true;
                        area = balanceResultBean.getResult().getArea();
                        models.clear();
                        for (int i = 0; i < names.length; i++) {
                            PyorderResultModel m = new PyorderResultModel();
                            m.setName(names[i]);
                            if (i < 1) {
                                m.setStep(0);
                            } else {
                                m.setStep(1);
                            }
                            models.add(m);
                        }
                        adapter.setData(models);
                        adapter.notifyDataSetChanged();

                        if (realTarget.compareTo(BigDecimal.ZERO) <= 0) {
                            realTarget = balanceResultBean.getResult().getRealTarget();
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!receiveTimeout) {
                                    receiveTimeout = true;
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = "\u53d1\u9001\u9053\u5177\u5931\u8d25";
                                    handler.sendMessage(msg);
                                }
                            }
                        }, 180000L);

                        break;
                    case "31":

                        // 31: setting receiveTimeout disarms the 03 timer. At step 00 the flow
                        // moves to 01 and marks two rows done, so the step 01 check below runs on
                        // the same reply.
                        if (realTarget.compareTo(BigDecimal.ZERO) <= 0) {
                            realTarget = balanceResultBean.getResult().getRealTarget();
                        }
                        receiveTimeout = true;
                        area = balanceResultBean.getResult().getArea();
                        itemName = balanceResultBean.getResult().getItemName();
                        if ("00".equals(step)) {
                            step = "01";
                            models.clear();
                            for (int i = 0; i < names.length; i++) {
                                PyorderResultModel m = new PyorderResultModel();
                                m.setName(names[i]);
                                if (i < 2) {
                                    m.setStep(0);
                                } else {
                                    m.setStep(1);
                                }
                                models.add(m);
                            }
                            adapter.setData(models);
                            adapter.notifyDataSetChanged();
                        }
                        if ("01".equals(step)) {
                            // The offer, app, class and context ids are taken from the order. Step
                            // 002 stops later 31 replies from accepting the offer again, and
                            // showMapStatus retries the accept on failure.
                            realTarget = balanceResultBean.getResult().getRealTarget();
                            tradeOfferId = balanceResultBean.getResult().getTradeOfferId();
                            appId = balanceResultBean.getResult().getAppId();
                            classId = balanceResultBean.getResult().getClassId();
                            contextId = balanceResultBean.getResult().getContextId();
                            retryCount = 0;
                            presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                            step = "002";
                            storeListNo = balanceResultBean.getResult().getStoreListNo();
                        }
                        break;
                    case "04":
                        // 04: three rows are marked done. Only at step 00, before this activity
                        // has run any earlier stage, the order's ids are copied and the market
                        // listings are searched through showDetailMap.
                        resultFinished = true;
                        area = balanceResultBean.getResult().getArea();
                        models.clear();
                        for (int i = 0; i < names.length; i++) {
                            PyorderResultModel m = new PyorderResultModel();
                            m.setName(names[i]);
                            if (i < 3) {
                                m.setStep(0);
                            } else {
                                m.setStep(1);
                            }
                            models.add(m);
                        }
                        adapter.setData(models);
                        adapter.notifyDataSetChanged();
                        if ("00".equals(step)) {
                            retryCount = 0;
                            assetId = balanceResultBean.getResult().getAssetId();
                            realTarget = balanceResultBean.getResult().getRealTarget();
                            tradeOfferId = balanceResultBean.getResult().getTradeOfferId();
                            appId = balanceResultBean.getResult().getAppId();
                            classId = balanceResultBean.getResult().getClassId();
                            contextId = balanceResultBean.getResult().getContextId();
                            step = "001";
                            storeListNo = balanceResultBean.getResult().getStoreListNo();
                            itemName = balanceResultBean.getResult().getItemName();
                            presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                        }

                        break;
                    case "05":
                        resultFinished = true;
                        area = balanceResultBean.getResult().getArea();
                        models.clear();
                        for (int i = 0; i < names.length; i++) {
                            PyorderResultModel m = new PyorderResultModel();
                            m.setName(names[i]);
                            if (i < 4) {
                                m.setStep(0);
                            } else {
                                m.setStep(1);
                            }
                            models.add(m);
                        }
                        adapter.setData(models);
                        adapter.notifyDataSetChanged();
                        break;
                    case "06":
                        resultFinished = true;
                        area = balanceResultBean.getResult().getArea();
                        models.clear();
                        for (int i = 0; i < names.length; i++) {
                            PyorderResultModel m = new PyorderResultModel();
                            m.setName(names[i]);
                            if (i < 5) {
                                m.setStep(0);
                            } else {
                                m.setStep(1);
                            }
                            models.add(m);
                        }
                        adapter.setData(models);
                        adapter.notifyDataSetChanged();
                        break;
                    case "20": // all steps done
                        resultFinished = true;
                        // loadingDialog is assumed created here, which initData does before
                        // polling starts.
                        loadingDialog.dismiss();
                        models.clear();
                        for (String name : names) {
                            PyorderResultModel m = new PyorderResultModel();
                            m.setName(name);
                            m.setStep(0);
                            models.add(m);
                        }
                        adapter.setData(models);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        } else {
            // A failed status reply shows the error layout instead of the progress list and keeps
            // the activity open; no further request is started here.
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            toastShow(balanceResultBean.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops pending retries, timers and queued error
        // messages from running after the activity is gone.
        super.onDestroy();
        dismissDialogs();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the QQ group join page for the given group key.
     *
     * @return true if the activity could be started
     */
    private Boolean openQqGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended unchanged to a join URL that is already percent-encoded.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks whether the QQ app is installed.
     */
    private Boolean isQqInstalled(Context context) {
        // Scans the installed package list for the QQ package name; the list holds only packages
        // visible to this app.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if ("com.tencent.mobileqq".equals(packageInfo.packageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The warning is only a toast. The key is still passed to the superclass, so normal
            // back handling goes on.
            toastShow("\u4e0d\u5efa\u8bae\u60a8\u9000\u51fa\u8be5\u754c\u9762\uff01\u9000\u51fa\u8be5\u754c\u9762\u64cd\u4f5c\u5c06\u4e2d\u65ad\uff01");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showNoticeResult(BaseModel<NoticeType> mRs) {
        try {
            if (mRs.isSuccess() && mRs.getResult() != null) {
                // content is "<qq>*<group key>"
                String[] contentList = mRs.getResult().getContext().split("\\*");
                Message msg = new Message();
                msg.what = 5;
                msg.obj = contentList[0];
                qqGroupCode = contentList[1];
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showParams(Map<String, Object> response) {

        step = "001";
        retryCount++;
        if (response.containsKey("result") && !TextUtils.isEmpty(response.get("result").toString())) {

            retryCount = 0;
            loadingDialog.dismiss();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "\u8d2d\u4e70\u5931\u8d25";
            handler.sendMessage(msg);
        } else {
            // Without a VPN or a proxy, the first two failures fetch a proxy instead of retrying.
            // showDialog then resumes the interrupted request with the count at 0.
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                proxyResume = () -> presenter.declineTradeOffer(steamAccount, tradeOfferId);
                presenter.loadProxyIp();
                return;
            }
            // Example: with a proxy already set and the count at 0, failures raise it to 1 through
            // 5 with a retry each, and the sixth failure in a row ends the order.
            if (retryCount <= 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.declineTradeOffer(steamAccount, tradeOfferId);
                    }
                }, 2000);
            } else {
                loadingDialog.dismiss();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "\u8d2d\u4e70\u5931\u8d25";
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void showMapResult(Map<String, Object> response) {
        step = "001";
        retryCount++;
        if (response.containsKey("result") && !TextUtils.isEmpty(response.get("result").toString())) {

            retryCount = 0;
            String result = response.get("result").toString();
            logger.e(result);
            presenter.submitCharge(orderId, result, steamAccount.getSteamId(), steamAccount.getUsername());

        } else {
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                proxyResume = () -> presenter.fetchTradeQuote(steamAccount, ip, port);
                presenter.loadProxyIp();
                return;
            }
            if (retryCount <= 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.fetchTradeQuote(steamAccount, ip, port);
                    }
                }, 2000);
            } else {
                retryCount = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.fetchTradeAccessUrl(steamAccount, ip, port);
                    }
                }, 2000);
            }
        }

    }

    @Override
    public void showMapData(Map<String, Object> response) {
        step = "001";
        retryCount++;
        if (response.containsKey("result") && !TextUtils.isEmpty(response.get("result").toString())) {

            retryCount = 0;
            String result = response.get("result").toString();
            logger.e(result);
            presenter.submitCharge(orderId, result, steamAccount.getSteamId(), steamAccount.getUsername());

        } else {
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                proxyResume = () -> presenter.fetchTradeAccessUrl(steamAccount, ip, port);
                presenter.loadProxyIp();
                return;
            }
            if (retryCount <= 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.fetchTradeAccessUrl(steamAccount, ip, port);
                    }
                }, 2000);
            } else {
                // The count is reset when the flow switches over from showMapResult, so the
                // access URL request gets its own retries before the error page.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "\u53d1\u9001\u9053\u5177\u5931\u8d25";
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void showDialog(String ip, String port, String username, String password) {
        this.ip = ip;
        this.port = port;
        this.proxyUser = username;
        this.proxyPassword = password;
        LogUtil.getInstance().e("new=" + steamAccount.toString());

        // The count starts from 0, so the resumed request gets its full retries through the new
        // proxy.
        retryCount = 0;

        // resume the step that was interrupted
        if (proxyResume != null) {
            // The field is cleared before running so the same action cannot run again on a later
            // proxy reply.
            Runnable resume = proxyResume;
            proxyResume = null;
            resume.run();
            return;
        }
        // Without a saved request, the last trade status picks what to run. Statuses other than
        // 02, 31 and 04 start nothing.
        switch (txStatus) {

            case "02":
                presenter.fetchTradeQuote(steamAccount, ip, port);
                break;
            case "31":
                presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                break;
            case "04":
                presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);

                break;
        }
    }

    @Override
    public void showObjectResult(BaseModel<Object> response) {
        step = "001";
        if (response.isSuccess()) {
            sendTimeout = true;
            step = "01";
            models.clear();
            for (int i = 0; i < names.length; i++) {
                PyorderResultModel m = new PyorderResultModel();
                m.setName(names[i]);
                if (i < 1) {
                    m.setStep(0);
                } else {
                    m.setStep(1);
                }
                models.add(m);
            }
            adapter.setData(models);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = response.getMessage();
            handler.sendMessage(msg);
        }
    }

    /**
     * Id tied to the order's listing. It is filled by status 04, from the matched inventory asset
     * in showFormMap, or from the found listing in showDetailMap, where listings are also compared
     * against it.
     */
    private String assetId = "";
    /**
     * Asset id passed to every loadInventory call. showSubmitMap sets it to the last asset of an
     * app 570 inventory reply that had no match.
     */
    private String lastAssetId = "";
    /**
     * Listing number from the order. Only while it is empty does showDetailMap settle a found
     * listing through loadBalanceDetail or cancelCharge.
     */
    private String storeListNo = "";
    /**
     * Offset into the market listings. It advances by listingPageSize per page and is reset to 0
     * once the listing is found.
     */
    private Integer listingOffset = 0;

    @Override
    public void showMapStatus(Map<String, Object> response) {
        step = "002";
        retryCount = retryCount + 1;
        if (response.containsKey("result") && !TextUtils.isEmpty(response.get("result").toString())) {
            retryCount = 0;

            String result = response.get("result").toString();
            // The literal string null is checked here, not a missing value.
            if (result.equals("null")) {
                itemFound = false;
                presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                return;
            }

            presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
            logger.e(result);
            models.clear();
            for (int i = 0; i < names.length; i++) {
                PyorderResultModel m = new PyorderResultModel();
                m.setName(names[i]);
                if (i < 2) {
                    m.setStep(0);
                } else {
                    m.setStep(1);
                }
                models.add(m);
            }
            adapter.setData(models);
            adapter.notifyDataSetChanged();
        } else {

            // An error carrying this message is handled like a null result and goes to the
            // listings instead of a retry.
            if (response.get("msg").toString().contains("\u63a5\u53d7\u4ea4\u6613\u62a5\u4ef7\u65f6\u53d1\u751f\u4e86\u4e00\u4e2a\u9519\u8bef\u3002\u8bf7\u7a0d\u540e\u518d\u8bd5")) {
                itemFound = false;
                presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                return;
            }
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                proxyResume = () -> presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                presenter.loadProxyIp();
                return;
            }
            if (retryCount <= 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                    }
                }, 2000);
            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "\u63a5\u6536\u9053\u5177\u5931\u8d25\uff01";
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void showSubmitMap(Map<String, Object> response) {
        step = "002";
        retryCount = retryCount + 1;
        // A result of the text null is treated like no result and goes to the retry path below.
        if (response.containsKey("result") && !TextUtils.isEmpty(response.get("result").toString()) && !"null".equals(response.get("result").toString())) {
            itemFound = false;
            retryCount = 0;
            String result = response.get("result").toString();
            logger.e("StockResult=" + result);
            JSONObject jsonObject = JSONObject.parseObject(result);
            JSONArray assets = new JSONArray();
            JSONArray descriptions;
            // Without an assets key the count stays at 0 from above, so the request is retried
            // every 2 seconds, or a proxy is fetched, without ever reaching the limit.
            if (jsonObject.containsKey("assets")) {
                // A count of 6 puts the checks below past both limits. With no match the error
                // page follows at once, and after a match outside app 570 no retry is scheduled.
                retryCount = 6;
                assets = jsonObject.getJSONArray("assets");
            }
            if (assets.size() > 0) {
                String instanceid = "";
                if ("570".equals(appId)) {
                    LogUtil.getInstance().e("assets.size()= " + assets.size());
                    LogUtil.getInstance().e("assets.toString()= " + assets.toString());
                    LogUtil.getInstance().e("classId= " + classId);
                    LogUtil.getInstance().e("contextId= " + contextId);
                    LogUtil.getInstance().e(assets.toString().contains(classId));
                    for (int i = 0; i < assets.size(); i++) {
                        if (classId.equals(assets.getJSONObject(i).getString("classid")) && contextId.equals(assets.getJSONObject(i).getString("contextid"))) {
                            itemFound = true;
                            LogUtil.getInstance().e(itemFound);
                            assetInfo.setAppid(assets.getJSONObject(i).getString("appid"));
                            assetInfo.setAssetid(assets.getJSONObject(i).getString("assetid"));
                            assetInfo.setInstanceid(assets.getJSONObject(i).getString("instanceid"));
                            assetInfo.setContextid(assets.getJSONObject(i).getString("contextid"));
                            // The price is sent in hundredths of the order price, so 12.34 becomes
                            // 1234.00. showFormMap retries the listing on failure.
                            presenter.listItemOnMarket(steamAccount.getSteamId(), assetInfo.getAppid(), assetInfo.getContextid(), assetInfo.getAssetid(), "1", realTarget.multiply(BigDecimal.valueOf(100)), steamAccount.getSessionid(), steamAccount.getCommunityCookie());
                            LogUtil.getInstance().e("\u5f00\u59cb\u4e0a\u67b6\u9053\u5177...");
                            break;
                        }
                    }
                    if (itemFound) {
                        return;
                    }
                    // With no match, the last asset id is kept for later loadInventory calls; the
                    // count of 6 still ends the order below.
                    lastAssetId = assets.getJSONObject(assets.size() - 1).getString("assetid");
                } else {
                    descriptions = jsonObject.getJSONArray("descriptions");
                    for (int i = 0; i < descriptions.size(); i++) {
                        JSONObject descriptionObject = descriptions.getJSONObject(i);
                        // Spaces become %20 so the name compares with itemName in that form.
                        String hashName = descriptionObject.getString("market_hash_name").replace(" ", "%20");
                        logger.e("marketHashName" + hashName);
                        if (itemName.equals(hashName)) {
                            classId = descriptionObject.getString("classid");
                            instanceid = descriptionObject.getString("instanceid");
                            break;
                        }
                    }

                    for (int i = 0; i < assets.size(); i++) {
                        // instanceid stays empty when no description matched, so no asset can
                        // match.
                        if (classId.equals(assets.getJSONObject(i).getString("classid")) && instanceid.equals(assets.getJSONObject(i).getString("instanceid"))) {
                            itemFound = true;
                            LogUtil.getInstance().e(itemFound);
                            assetInfo.setAppid(assets.getJSONObject(i).getString("appid"));
                            assetInfo.setAssetid(assets.getJSONObject(i).getString("assetid"));
                            assetInfo.setInstanceid(assets.getJSONObject(i).getString("instanceid"));
                            assetInfo.setContextid(assets.getJSONObject(i).getString("contextid"));
                            presenter.listItemOnMarket(steamAccount.getSteamId(), assetInfo.getAppid(), assetInfo.getContextid(), assetInfo.getAssetid(), "1", realTarget.multiply(BigDecimal.valueOf(100)), steamAccount.getSessionid(), steamAccount.getCommunityCookie());
                            LogUtil.getInstance().e("++++=1break");
                            break;
                        }
                    }
                }


            }
            LogUtil.getInstance().e("isfind=" + itemFound + " \u672a\u626b\u63cf\u5230");
        }

        // Reached on every path that did not return: after a match outside app 570, after no
        // match, and after an empty or failed reply.
        if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
            retryCount = 0;
            proxyResume = () -> presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
            presenter.loadProxyIp();
            return;
        }

        if (retryCount <= 5) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
                }
            }, 2000);
        } else {
            if (!itemFound) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "steam\u7f51\u7edc\u6ce2\u52a8\uff0c\u83b7\u53d6\u5e93\u5b58\u9519\u8bef\uff01\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                handler.sendMessage(msg);
            }
        }


    }

    @Override
    public void showFormMap(Map<String, Object> response) {

        step = "002";
        retryCount = retryCount + 1;
        if (response.containsKey("result") && !TextUtils.isEmpty(response.get("result").toString())) {
            retryCount = 0;
            loadingDialog.dismiss();
            String result = response.get("result").toString();
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (result.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = "\u60a8\u7684\u5e02\u573a\u4e0a\u6709\u672a\u786e\u8ba4\u7684\u9053\u5177\uff01\u8bf7\u5148\u786e\u8ba4\uff01";
                handler.sendMessage(msg);
                return;

            }
            step = "03";
            models.clear();
            for (int i = 0; i < names.length; i++) {
                PyorderResultModel m = new PyorderResultModel();
                m.setName(names[i]);
                if (i < 3) {
                    m.setStep(0);
                } else {
                    m.setStep(1);
                }
                models.add(m);
            }
            adapter.setData(models);
            adapter.notifyDataSetChanged();
            // The asset id and loadBalanceDetail call happen only while assetId is still empty, so
            // a repeated listing reply does not send them again.
            if (TextUtils.isEmpty(assetId)) {
                assetId = assetInfo.getAssetid();
                presenter.loadBalanceDetail(orderId, assetId);
            }
            if (!result.contains("requires_confirmation")) {
                confirmState = 0;
                presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
            } else {
                // A requires_confirmation of 1 together with needs_mobile_confirmation waits for
                // the user; any other value goes straight to the listings.
                if (jsonObject.getInteger("requires_confirmation") == 1 && result.contains("needs_mobile_confirmation")) {
                    confirmState = 0;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = "\u8bf7\u60a8\u786e\u8ba4\u4e0a\u67b6\u9053\u5177\uff01";
                    handler.sendMessage(msg);
                } else {
                    confirmState = 0;
                    presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                }
            }
        } else {
            // A failed listing is retried with the same asset and price from assetInfo and
            // realTarget, so those must stay unchanged between attempts.
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                proxyResume = () -> presenter.listItemOnMarket(steamAccount.getSteamId(), assetInfo.getAppid(), assetInfo.getContextid(), assetInfo.getAssetid(), "1", realTarget.multiply(BigDecimal.valueOf(100)), steamAccount.getSessionid(), steamAccount.getCommunityCookie());
                presenter.loadProxyIp();
                return;
            }
            if (retryCount <= 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.listItemOnMarket(steamAccount.getSteamId(), assetInfo.getAppid(), assetInfo.getContextid(), assetInfo.getAssetid(), "1", realTarget.multiply(BigDecimal.valueOf(100)), steamAccount.getSessionid(), steamAccount.getCommunityCookie());
                    }
                }, 2000);
            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "\u4e0a\u67b6\u9053\u5177\u5931\u8d25\uff01";
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public void showObjectStatus(BaseModel<Object> response) {
        step = "002";
        if (response.isSuccess()) {
            step = "02";
            if (shouldBuy) {
                // The listNoId, userPrice and steamPrice values come from the listing found in
                // showDetailMap.
                presenter.cancelCharge(orderId, listingInfo.get("listNoId"), listingInfo.get("userPrice"), listingInfo.get("steamPrice"));
            }

            if (tempLocked) {
                presenter.cancelCharge(orderId, listingInfo.get("listNoId"), listingInfo.get("userPrice"), listingInfo.get("steamPrice") + "tempLock");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "\u60a8\u7684\u8d26\u53f7\u4e3a\u6682\u6302\u8d26\u53f7\uff0c\u6682\u65f6\u65e0\u6cd5\u8d2d\u4e70\u60a8\u7684\u9053\u5177,\u7a0d\u540e\u4f1a\u9000\u6b3e";
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = response.getMessage();
            handler.sendMessage(msg);
        }
    }

    /**
     * Shows the listing-confirmation dialog. With reloadListing true, OK reloads the market
     * listings and shows the loading indicator; with false it reloads the inventory.
     */
    public void showConfirmDialog(boolean reloadListing) {

        // The dialog is created once and reused, but each call sets a new OK listener, so the
        // latest reloadListing decides.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(this,
                    R.style.customDialog, R.layout.dialog_balance_upload_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        LinearLayout ok = confirmDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            try {
                // Fast repeated taps are ignored so the reload is requested once.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                confirmDialog.dismiss();
                if (!reloadListing) {
                    presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
                } else {
                    presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                    handler.sendEmptyMessage(688);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        });
    }

    /**
     * Listings requested per page, and the amount by which listingOffset advances.
     */
    private Integer listingPageSize = 100;
    /**
     * Set by statuses 31 and 04. It is compared with the last path part of listing links and with
     * market_hash_name after spaces become %20.
     */
    private String itemName = "";
    private String unusedText = "";
    /**
     * Set by showDetailMap when a found listing had no assetId yet; showObjectStatus then calls
     * cancelCharge.
     */
    private boolean shouldBuy = false;
    /**
     * Set by showDetailMap on the branch for the fixed page text when assetId was empty;
     * showObjectStatus then settles with tempLock and ends on the error page.
     */
    private boolean tempLocked = false;
    /**
     * Holds id, userPrice, steamPrice, listNoId and contents of the listing found in
     * showDetailMap; it is cleared before each page scan.
     */
    private Map<String, String> listingInfo = new HashMap<>();

    @Override
    public void showDetailMap(Map<String, Object> response) {
        step = "003";
        retryCount = retryCount + 1;
        if (response.containsKey("result") && !TextUtils.isEmpty(response.get("result").toString())) {
            JSONObject jsonObject = JSONObject.parseObject(response.get("result").toString());
            // A reply without total_count is re-requested after 2 seconds and counts toward the
            // retry limit.
            if (!jsonObject.containsKey("total_count")) {
                if (retryCount <= 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                        }
                    }, 2000);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "\u51fa\u73b0\u5f02\u5e38\u60c5\u51b5";
                    handler.sendMessage(msg);
                }
                return;
            }
            retryCount = 0;
            Integer totalCount = jsonObject.getInteger("total_count");
            // With no listings, or an empty assets value, the inventory is searched instead.
            if (totalCount == 0 && !jsonObject.containsKey("assets")) {
                presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
                return;
            }
            if ("[]".equals(jsonObject.getString("assets"))) {
                presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
                return;
            }

            logger.e("myListingStart=" + listingOffset);
            String results_html = jsonObject.get("results_html").toString();
            logger.e("itemName:" + itemName);
            logger.e("price:" + realTarget);
            logger.e("assetid" + assetId);
            Document doc = Jsoup.parse(results_html);
            // Each cancel button's link holds a call whose arguments name the listing. The button
            // at index i is paired with the i-th item name link.
            Elements listingCancels = doc.select("div[class=market_listing_cancel_button]");
            // look for the listing of this order among the user's market listings
            listingInfo.clear();
            for (int i = 0; i < listingCancels.size(); i++) {
                Element element = listingCancels.get(i);
                String cancelCmd = element.select("a").attr("href");
                // The arguments are the text between the first '(' and the last ')', split at
                // commas; quotes and spaces are removed when one is read.
                int start = cancelCmd.indexOf("(");
                int end = cancelCmd.lastIndexOf(")");
                String cmd = cancelCmd.substring(start + 1, end);
                List<String> cmdArg = Arrays.asList(cmd.split(","));
                String link = doc.select("a[class=market_listing_item_name_link]").get(i).attr("href");
                String itemNameFromList = link.substring(link.lastIndexOf("/") + 1);
                logger.e(itemNameFromList);
                // One argument: it is the id compared with assetId, and the listing number is the
                // second '_'-separated part of the i-th image id, so a_55_b gives 55.
                if (cmdArg.size() == 1) {
                    String listingId = cmdArg.get(0).trim().replace("'", "");
                    String listingNoId = doc.select("img").get(i).attr("id").split("_")[1];
                    Elements priceContainer = doc.select("div[id=mylisting_" + listingNoId + "]");
                    Elements price = priceContainer.select("span[class=market_listing_price]");
                    String cancelText = priceContainer.select("span[class=item_market_action_button_contents]").text().trim();
                    // The price text has the form 'steam price (user price)': it is split at '('
                    // and the trailing ')' dropped, so '1.15 (1.00)' gives steamPrice 1.15 and
                    // userPrice 1.00.
                    String[] priceAll = price.text().split("\\(");
                    String userPrice = priceAll[1].substring(0, priceAll[1].length() - 1).trim();
                    String steamPrice = priceAll[0].trim();
                    // Non-digits are removed and the rest is divided by 100 at scale 2, rounding
                    // down (mode 1): '1.00' becomes 100, then 1.00.
                    Matcher m = Pattern.compile("[^0-9]+").matcher(userPrice);
                    String res = m.replaceAll("").trim();
                    BigDecimal userPriceB = new BigDecimal(res);
                    userPriceB = userPriceB.divide(BigDecimal.valueOf(100), 2, 1);
                    logger.e("1::" + itemNameFromList);
                    logger.e("1::" + userPriceB);
                    // A listing matches when its id equals assetId, or when its name equals
                    // itemName and its price equals realTarget; compareTo ignores scale, so 1.0
                    // and 1.00 match.
                    if (listingId.equals(assetId) || (itemNameFromList.equals(itemName) && realTarget.compareTo(userPriceB) == 0)) {
                        logger.e("1::" + itemNameFromList);
                        logger.e("1::" + userPriceB);
                        logger.e("1::" + cancelText);
                        listingInfo.put("id", listingId);
                        listingInfo.put("userPrice", userPrice);
                        listingInfo.put("steamPrice", steamPrice);
                        listingInfo.put("listNoId", listingNoId);
                        listingInfo.put("contents", cancelText);
                        break;
                    }
                } else {
                    // Several arguments: the second is the id of the mylisting_ block that holds
                    // the price, and the fifth is compared with assetId. In both branches listNoId
                    // stores the block id and id stores the compared value.
                    String listingId1 = cmdArg.get(1).trim().replace("'", "");
                    String listingNoId = cmdArg.get(4).trim().replace("'", "");
                    Elements priceContainer = doc.select("div[id=mylisting_" + listingId1 + "]");
                    Elements price = priceContainer.select("span[class=market_listing_price]");
                    String cancelText = priceContainer.select("span[class=item_market_action_button_contents]").text().trim();
                    String[] priceAll = price.text().split("\\(");
                    String userPrice = priceAll[1].substring(0, priceAll[1].length() - 1).trim();
                    String steamPrice = priceAll[0].trim();
                    Matcher m = Pattern.compile("[^0-9]+").matcher(userPrice);
                    String res = m.replaceAll("").trim();
                    BigDecimal userPriceB = new BigDecimal(res);
                    userPriceB = userPriceB.divide(BigDecimal.valueOf(100), 2, 1);
                    logger.e("4::" + userPriceB);
                    if (listingNoId.equals(assetId) || (itemNameFromList.equals(itemName) && realTarget.compareTo(userPriceB) == 0)) {
                        logger.e("4::" + itemNameFromList);
                        logger.e("4::" + userPriceB);
                        logger.e("4::" + cancelText);
                        listingInfo.put("id", listingNoId);
                        listingInfo.put("userPrice", userPrice);
                        listingInfo.put("steamPrice", steamPrice);
                        listingInfo.put("listNoId", listingId1);
                        listingInfo.put("contents", cancelText);
                        break;
                    }
                }

            }
            boolean breakFlag = false;
            if (listingInfo.containsKey("listNoId")) {
                breakFlag = true;
                // The offset is reset so a later listing search starts from the first page.
                listingOffset = 0;
                logger.e(listingInfo.get("contents"));
                // A listing with this action text is not settled; the confirm dialog opens, and
                // after OK the listings are loaded again.
                if ("\u53d6\u6d88".equals(listingInfo.get("contents"))) {
                    loadingDialog.dismiss();
                    showConfirmDialog(true);
                    toastShow("\u60a8\u8fd8\u672a\u786e\u8ba4\uff01\uff01\uff01\uff01");
                    logger.e("\u7528\u6237\u672a\u786e\u8ba4");
                    return;
                }
                tempLocked = false;
                shouldBuy = false;
                // Settlement happens only when the order has no storeListNo. Otherwise a found
                // listing just marks three rows done, and nothing more is requested here.
                if (TextUtils.isEmpty(storeListNo)) {

                    // When the page contains this fixed text, the tempLocked path is taken. With
                    // no assetId yet, loadBalanceDetail runs first and showObjectStatus finishes
                    // the path. With an assetId, the order is settled with tempLock at once and
                    // ends on the error page.
                    if (results_html.contains("\u6211\u6682\u6302\u4e2d\u7684\u4e0a\u67b6\u7269\u54c1")) {
                        if (TextUtils.isEmpty(assetId)) {
                            assetId = listingInfo.get("id");
                            tempLocked = true;
                            presenter.loadBalanceDetail(orderId, assetId);
                            return;
                        } else {
                            presenter.cancelCharge(orderId, listingInfo.get("listNoId"), listingInfo.get("userPrice"), listingInfo.get("steamPrice") + "tempLock");
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = "\u60a8\u7684\u8d26\u53f7\u4e3a\u6682\u6302\u8d26\u53f7\uff0c\u6682\u65f6\u65e0\u6cd5\u8d2d\u4e70\u60a8\u7684\u9053\u5177,\u7a0d\u540e\u4f1a\u9000\u6b3e";
                            handler.sendMessage(msg);
                            return;
                        }
                    }

                    logger.e(orderId + ":::" + listingInfo.get("listNoId") + listingInfo.get("userPrice") + listingInfo.get("steamPrice") + listingInfo.get("contents"));
                    // Normal path: with no assetId, loadBalanceDetail runs first, and
                    // showObjectStatus calls cancelCharge because shouldBuy is set. With an
                    // assetId, cancelCharge is called directly.
                    if (TextUtils.isEmpty(assetId)) {
                        assetId = listingInfo.get("id");
                        shouldBuy = true;
                        presenter.loadBalanceDetail(orderId, assetId);
                        return;
                    } else {
                        presenter.cancelCharge(orderId, listingInfo.get("listNoId"), listingInfo.get("userPrice"), listingInfo.get("steamPrice"));
                    }
                    logger.e("\u83b7\u53d6\u5230\u4e86\uff0c\u5f00\u59cb\u8d2d\u4e70");
                    return;
                }
            }
            if (!breakFlag) {
                // not found on this page: load the next page or fall back to the inventory
                if (totalCount > listingOffset + listingPageSize) {
                    // Example with 250 listings and pages of 100: the offset goes 0, 100, 200,
                    // then 250 > 300 fails and the inventory is searched.
                    listingOffset += listingPageSize;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                        }
                    }, 2000);
                } else {
                    presenter.loadInventory(appId, "1000", steamAccount, lastAssetId);
                }
            }
            // Three rows are marked done on every path that reaches here, including while the next
            // page is still pending.
            models.clear();
            for (int i = 0; i < names.length; i++) {
                PyorderResultModel m = new PyorderResultModel();
                m.setName(names[i]);
                if (i < 3) {
                    m.setStep(0);
                } else {
                    m.setStep(1);
                }
                models.add(m);
            }
            adapter.setData(models);
            adapter.notifyDataSetChanged();

        } else {
            // A failed page is retried at the same offset, so paging resumes where it stopped.
            if (!Util.checkVpn() && retryCount <= 2 && TextUtils.isEmpty(ip)) {
                retryCount = 0;
                proxyResume = () -> presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                presenter.loadProxyIp();
                return;
            }
            if (retryCount <= 5) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadMyListings(steamAccount, listingOffset, listingPageSize);
                    }
                }, 2000);
            } else {
                Message msg = new Message();
                msg.what = 1;
                // After the retries the reply's msg text is shown on the error page.
                msg.obj = response.get("msg").toString();
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void showSubmitResult(BaseModel<Object> response) {
        if (response.isSuccess()) {
            step = "06";
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "\u6210\u529f";
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = response.getMessage();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void showMessage(String msg) {
        loadingDialog.dismiss();
        Message message = new Message();
        message.what = 1;
        message.obj = "\u51fa\u73b0\u5f02\u5e38\u60c5\u51b5";
        handler.sendMessage(message);
        toastShow(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.info:
                startActivity(new Intent(SteamBalanceResultActivity.this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADAUTO"));
                break;
            // Hands the order to the manual send page by its id and closes this page, which stops
            // the automatic flow.
            case R.id.manualPro:
                startActivity(new Intent(SteamBalanceResultActivity.this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
                finish();
                break;

        }


    }

    /**
     * Step -1 matches none of the 00 and 01 checks in showBalanceResult, so a late status reply
     * starts no further request.
     */
    private void showFailedState() {
        step = "-1";
        dismissDialogs();
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Each dialog is checked for null and for being shown, because any of them may never have been
     * created or opened.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    /**
     * Plain Handler subclass; the anonymous subclass in the handler field supplies handleMessage.
     */
    private static class MessageHandler extends Handler {
    }


}
