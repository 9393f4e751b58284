/*
 * Drives and shows the client side of a balance purchase for one order. It polls the order status,
 * takes the item trade offer into the user's Steam account, finds the item in the inventory, lists
 * it on the market at the order price, then finds the new listing and asks the server to deliver
 * against it. Presenter callbacks form the steps: most of them start the next presenter request or
 * post a coded Message to StatusHandler, which updates the views. Fields such as the item, asset,
 * listing map, flowType and the two flow locks carry state between callbacks, so submitPayment or
 * submitOrder must fill them before the inventory and listing steps run. A five-minute timeout and
 * a per-stage countdown run beside the flow, and onDestroy cancels both.
 */
package com.fentavio.app.activity.buy.steamcharge.custbalanceresult;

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

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.steam.entity.Stock;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.circlebar.CircleBarView;
import com.fentavio.app.widget.circlebar.ColorGradient;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Implements the CustBalanceResultView callbacks that the presenter calls when each request
 * finishes; the callbacks chain into one another through presenter calls and handler messages
 * rather than through return values.
 */
public class CustBalanceResultActivity extends BaseActivity implements View.OnClickListener, CustBalanceResultView {


    private String resultUrl;
    private BalanceResultPresenter presenter;


    private String steamToken;
    private String steamSessionId;
    private String classId;
    private String orderPrefix;
    private String itemName;
    private BigDecimal itemPrice;
    private String marketItemId;
    /**
     * Copied into holdTime by submitPayment and submitOrder. showMapStatus clears it after a full
     * scan finds no listing, and showSubmitMap clears it too; while it is non-empty and flowType
     * is "01", a matched listing is delisted instead of delivered.
     */
    private String offerTag;
    private String assetIdCache = "";
    /**
     * When empty, the hold branch appends the listing's hold end time to the delivery parameter;
     * when set, that time is left out.
     */
    private String holdTime;
    /**
     * Starts as "01" in initData; hideLoading, submitPayment and showSubmitMap switch it to "02",
     * which stops a matched listing from being delisted.
     */
    private String flowType;

    private String logDir = Environment.getExternalStorageDirectory() + "/FentaVio/";
    private Stock assetInfo = new Stock();
    private Boolean receiveOfferDone = false;
    private Boolean sellItemDone = false;
    private Boolean offerWaitingDone = false;
    private Boolean offerSubmitDone = false;
    private Boolean offerTimeOutDone = false;
    private Boolean finishAllDone = false;
    private String hexValue = "61626364656630313233343536373839";
    private RelativeLayout tipLayout;
    private TextView tipInfoText;
    /**
     * Last status from showBalanceResult; showDialog reads it to decide which step to resume once
     * proxy details arrive.
     */
    private String txStatus;
    private String[] tipStatusGroup = {"发送道具", "接收道具", "用户确认上架", "系统确认上架", "交易处理中", "交易完成"};

    private StatusHandler handler;
    /**
     * Not read by the listing parser, which declares a local String of the same name.
     */
    private BigDecimal price = BigDecimal.ZERO;
    private LoadingDialog loadingDialog;
    private Dialog confirmDialog;// 一键加群 确认
    private LayoutDialog uploadConfirmDialog;
    /**
     * Offset into the user's market listings; it grows by pageSize while no match is found and
     * goes back to 0 once a listing matches.
     */
    private Integer startCount = 0;
    private Integer pageSize = 100;
    /**
     * Holds the fields of the matched listing: id, userPrice, steamPrice, listNoId, contents and
     * time. showMapStatus replaces it on every parse, and showObjectStatus reads it later for
     * delivery.
     */
    private Map<String, String> hashMap = new HashMap<>();
    private LogUtil logUtil = LogUtil.getInstance();
    private String qqGroupTip;
    private String qqGroupNumber;
    /**
     * Set by messages 203 and 205. While non-empty, showOrderStatus keeps the error layout visible
     * even when a later poll succeeds.
     */
    private String errorRemark = Config.EMPTY;
    private String detectStatus = Config.EMPTY;
    /**
     * Last stage shown by showOrderStatus. It can also hold "0401", the first half of stage "04",
     * which is what makes the two-step "04" display work.
     */
    private String oldTxStatus = "01";
    private LinearLayout errorLayout;
    private LinearLayout circleLayout;
    private CircleBarView circleBar;
    private TextView circleTextProgress;
    private TextView tv_title;
    private TextView text_time;
    private TextView text_over;
    private TextView errorInfo;
    private TextView errorContent;
    private TextView errorTip;
    private String proxyPassword;
    private Button tryAgain;
    private String ip;
    private String port;
    private String area;
    private boolean openVpn;
    private Button goQQ;
    private Button goOrder;
    private LinearLayout balanceOkLayout;
    private String activityMessage;
    private String activityExtra;
    private String activityQQGroup;
    private TextView activityContent;
    private String proxyUser;
    private SteamUserDetail steamAccount;
    private String orderId;
    private String resultCode;
    private String steamUsername;
    private CountDownTimer timer;
    private Runnable offerTimeout;
    /**
     * Number of listing responses in a row that lacked total_count; any good response resets it to
     * 0.
     */
    private int listingRetryCount = 0;

    @Override
    protected RxLifecycleBase createPresenter() {
        return createCustPresenter();
    }

    protected BalanceResultPresenter createCustPresenter() {
        return new BalanceResultPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes to errorLayout and the error
        // texts when the session lookup fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_balance_result);
        initViews();
        initData();
    }

