/*
 * Runs the account login step for a paid CDK order, using the order id and area passed in the
 * launch extras. On start it shows a wait dialog and asks the presenter to poll the order status.
 * Once a matching status arrives, it loads the saved accounts for that area and shows either a
 * selectable list or a login form. Each login attempt goes through the presenter, and the result
 * code in each response decides what happens next: a token dialog, a captcha dialog, another poll,
 * an error, or the result page. The fields orderId, area, steamAccount and steamPassword are
 * shared by every request, and a five-minute timer reveals a shortcut to the order list.
 */
package com.fentavio.app.activity.buy.cdkey.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultActivity;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity;
import com.fentavio.app.adapter.cdk.CdkAliveSteamAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.density.DensityUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the LoginPresenter's view and also as the listener for clicks, text changes, checkbox
 * changes and list item child clicks, so initView can register this one object everywhere.
 */
public class CDKLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, com.chad.library.adapter.base.listener.OnItemChildClickListener, LoginView {

    /**
     * The token, captcha and error dialogs start as null and are built on first show, then reused;
     * each show method clears its input and rebinds its buttons.
     */
    private LayoutDialog tokenDialog;
    private LayoutDialog picCodeDialog;
    private LayoutDialog errorDialog;
    /**
     * loadingDialog is shown before each bind request and dismissed by most response branches;
     * waitDialog is shown from start until the order status matches or all dialogs are dismissed.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog waitDialog;
    private ImageView pwdToggleIcon;
    private LinearLayout emailTipLayout;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button goOrderButton;
    private TextView infoText;
    private TextView titleText;
    private LinearLayout loginLayout;
    private LinearLayout listLayout;
    private TextView tipText1;
    private TextView tipText2;
    private RecyclerView steamRecycler;
    /**
     * Read from the launch extras and sent with every presenter request, then passed on to the
     * result activity.
     */
    private String orderId;
    private String area;
    /**
     * Comes from the account input on login, or from the first or selected list item;
     * steamPassword comes only from the password input, and both are reused by the token, captcha
     * and poll requests.
     */
    private String steamAccount;
    private String steamPassword;
    private String steamToken;
    /**
     * Set from the image address in a 202 response just before showPicCodeDialog reads it.
     */
    private String capUrl;
    private String picCode;
    /**
     * emailChecked mirrors the email checkbox and emailValid is set by afterTextChanged; login is
     * blocked while emailValid is true and emailChecked is false.
     */
    private boolean emailChecked = false;
    private boolean emailValid = false;
    /**
     * Starts true until the remember checkbox reports a change, and is sent as the last argument
     * of bindFirstAccount.
     */
    private boolean rememberChecked = true;
    private boolean pwdVisible = false;
    /**
     * Replaced as a whole by onAliveSteamList; while non-empty, a login click goes through the
     * remember dialog instead of binding directly.
     */
    private List<CdkAliveSteamListBean> steamList;
    private CdkAliveSteamAdapter steamAdapter;
    /**
     * Null whenever no countdown is running, which is what startCountdown checks before building a
     * new timer.
     */
    private CountDownTimer orderWaitTimer;
    private LoginPresenter presenter;
    private GlideManager glideManager;
    private final LogUtil logger = LogUtil.getInstance();
    /**
     * Stays 0 until the first matching order status, then becomes 1, so the account list is
     * requested only once per activity instance.
     */
    private int loginRetryCount = 0;

