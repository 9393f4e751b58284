/*
 * Shows whether an account is bound for steamArea with pyType "1", and lets the user unbind, go
 * bind, or fetch the trade offer URL. The bind state is reread from the local database on every
 * resume. Login pieces arrive through three callbacks. Once all three are in, cookie strings are
 * written to LoginPrefs and the trade offer URL is loaded. onStepUpdated asks for proxy info and
 * records a step that onProxyFetched later acts on. Trade link results are posted to a Handler
 * that fills the input field and saves the URL to Config.
 */
package com.fentavio.app.activity.buy.balancepurchase.me.accountmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamAccountBuyerBeanDao;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener,
        AccountManageView {
    private LogUtil log = LogUtil.getInstance();

    /**
     * Assigned in checkVpnAndInit, which builds an instance through newPresenter when the field is
     * null; the instance returned by createPresenter is not stored here.
     */
    private AccountManagePresenter presenter;

    private Button bindButton;
    private EditText tradeUrlInput;

    private TextView bindIdText;

    /**
     * Set from the database in refreshBindState or by onLoginSecureReceived, and cleared by
     * onBindSuccess; goTradeOffer does nothing but prompt while it is empty.
     */
    private String steamId;

    /**
     * Used both as the database filter and as the value handed to the account list screen and the
     * cancel dialog.
     */
    private String steamArea = "国区";

    /**
     * Set by onStepUpdated. In onProxyFetched, "1" restarts authorization and "2" reloads the trade
     * URL; any other value does nothing more.
     */
    private String currentStep = "0";

    /**
     * Each login piece has its own flag, so a piece counts as received even when its value is null
     * or empty.
     */
    private String loginSecure;
    private String secureCookie;
    private String sessionId;
    private boolean hasLoginSecure;
    private boolean hasSecureCookie;
    private boolean hasSessionId;

    private String lastSteamName;

    /**
     * Written in onProxyFetched from the values the presenter delivers.
     */
    private String proxyIp, proxyPort, proxyUser, proxyPassword;

    private TradeLinkHandler tradeLinkHandler;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Protected factory that both createPresenter and checkVpnAndInit go through, so a subclass
     * can supply another presenter.
     */
    protected AccountManagePresenter newPresenter() {
        return new AccountManagePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_setmanage);
        bindViews();
        checkVpnAndInit();
    }

    private void bindViews() {
        findViewById(R.id.backFinishPage).setOnClickListener(this);
        bindButton = findViewById(R.id.goBindSteam);
        bindButton.setOnClickListener(this);
        bindIdText = findViewById(R.id.bindId);
        findViewById(R.id.goTradeOffer).setOnClickListener(this);
        tradeUrlInput = findViewById(R.id.editTradeOffer);
    }

    /**
     * The handler is created here, before any request that can lead to onTradeLinkResult. If
     * Util.checkVpn reports false, proxy info is requested and a dialog asks the user to turn on
     * an accelerator.
     */
    private void checkVpnAndInit() {
        if (presenter == null)
            presenter = newPresenter();
        tradeLinkHandler = new TradeLinkHandler(this);
        boolean openVpn = Util.checkVpn();
        log.e("openVpn=" + openVpn);
        if (!openVpn) {
            presenter.fetchProxyInfo();
            presenter.showVpnDialog(this, "未开启加速器，访问Steam社区超时，请先开启或者更换别的Steam加速器");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        log.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> onResume");
        // Runs on every resume, so changes made while another screen was in front show up on
        // return.
        refreshBindState();
    }

    private void refreshBindState(){
        // Only the first matching row counts, and only if its steamId is non-empty; a row without
        // an id shows the unbound state.
        List<SteamAccountBuyerBean> beans = DaoQueryFactory.getInstance()
                .getSteamAccountBuyerBeanQueryBuilder()
                .queryWhere(SteamAccountBuyerBeanDao.Properties.pyType.eq("1"),SteamAccountBuyerBeanDao.Properties.area.eq(steamArea));
        for (SteamAccountBuyerBean bean : beans){
            log.e(bean.toString());
        }
        log.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> size=" + (beans.size() > 0));
        int[] colors = null;
        if (beans.size() > 0 && !TextUtils.isEmpty(beans.get(0).getSteamId())){
            colors = new int[]{getColor(R.color.text_green3), getColor(R.color.text_green3)};
            bindButton.setText("解除绑定");
            // onClick reads this tag: "1" means bound and opens the cancel dialog, "0" means
            // unbound and opens the account list.
            bindButton.setTag("1");
            steamId = beans.get(0).getSteamId();
            bindIdText.setText(String.format(getResources().getString(R.string.steam_id),steamId));
        }else {
            colors = new int[]{getColor(R.color.text_black),getColor(R.color.text_black)};
            bindButton.setText("前往绑定");
            bindButton.setTag("0");
            bindIdText.setText(getResources().getString(R.string.steam_none_data));
        }
        // Both states use the same color from the branch above, so the tint is identical whether
        // or not the button is pressed.
        int[][] states = new int[][]{
                // 按下
                new int[]{android.R.attr.state_pressed},
                // enable
                new int[]{android.R.attr.state_enabled}
        };
        ColorStateList tintList = new ColorStateList(states, colors);
        bindButton.setBackgroundTintList(tintList);

        log.e(Config.getSteamTradeUrl());
        // The field is overwritten only when Config holds a URL, so an empty saved value leaves
        // the current text in place.
        if (!TextUtils.isEmpty(Config.getSteamTradeUrl())){
            tradeUrlInput.setText(Config.getSteamTradeUrl());
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backFinishPage:
                finish();
                break;
            case R.id.goBindSteam: {
                if(Util.isFastDoubleClick()){
                    return;
                }

                if (v.getTag().equals("1")) {
                    presenter.showCancelDialog(AccountManageActivity.this,steamArea);
                }else {
                    startActivity(new Intent(this, AccountSteamListActivity.class)
                            .putExtra("steamArea",steamArea));
                }
            }
            break;
            case R.id.goTradeOffer: {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The URL is fetched by steamId, so without a bound id a prompt is shown instead.
                // hideLoading is called in onTradeLinkResult and goToKeepAlive.
                if (TextUtils.isEmpty(steamId)) {
                    toastShow("请先绑定Steam账号");
                    return;
                }
                showLoading();
                presenter.fetchTradeOfferUrl(steamId);
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }


    @Override
    public void onBindSuccess() {

        int[] colors = new int[]{getColor(R.color.text_black),getColor(R.color.text_black)};
        bindButton.setText("前往绑定");
        bindButton.setTag("0");
        steamId = null;
        bindIdText.setText(getResources().getString(R.string.steam_none_data));
        int[][] states = new int[][]{
                // 按下
                new int[]{android.R.attr.state_pressed},
                // enable
                new int[]{android.R.attr.state_enabled}
        };
        ColorStateList tintList = new ColorStateList(states, colors);
        bindButton.setBackgroundTintList(tintList);

        EventBus.getDefault().post(new MessageEvent("STEAM_ACCOUNT_BIND"));
    }

    @Override
    public void goToKeepAlive() {
        hideLoading();
        // Saves this screen's name under the key STEAM_PY_FROM_TYPE before the keep alive screen
        // opens.
        Util.saveObject(BaseApplication.a(), "AccountManageActivity","STEAM_PY_FROM_TYPE");
        startActivity(new Intent(this, FentaVioKeepAliveActivity.class));
    }

    @Override
    public void onKeepAliveRequested() {
        goToKeepAlive();
    }

    @Override
    public void onLoginSecureReceived(String loginSecureValue, String steamIdValue) {
        steamId = steamIdValue;
        loginSecure = loginSecureValue;
        hasLoginSecure = true;
    }

    @Override
    public void onSecureCookie(String cookie) {
        secureCookie = cookie;
        hasSecureCookie = true;
    }

    @Override
    public void onSessionId(String id) {
        sessionId = id;
        hasSessionId = true;
        // Only this callback triggers completion, so the session id must arrive after the other
        // two pieces; if it comes first, nothing is stored.
        completeSteamLogin();
    }

    /**
     * Needs all three flags. Each cookie string has the form "steamLoginSecure=X;sessionid=Y;".
     * The store value uses secureCookie and the community value uses loginSecure. Each is skipped
     * when its value is empty, but the session id is always saved. Example: secureCookie "a",
     * sessionId "s" gives "steamLoginSecure=a;sessionid=s;".
     */
    private void completeSteamLogin() {
        if (hasLoginSecure && hasSecureCookie && hasSessionId) {
            if (!TextUtils.isEmpty(secureCookie))
                LoginPrefs.setLoginSecureStore("steamLoginSecure=" + secureCookie + ";sessionid=" + sessionId + ";");
            if (!TextUtils.isEmpty(loginSecure))
                LoginPrefs.setLoginSecureCommunity("steamLoginSecure=" + loginSecure + ";sessionid=" + sessionId + ";");
            LoginPrefs.setSessionId(sessionId);
            lastSteamName = Config.getLastSteamName();
            presenter.loadTradeOfferUrl(steamId);
        }
    }

    @Override
    public void onStepUpdated(String newStep) {
        presenter.fetchProxyInfo();
        // The stored step is read later in onProxyFetched, when the proxy info arrives.
        currentStep = newStep;
    }

    @Override
    public void onProxyFetched(String proxyIp, String proxyPort, String proxyUser, String proxyPassword) {
        this.proxyIp = proxyIp;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        presenter.copyProxyConfig();
        log.i("currentStep=" + currentStep);
        // Step "1" clears every login piece and flag so completion waits for a fresh set. It
        // resets the step to "0" so later proxy fetches do not retry again, then restarts
        // authorization. Step "2" is not reset, so each later proxy fetch reloads the URL.
        if ("1".equals(currentStep)) {
            hasLoginSecure = false;
            hasSecureCookie = false;
            hasSessionId = false;
            sessionId = null;
            loginSecure = null;
            secureCookie = null;
            currentStep = "0";
            presenter.retryAuthorization();
        }else if ("2".equals(currentStep)) {
            presenter.loadTradeOfferUrl(steamId);
        }
    }

    @Override
    public void onTradeLinkResult(Map<String, Object> result) {
        hideLoading();
        // A missing or empty "result" leaves msg.obj null, which the handler ignores; 101 is the
        // only code the handler acts on.
        String content = (String) result.get("result");
        log.e("交易链接-----------" + content);
        Message msg = new Message();
        if (!TextUtils.isEmpty(content)){
            msg.obj = content;
        }
        msg.what = 101;
        tradeLinkHandler.sendMessage(msg);
    }

    /**
     * A Handler built with no Looper uses the constructing thread's looper, here the main thread
     * from onCreate, so the UI update in handleMessage runs there.
     */
    private class TradeLinkHandler extends Handler{

        WeakReference<Activity> mActivity = new WeakReference<>(AccountManageActivity.this);
        public TradeLinkHandler(Activity activity){
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops once the weakly held activity has been cleared.
            if (mActivity.get() == null) {
                return;
            }

            Activity activity = mActivity.get();
            if (msg.what == 101){
                String content = (String) msg.obj;
                if (!TextUtils.isEmpty(content)){
                    // Also saves the URL to Config, which refreshBindState reads back on the next
                    // resume.
                    tradeUrlInput.setText(content);
                    log.e("存储成功");
                    Config.setSteamTradeUrl(content);
                }
            }
        }
    }

}
