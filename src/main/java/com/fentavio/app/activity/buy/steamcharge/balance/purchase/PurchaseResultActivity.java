/*
 * Shows a balance purchase order as a six-step progress list and drives the Steam account actions
 * that move the order forward. Each phase follows the same cycle: set stepMode, queue a
 * SteamLoginWorkerManager job for the account, and wait for the EventBus login event. That event
 * reaches MessageHandler as message 200, which reloads the account and calls the presenter method
 * for the current stepMode. Presenter callbacks hold shared state in fields, such as item ids,
 * price, session value and error text, and chain to the next presenter call. Callbacks that change
 * the UI are posted to the handler first.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.purchase;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.buyer.market.BalancePurchaseActivity;
import com.fentavio.app.adapter.PyOrderResultAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyorderResultModel;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.model.event.BusEvent;
import com.fentavio.app.steam.client.SteamLoginWorkerManager;
import com.fentavio.app.steam.client.FentaVioActivity;
import com.fentavio.app.steam.database.DatabaseKeys;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.entity.TradeAsset;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.fentavio.app.widget.loadingdialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Acts as the presenter's view, so every PurchaseView callback arrives here. Most callbacks either
 * start the next presenter call or post a numbered message to MessageHandler.
 */
public class PurchaseResultActivity extends BaseActivity implements View.OnClickListener, PurchaseView {
    private LogUtil logger = LogUtil.getInstance();
    private CustomDialog confirmDialog;
    /**
     * Selects what message 200 runs. "1" loads the order status, "2" starts the game purchase, and
     * "3" submits the purchase. onGameDetailLoaded and onSessionKeyReceived advance it before they
     * queue a new login job.
     */
    private String stepMode = "1";

    private String orderId;
    private String steamName;
    private String orderType;
    private PurchaseFlowPresenter presenter;
    private String snr;
    private String gamePath;
    private String invUrl;
    private String errorText = "";
    private String gamePathType = "";
    private MessageHandler messageHandler;
    /**
     * The message code that means the Steam login check passed. onEventMainThread sends it and
     * MessageHandler compares msg.what against it.
     */
    private int initialWhat = 200;
    private String resultText = "";
    private String sessionValue;

    private List<PyorderResultModel> resultModels;
    private PyOrderResultAdapter adapter;
    private RecyclerView recyclerView;
    private SteamAccount steamAccount;
    private String appId;
    private String contextId;
    private String classId;
    private double price;
    private LoadingDialog loadingDialog;
    private LinearLayout errorLayout;
    private TextView errorInfo;
    private TextView errorContent;
    private TextView errorTip;
    private Button tryAgainButton;
    private Button goQqButton;
    private Button goOrderButton;

    /**
     * The six step labels, in display order. handleOrderStatus relies on these indexes (0, 3 and
     * 4) when it marks reached steps, so reordering the labels changes which steps show as done.
     */
    String[] statusLabels = new String[]{"自动交易道具", "自动上架道具", "用户确认上架", "购买道具中", "购买游戏中", "交易完成"};
    private String assetId;
    /**
     * The assetid of the last inventory entry from the latest scan that found no match. Every
     * loadInventory call passes it, and it starts empty.
     */
    private String lastAssetId = "";
    private int counter = 0;
    /**
     * Allows one trade-URL resend when the inventory comes back empty. onInventoryLoaded changes
     * it from "111" to "222" on the first empty result, so later empty results stop the scan.
     */
    private String retryFlag = "111";
    /**
     * Holds only the most recently queued login job, because each enqueue overwrites it. onDestroy
     * cancels just this one.
     */
    private OneTimeWorkRequest workRequest;


