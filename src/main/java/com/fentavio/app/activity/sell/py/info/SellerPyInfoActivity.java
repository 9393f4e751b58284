/*
 * Shows the Steam account bound for one selling area and runs the dialogs that rebind it, unbind
 * it or cancel its active sale listing. The area comes from the "area" intent extra. Each onResume
 * stores the area's name and currency in Config and asks the presenter for bind info, which
 * returns through showSteamBind. Rebinding moves through login, token and captcha dialogs:
 * showBindFirst, showBindToken, showBindTokenRetry and showPollFirst each switch on a string step
 * code to open the next dialog, poll again, or show syncDialog and start pollSteamBind. The shared
 * flag field marks a bind in progress so onResume skips its reload, while onSale and balance
 * decide what the sell entry does.
 */
package com.fentavio.app.activity.sell.py.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity;
import com.fentavio.app.activity.me.sell.py.PySuccessActivity;
import com.fentavio.app.activity.sell.py.pysell.PySellActivity;
import com.fentavio.app.activity.sell.py.pytoken.PyTokenActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PyInfoView so the presenter can report results back through the show* callbacks.
 * Every callback touches views and dialogs, so each is expected on the main thread.
 */
public class SellerPyInfoActivity extends BaseActivity implements View.OnClickListener, PyInfoView {
    private SimpleDraweeView imgAvatar;
    private TextView tvSteamName;
    private TextView tvArea;
    private TextView tvSteamId;
    private TextView tvWallet;
    private TextView tvBalance;
    private LinearLayout llsetBind;
    private GlideManager glideManager;
    /**
     * Presenter behind every request on this screen, created in onCreate by newPresenter and used
     * by all click handlers and callbacks below.
     */
    private PyInfoPresenter HttpPresenter;
    /**
     * Area name from the "area" intent extra. onResume compares it with the Constant area names,
     * showSteamBind compares it with the Config area names, and it is sent with every presenter
     * request.
     */
    private String area;
    private TextView tvSuccess;
    private TextView tvGames;
    private TextView tvSelfSave;
    private TextView tvOtherSave;
    private TextView tvKeySold;
    private TextView tvSteamLv;
    /**
     * Input dialogs, created on first show and reused afterwards. Their views are looked up again
     * and their listeners bound again each time they open.
     */
    private LayoutDialog loginDialog, tokenDialog, captchaDialog;
    /**
     * loadingDialog covers single requests. syncDialog stays up while account data is polled after
     * a successful login, and showSteamBind, showPollSteam or showError closes it.
     */
    private LoadingDialog loadingDialog, syncDialog;
    /**
     * Assigned on each showTokenDialog call. showBindToken toggles it against progressBar, so the
     * token dialog must have been shown before that callback runs.
     */
    private Button tokenBtn;
    /**
     * Typed into the dialogs. steamAccount and steamPassword from the login dialog are sent again
     * with the token and captcha requests and with pollFirstBind, so the login step must come
     * first.
     */
    private String steamAccount, steamPassword, steamToken, captchaCode;
    /**
     * Set from the result's capture URL in the "202" branches just before showCaptchaDialog loads
     * it into the image view.
     */
    private String captchaUrl;
    /**
     * True while a bind dialog waits for input, so onResume does not reload bind info, for example
     * on return from TipinfoActivity. dismissPopup and the "201"/"202" branches set it; most
     * callbacks and closing the login dialog reset it.
     */
    private boolean flag;
    private String steamId;
    /**
     * Agent balance rounded to a whole-number string. It is sent to PySellActivity as
     * "saleAmount", and the sell entry opens that screen only when this is not "-1".
     */
    private String balance;
    private TextView tvSellInfo;
    /**
     * Amount currently listed for sale. It starts at -1, so until bind info arrives it counts as
     * no listing. Above zero, the sell entry opens the cancel confirmation and rebinding is
     * refused.
     */
    private BigDecimal onSale = new BigDecimal(-1);
    private LayoutDialog cancelSell, unbindDialog;
    private ProgressBar progressBar, captchaProgressBar;