    /**
     * Hands the base class its own presenter from newPresenter; initData calls newPresenter again
     * and keeps that second instance in presenter, which is the one every handler here uses.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Protected so a subclass can supply a different presenter; each call builds a new instance
     * bound to this activity as both context and view.
     */
    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_alive_login_cdk);
        // initData must run first because initView reads orderId and area to decide whether to
        // start polling.
        initData();
        initView();
    }

    private void initData() {
        presenter = newPresenter();
        glideManager = new GlideManager(this);
        // If there are no extras, orderId and area stay null and initView later sees them as empty
        // and redirects.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            area = getIntent().getExtras().getString("area");
        } else {
            toastShow("抱歉，页面数据加载异常，请重新尝试");
        }
    }

    private void initView() {
        // Both loading dialogs are cancelable, so the user can dismiss them while a request is
        // still pending; the responses then dismiss nothing visible.
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 140.0f))
                .setWidth(Util.dip2px(this, 140.0f))
                .setTipText("如订单因steam卡顿导致长时间卡死，请等待半小时后在【个人中心--CDK订单】中重新登录.")
                .setTipTextSize(10)
                .setShowSubTip(false)
                .setCancelable(true)
                .create();

        waitDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 130.0f))
                .setWidth(Util.dip2px(this, 130.0f))
                .setTipText("订单创建确认中,请耐心等待,稍后登录")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();

        // Every button handled in onClick is registered here with this activity as listener.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.loginBnt).setOnClickListener(this);

        accountEdit = findViewById(R.id.accountEdit);
        accountEdit.addTextChangedListener(this);
        passwordEdit = findViewById(R.id.pwdEdit);
        emailTipLayout = findViewById(R.id.emailTip);

        pwdToggleIcon = findViewById(R.id.pwdIcon);
        pwdToggleIcon.setOnClickListener(this);
        infoText = findViewById(R.id.info);
        infoText.setOnClickListener(this);
        findViewById(R.id.addAccount).setOnClickListener(this);
        titleText = findViewById(R.id.loginTitle);
        loginLayout = findViewById(R.id.loginLayout);
        listLayout = findViewById(R.id.listLayout);

        goOrderButton = findViewById(R.id.goCdkOrder);
        goOrderButton.setOnClickListener(this);
        findViewById(R.id.clearList).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.rememberCheck)).setOnCheckedChangeListener(this);
        tipText2 = findViewById(R.id.tip2);
        tipText1 = findViewById(R.id.tip1);

        // Starts as an empty list so a login click before the account list arrives takes the
        // direct bind path.
        steamList = new ArrayList<>();
        steamRecycler = findViewById(R.id.steam_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        steamRecycler.setLayoutManager(layoutManager);
        steamAdapter = new CdkAliveSteamAdapter(BaseApplication.getContext());
        steamRecycler.setAdapter(steamAdapter);
        // Taps on the delete and choose views of each row are routed to onItemChildClick with the
        // row position.
        steamAdapter.addChildClickViewIds(new int[]{R.id.item_del, R.id.chooseSteam});
        steamAdapter.setOnItemChildClickListener(this);

        // The wait dialog goes up before the status request is sent; onOrderStatus dismisses it
        // only on a matching status.
        waitDialog.show();
        logger.i("地区：" + area + " orderId: " + orderId);
        // With a missing area or order id no request is sent; the page waits 1000 ms so the toast
        // can be seen, then opens the buyer order list and finishes.
        if (TextUtils.isEmpty(area) || TextUtils.isEmpty(orderId)) {
            toastShow("获取订单状态失败，请退出页面重新尝试");
            new Handler().postDelayed(() -> redirectToBuyerOrders(), 1000);
        } else {
            // Reset before polling so the first matching status triggers the account list request.
            loginRetryCount = 0;
            presenter.pollOrderStatus(orderId, area);
            presenter.loadTipInfo("BCDLZHSHUOMING");
            restartCountdown();
        }
    }

    private void redirectToBuyerOrders() {
        startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // All buttons share this guard, so a second tap arriving too soon after the first is
        // ignored.
        if (Util.isFastDoubleClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.loginBnt) {
            // Values are trimmed and overwrite steamAccount, even if an account was picked from
            // the list before.
            steamAccount = accountEdit.getText().toString().trim();
            steamPassword = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(steamPassword)) {
                toastShow("Steam账号密码输入不能为空");
                return;
            }
            // When the account text looks like an email, the email checkbox must be ticked before
            // login continues.
            if (emailValid && !emailChecked) {
                toastShow("请先确认是否使用邮箱登录");
                return;
            }
            // With saved accounts present, the presenter shows a remember dialog, and
            // onRememberAccount later sends the bind with the values stored here.
            if (steamList != null && steamList.size() > 0) {
                presenter.showRememberDialog(this);
            } else {
                loadingDialog.show();
                presenter.bindFirstAccount(orderId, steamAccount, steamPassword, area, rememberChecked);
            }
        } else if (viewId == R.id.pwdIcon) {
            // Swaps between masked and plain text and flips pwdVisible after, so each tap reverses
            // the previous state.
            if (pwdVisible) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdToggleIcon.setImageResource(R.mipmap.icon_pwd_gone);
            } else {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdToggleIcon.setImageResource(R.mipmap.icon_pwd_show);
            }
            pwdVisible = !pwdVisible;
        } else if (viewId == R.id.info) {
            startActivity(new Intent(BaseApplication.getContext(), TipInfoNetActivity.class).putExtra("type", "LOGINACC"));
        } else if (viewId == R.id.addAccount) {
            // Switches to the login form without clearing steamList, so the next login click still
            // goes through the remember dialog.
            loginLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            titleText.setText("登录账号");
        } else if (viewId == R.id.goCdkOrder) {
            startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
            finish();
        } else if (viewId == R.id.clearList) {
            // Sends a bind for the current steamAccount with an empty password and remember set to
            // false; nothing is sent when no account is set yet.
            if (!TextUtils.isEmpty(steamAccount)) {
                loadingDialog.show();
                presenter.bindFirstAccount(orderId, steamAccount, Config.EMPTY, area, false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the email checkbox and the remember checkbox are registered, and each one updates
        // its own flag.
        if (buttonView.getId() == R.id.checkbox) {
            emailChecked = isChecked;
        } else if (buttonView.getId() == R.id.rememberCheck) {
            rememberChecked = isChecked;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only accountEdit has this watcher, so the email tip follows the account text alone;
        // INVISIBLE keeps the tip's layout space.
        if (StringUtil.isEmail(s.toString())) {
            emailTipLayout.setVisibility(View.VISIBLE);
            emailValid = true;
        } else {
            emailTipLayout.setVisibility(View.INVISIBLE);
            emailValid = false;
        }
    }

    /**
     * Cancels and clears any running timer first so the null check in startCountdown lets a fresh
     * one start.
     */
    private void restartCountdown() {
        if (orderWaitTimer != null) {
            orderWaitTimer.cancel();
            orderWaitTimer = null;
        }
        startCountdown();
    }

    // After five minutes the shortcut to the CDK order list becomes visible
    private void startCountdown() {
        if (orderWaitTimer == null) {
            // The one-second tick does nothing; only onFinish has an effect.
            orderWaitTimer = new CountDownTimer(300000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Shows the order list shortcut and clears the field so a later restart can
                    // build a new timer.
                    goOrderButton.setVisibility(View.VISIBLE);
                    orderWaitTimer.cancel();
                    orderWaitTimer = null;
                }
            };
            orderWaitTimer.start();
        }
    }

    @Override
    public void onOrderStatus(BaseModel<PyOrderResultBean> response) {
        // An unsuccessful response or a null result is ignored, leaving the wait dialog up.
        if (response.isSuccess() && response.getResult() != null) {
            String txStatus = response.getResult().getTxStatus();
            // Only these four txStatus values dismiss the wait dialog and allow the list request;
            // any other status leaves the page waiting.
            if ("03".equals(txStatus) || "04".equals(txStatus) || "40".equals(txStatus) || "51".equals(txStatus)) {
                waitDialog.dismiss();
                // Later calls with a matching status only dismiss the dialog again without
                // reloading the list.
                if (loginRetryCount == 0) {
                    loginRetryCount = 1;
                    presenter.loadAliveSteamList("cdk", area);
                }
            }
        }
    }

    @Override
    public void onAliveSteamList(BaseModelList<CdkAliveSteamListBean> response) {
        if (response.isSuccess() && response.getResult() != null) {
            // The returned list becomes steamList itself, so later selection and deletion work on
            // this same object.
            List<CdkAliveSteamListBean> list = response.getResult().getContent();
            steamList = list;
            if (list.size() > 0) {
                listLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                titleText.setText("选择登录账号");
                infoText.setVisibility(View.GONE);

                ViewGroup.LayoutParams params = steamRecycler.getLayoutParams();
                // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; with 1 to 3 accounts the list wraps
                // its rows.
                params.width = -1;
                if (list.size() < 4) {
                    params.height = -2;
                } else {
                    // With 4 or more accounts the list is capped at three 80dp rows; at a density
                    // of 2, 80dp is 160px, giving a height of 480px with the rest scrolling.
                    params.height = DensityUtil.dip2px(this, 80.0f) * 3;
                }
                steamRecycler.setLayoutParams(params);

                // Marks only the first account as chosen, and steamAccount defaults to it until
                // another row is tapped.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChoose(i == 0);
                }
                steamAccount = list.get(0).getSteamAccount();
                steamAdapter.setNewInstance(list);
            } else {
                listLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                titleText.setText("登录账号");
                infoText.setVisibility(View.VISIBLE);
                // An empty list and a failed request both fall back to the form, prefilled from
                // local storage.
                fillSavedAccount();
            }
        } else {
            listLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            titleText.setText("登录账号");
            infoText.setVisibility(View.VISIBLE);
            fillSavedAccount();
        }
    }

    private void fillSavedAccount() {
        // This local area holds the converted form of the field and shadows it inside this method.
        String area = Util.getSteamAreaSimple(this.area);
        // Finds saved login records for the current user id and this area, sorted descending by
        // FlagTwo, so the first record is the one used.
        List<SteamLoginBean> list = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .queryByOrder("desc", SteamLoginBeanDao.Properties.FlagTwo, SteamLoginBeanDao.Properties.PyId.eq(Config.getUserId()), SteamLoginBeanDao.Properties.Area.eq(area));
        // With no saved record, the account input keeps whatever text it already has.
        if (list.size() > 0) {
            String account = list.get(0).getAccountName();
            accountEdit.setText(account);
        }
    }

    @Override
    public void onTipInfo(BaseModel<TipInfoNetModel> response) {
        if (response.isSuccess() && response.getResult() != null) {
            String text = response.getResult().getContext();
            // The same HTML text is set in both tip views on API 24 and up; below that, the tips
            // keep their layout text.
            if (Build.VERSION.SDK_INT >= 24) {
                tipText1.setText(Html.fromHtml(text, 0));
                tipText2.setText(Html.fromHtml(text, 0));
            }
        }
    }

    @Override
    public void onOrderDeleted(int position) {
        // Ignores the call when the list is empty or the position is negative, so no loading
        // dialog is left open for a missing row.
        if (steamList != null && steamList.size() > 0 && position >= 0) {
            showLoading();
            String accountId = steamList.get(position).getId();
            // Passes the position along so onOrderCancelled knows which row to remove.
            presenter.cancelOrder(accountId, position);
        }
    }

    @Override
    public void onOrderCancelled(BaseModel<Object> response, int position) {
        // The loading indicator is hidden before the result is checked, so it closes on both
        // success and failure.
        hideLoading();
        if (response.isSuccess()) {
            toastShow("删除成功!");
            // Removes by object rather than index, then tells the adapter the row at position is
            // gone.
            steamList.remove(steamList.get(position));
            steamAdapter.notifyItemRemoved(position);
            // When the last saved account is deleted, the page switches back to the login form.
            if (steamList.size() == 0) {
                loginLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                titleText.setText("登录账号");
                infoText.setVisibility(View.VISIBLE);
            }
        } else {
            toastShow(response.getMessage());
        }
    }

    @Override
    public void onRequestLimited() {
        // Only a toast; any open dialogs stay as they are.
        toastShow("服务器正在维护中,请稍后2~5分钟再试");
    }

    @Override
    public void onRememberAccount() {
        // Sends the bind with the account, password and remember flag stored by the last login
        // click.
        loadingDialog.show();
        presenter.bindFirstAccount(orderId, steamAccount, steamPassword, area, rememberChecked);
    }

    @Override
    public void showMessage(String message) {
        // Closes all five dialogs before the toast, so no dialog is left waiting on a failed
        // request.
        dismissAllDialogs();
        toastShow(message);
    }

    @Override
    public void showBindError(String message) {
        dismissAllDialogs();
        toastShow(message);
        // Same as showMessage, then opens the buyer order list 1000 ms later and finishes.
        new Handler().postDelayed(() -> redirectToBuyerOrdersAfterError(), 1000);
    }

    /**
     * Used only by showBindError's delayed redirect.
     */
    private void redirectToBuyerOrdersAfterError() {
        startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
        finish();
    }

    @Override
    public void onBindFirst(BaseModel<BindFirstBean> response) {
        // A successful response with a non-null result is handled by its inner code; anything else
        // goes to the failure branch at the end.
        if (response.isSuccess() && response.getResult() != null) {
            BindFirstBean result = response.getResult();
            // An outer code other than 200 stops here with the outer message, before the inner
            // result code is read.
            if (response.getCode() != 200) {
                toastShow(response.getMessage());
                if (loadingDialog != null) loadingDialog.dismiss();
            } else {
                String code = result.getCode();
                switch (code) {
                    // Known English error texts are matched by substring in order and replaced
                    // with a localized toast; other texts are shown as is.
                    case "300":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        String msg = response.getResult().getMsg();
                        if (msg != null && msg.contains("The account name or password that you have entered is incorrect")) {
                            toastShow("Steam账号密码输入错误");
                        } else if (msg != null && msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试");
                        } else if (msg != null && msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                            toastShow("Steam账号密码输入错误");
                        } else if (response.getResult().getMsg() != null) {
                            toastShow(response.getResult().getMsg());
                        } else {
                            // Only when the result message is null: the outer message is shown and
                            // the buyer order list opens after 1000 ms.
                            toastShow(response.getMessage() + ",请前往买家中心重新登录");
                            new Handler().postDelayed(() -> redirectToBuyerOrdersOnUnknown(), 1000);
                        }
                        break;
                    // Success: opens the result page with the same order id and area, then
                    // finishes.
                    case "200":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(response.getResult().getMsg());
                        startActivity(new Intent(BaseApplication.getContext(), CDKResultActivity.class)
                                .putExtra("orderId", orderId).putExtra("area", area));
                        finish();
                        break;
                    // Opens a fresh token dialog and hides the captcha dialog, so only one input
                    // dialog shows at a time.
                    case "201":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(response.getResult().getMsg());
                        showTokenDialog();
                        if (picCodeDialog != null) picCodeDialog.dismiss();
                        break;
                    // Stores the captcha address before showPicCodeDialog loads it, then hides the
                    // token dialog.
                    case "202":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(response.getResult().getMsg());
                        capUrl = result.getCapUrl();
                        showPicCodeDialog();
                        if (tokenDialog != null) tokenDialog.dismiss();
                        break;
                    case "203":
                    case "303":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(response.getResult().getMsg());
                        break;
                    // The loading dialog stays up and a poll is sent 2500 ms later; codes not
                    // listed here do nothing and also leave it up.
                    case "000":
                        new Handler().postDelayed(() -> retryBindSteamAccount(), 2500);
                        break;
                }
            }
        } else {
            // The two listed texts mean payment is still being confirmed, so the toast asks the
            // user to wait here and try again.
            if (loadingDialog != null) loadingDialog.dismiss();
            String message = response.getMessage();
            if (message != null && (message.contains("订单确认中,请稍后再试") || message.contains("支付确认中,请稍后再试"))) {
                toastShow("支付完成,订单正在确认中,请在当前页面等待,稍后再试");
            } else {
                toastShow(response.getMessage());
            }
        }
    }

    /**
     * Used only when a 300 response carries no message.
     */
    private void redirectToBuyerOrdersOnUnknown() {
        startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
        finish();
    }

    /**
     * Polls the bind result for the current account; its answer arrives in onBindPollResult.
     */
    private void retryBindSteamAccount() {
        presenter.pollBindResult(orderId, steamAccount, area);
    }

    @Override
    public void onSteamToken(BaseModel<BindSteamTokenBean> response) {
        // Uses the same codes as onBindFirst, with three differences: an unmatched 300 text always
        // redirects after 2000 ms, 201 reshows an existing token dialog, and 000 polls at once.
        if (response.isSuccess() && response.getResult() != null) {
            BindSteamTokenBean result = response.getResult();
            if (response.getCode() != 200) {
                toastShow(response.getMessage());
                if (loadingDialog != null) loadingDialog.dismiss();
            } else {
                String code = result.getCode();
                switch (code) {
                    case "300":
                        String msg = response.getResult().getMsg();
                        if (msg != null && msg.contains("The account name or password that you have entered is incorrect")) {
                            toastShow("Steam账号密码输入错误");
                        } else if (msg != null && msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试");
                        } else if (msg != null && msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                            toastShow("Steam账号密码输入错误");
                        } else {
                            toastShow(response.getMessage() + ",请前往买家中心重新登录");
                            new Handler().postDelayed(() -> redirectToBuyerOrdersAfterFail(), 2000);
                        }
                        if (loadingDialog != null) loadingDialog.dismiss();
                        break;
                    case "200":
                        toastShow(result.getMsg());
                        if (loadingDialog != null) loadingDialog.dismiss();
                        startActivity(new Intent(BaseApplication.getContext(), CDKResultActivity.class)
                                .putExtra("orderId", orderId).putExtra("area", area));
                        finish();
                        break;
                    case "201":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(result.getMsg());
                        // Reshows the token dialog only if it was built before; its input text and
                        // listeners stay from the last showTokenDialog call.
                        if (tokenDialog != null) tokenDialog.show();
                        if (picCodeDialog != null) picCodeDialog.dismiss();
                        break;
                    case "202":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(result.getMsg());
                        capUrl = result.getCapUrl();
                        showPicCodeDialog();
                        if (tokenDialog != null) tokenDialog.dismiss();
                        break;
                    case "203":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(result.getMsg());
                        break;
                    case "000":
                        // Polls immediately, with no delay as in onBindFirst, and the loading
                        // dialog stays up.
                        presenter.pollBindResult(orderId, steamAccount, area);
                        break;
                }
            }
        } else {
            if (loadingDialog != null) loadingDialog.dismiss();
            toastShow(response.getMessage());
        }
    }

    /**
     * Used only by onSteamToken's unmatched 300 case.
     */
    private void redirectToBuyerOrdersAfterFail() {
        startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
        finish();
    }

    @Override
    public void onSteamTokenRefreshed(BaseModel<BindSteamTokenBean> response) {
        if (response.isSuccess() && response.getResult() != null) {
            if (response.getCode() != 200) {
                toastShow(response.getMessage());
                if (loadingDialog != null) loadingDialog.dismiss();
            } else {
                BindSteamTokenBean result = response.getResult();
                String code = result.getCode();
                switch (code) {
                    case "300":
                        String msg = response.getResult().getMsg();
                        if (msg != null && msg.contains("The account name or password that you have entered is incorrect")) {
                            toastShow("Steam账号密码输入错误");
                        } else if (msg != null && msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                            toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试");
                        } else if (msg != null && msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                            toastShow("Steam账号密码输入错误");
                        } else {
                            toastShow(response.getMessage() + ",请前往买家中心重新登录");
                            new Handler().postDelayed(() -> redirectToBuyerOrdersAfterNotice(), 2000);
                        }
                        if (loadingDialog != null) loadingDialog.dismiss();
                        break;
                    case "200":
                        toastShow(result.getMsg());
                        if (loadingDialog != null) loadingDialog.dismiss();
                        startActivity(new Intent(BaseApplication.getContext(), CDKResultActivity.class)
                                .putExtra("orderId", orderId).putExtra("area", area));
                        finish();
                        break;
                    case "201":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(result.getMsg());
                        if (tokenDialog != null) tokenDialog.show();
                        if (picCodeDialog != null) picCodeDialog.dismiss();
                        break;
                    case "202":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(result.getMsg());
                        capUrl = result.getCapUrl();
                        // The captcha dialog is shown again with the new image. The image is
                        // loaded only in showPicCodeDialog.
                        showPicCodeDialog();
                        if (tokenDialog != null) tokenDialog.dismiss();
                        break;
                    case "203":
                        if (loadingDialog != null) loadingDialog.dismiss();
                        toastShow(result.getMsg());
                        break;
                    case "000":
                        presenter.pollBindResult(orderId, steamAccount, area);
                        break;
                }
            }
        } else {
            if (loadingDialog != null) loadingDialog.dismiss();
            toastShow(response.getMessage());
        }
    }

    /**
     * Used only by onSteamTokenRefreshed's unmatched 300 case.
     */
    private void redirectToBuyerOrdersAfterNotice() {
        startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
        finish();
    }

    @Override
    public void onBindPollResult(BaseModel<BindFirstBean> response) {
        if (response.isSuccess() && response.getResult() != null) {
            if (response.getCode() != 200) {
                if (loadingDialog != null) loadingDialog.dismiss();
                toastShow(response.getMessage());
            } else {
                BindFirstBean result = response.getResult();
                String msg = response.getResult().getMsg();
                if (msg != null && msg.contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误");
                } else if (msg != null && msg.contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过10分钟再试");
                } else if (msg != null && msg.contains("Incorrect account name or password.  Remember that your email address may not match your account name.")) {
                    toastShow("Steam账号密码输入错误");
                } else if (!result.getCode().equals("000")) {
                    toastShow(response.getResult().getMsg());
                }

                String code = result.getCode();
                // Both 200 and 306 count as done and open the result page.
                if (code.equals("200") || code.equals("306")) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    startActivity(new Intent(BaseApplication.getContext(), CDKResultActivity.class)
                            .putExtra("orderId", orderId).putExtra("area", area));
                    finish();
                } else if (code.equals("300")) {
                    // A 300 code opens the fixed login-failed dialog on top of the toast chosen
                    // above.
                    showLoginFailDialog();
                    if (loadingDialog != null) loadingDialog.dismiss();
                } else if (code.equals("201")) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    if (picCodeDialog != null) picCodeDialog.dismiss();
                    showTokenDialog();
                } else if (code.equals("202")) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    if (tokenDialog != null) tokenDialog.dismiss();
                    capUrl = response.getResult().getCapUrl();
                    showPicCodeDialog();
                } else if (code.equals("203") || code.equals("303")) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                } else if (code.equals("000")) {
                }
            }
        } else {
            if (loadingDialog != null) loadingDialog.dismiss();
            toastShow(response.getMessage());
        }
    }

    /**
     * Clicks outside cannot close the dialog, so it ends only via the close icon, a successful
     * submit path, or dismissAllDialogs.
     */
    private void showTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token_cdk);
        }
        tokenDialog.setCanceledOnTouchOutside(false);
        tokenDialog.show();
        Button submitButton = tokenDialog.findViewById(R.id.bindTokenBnt);
        ImageView closeIcon = tokenDialog.findViewById(R.id.cancel);
        EditText tokenEdit = tokenDialog.findViewById(R.id.tokenEdit);
        LinearLayout helpText = tokenDialog.findViewById(R.id.helpText);
        SimpleDraweeView tipIcon = tokenDialog.findViewById(R.id.tipIcon);

        tipIcon.setImageURI(Constant.FENTAVIO_LOGIN_TIP_URL);
        // Clears any token left from an earlier attempt on this reused dialog.
        tokenEdit.setText(Config.EMPTY);
        // Each call replaces the previous listeners; the lambdas capture this dialog's input view.
        submitButton.setOnClickListener(v -> submitToken(tokenEdit, v));
        helpText.setOnClickListener(v -> openTipinfo(v));
        closeIcon.setOnClickListener(v -> closeTokenDialog(v));
        tipIcon.setOnClickListener(v -> openTipImage(v));
    }

    private void submitToken(EditText tokenEdit, View v) {
        try {
            if (Util.isFastDoubleClick()) return;
            // Stored in a field and sent together with the saved account and password.
            steamToken = tokenEdit.getText().toString().trim();
            if (TextUtils.isEmpty(steamToken)) {
                toastShow("Steam令牌输入不为空");
                return;
            }
            // Exactly five characters are needed after trimming; for example, " AB12C " trims to
            // five and is accepted, while "AB12" is rejected.
            if (steamToken.length() != 5) {
                toastShow("Steam令牌输入5位");
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            presenter.bindSteamToken(orderId, steamAccount, steamPassword, steamToken, area);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTipinfo(View v) {
        startActivity(new Intent(BaseApplication.getContext(), TipinfoActivity.class).putExtra("type", "STEAM_TOKEN"));
    }

    private void closeTokenDialog(View v) {
        tokenDialog.dismiss();
    }

    private void openTipImage(View v) {
        startActivity(new Intent(BaseApplication.getContext(), ImageDetailActivity.class).putExtra("images", Constant.FENTAVIO_LOGIN_TIP_URL));
    }

    /**
     * Built once and reused; each call loads the image from the current capUrl and clears the old
     * code.
     */
    private void showPicCodeDialog() {
        if (picCodeDialog == null) {
            picCodeDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_pic_cdk);
        }
        picCodeDialog.setCanceledOnTouchOutside(false);
        picCodeDialog.show();
        Button submitButton = picCodeDialog.findViewById(R.id.bindPicCodeBnt);
        ImageView closeIcon = picCodeDialog.findViewById(R.id.cancel);
        EditText codeEdit = picCodeDialog.findViewById(R.id.codeEdit);
        ImageView captchaView = picCodeDialog.findViewById(R.id.steamCaptcha);

        codeEdit.setText(Config.EMPTY);
        // The image is loaded through glideManager's no-cache method, with R.color.text_gray
        // passed as the third argument.
        glideManager.loadUrlImageOptionNoCache(capUrl, captchaView, R.color.text_gray);
        submitButton.setOnClickListener(v -> submitPicCode(codeEdit, v));
        closeIcon.setOnClickListener(v -> closePicDialog(v));
    }

    private void submitPicCode(EditText codeEdit, View v) {
        try {
            // Unlike submitToken, there is no double-click guard or length check, only a non-empty
            // check.
            picCode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(picCode)) {
                toastShow("Steam图片验证码输入不为空");
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // Sends the captcha code with the saved account and password through
            // refreshSteamToken.
            presenter.refreshSteamToken(orderId, steamAccount, steamPassword, picCode, area);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closePicDialog(View v) {
        picCodeDialog.dismiss();
    }

    /**
     * Shows fixed title and content text; only its OK button dismisses it.
     */
    private void showLoginFailDialog() {
        if (errorDialog == null) {
            errorDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_error_confirm_info);
        }
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
        Button okButton = errorDialog.findViewById(R.id.ok);
        TextView contentText = errorDialog.findViewById(R.id.content);
        TextView titleText = errorDialog.findViewById(R.id.title);
        titleText.setText("登录失败");
        contentText.setText("steam登录失败\n请确认自己的账密正确\n15分钟后在买家中心重新登录");
        okButton.setOnClickListener(v -> closeErrorDialog(v));
    }

    private void closeErrorDialog(View v) {
        errorDialog.dismiss();
    }

    /**
     * Checks each dialog for null and showing first, so dialogs never built or already closed are
     * skipped.
     */
    private void dismissAllDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (tokenDialog != null && tokenDialog.isShowing()) tokenDialog.dismiss();
        if (picCodeDialog != null && picCodeDialog.isShowing()) picCodeDialog.dismiss();
        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
        if (errorDialog != null && errorDialog.isShowing()) errorDialog.dismiss();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores clicks while the list is empty or the position is negative.
        if (steamList != null && steamList.size() > 0 && position >= 0) {
            if (view.getId() == R.id.item_del) {
                // Deletion goes through the presenter's confirm dialog, which leads to
                // onOrderDeleted.
                presenter.showDeleteDialog(this, position);
            } else if (view.getId() == R.id.chooseSteam) {
                // Keeps a single choice by marking only the tapped row and clearing the others.
                for (int i = 0; i < steamList.size(); i++) {
                    steamList.get(i).setChoose(position == i);
                }
                steamAdapter.notifyDataSetChanged();
                // The chosen account is the one used by the clear-list button and by polls until a
                // login click overwrites it.
                steamAccount = steamList.get(position).getSteamAccount();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissAllDialogs();
        // Also closes any dialogs owned by the presenter.
        presenter.dismissDialogs();
        // Canceling the timer keeps onFinish from touching goOrderButton after the activity is
        // gone.
        if (orderWaitTimer != null) {
            orderWaitTimer.cancel();
            orderWaitTimer = null;
        }
    }
}