    private void initData() {
        if (presenter == null) {
            presenter = createCustPresenter();
        }
        // The handler must exist before offerTimeout is posted and before any presenter callback
        // sends it a message.
        handler = new StatusHandler(this);
        flowType = "01";

        if (getIntent() != null) {
            if(getIntent().getExtras() != null){
                orderId = getIntent().getExtras().getString("orderId");
                resultCode = getIntent().getExtras().getString("code");
                steamUsername = getIntent().getExtras().getString("username");
                area = getIntent().getExtras().getString("area");
                ip = getIntent().getExtras().getString("ip");
                port = getIntent().getExtras().getString("port");
                logUtil.e("steamAccount="+steamUsername);
                // The stored login session is looked up by the upper-cased username. Every later
                // Steam request uses this object.
                steamAccount = SteamSessionHelper.queryLoginSessionInfo(steamUsername.toUpperCase());

                // With no session the page shows the error layout and returns early. No loading
                // dialog, timeout, polling, notice or proxy request is started in that case.
                if (steamAccount == null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    circleLayout.setVisibility(View.GONE);
                    errorInfo.setText("数据加载异常,从订单页面中重试");
                    errorTip.setText("从个人中心,订单页面中点击重试");
                    toastShow("数据加载异常,从订单页面中重试");
                    return;
                }
            }
        }

        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130.0F))
                .setWidth(Util.dip2px(this, 130.0F))
                .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();

        // This fires once, five minutes after start or after the last stage change, unless it
        // has been removed. offerTimeOutDone is set only here.
        offerTimeout = new Runnable() {
            @Override
            public void run() {
                // The guard keeps the timeout error from being shown twice even if the runnable is
                // posted again.
                if (!offerTimeOutDone) {
                    offerTimeOutDone = true;
                    Message msg = new Message();
                    msg.what = 205;
                    msg.obj = "订单出现异常情况,可以跳转订单页面重新尝试";
                    handler.sendMessage(msg);
                }
            }

        };
        // 60000 * 5 = 300000 ms. showOrderStatus removes the runnable and posts it again whenever
        // the displayed stage changes.
        handler.postDelayed(offerTimeout, 60000 * 5);

        if ("20".equals(resultCode)) {
            // Order polling starts here only when the incoming code is "20". Otherwise it starts
            // through message 200, which also calls pollOrderStatus.
            presenter.pollOrderStatus(orderId);

        }

        presenter.loadTipInfo("CUST_BALANCE_RESULT");
        presenter.loadNotice("MARKETQQ");
        presenter.loadNotice("BALANCE_MARKET_QQ_ACTIVITY");
        openVpn = Util.checkVpn();
        logUtil.e("openVpn = " + openVpn);
        // The proxy is fetched only when no VPN is detected. Its details arrive in showDialog,
        // which then resumes the stage held in txStatus.
        if (!openVpn) { //未开启代理
            presenter.loadProxyInfo();
        }
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        tipLayout = (RelativeLayout) findViewById(R.id.tipInfoLayout);
        tipInfoText = (TextView) findViewById(R.id.tipInfo);
        findViewById(R.id.imgClose).setOnClickListener(this);

        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        errorLayout.setVisibility(View.GONE);

        circleLayout = (LinearLayout) findViewById(R.id.circleLayout);
        circleBar = (CircleBarView) findViewById(R.id.circle_view);
        circleTextProgress = (TextView) findViewById(R.id.text_progress);
        tv_title = (TextView) findViewById(R.id.text_title);
        text_time = (TextView) findViewById(R.id.text_time);
        text_over = (TextView) findViewById(R.id.text_over);
        errorInfo = (TextView) findViewById(R.id.errorInfo);
        errorContent = (TextView) findViewById(R.id.errorContent);
        errorTip = (TextView) findViewById(R.id.errorTip);

        tryAgain = (Button) findViewById(R.id.tryAgain);
        tryAgain.setOnClickListener(this);
        goQQ = (Button) findViewById(R.id.goQQ);
        goQQ.setOnClickListener(this);
        goOrder = (Button) findViewById(R.id.goOrder);
        goOrder.setOnClickListener(this);

        balanceOkLayout = (LinearLayout) findViewById(R.id.balanceOkLayout);
        findViewById(R.id.goActivityQQ).setOnClickListener(this);
        findViewById(R.id.goBalanceOrder).setOnClickListener(this);

        activityContent = (TextView) findViewById(R.id.activityContent);
        circleBar.setTextView(circleTextProgress);
        circleBar.setOnAnimationListener(new CircleBarView.AnimationListener() {
            @Override
            public String howToChangeText(float interpolatedTime, float totalTime, float animatedSweepAngle) {
                DecimalFormat decimalFormat = new DecimalFormat("0");
                // Worked example: interpolatedTime 0.5, totalTime 360 and animatedSweepAngle 180
                // give 0.5 * 360 / 180 * 100 = 100, shown as "100%" with no decimals.
                return decimalFormat.format(interpolatedTime * totalTime / animatedSweepAngle * 100.0F) + "%";
            }

            @Override
            public void howTiChangeProgressColor(Paint progressPaint, float interpolatedTime, float totalTime, float animatedSweepAngle) {
                ColorGradient colorGradient = new ColorGradient(Color.YELLOW, Color.parseColor("#2BD06B"));
                // The bar colour moves from yellow toward the green value as interpolatedTime goes
                // from start to end.
                progressPaint.setColor(colorGradient.interpolate(interpolatedTime));
            }
        });
        // Initial progress of 2. showOrderStatus later moves it to 10, 20, 50, 60, 70, 80 and 100
        // as the order advances.
        circleBar.animateProgress(2f, 1000);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(CustBalanceResultActivity.this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADAUTO"));
        } else if (v.getId() == R.id.manualPro) {
            startActivity(new Intent(CustBalanceResultActivity.this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
            finish();
        } else if (v.getId() == R.id.imgClose) {
            tipLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tryAgain || v.getId() == R.id.goOrder || v.getId() == R.id.goBalanceOrder) {
            startActivity(new Intent(CustBalanceResultActivity.this, BuyChargeOrderActivity.class));
            finish();
        } else if (v.getId() == R.id.goQQ) {
            // Joining a group needs both the QQ app and a group key that showNoticeResult took
            // from the "MARKETQQ" notice. Without the key, the user only gets a toast.
            if (isQqInstalled(CustBalanceResultActivity.this)) {
                if (!TextUtils.isEmpty(qqGroupNumber)) {
                    openQq(qqGroupNumber);
                } else {
                    toastShow("网络异常");
                }
            } else {
                toastShow("请先安装QQ 或者 主动加入QQ群");
            }
        } else if (v.getId() == R.id.goActivityQQ) {
            // Same check as goQQ, but uses the key from the "BALANCE_MARKET_QQ_ACTIVITY" notice.
            if (isQqInstalled(CustBalanceResultActivity.this)) {
                if (!TextUtils.isEmpty(activityQQGroup)) {
                    openQq(activityQQGroup);
                } else {
                    toastShow("网络异常");
                }
            } else {
                toastShow("请先安装QQ 或者 主动加入QQ群");
            }
        }
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> result) {
        // The banner is hidden when the call fails, when there is no result, or when the text is
        // empty.
        if (result.isSuccess() && result.getResult() != null) {
            String context = result.getResult().getContext();
            if (TextUtils.isEmpty(context)) {
                tipLayout.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                tipInfoText.setText(context);
                tipInfoText.requestFocus();
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Requests the proxy details again; they come back through showDialog.
        presenter.loadProxyInfo();
    }

    @Override
    public void showDialog(String ip, String port, String username, String password){
        this.ip = ip;
        this.port = port;
        proxyUser = username;
        proxyPassword = password;
        presenter.setProxyAddress(this.ip, this.port);
        logUtil.e("getIpResult： txStatus=" + txStatus);
        if (TextUtils.isEmpty(txStatus)) {
            return;
        }
        switch (txStatus) {
            case "02":
                presenter.requestTradeOfferUrl(steamAccount);
                break;
            case "04":
                presenter.loadMarketListings(steamAccount, startCount, pageSize);
                break;
            case "31":
                logUtil.e(marketItemId);
                presenter.receiveTradeOffer(steamAccount, marketItemId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showBalanceResult(BaseModel<BalanceResultBean> result) {

        // txStatus is stored before branching, so a later showDialog can resume from it.
        txStatus = result.getResult().getTxStatus();
        // A type starting with "GRAN" or status "33" ends the automatic flow. The pending offer is
        // declined when it has an id; otherwise message 205 shows the failure text.
        if (result.getResult().getType().startsWith("GRAN") || "33".equals(txStatus)) {
            if (!TextUtils.isEmpty(result.getResult().getTradeOfferId())) {
                presenter.declineTradeOffer(steamAccount, result.getResult().getTradeOfferId());
            } else {
                if (TextUtils.isEmpty(result.getResult().getTradeOfferId())) {
                    Message msg = new Message();
                    msg.what = 205;
                    msg.obj = "自动余额购买失败,转人工后续会进行处理";
                    handler.sendMessage(msg);
                }
            }
            return;
        }

        // Normal results go through message 201 to showOrderStatus, which runs on the handler's
        // thread.
        Message msg = new Message();
        msg.what = 201;
        msg.obj = result;
        handler.sendMessage(msg);

    }

    @Override
    public void showMessage(String result) {
        logUtil.e("getError:" + result);
        // Message 205 shows free error text on the error layout together with the fixed tip list.
        Message msg = new Message();
        msg.obj = result;
        msg.what = 205;
        handler.sendMessage(msg);
    }

    @Override
    public void showToast(String result) {
        logUtil.e("goErrorStatus:" + result);
        // Unlike showMessage, the text here is a status code such as "02" or "07", and message 203
        // maps it to its own error and tip texts.
        Message msg = new Message();
        msg.obj = result;
        msg.what = 203;
        handler.sendMessage(msg);
    }

    @Override
    public void hideLoading() {
        // flowType becomes "02" before the trade offer URL is requested, so a listing matched
        // later in this run is never delisted.
        flowType = "02";
        presenter.requestTradeOfferUrl(steamAccount);
    }

    @Override
    public void showParams(Map<String, Object> result) {

        // Only a non-empty "result" value is used; the URL is sent to the server together with the
        // account's Steam id and username.
        if (result.containsKey("result") && !TextUtils.isEmpty(result.get("result").toString())) {
            resultUrl = (String) result.get("result");
            presenter.submitTradeRequest(orderId, resultUrl,steamAccount.getSteamId(), steamAccount.getUsername()
            );
        }
    }

    @Override
    public void showObjectResult(BaseModel<Object> result) {
        // Only failure is handled here; on success the flow waits for the next presenter callback.
        if (!result.isSuccess()) {
            showMessage("发送交易URL失败");
        }
    }

    @Override
    public void submitPayment(String marketItemId, String steamSessionId, String steamToken, String classId,
                              BigDecimal itemPrice,
                              String itemName, String orderPrefix, String offerTag) {
        // Keeps the order's item data for the inventory and listing steps. holdTime gets the
        // offerTag value, and accepting the trade offer afterwards leads to showMapResult.
        this.steamSessionId = steamSessionId;
        this.steamToken = steamToken;
        this.classId = classId;
        this.itemPrice = itemPrice;
        this.itemName =  itemName;
        this.marketItemId = marketItemId;
        this.orderPrefix = orderPrefix;
        this.offerTag = offerTag;
        this.holdTime = offerTag;
        flowType = "02";
        presenter.receiveTradeOffer(steamAccount, marketItemId);
    }

    private String lastAssetId = "";
    private String lockId = "";
    private boolean flowLock = false;
    private boolean flowLockDj = false;

    @Override
    public void showMapResult(Map<String, Object> result) {// 接受邀约
        // The "result" value is compared with the text "null". On success the inventory is read
        // from lastAssetId; if the result is "null" or the message holds the quoted offer error,
        // the flow checks the market listings instead.
        if (!result.get("result").equals("null") && !result.get("msg").toString().contains("接受交易报价时发生了一个错误。请稍后再试")) {
            presenter.loadUserInventory(steamSessionId, "1000", steamAccount,
                    steamToken, classId, lastAssetId);
            return;
        }
        presenter.loadMarketListings(steamAccount, startCount, pageSize);
    }

    @Override
    public void showJson(JSONObject result) {
        // Inventory page callback. A missing or empty assets array shows message 205, where the
        // retry path goes through the order page.
        JSONArray itemAssets = result.getJSONArray("assets");
        if (itemAssets == null) {
            Message msg = new Message();
            msg.what = 205;
            msg.obj = "库存获取不到，可以点击重试";
            handler.sendMessage(msg);
        } else {
            logUtil.e(classId + "  " + steamSessionId + "  " + steamToken + "  " + itemAssets.size());
            if (itemAssets.size() <= 0) {
                Message msg = new Message();
                msg.what = 205;
                msg.obj = "库存获取不到，可以点击重试";
                handler.sendMessage(msg);
                return;
            }
            logUtil.e(itemAssets.toString());
            logUtil.e(itemAssets.toString().contains(classId));
            JSONArray itemDescriptions = result.getJSONArray("descriptions");
            String instanceid = "";
            logUtil.e("itemName=" + itemName);
            for (int i = 0; i < itemDescriptions.size(); i++) {
                JSONObject jsonObject = itemDescriptions.getJSONObject(i);
                // Spaces become %20 so the name is compared in the same form as itemName. For an
                // order prefix starting with "QG" it is URL-decoded back; for example "A B"
                // becomes "A%20B" and then "A B" again.
                String marketHashName = jsonObject.getString("market_hash_name").replace(" ", "%20");

                if (orderPrefix.startsWith("QG")) {
                    marketHashName = URLDecoder.decode(marketHashName);
                }

                logUtil.e("marketHashName=" + marketHashName);
                // The first matching description overwrites the classId field, so later inventory
                // and listing calls use this class id too.
                if (itemName.equals(marketHashName)) {
                    classId = jsonObject.getString("classid");
                    instanceid = jsonObject.getString("instanceid");
                    break;
                }
            }

            boolean isfind = false;
            // An asset must match both class id and instance id. If no description matched,
            // instanceid stays empty, so a match needs an asset whose instanceid is empty.
            for (int i = 0; i < itemAssets.size(); i++) {
                if (classId.equals(itemAssets.getJSONObject(i).getString("classid")) && instanceid.equals(itemAssets.getJSONObject(i).getString("instanceid"))) {
                    isfind = true;
                    assetInfo.setAppid(itemAssets.getJSONObject(i).getString("appid"));
                    assetInfo.setAssetid(itemAssets.getJSONObject(i).getString("assetid"));
                    assetInfo.setInstanceid(itemAssets.getJSONObject(i).getString("instanceid"));
                    assetInfo.setContextid(itemAssets.getJSONObject(i).getString("contextid"));
                    logUtil.e("初始价格=" + itemPrice);
                    // The price is sent in hundredths: 12.34 * 100 gives 1234.00. The listing
                    // result comes back in showMapData.
                    BigDecimal multiplicand = new BigDecimal("100");
                    BigDecimal multiply = itemPrice.multiply(multiplicand);
                    logUtil.e("multiply=" + multiply.toPlainString());
                    presenter.listItemOnMarket(steamAccount.getSteamId(), assetInfo.getAppid(), assetInfo.getContextid(), assetInfo.getAssetid(), "1", multiply, steamAccount.getSessionid(), steamAccount.getCommunityCookie());
                    break;
                }
            }

            logUtil.e("isfind=" + isfind);
            // With no match, the last asset id of this page becomes the cursor for the next page.
            // The one-second sleep blocks the calling thread before that next request.
            if (!isfind) {
                logUtil.e("未获取到库存，继续查库存");
                lastAssetId = itemAssets.getJSONObject(itemAssets.size() - 1).getString("assetid");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                presenter.loadUserInventory(steamSessionId, "1000", steamAccount,
                        steamToken, classId, lastAssetId);

            }
        }
    }

    @Override
    public void showMapData(Map<String, Object> result) {
        // Market sell response. It is parsed as JSON before the text checks, and the raw text is
        // also searched for substrings.
        String resultTemp = result.get("result").toString();
        JSONObject resultObj = JSONObject.parseObject(resultTemp);
        // Steam refuses a second pending listing. Message 206 opens the confirm dialog with isDeal
        // false, so pressing OK reads the inventory again.
        if (resultTemp.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")) {
            Message msg = new Message();
            msg.what = 206;
            msg.obj = "您的市场上有未确认的道具！请先确认！";
            handler.sendMessage(msg);
        } else {

            // Only the first successful listing caches the asset id and queries the trade record.
            // The answer arrives in showObjectStatus, where flowLock and flowLockDj decide whether
            // delivery follows.
            if (TextUtils.isEmpty(assetIdCache)) {
                assetIdCache = assetInfo.getAssetid();
                presenter.queryTradeRecord(orderId, assetIdCache);
            }

            // All three conditions must hold: the key is present, its value is 1, and mobile
            // confirmation is mentioned. Then message 202 asks the user to confirm, and OK rescans
            // listings; otherwise listings are scanned at once.
            if (resultTemp.contains("requires_confirmation")
                    && resultObj.getInteger("requires_confirmation") == 1
                    && resultTemp.contains("needs_mobile_confirmation")) {
                // 通知用户确认上架
                Message msg = new Message();
                msg.what = 202;
                msg.obj = "请您确认上架道具！";
                handler.sendMessage(msg);
            } else {
                presenter.loadMarketListings(steamAccount, startCount, pageSize);
            }
        }
    }

    @Override
    public void showMapStatus(Map<String, Object> result) {
        logUtil.e("开始查看用户上架列表返回处理");

        JSONObject resultTemp = JSONObject.parseObject(result.get("result").toString());

        // A listings response without total_count is treated as a failed load and fetched again
        // with the same offset after 2 seconds, at most five times in a row.
        if (!resultTemp.containsKey("total_count")) {
            // The counter is raised first, so the sixth response in a row without total_count is
            // the one that resets it and shows the error.
            if (++listingRetryCount > 5) {
                listingRetryCount = 0;
                showMessage("获取上架列表失败");
                return;
            }
            handler.postDelayed(() -> presenter.loadMarketListings(steamAccount, startCount, pageSize), 2000);
        } else {
            // A good response clears the retry streak, so later misses count from zero again.
            listingRetryCount = 0;
            Integer totalCount = resultTemp.getInteger("total_count");

            // No listings at all, or an empty "[]" assets value below, means the item is not
            // listed yet, so the inventory is scanned to list it.
            if (totalCount == 0 && !resultTemp.containsKey("assets")) {
                presenter.loadUserInventory(steamSessionId, "1000", steamAccount, steamToken, classId, lastAssetId);
            } else {
                if ("[]".equals(resultTemp.getString("assets"))) {
                    presenter.loadUserInventory(steamSessionId, "1000", steamAccount, steamToken, classId, lastAssetId);
                } else {
                    String listingStr = resultTemp.get("results_html").toString();

                    logUtil.e("起始个数myListingStart:" + startCount);
                    logUtil.e("itemName:" + itemName);
                    logUtil.e("price:" + itemPrice);
                    logUtil.e("assetid:" + assetIdCache);

                    Document doc = Jsoup.parse(listingStr);
                    // Each cancel button stands for one listing. Its link holds call arguments
                    // between the first "(" and the last ")", and the number of comma-separated
                    // arguments selects the parsing branch below.
                    Elements eles = doc.select("div[class=market_listing_cancel_button]");
                    logUtil.es("" + eles);

                    hashMap = new HashMap<>();
                    for (int j = 0; j < eles.size(); j++) {
                        // 取出取消按钮链接中的参数
                        String aHrefTemp = eles.get(j).select("a").attr("href");
                        // Example: a link text of f('a', 'b') gives the inner text 'a', 'b', which
                        // splits into two arguments; quotes and spaces are stripped later.
                        String aHref = aHrefTemp.substring(aHrefTemp.indexOf("(") + 1, aHrefTemp.lastIndexOf(")"));
                        List<String> hrefList = Arrays.asList(aHref.split(","));
                        logUtil.e("index=" + j);
                        // With one argument it is the id used both as listing id and as the key
                        // into the assets map. The row's DOM id comes from the j-th img id after
                        // its first "_", which assumes images and buttons appear in the same
                        // order.
                        if (hrefList.size() == 1) {
                            String myListingID = hrefList.get(0).trim().replace("'", "");
                            // Assets are keyed by the value held in steamSessionId, then by "2". A
                            // missing level skips this button.
                            if (resultTemp.getJSONObject("assets").getJSONObject(steamSessionId) == null) {
                                continue;
                            } else {
                                if (resultTemp.getJSONObject("assets").getJSONObject(steamSessionId).getJSONObject("2") == null) {
                                    continue;
                                }
                            }
                            JSONObject assets = resultTemp.getJSONObject("assets").getJSONObject(steamSessionId).getJSONObject("2").getJSONObject(myListingID);
                            if (assets != null) {
                                String marketHashName = assets.getString("market_hash_name").replace(" ", "%20");
                                String listingItemID = doc.select("img").get(j).attr("id").split("_")[1];
                                Elements listingItem = doc.select("div[id=mylisting_" + listingItemID + "]");
                                Elements listingPrice = listingItem.select("span[class=market_listing_price]");
                                String contents = listingItem.select("span[class=item_market_action_button_contents]").text().trim();
                                String listingPriceInnerText = listingPrice.text();
                                // The price text is split at "(": the part before it becomes
                                // steamPrice, and the part inside, minus its last character,
                                // becomes userPrice. Example: "X 10.00 (X 8.70)" gives "X 10.00"
                                // and "X 8.70".
                                String listingPriceStr = listingPriceInnerText.split("\\(")[1];
                                String price = listingPriceStr.substring(0, listingPriceStr.length() - 1).trim();
                                String priceCny = listingPriceInnerText.split("\\(")[0].trim();

                                String listedDate = listingItem.select("div[class=market_listing_listed_date_combined]").text();
                                logUtil.e(listedDate);
                                String priceNF = Pattern.compile("[^0-9]+").matcher(price).replaceAll("").trim();
                                logUtil.e(priceNF);
                                // All non-digits are stripped and the rest divided by 100,
                                // rounding down to 2 places: "X 8.70" gives "870", then 8.70.
                                BigDecimal priceNum = new BigDecimal(priceNF).divide(BigDecimal.valueOf(100L), 2, BigDecimal.ROUND_DOWN);


                                logUtil.e(marketHashName);
                                logUtil.e(priceNum);
                                // A listing matches on the cached asset id, or on the same encoded
                                // name with a price equal by compareTo, so 8.7 and 8.70 count as
                                // equal. The first match ends the scan.
                                if (myListingID.equals(assetIdCache) || (marketHashName.equals(itemName) && itemPrice.compareTo(priceNum) == 0)) {
                                    logUtil.e(marketHashName);
                                    logUtil.e(priceNum);
                                    String hold_date;
                                    long time = 0;
                                    // Only a date text with the hold marker gives a hold end time.
                                    // The part after the full-width colon has its month and day
                                    // markers rewritten before TimerUtil converts it; otherwise
                                    // time stays 0.
                                    if (listedDate.contains("暂挂到")) {
                                        hold_date = listedDate.split("：")[1].replace("月", "-").replace("日", "").replaceAll(" ", "");
                                        logUtil.e(hold_date);
                                        time = TimerUtil.getEndDate(hold_date);
                                    }
                                    hashMap.put("id", myListingID);
                                    hashMap.put("userPrice", price);
                                    hashMap.put("steamPrice", priceCny);
                                    hashMap.put("listNoId", listingItemID);
                                    hashMap.put("contents", contents);
                                    hashMap.put("time", String.valueOf(time));
                                    break;

                                }
                            }
                        } else {

                            // With several arguments, index 1 is the listing id and index 4 is the
                            // asset id. Any exception, such as too few arguments, skips just this
                            // button.
                            try {
                                String listingID = hrefList.get(1).trim().replace("'", "");
                                String id = hrefList.get(4).trim().replace("'", "");
                                logUtil.e(listingID + "  " + id);
                                if (resultTemp.getJSONObject("assets").getJSONObject(steamSessionId) == null) {
                                    continue;
                                } else {
                                    if (resultTemp.getJSONObject("assets").getJSONObject(steamSessionId).getJSONObject("2") == null) {
                                        continue;
                                    }
                                }
                                JSONObject assets = resultTemp.getJSONObject("assets").getJSONObject(steamSessionId).getJSONObject("2").getJSONObject(id);
                                if (assets != null) {
                                    String marketHashName = assets.getString("market_hash_name").replace(" ", "%20");
                                    Elements listingItem = doc.select("div[id=mylisting_" + listingID + "]");
                                    String listingPriceInnerText = listingItem.select("span[class=market_listing_price]").text();
                                    String contents = listingItem.select("span[class=item_market_action_button_contents]").text().trim();
                                    String listingPriceStr = listingPriceInnerText.split("\\(")[1];
                                    String price = listingPriceStr.substring(0, listingPriceStr.length() - 1).trim();
                                    String priceCny = listingPriceInnerText.split("\\(")[0].trim();
                                    String priceNF = Pattern.compile("[^0-9]+").matcher(price).replaceAll("").trim();
                                    BigDecimal priceNum = new BigDecimal(priceNF).divide(BigDecimal.valueOf(100L), 2, BigDecimal.ROUND_DOWN);

                                    String listedDate = listingItem.select("div[class=market_listing_listed_date_combined]").text();
                                    logUtil.e(listedDate);
                                    logUtil.e("4::" + marketHashName);
                                    logUtil.e("4::" + priceNum);
                                    logUtil.e("4::" + contents);
                                    if (id.equals(assetIdCache) || (marketHashName.equals(itemName) && itemPrice.compareTo(priceNum) == 0)) {
                                        String hold_date;
                                        long time = 0;
                                        if (listedDate.contains("暂挂到")) {
                                            hold_date = listedDate.split("：")[1].replace("月", "-").replace("日", "").replaceAll(" ", "");
                                            logUtil.e(hold_date);
                                            time = TimerUtil.getEndDate(hold_date);
                                        }
                                        hashMap.put("id", id);
                                        hashMap.put("userPrice", price);
                                        hashMap.put("steamPrice", priceCny);
                                        hashMap.put("listNoId", listingID);
                                        hashMap.put("contents", contents);
                                        hashMap.put("time", String.valueOf(time));
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    logUtil.e(hashMap);
                    // listNoId is present only when a listing matched; in that case later listing
                    // scans start again from offset 0.
                    if (hashMap.containsKey("listNoId")) {
                        startCount = 0;
                        // Button text "取消" means the listing still awaits the user's confirmation,
                        // so message 690 closes the loading dialog and shows the confirm dialog.
                        if ("取消".equals(hashMap.get("contents"))) {
                            logUtil.e("用户未确认");
                            handler.sendEmptyMessage(690);
                        } else {
                            // Both locks are cleared first, so only the branch taken below can set
                            // one for showObjectStatus.
                            flowLock = false;
                            flowLockDj = false;
                            // A non-empty lockId, set only by submitOrder, stops the flow here
                            // with no delist or delivery.
                            if (TextUtils.isEmpty(lockId)) {
                                String timeStr = hashMap.get("time");
                                logUtil.e(timeStr);
                                long time = Long.parseLong(timeStr);
                                // A still-set offerTag while flowType is "01" makes the matched
                                // listing get delisted rather than delivered.
                                if (!TextUtils.isEmpty(offerTag) && "01".equals(flowType)) {  //余额购买
                                    //取消上架
                                    presenter.delistItem(String.valueOf(hashMap.get("listNoId")),
                                            steamAccount.getSessionid(), steamAccount.getCommunityCookie());
                                } else if (time > 0) { // 暂挂道具  需要上传暂挂参数给服务端 通知服务器购买
                                    // Status "07" shows the held-account error text through
                                    // message 203 before the hold-specific delivery steps below.
                                    showToast("07");
                                    if (TextUtils.isEmpty(assetIdCache)) {
                                        assetIdCache = hashMap.get("id");
                                        flowLock = true;
                                        presenter.queryTradeRecord(orderId, assetIdCache);
                                    } else {
                                        // Example parameter: steamPrice "X 10.00" gives "X
                                        // 10.00&holdLock", and then "&" plus the hold end time
                                        // when holdTime is empty.
                                        String param = hashMap.get("steamPrice") + "&holdLock";
                                        if (TextUtils.isEmpty(holdTime)) {
                                            param += "&" + hashMap.get("time");
                                        }
                                        presenter.requestDelivery(orderId, hashMap.get("listNoId"), hashMap.get("userPrice"), param);
                                    }
                                } else {
                                    //直接上架
                                    if (TextUtils.isEmpty(assetIdCache)) {
                                        // On the first pass the asset id is cached and flowLockDj
                                        // set, so showObjectStatus requests the delivery once the
                                        // trade record returns.
                                        assetIdCache = hashMap.get("id");
                                        flowLockDj = true;
                                        presenter.queryTradeRecord(orderId, assetIdCache);
                                    } else {
                                        presenter.requestDelivery(orderId, hashMap.get("listNoId"), hashMap.get("userPrice"), hashMap.get("steamPrice"));
                                    }
                                    logUtil.e("获取到了，开始通知服务器购买");
                                }
                            }
                        }
                    } else {
                        // Paging example: total 250, offset 100 and page size 100 give 250 > 200,
                        // so the offset moves to 200. At 200, 250 > 300 fails, so the inventory is
                        // scanned instead.
                        if (totalCount > (startCount + pageSize)) {
                            startCount = startCount + pageSize;
                            presenter.loadMarketListings(steamAccount, startCount, pageSize);
                        } else {
                            // offerTag is cleared so that a listing matched in a later scan goes
                            // to delivery and is not delisted.
                            offerTag = "";
                            presenter.loadUserInventory(steamSessionId, "1000", steamAccount, steamToken, classId, lastAssetId);

                        }
                    }
                }
            }
        }
    }

    @Override
    public void showObjectStatus(BaseModel<Object> result) {

        if (!result.isSuccess()) {
            errorLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            errorInfo.setText("购买道具失败");
            errorTip.setVisibility(View.GONE);
        } else {

            if (flowLockDj) {// 直接上架
                presenter.requestDelivery(orderId, hashMap.get("listNoId"), hashMap.get("userPrice"), hashMap.get("steamPrice"));
            } else if (flowLock) {// 暂挂上架
                // Builds the same hold parameter as the hold branch in showMapStatus, so both
                // delivery paths send the same format.
                String param = hashMap.get("steamPrice") + "&holdLock";
                if (TextUtils.isEmpty(holdTime)) {
                    param += "&" + hashMap.get("time");
                }
                presenter.requestDelivery(orderId, hashMap.get("listNoId"), hashMap.get("userPrice"), param);
            }
        }
    }

    @Override
    public void submitOrder(String steamSessionId, String steamToken, String classId, String assetId, String lockId,
                            String itemName, BigDecimal itemPrice, String result, String orderPrefix,
                            String offerTag) {
        this.steamSessionId = steamSessionId;
        this.steamToken = steamToken;
        this.classId = classId;
        this.assetIdCache = assetId;
        this.lockId = lockId;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.resultUrl = result;
        this.orderPrefix = orderPrefix;
        this.offerTag = offerTag;
        this.holdTime = offerTag;
        presenter.loadMarketListings(steamAccount, startCount, pageSize);
    }

    @Override
    public void showSubmitResult(BaseModel<Object> result) {
        if (result.isSuccess()) {
            // Success only closes the upload confirm dialog through message 688; any other failure
            // than code 203 is shown as a toast through message 204.
            handler.sendEmptyMessage(688);
        } else {
            if (result.getCode() == 203) {
                handler.sendEmptyMessage(686);
            } else {
                Message msg = new Message();
                msg.obj = result.getMessage();
                msg.what = 204;
                handler.sendMessage(msg);
            }

        }
    }

    @Override
    public void finishPage() {
        // The QQ tip text is appended to this message by showQqDialog; every button then closes
        // the page.
        showQqDialog("订单PY正在加紧处理中，请您10分钟后查看steam余额是否到账，若未到账请及时联系官方客服QQ:");
    }

    @Override
    public void showSubmitMap(Map<String, Object> result) {
        // flowType "02" and an empty offerTag make the next matched listing go to delivery instead
        // of delisting, then the inventory is scanned again.
        flowType = "02";
        offerTag = "";
        presenter.loadUserInventory(steamSessionId, "1000", steamAccount,
                steamToken, classId, lastAssetId);
    }

    public void showUploadConfirm(final boolean isDeal) {
        // The dialog is built once and reused. A new OK listener replaces the old one on each
        // show, so isDeal always comes from the latest call.
        if (uploadConfirmDialog == null) {
            uploadConfirmDialog = new LayoutDialog(CustBalanceResultActivity.this, R.style.customDialog,
                    R.layout.dialog_balance_upload_confirm);
        }
        uploadConfirmDialog.setCanceledOnTouchOutside(false);
        uploadConfirmDialog.show();
        uploadConfirmDialog.findViewById(R.id.ok).setOnClickListener(v -> {
            try {
                // Ignores a second tap that arrives too soon after the first, so one confirmation
                // cannot start two requests.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                uploadConfirmDialog.dismiss();

                // isDeal false, from the pending-listing case, reads the inventory; true rescans
                // market listings.
                if(!isDeal){
                    presenter.loadUserInventory(steamSessionId, "1000", steamAccount,
                            steamToken, classId, lastAssetId);
                } else {
                    presenter.loadMarketListings(steamAccount, startCount, pageSize);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showQqDialog(String tipStr) {
        // Not cancelable, so the user must pick a button, and each button path calls finish.
        confirmDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setTitle(R.string.selector_hint)
                .setMessage(tipStr + qqGroupTip)
                .setPositiveButton("一键加群", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isQqInstalled(CustBalanceResultActivity.this)) {
                            if (!TextUtils.isEmpty(qqGroupNumber)) {
                                openQq(qqGroupNumber);
                                finish();
                            } else {
                                toastShow("网络异常");
                                finish();
                            }
                        } else {
                            // Without the QQ app, the tip text is copied to the clipboard so the
                            // user can join by hand.
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText(null, qqGroupTip));
                            toastShow("复制成功：" + qqGroupTip);
                            dialog.cancel();
                            finish();
                        }
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).show();
    }

    private Boolean openQq(String qqGroupNumber) {
        try {

            // The group key is appended to an already URL-encoded join address; any failure to
            // start the intent is caught and returns false.
            String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqGroupNumber;
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Linear scan of the installed packages for the QQ package name; a null list counts as not
        // installed.
        List<PackageInfo> pinfoList = pm.getInstalledPackages(0);
        boolean isExist2 = false;

        if (pinfoList != null) {
            for (int i = 0; i < pinfoList.size(); i++) {
                String pn = pinfoList.get(i).packageName;
                if ("com.tencent.mobileqq".equals(pn)) {
                    isExist2 = true;
                    break;
                }
            }
        }
        return isExist2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only warns: the event still goes to super, so the back key still closes the page.
            toastShow("不建议您退出该界面！退出该界面操作将中断！");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showNoticeResult(BaseModel<NoticeType> baseModel, final String what) {
        try {
            if (baseModel.isSuccess() && baseModel.getResult() != null) {
                if ("MARKETQQ".equals(what)) {
                    String context = baseModel.getResult().getContext();
                    if (TextUtils.isEmpty(context)) {
                        return;
                    }
                    // Notice text is split on "*". Example: "tip*key" gives qqGroupTip "tip" and
                    // qqGroupNumber "key"; fewer than two parts leaves both unchanged.
                    String[] contextGroup = context.split("\\*");
                    if (contextGroup.length < 2) {
                        return;
                    }
                    qqGroupTip = contextGroup[0];
                    qqGroupNumber = contextGroup[1];
                } else if ("BALANCE_MARKET_QQ_ACTIVITY".equals(what)) {
                    String context = baseModel.getResult().getContext();
                    if (TextUtils.isEmpty(context)) {
                        return;
                    }
                    // The activity notice needs at least three parts: message, extra and group
                    // key. Fewer parts leave the fields unchanged.
                    String[] contextGroup = context.split("\\*");
                    if (contextGroup.length < 3) {
                        return;
                    }
                    activityMessage = contextGroup[0];
                    activityExtra = contextGroup[1];
                    activityQQGroup = contextGroup[2];
                }
            } else {
                // A failed notice or an exception hides the panel that is shown after a finished
                // order.
                balanceOkLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            balanceOkLayout.setVisibility(View.GONE);
        }

    }

    private void dismissDialogs() {
        // Each dialog is dismissed only if it exists and is showing, so this is safe to call at
        // any stage.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.uploadConfirmDialog != null && this.uploadConfirmDialog.isShowing()) {
            this.uploadConfirmDialog.dismiss();
        }
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
    }

    private void showOrderStatus(BaseModel<BalanceResultBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            // The progress circle comes back only while no error text has been recorded.
            if (TextUtils.isEmpty(errorRemark)) {
                errorLayout.setVisibility(View.GONE);
                circleLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
            }
            detectStatus = result.getResult().getTxStatus();
            // Snapshot of the stage before this poll; a difference afterwards means the stage
            // changed and the timeout must be rescheduled.
            String previousStatus = oldTxStatus;
            logUtil.e("当前订单状态：" + detectStatus);
            switch (detectStatus) {
                case "02":
                    // The oldTxStatus check makes each stage animate and restart the countdown
                    // once, not on every poll with the same status.
                    if (!oldTxStatus.equals(detectStatus)) {
                        circleBar.animateProgress(10f, 1000);
                        tv_title.setText("已支付 机器人启动");
                        restartTimer(90, detectStatus);
                        oldTxStatus = detectStatus;
                    }
                    break;
                case "03":
                    if (!oldTxStatus.equals(detectStatus)) {
                        circleBar.animateProgress(20f, 0);
                        tv_title.setText("正在给您发送道具");
                        text_over.setText("已支付 机器人启动完成");
                        restartTimer(90, detectStatus);
                        oldTxStatus = detectStatus;
                    }
                    break;
                case "30":
                    // Status "30" does not update oldTxStatus, so the error view and toast repeat
                    // on every poll that reports it.
                    errorLayout.setVisibility(View.VISIBLE);
                    circleLayout.setVisibility(View.GONE);
                    errorInfo.setText("发送道具失败");
                    errorTip.setVisibility(View.GONE);
                    toastShow("发送道具失败");
                    break;
                case "31":
                    // The inventory URL is stored on every "31" poll, even when the stage display
                    // does not change.
                    resultUrl = result.getResult().getInvUrl();
                    if (!oldTxStatus.equals(detectStatus)) {
                        circleBar.animateProgress(50f, 0);
                        tv_title.setText("正在为您接收道具");
                        text_over.setText("正在给您发送道具完成");
                        restartTimer(90, detectStatus);
                        oldTxStatus = detectStatus;
                    }
                    break;
                case "04":
                    if (!TextUtils.isEmpty(result.getResult().getStoreListNo())) {
                        // Stage "04" shows in two steps. Without a store listing number it shows
                        // 60% and records "0401"; once a listing number arrives while "0401" is
                        // recorded, it shows 70% and records "04". The 70% step cannot appear
                        // without the 60% step first.
                        if (oldTxStatus.equals(detectStatus + "01")) {
                            circleBar.animateProgress(70f, 0);
                            tv_title.setText(getResources().getString(R.string.balance_buy_result_title_two));
                            text_over.setText("道具上架完成");
                            restartTimer(90, detectStatus);
                            oldTxStatus = detectStatus;
                        }
                    } else {
                        if (!oldTxStatus.equals(detectStatus)) {
                            circleBar.animateProgress(60f, 0);
                            tv_title.setText("等待道具上架中");
                            restartTimer(90, detectStatus);
                            oldTxStatus = detectStatus + "01";
                        }
                    }
                    break;
                case "05":
                    if (!oldTxStatus.equals(detectStatus)) {
                        circleBar.animateProgress(80f, 0);
                        tv_title.setText("余额交易中");
                        text_over.setText("已确认上架道具完成");
                        restartTimer(90, detectStatus);
                        oldTxStatus = detectStatus;
                    }
                    break;
                case "20":
                    if (!oldTxStatus.equals(detectStatus)) {
                        circleBar.animateProgress(100f, 0);
                        tv_title.setText("余额交易完成,\n等待steam处理入账");
                        text_over.setText("余额交易完成,等待steam处理入账");
                        oldTxStatus = detectStatus;

                        // Completion stops the countdown and sets the shown seconds to 0.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            text_time.setText("0");
                        }

                        // The activity panel appears only when an activity message was loaded and
                        // area is not "cn"; otherwise the order list opens after 3000 ms and this
                        // page closes.
                        if (!TextUtils.isEmpty(activityMessage) && !"cn".equals(area)) {
                            errorLayout.setVisibility(View.GONE);
                            balanceOkLayout.setVisibility(View.VISIBLE);
                            activityContent.setText(activityMessage);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(CustBalanceResultActivity.this, BuyChargeOrderActivity.class));
                                    finish();
                                }
                            }, 3000);
                        }
                    }
                    break;
                default:
                    break;
            }
            // On a stage change the pending timeout is removed and posted again for another 300000
            // ms, except at "20", where it stays removed.
            if (offerTimeout != null && !previousStatus.equals(oldTxStatus)) {
                handler.removeCallbacks(offerTimeout);
                if (!"20".equals(oldTxStatus)) {
                    handler.postDelayed(offerTimeout, 60000 * 5);
                }
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            toastShow(result.getMessage());
        }
    }

    private void restartTimer(int tickCount, String status) {
        // The old timer is cleared first because startTimer does nothing while timer is non-null.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        startTimer(tickCount, status);
    }

    // Counts down in 2 second steps and starts over while the order stays in the same status
    private void startTimer(int tickCount, String status) {
        if (timer == null) {
            // Example: 90 ticks run 90 * 2000 = 180000 ms, and 179000 ms left shows 179000 / 2000
            // = 89.
            timer = new CountDownTimer(tickCount * 2000, 2000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    text_time.setText("" + millisUntilFinished / 2000L);
                }

                @Override
                public void onFinish() {
                    logUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>oldTxStatus:" + oldTxStatus + "  txStatus:" + status);
                    // The countdown restarts only while the recorded stage still equals the one it
                    // was started for. For the first "04" step, "0401" differs from "04", so it
                    // runs one round only.
                    if (oldTxStatus.equals(status)) {
                        restartTimer(tickCount, status);
                    } else {
                        timer.cancel();
                        timer = null;
                    }
                }
            };
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops the timeout, pending listing retries and the
        // delayed page switch once the page is gone.
        super.onDestroy();
        dismissDialogs();

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    private class StatusHandler extends Handler {
        /**
         * Weak reference to the page; together with the destroyed check it stops messages from
         * touching views after the page is gone.
         */
        WeakReference<Activity> mActivityReference;

        public StatusHandler(Activity activity) {
            mActivityReference= new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivityReference.get() == null) {
                return;
            }
            if (CustBalanceResultActivity.this.isDestroyed()) {
                return;
            }
            final Activity activity = mActivityReference.get();

            // Message 200 closes the loading dialog and polls the order status.
            if (msg.what == 200) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                presenter.pollOrderStatus(orderId);
            }else if (msg.what == 201) {
                // Message 201 carries a BalanceResultBean result from showBalanceResult.
                showOrderStatus((BaseModel) msg.obj);
            } else if (msg.what == 202) {
                showUploadConfirm(true);
            } else if (msg.what == 203) {
                // Message 203 maps a status code to an error text and tip text. Retry is shown
                // only for "02" and "31", and any other code keeps the default "~" text.
                String showStr = "~";
                String status = (String) msg.obj;
                logUtil.e("处理错误状态-" + status);
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                String errorTipStr = Config.EMPTY;
                switch (status) {
                    case "02":
                        showStr = "您的本地网络连接steam超时(" + status + ")";
                        errorTipStr = "1. 请检查您本地网络,清理steam其他登录授权，重启加速器后重试 \n";
                        tryAgain.setVisibility(View.VISIBLE);
                        break;
                    case "03":
                        showStr = "本地网络超时，机器人给您发送道具失败(" + status + ")";
                        errorTipStr = "1. 服务端会15分钟左右重新发送道具\n 2.检查您本地网络,清理steam其他登录授权，重启加速器后重试";
                        tryAgain.setVisibility(View.GONE);
                        break;
                    case "31":
                        showStr = "您的账号自动接收上架道具失败(" + status + ")";
                        errorTipStr = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n  4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgain.setVisibility(View.VISIBLE);
                        break;
                    case "04":
                    case "05":
                    case "06":
                        showStr = "机器人正在努力购买您的道具，如道具已确认上架切勿下架道具！切勿下架！不要下架！如果还未确认上架，请在steam上确认后，再重试此订单("+status+")";
                        errorTipStr = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n  4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgain.setVisibility(View.GONE);
                        break;
                    case "07":
                        showStr = "您的账号为暂挂账号，暂时无法购买您的道具,暂挂时间结束后可以继续处理";
                        errorTipStr = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n  4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                        tryAgain.setVisibility(View.GONE);
                        break;
                    default:
                        tryAgain.setVisibility(View.GONE);
                        break;

                }
                // Recording the text keeps later successful polls on the error layout.
                errorRemark = showStr;
                errorInfo.setText(showStr);
                errorTip.setText(errorTipStr);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 204) {
                String error = (String) msg.obj;
                toastShow(error);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 205) {
                // Message 205 records free error text and always shows the same five-point tip
                // list.
                String errorStr = (String) msg.obj;
                errorRemark = errorStr;
                errorLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                errorInfo.setText(errorStr);
                String errorTipStr = "1.请先在steam中确认道具是否已上架 \n 2.已确认上架过的道具切勿下架！ \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n 4.如因Steam网络问题扫描失败，订单也会在12个小时内自动退款\n 5.如您手动把已上架的道具下架造成的订单问题，请进群联系管理员";
                errorTip.setText(errorTipStr);
                toastShow(errorStr);
            } else if (msg.what == 206) {
                // Message 206 belongs to the pending-listing case; its dialog reads the inventory
                // again when OK is pressed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showUploadConfirm(false);
                toastShow("您的市场上有未确认的道具！请先确认！");
            } else if (msg.what == 688) {
                // Message 688 closes the upload dialog only if it exists and is showing.
                if (!(uploadConfirmDialog == null || !uploadConfirmDialog.isShowing())) {
                    uploadConfirmDialog.dismiss();
                }
            } else if (msg.what == 687) {
                showUploadConfirm(true);
            } else if (msg.what == 689) {
                dismissDialogs();
            } else if (msg.what == 690) {
                // Message 690 comes from the unconfirmed-listing case; the dialog's OK rescans the
                // listings.
                loadingDialog.dismiss();
                showUploadConfirm(true);
                toastShow("您还未确认！！！！");
            }
        }
    }

}
