/*
 * Drives a screen that adds one app to the user's Steam wishlist. Start-up loads a tip banner and
 * the linked Steam account, and the buttons swap between a login button and a next button
 * depending on which the presenter reports. Login runs through a stored, still-valid refresh token
 * or through a separate login activity. The presenter then delivers the community cookie, secure
 * cookie and session id through three callbacks, which fill shared fields and flags. Later steps
 * are posted as numbered messages to a main-thread handler, which calls back into the presenter in
 * turn.
 */
package com.fentavio.app.activity.buy.zeropurchase.appwish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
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
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view for WishlistPresenter, and receives the login result through the base class's
 * result launcher.
 */
public class LotteryAddWishActivity extends BaseActivity implements View
        .OnClickListener, LotteryAddWishView, ResultCallback {

    /**
     * Holds the step reported by onWarning; showMessageWithTitle reads it to pick which presenter
     * call to repeat, and "0" means no step is pending.
     */
    private String currentStep = "0";
    private String appId, misId, sessionId, refreshToken, steamName, steamId, steamLoginSecure, steamLoginSecureExtra, wishList;
    private TextView changeSteamView, steamNameView, steamIdView, tipTextView;
    private Button goNextButton, goSteamButton;
    private RelativeLayout tipLayout;
    private LoadingDialog loadingDialog;
    /**
     * Each flag is set by one login callback and read by completeLogin, so the cookies are stored
     * only after all three values have arrived.
     */
    private boolean credentialsReady, secureCookieReady, sessionIdReady;
    private final
    LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    /**
     * Created in initData and nulled in onDestroy, so callbacks that post to it assume the
     * activity is alive.
     */
    private LotteryAddWishHandler handler;

    private final LogUtil logger = LogUtil.getInstance();
    private WishlistPresenter presenter;

    /**
     * The instance returned here goes to the base class; initData builds a second one with
     * newPresenter and keeps it in the presenter field, which this class then uses.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected WishlistPresenter newPresenter() {
        return new WishlistPresenter(this, this, lifecycleProvider);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_lottery_addwish);
        initViews();
        initData();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130.0F))
                .setWidth(Util.dip2px(this, 130.0F))
                .setTipText("数据检测中，请勿连续点击，耐心等待")
                .setTipTextSize(10)
                .setShowSubTip(false)
                .setCancelable(true)
                .create();
        findViewById(R.id.tvAppTitle).setOnClickListener(this);
        tipLayout = findViewById(R.id.rlTipInfo);
        tipTextView = findViewById(R.id.tvTipInfo);
        steamNameView = findViewById(R.id.tvSteamName);
        steamIdView = findViewById(R.id.tvSteamId);
        goNextButton = findViewById(R.id.goNext);
        goNextButton.setOnClickListener(this);
        goSteamButton = findViewById(R.id.goSteam);
        goSteamButton.setOnClickListener(this);
        changeSteamView = findViewById(R.id.tvChangeSteam);
        changeSteamView.setOnClickListener(this);
    }

    /**
     * If the intent has no extras, this returns after creating the handler and presenter, leaving
     * appId and misId null and loading neither the tip nor the account.
     */
    private void initData() {
        try {
            handler = new LotteryAddWishHandler(Looper.getMainLooper(), this);
            presenter = newPresenter();
            if (getIntent().getExtras() == null)
                return;
            appId = getIntent().getExtras().getString("appId");
            misId = getIntent().getExtras().getString("misId");
            presenter.loadTipInfo("");
            presenter.loadSteamAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, so one notice dialog opens per tap burst.
        if (Util.isFastDoubleClick())
            return;
        if (v.getId() == R.id.tvAppTitle) {
            finish();
        } else if (v.getId() == R.id.goSteam) {
            // Both the login button and the change-account link lead to the same login notice.
            presenter.showVpnNotice(this, "goLoginSteam");
        } else if (v.getId() == R.id.tvChangeSteam) {
            presenter.showVpnNotice(this, "goLoginSteam");
        } else if (v.getId() == R.id.goNext) {
            presenter.showVpnNotice(this, "goBuy");
        }
    }

    @Override
    public void onSteamInfoLoaded(String steamAccountName, String steamUserId) {
        this.steamName = steamAccountName;
        this.steamId = steamUserId;
        steamNameView.setText(steamAccountName);
        steamIdView.setText(steamUserId);
        steamNameView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green));
        steamIdView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_green));
        changeSteamView.setVisibility(View.VISIBLE);
        goNextButton.setVisibility(View.VISIBLE);
        goSteamButton.setVisibility(View.GONE);
    }

    @Override
    public void onSteamLoggedOut() {
        steamNameView.setText("未登录");
        steamIdView.setText("未登录");
        steamNameView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
        steamIdView.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_red));
        changeSteamView.setVisibility(View.INVISIBLE);
        goNextButton.setVisibility(View.GONE);
        goSteamButton.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the account name from the on-screen text, so it must run after onSteamInfoLoaded has
     * filled that view.
     */
    @Override
    public void onLoginCheckRequested() { steamName = steamNameView.getText().toString().trim();
        handler.sendEmptyMessage(107);
    }

    @Override
    public void onWishStatusChecked(boolean hasWished) {
        if (hasWished)
            handler.sendEmptyMessage(109);
        else
            handler.sendEmptyMessage(110);
    }

    @Override
    public void onWishListLoaded(String jsonData) {
        // An empty or null JSON string is treated as a failed fetch and goes to the error-toast
        // branch instead of submission.
        if (!TextUtils.isEmpty(jsonData)) {
            this.wishList = jsonData;
            handler.sendEmptyMessage(112);
        } else {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message", "获取心愿单列表失败,请稍后再尝试");
            msg.setData(bundle);
            msg.what = 111;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void showCheckingDialog() {
        loadingDialog.show();
    }


    @Override
    public void launchSteamLogin() {
        Intent intent = new Intent(BaseApplication.getInstance(), FentaVioKeepAliveActivity.class);
        resultLauncher.launch(intent);
        goSteamButton.setEnabled(false);
    }

    /**
     * A result counts as a login only with RESULT_OK and a non-null data intent; otherwise the
     * login button is re-enabled so the user can retry.
     */
    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
            logger.i("Steam登录成功");
            steamName = Config.getLastSteamName();
            steamId = LoginPrefs.getSteamId();
            handler.sendEmptyMessage(107);
        } else {
            goSteamButton.setEnabled(true);
        }
    }
    /**
     * Drops the presenter's active credentials and records the step to retry, which
     * showMessageWithTitle reads later.
     */
    @Override
    public void onWarning(String data) {
        presenter.clearActiveCredentials();
        currentStep = data;
    }
    /**
     * For step "1", the cookie fields and all three flags are cleared first, so completeLogin
     * waits for fresh values from the new finalizeLogin call instead of reusing stale ones.
     */
    @Override
    public void showMessageWithTitle(String buttonText, String title, String message, String userId) {
        presenter.applyProxyConfig();
        logger.i("currentStep=" + currentStep);
        if ("1".equals(currentStep)) {
            credentialsReady = false;
            secureCookieReady = false;
            sessionIdReady = false;
            sessionId = null;
            steamLoginSecureExtra = null;
            steamLoginSecure = null;
            currentStep = "0";
            presenter.finalizeLogin(refreshToken);
        } else if ("6".equals(currentStep)) {
            presenter.addToWishlist(appId);
        } else if ("7".equals(currentStep)) {
            presenter.fetchWishlistItems(steamId);
        } else if ("8".equals(currentStep)) {
            presenter.checkAppPageAccess(appId);
        }
    }

    @Override
    public void clear() {
        hideLoading();
        launchSteamLogin();
    }

    @Override
    public void showToast(String message) {
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        toastShow(message);
    }

    /**
     * The arguments cross over: the second one becomes the message code and the first is stored
     * under "message", so the second must parse as an integer or Integer.parseInt throws
     * NumberFormatException.
     */
    @Override
    public void onMessageWithCode(String code, String message) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", code);
        msg.setData(bundle);
        msg.what = Integer.parseInt(message);
        handler.sendMessage(msg);

    }

    @Override
    public void dismissCheckingDialog() {
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTipInfoLoaded(BaseModel<TipInfoNetModel> data, String message) {
        // The banner shows only when the response succeeded and has a result; otherwise it is
        // hidden.
        if (data.isSuccess() && data.getResult() != null) {
            String context = data.getResult().getContext();
            tipLayout.setVisibility(View.VISIBLE);
            tipTextView.setText(context);
            tipTextView.requestFocus();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the community cookie value, the Steam id and the refresh token, and marks credentials
     * as ready without advancing the flow.
     */
    @Override
    public void showMessage(String community, String steamId, String refreshToken) {
        this.steamId = steamId;
        this.refreshToken = refreshToken;
        steamLoginSecureExtra = community;
        credentialsReady = true;
    }

    @Override
    public void onFinish(String loginSecure) {
        steamLoginSecure = loginSecure;
        secureCookieReady = true;
    }

    /**
     * Only this callback calls completeLogin, so showMessage and onFinish must already have set
     * their flags for the flow to move on.
     */
    @Override
    public void remove(String sessionId) {
        this.sessionId = sessionId;
        sessionIdReady = true;
        completeLogin();
    }

    // Proceeds only once the credentials, the secure cookie and the session id have all arrived.
    private void completeLogin() {
        if (credentialsReady && secureCookieReady && sessionIdReady) {
            if (!TextUtils.isEmpty(steamLoginSecure)) {
                // Builds a cookie header string, e.g. steamLoginSecure "abc" and session "s1" give
                // "steamLoginSecure=abc;sessionid=s1;".
                String storeValue = "steamLoginSecure=" + steamLoginSecure + ";sessionid=" + sessionId + ";";
                LoginPrefs.setLoginSecureStore(storeValue);
            }
            if (!TextUtils.isEmpty(steamLoginSecureExtra)) {
                String communityValue = "steamLoginSecure=" + steamLoginSecureExtra + ";sessionid=" + sessionId + ";";
                LoginPrefs.setLoginSecureCommunity(communityValue);
            }
            LoginPrefs.setSessionId(sessionId);
            steamName = Config.getLastSteamName();
            // Looks up the stored login row for the current app user and account name, and stamps
            // the first match's flagTwo with the current time in milliseconds.
            List<SteamLoginBean> list = DaoQueryFactory.getInstance()
                    .getSteamLoginBeanQueryBuilder()
                    .queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.AccountName.eq(steamName));
            if (list.size() > 0) {
                SteamLoginBean steamLoginBean = list.get(0);
                steamLoginBean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(steamLoginBean);
            }
            // Message 113 re-enables the login button and checks access to the app page.
            handler.sendEmptyMessage(113);
        }
    }

    @Override
    public void onVerificationPending() {
        hideLoading();
        toastShow("验证中,稍后刷新查看");
        finish();
    }

    @Override
    public void onRefreshRequested() {
        handler.sendEmptyMessage(108);
    }

    /**
     * Pending handler messages are removed, so no queued step runs against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Holds the activity weakly, so a queued message does not keep it alive; messages arriving
     * after it is collected are ignored.
     */
    private static class LotteryAddWishHandler extends Handler {
        private final WeakReference<LotteryAddWishActivity> activityRef;

        public LotteryAddWishHandler(Looper looper, LotteryAddWishActivity game) {
            super(looper);
            this.activityRef = new WeakReference<>(game);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LotteryAddWishActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                // Looks up the saved login by upper-cased account name and decrypts its refresh
                // token; if no row matches, nothing happens.
                if (msg.what == 107) {
                    List<SteamLoginBean> list = DaoQueryFactory.getInstance()
                            .getSteamLoginBeanQueryBuilder()
                            .queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                                    SteamLoginBeanDao.Properties.AccountName.eq(activity.steamName.toUpperCase(Locale.ROOT)));
                    if (list.size() > 0) {
                        String refreshToken1 = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                        // Expiry is compared in seconds, e.g. exp 1000 against a current time of
                        // 999500 ms (999 s) is still valid and reuses the token; otherwise a fresh
                        // login opens.
                        if (list.get(0).getExp() > TimerUtil.getCurrentTime() / 1000L) {
                            activity.showLoading();
                            Config.setLastSteamName(list.get(0)
                                    .getAccountName());
                            activity.refreshToken = refreshToken1;
                            activity.presenter.finalizeLogin(refreshToken1);
                        } else {
                            activity.launchSteamLogin();
                        }
                    }
                } else if (msg.what == 108) {
                    activity.presenter.loadSteamAccount();
                    activity.presenter.addToWishlist(activity.appId);
                } else if (msg.what == 109) {
                    activity.presenter.fetchWishlistItems(activity.steamId);
                } else if (msg.what == 110) {
                    activity.presenter.fetchWishlistItems(activity.steamId);
                } else if (msg.what == 111) {
                    activity.toastShow(msg.getData().getString("message"));
                    activity.dismissCheckingDialog();
                } else if (msg.what == 112) {
                    activity.presenter.submitWishlistAdd(activity.steamId, activity.wishList, activity.misId);
                } else if (msg.what == 113) {
                    activity.goSteamButton.setEnabled(true);
                    activity.presenter.checkAppPageAccess(activity.appId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
