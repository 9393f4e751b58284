/*
 * Lists the user's purchase orders page by page and handles payment and Steam login before opening
 * PurchaseResultActivity for a chosen order. BalancePurchasePresenter loads the orders and the
 * login data and reports back through the PurchaseView callbacks. EventBus MessageEvents from the
 * login screens arrive in onEventMainThread. Both paths end by posting codes to PurchaseHandler,
 * where code 200 opens the result screen for the order at selectedPosition. The refresh token,
 * secure cookie and session id arrive in separate callbacks and are saved only once all three
 * flags are set. pageIndex and loadMode link each list request to how onOrderListLoaded merges its
 * reply.
 */
package com.fentavio.app.activity.buy.balancebuy.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.adapter.order.OrderListAdapter;
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseResultActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.client.FentaVioActivity;
import com.fentavio.app.steam.client.FentaVioNewActivity;
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.database.DaoUtilsStore;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamUserBean;
import com.fentavio.app.steam.database.SteamUserBeanDao;
import com.fentavio.app.steam.utils.SteamCookieUtil;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购买列表
 */
public class BalancePurchaseActivity extends BaseActivity
        implements OnLoadMoreListener,
        OnRefreshListener, OrderListAdapter.OrderListListener, PurchaseView {

    /**
     * This is the number of placeholder rows shown while a page is loading.
     */
    private static final int PAGE_SIZE = 10;
    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private List<MarketOrderBean.ContentBean> orders;
    private LinearLayout emptyLayout;
    private OrderListAdapter adapter;
    private String sortField = "createTime", sortOrder = "desc";
    /**
     * loadMode 1 replaces the list and loadMode 2 appends to it. pageIndex is 1-based and is sent
     * with every list request.
     */
    private int loadMode = 1, pageIndex = 1;

    private BalancePurchasePresenter presenter;

    private PurchaseHandler handler;
    private final int positionTag = 0;

    private boolean vpnEnabled;
    private String pendingSteamName;
    private String proxyIp, proxyPort, proxyUser, proxyPassword;
    private String lastSteamName;
    /**
     * Each flag records that its value has arrived. saveCookiesAndContinue proceeds only when all
     * three are true.
     */
    private boolean hasRefreshToken, hasLoginSecure, hasSessionId;
    private String refreshToken, loginSecure, sessionId;
    /**
     * onItemPayClick and onItemSelected set this value. The handler, startPurchase,
     * markOrderStatusPaid and the login events all read the order at this index.
     */
    private int selectedPosition = 0;
    /**
     * "1" makes onProxyFetched discard the collected tokens and restart the login.
     */
    private String currentStep = "0";
    private LogUtil logger = LogUtil.getInstance();

    private class PurchaseHandler extends Handler {
        /**
         * The handler holds the activity only weakly, and it drops any message once the activity
         * has been collected.
         */
        WeakReference<Activity> activityRef;

        public PurchaseHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            // Code 0 carries a payment result map. A resultStatus equal to "9000" takes the
            // success branch, which marks the selected order paid. Any other status only shows the
            // failure toast.
            if (msg.what == 0) {
                PayResult aliPayToken = new PayResult
                        ((Map<String, String>) msg.obj);
                String ret = aliPayToken.getResult();
                if (aliPayToken.getResultStatus().equals("9000")) {
                    toastShow("支付成功");
                    markOrderStatusPaid();

                } else {
                    toastShow("支付失败");
                }
            } else if (msg.what == 200) {
                hideLoading();
                // The order is read from orders at selectedPosition; the account comes from the
                // bundle the senders attach, or from the order when none is attached.
                // selectedPosition must therefore still point at the same order when the message
                // runs.
                String orderId = orders.get(selectedPosition).getId();
                String steamId = msg.getData().getString("steamName",
                        orders.get(selectedPosition).getSteamAccount());
                startActivity(new Intent(activity, PurchaseResultActivity.class)
                        .putExtra("orderId", orderId).putExtra("steamName",
                                steamId).putExtra("type", "2"));
                finish();
            } else if (msg.what == 100) {
                // Code 100 means the Steam account logged in differs from the one on the order.
                // Code 101 means the account's guard type is "0".
                toastShow("您已支付订单，不能更改其他Steam登录账号购买");
            } else if (msg.what == 101) {
                toastShow("邮箱令牌不支持购买");
            } else if (msg.what == 107) {

                // Code 107 looks up the stored login row for the current user and the upper-cased
                // lastSteamName, so lastSteamName must be set before 107 is sent. It decrypts the
                // first row's refresh token with AesKeys.KEY and asks the presenter to refresh the
                // login. If nothing matches, nothing happens. If decryption fails, only the stack
                // trace is printed.
                List<SteamLoginBean> listData = DaoUtilsStore.getInstance().getSteamLoginDaoUtils().query
                        (SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                                SteamLoginBeanDao.Properties.SteamName.eq(lastSteamName.toUpperCase()));
                if (listData.size() > 0) {

                    try {
                        String refreshToken =
                                AESUtils.aesDecrypt(listData.get(0).getRefreshToken(),
                                        AesKeys.KEY);
                        showLoading();
                        presenter.refreshLogin(refreshToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    private void closePage(View view) {
        finish();
    }


    private void initViews() {
        // The handler is created before EventBus registration because event handling posts to it.
        handler = new PurchaseHandler(this);
        // Checking registration keeps one subscription, which matches the single unregister in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        presenter = newPresenter();
        findViewById(2131362442).setOnClickListener(this::closePage);
        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BalancePurchaseActivity.this,
                        TipInfoNetActivity.class).putExtra("type",
                        "YEGDDGEREN"));
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(2131363061);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (VeilRecyclerFrameView) findViewById(2131363052);
        emptyLayout = (LinearLayout) findViewById(2131362236);
        orders = new ArrayList<>();
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(BaseApplication.get());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The placeholder rows stay until onOrderListLoaded calls unVeil.
        recyclerView.addVeiledItems(PAGE_SIZE);
        adapter = new OrderListAdapter(BaseApplication.get());
        adapter.setData(orders);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Login config is requested at start only when no VPN is detected.
        vpnEnabled = Util.checkVpn();
        if (!vpnEnabled)
            presenter.loadLoginConfig();
    }

    private void refreshData() {
        // A refresh always restarts at page 1 in replace mode, whatever page load-more had
        // reached.
        recyclerView.veil();
        loadMode = 1;
        pageIndex = 1;
        presenter.getOrderList(pageIndex, sortField, sortOrder);
    }

    private void saveCookiesAndContinue() {
        // Only onSessionIdReceived calls this method, and it returns early until all three values
        // have arrived.
        boolean cookiesReady = hasRefreshToken && hasLoginSecure && hasSessionId;
        if (!cookiesReady)
            return;
        if (!TextUtils.isEmpty(loginSecure)) {
            // For example, loginSecure "abc" and sessionId "s1" give
            // "steamLoginSecure=abc;sessionid=s1;". The refresh-token cookie below uses the same
            // cookie name with the token in its place.
            SteamCookieUtil.saveLoginSecureCookie("steamLoginSecure=" + loginSecure + ";" + "sessionid="
                    + sessionId + ";");
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            SteamCookieUtil.saveTokenCookie("steamLoginSecure=" + refreshToken + ";" + "sessionid="
                    + sessionId + ";");
        }
        SteamCookieUtil.saveSessionId(sessionId);
        lastSteamName = Config.getLastSteamName();
        // This message carries no bundle, so the handler falls back to the steam account of the
        // selected order.
        handler.sendEmptyMessage(200);
    }

    private void markOrderStatusPaid() {
        // "02" is the paid status, the same value the login-result branch tests. Only the local
        // copy changes, and the next refresh replaces it from the server.
        orders.get(selectedPosition).setTxStatus("02");
        adapter.notifyItemChanged(selectedPosition);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected BalancePurchasePresenter newPresenter() {
        return new BalancePurchasePresenter(this, this);
    }

    @Override
    public void copyOrderId(int position) {
        if (Util.isFastDoubleClick()) {
            // 快速双击的动作
            return;
        }
        // Copying needs at least one loaded order, and position must index into orders.
        if (orders.size() > 0) {
            String account = orders.get(position).getId();
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, account);
            cm.setPrimaryClip(mClipData);
            toastShow("复制订单Id成功");
        }
    }

    @Override
    public void onOrderListLoaded(BaseModel<MarketOrderBean> model) {
        try {
            recyclerView.unVeil();
            if (model.isSuccess() && model.getResult() != null) {
                if (loadMode == 1) {
                    refreshLayout.finishRefresh();
                    if (orders != null) {
                        orders.clear();
                    }
                    // orders is replaced by the server's list. The adapter is rebound only when
                    // that list is non-empty.
                    orders = model.getResult().getContent();
                    if (orders.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setData(orders);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                } else if (loadMode == 2) {
                    // An empty page steps pageIndex back. If page 3 comes back empty, pageIndex
                    // returns to 2, and the next load-more asks for page 3 again.
                    if (model.getResult().getContent().size() > 0) {
                        orders.addAll(model.getResult().getContent());
                        adapter.setData(orders);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        pageIndex--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

            } else if (loadMode == 2) {
                // A failed load-more also steps back. A failed refresh leaves pageIndex at 1.
                pageIndex--;
            }
        } catch (Exception error) {
            // Any exception here is swallowed. The refresh and load-more indicators still close on
            // their own 1000 delays.
            error.printStackTrace();
        }
    }

    @Override
    public void showError(String message) {
        hideLoading();
        // Steps pageIndex back for a reported error, but pageIndex never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        toastShow(message);
    }

    @Override
    public void onLoginTokenReceived(String token, String username) {
        this.pendingSteamName = username;
        this.refreshToken = token;
        hasRefreshToken = true;
    }

    @Override
    public void onProxyFetched(String proxyIp, String proxyPort,
                                String proxyUser,
                                String proxyPassword) {
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        // The check below reads currentStep as it stands when loadCurrentStep returns.
        // onCurrentStepReceived is the callback that changes it.
        presenter.loadCurrentStep();
        logger.i("currentStep=" + currentStep);
        if ("1".equals(currentStep)) {
            // Clearing all three values and flags makes saveCookiesAndContinue wait for a complete
            // new set from the restarted login.
            refreshToken = null;
            loginSecure = null;
            sessionId = null;
            hasRefreshToken = false;
            hasLoginSecure = false;
            hasSessionId = false;
            // Resetting to "0" keeps the next proxy callback from restarting the login again.
            currentStep = "0";
            presenter.restartLogin();
        }
    }

    @Override
    public void startPurchase() {
        showLoading();
        // The order's steam account is what gets logged in. The VPN state passed here is the value
        // last stored in vpnEnabled.
        String txId = orders.get(selectedPosition).getSteamAccount();
        presenter.loginSteam(txId, vpnEnabled);

    }

    @Override
    public void onCurrentStepReceived(String step) {
        presenter.loadLoginConfig();
        // The step is stored after the config reload is requested.
        this.currentStep = step;
    }

    @Override
    public void onItemPayClick(int position) {
        if (Util.isFastDoubleClick()) {
            // 快速双击的动作
            return;
        }
        // selectedPosition is set before the size check, so it changes even when the list is
        // empty.
        selectedPosition = position;
        if (orders.size() > 0) {
            // The VPN state is checked again on every pay tap, and checkSteamLogin runs whether or
            // not a VPN is found.
            vpnEnabled = Util.checkVpn();
            if (vpnEnabled) {
                presenter.checkVpnLogin();
            } else {
                logger.e("未开启加速器");
            }
            presenter.checkSteamLogin(this);
        }
    }

    @Override
    public void openKeepAliveLogin() {
        hideLoading();
        // The keep-alive result event is later matched by its message equalling this same name.
        Util.saveObject(BaseApplication.get(), "BalancePurchaseActivity",
                "STEAM_PY_FROM_TYPE");
        startActivity(new Intent(BalancePurchaseActivity.this,
                FentaVioKeepAliveActivity.class));
    }

    @Override
    public void onItemSelected(int position) {
        if (Util.isFastDoubleClick()) {
            // 快速双击的动作
            return;
        }
        if (orders.size() > 0) {
            // The only lasting effect of a selection is updating selectedPosition.
            selectedPosition = position;
            String txId = orders.get(position).getId();

        }
    }

    @Override
    public void onLoginSecureReceived(String token) {
        this.loginSecure = token;
        hasLoginSecure = true;
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void onSessionIdReceived(String sessionId) {
        this.sessionId = sessionId;
        hasSessionId = true;
        // Only this callback triggers the save, so the token and secure cookie must arrive before
        // the session id. If they arrive later, the save is not retried.
        saveCookiesAndContinue();
    }

    @Override
    public void onLoginExpired() {
        hideLoading();
        openKeepAliveLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fentavio.app.R.layout.activity_balance_purchase_list);
        initViews();
    }


    /**
     * "01" means a login is needed: "steam" opens FentaVioNewActivity, "android" opens
     * FentaVioActivity, and any other or empty value opens the local login. "20" means already
     * logged in and goes straight to message 200.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        LogUtil.getInstance().e(event.toString());
        Message msg;
        if (event.getType().equals("CHECK_STEAM_LOGIN")) {
            hideLoading();
            if (event.getMessage().equals("01")) {
                Util.saveObject(BaseApplication.get(), "BalancePurchaseActivity",
                        "STEAM_PY_FROM_TYPE");
                Intent intent = null;
                // The else below pairs with this outer emptiness check because the inner chain
                // already ends in its own else. An empty setting therefore opens the local login.
                if (!TextUtils.isEmpty(Config.getSteamLoginLocalOrNet()))
                    if ("steam".equals(Config.getSteamLoginLocalOrNet())) {
                        intent = new Intent(BalancePurchaseActivity.this,
                                FentaVioNewActivity.class);
                    } else if ("android".equals(Config.getSteamLoginLocalOrNet())) {
                        intent = new Intent(BalancePurchaseActivity.this,
                                FentaVioActivity.class);
                    } else {
                        intent = new Intent(BalancePurchaseActivity.this,
                                FentaVioLocalActivity.class);
                    }
                else {
                    intent = new Intent(BalancePurchaseActivity.this,
                            FentaVioLocalActivity.class);
                }
                startActivity(intent);
            } else if (event.getMessage().equals("20")) {
                LogUtil.getInstance().e("已经登录过,,准备跳转");
                // The order's own account goes into the bundle, so message 200 opens the result
                // for that account.
                String txId = orders.get(selectedPosition).getSteamAccount();
                msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("steamName", txId);
                msg.setData(bundle);
                msg.what = 200;
                handler.sendMessage(msg);
            }
        } else if (event.getType().equals("STEAM_LOGIN_RESULT")) {
            // Login results are filtered by getFrom, while keep-alive results below are filtered
            // by getMessage. Results for other screens, and codes other than 20, send no message.
            if (event.getFrom().equals("BalancePurchaseActivity")) {
                hideLoading();
                if (event.getCode() == 20) {
                    msg = new Message();
                    Bundle bundle = new Bundle();
                    String steamId = orders.get(selectedPosition).getSteamAccount();
                    String txStatus = orders.get(selectedPosition).getTxStatus();
                    LogUtil.getInstance().e("登录成功后，准备弹框检测--" + steamId + "  " + txStatus);
                    // 订单未绑定Steam账号且已支付时，使用当前登录的账号
                    if (TextUtils.isEmpty(steamId)
                            && "02".equals(txStatus)) {
                        bundle.putString("steamName", event.getMessage());
                        msg.setData(bundle);
                        msg.what = 200;
                    } else {
                        // The account match ignores case. The account is then encrypted
                        // upper-cased to match the stored Account column, and only the first
                        // matching row's guard type is checked. A mismatch sends code 100.
                        if (event.getMessage().equalsIgnoreCase(steamId)) {
                            String txSteamAccount = "";
                            try {
                                txSteamAccount = AESUtils.aesEncrypt(event.getMessage()
                                        .toUpperCase(), AesKeys.KEY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            List<SteamUserBean> mDataList =
                                    DaoUtilsStore.getInstance().getSteamUserDaoUtils().query(SteamUserBeanDao.Properties.UserId.eq(Config.getUserId()), SteamUserBeanDao.Properties.Account.eq(txSteamAccount));
                            SteamUserBean steamBean = mDataList.get(0);
                            if (!steamBean.getGuardType().equals("0")) {
                                bundle.putString("steamName", steamId);
                                msg.setData(bundle);
                                msg.what = 200;
                            } else {
                                msg.what = 101;
                            }
                        } else {
                            msg.what = 100;
                        }
                    }

                    handler.sendMessage(msg);
                }
            }
        } else if (event.getType().equals("STEAM_LOGIN_RESULT_KEEP_ALIVE")) {
            if (event.getMessage().equals("BalancePurchaseActivity")) {
                if (event.getCode() == 20) {
                    lastSteamName = Config.getLastSteamName();
                    handler.sendEmptyMessage(107);
                }
            }
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Each load-more asks for the next page: pageIndex 1 becomes 2 in append mode.
        refreshlayout.finishLoadMore(1000);
        pageIndex++;
        loadMode = 2;
        presenter.getOrderList(pageIndex, sortField, sortOrder);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
        refreshLayout.finishRefresh(1000);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, such as coming back from a login screen, reloads page 1.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister matches the registration made in initViews.
        EventBus.getDefault().unregister(this);
    }
}
