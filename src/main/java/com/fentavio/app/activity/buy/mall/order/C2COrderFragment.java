/*
 * Lists the buyer's C2C orders with pull-to-refresh and load-more paging, and starts a purchase
 * flow from an order's action button. Tapping the button remembers the order, shows the
 * presenter's VPN dialog, and on confirmation logs in with the Steam account the order belongs to.
 * The presenter then delivers three cookie parts through separate callbacks, and
 * saveLoginAndNotify stores them once all are present and posts message 200. The login activity's
 * result comes back through goResult, which posts 107 to reuse a stored refresh token or 108 when
 * a different account logged in. The handler turns these messages into UI steps on the looper of
 * the thread that created it.
 */
package com.fentavio.app.activity.buy.mall.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.c2cmarket.result.C2CPurchaseResultActivity;
import com.fentavio.app.adapter.seller.C2CBuyerOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccBuyerOrderBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class C2COrderFragment extends LazyLoadFragments implements com.chad.library.adapter.base.listener.OnItemChildClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, BuyOrderView, ResultCallback {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Current page number, starting at 1; onLoadMore advances it before requesting and the result
     * handlers step it back when the page is empty or fails.
     */
    private int pageIndex = 1;
    /**
     * 1 means the pending response replaces the list (first load or refresh), 2 means it is
     * appended as a further page.
     */
    private int loadMode = 1;
    private BuyOrderPresenter presenter;
    private List<AccBuyerOrderBean> orders;
    private C2CBuyerOrderAdapter adapter;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Created in loadData, so saveLoginAndNotify and goResult can only post messages after the
     * first lazy load has run.
     */
    private C2COrderHandler handler;

    /**
     * Set by onWarning; while it holds "1", the next showMessageWithTitle discards collected
     * cookie parts and retries finalizeLogin with refreshToken.
     */
    private String loginState = "0";
    private String steamLoginSecure, steamLoginSecureAlt, steamId, sessionId, refreshToken, lastSteamName;
    /**
     * One flag per cookie part; saveLoginAndNotify acts only when all three are true and then
     * resets them.
     */
    private Boolean hasSteamLoginSecure = false, hasSteamLoginSecureAlt = false, hasSessionId = false;

    /**
     * Index of the order whose action button was pressed, read later by onVpnConfirmed and by the
     * 200 message.
     */
    private int selectedPosition;


    @Override
    protected RxLifecycleBase createPresenter() {
        // loadData builds its own instance with newPresenter and keeps that one in presenter,
        // which every call in this fragment uses.
        return newPresenter();
    }

    protected BuyOrderPresenter newPresenter() {
        // The fragment fills both of the first two arguments, so list results and login callbacks
        // all come back to this object.
        return new BuyOrderPresenter(this, this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_mall_order;
    }

    @Override
    protected void initView(View view) {
        orders = new ArrayList<>();
        emptyView = view.findViewById(R.id.layout_empty);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new C2CBuyerOrderAdapter(BaseApplication.a());
        recyclerView.setAdapter(adapter);
        // Only these two child views report clicks to onItemChildClick.
        adapter.addChildClickViewIds(R.id.item_trade_no, R.id.item_btn_do);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void loadData() {
        // Presenter and handler are built on the lazy first load rather than in initView.
        presenter = newPresenter();
        handler = new C2COrderFragment.C2COrderHandler(this);
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadMode = 1;
        pageIndex = 1;
        // Orders are requested newest first, by createTime descending.
        presenter.loadBuyerOrders(pageIndex, "createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        // The header is closed after one second whatever the response; a successful first page may
        // close it sooner.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer is closed on a one second delay before the request is even sent; the page
        // number is advanced first and rolled back by the result handlers if needed.
        refreshLayout.finishLoadMore(1000);
        pageIndex++;
        loadMode = 2;
        presenter.loadBuyerOrders(pageIndex, "createTime", "desc");
    }

    @Override
    public void showBuyerOrders(BaseModelList<AccBuyerOrderBean> data) {
        if (data.isSuccess() && data.getResult() != null) {
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                orders.clear();
                // orders now refers to the response's own content list, which is what item clicks
                // index into from here on.
                orders = data.getResult().getContent();
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty further page marks the end. Example: on page 3, onLoadMore moves to 4;
                // an empty page 4 returns pageIndex to 3 and the footer shows no more data, so the
                // next pull asks for 4 again.
                if (data.getResult().getContent().size() > 0) {
                    adapter.addData(data.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // On failure of a further page the page index goes back one.
            toastShow(data.getMessage());
            if (loadMode == 2) {
                pageIndex--;
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Error path from the presenter; like an unsuccessful response, it rolls back the page
        // advance of a failed load-more.
        hideLoading();
        toastShow(message);
        if (loadMode == 2) {
            pageIndex--;
        }
    }

    @Override
    public void showMessageWithTitle(String title, String message, String detail, String extra) {
        // The proxy info just read is applied on every call. The token retry clears the collected cookie
        // parts first, so saveLoginAndNotify waits for a complete fresh set.
        presenter.applyProxyConfig();
        if ("1".equals(loginState)) {
            hasSteamLoginSecure = false;
            hasSteamLoginSecureAlt = false;
            hasSessionId = false;
            sessionId = null;
            steamLoginSecure = null;
            steamLoginSecureAlt = null;
            loginState = "0";
            // The refresh token used is the one kept by showMessage or by the 107 message.
            presenter.finalizeLogin(refreshToken);
        }
    }

    @Override
    public void clear() {
        hideLoading();
        // Hides loading and sends the user to the login activity for a fresh login.
        onLoginRequired();
    }

    @Override
    public void onWarning(String state) {
        // Active credentials are cleared first, so the retry in showMessageWithTitle starts from
        // nothing.
        presenter.clearActiveCredentials();
        loginState = state;
    }

    @Override
    public void showMessage(String loginSecure, String extra, String token) {
        // First cookie part, delivered together with the refresh token; the extra argument is not
        // used.
        refreshToken = token;
        steamLoginSecure = loginSecure;
        hasSteamLoginSecure = true;
        saveLoginAndNotify();
    }

    @Override
    public void onFinish(String loginSecure) {
        // Second cookie part, written later into the store cookie string.
        steamLoginSecureAlt = loginSecure;
        hasSteamLoginSecureAlt = true;
        saveLoginAndNotify();
    }

    @Override
    public void remove(String session) {
        // Third part: the session id shared by both cookie strings.
        sessionId = session;
        hasSessionId = true;
        saveLoginAndNotify();
    }

    // Stores the login cookies once all three parts have arrived and continues on the handler's thread
    private void saveLoginAndNotify() {
        // The parts may arrive in any order; whichever callback completes the set triggers the
        // save, and the flags are reset at once so a repeated single part does not save again.
        boolean ready = hasSteamLoginSecure && hasSteamLoginSecureAlt && hasSessionId;
        if (ready) {
            hasSteamLoginSecure = false;
            hasSteamLoginSecureAlt = false;
            hasSessionId = false;
            // Each cookie string has the form steamLoginSecure=value;sessionid=id; and is written
            // only when its part is non-empty, while the session id is stored in any case.
            if (!TextUtils.isEmpty(steamLoginSecureAlt)) {
                LoginPrefs.setLoginSecureStore("steamLoginSecure=" + steamLoginSecureAlt + ";" + "sessionid=" + sessionId + ";");
            }
            if (!TextUtils.isEmpty(steamLoginSecure)) {
                LoginPrefs.setLoginSecureCommunity("steamLoginSecure=" + steamLoginSecure + ";" + "sessionid=" + sessionId + ";");
            }
            LoginPrefs.setSessionId(sessionId);
            lastSteamName = Config.getLastSteamName();
            steamId = LoginPrefs.getSteamId();
            // Looks up the saved login row for the current user and this Steam id; the first match
            // gets flagTwo set to the current time in milliseconds, and no match leaves the
            // database untouched.
            List<SteamLoginBean> loginBeans = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(steamId));
            if (loginBeans.size() > 0) {
                SteamLoginBean bean = loginBeans.get(0);
                bean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(bean);
            }
            // Message 200 opens the purchase result screen for the order at selectedPosition.
            handler.sendEmptyMessage(200);
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores clicks while the list is empty, on a negative position, or when the fragment has
        // no activity.
        if (orders.size() > 0 && (position >= 0) && getActivity() != null) {
            if (view.getId() == R.id.item_trade_no) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The order id is copied as plain text without a label.
                ClipData clip = ClipData.newPlainText(null, orders.get(position).getId());
                clipboard.setPrimaryClip(clip);
                toastShow("复制订单号成功");
            } else if (view.getId() == R.id.item_btn_do) {
                // Rapid repeat taps on the action button are dropped.
                if (Util.isFastDoubleClick()) return;
                if (orders.size() > 0) {
                    // Remembered because the login flow finishes asynchronously; onVpnConfirmed
                    // and the 200 message read it back.
                    selectedPosition = position;
                    presenter.showVpnDialog(getActivity());
                }
            }
        }
    }

    @Override
    public void onVpnConfirmed() {
        showLoading();
        // The chosen order's Steam id becomes the expected account that goResult compares the
        // logged-in id against.
        steamId = orders.get(selectedPosition).getAccetSteamId();
        presenter.loginWithAccount(getActivity(), steamId);
    }

    @Override
    public void onLoginRequired() {
        Intent intent = new Intent(getActivity(), FentaVioKeepAliveActivity.class);
        // The outcome arrives in goResult through resultLauncher.
        resultLauncher.launch(intent);
    }

    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        // Only an OK result carrying data is handled. If the stored Steam id is non-empty and
        // differs, ignoring case, from the order's account, 108 warns and stops; otherwise steamId
        // takes the stored value, even an empty one, and 107 continues the login.
        if (result.getData() != null) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                String checkSteamId = LoginPrefs.getSteamId();
                if (!TextUtils.isEmpty(checkSteamId)) {
                    if (!steamId.equalsIgnoreCase(checkSteamId)) {
                        handler.sendEmptyMessage(108);
                        return;
                    }
                }
                steamId = checkSteamId;
                handler.sendEmptyMessage(107);
            }
        }
    }

    @Override
    public void showLoading4() {
        showLoading();
    }

    @Override
    public void onEmptyAccount() {
        hideLoading();
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message is dropped once
     * the fragment has been collected.
     */
    private static class C2COrderHandler extends Handler {
        WeakReference<C2COrderFragment> fragmentWeakReference;

        public C2COrderHandler(C2COrderFragment dialog) {
            fragmentWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The reference is read twice, so mDialog can still be null if collection happens in
            // between.
            if (fragmentWeakReference.get() == null) return;
            C2COrderFragment mDialog = fragmentWeakReference.get();
            // 107 decrypts the stored refresh token and logs in with it while its expiry, in
            // seconds, is still ahead of now. Example: exp 5000 against 4999000 ms gives 4999 s,
            // which is still valid. Otherwise a fresh login is requested. No stored row means
            // nothing happens, and an exception hides the loading and requests a fresh login.
            if (msg.what == 107) {
                try {
                    List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(mDialog.steamId));
                    if (list.size() > 0) {
                        String token = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                        if (list.get(0).getExp() > (TimerUtil.getCurrentTime() / 1000)) {
                            Config.setLastSteamName(list.get(0).getAccountName());
                            mDialog.showLoading();
                            mDialog.refreshToken = token;
                            mDialog.presenter.finalizeLogin(token);
                        } else {
                            mDialog.onLoginRequired();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDialog.hideLoading();
                    mDialog.onLoginRequired();
                }
            } else if (msg.what == 108) {
                // The warning names the Steam id the purchase is already using.
                mDialog.toastShow("您已经用 " + mDialog.steamId + " 64ID Steam账号进行购买中,请不要更换账号");
            } else if (msg.what == 200) {
                mDialog.hideLoading();
                // Both the order id and the target Steam id come from the order at
                // selectedPosition.
                String orderId = mDialog.orders.get(mDialog.selectedPosition).getId();
                String accountName = Config.EMPTY;
                String targetSteamId = mDialog.orders.get(mDialog.selectedPosition).getAccetSteamId();
                // With a target Steam id, the account name comes from its saved login row, and no
                // row leaves the default Config.EMPTY; without one, the last used Steam name is
                // taken.
                if (!TextUtils.isEmpty(targetSteamId)) {
                    List<SteamLoginBean> loginBeans = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(targetSteamId));
                    if (loginBeans.size() > 0) {
                        accountName = loginBeans.get(0).getAccountName();
                    }
                } else {
                    accountName = Config.getLastSteamName();
                }
                // No usable name means a fresh login; otherwise the result screen opens with order
                // id and name, and the host activity is finished.
                if (TextUtils.isEmpty(accountName)) {
                    mDialog.onLoginRequired();
                } else {
                    mDialog.startActivity(new Intent(mDialog.getActivity(), C2CPurchaseResultActivity.class)
                            .putExtra("orderId", orderId)
                            .putExtra("steamName", accountName));
                    mDialog.getActivity().finish();
                }
            }
        }
    }
}
