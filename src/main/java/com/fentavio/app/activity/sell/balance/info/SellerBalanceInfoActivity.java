/*
 * Shows the signed-in user's bound Steam account, its balance, and where it stands in review and
 * selling, and runs the multi-step check that logs a Steam account in and binds it for selling
 * balance. onResume and pull-to-refresh ask the presenter for account info, and onAccBindInfo
 * draws the page from the returned handCheck and sellStatus codes, which onClick then reads to
 * decide what each tap may open. The login screen returns through goResult, which posts message
 * 107 to MessageHandler; that branch loads the stored login from the local database and either
 * finalizes it or relaunches login. The presenter callbacks below each record some data and start
 * the next presenter request, so the check advances one callback at a time. The presenter, the
 * handler and the dialog views share the token, cookie and status fields, and the inProgress flag
 * keeps a second login from starting while one is running.
 */
package com.fentavio.app.activity.sell.balance.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.sell.balance.discount.SellerBalanceDiscountActivity;
import com.fentavio.app.activity.sell.balance.order.SellerBalanceOrderActivity;
import com.fentavio.app.activity.sell.balance.token.SellerBalanceTokenActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.seller.AccBindBean;
import com.fentavio.app.entity.seller.AccBindInfoBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api.service.PyApiService;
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
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class SellerBalanceInfoActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BalanceInfoView, ResultCallback {
    /**
     * Views inside checkDialog. They are assigned only in showCheckDialog, so the handler branches
     * and showErrorView that use them rely on that dialog having been built first.
     */
    private LinearLayout dialogCheckLayout;
    private LinearLayout dialogErrorLayout;
    private Button dialogErrorButton;
    private TextView dialogContent;
    private ImageView dialogCloseImage;
    private Button dialogGoPyButton;
    private Button dialogPayButton;
    /**
     * Check log shown in the dialog. showCheckDialog resets it, and the handler appends each
     * distinct message only once.
     */
    private StringBuilder checkLog;
    /**
     * Hold length in days, cut out of the hold message in showError just before message 134 is
     * posted. The 134 branch reads it.
     */
    private String suspendDays;

    /**
     * Created in initData on the main thread, so posted messages are handled there even when they
     * are sent from presenter callbacks.
     */
    private MessageHandler messageHandler;
    private LoadingDialog loadingDialog;
    /**
     * Region code. It starts from the launching intent, is overwritten by onAccBindInfo and
     * onSendCodeResult, and is passed to checkSteamRegion and to the step-5 retry.
     */
    private String area;
    // steam信息
    private RelativeLayout loginSteamLayout; // 登录steam
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView areaNameText;
    private TextView idText;
    private TextView statusText;
    private TextView sellStatusText;
    private TextView balanceText;
    private LinearLayout pyOrderLayout; // 查询订单
    private LinearLayout pyTokenLayout; // 查询steam令牌
    // 审核信息
    private LinearLayout pyBindLayout;  // 账户信息
    private LinearLayout boundLayout;   // 绑定信息
    private LinearLayout checkStatusLayout;  // 审核状态
    private LinearLayout passLayout;   // 正常状态
    private LinearLayout errorLayout;  // 审核失败
    private LinearLayout sellDownLayout; // 出售下架
    private TextView disStatusText;
    private TextView tokenStatusText;
    private Button submitCheckButton;
    private TextView submitInfoText;
    private TextView sellDiscountText;
    private TextView sellDownInfoText;
    private TextView errorContentText;
    private TextView tipText;
    private RelativeLayout tipLayout;

    /**
     * Balance as a string. onAccBindInfo sets it from the server, and showConfirm sets it from the
     * digits of a title. It is passed to the discount screen and to bindSteamAccount.
     */
    private String steamBalance;
    private String sellStatus;
    /**
     * handCheck and bindStatus start at "-1", which matches no branch in onClick, so taps do
     * nothing until onAccBindInfo has set real codes.
     */
    private String handCheck = "-1";
    private String bindStatus = "-1";
    /**
     * Discount as a fraction. It is shown as a whole percent, for example 0.855 becomes 86%.
     */
    private BigDecimal discount;
    private String steamHead;

    /**
     * Refresh token in plain form. It is decrypted in the 107 branch or handed over in
     * showMessage, and reused by the step-1 retry in showMessageWithTitle.
     */
    private String refreshToken;
    /**
     * Refresh token kept in the encrypted form read from the database, and sent as-is to
     * bindSteamAccount.
     */
    private String encryptedRefreshToken;
    /**
     * Token decrypted from the stored flagThree column. It is encrypted again with the same key
     * before binding.
     */
    private String token;
    private String lastSteamName;
    private String accountKey;
    /**
     * Expiry of the stored login in seconds, taken from getExp and sent with the bind request.
     */
    private String expireTime;
    /**
     * Set while a login or check is running, so a second tap on the login row is ignored. Most
     * success and failure callbacks clear it.
     */
    private boolean inProgress;
    /**
     * Region text delivered by showConfirm. onUnbindResult and showEmpty fall back to it,
     * converted with getSteamAreaSimple.
     */
    private String steamArea;
    private AccountStatusPresenter presenter;
    /**
     * The three cookie parts and their flags below are filled by showMessage, onFinish and remove.
     * tryFinishLogin acts only once all three flags are true.
     */
    private String steamLoginSecure; // 账号凭证
    private String steamLoginSecureBackup;
    private String sessionId;
    private boolean hasSteamUrl;
    private boolean hasLoginSecure;
    private boolean hasSessionId;
    /**
     * Step the presenter warned about, set by onWarning. showMessageWithTitle uses it to choose
     * which request to repeat.
     */
    private String currentStep = "0"; // 当前登录步骤
    private LayoutDialog checkDialog;
    private String accountName;
    private LogUtil logUtil = LogUtil.getInstance();

    /**
     * Bound to this activity's lifecycle and handed to the presenter.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    /**
     * Static, holding the activity weakly, so queued messages do not keep a destroyed activity in
     * memory. Codes 102, 103, 104 and 106 show a check failure, 107 resolves the account that just
     * logged in, 108 continues after the cookies are stored, and 134 reports a market hold.
     */
    private static class MessageHandler extends Handler {
        WeakReference<SellerBalanceInfoActivity> activityRef;

        public MessageHandler(SellerBalanceInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be collected when a delayed message arrives. In that case
            // the message is dropped.
            if (activityRef.get() == null) {
                return;
            }
            SellerBalanceInfoActivity activity = activityRef.get();
            try {
                // These codes arrive through showResult. The failure text is added to the log
                // once, the log is shown in the error layout, and the button reads "检测结束".
                if (msg.what == 102 || msg.what == 103 || msg.what == 104 || msg.what == 106) {
                    activity.hideLoading();
                    String message = msg.getData().getString("message");
                    if (!activity.checkLog.toString().contains(message)) {
                        activity.checkLog.append(message + "\n");
                    }
                    activity.dialogErrorButton.setText("检测结束");
                    activity.dialogContent.setText(activity.checkLog.toString());
                    activity.showErrorView();
                    // 隐藏解决方案按钮
                    activity.dialogGoPyButton.setVisibility(View.GONE);
                } else if (msg.what == 107) {
                    // 查询自己的steam账号信息
                    List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                            .queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()),
                                    SteamLoginBeanDao.Properties.AccountName.eq(activity.lastSteamName.toUpperCase(Locale.ROOT)));
                    if (list.size() > 0) {
                        // 判断是否是令牌绑定类型
                        String steamType = list.get(0).getSteamType();
                        // Type "0" ends the flow with a toast saying email-guard accounts cannot
                        // trade balance, and clears the guard.
                        if ("0".equals(steamType)) {
                            // 邮箱令牌账号无法进行市场余额交易
                            activity.inProgress = false;
                            activity.loadingDialog.dismiss();
                            activity.toastShow("您的账号为邮箱令牌绑定账号，无法进行市场余额交易");
                        } else {
                            long exp = list.get(0).getExp();
                            activity.expireTime = String.valueOf(exp);
                            // getExp is in seconds, so the current millisecond time is divided by
                            // 1000. For example, exp 1700000500 against a now of 1700000000000 ms
                            // (1700000000 s) is still valid, so the stored tokens are reused.
                            if (exp > TimerUtil.getCurrentTime() / 1000) {
                                // 未过期，直接切换账号
                                Config.setLastSteamName(list.get(0).getAccountName());
                                // Both stored tokens are decrypted with the shared session key.
                                // The plain refresh token is kept so the step-1 retry can call
                                // finalizeLogin again.
                                activity.token = AESUtils.aesDecrypt(list.get(0).getFlagThree(), SteamSessionHelper.aesKey);
                                activity.encryptedRefreshToken = list.get(0).getRefreshToken();
                                String refreshToken = AESUtils.aesDecrypt(list.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                                activity.showLoading();
                                activity.refreshToken = refreshToken;
                                activity.presenter.finalizeLogin(refreshToken);
                            } else {
                                // An expired login starts a fresh login. inProgress stays true
                                // until that result arrives.
                                activity.launchSteamLogin();
                            }
                        }
                    } else {
                        activity.loadingDialog.dismiss();
                        activity.toastShow("检测过程异常,请重试登录，或者联系群管理员");
                        activity.inProgress = false;
                    }
                } else if (msg.what == 108) {
                    activity.loadingDialog.dismiss();
                    activity.inProgress = false;
                    activity.presenter.checkRegisterStatus(activity.accountKey);
                } else if (msg.what == 134) {
                    String message = msg.getData().getString("message");
                    activity.dialogErrorLayout.setVisibility(View.VISIBLE);
                    activity.dialogCloseImage.setVisibility(View.VISIBLE);
                    activity.dialogCheckLayout.setVisibility(View.GONE);
                    String string = Config.EMPTY;
                    if (activity.suspendDays.equals("2")) {
                        string = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态,您最近将手机验证器转移到新设备上\n\n";
                    } else {
                        string = "由于您的steam账号处于(" + activity.suspendDays + "天) 暂挂状态, 您使用手机验证器未满 7 天\n\n";
                    }
                    activity.dialogContent.setText("暂挂账号：" + string + "--" + message);
                    activity.dialogGoPyButton.setVisibility(View.GONE);
                    activity.dialogErrorButton.setVisibility(View.VISIBLE);
                    activity.dialogErrorButton.setText("余额/余额购失败原因");
                    activity.dialogPayButton.setVisibility(View.GONE);
                    activity.inProgress = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base class gets its own new presenter here. onCreate makes a separate one stored in
     * presenter, which every call in this activity uses.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * A single factory for the presenter, so a subclass can substitute a different one.
     */
    protected AccountStatusPresenter newPresenter() {
        return new AccountStatusPresenter(this, this, lifecycleProvider);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_balance_info);
        // The presenter must exist before initData, because initData already calls loadTipInfo.
        presenter = newPresenter();
        initViews();
        initData();
    }

    private void initViews() {
        // Loading dialog of 120 dp square that the back key cannot cancel. Many callbacks show and
        // hide it.
        loadingDialog = new LoadingDialog.LoadingBuilder(this).setWidth(Util.dip2px(this, 120)).setHeight(Util.dip2px(this, 120))
                .setMessage("网络加载中...").setTextSize(10).setCancelable(false).setCancelOutside(true).build();
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        tipLayout = findViewById(R.id.TipLayout);
        tipText = findViewById(R.id.tip_text);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        boundLayout = findViewById(R.id.boundLayout);

        loginSteamLayout = findViewById(R.id.loginSteamLayout);
        loginSteamLayout.setOnClickListener(this);
        avatarView = findViewById(R.id.avatar);
        nameText = findViewById(R.id.name);
        areaNameText = findViewById(R.id.areaName);
        idText = findViewById(R.id.id);
        statusText = findViewById(R.id.status);
        balanceText = findViewById(R.id.balance);
        pyOrderLayout = findViewById(R.id.pyOrder);
        pyOrderLayout.setOnClickListener(this);
        pyTokenLayout = findViewById(R.id.pyToken);
        pyTokenLayout.setOnClickListener(this);
        pyBindLayout = findViewById(R.id.pyBind);
        pyBindLayout.setOnClickListener(this);

        checkStatusLayout = findViewById(R.id.checkLayout);
        passLayout = findViewById(R.id.passLayout);
        disStatusText = findViewById(R.id.disStatus);
        tokenStatusText = findViewById(R.id.tokenStatus);
        findViewById(R.id.disLayout).setOnClickListener(this);
        findViewById(R.id.tokenTwoLayout).setOnClickListener(this);
        submitCheckButton = findViewById(R.id.submitCheck);
        submitCheckButton.setOnClickListener(this);
        submitInfoText = findViewById(R.id.submitInfo);
        sellDownLayout = findViewById(R.id.sellDown);
        findViewById(R.id.sellDown).setOnClickListener(this);
        sellDiscountText = findViewById(R.id.sellDiscount);
        sellDownInfoText = findViewById(R.id.sellDownInfo);
        errorLayout = findViewById(R.id.errorLayout);
        errorContentText = findViewById(R.id.errorContent);
        findViewById(R.id.submitChange).setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);
    }

    /**
     * Reads the region from the intent extras and creates the handler before any login result can
     * post to it.
     */
    private void initData() {
        // 获取区码
        if (getIntent() != null) {
            area = getIntent().getExtras().getString("area");
            LogUtil.getInstance().i("余额：" + area);
        }
        messageHandler = new MessageHandler(SellerBalanceInfoActivity.this);
        // 获取平台提示信息
        presenter.loadTipInfo("C2C_Seller_Manager");
    }

    /**
     * Runs again after every return from a sub-screen, so changes made in the discount, token or
     * order screens show up. It also clears a guard left set by an abandoned login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inProgress = false;
        showLoading();
        presenter.loadAccountInfo();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Stops the pull animation after one second no matter when the reload answers.
        refreshLayout.finishRefresh(1000);
        // 查询审核信息
        presenter.loadAccountInfo();
    }

    /**
     * Double taps are dropped. Most rows act only when bindStatus is "1" (bound), and send the
     * user to login when it is "0". The status codes follow the list in onAccBindInfo: 00/01/10
     * are before review, 11 is under review, 20 passed, 40 rejected, 60 low balance.
     */
    @Override
    public void onClick(View view) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.imgBack) {
            finish();
        } else if (view.getId() == R.id.info) {
            // 帮助说明
            startActivity(new Intent(this, TipInfoNetActivity.class)
                    .putExtra("type", "yueC2Csell")
            );
        } else if (view.getId() == R.id.imgClose) {
            tipLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.disLayout) {
            // 折扣设置
            if ("1".equals(bindStatus)) {
                // Discount settings open only before review. Under review (11) and low balance
                // (60) show a toast, and other codes do nothing.
                if ("00".equals(handCheck) || "01".equals(handCheck) || "10".equals(handCheck)) {
                    startActivity(new Intent(this, SellerBalanceDiscountActivity.class)
                            .putExtra("steamBalance", steamBalance)
                    );
                } else if ("11".equals(handCheck)) {
                    toastShow("审核中无法更改设置");
                } else if ("60".equals(handCheck)) {
                    // 余额不足,提示更换账号
                    toastShow("余额不足,请更换账号出售");
                }
            } else if ("0".equals(bindStatus)) {
                launchSteamLogin();
            }
        } else if (view.getId() == R.id.pyOrder) {
            // 查询订单
            if ("1".equals(bindStatus)) {
                startActivity(new Intent(this, SellerBalanceOrderActivity.class));
            } else if ("0".equals(bindStatus)) {
                launchSteamLogin();
            }
        } else if (view.getId() == R.id.pyToken || view.getId() == R.id.tokenTwoLayout) {
            if ("1".equals(bindStatus)) {
                // The token screen opens for 01, 10, 20 and 60. Code 00 does nothing.
                if ("01".equals(handCheck) || "10".equals(handCheck) || "20".equals(handCheck) || "60".equals(handCheck)) {
                    startActivity(new Intent(this, SellerBalanceTokenActivity.class));
                } else if ("11".equals(handCheck)) {
                    toastShow("审核中无法更改设置");
                }
            } else if ("0".equals(bindStatus)) {
                launchSteamLogin();
            }
        } else if (view.getId() == R.id.loginSteamLayout) {
            // The guard is set after launching, so a second tap before the result is ignored.
            // goResult, the toasts and the final results clear it.
            if (!inProgress) {
                launchSteamLogin();
                inProgress = true;
            }
        } else if (view.getId() == R.id.submitCheck) {
            showLoading();
            presenter.loadBoundAccount();
        } else if (view.getId() == R.id.sellDown) {
            // 出售下架
            if ("60".equals(handCheck)) {
                // 余额不足,提示更换账号
                toastShow("余额不足,请更换账号");
                return;
            }
            if ("1".equals(sellStatus)) {
                // 下架
                showSellDownDialog();
            } else if ("0".equals(sellStatus)) {
                // 上架
                startActivity(new Intent(this, SellerBalanceDiscountActivity.class)
                        .putExtra("steamBalance", steamBalance)
                        .putExtra("handCheck", handCheck)
                );
            }
        } else if (view.getId() == R.id.submitChange) {
            // 更换
            if ("40".equals(handCheck)) {
                // 解绑
                showLoading();
                presenter.loadAccountUnbind();
            }
        } else if (view.getId() == R.id.pyBind) {
            if ("1".equals(bindStatus)) {
                // 账户信息
                if ("20".equals(handCheck) && "0".equals(sellStatus)) {
                    // 解绑
                    showChangeAccountDialog();
                } else if ("20".equals(handCheck) && "1".equals(sellStatus)) {
                    toastShow("正在出售中,请先将挂单下架,再进行更新账号");
                } else if ("60".equals(handCheck) && "0".equals(sellStatus)) {
                    // 解绑
                    showLoading();
                    presenter.loadAccountUnbind();
                }
            } else if ("0".equals(bindStatus)) {
                // 重新登录
                launchSteamLogin();
            }
        }
    }

    // 登录steam
    private void launchSteamLogin() {
        Intent intent = new Intent(this, FentaVioKeepAliveActivity.class);
        resultLauncher.launch(intent);
    }

    /**
     * Fills the page from the bound-account response. The local login record supplies the avatar
     * and name when the server leaves them empty, and "未知" is the last fallback for the name.
     */
    @Override
    public void onAccBindInfo(BaseModel<AccBindInfoBean> response) {
        hideCheckDialogs();
        if (response.isSuccess() && response.getResult() != null) {
            // 已绑定
            bindStatus = "1";
            boundLayout.setVisibility(View.VISIBLE);
            loginSteamLayout.setVisibility(View.GONE);
            String avatar = response.getResult().getSteamAva();
            String steamName = response.getResult().getSteamName();
            String area = response.getResult().getArea();
            this.area = area;
            String steamId = response.getResult().getSteamId();
            steamBalance = response.getResult().getSteamBalance().toString();
            BigDecimal fx = response.getResult().getFxBal();
            discount = response.getResult().getDiscount();
            // 查询登录账号
            List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                    .queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.SteamId.eq(steamId));
            if (list.size() > 0) {
                SteamLoginBean steamLoginBean = list.get(0);
                if (TextUtils.isEmpty(avatar)) {
                    if (TextUtils.isEmpty(steamLoginBean.getAvatar())) {
                        avatarView.setImageResource(R.mipmap.icon_default_avator);
                    } else {
                        avatarView.setImageURI(steamLoginBean.getAvatar());
                    }
                } else {
                    avatarView.setImageURI(avatar);
                }
                nameText.setText(TextUtils.isEmpty(steamName) ? steamLoginBean.getAccountName() : steamName);
            } else {
                if (TextUtils.isEmpty(avatar)) {
                    avatarView.setImageResource(R.mipmap.icon_default_avator);
                } else {
                    avatarView.setImageURI(avatar);
                }
                nameText.setText(TextUtils.isEmpty(steamName) ? "未知" : steamName);
            }
            areaNameText.setText(Util.getSteamAreaName(area));
            idText.setText("ID:" + steamId);
            String ccy = response.getResult().getCcy();
            // Accounts in region "cn" show the raw balance, and other regions show the fxBal
            // amount, each with the ccy prefix.
            if ("cn".equals(area)) {
                balanceText.setText(ccy + " " + (TextUtils.isEmpty(response.getResult().getSteamBalance().toString()) ? "0" : response.getResult().getSteamBalance().toString()));
            } else {
                balanceText.setText(ccy + " " + (TextUtils.isEmpty(fx.toString()) ? "0" : fx.toString()));
            }
            // 审核状态 00未提交资料 01未提交令牌 10待提交审核 11待审核 20审核通过 40审核未通过 60余额不足
            // 出售状态 0未出售 1已出售 2余额低于买入下限
            sellStatus = response.getResult().getSellStatus();
            handCheck = response.getResult().getHandCheck();
            if ("00".equals(handCheck)) {
                statusText.setText("未提交资料");
                checkStatusLayout.setVisibility(View.VISIBLE);
                passLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                disStatusText.setText("未完成");
                disStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
                tokenStatusText.setText("未完成");
                tokenStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
                submitCheckButton.setVisibility(View.GONE);
                submitInfoText.setVisibility(View.GONE);
                toastShow("未提交资料");
            } else if ("01".equals(handCheck)) {
                statusText.setText("未提交令牌");
                checkStatusLayout.setVisibility(View.VISIBLE);
                passLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                disStatusText.setText("已完成");
                disStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_green2));
                tokenStatusText.setText("未完成");
                tokenStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
                submitCheckButton.setVisibility(View.GONE);
                submitInfoText.setVisibility(View.GONE);
                toastShow("未提交令牌");
            } else if ("10".equals(handCheck)) {
                statusText.setText("待提交审核");
                checkStatusLayout.setVisibility(View.VISIBLE);
                passLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                disStatusText.setText("已完成");
                disStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_green2));
                tokenStatusText.setText("已完成");
                tokenStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_green2));
                submitCheckButton.setVisibility(View.VISIBLE);
                submitInfoText.setVisibility(View.VISIBLE);
                toastShow("待提交审核");
            } else if ("11".equals(handCheck)) {
                statusText.setText("待审核");
                checkStatusLayout.setVisibility(View.VISIBLE);
                passLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                disStatusText.setText("已完成");
                disStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_green2));
                tokenStatusText.setText("已完成");
                tokenStatusText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_green2));
                submitCheckButton.setVisibility(View.GONE);
                submitInfoText.setVisibility(View.GONE);
            } else if ("20".equals(handCheck)) {
                statusText.setText("审核通过");
                checkStatusLayout.setVisibility(View.GONE);
                passLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                if ("0".equals(sellStatus)) {
                    statusText.setText("未出售");
                    sellDownInfoText.setText("挂单设定");
                    sellDiscountText.setVisibility(View.GONE);
                } else if ("1".equals(sellStatus)) {
                    statusText.setText("已出售");
                    sellDiscountText.setVisibility(View.VISIBLE);
                    sellDiscountText.setText("当前折扣:" + discount.multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP) + "%");
                } else if ("2".equals(sellStatus)) {
                    statusText.setText("余额低于买入下限");
                }
            } else if ("40".equals(handCheck)) {
                statusText.setText("审核未通过");
                checkStatusLayout.setVisibility(View.GONE);
                passLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                String remark = response.getResult().getRemark();
                errorContentText.setText(TextUtils.isEmpty(remark) ? "请查看审核未通过帮助说明" : remark);
            } else if ("60".equals(handCheck) && "0".equals(sellStatus)) {
                statusText.setText("余额不足");
                checkStatusLayout.setVisibility(View.GONE);
                passLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                sellDownLayout.setVisibility(View.GONE);
            }
        } else {
            // The "尚未绑定" message marks the account as unbound and shows the login row. Any other
            // failure only toasts and keeps the previous bindStatus.
            if (response.getMessage().contains("尚未绑定")) {
                bindStatus = "0";
                boundLayout.setVisibility(View.GONE);
                loginSteamLayout.setVisibility(View.VISIBLE);
            } else {
                toastShow(response.getMessage());
            }
        }
    }

    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
            inProgress = true;
            // 显示加载
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            lastSteamName = Config.getLastSteamName();
            accountKey = LoginPrefs.getSteamId();
            LogUtil.getInstance().i(lastSteamName + " " + accountKey);
            // 查询刚刚登录的账号信息
            messageHandler.sendEmptyMessage(107);
        }
    }

    /**
     * Any toast from the presenter also ends the running flow.
     */
    @Override
    public void showToast(String res) {
        hideLoading();
        toastShow(res);
        inProgress = false;
    }

    // 弹出登录
    @Override
    public void clear() {
        hideLoading();
        launchSteamLogin();
    }

    @Override
    public void onWarning(String step) {
        presenter.clearActiveCredentials();
        currentStep = step;
    }

    // 隐藏加载和检测弹框
    @Override
    public void hideCheckDialogs() {
        hideLoading();
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
    }

    /**
     * Waits one second on the calling thread, then asks for the market eligibility check.
     */
    @Override
    public void continueToMarketCheck() {
        try {
            Thread.sleep(1000);
            presenter.checkMarketEligibility();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits one second, then loads the Steam profile. showFormData receives that result.
     */
    @Override
    public void closePage() {
        try {
            Thread.sleep(1000);
            presenter.loadSteamProfile();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits one second, then checks the market hold. Its outcome comes back through showError or
     * the result callbacks.
     */
    @Override
    public void refreshInfo() {
        try {
            Thread.sleep(1000);
            presenter.checkMarketHold();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String message) {
        // Hold messages carry the day count between "被暂挂：" and "天". For example, "…被暂挂：15 天" gives
        // startIndex just past the four-character marker and yields "15".
        if (message.contains("市场上架将被暂挂")) {
            int startIndex = message.indexOf("被暂挂：") + 4;
            int endIndex = message.indexOf("天", startIndex);
            suspendDays = message.substring(startIndex, endIndex).trim();
            logUtil.e("账号为暂挂状态:" + suspendDays + "天");

            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            msg.setData(bundle);
            msg.what = 134;
            messageHandler.sendMessage(msg);
        } else {
            presenter.fetchAccountBinding(accountKey);
        }
    }

    @Override
    public void onUnbindResult(BaseModel<String> response) {
        String area;
        if (TextUtils.isEmpty(response.getResult())) {
            if (TextUtils.isEmpty(steamArea)) {
                toastShow("获取账号区失败");
                return;
            } else {
                area = Util.getSteamAreaSimple(steamArea);
            }
        } else {
            // 存储传给后台的区
            area = response.getResult();
        }

        try {
            String encryptedToken = AESUtils.aesEncrypt(token, SteamSessionHelper.aesKey);
            showLoading();
            presenter.bindSteamAccount(lastSteamName, encryptedToken, accountKey, area, steamBalance, steamHead,
                    accountName, encryptedRefreshToken, expireTime);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void showEmpty() {
        if (!TextUtils.isEmpty(steamArea)) {
            String area = Util.getSteamAreaSimple(steamArea);
            try {
                String encryptedToken = AESUtils.aesEncrypt(token, SteamSessionHelper.aesKey);
                showLoading();
                presenter.bindSteamAccount(lastSteamName, encryptedToken, accountKey, area, steamBalance, steamHead,
                        accountName, encryptedRefreshToken, expireTime);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            toastShow("获取账号区失败,请联系管理员");
        }
    }

    @Override
    public void onTipInfo(BaseModel<TipInfoNetModel> response, String key) {
        // 提示信息
        if (response.isSuccess() && response.getResult() != null) {
            String content = response.getResult().getContext();
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(content);
            tipText.requestFocus();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSendCodeResult(BaseModel<String> model) {
        if (TextUtils.isEmpty(model.getResult())) {
            toastShow("服务器获取账号区失败");
        } else {
            area = model.getResult();
            inProgress = false;
            showCheckDialog();
            // 检查区域
            presenter.checkSteamRegion(area);
        }
    }

    @Override
    public void onAccBindResult(BaseModel<AccBindBean> response) {
        if (response.isSuccess()) {
            // 绑定成功,回显
            boundLayout.setVisibility(View.VISIBLE);
            loginSteamLayout.setVisibility(View.GONE);
            presenter.loadAccountInfo();
        } else {
            toastShow(response.getMessage());
            hideCheckDialogs();
            boundLayout.setVisibility(View.GONE);
            loginSteamLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindResult(BaseModel<AccBindBean> response) {
        // Result of submitting for review. On success the page reloads to show the new status.
        hideLoading();
        if (response.isSuccess()) {
            toastShow("提交审核成功,请耐心等待");
            presenter.loadAccountInfo();
        } else {
            toastShow(response.getMessage());
        }
    }

    @Override
    public void onUnlockResult(BaseModel<AccBindBean> response) {
        hideLoading();
        if (response.isSuccess()) {
            toastShow("挂单下架成功");
            presenter.loadAccountInfo();
        } else {
            toastShow(response.getMessage());
        }
    }

    @Override
    public void onCheckResult(BaseModel<AccBindBean> response) {
        hideLoading();
        if (response.isSuccess()) {
            toastShow("解绑成功");
            presenter.loadAccountInfo();
        } else {
            toastShow(response.getMessage());
        }
        inProgress = false;
    }

    @Override
    public void showResult(String message, String code) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        msg.what = Integer.parseInt(code);
        messageHandler.sendMessage(msg);
        inProgress = false;
    }

    @Override
    public void showConfirm(String input, String title) {
        try {
            Thread.sleep(1000);
            steamArea = input;
            // 余额
            steamBalance = Pattern.compile("[^0-9]+").matcher(title).replaceAll("").trim();
            presenter.checkMarketEligibility();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFormData(Map<String, Object> result) {
        // 获取头像和昵称
        if (result != null && result.containsKey("result")) {
            Map<String, Object> contentMap = (Map<String, Object>) result.get("result");
            if (contentMap != null && contentMap.containsKey("head")) {
                steamHead = contentMap.get("head").toString();
            }
            if (contentMap != null && contentMap.containsKey("name")) {
                accountName = contentMap.get("name").toString();
            }
        }
        presenter.openInventoryPrivacy();
    }

    @Override
    public void showMessageWithTitle(String title, String message, String second, String buttonsTitle) {
        presenter.applyProxyConfig();
        logUtil.e("currentStep=" + currentStep);
        if ("1".equals(currentStep)) {
            // 切换账号
            hasSteamUrl = false;
            hasLoginSecure = false;
            hasSessionId = false;
            sessionId = null;
            steamLoginSecureBackup = null;
            steamLoginSecure = null;
            currentStep = "0";
            presenter.finalizeLogin(refreshToken);
        } else if ("5".equals(currentStep)) {
            presenter.checkSteamRegion(area);
        } else if ("6".equals(currentStep)) {
            presenter.openInventoryPrivacy();
        } else if ("7".equals(currentStep)) {
            presenter.checkMarketEligibility();
        } else if ("8".equals(currentStep)) {
            presenter.loadSteamProfile();
        } else if ("9".equals(currentStep)) {
            presenter.checkMarketHold();
        }
    }

    @Override
    public void showMessage(String url, String key, String token) {
        accountKey = key;
        refreshToken = token;
        steamLoginSecureBackup = url;
        hasSteamUrl = true;
    }

    @Override
    public void onFinish(String loginSecure) {
        steamLoginSecure = loginSecure;
        hasLoginSecure = true;
    }

    @Override
    public void remove(String session) {
        sessionId = session;
        hasSessionId = true;
        tryFinishLogin();
    }

    /**
     * Finishes login only after all three callbacks have fired: showMessage (community URL),
     * onFinish (store login-secure) and remove (session id). Only remove calls this, so the other two
     * must arrive before the session id or the login is never completed.
     */
    private void tryFinishLogin() {
        if (hasSteamUrl && hasLoginSecure && hasSessionId) {
            if (!TextUtils.isEmpty(steamLoginSecure)) {
                // Saved as a cookie header string, for example
                // "steamLoginSecure=abc;sessionid=xyz;". An empty part is not saved.
                String loginSecureStore = "steamLoginSecure=" + steamLoginSecure + ";sessionid=" + sessionId + ";";
                LoginPrefs.setLoginSecureStore(loginSecureStore);
            }
            if (!TextUtils.isEmpty(steamLoginSecureBackup)) {
                String loginSecureCommunity = "steamLoginSecure=" + steamLoginSecureBackup + ";sessionid=" + sessionId + ";";
                LoginPrefs.setLoginSecureCommunity(loginSecureCommunity);
            }
            LoginPrefs.setSessionId(sessionId);
            lastSteamName = Config.getLastSteamName();
            List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                    .queryWhere(SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.AccountName.eq(lastSteamName.toUpperCase(Locale.ROOT)));
            if (list.size() > 0) {
                SteamLoginBean bean = list.get(0);
                // Marks the stored login with the current time in milliseconds in flagTwo.
                bean.setFlagTwo(String.valueOf(System.currentTimeMillis()));
                DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(bean);
            }
            // Continues through the handler, which clears the guard and checks registration.
            messageHandler.sendEmptyMessage(108);
        }
    }

    // 弹框

    private void showCheckDialog() {
        // Returns if the activity is finishing or destroyed, since a dialog cannot be shown then.
        // The dialog object is reused, but its views are bound again and checkLog is reset on
        // every call.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (checkDialog == null) {
            checkDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_buy_info);
        }
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.show();

        dialogCheckLayout = checkDialog.findViewById(R.id.checkLayout);
        dialogErrorLayout = checkDialog.findViewById(R.id.errorLayout);
        ImageView dialogImageView = checkDialog.findViewById(R.id.imgTitle);

        dialogCheckLayout.setVisibility(View.VISIBLE);
        dialogErrorLayout.setVisibility(View.GONE);

        TextView textView = checkDialog.findViewById(R.id.title);
        dialogContent = checkDialog.findViewById(R.id.content);
        dialogContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialogPayButton = checkDialog.findViewById(R.id.payBtn);
        dialogPayButton.setVisibility(View.GONE);
        ImageView closeImageView = checkDialog.findViewById(R.id.close);
        closeImageView.setVisibility(View.GONE);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDialog.dismiss();
            }
        });
        dialogErrorButton = checkDialog.findViewById(R.id.errorBtn);
        dialogErrorButton.setText("检测中，请勿点击退出");
        dialogErrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button does different things depending on the label set by the handler:
                // close the dialog, open the solution page, open the failure-reasons page, or
                // close during a sync wait. The label "检测中，请勿点击退出" matches none of these, so taps
                // do nothing while the check runs.
                if (dialogErrorButton.getText().equals("关闭")) {
                    checkDialog.dismiss();
                } else if (dialogErrorButton.getText().equals("查看解决方案")) {
                    String url = PyApiService.netUrl + "/appBalanceDescription";
                    startActivity(new Intent(SellerBalanceInfoActivity.this, SteamWebActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", "帮助说明")
                    );
                } else if (dialogErrorButton.getText().equals("余额/余额购失败原因")) {
                    String url = PyApiService.netUrl + "/appHelpDescription";
                    startActivity(new Intent(SellerBalanceInfoActivity.this, SteamWebActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", "余额/余额购失败原因")
                    );
                } else if (dialogErrorButton.getText().equals("同步中,30秒后点击继续")) {
                    checkDialog.dismiss();
                }
            }
        });
        dialogGoPyButton = checkDialog.findViewById(R.id.goPyBtn);
        dialogGoPyButton.setVisibility(View.GONE);
        dialogCloseImage = checkDialog.findViewById(R.id.imgClose);
        dialogCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.dismiss();
            }
        });
        checkLog = new StringBuilder();
    }

    /**
     * Switches the dialog from the progress view to the result view and lets the user close it.
     */
    private void showErrorView() {
        dialogErrorLayout.setVisibility(View.VISIBLE);
        dialogCheckLayout.setVisibility(View.GONE);
        dialogCloseImage.setVisibility(View.VISIBLE);
    }

    // 下架
    private LayoutDialog exitDialog;

    private void showSellDownDialog() {
        if (exitDialog == null) {
            exitDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
        TextView okText = exitDialog.findViewById(R.id.ok);
        TextView cancel = exitDialog.findViewById(R.id.cancel);
        TextView title = exitDialog.findViewById(R.id.title);
        TextView message = exitDialog.findViewById(R.id.content);
        title.setText("是否下架");
        message.setText("挂单下架后,如更改账户信息\n需要重新等待审核");

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // The loading dialog is shown before the request and the confirm dialog is
                // dismissed after it. The double-tap check keeps two requests from being sent.
                showLoading();
                presenter.loadAccountBindInfo();
                exitDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }

    private LayoutDialog changeAccountDialog;

    /**
     * Confirms changing the account. Confirming unbinds the current account, and the user must go
     * through review again.
     */
    private void showChangeAccountDialog() {
        if (changeAccountDialog == null) {
            changeAccountDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        changeAccountDialog.setCanceledOnTouchOutside(false);
        changeAccountDialog.show();
        TextView okText = changeAccountDialog.findViewById(R.id.ok);
        TextView cancel = changeAccountDialog.findViewById(R.id.cancel);
        TextView title = changeAccountDialog.findViewById(R.id.title);
        TextView message = changeAccountDialog.findViewById(R.id.content);
        title.setText("更换/更新账号");
        message.setText("更换/更新账号,先要下架已绑定的账号,更新后,\n需要重新等待审核,请知悉。");

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                showLoading();
                presenter.loadAccountUnbind();
                changeAccountDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAccountDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (changeAccountDialog != null && changeAccountDialog.isShowing()) {
            changeAccountDialog.dismiss();
        }
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