    /**
     * Hands the base class a presenter from newPresenter. onCreate builds another one for
     * HttpPresenter the same way.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Protected and non-final, so a subclass that overrides it changes both the base-class
     * presenter and HttpPresenter.
     */
    protected PyInfoPresenter newPresenter() {
        return new PyInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_py_info);
        // Must exist before initView, because initView ends by calling
        // HttpPresenter.showBindDialog.
        HttpPresenter = newPresenter();
        glideManager = new GlideManager(this);
        initView();
        if (getIntent() != null) {
            // Read after initView but before onResume, which is the first place that uses area.
            area = getIntent().getExtras().getString("area");
        }
    }

    /**
     * Builds the two loading dialogs, looks up the summary views, attaches this activity as click
     * listener for the five action rows and the close control, then passes llsetBind to the
     * presenter.
     */
    private void initView() {
        // Cancelable single-request dialog, 120 by 120 dp.
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 120))
                .setWidth(Util.dip2px(this, 120))
                .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面...")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();
        // Larger dialog with a start-aligned tip and a sub-tip, shown during the longer account
        // sync.
        syncDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(this, 150))
                .setWidth(Util.dip2px(this, 190))
                .setTipText("Steam账号信息同步中，估计60秒左右，请耐心等待...")
                .setGravity(Gravity.START)
                .setSubTipText("(若长时间同步无反应,退出重新进入...)")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();
        // Close control, matched by the same numeric id in onClick, where it finishes the
        // activity.
        findViewById(2131362639).setOnClickListener(this);
        llsetBind = findViewById(R.id.llsetBind);
        imgAvatar = findViewById(R.id.p_imgAvatar);
        tvSteamName = findViewById(R.id.p_tvSteamName);
        tvArea = findViewById(R.id.tvArea);
        tvSteamId = findViewById(R.id.p_tvSteamId);
        tvWallet = findViewById(R.id.p_status);
        tvBalance = findViewById(R.id.p_balance);
        tvSuccess = findViewById(R.id.p_tvSuccess);
        tvGames = findViewById(R.id.tvGames);
        tvSelfSave = findViewById(R.id.tvSelfSave);
        tvKeySold = findViewById(R.id.tvKeySold);
        tvSteamLv = findViewById(R.id.tvSteamLv);
        tvSellInfo = findViewById(R.id.tvSellInfo);
        tvOtherSave = findViewById(R.id.tvOtherSave);
        LinearLayout llSell = findViewById(R.id.pySell);
        llSell.setOnClickListener(this);
        LinearLayout llTradeRecord = findViewById(R.id.pyBind);
        llTradeRecord.setOnClickListener(this);
        LinearLayout llTXRecord = findViewById(R.id.pyOrder);
        llTXRecord.setOnClickListener(this);
        LinearLayout llTypeLogin = findViewById(R.id.pyToken);
        llTypeLogin.setOnClickListener(this);
        LinearLayout llTypeNormal = findViewById(R.id.unBind);
        llTypeNormal.setOnClickListener(this);
        HttpPresenter.showBindDialog(this, llsetBind);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while flag is true, so returning from a screen opened during the bind flow does
        // not reload the data.
        if (!flag) {
            // Exactly one of four areas matches. An area matching none still triggers
            // getSteamBind, but the label and Config keep their earlier values.
            if (area.equals(Constant.AREA_CHINA)) {
                tvArea.setText(Constant.AREA_CHINA);
                Config.setSteamAreaName(Constant.AREA_CHINA);
                Config.setSteamMoneyName(Constant.MONEY);
            } else if (area.equals(Constant.AREA_ARS)) {
                tvArea.setText(Constant.AREA_ARS);
                Config.setSteamAreaName(Constant.AREA_ARS);
                Config.setSteamMoneyName(Constant.MONEY_ARS);
            } else if (area.equals(Constant.AREA_RU)) {
                tvArea.setText(Constant.AREA_RU);
                Config.setSteamAreaName(Constant.AREA_RU);
                Config.setSteamMoneyName(Constant.MONEY_RU);
            } else if (area.equals(Constant.AREA_TL)) {
                tvArea.setText(Constant.AREA_TL);
                Config.setSteamAreaName(Constant.AREA_TL);
                Config.setSteamMoneyName(Constant.MONEY_TL);
            }
            // Called after Config.setSteamMoneyName, so showSteamBind's getSteamMoneyName prefix
            // matches this area.
            HttpPresenter.getSteamBind(area);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131362639) {
            finish();
        } else if (v.getId() == R.id.pySell) {
            // Example: onSale 50 opens the cancel confirmation. onSale 0, or the initial -1, falls
            // through to the sell screen.
            if (onSale.compareTo(BigDecimal.ZERO) > 0) {
                showCancelSell();
            } else {
                // Opens PySellActivity with the rounded Steam balance as "balance", the rounded
                // agent balance as "saleAmount", and the area.
                if (!"-1".equals(balance)) {
                    startActivity(new Intent(SellerPyInfoActivity.this, PySellActivity.class)
                            .putExtra("balance", BalanceStr)
                            .putExtra("saleAmount", balance)
                            .putExtra("area", area)
                    );
                }
            }
            } else if (v.getId() == R.id.pyOrder) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            startActivity(new Intent(SellerPyInfoActivity.this, PySuccessActivity.class));
        } else if (v.getId() == R.id.pyToken) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            startActivity(new Intent(SellerPyInfoActivity.this, PyTokenActivity.class));
        } else if (v.getId() == R.id.unBind) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            //解绑
            showUnBindTipDialog();
        } else if (v.getId() == R.id.pyBind) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            // Rebinding is refused while a listing is active, so the listing has to be cancelled
            // through pySell first.
            if (onSale.compareTo(BigDecimal.ZERO) > 0) {
                toastShow("请先取消挂单出售,才可以更新绑定信息");
            } else {
                //更新绑定
                HttpPresenter.showPopup();
            }
        }
    }


    @Override
    public void showSteamBind(BaseModel<BindSteamBean> infoBean) {
        if (tokenDialog != null && tokenDialog.isShowing()) {
            tokenDialog.dismiss();
        }
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
        flag = false;
        if (infoBean.isSuccess()) {
            if (infoBean.getCode() == 200) {
                // An empty avatar URL shows the bundled default avatar instead.
                if (!TextUtils.isEmpty(infoBean.getResult().getSteamAva())) {
                    imgAvatar.setImageURI(infoBean.getResult().getSteamAva());
                } else {
                    imgAvatar.setImageResource(R.mipmap.icon_default_avator);
                }
                tvSteamName.setText(infoBean.getResult().getSteamName());
                steamId = infoBean.getResult().getSteamId();
                tvSteamId.setText("ID:" + steamId);
                // ARS and TL areas use the Config.USMONEY prefix, while other areas use the money
                // name stored by onResume. Amounts round half up to whole numbers, e.g. 12.5 shows
                // as 13 and 12.49 as 12.
                if (area.equals(Config.ARS_AREA) || area.equals(Config.TL_AREA)) {
                    tvWallet.setText(Config.USMONEY + infoBean.getResult().getAgentBalance().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                    tvBalance.setText(Config.USMONEY + infoBean.getResult().getSteamBalance().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    tvWallet.setText(Config.getSteamMoneyName() + infoBean.getResult().getAgentBalance().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                    tvBalance.setText(Config.getSteamMoneyName() + infoBean.getResult().getSteamBalance().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                }
                tvSuccess.setText(String.valueOf(infoBean.getResult().getSuccess()));
                tvGames.setText(String.valueOf(infoBean.getResult().getGames()));
                // A null saving shows "0". Both savings always use the Config.MONEY prefix,
                // whatever the area.
                if (infoBean.getResult().getSelfSave() != null) {
                    tvSelfSave.setText(Config.MONEY + infoBean.getResult().getSelfSave().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    tvSelfSave.setText(Config.MONEY + "0");
                }
                if (infoBean.getResult().getOtherSave() != null) {
                    tvOtherSave.setText(Config.MONEY + infoBean.getResult().getOtherSave().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    tvOtherSave.setText(Config.MONEY + "0");
                }
                tvKeySold.setText(String.valueOf(infoBean.getResult().getKeySold()));
                tvSteamLv.setText(String.valueOf(infoBean.getResult().getSteamLv()));
                // Kept for the sell screen's intent extras in onClick.
                BalanceStr = infoBean.getResult().getSteamBalance().setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                balance = infoBean.getResult().getAgentBalance().setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                // The label shows "取消挂单" while onSale is above zero and "出售额度" otherwise.
                // showPySell applies the same rule after a cancellation.
                onSale = infoBean.getResult().getSaleAmount();
                if (onSale.compareTo(BigDecimal.ZERO) > 0) {
                    tvSellInfo.setText("取消挂单");
                } else {
                    tvSellInfo.setText("出售额度");
                }
            }
        } else {
            if (infoBean.getCode() == 204) {
                toastShow(infoBean.getMessage() + "，稍后同步完成才能操作");
                // The one-second delay lets the toast appear before the screen closes.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else if (infoBean.getCode() == 203) {
                toastShow(infoBean.getMessage());
                HttpPresenter.fetchSellerKey(area);
            } else {
                HttpPresenter.clearSellerBinding(area);
            }
        }
    }

    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        syncDialog.dismiss();
        toastShow(msg);
        flag = false;
    }

    /**
     * Rounded Steam balance, sent to PySellActivity as the "balance" extra.
     */
    private String BalanceStr;

    @Override
    public void showPySell(BaseModel<PySellBean> model) {
        loadingDialog.dismiss();
        if (model.isSuccess() && model.getResult() != null) {
            if (model.getCode() == 200) {
                toastShow("取消挂单成功");
                onSale = model.getResult().getSaleAmount();
                if (onSale.compareTo(BigDecimal.ZERO) > 0) {
                    tvSellInfo.setText("取消挂单");
                } else {
                    tvSellInfo.setText("出售额度");
                }
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showSellerKey(BaseModel<String> model) {
        if (model.isSuccess()) {
            if (model.getCode() == 200) {
                HttpPresenter.clearSellerBinding(area);
                toastShow("解除绑定成功");
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showSuccess(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            toastShow(msg);
        }
        EventBus.getDefault().post(new MessageEvent("SELLER_UNBIND_SUCCESS"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void dismissPopup() {
        // Sets flag before opening the login dialog, so no onResume reload runs while the user
        // types.
        flag = true;
        showLoginDialog();
    }

    /**
     * Starts polling the bound account's data for the area. Callers that want the sync dialog show
     * it before calling, and showPollSteam closes it.
     */
    private void BindSteamBodyMP() {
        HttpPresenter.pollSteamBind(area);
    }

    @Override
    public void showBindFirst(BaseModel<BindFirstBean> model) {
        flag = false;
        if (model.isSuccess()) {
            if (model.getCode() == 200) {
                BindFirstBean bean = model.getResult();
                if (model.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误");
                } else if (model.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                } else if (!bean.getCode().equals("000")) {
                    toastShow(model.getResult().getMsg());
                }
                // 200 and 306 show syncDialog and start the account poll. 303, 203 and 300 close
                // the dialogs. 201 opens the token dialog, 202 opens the captcha dialog, and "000"
                // polls the same step again. Any other code only resets flag.
                switch (bean.getCode()) {
                    case "200":
                    case "306":
                        loadingDialog.dismiss();
                        syncDialog.show();
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        BindSteamBodyMP();
                        break;
                    case "303":
                    case "203":
                        loadingDialog.dismiss();
                        syncDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        break;
                    case "300":
                        loadingDialog.dismiss();
                        syncDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        break;
                    case "201":
                        // The token dialog now waits for input, so flag goes back to true after
                        // the reset at entry.
                        flag = true;
                        loadingDialog.dismiss();
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        showTokenDialog();
                        break;
                    case "202":
                        flag = true;
                        loadingDialog.dismiss();
                        // Must be set before showCaptchaDialog, which loads this URL.
                        captchaUrl = bean.getCapUrl();
                        showCaptchaDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "000":
                        // loadingDialog stays open here, because the poll result still has to
                        // arrive.
                        HttpPresenter.pollFirstBind(steamAccount, area);
                        break;
                    default:
                        flag = false;
                        break;
                }

            } else {
                loadingDialog.dismiss();
                toastShow(model.getMessage());
            }
        } else {
            loadingDialog.dismiss();
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showBindToken(BaseModel<BindSteamTokenBean> model) {
        flag = false;
        if (model.isSuccess()) {
            if (model.getCode() == 200) {
                BindSteamTokenBean infoBean = model.getResult();
                toastShow(infoBean.getMsg());
                switch (infoBean.getCode()) {
                    case "306":
                        tokenBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // Unlike the 200 branch, this closes only the token dialog before syncing.
                        syncDialog.show();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        BindSteamBodyMP();
                        break;
                    case "300":
                        tokenBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        break;
                    case "200":
                        tokenBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        syncDialog.show();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        BindSteamBodyMP();
                        break;
                    case "201"://二步验证码
                        flag = true;
                        tokenBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            // Re-shows the existing token dialog instead of calling
                            // showTokenDialog, so the typed token and the listeners from the
                            // earlier call stay as they were.
                            tokenDialog.show();
                        }
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                        break;
                    case "202"://图片验证码
                        flag = true;
                        tokenBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        captchaUrl = infoBean.getCapUrl();
                        showCaptchaDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "203":
                    case "303":
                        tokenBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        break;
                    case "000":
                        HttpPresenter.pollFirstBind(steamAccount, area);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tokenBtn.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 8000);
                        break;
                    default:
                        break;
                }

            } else {
                tokenBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                loadingDialog.dismiss();
                toastShow(model.getMessage());
            }
        } else {
            tokenBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadingDialog.dismiss();
            syncDialog.dismiss();
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showBindTokenRetry(BaseModel<BindSteamTokenBean> model) {
        flag = false;
        if (model.isSuccess()) {
            if (model.getCode() == 200) {
                BindSteamTokenBean infoBean = model.getResult();
                toastShow(infoBean.getMsg());
                // The mirror of showBindToken for the captcha dialog. captchaBtn and captchaProgressBar
                // are assigned only in showCaptchaDialog, so that dialog must have been shown
                // before this callback runs.
                switch (infoBean.getCode()) {
                    case "306":
                        captchaBtn.setVisibility(View.VISIBLE);
                        captchaProgressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        BindSteamBodyMP();
                        break;
                    case "300":
                        captchaBtn.setVisibility(View.VISIBLE);
                        captchaProgressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        break;
                    case "200":
                        captchaBtn.setVisibility(View.VISIBLE);
                        captchaProgressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        BindSteamBodyMP();
                        break;
                    case "201"://二步验证码
                        captchaBtn.setVisibility(View.VISIBLE);
                        captchaProgressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.show();
                        }
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                        break;
                    case "202"://图片验证码
                        captchaBtn.setVisibility(View.VISIBLE);
                        captchaProgressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        captchaUrl = infoBean.getCapUrl();
                        showCaptchaDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "203":
                    case "303":
                        captchaBtn.setVisibility(View.VISIBLE);
                        captchaProgressBar.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "000":
                        // Same repeat poll as in showBindToken. The captcha button is shown again
                        // after 8000 ms, whatever the poll returns.
                        HttpPresenter.pollFirstBind(steamAccount, area);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                captchaBtn.setVisibility(View.VISIBLE);
                                captchaProgressBar.setVisibility(View.GONE);
                            }
                        }, 8000);
                        break;
                    default:
                        break;
                }


            } else {
                captchaBtn.setVisibility(View.VISIBLE);
                captchaProgressBar.setVisibility(View.GONE);
                loadingDialog.dismiss();
                toastShow(model.getMessage());
            }

        } else {
            captchaBtn.setVisibility(View.VISIBLE);
            captchaProgressBar.setVisibility(View.GONE);
            loadingDialog.dismiss();
            syncDialog.dismiss();
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showPollFirst(BaseModel<BindFirstBean> model) {
        if (model.isSuccess()) {
            if (model.getCode() == 200) {
                BindFirstBean bean = model.getResult();
                if (model.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误");
                } else if (model.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                } else if (!bean.getCode().equals("000")) {
                    toastShow(model.getResult().getMsg());
                }
                switch (bean.getCode()) {
                    case "200":
                    case "306":
                        loadingDialog.dismiss();
                        syncDialog.show();
                        dismiss();
                        BindSteamBodyMP();
                        break;
                    case "300":
                        loadingDialog.dismiss();
                        syncDialog.dismiss();
                        break;
                    case "201":
                        loadingDialog.dismiss();
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        showTokenDialog();
                        break;
                    case "202":
                        loadingDialog.dismiss();
                        captchaUrl = bean.getCapUrl();
                        showCaptchaDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "303":
                    case "203":
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }


            } else {
                loadingDialog.dismiss();
                toastShow(model.getMessage());
            }
        } else {
            loadingDialog.dismiss();
            syncDialog.dismiss();
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showPollSteam(BaseModel<BindSteamBean> model) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
        toastShow(model.getMessage());
    }

    /**
     * Password visibility in the login dialog. False means masked, and it resets to false each
     * time the dialog opens.
     */
    private boolean flag1 = false;

    /**
     * 第一次绑定界面
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_py_info);
        }
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
        Button loginBtn = loginDialog.findViewById(R.id.loginBtn);
        ImageView mImgClose = loginDialog.findViewById(R.id.cancel);
        EditText etUser = loginDialog.findViewById(R.id.et_user);
        EditText etPass = loginDialog.findViewById(R.id.et_pass);
        TextView tvDes = loginDialog.findViewById(R.id.info);
        ImageView imgSee = loginDialog.findViewById(R.id.imgSee);
        tvDes.setText(String.format(getResources().getString(R.string.sell_area_account), area));
        etUser.setText(Config.EMPTY);
        etPass.setText(Config.EMPTY);
        flag1 = false;
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    steamAccount = etUser.getText().toString().trim();
                    steamPassword = etPass.getText().toString().trim();
                    // Checked before the double-click guard, so an empty field shows a toast on
                    // every tap.
                    if (TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(steamPassword)) {
                        toastShow("Steam账号密码输入不为空");
                        return;
                    }
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // Stays open until a bind callback or showError closes it.
                    loadingDialog.show();
                    HttpPresenter.bindFirstStep(steamAccount, steamPassword, area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imgSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap sees flag1 false, shows the password in plain text with
                // icon_pwd_show, then sets flag1 to true. The next tap masks it again.
                if (flag1) {
                    etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgSee.setImageResource(R.mipmap.icon_pwd_gone);
                } else {
                    etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgSee.setImageResource(R.mipmap.icon_pwd_show);
                }
                flag1 = !flag1;
            }

        });
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
                // Closing the login dialog abandons the bind, so flag resets and the next onResume
                // reloads.
                flag = false;
            }
        });
    }

    /**
     * 二步令牌验证码
     */
    private void showTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_steamcharge_login_token_py_info);
        }
        tokenDialog.setCanceledOnTouchOutside(false);
        tokenDialog.show();
        tokenBtn = tokenDialog.findViewById(R.id.p_tokenBtn);
        progressBar = tokenDialog.findViewById(R.id.progressBar);
        ImageView mImgClose = tokenDialog.findViewById(R.id.cancel);
        EditText etToken = tokenDialog.findViewById(R.id.etSteamToken);
        LinearLayout llStart = tokenDialog.findViewById(R.id.llStart);
        etToken.setText(Config.EMPTY);
        tokenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    steamToken = etToken.getText().toString().trim();
                    if (TextUtils.isEmpty(steamToken)) {
                        toastShow("Steam令牌输入不为空");
                        return;
                    }
                    // Only 5 or 7 characters pass, e.g. "AB12C" is accepted and "123456" is
                    // rejected.
                    if (!(steamToken.length() == 5) && !(steamToken.length() == 7)) {
                        toastShow("Steam令牌输入5位或者7位");
                        return;
                    }
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    if (loadingDialog != null) {
                        // The button is swapped for progressBar at once. After one second,
                        // loadingDialog is shown only if progressBar is still visible. A response
                        // within that second hides progressBar, so the loading dialog never
                        // appears.
                        tokenBtn.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    loadingDialog.show();
                                }
                            }
                        }, 1000);
                    }
                    HttpPresenter.bindSteamToken(steamAccount, steamPassword, steamToken, area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the token help screen. flag was set true before this dialog opened, so returning
        // from that screen does not reload bind info.
        llStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SellerPyInfoActivity.this, TipinfoActivity.class)
                        .putExtra("type", "STEAM_TOKEN"));
            }
        });
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the dialog and leaves flag as it was.
                tokenDialog.dismiss();
            }
        });
    }

    /**
     * 图片验证码
     */
    private Button captchaBtn;

    /**
     * Assigns captchaBtn and captchaProgressBar, clears the input and loads the image at
     * captchaUrl through GlideManager each time it opens.
     */
    private void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_py_login_pic_py_info);
        }
        captchaDialog.setCanceledOnTouchOutside(false);
        captchaDialog.show();
        captchaBtn = captchaDialog.findViewById(R.id.btnCaptchaOk);
        captchaProgressBar = captchaDialog.findViewById(R.id.progressBar);
        ImageView mImgClose = captchaDialog.findViewById(R.id.cancel);
        EditText etCaptcha = captchaDialog.findViewById(R.id.etSteamCode);
        ImageView imgCaptcha = captchaDialog.findViewById(R.id.img_steam_captcha);
        etCaptcha.setText(Config.EMPTY);
        glideManager.loadUrlImageOptionNoCache(captchaUrl, imgCaptcha, R.color.text_gray);
        captchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    captchaCode = etCaptcha.getText().toString().trim();
                    if (TextUtils.isEmpty(captchaCode)) {
                        toastShow("Steam图片验证码输入不为空");
                        return;
                    }
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // Unlike the token flow, the loading dialog is shown at once with no
                    // one-second delay.
                    loadingDialog.show();
                    captchaBtn.setVisibility(View.GONE);
                    captchaProgressBar.setVisibility(View.VISIBLE);
                    // Sends the stored account and password together with the typed code, not the
                    // Steam token.
                    HttpPresenter.bindSteamTokenWithCode(steamAccount, steamPassword, captchaCode, area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaDialog.dismiss();
            }
        });
    }

    /**
     * 取消出售额度二次确认
     */
    private void showCancelSell() {
        // Created once and reused. On OK it shows loadingDialog and asks getPySell to cancel the
        // listing for this area.
        if (cancelSell == null) {
            cancelSell = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_cancel_confirm_info);
        }
        cancelSell.setCanceledOnTouchOutside(false);
        cancelSell.show();
        TextView tvOk = cancelSell.findViewById(R.id.ok);
        TextView tvCancel = cancelSell.findViewById(R.id.cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap rejected by the double-click guard returns before the dismiss below,
                    // so the dialog stays open.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    loadingDialog.show();
                    HttpPresenter.getPySell(area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelSell.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSell.dismiss();
            }
        });

    }

    /**
     * 解绑二次确认
     */
    private void showUnBindTipDialog() {
        // Starts unbinding on OK with fetchSellerKey and no loading dialog. showSellerKey carries
        // it on.
        if (unbindDialog == null) {
            unbindDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_unbind_confirm_info);
        }
        unbindDialog.setCanceledOnTouchOutside(false);
        unbindDialog.show();
        TextView tvOk = unbindDialog.findViewById(R.id.ok);
        TextView tvCancel = unbindDialog.findViewById(R.id.cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // As in showCancelSell, a rejected fast tap returns early and leaves this
                    // dialog open.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    HttpPresenter.fetchSellerKey(area);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                unbindDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
            }
        });
    }

    /**
     * Closes only the three input dialogs. loadingDialog and syncDialog are left to the caller.
     */
    private void dismiss() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (tokenDialog != null && tokenDialog.isShowing()) {
            tokenDialog.dismiss();
        }
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (tokenDialog != null && tokenDialog.isShowing()) {
            tokenDialog.dismiss();
        }
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
        if (cancelSell != null && cancelSell.isShowing()) {
            cancelSell.dismiss();
        }
    }
}
