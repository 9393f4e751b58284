/*
 * Lets the user sign in a Steam account for the chosen region, runs a series of account checks,
 * and then opens an order page for either a balance purchase or a C2C purchase. The "funType"
 * launch extra picks the mode, and initData starts the presenter loads whose results come back
 * through the BalanceBuyMainView callbacks. Three login-cookie callbacks set flags, and once all
 * three are set, onLoginCookiesReady saves the cookies and posts handler messages that open the
 * check dialog and start the region check. onWarning records a step that showMessageWithTitle
 * later resumes. Hold results arrive as handler codes 134 to 136, which rewrite the check dialog,
 * and an EventBus payment event closes the page.
 */
package com.fentavio.app.activity.buy.balancebuy.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.balancebuy.createorder.PurchaseOrderActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.C2CCreateOrderActivity;
import com.fentavio.app.activity.buy.py.pylist.PyListActivity;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.py.FunSettingBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BalanceBuyActivity extends BaseActivity implements View.OnClickListener, BalanceBuyMainView, ResultCallback {

    /**
     * Built from this activity and passed to the presenter, so the presenter's work can be bound
     * to the activity's lifecycle events.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private final LogUtil logger = LogUtil.getInstance();

    private BalanceBuyPresenter presenter;
    private LoadingDialog loadingDialog;
    private ActivityHandler handler;
    /**
     * Filled from the launch extras, from presenter callbacks and from the cookie callbacks.
     * currentStep starts at "0", which matches no branch in showMessageWithTitle, so a resume does
     * nothing there until onWarning sets a step.
     */
    private String accId, balance, discount, gameId, funType, steamAreaChinese,
            steamArea, userType, steamName, steamId, loginToken,
            sessionId, secureCookie, secureCookieAlt, cnyPrice, suspendDays, currentStep = "0";
    private ImageView dialogCloseImage, closeImage, titleImage;
    private LinearLayout errorLayout, checkLayout;
    private TextView dialogTitle, dialogContent;
    private StringBuilder logBuilder;
    private LayoutDialog infoDialog;
    private TextView changeSteamText, infoText, steamPrice, steamNameText, steamIdText, noticeText;
    private Button goPyButton, errorButton, loginButton, payButton, buyButton;
    private RelativeLayout noticeLayout, errorOverlay;
    /**
     * The three has* flags record which login cookie has arrived, and onLoginCookiesReady waits
     * for all of them. redirectStarted turns true in startPurchase, and after that a Buy tap skips
     * the checks and reopens the order page directly.
     */
    private boolean hasSecureCookieAlt, hasSecureCookie, hasSessionId, redirectStarted;
    /**
     * Holds "loginSteam" or "goBuy", depending on which button started the login. It decides which
     * handler messages follow once the cookies are saved.
     */
    private String pendingAction;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns a new instance on each call, so this presenter and the one that initData stores
        // in the presenter field are different objects. Every call in this class goes to the
        // field.
        return newPresenter();
    }

    protected BalanceBuyPresenter newPresenter() {
        // Passes this activity twice, once as the view that gets the results and once as the
        // ResultCallback.
        return new BalanceBuyPresenter(this, this, lifecycleProvider);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_balance_buy_py);
        initViews();
        initData();
    }

    private void initViews() {
        // A cancelable loading dialog, 130dp square. onLoginNeeded shows it, and showToast and
        // handler codes 102 to 108 dismiss it.
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(BalanceBuyActivity.this, 130.0F))
                .setWidth(Util.dip2px(BalanceBuyActivity.this, 130.0F))
                .setTipText("数据检测中，请勿连续点击，耐心等待")
                .setTipTextSize(10)
                .setShowSubTip(false)
                .setCancelable(true)
                .create();

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.open).setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);
        noticeLayout = findViewById(R.id.noticeLayout);
        noticeText = findViewById(R.id.notice);
        // Both guide images load from fixed URLs. onClick opens the same URL full-size in
        // ImageDetailActivity.
        SimpleDraweeView iv1 = findViewById(R.id.picone);
        iv1.setImageURI(Constant.BALANCE_BUY_ONE_URL);
        SimpleDraweeView iv2 = findViewById(R.id.picOne);
        iv2.setImageURI(Constant.BALANCE_BUY_TWO_URL);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        steamPrice = findViewById(R.id.steamPrice);

        steamNameText = findViewById(R.id.tvSteamName);
        steamIdText = findViewById(R.id.tvSteamId);

        buyButton = findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        loginButton = findViewById(R.id.loginSteam);
        loginButton.setOnClickListener(this);
        changeSteamText = findViewById(R.id.tvChangeSteam);
        changeSteamText.setOnClickListener(this);
        infoText = findViewById(R.id.info);
        errorOverlay = findViewById(R.id.errorOverlay);
    }

    private void initData() {
        try {
            // The guard prevents a second registration if initData runs again. onDestroy
            // unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // The handler is created before any presenter call, so callbacks that post messages
            // find it in place.
            handler = new ActivityHandler(BalanceBuyActivity.this);
            presenter = newPresenter();
            // With no extras, funType stays null and the method returns here. The tip loads, the
            // cache cleanup and the entry log are then skipped as well.
            if (getIntent().getExtras() == null) return;
            funType = getIntent().getExtras().getString("funType");

            // In BalanceBuy mode the region label is turned into a short code with
            // Util.getSteamAreaSimple. The feature switch, the discounted price and the stored
            // account for that region are then requested one after another, with the loading
            // indicator shown.
            if ("BalanceBuy".equals(funType)) {
                gameId = getIntent().getExtras().getString("gameId");
                steamAreaChinese = getIntent().getExtras().getString("steamAreaChinese");
                steamArea = Util.getSteamAreaSimple(steamAreaChinese);
                logger.i("余额购,购买地区:" + steamAreaChinese + "  " + steamArea);
                showLoading();
                presenter.checkBalanceBuyEnabled(steamAreaChinese);
                presenter.loadGameDiscount(gameId, steamArea, steamAreaChinese);
                presenter.loadAccountForArea(steamArea);
            } else if ("C2C".equals(funType)) {
                // In C2C mode the discount, balance and accId are only passed on to
                // C2CCreateOrderActivity. No feature switch or discount is loaded in this mode.
                discount = getIntent().getExtras().getString("discount");
                balance = getIntent().getExtras().getString("balance");
                accId = getIntent().getExtras().getString("accId");
                String steamAreaChinese = getIntent().getExtras().getString("steamAreaChinese");
                steamArea = Util.getSteamAreaSimple(steamAreaChinese);
                logger.i("C2C，购买地区:" + steamAreaChinese + "  " + steamArea);
                presenter.loadAccountForArea(steamArea);
            }

            // onTipLoaded tells the two answers apart by key: "MKLOGINbar" fills the notice bar,
            // and any other key fills the info text.
            presenter.loadTipInfo("MKLOGINbar");

            presenter.loadTipInfo("YEGSYSHUOMING");

            // The cache entry "HF_WX_PAY_FROM_TYPE" holds the name of a second entry. That second
            // entry is deleted first, then the pointer itself, because the name can't be read once
            // the pointer is gone.
            if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
                String feeName = (String) Util.readObject(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
                if (Util.isExistDataCache(BaseApplication.a(), feeName)) {
                    Util.clearDataCache(BaseApplication.a(), feeName);
                }
                Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
            }
            // The VPN state goes to the presenter's account setup and to the log entry for opening
            // this page.
            boolean checkVpn = Util.checkVpn();
            presenter.setAccountInfo(checkVpn, funType, steamArea);
            presenter.uploadLog("00000", "00", funType, steamArea, "进入余额购页面,待登录检测,vpn:" + checkVpn, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap that follows too quickly after the last one is dropped, for all buttons.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.open) {
            startActivity(new Intent(BalanceBuyActivity.this, TipInfoNetActivity.class).putExtra("type", "marketopen"));
        } else if (v.getId() == R.id.imgClose) {
            noticeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.picone) {
            startActivity(new Intent(BalanceBuyActivity.this, ImageDetailActivity.class).putExtra("images", Constant.BALANCE_BUY_ONE_URL));
        } else if (v.getId() == R.id.picOne) {
            startActivity(new Intent(BalanceBuyActivity.this, ImageDetailActivity.class).putExtra("images", Constant.BALANCE_BUY_TWO_URL));
        }
        // Steam login
        else if (v.getId() == R.id.loginSteam) {
            // Both login and change-account go through the presenter's VPN confirmation with
            // "goLoginSteam". With pendingAction set to "loginSteam", a finished login later posts
            // 108 and then 110.
            pendingAction = "loginSteam";
            presenter.showVpnConfirmDialog(this, "goLoginSteam");
        }
        // Change Steam account
        else if (v.getId() == R.id.tvChangeSteam) {
            pendingAction = "loginSteam";
            presenter.showVpnConfirmDialog(this, "goLoginSteam");
        }
        // Start purchase
        else if (v.getId() == R.id.buy) {
            // On the first purchase, the name shown on screen is taken as steamName before the
            // confirmation and checks. Once startPurchase has run, later taps go straight to the
            // order page.
            if (!redirectStarted) {
                pendingAction = "goBuy";
                steamName = steamNameText.getText().toString();
                presenter.showVpnConfirmDialog(this, "goBuy");
            } else {
                startPurchase();
            }
        }
    }

    /**
     * Balance buy is available: enables the buttons and hides the error overlay.
     */
    @Override
    public void onFunSettingLoaded(BaseModel<FunSettingBean> model) {
        // The model's contents are not read: any call enables both buttons. Only showError
        // disables them again.
        loginButton.setEnabled(true);
        buyButton.setEnabled(true);
        errorOverlay.setVisibility(View.GONE);
    }

    /**
     * Called on load failure. Shows error overlay and disables buttons.
     */
    @Override
    public void showError(String message) {
        // Disables both buttons and shows the overlay that covers the page. Only
        // onFunSettingLoaded undoes this.
        toastShow(message);
        loginButton.setEnabled(false);
        buyButton.setEnabled(false);

        errorOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStart() {
        // steamName is null here until a Buy tap or a login result has set it.
        presenter.loginLocalAccount(steamName, steamArea);
    }

    @Override
    public void onLoginNeeded() {
        // Shows the square loading dialog, not the base-class loading indicator.
        loadingDialog.show();
    }

    @Override
    public void onAccountSelected(String steamId, String refreshToken) {

        // Stores the id and token without touching the labels. The token is what finalizeLogin
        // gets when step "1" resumes in showMessageWithTitle.
        this.steamId = steamId;
        this.loginToken = refreshToken;
    }

    @Override
    public void onPairResult(String name, String id) {
        // Does the same label update as handler code 110, but with the name and id passed in here.
        this.steamName = name;
        this.steamId = id;
        this.steamNameText.setText(name);
        this.steamIdText.setText(id);
        this.steamNameText.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_green));
        this.steamIdText.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_green));
        this.changeSteamText.setVisibility(View.VISIBLE);
        this.buyButton.setVisibility(View.VISIBLE);
        this.loginButton.setVisibility(View.GONE);
    }

    @Override
    public void showNotLoggedIn() {
        // Both labels show "未登录" in red, the change link is hidden but keeps its space, and only
        // the login button stays visible.
        steamNameText.setText("未登录");
        steamIdText.setText("未登录");
        steamNameText.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_red));
        steamIdText.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_red));
        changeSteamText.setVisibility(View.INVISIBLE);
        buyButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    /**
     * Navigates to the Steam login screen.
     */
    @Override
    public void onRetry() {
        // The login screen's result comes back through resultLauncher into goResult.
        presenter.uploadLog("00000", "00", funType, steamArea, "跳转Steam登录,vpn:" + Util.checkVpn(), "");
        Intent intent = new Intent(BalanceBuyActivity.this, FentaVioKeepAliveActivity.class);
        resultLauncher.launch(intent);
    }

    /**
     * Called when Steam login result is received.
     */
    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        // Only RESULT_OK with data counts. Any other result leaves the page as it is. Code 107
        // then looks up the saved account under the last used name.
        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
            steamName = Config.getLastSteamName();
            handler.sendEmptyMessage(107);
        }
    }

    @Override
    public void onWarning(String step) {
        // The presenter's active credentials are cleared right away. The step number is kept for
        // the next showMessageWithTitle.
        presenter.clearActiveCredentials();
        this.currentStep = step;
    }

    @Override
    public void showMessageWithTitle(String newVersion, String newSource, String updateDate, String msg) {
        // The proxy config is applied and the step logged on every call, before any resume.
        presenter.applyProxyConfig();
        logger.e("currentStep=" + currentStep);
        // Step "1" resets all three cookie flags and values, so onLoginCookiesReady waits for a
        // full new set, then finalizes the login again with loginToken. Steps "5" to "9" each
        // repeat just one check.
        if ("1".equals(currentStep)) {
            hasSecureCookieAlt = false;
            hasSecureCookie = false;
            hasSessionId = false;
            sessionId = null;
            secureCookieAlt = null;
            secureCookie = null;
            currentStep = "0";

            presenter.finalizeLogin(loginToken);
        } else if ("5".equals( currentStep)) {
            presenter.queryAccountRegion();
        } else if ("6".equals( currentStep)) {
            presenter.openInventoryPrivacy();
        } else if ("7".equals( currentStep)) {
            presenter.checkMarketUnlock();
        } else if ("8".equals( currentStep)) {
            presenter.checkMarketRestrictions();
        } else if ("9".equals( currentStep)) {
            presenter.checkMarketHoldStatus();
        }
    }

    @Override
    public void clear() {
        // Hides the loading indicator and restarts the Steam login screen.
        hideLoading();
        onRetry();
    }

    @Override
    public void  onEmpty() {
        try {
            // Each of these four callbacks pauses the calling thread for one second and then
            // starts the next check in the chain.
            Thread.sleep(1000);
            presenter.openInventoryPrivacy();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshed() {
        try {
            Thread.sleep(1000);
            presenter.checkMarketUnlock();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageReset() {
        try {
            Thread.sleep(1000);
            presenter.checkMarketRestrictions();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchTab() {
        try {
            Thread.sleep(1000);
            presenter.checkMarketHoldStatus();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the account's market listings are on hold; otherwise continues to the order page.
     */
    @Override
    public void onStatusChanged(String accountBan) {
        // A hold notice is recognized by this phrase anywhere in the text. Any other text counts
        // as clear and goes straight to the order page.
        if (accountBan.contains("市场上架将被暂挂")) {
            // 账户为暂挂状态
            if ("C2C".equals(funType)) {
                // suspendDays is parsed here the same way as in the other branch.
                int start = accountBan.indexOf("被暂挂：") + 4;
                int end = accountBan.indexOf("天", start);
                suspendDays = accountBan.substring(start, end).trim();
                // In C2C mode a hold only shows a toast with the day count, and no order page
                // opens.
                toastShow("账号为暂挂状态，" + suspendDays + "天才可购买");
            } else {
                // "被暂挂：" is four characters, so +4 starts just after the colon. For example, in
                // "市场上架将被暂挂：15天" the phrase starts at 5, so start is 9, the next "天" is at 11, and
                // substring gives "15". A "天" must follow the colon for substring to succeed.
                int start = accountBan.indexOf("被暂挂：") + 4;
                int end = accountBan.indexOf("天", start);
                suspendDays = accountBan.substring(start, end).trim();
                // Reports the hold under "grandhold" and asks the presenter for version data, and
                // onVersionLoaded continues from there.
                presenter.reportError("grandhold", Config.EMPTY, accountBan);
                presenter.checkVersion(accountBan);
                logger.e("账号为暂挂状态:" + suspendDays + "天");
            }
        } else {
            startPurchase();
        }
    }

    /**
     * Opens the order page for the current purchase type.
     */
    private void startPurchase() {
        // Set first, so later Buy taps bypass the checks. onFinish() then closes the loading
        // indicator and the check dialog before the order page opens.
        redirectStarted = true;
        onFinish();
        if ("C2C".equals(funType)) {
            startActivity(new Intent(this, C2CCreateOrderActivity.class)
                    .putExtra("discount", discount)
                    .putExtra("balance", balance)
                    .putExtra("accId", accId)
                    .putExtra("steamName", steamName)
            );
        } else {
            // dayNum stays null unless the hold path has parsed suspendDays, and userType stays
            // null unless onPayCallback has run.
            startActivity(new Intent(BalanceBuyActivity.this, PurchaseOrderActivity.class)
                    .putExtra("gameId", gameId)
                    .putExtra("steamName", steamName)
                    .putExtra("dayNum", suspendDays)
                    .putExtra("userType", userType)
                    .putExtra("steamAreaChinese", steamAreaChinese)
            );
        }
        // The log entry records the account name and the phone number the app is signed in with.
        presenter.uploadLog("00000", "00", funType, steamArea, "steam检测成功-准备跳转支付页面", "account:" + steamName + " phone:" + Config.getLoginPhone());
    }

    @Override
    public void onVersionLoaded(BaseModel<VersionControllerBean> model, String steamName) {
        // Posts 134 when the request failed, when it returned no result, or when suspendedHold is
        // not "1". Only "1" leads on to loadBuyConfig.
        if (!model.isSuccess() || model.getResult() == null) {
            Message handlerMsg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message", steamName);
            handlerMsg.setData(bundle);
            handlerMsg.what = 134;
            handler.sendMessage(handlerMsg);
        } else {
            VersionControllerBean data = model.getResult();
            String suspendedHold = data.getSuspendedHold();
            logger.i(suspendedHold);
            // 暂挂已开启，请求获取暂挂接口
            if ("1".equals(suspendedHold)) {
                presenter.loadBuyConfig(steamName);
            } else {
                Message handlerMsg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("message", steamName);
                handlerMsg.setData(bundle);
                handlerMsg.what = 134;
                handler.sendMessage(handlerMsg);
            }
        }
    }

    /**
     * Old users see the hold notice; new users are offered the discount to continue.
     */
    @Override
    public void onPayCallback(BaseModel<Object> model, String msgStr) {
        // Success marks the user "old" and posts 135, a hold notice with the continue button.
        // Failure marks the user "new" and posts 136, the offer layout. In both cases the pay
        // button leads to startPurchase.
        if (model.isSuccess()) {
            this.userType = "old";
            Message handlerMsg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message", msgStr);
            handlerMsg.setData(bundle);
            handlerMsg.what = 135;
            handler.sendMessage(handlerMsg);
        } else {
            this.userType = "new";
            Message handlerMsg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message", msgStr);
            handlerMsg.setData(bundle);
            handlerMsg.what = 136;
            handler.sendMessage(handlerMsg);
        }
    }

    @Override
    public void showToast(String msg) {
        // Closes both loading UIs before the toast, so an error message never sits under a
        // spinner.
        hideLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        toastShow(msg);
    }

    @Override
    public void onDualResult(String message, String what) {
        Message handlerMsg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        handlerMsg.setData(bundle);
        // The code arrives as a string and is parsed here, so "104" leads to the error branch. A
        // non-numeric string throws NumberFormatException, which is not caught in this method.
        handlerMsg.what = Integer.parseInt(what);
        handler.sendMessage(handlerMsg);
    }

    @Override
    public void onFinish() {
        // Closes the loading indicator and the check dialog. The one-argument onFinish overload
        // does something else: it stores a cookie.
        hideLoading();
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    @Override
    public void onDiscountLoaded(GameDiscountBean data) {
        hideLoading();
        try {
            // For the China region the price is discount times gamePrice, rounded half-up to two
            // places. For example, 0.85 × 37.99 = 32.2915 shows as 32.29. ARS, RU and TL use
            // getMkCny instead of gamePrice, and any other region leaves the result as
            // Config.EMPTY.
            String totalPrice = data.getGameDetailBean().getGamePrice().toString();
            String gameDiscount = data.getDiscount().toString();
            String resultPrice = Config.EMPTY;
            if (Config.CHINA_AREA.equals(steamAreaChinese)) {
                BigDecimal discountCount = new BigDecimal(gameDiscount);
                BigDecimal steamTotal = new BigDecimal(totalPrice);
                resultPrice = discountCount.multiply(steamTotal)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } else if (Config.ARS_AREA.equals(steamAreaChinese) ||
                    Config.RU_AREA.equals(steamAreaChinese) ||
                    Config.TL_AREA.equals(steamAreaChinese)) {
                String newPrice = data.getGameDetailBean().getMkCny().toString();

                BigDecimal discount = new BigDecimal(gameDiscount);
                BigDecimal jPrice = new BigDecimal(newPrice);

                resultPrice = discount.multiply(jPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
            // goPyButton reads cnyPrice: when it is empty the page just closes, otherwise it is
            // passed to PyListActivity. If anything above throws, the catch leaves both the field
            // and the label unchanged.
            this.cnyPrice = resultPrice;
            steamPrice.setText(Config.MONEY + resultPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTipLoaded(BaseModel<TipInfoNetModel> model, String msgType) {
        // A failure hides the notice bar and sets the info text to "暂无内容", whichever of the two
        // tips failed.
        if (!model.isSuccess() || model.getResult() == null) {
            noticeLayout.setVisibility(View.GONE);
            infoText.setText("暂无内容");
        } else {
            TipInfoNetModel data = model.getResult();
            String context = data.getContext();
            if ("MKLOGINbar".equals(msgType)) {
                noticeLayout.setVisibility(View.VISIBLE);
                noticeText.setText(context);
                noticeText.requestFocus();
            } else {
                // Below API N the info text is left as the layout sets it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    infoText.setText(Html.fromHtml(context, Html.FROM_HTML_MODE_LEGACY));
                }
            }
        }
    }

    /**
     * Stores the community login cookie, steam id and token.
     */
    @Override
    public void showMessage(String cookie, String uid, String totp) {
        // Sets the first of the three flags but does not try the save. Only remove calls
        // onLoginCookiesReady, so the session id has to arrive after both cookies, or the save
        // never runs.
        this.steamId = uid;
        this.loginToken = totp;
        this.secureCookieAlt = cookie;
        this.hasSecureCookieAlt = true;
    }

    /**
     * Stores the store login cookie.
     */
    @Override
    public void onFinish(String secureCookie) {
        // Sets the second flag. Like showMessage, it leaves the save to remove.
        this.secureCookie = secureCookie;
        this.hasSecureCookie = true;
    }

    /**
     * Stores the session id.
     */
    @Override
    public void remove(String sessionId) {
        this.sessionId = sessionId;
        this.hasSessionId = true;
        // The only call to onLoginCookiesReady: the save is attempted only when the session id
        // arrives.
        onLoginCookiesReady();
    }

    /**
     * Saves the cookies once all of them have arrived and continues the pending action.
     */
    private void onLoginCookiesReady() {
        // Returns until all three flags are set. Step "1" in showMessageWithTitle clears them
        // again.
        if (!hasSecureCookieAlt || !hasSecureCookie || !hasSessionId) {
            return;
        }
        // Each cookie is saved as "steamLoginSecure=<value>;sessionid=<id>;", but only if it is
        // non-empty. The session id itself is always saved.
        if (!TextUtils.isEmpty(secureCookie)) {
            LoginPrefs.setLoginSecureStore("steamLoginSecure=" + secureCookie + ";sessionid=" + sessionId + ";");
        }
        if (!TextUtils.isEmpty(secureCookieAlt)) {
            LoginPrefs.setLoginSecureCommunity("steamLoginSecure=" + secureCookieAlt + ";sessionid=" + sessionId + ";");
        }
        LoginPrefs.setSessionId(sessionId);
        steamName = Config.getLastSteamName();
        // Matches the account name exactly as Config returns it, while code 107 uppercases the
        // name. The first matching row gets flagTwo set to the current millisecond time.
        List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                        SteamLoginBeanDao.Properties.AccountName.eq(steamName));
        if (list.size() > 0) {
            SteamLoginBean steamLoginBean = list.get(0);
            steamLoginBean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
            DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(steamLoginBean);
        }
        logger.e(pendingAction);
        // "loginSteam" opens the check dialog and starts the region check (108), then turns the
        // labels green (110). "goBuy" posts only 108. Any other value posts nothing.
        if ("loginSteam".equals(pendingAction)) {
            handler.sendEmptyMessage(108);
            handler.sendEmptyMessage(110);
        } else if ("goBuy".equals(pendingAction)) {
            handler.sendEmptyMessage(108);
        }
    }

    private void showErrorLayout() {
        // Uses views that showCheckDialog fills in, so that method must have run first.
        errorLayout.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(View.GONE);
        dialogCloseImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the balance check dialog.
     */
    private void showCheckDialog() {
        // The dialog is created once and reused. Its views are looked up and its listeners set
        // again on each show, and logBuilder starts empty again, so the error text from the last
        // check is dropped.
        if (isDestroyed() || isFinishing()) return;
        if (infoDialog == null) {
            infoDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info);
        }
        this.infoDialog.setCanceledOnTouchOutside(false);
        this.infoDialog.show();
        this.checkLayout = infoDialog.findViewById(R.id.checkLayout);
        this.errorLayout = infoDialog.findViewById(R.id.errorLayout);
        this.titleImage = infoDialog.findViewById(R.id.imgTitle);
        checkLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        this.dialogTitle = infoDialog.findViewById(R.id.title);
        this.dialogContent = infoDialog.findViewById(R.id.content);
        dialogContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.payButton = infoDialog.findViewById(R.id.payBtn);
        // Stays hidden until code 135 or 136 shows it. A tap closes the dialog and opens the order
        // page.
        payButton.setVisibility(View.GONE);
        payButton.setText("继续购买");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
                startPurchase();
            }
        });

        this.closeImage = infoDialog.findViewById(R.id.close);
        closeImage.setVisibility(View.GONE);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        this.errorButton = infoDialog.findViewById(R.id.errorBtn);
        errorButton.setText("检测中，请勿点击退出");
        // The tap action depends on the button's current text, so each handler branch that sets
        // the text also chooses what a tap does. "检测结束", set by codes 102 to 106, matches no
        // branch, so that tap does nothing.
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorButton.getText().equals("关闭")) {
                    infoDialog.dismiss();
                } else if (errorButton.getText().equals("查看解决方案")) {
                    String url = PyApiService.netUrl + "/appBalanceDescription";
                    startActivity(new Intent(BalanceBuyActivity.this, SteamWebActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", "帮助说明"));
                } else if (errorButton.getText().equals("余额/余额购失败原因")) {
                    String url = PyApiService.netUrl + "/appHelpDescription";
                    startActivity(new Intent(BalanceBuyActivity.this, SteamWebActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", "余额/余额购失败原因"));
                } else if (errorButton.getText().equals("同步中,30秒后点击继续")) {
                    infoDialog.dismiss();
                }
            }
        });

        this.goPyButton = infoDialog.findViewById(R.id.goPyBtn);
        goPyButton.setVisibility(View.GONE);
        goPyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a computed price the page just closes. Otherwise the price and game id
                // go to PyListActivity first.
                if (TextUtils.isEmpty(cnyPrice)) {
                    finish();
                } else {
                    startActivity(new Intent(BalanceBuyActivity.this, PyListActivity.class)
                            .putExtra("gamePrice", cnyPrice)
                            .putExtra("gameId", gameId)
                            .putExtra("gameCnyPrice", cnyPrice));
                    finish();
                }
            }
        });
        this.dialogCloseImage = infoDialog.findViewById(R.id.imgClose);
        dialogCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        logBuilder = new StringBuilder();
    }

    /**
     * Static, and holding the activity only weakly, so queued messages don't keep a closed
     * activity in memory.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<BalanceBuyActivity> activityRef;

        public ActivityHandler(BalanceBuyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops if the activity has been collected. Every branch below runs inside the try, so
            // an exception is printed and the message dropped.
            if (activityRef.get() == null) return;
            BalanceBuyActivity instance = activityRef.get();
            try {
                // For 102, 103, 104 and 106, the message text is appended unless logBuilder
                // already contains it, and the error layout shows the full list. 104 outside "cn"
                // also offers goPyButton. Every code but 103 is reported under "mk" with the app
                // version.
                if (msg.what == 102 || msg.what == 103 || msg.what == 104 || msg.what == 106) {
                    instance.hideLoading();
                    if (instance.loadingDialog != null && instance.loadingDialog.isShowing()) {
                        instance.loadingDialog.dismiss();
                    }
                    String code = msg.getData().getString("message");
                    if (!instance.logBuilder.toString().contains(code)) {
                        instance.logBuilder.append(code + "\n");
                    }
                    instance.errorButton.setText("检测结束");
                    instance.dialogContent.setText(instance.logBuilder.toString());
                    instance.showErrorLayout();
                    if (!"cn".equals(instance.steamArea) && msg.what == 104) {
                        instance.goPyButton.setVisibility(View.VISIBLE);
                    }
                    if (msg.what != 103)
                        instance.presenter.reportError("mk",Config.EMPTY,code + "--版本:" + Util.getVersionName(BaseApplication.a()));
                } else if (msg.what == 107) {
                    // Looks up the saved account by app user id and uppercased name. With no row,
                    // nothing happens.
                    List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                            .queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                                    SteamLoginBeanDao.Properties.AccountName.eq(instance.steamName.toUpperCase(Locale.ROOT)));

                    if (list.size() > 0) {
                        String steamType = list.get(0).getSteamType();
                        // steamType "0" opens the dialog with a notice that this account can't
                        // trade on the market and sets the button to "查看解决方案", which opens the
                        // help page.
                        if ("0".equals(steamType)) {
                            instance.showCheckDialog();
                            instance.errorLayout.setVisibility(View.VISIBLE);
                            instance.dialogCloseImage.setVisibility(View.VISIBLE);
                            instance.checkLayout.setVisibility(View.GONE);
                            instance.errorButton.setVisibility(View.VISIBLE);
                            instance.errorButton.setText("查看解决方案");
                            instance.dialogContent.setText("您的账号为邮箱令牌绑定账号，无法进行市场余额交易，请您点击下方按钮查看具体解决方案！");
                        } else {
                            // The stored refresh token is decrypted with AESUtils. If getExp is
                            // later than TimerUtil.getCurrentTime() divided by 1000, the login is
                            // finalized with that token. Otherwise the login screen opens again.
                            String refreshToken = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                            if (list.get(0).getExp() > TimerUtil.getCurrentTime() / 1000) {
                                Config.setLastSteamName(list.get(0).getAccountName());
                                instance.showLoading();
                                instance.loginToken = refreshToken;

                                instance.presenter.finalizeLogin(refreshToken);
                            } else {
                                instance.onRetry();
                            }
                        }
                    }
                } else if (msg.what == 108) {
                    // Opens the check dialog before queryAccountRegion, so the check's results
                    // have their views to write into.
                    if (instance.loadingDialog != null && instance.loadingDialog.isShowing()) {
                        instance.loadingDialog.dismiss();
                    }
                    instance.showCheckDialog();

                    instance.presenter.queryAccountRegion();
                } else if (msg.what == 110) {
                    // Shows the signed-in name and id in green and swaps the login button for Buy
                    // and change-account.
                    instance.steamNameText.setText(instance.steamName);
                    instance.steamIdText.setText(instance.steamId);
                    instance.steamNameText.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_green));
                    instance.steamIdText.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_green));
                    instance.changeSteamText.setVisibility(View.VISIBLE);
                    instance.buyButton.setVisibility(View.VISIBLE);
                    instance.loginButton.setVisibility(View.GONE);
                } else if (msg.what == 134) {
                    // 134 shows the hold reason with no continue button, and goPyButton outside
                    // "cn". The reason text depends on suspendDays being exactly "2".
                    String msgStr = msg.getData().getString("message");
                    instance.errorLayout.setVisibility(View.VISIBLE);
                    instance.dialogCloseImage.setVisibility(View.VISIBLE);
                    instance.checkLayout.setVisibility(View.GONE);
                    String holdReason = instance.suspendDays.equals("2") ?
                            "由于您的steam账号处于(" + instance.suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n" :
                            "由于您的steam账号处于(" + instance.suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                    instance.dialogContent.setText("暂挂账号：" + holdReason + "--" + msgStr);
                    if (!"cn".equals(instance.steamArea)) {
                        instance.goPyButton.setVisibility(View.VISIBLE);
                    }
                    instance.errorButton.setVisibility(View.VISIBLE);
                    instance.errorButton.setText("余额/余额购失败原因");
                    instance.payButton.setVisibility(View.GONE);
                } else if (msg.what == 135) {
                    // 135 shows the same hold text as 134, but with the continue button and
                    // without goPyButton.
                    String msgStr = msg.getData().getString("message");
                    instance.errorLayout.setVisibility(View.VISIBLE);
                    instance.dialogCloseImage.setVisibility(View.VISIBLE);
                    instance.checkLayout.setVisibility(View.GONE);
                    String holdReason = instance.suspendDays.equals("2") ?
                            "由于您的steam账号处于(" + instance.suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n" :
                            "由于您的steam账号处于(" + instance.suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                    instance.dialogContent.setText("暂挂账号：" + holdReason + "-- " + msgStr);
                    instance.errorButton.setVisibility(View.VISIBLE);
                    instance.errorButton.setText("余额/余额购失败原因");
                    instance.payButton.setVisibility(View.VISIBLE);
                } else if (msg.what == 136) {
                    // 136 swaps the dialog's close icon for closeImage and replaces the title with
                    // the red offer text. Unlike 134 and 135, it trims suspendDays before
                    // comparing with "2".
                    instance.errorLayout.setVisibility(View.VISIBLE);
                    instance.dialogCloseImage.setVisibility(View.GONE);
                    instance.closeImage.setVisibility(View.VISIBLE);
                    instance.checkLayout.setVisibility(View.GONE);
                    instance.titleImage.setVisibility(View.GONE);
                    instance.dialogTitle.setText("恭喜您获得惊喜福利\n本单立减, 请点击继续购买 ");
                    instance.dialogTitle.setTextColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_red));
                    instance.dialogTitle.setTextSize(20);
                    String holdReason = instance.suspendDays.trim().equals("2") ?
                            "由于您的steam账号处于(" + instance.suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n" :
                            "由于您的steam账号处于(" + instance.suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                    instance.dialogContent.setText(holdReason + "您可以选择继续支付保留此优惠奖励\n操作订单前期流程上架暂挂道具\n等待steam暂挂结束后再继续进行订单");
                    instance.payButton.setVisibility(View.VISIBLE);
                    instance.errorButton.setVisibility(View.VISIBLE);
                    instance.errorButton.setText("余额/余额购失败原因");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The EventBus is unregistered, both dialogs dismissed and the handler queue cleared, so
        // no queued message reaches this activity's views afterwards.
        EventBus.getDefault().unregister(this);

        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // The payment-success event closes this page, unless it has already been destroyed.
        if (event.getMessage().equals("BALANCE_BUY_PAY_SUCCESS_RESULT")) {
            if (!isDestroyed()) {
                finish();
            }
        }
    }
}