    /**
     * Handles the OK button of the confirm dialog. A false flag comes only from message 206 (a
     * pending listing exists), and it restarts the inventory scan from lastAssetId. A true flag
     * only dismisses the dialog and leaves the loading dialog showing.
     */
    private void onConfirmClick(boolean confirmed, View v) {
        try {
            if (Util.isFastDoubleClick()) {
                return;
            }
            loadingDialog.show();
            confirmDialog.dismiss();
            // The exception guard covers loadingDialog or confirmDialog being null here.
            if (!confirmed) {
                presenter.loadInventory(appId, "1000", steamAccount, contextId, classId, lastAssetId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before initViews. initViews shows loadingDialog and queues the login job, and that
     * job's event needs messageHandler and the EventBus registration to already exist.
     */
    private void initData() {
        if (presenter == null) {
            presenter = buildPresenter();
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            steamName = getIntent().getExtras().getString("steamName");
            orderType = getIntent().getExtras().getString("type");
        }
        // Created in onCreate, so the handler is bound to the main thread's Looper and its UI work
        // runs there.
        messageHandler = new MessageHandler(PurchaseResultActivity.this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setWidth(Util.dip2px(this, 130.0F)).setHeight(Util.dip2px(this, 130.0F)).setMessage("订单处理中").setTextSize(10).setCancelable(true).build();
        // A null steamName gives whatever DatabaseKeys returns for null. MessageHandler looks the
        // account up again on each message 200, so a login that finishes later is picked up.
        steamAccount = DatabaseKeys.getAccount(steamName);
        stepMode = "1";

    }

    /**
     * Wires the buttons, builds the initial step list and starts the first login job. The job's
     * completion event leads, through message 200 with stepMode "1", to loadOrderStatus.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.checkListView);
        errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        errorInfo = (TextView) findViewById(R.id.errorInfo);
        errorContent = (TextView) findViewById(R.id.errorContent);
        errorTip = (TextView) findViewById(R.id.errorTip);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);


        tryAgainButton = (Button) findViewById(R.id.tryAgain);
        goQqButton = (Button) findViewById(R.id.goQQ);
        goQqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyQqGroup();
            }
        });
        // Retry opens the balance purchase screen and closes this one. The order button below
        // opens the same screen but keeps this one on the back stack.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PurchaseResultActivity.this, BalancePurchaseActivity.class));
                finish();
            }
        });
        goOrderButton = (Button) findViewById(R.id.goOrder);
        goOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PurchaseResultActivity.this, BalancePurchaseActivity.class));
            }
        });


        // Initial state: all six steps with step 1, the same as status "02" or "03".
        resultModels = new ArrayList<>();
        for (int i = 0; i < statusLabels.length; i++) {
            PyorderResultModel resultModel = new PyorderResultModel();
            resultModel.setName(statusLabels[i]);
            resultModel.setStep(1);
            resultModels.add(resultModel);
        }


        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getInstance());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PyOrderResultAdapter(BaseApplication.getInstance());
        adapter.setData(resultModels);
        recyclerView.setAdapter(adapter);

        // The loading dialog stays up until a later error, a confirm dialog or a finished order
        // (gameStatus "20") dismisses it.
        loadingDialog.show();
        // The worker receives only the Steam account name under the key "username".
        Data workData = new Data.Builder().putString("username", steamName).build();
        workRequest =
                new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class).setInputData(workData).build();
        WorkManager.getInstance(BaseApplication.getInstance()).enqueue(workRequest);
    }

    /**
     * Called from onDestroy so neither dialog is left showing for a destroyed window.
     */
    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Maps the order's txStatus onto the step list, where step 0 marks a step as reached. "31"
     * marks the first step, "04" to "06" the first four, "20" with gameStatus "00" or "01" the
     * first five, and gameStatus "20" all six. "30" at either level switches to the error layout.
     */
    private void handleOrderStatus(BaseModel<MarketOrderBean.ContentBean> model) {


        logger.e(model);


        // A failed call or a null result switches to the error layout and shows the server message
        // instead of updating the steps.
        if (model.isSuccess() && model.getResult() != null) {
            // errorText is set only by messages 203 and 205. Once either has run, later successful
            // status updates keep the error layout visible and update the hidden list behind it.
            if (TextUtils.isEmpty(errorText)) {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            String status = model.getResult().getTxStatus();
            // The list is cleared before the switch. A status not handled below, or a "20" whose
            // gameStatus is none of "00", "01", "20" or "30", leaves it empty without calling
            // notifyDataSetChanged.
            resultModels.clear();
            logger.e(status);
            switch (status) {
                case "02":
                case "03":
                    PyorderResultModel resultModel = null;
                    for (int i = 0; i < statusLabels.length; i++) {
                        resultModel = new PyorderResultModel();
                        resultModel.setName(statusLabels[i]);
                        resultModel.setStep(1);
                        resultModels.add(resultModel);
                    }
                    adapter.setData(resultModels);
                    adapter.notifyDataSetChanged();
                    break;
                case "30":
                    loadingDialog.dismiss();
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    errorInfo.setText("发送道具失败");
                    errorTip.setVisibility(View.GONE);
                    toastShow("发送道具失败");
                    break;
                case "31":
                    invUrl = model.getResult().getInvUrl().toString();
                    // The order's item, as onTradeParamsReceived keeps it (an order carried on at 31 skips that step).
                    appId = model.getResult().getAppId();
                    contextId = model.getResult().getContextId();
                    classId = model.getResult().getClassId();
                    // A null realTarget yields a price of 0. onInventoryLoaded would then list the
                    // item for 0 cents.
                    price = model.getResult().getRealTarget() == null ? 0 : model.getResult().getRealTarget().doubleValue();
                    PyorderResultModel resultModel5 = null;
                    for (int i = 0; i < statusLabels.length; i++) {
                        resultModel5 = new PyorderResultModel();
                        resultModel5.setName(statusLabels[i]);
                        if (i == 0) {
                            resultModel5.setStep(0);
                        } else
                            resultModel5.setStep(1);
                        resultModels.add(resultModel5);
                    }
                    adapter.setData(resultModels);
                    adapter.notifyDataSetChanged();
                    break;
                case "04":
                case "05":
                case "06":
                    PyorderResultModel resultModel3 = null;
                    for (int i = 0; i < statusLabels.length; i++) {
                        resultModel3 = new PyorderResultModel();
                        resultModel3.setName(statusLabels[i]);
                        if (i <= 3) {
                            resultModel3.setStep(0);
                        } else
                            resultModel3.setStep(1);
                        resultModels.add(resultModel3);
                    }
                    adapter.setData(resultModels);
                    adapter.notifyDataSetChanged();
                    break;
                case "20":
                    // Compares gameStatus by calling equals on it, so this branch assumes the
                    // server always sends it with txStatus "20".
                    if (model.getResult().getGameStatus().equals("00") || model.getResult().getGameStatus().equals("01")) {
                        PyorderResultModel resultModel4 = null;
                        for (int i = 0; i < statusLabels.length; i++) {
                            resultModel4 = new PyorderResultModel();
                            resultModel4.setName(statusLabels[i]);
                            if (i <= 4) {
                                resultModel4.setStep(0);
                            } else
                                resultModel4.setStep(1);
                            resultModels.add(resultModel4);
                        }
                        adapter.setData(resultModels);
                        adapter.notifyDataSetChanged();
                    } else if (model.getResult().getGameStatus().equals("20")) {
                        PyorderResultModel resultModel7 = null;
                        for (int i = 0; i < statusLabels.length; i++) {
                            resultModel7 = new PyorderResultModel();
                            resultModel7.setName(statusLabels[i]);
                            resultModel7.setStep(0);
                            resultModels.add(resultModel7);
                        }
                        adapter.setData(resultModels);
                        adapter.notifyDataSetChanged();
                        // Only the fully completed state closes the loading dialog. The partial
                        // states keep it up while the remaining steps run.
                        loadingDialog.dismiss();
                    } else if (model.getResult().getGameStatus().equals("30")) {
                        loadingDialog.dismiss();
                        errorLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        errorInfo.setText("余额购买成功,但购买游戏失败");
                        errorTip.setText("1. 余额购买成功,但是购买游戏失败，可以前往Steam账号查看");
                        toastShow("余额购买成功,但购买游戏失败");
                    }

                    break;
            }
        } else {
            LogUtil.getInstance().e("error 啦");
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            toastShow(model.getMessage());
        }


    }

    /**
     * Copies the group number from Config.getQQ() to the clipboard as plain text and confirms it
     * in a toast.
     */
    private void copyQqGroup() {
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, Config.getQQ());
        cm.setPrimaryClip(mClipData);
        toastShow("复制QQ群成功：" + Config.getQQ());
    }


    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * createPresenter and initData both call this, so each makes its own PurchaseFlowPresenter.
     * Only the one in the presenter field is called from this class.
     */
    protected PurchaseFlowPresenter buildPresenter() {
        return new PurchaseFlowPresenter(this, this);
    }

    @Override
    public void onGameDetailLoaded(BaseModel<GameDetailBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // A gamePath of "000000" selects the bundle form: type "b" with the bundle id as the
            // path. Any other value uses type "s" with gamePath itself.
            if (!model.getResult().getGamePath().equals("000000")) {
                gamePathType = "s";
                snr = model.getResult().getSnr();
                gamePath = model.getResult().getGamePath();
            } else {
                gamePathType = "b";
                snr = model.getResult().getSnr();
                gamePath = model.getResult().getBundleId();
            }
            // The next login event runs startGamePurchase with the snr, path and type stored here,
            // so these fields must be set first.
            stepMode = "2";
            Data workData = new Data.Builder().putString("username", steamName).build();
            workRequest =
                    new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class).setInputData(workData).build();
            WorkManager.getInstance(BaseApplication.getInstance()).enqueue(workRequest);
        }
    }

    @Override
    public void onTradeParamsReceived(String token, String appId, String contextId, String classId, double price) {
        this.appId = appId;
        this.contextId = contextId;
        this.classId = classId;
        this.price = price;
        presenter.loadTradeUrl(steamAccount, token);
    }

    @Override
    public void onSessionKeyReceived(Map<String, Object> map) {
        // Keeps only the text after the first "=". For "key=abc" sessionValue becomes "abc".
        // Without an "=", indexOf gives -1, so substring(0) keeps the whole string.
        sessionValue = map.get("result").toString();
        // stepMode "3" makes the next login event call submitPurchase with this sessionValue.
        sessionValue = sessionValue.substring(sessionValue.indexOf("=") + 1);
        stepMode = "3";
        Data workData = new Data.Builder().putString("username", steamName).build();
        workRequest =
                new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class).setInputData(workData).build();
        WorkManager.getInstance(BaseApplication.getInstance()).enqueue(workRequest);
    }

    @Override
    public void onTradeSubmitted(Map<String, Object> map) {
        // On an "error" key, the order is set to status "30", the error text is reported and the
        // error layout is shown. Without it, the "result" string is saved for the next steps.
        if (map.containsKey("error")) {
            presenter.updateOrderStatus(orderId, "30");
            presenter.reportOrderError(orderId, map.get("error").toString());
            onGoError(map.get("error").toString());
        } else {
            // resultText must be set here before onGameBuyResult runs, because completePurchase
            // reuses it.
            resultText = map.get("result").toString();
            presenter.confirmPurchase(steamAccount, resultText, sessionValue);
        }
    }

    @Override
    public void onGameBuyResult(Map<String, Object> map) {
        if (map.containsKey("error")) {
            presenter.updateOrderStatus(orderId, "30");
            presenter.reportOrderError(orderId, map.get("error").toString());
            onGoError(map.get("error").toString());
        } else {
            // The last step on the game side goes through completePurchase. Its success is
            // recorded in onGameOrderResult as order status "20".
            presenter.completePurchase(steamAccount, resultText);
        }
    }

    @Override
    public void onGameOrderResult(Map<String, Object> map) {
        if (map.containsKey("error")) {
            presenter.updateOrderStatus(orderId, "30");
            presenter.reportOrderError(orderId, map.get("error").toString());
            onGoError(map.get("error").toString());
        } else {
            // Status "20" on the server is the status handleOrderStatus reads as the finished
            // state when it comes with gameStatus "20".
            presenter.updateOrderStatus(orderId, "20");
        }
    }

    @Override
    public void onSendUrlResult(BaseModel<Object> model) {
        // Only failure reacts here. A successful send needs no UI change.
        if (!model.isSuccess()) {
            onGoError("发送交易URL失败");
        }

    }

    @Override
    public void onBuyRetryResult(Map<String, Object> map) {
        // Reloads the market listings when "result" is the literal string "null" or "msg" contains
        // the given retry text. Any other result restarts the inventory scan from lastAssetId.
        // Both "result" and "msg" must be present, or the calls on them throw.
        if (map.get("result").equals("null") || map.get("msg").toString().contains("接受交易报价时发生了一个错误。请稍后再试")) {
            presenter.loadMyListings(steamAccount);
        } else {
            presenter.loadInventory(appId, "1000", steamAccount, contextId, classId, lastAssetId);
        }
    }

    @Override
    public void onUrlResult(Map<String, Object> map) {
        logger.e(map);
        // The trade URL is kept in invUrl. onInventoryLoaded reuses it for its single resend.
        invUrl = (String) map.get("result");
        presenter.sendTradeUrl(orderId, invUrl, steamAccount.getSteamId(), steamAccount.getAccessToken());
    }

    @Override
    public void onSellResult(BaseModel<Object> model) {
        LogUtil.getInstance().e("sendSellItemSuccess");
        if (!model.isSuccess()) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorInfo.setText("购买道具失败");
            errorTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListingResult(Map<String, Object> map) {
        logger.e(map);
        // The result string is parsed as JSON before any text checks, so a non-JSON result throws
        // here.
        String result = map.get("result").toString();
        JSONObject obj = JSONObject.parseObject(result);
        // A listing already waiting for confirmation is sent as message 206. That shows the dialog
        // in the mode whose OK button restarts the inventory scan.
        if (result.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")) {
            Message message = new Message();
            message.what = 206;
            message.obj = "您的市场上有未确认的道具！请先确认！";
            messageHandler.sendMessage(message);
        } else {
            // Records assetId, set by onInventoryLoaded just before selling, as the order's asset.
            // This happens before any confirmation check.
            presenter.updateOrderAsset(orderId, assetId);
            if (result.contains("requires_confirmation")) {
                // Asks for confirmation (message 202) only when requires_confirmation is 1 and the
                // text also names mobile confirmation.
                if (obj.getInteger("requires_confirmation") == 1 && result.contains("needs_mobile_confirmation")) {
                    Message message = new Message();
                    message.what = 202;
                    message.obj = "请您确认上架道具！";
                    messageHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = "不需要确认";
                }
            } else {
                Message message = new Message();
                message.what = 3;
                message.obj = "不需要确认";
            }

        }
    }

    @Override
    public void onInventoryLoaded(JSONArray assets) {
        LogUtil.getInstance().e(classId);
        LogUtil.getInstance().e(appId);
        LogUtil.getInstance().e(contextId);
        LogUtil.getInstance().e(assets.size());
        // The first empty inventory resends the trade URL once and then returns through the second
        // check. Every later empty result returns without doing anything.
        if (assets.size() <= 0) {
            if ("111".equals(retryFlag)) {
                retryFlag = "222";
                presenter.resendTradeUrl(orderId, invUrl, steamAccount.getSteamId(), steamAccount.getAccessToken());
            } else {
                return;
            }
        }
        if (assets.size() <= 0)
            return;
        LogUtil.getInstance().e(assets.toString());
        LogUtil.getInstance().e(assets.toString().contains(classId));
        boolean isMatch = false;
        // Takes the first asset whose classid and contextid both equal the stored ones, lists it
        // for sale and stops. appid is not compared.
        for (int i = 0; i < assets.size(); i++) {
            if (classId.equals(assets.getJSONObject(i).getString("classid")) && contextId.equals(assets.getJSONObject(i).getString("contextid"))) {
                LogUtil.getInstance().e(true);
                isMatch = true;
                LogUtil.getInstance().e(isMatch);
                TradeAsset asset = new TradeAsset();
                asset.setAppId(assets.getJSONObject(i).getString("appid"));
                asset.setAssetId(assets.getJSONObject(i).getString("assetid"));
                asset.setInstanceId(assets.getJSONObject(i).getString("instanceid"));
                asset.setContextId(assets.getJSONObject(i).getString("contextid"));
                assetId = asset.getAssetId();
                // Turns the price into whole hundredths, rounding away from zero. 12.345 becomes
                // 1234.5 and then 1235, and 0.011 becomes 1.1 and then 2.
                BigDecimal bigDecimLast = BigDecimal.valueOf(price);
                long finalPrice = bigDecimLast.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_UP).longValue();
                presenter.sellItem(steamAccount.getSteamId(), asset.getAppId(), asset.getContextId(), asset.getAssetId(), "1", BigDecimal.valueOf(finalPrice), steamAccount.getCookie(), steamAccount.getSessionId());
                LogUtil.getInstance().e("++++1break");
                break;
            }
        }
        LogUtil.getInstance().e(isMatch);
        if (!isMatch) {
            LogUtil.getInstance().e(isMatch);
            // With no match, keeps the last entry's assetid and reloads with it. The scan repeats
            // for as long as results keep arriving without a match.
            lastAssetId = assets.getJSONObject(assets.size() - 1).getString("assetid");
            presenter.loadInventory(appId, "1000", steamAccount, contextId, classId, lastAssetId);
        }
    }

    @Override
    public void onConfirmationsLoaded(Map<String, Object> map) {
        // Expects "result" to be JSON with a "results_html" string. jsoup parses that markup to
        // find listing rows and their cancel buttons.
        JSONObject o = JSONObject.parseObject(map.get("result").toString());
        List<Map<String, String>> idAndKeyList = new ArrayList<>();
        Document document = Jsoup.parse(o.get("results_html").toString());
        // Both selectors match the class attribute exactly. The loop pairs the i-th name block
        // with the i-th cancel button, so it needs at least as many buttons as name blocks.
        Elements listingItemName = document.select("div[class=market_listing_item_name_block]");
        Elements listingItemIcon = document.select("div[class=market_listing_cancel_button]");
        LogUtil.getInstance().es(listingItemIcon + "");
        for (int i = 0; i < listingItemName.size(); i++) {
            String string = listingItemIcon.get(i).select("a").attr("href");
            LogUtil.getInstance().e(string);
            // Takes the text between the first "(" and the last ")" of the href and splits it on
            // commas. For "f('a','b','c','d','e')" the id starts as "a".
            List<String> split = Arrays.asList(string.substring(string.indexOf("(") + 1, string.lastIndexOf(")")).split(","));
            Map<String, String> idAndKey = new HashMap<>();
            idAndKey.put("id", split.get(0).trim().replace("'", ""));
            // With more than one argument the id is replaced by the fifth one, which gives "e" in
            // the example above.
            if (split.size() > 1) {
                idAndKey.put("id", split.get(4).trim().replace("'", ""));
            }
            LogUtil.getInstance().e(idAndKey);
            idAndKeyList.add(idAndKey);
        }
        LogUtil.getInstance().e(idAndKeyList);
        LogUtil.getInstance().e(idAndKeyList.size());

        // No parsed listings, or no "570" asset group further down, falls back to rescanning the
        // inventory.
        if (idAndKeyList.size() <= 0) {
            presenter.loadInventory(appId, "1000", steamAccount, contextId, classId, lastAssetId);
            return;
        }
        JSONObject assetsJsonobject = new JSONObject();
        try {
            // A missing "assets" key throws inside the try and ends as null. A missing "570" key
            // returns null directly.
            assetsJsonobject = o.getJSONObject("assets").getJSONObject("570");

        } catch (Exception e) {
            assetsJsonobject = null;
        }
        if (assetsJsonobject == null) {
            presenter.loadInventory(appId, "1000", steamAccount, contextId, classId, lastAssetId);
            return;
        }
        LogUtil.getInstance().e(assetsJsonobject != null);
        int matchIndex = -1;
        for (int i = 0; i < idAndKeyList.size(); i++) {
            LogUtil.getInstance().e(assetsJsonobject.getJSONObject(idAndKeyList.get(i).get("id")) != null);
            // Each listing id is looked up under the "2" key. A missing entry or field gives
            // status 0 and classid "0", so the listing is skipped.
            if (assetsJsonobject.getJSONObject("2") != null) {
                int status = 0;
                try {
                    status = assetsJsonobject.getJSONObject("2").getJSONObject(idAndKeyList.get(i).get("id")).getInteger("status");
                } catch (Exception e) {
                    status = 0;
                }
                String assetClassId = "0";
                try {
                    assetClassId = assetsJsonobject.getJSONObject("2").getJSONObject(idAndKeyList.get(i).get("id")).getString("classid");

                } catch (Exception e) {
                    assetClassId = "0";
                }
                if (status != 0 && assetClassId != "0") {
                    logger.e(classId.equals(assetClassId));
                    if (classId.equals(assetClassId)) {
                        logger.e(status != 2);
                        // A listing for the stored classid whose status is not 2 shows the confirm
                        // dialog and returns early, before message 688, so the dialog stays open.
                        if (status != 2) {
                            logger.e("未确认");
                            showConfirmDialog(true);
                            toastShow("您还未确认！！！！");
                            return;
                        } else {
                            matchIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        logger.e(matchIndex);
        // Without a match the inventory scan starts again. With a match, that listing's id is
        // recorded as the order's asset.
        if (matchIndex == -1) {
            presenter.loadInventory(appId, "1000", steamAccount, contextId, classId, lastAssetId);
        } else {
            logger.e(idAndKeyList.get(matchIndex).get("id"));
            presenter.updateOrderAsset(orderId, idAndKeyList.get(matchIndex).get("id"));
        }
        // Message 688 closes the confirm dialog. It runs on both outcomes above but not after the
        // early return.
        messageHandler.sendEmptyMessage(688);

    }

    /**
     * isListing is passed to onConfirmClick, where false restarts the inventory scan and true only
     * dismisses. The dialog is built once and reused, and the click listeners are set again on
     * each show so they use the latest flag.
     */
    public void showConfirmDialog(boolean isListing) {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_purchase_upload_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView ok = (TextView) confirmDialog.findViewById(R.id.ok);
        TextView goSteam = (TextView) confirmDialog.findViewById(R.id.goSteam);
        ok.setOnClickListener(v -> {
            PurchaseResultActivity.this.onConfirmClick(isListing, v);
        });
        goSteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Steam app if it is installed. Otherwise it opens the Steam login page
                // in a browser, and does nothing when no app can handle that link.
                Intent mIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.valvesoftware.android.steam.community");
                // 未安装Steam APP时，尝试通过网页打开
                if (mIntent == null) {
                    mIntent = new Intent();
                    mIntent.setAction("android.intent.action.VIEW");
                    mIntent.setData(Uri.parse("https://store.steampowered.com/login/"));
                    if (mIntent.resolveActivity(getPackageManager()) == null) {
                        return;
                    }
                }
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onSteamAccountReady() {
        // Starts the item trade chain, whose next step is onTradeParamsReceived.
        presenter.requestTradeParams(steamAccount);
    }


    @Override
    public void onGoError(String errorValue) {
        logger.e("goError:" + errorValue);
        Message message = new Message();
        message.obj = errorValue;
        message.what = 205;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onGoOrderError(String errorValue) {
        logger.e("goOrderError:" + errorValue);
        Message message = new Message();
        message.obj = errorValue;
        message.what = 204;
        messageHandler.sendMessage(message);

    }

    @Override
    public void onGoErrorStatus(String errorValue) {
        logger.e("goErrorStatus:" + errorValue);
        Message message = new Message();
        message.obj = errorValue;
        message.what = 203;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onErrorMessage(String msgIn) {
        toastShow(msgIn);
    }

    @Override
    public void onOrderResult(BaseModel<MarketOrderBean.ContentBean> model) {
        Message message = new Message();
        message.what = 201;
        message.obj = model;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADAUTO"));
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_purchase_result);
        initData();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        EventBus.getDefault().unregister(this);
        // Cancels only the last queued login job. Jobs that already finished need no cancel.
        if (workRequest != null) {
            WorkManager.getInstance(BaseApplication.getInstance()).cancelWorkById(workRequest.getId());
        }
    }

    @Subscribe
    public void onEventMainThread(BusEvent event) {
        if (event.getType().equals("CHECK_STEAM_LOGIN")) {
            // Status "01" opens the Steam client screen and sends no message, so the current step
            // waits until a later "20" status or login result arrives.
            if (event.getStatus().equals("01")) {
                startActivity(new Intent(this, FentaVioActivity.class));
            } else if (event.getStatus().equals("20")) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("steamName", steamName);
                msg.setData(bundle);
                msg.what = initialWhat;
                messageHandler.sendMessage(msg);
            }

        } else if (event.getType().equals("STEAM_LOGIN_RESULT")) {
            // Code 20 from a login result is handled the same way as status "20" from the check:
            // message 200 carries steamName in its data.
            if (event.getCode() == 20) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("steamName", steamName);
                msg.setData(bundle);
                msg.what = initialWhat;
                messageHandler.sendMessage(msg);
            }

        }
    }


    /**
     * All UI-changing work funnels through here. Message codes are 200 (login ok, run stepMode),
     * 201 (order status), 202 (confirm listing), 203 (status error), 204 (toast error), 205 (error
     * layout), 206 (pending listing) and 688 (close the confirm dialog).
     */
    private class MessageHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        MessageHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns without handling once the weakly held activity has been collected.
            final Activity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }

            if (msg.what == initialWhat) {
                // The account is read again here because the login job may have updated the stored
                // account since initData read it.
                steamAccount = DatabaseKeys.getAccount(steamName);
                if ("1".equals(stepMode)) {
                    presenter.loadOrderStatus(orderId);
                } else if ("2".equals(stepMode)) {
                    presenter.startGamePurchase(steamAccount, snr, gamePath, gamePathType);
                } else if ("3".equals(stepMode)) {
                    presenter.submitPurchase(steamAccount, sessionValue);
                }
            } else if (msg.what == 201) {
                handleOrderStatus((BaseModel<MarketOrderBean.ContentBean>) msg.obj);
            } else if (msg.what == 202) {
                loadingDialog.dismiss();
                showConfirmDialog(true);
            } else if (msg.what == 203) {
                String status = (String) msg.obj;
                logger.e("处理错误状态-" + status);
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                String hint = Config.EMPTY;
                // The local errorText shadows the outer field. The assignment after the switch is
                // what copies it into the field that handleOrderStatus checks.
                String errorText = "";
                logger.e("处理错误状态,显示错误信息显示-" + (errorLayout.getVisibility() == View.VISIBLE));
                logger.e("处理错误状态,步奏列表显示-" + (recyclerView.getVisibility() == View.GONE));
                switch (status) {
                    case "02": //开始发送交易URL  失败
                        errorText = "您的账号发送交易URL给机器人失败(" + status + ")";
                        hint = "1. 检查自己网络,或者开启加速网络问题 \n";
                        tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    case "03":
                        errorText = "机器人自动发送道具失败，稍后继续为您购买(" + status + ")";
                        hint = "1. 服务端会15分钟左右重新发送道具,稍后前往余额购订单，继续处理\n 2.如果尝试3次失败，机器人估计是废物。会作退款处理(1小时左右)";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "04":
                    case "05":
                    case "06":
                        errorText = "机器人正在努力购买您的道具，如已确认上架请耐心等待。如果还未确认上架，请在steam上确认后，前往个人中心重试此订单(" + status + ")";
                        hint = "1.请先确认道具是否已上架 \n 2.确认上架过的道具切勿下架，如您的订单金额在5元以下，steam会省去确认上架的步骤 \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n 4.如果扫描失败，请在订单处点击继续处理,或者15分钟左右再试一次\n 5.如因Steam网络问题持续扫描失败，订单会在2个小时左右自动退款\n 6.如手动把道具下架造成扫描失败，请进群联系管理员";
                        tryAgainButton.setVisibility(View.GONE);
                        break;
                    case "31":
                            errorText = "您的账号自动接收上架道具失败(" + status + ")";
                            hint = "1. 账号自动接收失败,点击前往订单,继续处理";
                            tryAgainButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tryAgainButton.setVisibility(View.GONE);
                        errorText="~";
                        break;
                }
                // From now on handleOrderStatus keeps the error layout visible, because errorText
                // is no longer empty.
                PurchaseResultActivity.this.errorText = errorText;
                errorInfo.setText(errorText);
                errorTip.setText(hint);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 204) {
                String errorValue = (String) msg.obj;
                toastShow(errorValue);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 205) {
                String errorValue = (String) msg.obj;
                // This assignment writes the outer field, since no local variable of that name
                // exists in this branch.
                errorText = errorValue;
                loadingDialog.dismiss();
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                errorInfo.setText(errorValue);
                errorTip.setText("1.请先确认道具是否已上架 \n 2.确认上架过的道具切勿下架，如您的订单金额在5元以下，steam会省去确认上架的步骤 \n 3.机器人扫描道具时间跟steam网络状况有关，夜晚拥堵高峰时间会偏慢\n 4.如果扫描失败，请在订单处点击继续处理,或者15分钟左右再试一次\n 5.如因Steam网络问题持续扫描失败，订单会在2个小时左右自动退款\n 6.如手动把道具下架造成扫描失败，请进群联系管理员");

                toastShow(errorValue);
            } else if (msg.what == 206) {
                // The false flag makes the dialog's OK button restart the inventory scan rather
                // than just dismiss.
                loadingDialog.dismiss();
                showConfirmDialog(false);
                toastShow("您的市场上有未确认的道具！请先确认！");
            } else if (msg.what == 688) {

                // The null check covers an 688 that arrives before any confirm dialog was built.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page record that onResume started, keyed by the class's simple name.
        MobclickAgent.onPageEnd(PurchaseResultActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        // Starts the analytics page record. The same name must be used in onPause for the pair to
        // match.
        super.onResume();
        MobclickAgent.onPageStart(PurchaseResultActivity.class.getSimpleName());
    }

}
