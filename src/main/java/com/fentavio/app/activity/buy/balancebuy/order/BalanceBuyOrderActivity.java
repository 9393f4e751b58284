/*
 * Lists the user's balance-buy market orders in a paged, pull-to-refresh view and runs payment,
 * refund confirmation and Steam login for a chosen order. Every resume reloads page 1, and
 * onOrderListLoaded replaces or extends the orders list the adapter shows. onPayClick opens the
 * pay popup, onPayTypeSelected requests a pay order, and onPayOrderLoaded runs Alipay on a worker
 * thread; OrderHandler handles its result on the main thread. The Steam path authorizes with a
 * saved, unexpired refresh token or opens the login screen. When the session id arrives after both
 * login-secure values, the cookies are saved and message 200 opens the result screen.
 */
package com.fentavio.app.activity.buy.balancebuy.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseResultActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.py.MarketOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own refresh and load-more listener, the adapter's action listener and the
 * presenter's view, so paging, row taps and presenter results all arrive on this one instance.
 */
public class BalanceBuyOrderActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, BalanceBuyOrderView, MarketOrderAdapter.MarketOrderActionListener {

    private RelativeLayout payContainer;
    /**
     * 1 means a refresh that replaces the list and 2 means a load-more that appends to it;
     * onOrderListLoaded branches on this value, and any other value leaves the list untouched.
     */
    private int loadMode = 1;
    /**
     * Advanced before a load-more request and stepped back when that page comes back empty or
     * fails, so it names the last page actually shown; for example, 3 becomes 4 on load-more and
     * returns to 3 if page 4 is empty.
     */
    private int pageNumber = 1;
    private MarketOrderAdapter orderAdapter;
    /**
     * Shared with the adapter through setOrders, and adapter positions index into it; this is why
     * each row action checks that it is non-empty before reading.
     */
    private List<MarketOrderBean.ContentBean> orders;
    /**
     * Both flags are read from the pay-type response and passed to the pay-type dialog; if that
     * request fails they keep their old values, null at first.
     */
    private String aliFlag;
    private String wxFlag;
    /**
     * Set from the tapped order in onPayClick, then replaced by the id the pay-order response
     * returns; the result screen receives that id after a successful payment.
     */
    private String orderId;
    private final String sortField = "createTime";
    private final String sortOrder = "desc";
    private final int initialCount = 0;
    private OrderHandler handler;
    private SmartRefreshLayout orderRefreshLayout;
    private VeilRecyclerFrameView orderList;
    private LinearLayout emptyView;
    /**
     * Index of the order last chosen in onToClick or onPayClick; markOrderPaid, prepareSteamLogin
     * and handler message 200 all read it later, so it must still point at the same order when
     * they run.
     */
    private int selectedPosition = 0;
    /**
     * Last result of Util.checkVpn, taken at startup and again on each go-to tap, and passed on to
     * loadSteamLogin.
     */
    private boolean vpnActive;
    /**
     * Written from several places: the order's accetSteamId, LoginPrefs after a login or a saved
     * session, and the account id that arrives with the community login-secure value.
     */
    private String steamId;
    private String proxyIp, proxyPort, proxyUser, proxyPassword;

    /**
     * Either "0" or "1". While it is "1", the next onProxyFetched clears the login parts and
     * retries authorization.
     */
    private String currentStep = "0";

    /**
     * The session id and the two login-secure values below are the parts that finishSteamLogin
     * turns into cookies; each arrives through its own callback.
     */
    private String sessionId;

    private String loginSecureA, loginSecureB;

    /**
     * Each flag records that its part has arrived since the last reset; onProxyFetched clears all
     * three flags, together with their values, when currentStep is "1".
     */
    private boolean hasLoginSecureA, hasLoginSecureB;

    private boolean hasSessionId;
    /**
     * Built on first use and then reused; its buttons get new listeners on every show.
     */
    private LayoutDialog confirmDialog;
    private BalanceBuyPresenter presenter;
    private final LogUtil logger = LogUtil.getInstance();

