/*
 * Runs one order's item handover on the user's Steam account and shows its progress as an
 * eight-row step list. onCreate builds the list and calls loadState, which, for an order opened
 * with code "20", loads the saved account and asks the presenter for the order. onBalanceResult
 * then picks the next request from the order's txStatus, and each result callback either moves the
 * chain on, retries its own request or posts a failure. The callbacks share requestFlag, which
 * gates the one-time branches in onBalanceResult, and count, a retry counter each callback raises
 * and resets on success. Outcomes are posted to the handler: what 1 opens BalanceErrorActivity and
 * finishes, what 3 and 4 fetch a contact notice that what 5 shows, and delayed runnables on the
 * same handler fail the order when a stage stalls.
 */
package com.fentavio.app.activity.buy.steamcharge.steamlogin;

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
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balance.balanceresult.BalanceErrorActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.OrderStepAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.PyorderResultModel;
import com.fentavio.app.steam.database.SteamUserBeanDao;
import com.fentavio.app.steam.database.DatabaseKeys;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamUserBean;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.entity.TradeAsset;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.fentavio.app.widget.loadingdialog.LoadingDialog;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SteamBalanceResultActivity extends BaseActivity implements View.OnClickListener, BalanceResultView {
    private Dialog alertDialog;
    private String area;
    private BalancePresenter presenter;
    private LoadingDialog loadingDialog;
    private String orderId;
    private String code;
    private String appId;
    private String tradeOfferId;
    private String classId;
    private String contextId;
    private String txStatus;
    private String username;
    private RecyclerView recyclerView;
    private List<PyorderResultModel> orders;
    private OrderStepAdapter orderAdapter;
    private CustomDialog confirmDialog;
    private CustomDialog settingDialog;
    private LinearLayout errorLayout;
    private SteamAccount steamAccount;
    private BigDecimal orderTarget = BigDecimal.ZERO;//订单上架目标
    private LogUtil logUtil = LogUtil.getInstance();//日志
    /**
     * Shared retry counter: each result callback raises it and sets it to 0 on a usable answer, so
     * after about five empty answers in a row that callback posts a failure instead of retrying.
     */
    private int count = 1;
    private String savepath = Environment.getExternalStorageDirectory() + "/FentaVio/";
    private TradeAsset tradeAsset = new TradeAsset();
    private Boolean isfind = false;
    /**
     * Stays false until the user confirms the inventory privacy dialog; the 30-second runnable
     * posted in onInventoryResult only fails the order while it is false.
     */
    private Boolean privacyAnswered = false;
    /**
     * Set once txStatus "31" arrives; the three-minute runnable posted for status "03" fails the
     * order only while it is still false.
     */
    private Boolean isFlagupload = false;
    /**
     * Set by status "03" or a successful onConfirmResult; the two-minute runnable posted for
     * status "02" fails the order only while it is still false.
     */
    private Boolean isFlaglist = false;
    /**
     * Guards the five-minute runnable from loadState; statuses "04", "05", "06" and "20", handler
     * cases 3 and 4 and the runnable itself set it, after which that runnable does nothing.
     */
    private Boolean abortFlag = false;
    /**
     * Progress marker shared by all callbacks. onBalanceResult acts only on "00" (region lookup,
     * first listing of the step rows) and "01" (accept or purchase), and each callback overwrites
     * it as soon as it runs, so a repeated order query cannot start those requests twice.
     */
    private String requestFlag = "00";
    private Boolean sfgz = false;
    private String key = "YOUR_AES_KEY_HEX";
    /**
     * Labels of the eight progress rows; the index where the rows switch from step 0 to step 1 is
     * how each stage shows how far the order has gone.
     */
    private String[] steps = {"检查市场", "库存隐私", "发送道具", "接收道具", "用户确认上架", "系统确认上架", "交易处理中", "交易完成"};
    private int order = 0;
    private String group = "";
    /**
     * Listing price worked out in onListingPriceResult and reused by every sellItem retry in
     * onListingResult.
     */
    private BigDecimal cnyPrice = BigDecimal.ZERO;
    private int count2 = 1;
    /**
     * Paging cursor for fetchInventory: the asset id of the last item of the previous page, so a
     * retry or a renewed fetch continues from there.
     */
    private String nextassetid = "";

    /**
     * Empty subclass; the field below is built with the no-argument constructor, so its messages
     * and delayed runnables run on the thread that creates the activity.
     */
    private static class MessageHandler extends Handler {
    }

    /**
     * Walks the full installed-package list and returns true on the first exact match of the fixed
     * package name, false when the list is null or has no match.
     */
    private Boolean isQqInstalled(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if ("com.tencent.mobileqq".equals(installedPackages.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Single place where stage results turn into UI: case 1 is the failure exit, cases 2 and 7 ask
     * the user to confirm the listing, cases 3 and 4 end the flow by fetching a notice, case 5
     * shows that notice and case 6 asks to open inventory privacy.
     */
    private final Handler handler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Listing needs confirmation on the phone; the dialog opened with true sends what
                // 3 when the user taps OK.
                case 2:
                    order = 1;
                    loadingDialog.dismiss();
                    showUploadConfirm(true);
                    toastShow("请先确认您在市场的道具！");
                    break;
                // Listing needs no further step; marking abortFlag stops the five-minute watchdog
                // before the closing notice is requested.
                case 3:
                    abortFlag = true;
                    presenter.requestNotice("MARKETQQ");
                    break;
                // msg.obj holds the contact text split off in onNoticeResult, and the field group
                // holds the group key from the same notice; the dialog cannot be cancelled, so the
                // user must pick a button.
                case 5:
                    String msgs = msg.obj.toString();
                    alertDialog = new AlertDialog.Builder(SteamBalanceResultActivity.this).setCancelable(false).setTitle(R.string.selector_hint)
                            .setMessage("订单PY正在加紧处理中，请您10分钟后查看steam余额是否到账，若未到账请及时联系官方客服QQ:" + msgs)
                            .setPositiveButton("一键加群", new DialogInterface.OnClickListener() {
                                // With the app present the group key opens its group, or a toast
                                // shows when the key is empty; without the app the contact text
                                // goes to the clipboard instead. Either way the activity then
                                // finishes.
                                public void onClick(DialogInterface dialog, int which) {
                                    Boolean qqInstalled = isQqInstalled(SteamBalanceResultActivity.this);
                                    if (qqInstalled) {
                                        if (!TextUtils.isEmpty(group)) {
                                            openQqGroup(group);
                                        } else {
                                            toastShow("网络异常");
                                        }
                                    } else {
                                        // Copies only the contact text, the part of the notice
                                        // before the first asterisk.
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setPrimaryClip(ClipData.newPlainText(null, msgs));
                                        toastShow("复制成功：" + msgs);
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
                // Inventory is not in the required privacy state; the loading dialog gives way to
                // the dialog that offers to change it.
                case 6:
                    loadingDialog.dismiss();
                    showSettingDialog();
                    break;
                // Trade reported done by onTradeSucceeded; ends the flow the same way as case 3.
                case 4:
                    abortFlag = true;
                    presenter.requestNotice("MARKETQQ");
                    break;
                // Failure exit: showD closes every dialog and sets requestFlag to "-1", then the
                // error page gets the order id, the reason text and type "2", and this screen
                // finishes.
                case 1:
                    loadingDialog.dismiss();
                    showD();
                    toastShow(msg.obj.toString());
                    startActivity(new Intent(SteamBalanceResultActivity.this, BalanceErrorActivity.class).putExtra("orderId", orderId)
                            .putExtra("typeNotice", "MARKETQQ")
                            .putExtra("type", "2")
                            .putExtra("error", msg.obj.toString()));
                    finish();
                    break;
                // Same as case 2 but the dialog is opened with false, so its OK button fetches the
                // inventory again instead of ending the flow.
                case 7:
                    order = 1;
                    loadingDialog.dismiss();
                    showUploadConfirm(false);
                    toastShow("请先确认您在市场的道具！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 库存隐私弹框退出
     */
    private void onPrivacyQuit(View view) {
        // Declining the privacy dialog fails the order right away through handler case 1.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = "您未确认打开库存隐私";
        handler.sendMessage(msg);
    }

    /**
     * 打开qq群
     *
     * @param key
     *            密匙
     */
    private Boolean openQqGroup(String key) {
        // Appends the group key to the end of a fixed deep-link URI; the new-task flag lets it
        // start as a separate task.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed start, for example when no activity handles the URI, returns false instead of
        // throwing; the one caller ignores the result.
        try {
            startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 库存隐私点击弹框确定
     */
    private void onPrivacyConfirm(View view) {
        try {
            // The double-click guard returns early, so a second quick tap neither repeats the
            // request nor sets privacyAnswered.
            if(Util.isFastDoubleClick()) return;
            presenter.openInventoryPrivacy(steamAccount);
            settingDialog.dismiss();
            loadingDialog.show();
            // Setting privacyAnswered keeps the 30-second timer posted in onInventoryResult from failing
            // the order.
            privacyAnswered = true;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reads the order extras and starts the flow. Only code "20" runs the account lookup and the
     * order query; for any other code only the five-minute watchdog is posted.
     */
    private void loadState() {
        if (this.presenter == null) {
            this.presenter = this.setPresenter();
        }
        if (this.getIntent() != null) {
            if (this.getIntent().getExtras() != null) {
                orderId = this.getIntent().getExtras().getString("orderId");
                code = this.getIntent().getExtras().getString("code");
                username = this.getIntent().getExtras().getString("username");
                area = this.getIntent().getExtras().getString("area");
            }
        }
        // Each load starts from the initial marker and a zero target, so onBalanceResult may take
        // its first-time branches again.
        requestFlag = "00";
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setWidth(Util.dip2px(SteamBalanceResultActivity.this, 130.0F)).setHeight(Util.dip2px(SteamBalanceResultActivity.this, 130.0F)).setMessage("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.").setTextSize(10).setShowMessage(true).create();
        order = 0;
        orderTarget = BigDecimal.ZERO;
        if ("20".equals(code)) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadingDialog.show();
            count = 1;
            // The account is looked up by the username extra; without a stored account the order
            // fails at once through handler case 1 and no query is sent.
            steamAccount = DatabaseKeys.findAccount(username);
            if (steamAccount == null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "出现异常情况";
                handler.sendMessage(msg);
                return;
            }
            // The presenter's answer arrives in onBalanceResult, where txStatus picks the next
            // stage.
            presenter.queryOrder(orderId);
        }
        // Watchdog: 300000 ms is five minutes. When nothing has set abortFlag by then, the order
        // fails with a generic error; onDestroy removes it if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!abortFlag) {
                    abortFlag = true;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "出现异常情况";
                    handler.sendMessage(msg);
                }
            }
        }, 300000);
    }

    /**
     * Wires the three clickable views and fills the step list with all eight rows at step 1 and
     * icon 1 before any result comes in.
     */
    private void initViews() {
        findViewById(R.id.actionBack).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        recyclerView = (RecyclerView) this.findViewById(R.id.rv);
        this.errorLayout = this.findViewById(R.id.errorLayout);
        this.findViewById(R.id.manualPro).setOnClickListener(this);
        orders = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.orderAdapter = new OrderStepAdapter(BaseApplication.getInstance());
        orderAdapter.setData(orders);
        this.recyclerView.setAdapter(this.orderAdapter);
        for (String order : steps) {
            PyorderResultModel model = new PyorderResultModel();
            model.setName(order);
            model.setStep(1);
            model.setIcon(1);
            orders.add(model);
        }
        this.orderAdapter.setData(orders);
        this.orderAdapter.notifyDataSetChanged();
        // Clears the two stage guards so timers from this screen start from a clean state.
        abortFlag = false;
        isFlaglist = false;
    }

    /**
     * 关闭弹框并显示进度列表
     */
    private void showD() {
        // "-1" matches none of the values onBalanceResult checks, so a late order result after a
        // failure cannot start the accept or region requests.
        requestFlag = "-1";
        notDialogShow();
        this.errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭dialog
     */
    private void notDialogShow() {
        // Each dialog is checked for null because the confirm and settings dialogs are only
        // created the first time they are needed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
    }

    /**
     * Returns a new presenter each call; loadState keeps the one already in the field and only
     * calls this when the field is null.
     */
    protected BalancePresenter setPresenter() {
        return new BalancePresenter(this, this);
    }

    @Override
    public void onBalanceResult(BaseModel<BalanceResultBean> balanceResultBean) {
        // A successful answer with no result body is ignored, leaving the timers to decide the
        // outcome.
        if (balanceResultBean.isSuccess()) {
            if(balanceResultBean.getResult()==null)return;
            // Order types starting with "GRAN" follow the purchase path and never reach the
            // txStatus switch below.
            if (balanceResultBean.getResult().getType().startsWith("GRAN")) {
                // Purchase starts only once per load, while requestFlag is still "01"; count is
                // set to 0 so onPurchaseResult gets its full five retries.
                if (!TextUtils.isEmpty(balanceResultBean.getResult().getTradeOfferId()) && "01".equals(requestFlag)) {
                    count = 0;
                    requestFlag = "004";
                    presenter.requestPurchase(steamAccount, balanceResultBean.getResult().getTradeOfferId());
                } else if (TextUtils.isEmpty(balanceResultBean.getResult().getTradeOfferId())) {
                    loadingDialog.dismiss();
                    this.errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "购买失败";
                    handler.sendMessage(msg);
                }
                return;
            }
            this.errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            txStatus = balanceResultBean.getResult().getTxStatus();
            orders.clear();
            // txStatus picks the stage: "02" sends items, "03" waits for the listing, "31" accepts
            // the offer, "04" to "06" only advance the rows and "20" marks every row done. Other
            // values only clear the list.
            switch (txStatus) {
                case "02":
                    area = balanceResultBean.getResult().getArea();
                    // The target is taken once, in hundredths: an oriTarget of 12.5 gives 1250.0,
                    // which onListingPriceResult later divides by the rate.
                    if (orderTarget.compareTo(BigDecimal.ZERO) <= 0) {
                        orderTarget = BigDecimal.valueOf((balanceResultBean.getResult().getOriTarget() * 100.0));

                    }
                    // With no account on the order and a fresh state, the region check starts the
                    // send chain: region, market status, inventory privacy, then the trade offer.
                    if (balanceResultBean.getResult().getSteamAccount() == null && "00".equals(requestFlag)) {
                        count = 0;
                        presenter.queryAccountRegion(steamAccount.getSteamId());
                        requestFlag = "001";
                    } else if (balanceResultBean.getResult().getSteamAccount() != null) {
                        orders.clear();
                        for (int i = 0; i < steps.length; i++) {
                            PyorderResultModel model = new PyorderResultModel();
                            model.setName(steps[i]);
                            if (i < 3) {
                                model.setStep(0);
                            } else {
                                model.setStep(1);
                            }
                            orders.add(model);
                        }
                        orderAdapter.setData(orders);
                        orderAdapter.notifyDataSetChanged();
                    }
                    // 两分钟内无响应发送失败弹窗提示
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFlaglist) {
                                isFlaglist = true;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "发送道具失败";
                                handler.sendMessage(msg);
                            }
                        }
                    }, 60 * 1000 * 2);
                    break;
                // Items sent; marking isFlaglist stops the two-minute send timer, and a
                // three-minute timer now waits for status "31".
                case "03": {
                    isFlaglist = true;
                    area = balanceResultBean.getResult().getArea();
                    orders.clear();
                    for (int i = 0; i < steps.length; i++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(steps[i]);
                        if (i < 3) {
                            model.setStep(0);
                        } else {
                            model.setStep(1);
                        }
                        orders.add(model);
                    }
                    orderAdapter.setData(orders);
                    orderAdapter.notifyDataSetChanged();
                    if (orderTarget.compareTo(BigDecimal.ZERO) <= 0) {
                        orderTarget = BigDecimal.valueOf((balanceResultBean.getResult().getOriTarget() * 100.0));
                    }
                    // 判断三分钟是否上架
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFlagupload) {
                                isFlagupload = true;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "发送道具失败";
                                handler.sendMessage(msg);
                            }
                        }
                    }, 60 * 1000 * 3);
                    break;
                }
                // Offer ready for acceptance: the first "31" with requestFlag "00" marks four
                // rows, and since that branch sets "01", the next block also runs in the same
                // call.
                case "31":
                    if (orderTarget.compareTo(BigDecimal.ZERO) <= 0) {
                        orderTarget = BigDecimal.valueOf((balanceResultBean.getResult().getOriTarget() * 100.0));
                    }
                    isFlagupload = true;
                    area = balanceResultBean.getResult().getArea();
                    if ("00".equals(requestFlag)) {
                        requestFlag = "01";
                        orders.clear();
                        for (int i = 0; i < steps.length; i++) {
                            PyorderResultModel model = new PyorderResultModel();
                            model.setName(steps[i]);
                            if (i < 4) {
                                model.setStep(0);
                            } else {
                                model.setStep(1);
                            }
                            orders.add(model);
                        }
                        orderAdapter.setData(orders);
                        orderAdapter.notifyDataSetChanged();
                    }
                    // Stores the offer id, class id and context id that onItemAcceptResult and
                    // onInventoryFetchResult need, then sets "002" so a later "31" result does not
                    // accept the offer twice.
                    if ("01".equals(requestFlag)) {
                        orderTarget = BigDecimal.valueOf((balanceResultBean.getResult().getOriTarget() * 100.0));
                        tradeOfferId = balanceResultBean.getResult().getTradeOfferId();
                        appId = balanceResultBean.getResult().getAppId();
                        classId = balanceResultBean.getResult().getClassId();
                        contextId = balanceResultBean.getResult().getContextId();
                        count = 0;
                        presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                        requestFlag = "002";
                    }
                    break;
                // From here the order only advances rows; abortFlag stops the five-minute watchdog
                // since the remaining stages run elsewhere.
                case "04":
                    abortFlag = true;
                    area = balanceResultBean.getResult().getArea();
                    orders.clear();
                    for (int i = 0; i < steps.length; i++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(steps[i]);
                        if (i < 5) {
                            model.setStep(0);
                        } else {
                            model.setStep(1);
                        }
                        orders.add(model);
                    }
                    orderAdapter.setData(orders);
                    orderAdapter.notifyDataSetChanged();
                    break;
                case "05":
                case "06":
                    abortFlag = true;
                    area = balanceResultBean.getResult().getArea();
                    orders.clear();
                    for (int i = 0; i < steps.length; i++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(steps[i]);
                        if (i < 6) {
                            model.setStep(0);
                        } else {
                            model.setStep(1);
                        }
                        orders.add(model);
                    }
                    orderAdapter.setData(orders);
                    orderAdapter.notifyDataSetChanged();
                    break;
                // Finished order: every row is set to step 0 and the loading dialog closes.
                case "20":
                    abortFlag = true;
                    loadingDialog.dismiss();
                    orders.clear();
                    for (String order : steps) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(order);
                        model.setStep(0);
                        orders.add(model);
                    }
                    orderAdapter.setData(orders);
                    orderAdapter.notifyDataSetChanged();
                    break;
            }
        } else {
            this.errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            toastShow(balanceResultBean.getMessage());
        }
    }

    @Override
    public void onError(String msg) {
        // Any presenter error fails the whole order through handler case 1, after toasting the raw
        // error text.
        loadingDialog.dismiss();
        Message msgs = new Message();
        msgs.what = 1;
        msgs.obj = "出现异常情况";
        handler.sendMessage(msgs);
        toastShow(msg);
    }

    @Override
    public void onAccountRegionResult(Map<String, Object> data) {
        // The region is asked again until an answer has a "result" key or count passes 5; each
        // retry is one more query.
        requestFlag = "001";
        count++;
        if (data.containsKey("result") || count > 5) {
            if (data.containsKey("result")) {
                count = 0;
                String result = data.get("result").toString();
                // Each order area code is paired with the region name or names the lookup may
                // return ("ru" accepts two); only a matching pair moves on to the market check.
                if ("cn".equals(area) && "中国".equals(result) || "ars".equals(area) && "阿根廷".equals(result) || "ru".equals(area) && "俄罗斯".equals(result) || "ru".equals(area) && "俄罗斯联邦".equals(result) || "tl".equals(area) && "土耳其".equals(result)) {
                    presenter.checkMarketStatus(steamAccount);
                } else {
                    loadingDialog.dismiss();
                    toastShow("您提交的steam账号地区(" + result + ")与订单地区(" + area + ")不相符");
                    // Saved rows hold the upper-cased name encrypted with DatabaseKeys.AES_KEY, so
                    // the same transform is needed before the query; if it throws, the plain name
                    // is searched.
                    try {
                        username = AESUtils.aesEncrypt(username.toUpperCase(), DatabaseKeys.AES_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removes every saved account row of the signed-in user with this name, so a
                    // mismatched account cannot be picked again.
                    List<SteamUserBean> list = DatabaseManager.getInstance().getSteamUserHelper().queryList(SteamUserBeanDao.Properties.UserId.eq(Config.getUserId()), SteamUserBeanDao.Properties.Username.eq(username));
                    if (!list.isEmpty()) {
                        for (SteamUserBean user : list) {
                            DatabaseManager.getInstance().getSteamUserHelper().delete(user);
                        }
                    }
                    // Region mismatch goes straight to the error page with type "1", unlike the
                    // handler failures, which use type "2".
                    startActivity(new Intent(SteamBalanceResultActivity.this, BalanceErrorActivity.class).putExtra("orderId", orderId)
                            .putExtra("typeNotice", "MARKETQQ")
                            .putExtra("type", "1")
                            .putExtra("error", "您提交的steam账号地区(" + result + ")与订单地区(" + area + ")不相符"));
                    finish();
                }
            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "获取账号地区异常";
                handler.sendMessage(msg);
            }
        } else {
            // No result yet and at most five tries so far: the same region query is sent again.
            presenter.queryAccountRegion(steamAccount.getSteamId());
        }
    }

    /**
     * 用户确认上架点击弹框
     * @param flag
     *            标记
     */
    public void showUploadConfirm(final boolean flag) {
        // The dialog is built once and reused; a new OK listener is attached on every call,
        // replacing the one that holds the previous flag.
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_upload_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        LinearLayout ok = (LinearLayout) confirmDialog.findViewById(R.id.ok);
        ok.setOnClickListener(view -> {
            try {
                if(Util.isFastDoubleClick()) return;
                confirmDialog.dismiss();
                // true ends the flow through handler case 3; false re-fetches the inventory from
                // nextassetid, so the listing is looked for again.
                if (flag) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = "不需要确认";
                    handler.sendMessage(msg);
                } else {
                    loadingDialog.show();
                    presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });

    }


    /**
     * 打开库存隐私
     */
    public void showSettingDialog() {
        // Built once and reused; both listeners are attached again on every show.
        if (settingDialog == null) {
            settingDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_balance_open_setting_confrim);
        }
        settingDialog.setCanceledOnTouchOutside(false);
        settingDialog.show();
        Button btnOk = settingDialog.findViewById(R.id.btn_ok);
        Button btnQuit = settingDialog.findViewById(R.id.btn_quit);
        btnOk.setOnClickListener(view -> {
            onPrivacyConfirm(view);
        });
        btnQuit.setOnClickListener(view -> {
            onPrivacyQuit(view);
        });
    }

    @Override
    public void onNoticeResult(BaseModel<NoticeType> noticeType) {
        try {
            if (noticeType.isSuccess()) {
                if (noticeType.getResult() != null) {
                    String context = noticeType.getResult().getContext();
                    // The notice context is split on "*": for "A*B", "A" is the contact text shown
                    // by case 5 and "B" the group key. A context without "*" throws at split[1]
                    // before the message is sent, so no dialog appears.
                    String[] split = context.split("\\*");
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = split[0];
                    group = split[1];
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onMarketStatusResult(Map<String, Object> data) {
        requestFlag = "001";
        count++;
        if (data.containsKey("result")) {
            // The value is URL-decoded and everything after the first "=" is parsed as JSON, so a
            // decoded value like x={"allowed":0} fails the order.
            String result = URLDecoder.decode(data.get("result").toString());
            String tradeban = result.substring(result.indexOf("=") + 1);
            JSONObject jsonObject = JSONObject.parseObject(tradeban);
            if ("0".equals(jsonObject.getString("allowed"))) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "未开通市场无法进行交易";
                handler.sendMessage(msg);
                return;
            }
            orders.clear();

            count = 0;
            for (int i = 0; i < steps.length; i++) {
                PyorderResultModel model = new PyorderResultModel();
                model.setName(steps[i]);
                // Only the first row is marked done once the market check passes.
                if (i < 1) {
                    model.setStep(0);
                } else {
                    model.setStep(1);
                }
                orders.add(model);
            }
            orderAdapter.setData(orders);
            orderAdapter.notifyDataSetChanged();
            // The reply is handled in onInventoryResult.
            presenter.queryInventoryPrivacy(steamAccount);
        } else {
            // A missing "result" key counts as a failed try; the market check is sent again until
            // count passes 5.
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "检查市场失败";
                handler.sendMessage(msg);
            } else {
                presenter.checkMarketStatus(steamAccount);
            }
        }
    }

    @Override
    public void onConfirmResult(BaseModel<Object> flag) {
        // Success stops the two-minute send timer and sets "01", the value that allows the accept
        // or purchase branch of a later order result.
        requestFlag = "001";
        if (flag.isSuccess()) {
            isFlaglist = true;
            requestFlag = "01";
            orders.clear();
            for (int i = 0; i < steps.length; i++) {
                PyorderResultModel model = new PyorderResultModel();
                model.setName(steps[i]);
                if (i < 3) {
                    model.setStep(0);
                } else {
                    model.setStep(1);
                }
                orders.add(model);
            }
            orderAdapter.setData(orders);
            orderAdapter.notifyDataSetChanged();
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = flag.getMessage();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onInventoryResult(Map<String, Object> data) {
        requestFlag = "001";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                JSONObject jsonObject = JSONObject.parseObject(data.get("result").toString());
                // The privacy value sits at Privacy.PrivacySettings.PrivacyInventory; a missing
                // level throws here, since only the outer call is guarded.
                String privacyInventory = jsonObject.getJSONObject("Privacy").getJSONObject("PrivacySettings").getString("PrivacyInventory");
                // Only "3" lets the trade offer be sent at once; any other value asks the user to
                // change privacy and starts a 30-second limit.
                if ("3".equals(privacyInventory)) {
                    presenter.sendTradeOffer(steamAccount);
                    orders.clear();
                    for (int i = 0; i < steps.length; i++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(steps[i]);
                        if (i < 2) {
                            model.setStep(0);
                        } else {
                            model.setStep(1);
                        }
                        orders.add(model);
                    }
                    orderAdapter.setData(orders);
                    orderAdapter.notifyDataSetChanged();
                } else {
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = "打开库存";
                    handler.sendMessage(msg);
                    // Gives the user 30 s to accept the privacy dialog. onPrivacyConfirm sets
                    // privacyAnswered, which stops this failure.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!privacyAnswered) {
                                privacyAnswered = true;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "您的库存隐私未公开";
                                handler.sendMessage(msg);
                            }
                        }
                    }, 30000);
                }
            } else {
                // An empty result string is treated like a missing one: the query repeats until
                // count passes 5.
                if (count > 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "查看库存隐私失败";
                    handler.sendMessage(msg);
                } else {
                    presenter.queryInventoryPrivacy(steamAccount);
                }
            }
        } else {
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "查看库存隐私失败";
                handler.sendMessage(msg);
            } else {
                presenter.queryInventoryPrivacy(steamAccount);
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return this.setPresenter();
    }

    @Override
    public void onListingPriceResult(BaseModel<List<CurrencyBean>> priceResult) {
        // Prices come as one entry per area; only the entry whose area equals the order area is
        // used, and the loop stops at the first match.
        if (priceResult.isSuccess()) {
            List<CurrencyBean> currencyBeans = priceResult.getResult();
            if (currencyBeans.isEmpty()) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "上架失败";
                handler.sendMessage(msg);
            } else {
                for (int i = 0; i < currencyBeans.size(); i++) {
                    if (area.equals(currencyBeans.get(i).getArea())) {
                        BigDecimal cnyPrice = currencyBeans.get(i).getCnyPrice();
                        // Rounds half up to a whole number: a target of 1250.0 at a rate of 6.80
                        // gives 183.82..., listed as 184. A zero rate would throw.
                        this.cnyPrice = orderTarget.divide(cnyPrice, 0, 4);
                        presenter.sellItem(steamAccount.getSessionId(),
                                tradeAsset.getAppId(),
                                tradeAsset.getContextId(),
                                tradeAsset.getAssetId(),
                                "1",
                                this.cnyPrice,
                                steamAccount.getCookies(),
                                steamAccount.getSteamId());
                        return;
                    }
                }
            }
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "上架失败";
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPostListingResult(Map<String, Object> data) {
        // Reply to the privacy change sent from onPrivacyConfirm; the retries re-send
        // openInventoryPrivacy, and a non-empty result moves on to sending the trade offer.
        requestFlag = "001";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                // The offer answer is handled in onOfferSent, as after a direct pass in
                // onInventoryResult.
                presenter.sendTradeOffer(steamAccount);
            } else {
                if (count > 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data.get("msg").toString();
                    handler.sendMessage(msg);
                } else {
                    presenter.openInventoryPrivacy(steamAccount);
                }
            }
        } else {
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data.get("msg").toString();
                handler.sendMessage(msg);
            } else {
                presenter.openInventoryPrivacy(steamAccount);
            }
        }
    }

    @Override
    public void onOfferConfirmResult(BaseModel<Object> flag) {
        // Success only moves requestFlag to "02"; failure ends the order with the server message.
        requestFlag = "002";
        if (flag.isSuccess()) {
            requestFlag = "02";
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = flag.getMessage();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPurchaseResult(Map<String, Object> data) {
        // Every path that stops retrying ends in the same purchase failure; only an empty or
        // missing result is retried, up to five times.
        requestFlag = "001";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                loadingDialog.dismiss();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "购买失败";
                handler.sendMessage(msg);
            } else {
                if (count > 5) {
                    loadingDialog.dismiss();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "购买失败";
                    handler.sendMessage(msg);
                } else {
                    presenter.requestPurchase(steamAccount, tradeOfferId);
                }
            }
        } else {
            if (count > 5) {
                loadingDialog.dismiss();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "购买失败";
                handler.sendMessage(msg);
            } else {
                presenter.requestPurchase(steamAccount, tradeOfferId);
            }
        }
    }

    @Override
    public void onTradeSucceeded(BaseModel<Object> flag) {
        // A confirmed trade goes to handler case 4, which requests the closing notice.
        if (flag.isSuccess()) {
            requestFlag = "06";
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "成功";
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = flag.getMessage();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onOfferSent(Map<String, Object> data) {
        // Offer sending has its own limit: after two empty answers it switches to
        // resendTradeOffer, whose reply comes back in onItemSendResult.
        requestFlag = "001";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                String offerId = data.get("result").toString();
                logUtil.e(offerId);
                // The offer id from the result is submitted with the session and token; count was
                // reset so later stages start their retries from zero.
                presenter.submitTradeOffer(orderId, offerId, steamAccount.getSessionId(), steamAccount.getToken());
            } else {
                if (count > 2) {
                    presenter.resendTradeOffer(steamAccount);
                } else {
                    presenter.sendTradeOffer(steamAccount);
                }
            }
        } else {
            if (count > 2) {
                presenter.resendTradeOffer(steamAccount);
            } else {
                presenter.sendTradeOffer(steamAccount);
            }
        }
    }

    @Override
    public void onItemSendResult(Map<String, Object> data) {
        // Retries resendTradeOffer until count passes 5, then fails with the send error; a
        // non-empty result is submitted like an offer id from onOfferSent.
        requestFlag = "001";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                String sendStockResult = data.get("result").toString();
                logUtil.e(sendStockResult);
                presenter.submitTradeOffer(orderId, sendStockResult, steamAccount.getSessionId(), steamAccount.getToken());
            } else {
                if (count > 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "发送道具失败";
                    handler.sendMessage(msg);
                } else {
                    presenter.resendTradeOffer(steamAccount);
                }
            }
        } else {
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "发送道具失败";
                handler.sendMessage(msg);
            } else {
                presenter.resendTradeOffer(steamAccount);
            }
        }
    }

    @Override
    public void onItemAcceptResult(Map<String, Object> data) {
        // A result of the text "null" or the known accept error means the offer cannot be accepted
        // here, so the flow checks the market listings instead of retrying.
        requestFlag = "002";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                String result = data.get("result").toString();
                if (result.equals("null")) {
                    isfind = false;
                    presenter.fetchMarketListings(steamAccount);
                } else {
                    // Accept succeeded: the received item is looked for in the inventory, and four
                    // rows are marked done.
                    presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
                    logUtil.e(result);
                    orders.clear();
                    for (int i = 0; i < steps.length; i++) {
                        PyorderResultModel model = new PyorderResultModel();
                        model.setName(steps[i]);
                        if (i < 4) {
                            model.setStep(0);
                        } else {
                            model.setStep(1);
                        }
                        orders.add(model);
                    }
                    orderAdapter.setData(orders);
                    orderAdapter.notifyDataSetChanged();
                }
            } else {
                String errorText = data.get("msg").toString();
                // This error skips the retry limit and goes to the market listings at once, where
                // onCancelListingResult looks for the item.
                if (errorText.contains("接受交易报价时发生了一个错误。请稍后再试")) {
                    isfind = false;
                    presenter.fetchMarketListings(steamAccount);
                    return;
                }
                if (count > 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "接收道具失败！";
                    handler.sendMessage(msg);
                } else {
                    presenter.acceptTradeOffer(steamAccount, tradeOfferId);
                }
            }
        } else {
            String errorText = data.get("msg").toString();
            if (errorText.contains("接受交易报价时发生了一个错误。请稍后再试")) {
                isfind = false;
                presenter.fetchMarketListings(steamAccount);
                return;
            }
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "接收道具失败！";
                handler.sendMessage(msg);
            } else {
                presenter.acceptTradeOffer(steamAccount, tradeOfferId);
            }
        }
    }

    @Override
    public void onInventoryFetchResult(Map<String, Object> data) {
        // Pages through the inventory looking for the first asset whose classid and contextid both
        // match the offer; a match fills tradeAsset and asks for currency rates.
        requestFlag = "002";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                isfind = false;
                count = 0;
                String stockInfo = data.get("result").toString();
                logUtil.e("StockResult::" + stockInfo);
                logUtil.e("isfind" + isfind);
                JSONObject jsonObject = JSONObject.parseObject(stockInfo);
                JSONArray sessions = null;
                try {
                    sessions = jsonObject.getJSONArray("assets");
                } catch (Exception e) {
                    LogUtil.getInstance().e(e.getMessage());
                }
                if (sessions != null && sessions.size() > 0) {
                    LogUtil.getInstance().e(sessions.size());
                    LogUtil.getInstance().e(sessions.toString());
                    LogUtil.getInstance().e(classId);
                    LogUtil.getInstance().e(contextId);
                    LogUtil.getInstance().e(sessions.toString().contains(classId));
                    for (int i = 0; i < sessions.size(); i++) {
                        // classId and contextId come from the "31" order result; both must match,
                        // because the class id alone may repeat across contexts.
                        if (classId.equals(sessions.getJSONObject(i).getString("classid")) && contextId.equals(sessions.getJSONObject(i).getString("contextid"))) {
                            isfind = true;
                            LogUtil.getInstance().e(isfind);
                            tradeAsset.setAppId(sessions.getJSONObject(i).getString("appid"));
                            tradeAsset.setAssetId(sessions.getJSONObject(i).getString("assetid"));
                            tradeAsset.setInstanceId(sessions.getJSONObject(i).getString("instanceid"));
                            tradeAsset.setContextId(sessions.getJSONObject(i).getString("contextid"));
                            // The rates come back in onListingPriceResult, which prices and lists
                            // the asset stored just above.
                            presenter.queryCurrencyRates();
                            LogUtil.getInstance().e("++++=1break");
                            break;
                        }
                    }
                    LogUtil.getInstance().e(isfind);
                    if (!isfind) {
                        // 未找到目标道具时从最后一个资产继续向后翻页查询
                        String assetid = sessions.getJSONObject(sessions.size() - 1).getString("assetid");
                        // The last asset id of this page becomes the cursor, and the next fetch
                        // continues after it.
                        this.nextassetid = assetid;
                        LogUtil.getInstance().e(isfind);
                        presenter.fetchInventory(appId, "1000", steamAccount, assetid);
                    }
                } else {
                    // A page without assets, or without an "assets" key, is fetched again from the
                    // same cursor.
                    presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
                }
            } else {
                if (count > 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "获取库存错误！";
                    handler.sendMessage(msg);
                } else {
                    presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
                }
            }
        } else {
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "获取库存错误！";
                handler.sendMessage(msg);
            } else {
                presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
            }
        }
    }

    @Override
    public void onListingResult(Map<String, Object> data) {
        // Handles the sellItem reply; empty or missing results resend the same sale with the
        // stored cnyPrice until count passes 5.
        requestFlag = "002";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                loadingDialog.dismiss();
                String result = data.get("result").toString();
                JSONObject listing = JSONObject.parseObject(result);
                // A pending listing already on the market opens the confirm dialog with false, so
                // the user confirms it and the inventory is searched again.
                if (result.contains("You already have a listing for this item pending confirmation. Please confirm or cancel the existing listing.")) {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = "您的市场上有未确认的道具！请先确认！";
                    handler.sendMessage(msg);
                    return;
                }
                // Listing accepted: five rows are marked done before deciding whether confirmation
                // is needed.
                requestFlag = "03";
                orders.clear();
                for (int i = 0; i < steps.length; i++) {
                    PyorderResultModel model = new PyorderResultModel();
                    model.setName(steps[i]);
                    if (i < 5) {
                        model.setStep(0);
                    } else {
                        model.setStep(1);
                    }
                    orders.add(model);
                }
                orderAdapter.setData(orders);
                orderAdapter.notifyDataSetChanged();
                // No confirmation field at all is handled like a pending listing, through case 7.
                if (!result.contains("requires_confirmation")) {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = "不需要确认";
                    handler.sendMessage(msg);
                } else {
                    // The listed asset id is reported before the confirmation check, so both
                    // branches below have already submitted it.
                    presenter.submitListing(orderId, tradeAsset.getAssetId());
                    // Only requires_confirmation 1 together with the mobile-confirmation marker
                    // asks the user to confirm on the phone; any other combination ends the flow
                    // through case 3.
                    if (listing.getInteger("requires_confirmation") == 1 && result.contains("needs_mobile_confirmation")) {
                        order = 0;
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = "请您确认上架道具！";
                        handler.sendMessage(msg);
                    } else {
                        order = 0;
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = "不需要确认";
                        handler.sendMessage(msg);
                    }
                }
            } else {
                if (count > 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "上架道具失败！";
                    handler.sendMessage(msg);
                } else {
                    presenter.sellItem(steamAccount.getSessionId(),
                            tradeAsset.getAppId(),
                            tradeAsset.getContextId(),
                            tradeAsset.getAssetId(),
                            "1",
                            cnyPrice,
                            steamAccount.getCookies(),
                            steamAccount.getSteamId());
                }
            }
        } else {
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "上架道具失败！";
                handler.sendMessage(msg);
            } else {
                presenter.sellItem(steamAccount.getSessionId(),
                        tradeAsset.getAppId(),
                        tradeAsset.getContextId(),
                        tradeAsset.getAssetId(),
                        "1",
                        cnyPrice,
                        steamAccount.getCookies(),
                        steamAccount.getSteamId());
            }
        }
    }

    @Override
    public void onCancelListingResult(Map<String, Object> data) {
        // Parses the market listings page: each cancel button's link gives the ids of one listing,
        // and the asset data decides which listing holds the traded item.
        requestFlag = "003";
        count++;
        if (data.containsKey("result")) {
            if (!TextUtils.isEmpty(data.get("result").toString())) {
                count = 0;
                JSONObject cancelInfo = JSONObject.parseObject(data.get("result").toString());
                List<Map<String, String>> marketList = new ArrayList<>();
                // The listings come as HTML in "results_html"; names and cancel buttons are
                // selected by their exact class, and the loop pairs them by index.
                Document doc = Jsoup.parse(cancelInfo.get("results_html").toString());
                Elements itemNameBlocks = doc.select("div[class=market_listing_item_name_block]");
                Elements buttons = doc.select("div[class=market_listing_cancel_button]");
                for (int i = 0; i < itemNameBlocks.size(); i++) {
                    Elements element_a = buttons.get(i).select("a");
                    String hrefStr = element_a.attr("href");
                    // Takes the text between the first "(" and the last ")" of the link. For (
                    // 'a', 'b', 'c', 'd', 'e' ) the split gives listNoId "b", appListingId "c",
                    // contentListingId "d" and id "e", with spaces and quotes removed.
                    String sub_href = hrefStr.substring(hrefStr.indexOf("(") + 1,
                            hrefStr.lastIndexOf(")"));
                    List<String> nameIdStr = Arrays.asList(sub_href.split(","));
                    String appListingId = nameIdStr.get(2).trim().replace("'", "");
                    String contentListingId = nameIdStr.get(3).trim().replace("'", "");
                    Map<String, String> map = new HashMap<>();
                    map.put("appListingId", appListingId);
                    map.put("contentListingId", contentListingId);
                    map.put("listNoId", nameIdStr.get(1).trim().replace("'", ""));
                    map.put("id", nameIdStr.get(4).trim().replace("'", ""));
                    marketList.add(map);
                }
                logUtil.e(marketList);
                logUtil.e(marketList.size());
                // No listings, or no asset data under the "570" key, sends the flow back to the
                // inventory search from nextassetid.
                if (marketList.size() <= 0) {
                    presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = cancelInfo.getJSONObject("assets").getJSONObject("570");
                    } catch (Exception e) {

                    }
                    if (jsonObject == null) {
                        presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
                        return;
                    }
                    // k stays -1 until a listing's asset under key "2" has a non-zero status and
                    // the offer's classid; only the first such listing is used.
                    int k = -1;
                    for (int i = 0; i < marketList.size(); i++) {
                        logUtil.e(jsonObject.getJSONObject(marketList.get(i).get("id")) != null);
                        if (jsonObject.getJSONObject("2") != null && jsonObject.getJSONObject("2").getJSONObject(marketList.get(i).get("id")) != null) {
                            int status = 0;
                            try {
                                status = jsonObject.getJSONObject("2").getJSONObject(marketList.get(i).get("id")).getInteger("status");
                            } catch (Exception e) {

                            }
                            String classids = "0";
                            try {
                                classids = jsonObject.getJSONObject("2").getJSONObject(marketList.get(i).get("id")).getString("classid");
                            } catch (Exception e) {

                            }
                            if (status != 0 && classids != "0" && classId.equals(classids)) {
                                k = i;
                                // A status other than 2 still selects the listing but also asks
                                // the user to confirm it, with the dialog that ends the flow on
                                // OK.
                                if (status != 2) {
                                    showUploadConfirm(true);
                                    toastShow("您还未确认！！！！");
                                }
                                break;
                            }
                        }
                    }
                    // With no matching listing the inventory is searched again; otherwise six rows
                    // are marked done and the listing number is submitted for the order.
                    if (k == -1) {
                        presenter.fetchInventory(appId, "1000", steamAccount, nextassetid);
                    } else {
                        orders.clear();
                        for (int i = 0; i < steps.length; i++) {
                            PyorderResultModel model = new PyorderResultModel();
                            model.setName(steps[i]);
                            if (i < 6) {
                                model.setStep(0);
                            } else {
                                model.setStep(1);
                            }
                            orders.add(model);
                        }
                        orderAdapter.setData(orders);
                        orderAdapter.notifyDataSetChanged();
                        presenter.submitListingId(orderId, marketList.get(k).get("listNoId"));
                    }
                }
            } else {
                if (count > 5) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data.get("msg").toString();
                    handler.sendMessage(msg);
                } else {
                    presenter.fetchMarketListings(steamAccount);
                }
            }
        } else {
            if (count > 5) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data.get("msg").toString();
                handler.sendMessage(msg);
            } else {
                presenter.fetchMarketListings(steamAccount);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The manual option hands the order id to the manual send page and closes this one,
        // leaving the automatic flow behind.
        switch (view.getId()) {
            case R.id.actionBack:
                finish();
                break;
            case R.id.info:
                startActivity(new Intent(SteamBalanceResultActivity.this, TipInfoNetActivity.class).putExtra("type","MARKETTRADAUTO"));
                break;
            case R.id.manualPro:
                startActivity(new Intent(SteamBalanceResultActivity.this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadState, because loadState shows the step list and the error
        // layout that initViews looks up.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_balance_result);
        this.initViews();
        this.loadState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialogs and removing all handler callbacks keeps the stage timers and queued
        // messages from acting on a finished screen.
        notDialogShow();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only warns: the key is not consumed, so the default back handling still runs and can
        // close the screen mid-flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.toastShow("不建议您退出该界面！退出该界面操作将中断！");
        }
        return super.onKeyDown(keyCode, event);
    }
}