    /**
     * 订单操作处理器
     */
    private static class OrderHandler extends Handler {
        /**
         * The weak reference lets a finished activity be collected while messages are still
         * queued; handleMessage returns at once if the activity is gone.
         */
        private final WeakReference<BalanceBuyOrderActivity> activityRef;

        /**
         * Built in initViews on the main thread, so the implicit no-argument Handler constructor
         * binds it to the main looper; messages sent from the payment thread are therefore handled
         * on the UI thread.
         */
        public OrderHandler(BalanceBuyOrderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BalanceBuyOrderActivity activity = activityRef.get();
            if (activity == null) return;

            // What 0 carries the map that payV2 returned in runAlipayTask.
            if (msg.what == 0) {
                // 支付完成通知
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" counts as success; every other status just shows the failure
                // toast and leaves the order unchanged.
                if (resultStatus.equals("9000")) {
                    activity.toastShow("支付成功");
                    activity.markOrderPaid();;
                    String steamAccount = Config.EMPTY;
                    if (!TextUtils.isEmpty(activity.steamId)) {
                        // Looks up the saved account for the current user and this steam id; the
                        // first row's account name is what the result screen shows.
                        List<SteamLoginBean> accounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryList(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(activity.steamId));
                        if (accounts.size() > 0) {
                            steamAccount = accounts.get(0).getAccountName();
                        }
                    }
                    activity.logger.i("steamAccount:" + steamAccount);
                    // Without a saved account name the login screen opens instead, and the
                    // activity stays open.
                    if (TextUtils.isEmpty(steamAccount)) {
                        activity.onNeedSteamLogin();
                    } else {
                        activity.startActivity(new Intent(activity, PurchaseResultActivity.class).putExtra("orderId", activity.orderId).putExtra("steamName", steamAccount));
                        activity.finish();
                    }
                } else {
                    activity.toastShow("支付失败");
                }
            } else if (msg.what == 200) {
                // Steam 登录信息已就绪
                activity.hideLoading();
                // Comes from finishSteamLogin once all three login parts are stored; it reads the
                // order at selectedPosition and falls back to the activity's steamId when the
                // order has no accetSteamId.
                String orderId = activity.orders.get(activity.selectedPosition).getId();
                String accetSteamId = activity.orders.get(activity.selectedPosition).getAccetSteamId();
                if (TextUtils.isEmpty(accetSteamId)) {
                    accetSteamId = activity.steamId;
                }
                String steamAccount = Config.EMPTY;
                if (!TextUtils.isEmpty(accetSteamId)) {
                    List<SteamLoginBean> accounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryList(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(accetSteamId));
                    if (accounts.size() > 0) {
                        steamAccount = accounts.get(0).getAccountName();
                    }
                    // Unlike the what 0 branch, an empty account name still opens the result
                    // screen here; only a missing steam id sends the user to log in.
                    activity.startActivity(new Intent(activity, PurchaseResultActivity.class).putExtra("orderId", orderId).putExtra("steamName", steamAccount));
                    activity.finish();
                } else {
                    activity.onNeedSteamLogin();
                }
            } else if (msg.what == 100) {
                // Messages 100 and 101 only show a toast and change no state.
                activity.toastShow("您已支付订单，不能更改其他Steam登录账号购买");

            } else if (msg.what == 101) {
                // 邮箱令牌不支持购买
                activity.toastShow("邮箱令牌不支持购买");
            }  else if (msg.what == 107) {
                // 从 Steam 登录页返回后使用保存的账号授权
                List<SteamLoginBean> accounts = DaoQueryFactory.getInstance()
                        .getSteamLoginBeanQueryBuilder()
                        .queryList(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                                SteamLoginBeanDao.Properties.SteamId.eq(activity.steamId));
                // Message 107 comes from goResult after the login screen returns; if no saved row
                // matches this user and steamId, nothing further happens.
                if (accounts.size() > 0) {
                    // 开始登录steam
                    try {
                        // A failure while decrypting or reading the row falls to the catch below
                        // and reopens login.
                        String refreshToken = AESUtils.aesDecrypt(accounts.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                        long exp = accounts.get(0).getExp();
                        // The token is used only while exp is strictly greater than the current
                        // time divided by 1000; an equal value already counts as expired.
                        if (exp > TimerUtil.getCurrentTime() / 1000) {
                            Config.setLastSteamName(accounts.get(0).getAccountName());

                            activity.showLoading();
                            // The loading shown here stays up until a later callback hides it,
                            // such as handler message 200 or onNeedSteamLogin.
                            activity.presenter.requestAuthorization(refreshToken);
                        } else {
                            // 需要重新登录
                            activity.onNeedSteamLogin();
                        }
                    } catch (Exception e) {
                        activity.onNeedSteamLogin();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.info) {
            // The info button opens the tip page for the key passed as type.
            startActivity(new Intent(BaseApplication.getInstance(), TipInfoNetActivity.class).putExtra("type", "YEGDDGEREN"));
        }
    }

    @Override
    public void onOrderListLoaded(BaseModel<MarketOrderBean> result) {
        try {
            // The veil is lifted first so the placeholders disappear even for a failed or empty
            // result.
            orderList.unVeil();
            if (result.isSuccess() && result.getResult() != null) {
                if (this.loadMode == 1) {
                    orderRefreshLayout.finishRefresh();
                    if (orders != null) {
                        // The empty branch below does not call setOrders, so clearing here is what
                        // empties the list the adapter still holds; the list view is then hidden
                        // rather than notified.
                        orders.clear();
                    }
                    // From here on the field points at the response's own list, and later
                    // load-mores append into it.
                    orders = result.getResult().getContent();
                    if (orders.size() > 0) {
                        orderList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        orderAdapter.setOrders(orders);
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        orderList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (this.loadMode == 2) {
                    // An empty page undoes the increment from onLoadMore and marks the footer as
                    // having no more data.
                    if (result.getResult().getContent().size() > 0) {
                        orders.addAll(result.getResult().getContent());
                        orderAdapter.setOrders(orders);
                        orderAdapter.notifyDataSetChanged();
                        orderRefreshLayout.finishLoadMore();
                    } else {
                        pageNumber--;
                        orderRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // Only a failed load-more is rolled back; a refresh keeps pageNumber at 1.
                if (loadMode == 2) {
                    pageNumber--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(String message) {
        hideLoading();
        orderList.unVeil();
        // Same rollback as a failed page, but pageNumber never drops below 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        toastShow(message);
    }

    @Override
    public void onOrderClick(int position) {
        // Taps that Util.isFastDoubleClick rejects are dropped, here and in the other row actions.
        if (Util.isFastDoubleClick()) return;
        if (orders.size() > 0) {
            // 复制订单号
            String orderSn = orders.get(position).getId();
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, orderSn);
            cmb.setPrimaryClip(clipData);
            toastShow("复制订单号成功");
        }
    }

    @Override
    public void onRefundClick(int position) {
        if (Util.isFastDoubleClick()) return;
        if (orders.size() > 0) {
            showRefundDialog(orders.get(position).getId());
        }
    }

    private void showRefundDialog(String orderId) {
        // The dialog is created once, but both listeners are set again on every show so that the
        // confirm lambda captures this call's orderId.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView tv_ok = confirmDialog.findViewById(R.id.ok);
        TextView tv_no = confirmDialog.findViewById(R.id.cancel);
        TextView tv_title = confirmDialog.findViewById(R.id.title);
        TextView tv_content = confirmDialog.findViewById(R.id.content);
        tv_title.setText("确认退款");
        tv_content.setText("退款将在3天后到账，请确认是否申请退款?");
        tv_ok.setOnClickListener(v -> onConfirmRefund(orderId, v));
        tv_no.setOnClickListener(this::onCancelRefund);
    }

    private void onConfirmRefund(String orderId, View v) {
        confirmDialog.dismiss();
        // Confirming dismisses the dialog and asks the presenter to query the status of this order
        // id.
        presenter.queryOrderStatus(orderId);
    }

    private void onCancelRefund(View v) {
        confirmDialog.dismiss();
    }

    @Override
    public void onToClick(int position) {
        if (Util.isFastDoubleClick()) return;
        // The position is stored before the checks, so even a tap rejected below changes which
        // order the later steps use.
        selectedPosition = position;
        if (orders.size() > 0) {
            String clientType = orders.get(position).getClientType();
            // Only orders whose client type is exactly "APP" continue; all others get a toast and
            // stop.
            if (!"APP".equals(clientType)) {
                toastShow("请前往SteamPY网页继续处理");
                return;
            }
            // With a VPN on, the presenter's proxy is cleared; without one, only a log line is
            // written. The VPN notice is shown in both cases.
            vpnActive = Util.checkVpn();
            if (vpnActive) {
                presenter.clearProxy();
            } else {
                logger.e("未开启加速器");
            }
            presenter.showVpnNotice(this);
        }
    }

    @Override
    public void prepareSteamLogin() {
        // The loading stays visible until a later callback hides it, for example onNeedSteamLogin
        // or handler message 200.
        showLoading();
        steamId = orders.get(selectedPosition).getAccetSteamId();
        try {
            // An order with no accetSteamId falls back to the current user's saved accounts,
            // sorted by FlagTwo in descending order, and uses the first one.
            if (TextUtils.isEmpty(steamId)) {
                List<SteamLoginBean> accounts = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryListOrdered("desc", SteamLoginBeanDao.Properties.FlagTwo, SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()));
                if (accounts.size() > 0) {
                    SteamLoginBean loginBean = accounts.get(0);
                    String refreshToken = AESUtils.aesDecrypt(loginBean.getRefreshToken(), SteamSessionHelper.aesKey);
                    long exp = loginBean.getExp();
                    // Uses the same expiry rule as message 107: exp must exceed the current time
                    // divided by 1000, or else the user logs in again.
                    if (exp > TimerUtil.getCurrentTime() / 1000) {
                        showLoading();
                        Config.setLastSteamName(loginBean.getAccountName());
                        presenter.requestAuthorization(refreshToken);
                    } else {
                        // 需要重新登录
                        onNeedSteamLogin();
                    }
                } else {
                    toastShow("需要登录Steam账号进行购买");
                    onNeedSteamLogin();
                }
            } else {
                // With a known steam id, the presenter loads that login itself, told whether a VPN
                // was on at the last check.
                presenter.loadSteamLogin(steamId, vpnActive);
            }
        } catch (Exception e) {
            // Any exception in the lookup or decryption above ends here and opens the login
            // screen.
            onNeedSteamLogin();
        }
    }

    @Override
    public void onNeedSteamLogin() {
        // The loading is hidden before the login screen opens; that screen's result comes back
        // through goResult.
        hideLoading();
        Intent intent = new Intent(this, FentaVioKeepAliveActivity.class);
        resultLauncher.launch(intent);
    }

    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        // Only RESULT_OK with non-null data continues: steamId is reread from LoginPrefs, and
        // message 107 authorizes with the saved account.
        if (result.getData() != null) {
            if (result.getResultCode() == RESULT_OK) {
                steamId = LoginPrefs.getSteamId();
                handler.sendEmptyMessage(107);
            }
        }
    }

    @Override
    public void onLoadingStart() {
        showLoading();
    }

    @Override
    public void onProxyFetched(String proxyIp, String proxyPort, String proxyUser, String proxyPassword) {
        // The four proxy values are stored before the presenter applies them. When currentStep is
        // "1", the three login parts and their flags are cleared, so finishSteamLogin waits for a
        // fresh set from the retried authorization.
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        presenter.applyFetchedProxy();
        logger.i("currentStep=" + currentStep);
        if ("1".equals(currentStep)) {
            hasLoginSecureB = false;
            hasLoginSecureA = false;
            hasSessionId = false;
            sessionId = null;
            loginSecureB = null;
            loginSecureA = null;
            currentStep = "0";
            presenter.retryAuthorization();
        }
    }

    @Override
    public void onLoginFailed() {
        hideLoading();
        onNeedSteamLogin();
    }

    @Override
    public void onStepChanged(String status) {
        // The proxy fetch starts before the status is stored. Its result reaches onProxyFetched,
        // which reads currentStep.
        presenter.fetchProxy();
        currentStep = status;
    }

    @Override
    public void onLoginSecureReceived(String loginSecure, String accountId) {
        // Stores the community login-secure value and replaces steamId with the account id that
        // comes with it. It only sets its flag, and the completeness check runs from
        // onSessionIdReceived, so the cookies are saved only when the session id is the last of
        // the three to arrive.
        this.steamId = accountId;
        this.loginSecureB = loginSecure;
        hasLoginSecureB = true;
    }

    @Override
    public void onLoginSecureAReceived(String loginSecureA) {
        // The store login-secure value; like the community value, it only sets a flag.
        this.loginSecureA = loginSecureA;
        hasLoginSecureA = true;
    }

    @Override
    public void onSessionIdReceived(String sessionId) {
        this.sessionId = sessionId;
        hasSessionId = true;
        finishSteamLogin();
    }

    private void finishSteamLogin() {
        // 三项登录信息都收到后才保存 Cookie
        if (hasLoginSecureB && hasLoginSecureA && hasSessionId) {
            // Each cookie has the form steamLoginSecure=value;sessionid=value; and is saved only
            // if its value is non-empty, while the session id and message 200 follow whenever all
            // three flags are set. For example, A = "x" and sessionId = "s" give
            // "steamLoginSecure=x;sessionid=s;" for the store cookie.
            if (!TextUtils.isEmpty(loginSecureA)) {
                LoginPrefs.setLoginSecureStore("steamLoginSecure=" + loginSecureA + ";sessionid=" + sessionId + ";");
            }
            if (!TextUtils.isEmpty(loginSecureB)) {
                LoginPrefs.setLoginSecureCommunity("steamLoginSecure=" + loginSecureB + ";sessionid=" + sessionId + ";");
            }
            LoginPrefs.setSessionId(sessionId);
            // steamId is read again from LoginPrefs, replacing the account id set in
            // onLoginSecureReceived.
            steamId = LoginPrefs.getSteamId();
            handler.sendEmptyMessage(200);
        }
    }

    @Override
    public void onPayClick(int position) {
        if (Util.isFastDoubleClick()) return;
        if (orders.size() > 0) {
            // Records the order's position, id and steam id for the pay steps that follow;
            // onPayTypeSelected uses this orderId.
            selectedPosition = position;
            orderId = orders.get(position).getId();
            steamId = orders.get(position).getAccetSteamId();
            presenter.showPayPopup();
        }
    }

    @Override
    public void onPayOrderLoaded(BaseModel<PayOrderBean> result) {
        hideLoading();
        // Only the Alipay pay type starts a payment; any other type ends with just the loading
        // hidden. orderId takes the value from the response.
        if (result.isSuccess() && result.getResult() != null) {
            String form = result.getResult().getForm();
            String payType = result.getResult().getPayType();
            orderId = result.getResult().getOrderId();
            if (Constant.AliPAY_TYPE.equals(payType)) {
                startAlipay(form);
            }
        } else {
            toastShow(result.getMessage());
        }
    }

    private void startAlipay(String form) {
        // payV2 blocks until the payment finishes, so it runs on a new thread; its result map goes
        // back to the main thread as handler message 0.
        Runnable payRunnable = () -> runAlipayTask(form);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void runAlipayTask(String form) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(form, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    private void markOrderPaid() {
        // Sets status "02" on the selected order only and redraws that single row instead of
        // reloading the list.
        orders.get(selectedPosition).setTxStatus("02");
        orderAdapter.notifyItemChanged(selectedPosition);
    }

    @Override
    public void onCancelResultLoaded(BaseModel<Object> result) {
        // Both branches show the server's message; only a successful result reloads the list from
        // page 1.
        if (result.isSuccess()) {
            toastShow(result.getMessage());
            refreshOrders();
        } else {
            toastShow(result.getMessage());
        }
    }

    @Override
    public void onPayTypesLoaded(BaseModel<PayTypeAllBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            aliFlag = result.getResult().getAa();
            wxFlag = result.getResult().getHmwa();
        }
        // The pay-type dialog opens whether or not the request succeeded. Posting to the main
        // looper runs it on the UI thread, whichever thread delivered this callback.
        new Handler(Looper.getMainLooper()).post(() -> startPaymentFlow());
    }

    @Override
    public void onPayTypeSelected(String payMethod) {
        // WeChat pay only shows a toast; any other method shows loading and creates a pay order
        // for the orderId set in onPayClick.
        if (payMethod.equals(Constant.WeiXinPAY_TYPE)) {
            toastShow("余额购订单,微信支付功能暂未开发");
        } else {
            showLoading();
            presenter.createPayOrder(orderId, payMethod);
        }
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected BalanceBuyPresenter newPresenter() {
        return new BalanceBuyPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_purchase_list);
        // initViews must run before checkVpnAndInit, which calls the presenter that initViews
        // creates.
        initViews();
        checkVpnAndInit();
    }

    private void initViews() {
        // The handler and presenter are created first because the listeners and later callbacks
        // use them.
        handler = new OrderHandler(this);
        presenter = newPresenter();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        payContainer = findViewById(R.id.cl_pay_root);
        orderRefreshLayout = findViewById(R.id.refresh_layout);
        orderRefreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        orderRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        orderList = findViewById(R.id.recycle_view);
        emptyView = findViewById(R.id.ll_empty);
        orders = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(layoutManager);
        // Ten placeholder rows show while the list is veiled, until onOrderListLoaded or
        // onRequestFailed unveils it.
        orderList.addVeiledItems(10);
        orderAdapter = new MarketOrderAdapter(BaseApplication.getInstance());
        // The adapter starts with the same list instance as the orders field.
        orderAdapter.setOrders(orders);
        orderList.setAdapter(orderAdapter);
        orderAdapter.setListener(this);
    }

    private void checkVpnAndInit() {
        // Without a VPN, a proxy is fetched at start. Pay types for the key "Mk" are loaded either
        // way, and their result opens the pay-type dialog through onPayTypesLoaded.
        vpnActive = Util.checkVpn();
        if (!vpnActive) {
            presenter.fetchProxy();
        }
        presenter.loadPayTypes("Mk");
    }

    private void startPaymentFlow() {
        requestPayChannel();
    }

    private void requestPayChannel() {
        // The dialog gets payContainer and both pay flags as last read from the pay-type response.
        presenter.showPayTypeDialog(this, payContainer, wxFlag, aliFlag);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including from the login or payment screens, reloads from
        // page 1.
        refreshOrders();
    }

    private void refreshOrders() {
        // Veils the list and resets the mode and page, so a refresh always replaces the list with
        // page 1.
        orderList.veil();
        loadMode = 1;
        pageNumber = 1;
        presenter.loadMarketOrders(pageNumber, sortField, sortOrder);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The pull animation ends after 1000 ms regardless of the request; a successful load also
        // finishes it in onOrderListLoaded.
        refreshLayout.finishRefresh(1000);
        refreshOrders();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // The page is advanced before the request; onOrderListLoaded or onRequestFailed steps it
        // back if nothing new is shown.
        pageNumber++;
        loadMode = 2;
        presenter.loadMarketOrders(pageNumber, sortField, sortOrder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending payment and login messages are removed so that none runs after the screen is
        // gone, and an open dialog is dismissed along with it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
