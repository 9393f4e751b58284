/*
 * Drives the CDK order screen: it fetches the buyer's order list, checks, creates and queries
 * payment orders, loads pay types, and hands each result to a CdkOrderView callback on the main
 * thread. Network calls run on the io scheduler, and most failures become toasts. It also owns
 * three UI surfaces: a notice dialog whose confirmation triggers onVpnConfirmed, a pay-type popup
 * that showPayTypeDialog builds and showPayPopup later shows against the stored anchor, and an
 * account picker built from locally stored login records filtered by user and area.
 * loadSteamAccounts sets the area field that the picker and selectAccountAndLogin compare against,
 * so it runs before either.
 */
package com.fentavio.app.activity.me.buyer.cdkorder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.adapter.balance.SteamLoginAccountAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Keeps the view callback, two API clients, the dialogs, and the state of the chosen account
 * between calls, so one instance serves one screen.
 */
public class CdkOrderPresenter extends RxLifecycleBase {
    private CdkOrderView view;
    private ApiManager orderApi;
    /**
     * Built against Config.PY_API_URL_TWO in the constructor and used only by loadPayTypes; every
     * other request goes through orderApi.
     */
    private SteamApi payApi;

    private LogUtil logger = LogUtil.getInstance();

    public void loadOrders(int page, String status) {
        // Asks for page `page` with a fixed page size of 10, newest first by createTime, filtered
        // by status; observing on the main thread lets the view callbacks touch widgets directly.
        orderApi.getCdkOrders(page, 10, "createTime", "desc", status)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        // The raw BaseObserver delivers an untyped Object, so it is cast to
                        // BaseModel and passed unchecked to the typed handler.
                        handleOrderList((BaseModel) result);
                    }

                    public void handleOrderList(@NonNull BaseModel<CDKOrderBean> model) {
                        // Only this observer passes the model to BaseObserver's own onNext before
                        // handing it to the view; the other request methods skip that call.
                        super.onNext(model);
                        view.onOrderListLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Shows the server's message as a toast; BaseObserver decides when this path
                    // runs instead of onNext.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }
                });
    }

    /**
     * Notice dialog, created lazily by showOpenVpnDialog and reused afterwards; onVpnConfirmClick
     * and dismissNoticeDialog both close it.
     */
    private LayoutDialog dialog;

    /**
     * Both API clients come from shared getInstance factories, so nothing is built per presenter
     * except the view reference.
     */
    public CdkOrderPresenter(CdkOrderView cdkOrderView) {
        this.view = cdkOrderView;
        orderApi = ApiManager.getInstance();
        payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    /***
     * 检查支付订单
     */

    public void checkPayOrder(String orderNo, String value, String type) {
        // Sends orderNo, value and type unchanged; the check result goes to onPayOrderChecked, and
        // a transport error becomes the generic network-error toast.
        orderApi.checkPayOrder(orderNo, value, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handlePayOrderCheck((BaseModel) result);
                    }

                    public void handlePayOrderCheck(@NonNull BaseModel<PayOrderCheckBean> model) {
                        view.onPayOrderChecked(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }
                });
    }
    /**
     * Creates the payment order for orderNo on behalf of buyerUid and reports it through
     * onPyOrderCreated, with the same error and message handling as checkPayOrder.
     */
    public void submitPayOrder(String orderNo, String buyerUid) {
        orderApi.createPyOrder(orderNo, buyerUid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handlePyOrderCreated((BaseModel) result);
                    }

                    public void handlePyOrderCreated(@NonNull BaseModel<PyOrderResultBean> model) {
                        view.onPyOrderCreated(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }
                });
    }
    /**
     * Looks up the payment order for the same orderNo and buyerUid pair; the result goes to
     * onPyOrderQueried.
     */
    public void queryPayOrder(String orderNo, String buyerUid) {
        orderApi.queryPyOrder(orderNo, buyerUid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handlePyOrderQueried((BaseModel) result);
                    }

                    public void handlePyOrderQueried(@NonNull BaseModel<PyOrderResultBean> model) {
                        view.onPyOrderQueried(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }
                });
    }
    /**
     * The dialog is built with the first activity passed in and reused on later calls. Touches
     * outside it don't close it, so the user has to tap the ok view. The title and listener are
     * applied again after every show().
     */
    public void showOpenVpnDialog(Activity activity) {
        if (this.dialog == null) {
            this.dialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();

        ((TextView) this.dialog.findViewById(R.id.title))
                .setText("CDK兑换登录提醒:  必须开启Steam加速器,进行以下所有操作,否则兑换失败.");
        ((LinearLayout) this.dialog.findViewById(R.id.ok)).setOnClickListener(v -> onVpnConfirmClick(v));

    }

    private void onVpnConfirmClick(View v) {
        try {
            // A second tap inside Util.isFastDoubleClick's window is ignored, so onVpnConfirmed
            // does not fire twice.
            if (Util.isFastDoubleClick()) {
                return;
            }
            dialog.dismiss();
            view.onVpnConfirmed();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissNoticeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
    /**
     * Rebuilt on every showPayTypeDialog call; anchorLayout keeps the view that showPayPopup later
     * positions it against.
     */
    private PopupDialog payPopup;
    private LinearLayout anchorLayout;

    /**
     * Stores the anchor before the null-activity check, so the anchor is updated even when no
     * popup is built. The popup is built here but not shown; showPayPopup displays it.
     */
    public void showPayTypeDialog(Activity activity, LinearLayout layout, String wxPayFlag, String alipayFlag) {

        this.anchorLayout = layout;
        if (activity == null) {
            return;
        }
        View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_pay_common_type, null);
        TextView title = popView.findViewById(R.id.title);
        title.setText("选择支付方式");

        RelativeLayout wxPayLayout = (RelativeLayout) popView.findViewById(R.id.wxPayLayout);
        TextView alipay = popView.findViewById(R.id.alipay);


        // When either flag is empty, only the alipay option is shown. Otherwise each option is
        // visible when its own flag is "S" or "1". For example, wx "0" with alipay "S" shows only
        // alipay, and wx "1" with alipay "" also shows only alipay.
        if (TextUtils.isEmpty(wxPayFlag) || TextUtils.isEmpty(alipayFlag)) {
            alipay.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);

        } else {
            if ("S".equals(alipayFlag)||"1".equals(alipayFlag)) {
                alipay.setVisibility(View.VISIBLE);
            } else {
                alipay.setVisibility(View.GONE);
            }
            if ("S".equals(wxPayFlag)||"1".equals(wxPayFlag)) {
                wxPayLayout.setVisibility(View.VISIBLE);

            } else {
                wxPayLayout.setVisibility(View.GONE);
            }

        }
        // Each pay option reports a fixed type code to the view and then closes the popup; cancel
        // only closes it.
        alipay.setOnClickListener(v -> onAlipayClick(v));
        wxPayLayout.setOnClickListener(v -> onWxPayClick(v));
        popView.findViewById(R.id.cancel).setOnClickListener(v -> onPayCancelClick(v));


        // Full width and content height, with outside touches not dismissing it, so the popup
        // closes only through its own buttons.
        this.payPopup = new PopupDialog.Builder(activity)
                .setView(popView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)//设置动画
                .build();
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payPopup.dismiss();
            }
        });

    }

    private void onAlipayClick(View v) {
        // The code "AA" is passed to the view as is; onWxPayClick passes "HMwa" the same way.
        view.onPayTypeSelected("AA");
        payPopup.dismiss();

    }

    private void onWxPayClick(View v) {
        view.onPayTypeSelected("HMwa");
        payPopup.dismiss();
    }
    private void onPayCancelClick(View v) {
        payPopup.dismiss();
    }

    /**
     * Shows the popup only when an anchor is stored, that anchor is attached to a window (non-null
     * token), and a popup has been built; otherwise it does nothing. The background is dimmed to
     * 0.5 alpha.
     */
    public void showPayPopup() {
        if (this.anchorLayout != null) {
            if (this.anchorLayout.getWindowToken() != null) {
                if (this.payPopup != null) {
                    this.payPopup.showWithBackgroundAlpha(this.anchorLayout, 0.5f);
                }
            }
        }


    }
    /***
     * cdk是否可以开放登录
     */
    public void checkCdkLoginFlag() {
        // The app controller setting is JSON text parsed into VersionControllerBean. An empty
        // setting, an empty flag or "0" disables CDK login; any other flag value, such as "1",
        // enables it.
        String appController = Config.getAppController();

        if (TextUtils.isEmpty(appController))
            view.onCdkLoginDisabled();
        else {
            VersionControllerBean controllerBean = JSONObject.parseObject(appController, VersionControllerBean.class);

            if (TextUtils.isEmpty(controllerBean.getCdkLoginFlag()) || "0".equals(controllerBean.getCdkLoginFlag())) {
                view.onCdkLoginDisabled();
            } else {
                view.onCdkLoginEnabled();
            }
        }
    }

    /**
     * Unlike the other queries, a transport error shows a fixed query-failure text, and onNetNext
     * has an empty body, so the server's message is not shown here.
     */
    public void fetchPayResult(String orderNo, String buyerUid) {
        orderApi.queryPayResult(orderNo, buyerUid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handlePayResult((BaseModel) result);
                    }

                    public void handlePayResult(@NonNull BaseModel<PyOrderResultBean> baseModel) {
                        view.onPayResultFetched(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }


    /**
     * refreshToken holds the decrypted token of the most recently chosen account; area holds the
     * area passed to loadSteamAccounts, which the picker and selectAccountAndLogin compare
     * against.
     */
    private String refreshToken;
    private String area;

    /**
     * With a non-empty area it loads three sets of this user's accounts in that area: defaults
     * (DefaultAccount equals the area), all accounts, and non-defaults (DefaultAccount "0"). It
     * loads every account of the user only when the area has none. With an empty area it loads
     * only every account of the user. Example: area "ru", two ru accounts with one default, plus
     * one cn account, gives sizes 1, 2 and 1, and the all-accounts list stays empty.
     */
    public void loadSteamAccounts(String tempArea, Activity activity) {

        List<SteamLoginBean> areaDefaultList = new ArrayList<>();
        List<SteamLoginBean> areaAllList = new ArrayList<>();
        List<SteamLoginBean> allList = new ArrayList<>();
        List<SteamLoginBean> areaNoDefaultList = new ArrayList<>();

        if (!TextUtils.isEmpty(tempArea)) {
            areaDefaultList = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId())
                    , SteamLoginBeanDao.Properties.Area.eq(tempArea)
                    , SteamLoginBeanDao.Properties.DefaultAccount.eq(tempArea)
            );
            areaAllList = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId())
                    , SteamLoginBeanDao.Properties.Area.eq(tempArea)

            );
            areaNoDefaultList = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId())
                    , SteamLoginBeanDao.Properties.Area.eq(tempArea)
                    , SteamLoginBeanDao.Properties.DefaultAccount.eq("0")
            );
            if (areaAllList.size() == 0) {
                allList = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()));
            }

        } else {
            allList = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().queryWhere(SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()));
        }
        // Stored after the queries and before the picker is built, because showSteamLoginDialog
        // and its click handlers read this field.
        this.area = tempArea;
        logger.i("地区：" + tempArea + "  所有列表：" + allList.size() + " 当前区默认列表：" + areaDefaultList.size() + "  当前区所有列表：" + areaAllList.size() + "  当前区，除去默认的账号列表：" + areaNoDefaultList.size());


        // The picker opens if any account was found, either in the area or overall; with none, the
        // view is sent straight to the login flow.
        if (allList.size() > 0 || areaAllList.size() > 0) {
            showSteamLoginDialog(activity, allList, areaAllList, areaDefaultList, areaNoDefaultList);
        } else {
            view.onSteamLoginRequired(this.area,"goSteamLogin");
        }

    }


    /**
     * Backing list of the adapter: reset to empty on each dialog build and replaced by
     * remainAccounts when that list is non-empty, so adapter positions index into it.
     */
    private List<SteamLoginBean> otherAccounts;

    public void showSteamLoginDialog(Activity activity, List<SteamLoginBean> allAccounts, List<SteamLoginBean> tabAccounts, List<SteamLoginBean> defaultAccounts, List<SteamLoginBean> remainAccounts) {


        // Created once with the first activity and reused; its views are looked up again on every
        // call because the fields below are rebound here.
        if (steamLoginDialog == null) {
            steamLoginDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_steam_login_confirm);
        }
        steamLoginDialog.setCanceledOnTouchOutside(true);
        steamLoginDialog.show();

        defaultTitleView = steamLoginDialog.findViewById(R.id.defaultTitle);
        defaultLayout = steamLoginDialog.findViewById(R.id.defaultLayout);
        flagView = steamLoginDialog.findViewById(R.id.flag);
        defaultNameView = steamLoginDialog.findViewById(R.id.defaultName);
        defaultSteamIdView = steamLoginDialog.findViewById(R.id.defaultSteamId);
        RecyclerView categoryView = steamLoginDialog.findViewById(R.id.recycleView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryView.setLayoutManager(linearLayoutManager);

        // Picks the flag image for the four recognised areas. For any other area, including empty,
        // updateDefaultAccountView is not called, and the default section keeps whatever state the
        // layout or an earlier call left.
        if ("cn".equals(area)) {
            updateDefaultAccountView(tabAccounts, defaultAccounts, Config.PY_NET_URL + "/static/3c5f1ed3af084753bdf404939b0fa282.png");

        } else if ("ars".equals(area)) {
            updateDefaultAccountView(tabAccounts, defaultAccounts, Config.PY_NET_URL + "/static/6ee5e687b4de413eb075467109f9627d.png");

        } else if ("ru".equals(area)) {
            updateDefaultAccountView(tabAccounts, defaultAccounts, Config.PY_NET_URL + "/static/acdd97edc4ce4b28b91b905fa98ec005.png");

        } else if ("tl".equals(area)) {
            updateDefaultAccountView(tabAccounts, defaultAccounts, Config.PY_NET_URL + "/static/734b1dc05e1048df95ffb71d83c869ba.png");

        }


        final SteamLoginAccountAdapter categoryAdapter = new SteamLoginAccountAdapter(BaseApplication.getInstance());
        LinearLayout otherLayout = (LinearLayout) steamLoginDialog.findViewById(R.id.otherLayout);
        otherAccounts = new ArrayList<>();


        // The "other accounts" section appears only when the area has non-default accounts.
        if (remainAccounts.size() > 0) {
            otherLayout.setVisibility(View.VISIBLE);
            otherAccounts = remainAccounts;
            categoryAdapter.setAccounts(otherAccounts);

        } else {
            otherLayout.setVisibility(View.GONE);
        }

        categoryView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the area has no default. Otherwise it uses the first
                // default, decrypts its stored token with SteamSessionHelper.aesKey, and compares
                // exp with the current time divided by 1000. Example: exp 500 and currentTime
                // 400000 give 400 < 500, so the token counts as valid. An expired token or a
                // decrypt failure sends the view to login, and the dialog closes in every case.
                if (defaultAccounts.size() > 0) {
                    SteamLoginBean defaultAccount = defaultAccounts.get(0);
                    logger.i(defaultAccount.toString());
                    try {
                        refreshToken = AESUtils.aesDecrypt(defaultAccount.getRefreshToken(), SteamSessionHelper.aesKey);
                        String accountArea = defaultAccount.getArea();
                        long currentTime = TimerUtil.getCurrentTime();
                        long exp = defaultAccount.getExp();
                        if (exp > (currentTime / 1000)) {//token可用
                            view.onTokenValid();
                            Config.setLastSteamName(defaultAccount.getAccountName());
                            // Passes a null bean because this account is already the area default,
                            // so selectAccountAndLogin leaves the default flags untouched.
                            selectAccountAndLogin(accountArea, refreshToken, null, defaultAccounts);
                        } else {//token已过期
                            view.onSteamLoginRequired(area,"goSteamLogin");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onSteamLoginRequired(area,"goSteamLogin");

                    }

                    steamLoginDialog.dismiss();
                }
            }
        });
        categoryAdapter.setListener(new SteamLoginAccountAdapter.OnAccountActionListener() {

            @Override
            public void onAccountSelected(int position) {

                // Ignores taps when the list is empty or the position is negative; otherwise it
                // applies the same decrypt and expiry check as the default row.
                if (otherAccounts.size() > 0 && position >= 0) {
                    logger.e(otherAccounts.get(position).toString());


                    SteamLoginBean steamLoginBean = otherAccounts.get(position);
                    try {
                        refreshToken = AESUtils.aesDecrypt(steamLoginBean.getRefreshToken(), SteamSessionHelper.aesKey);
                        String accountArea = steamLoginBean.getArea();

                        long currentTime = TimerUtil.getCurrentTime();
                        long exp = steamLoginBean.getExp();
                        if (exp > (currentTime / 1000)) {//token可用
                            view.onTokenValid();
                            Config.setLastSteamName(steamLoginBean.getAccountName());
                            // Passes the chosen bean so that, in a matching area,
                            // selectAccountAndLogin promotes it to area default and demotes the
                            // previous one.
                            selectAccountAndLogin(accountArea, refreshToken, steamLoginBean, defaultAccounts);
                        } else {//token已过期
                            view.onSteamLoginRequired(area,"goSteamLogin");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onSteamLoginRequired(area,"goSteamLogin");

                    }

                    steamLoginDialog.dismiss();
                }
            }


            @Override
            public void onSetDefault(int position) {
                // Marks the account as default by writing its own area into DefaultAccount, and
                // sets the first default of the screen's area back to "0". The local `area` here
                // is the account's area, not the field. An account with no area is refused with a
                // toast.
                if (otherAccounts.size() > 0 && position >= 0) {
                    SteamLoginBean chosenAccount = otherAccounts.get(position);
                    String area = chosenAccount.getArea();
                    if (TextUtils.isEmpty(area)) {
                        view.showToast("当前账号区还未确定，不能设置为当前区默认账号");
                    } else {
                        chosenAccount.setDefaultAccount(area);
                        DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(chosenAccount);
                        if (defaultAccounts.size() > 0) {
                            SteamLoginBean previousDefault = defaultAccounts.get(0);
                            previousDefault.setDefaultAccount("0");
                            DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(previousDefault);
                        }
                    }

                    steamLoginDialog.dismiss();
                }
            }


            @Override
            public void onDelete(int position) {
                // Deletes the record from the database and closes the dialog; the lists reflect
                // the change only after loadSteamAccounts runs again.
                if (otherAccounts.size() > 0 && position >= 0) {
                    SteamLoginBean chosenAccount = otherAccounts.get(position);
                    DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().delete(chosenAccount);

                    steamLoginDialog.dismiss();
                }
            }
        });

        ((ImageView) steamLoginDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                steamLoginDialog.dismiss();
            }
        });
        ((TextView) steamLoginDialog.findViewById(R.id.goSteamLogin)).setOnClickListener(v -> onSteamLoginGoClick(v));
    }

    /**
     * Guarded against double taps; it closes the picker and asks the view to log in a new account
     * for the current area.
     */
    private void onSteamLoginGoClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        steamLoginDialog.dismiss();
        view.onSteamLoginRequired(area,"goSteamLogin");
    }

    /**
     * Bound by showSteamLoginDialog from the current dialog; updateDefaultAccountView writes to
     * them, so it must run after that binding.
     */
    private TextView defaultNameView;
    private TextView defaultSteamIdView;
    private SimpleDraweeView flagView;
    private LayoutDialog steamLoginDialog;
    private TextView defaultTitleView;
    private RelativeLayout defaultLayout;

    /**
     * There are three cases. If a default exists, its name and id are shown with the area flag. If
     * the area has no accounts at all, a placeholder name and id are shown with a generic image.
     * If the area has accounts but none is default (for example 2 accounts, 0 defaults), the
     * section is hidden.
     */
    public void updateDefaultAccountView(List<SteamLoginBean> areaAllList, List<SteamLoginBean> areaDefaultList, String avatar) {


        if (areaDefaultList.size() > 0) {//有当前区账号

            defaultTitleView.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.VISIBLE);

            flagView.setImageURI(avatar);
            defaultNameView.setText(areaDefaultList.get(0).getAccountName());
            defaultSteamIdView.setText(areaDefaultList.get(0).getSteamId());

        } else if (areaAllList.size() == 0) {
            defaultTitleView.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.VISIBLE);

            flagView.setImageURI(Config.PY_NET_URL + "/static/8773114ba84d4fdcaad579a78046ff57.png");
            defaultNameView.setText("暂无账号");
            defaultSteamIdView.setText("请添加新账号");
        } else {//有非当前区账号，没有当前区账号
            defaultTitleView.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.GONE);

        }


    }

    /**
     * An account with no area just stores the token. A matching area first promotes a given bean
     * to default, demotes the first previous default to "0", and then stores the token. A
     * mismatched area shows a toast refusing cross-region purchase and skips saveRefreshToken.
     */
    public void selectAccountAndLogin(String accountArea, String accessToken, SteamLoginBean steamLoginBean, List<SteamLoginBean> areaDefaultList) {
        if (!TextUtils.isEmpty(accountArea)) {

            if (accountArea.equals(area)) {
                if (steamLoginBean != null) {
                    steamLoginBean.setDefaultAccount(accountArea);
                    DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(steamLoginBean);
                    if (areaDefaultList.size() > 0) {
                        SteamLoginBean previousDefault = areaDefaultList.get(0);
                        previousDefault.setDefaultAccount("0");
                        DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().update(previousDefault);
                    }
                }
                saveRefreshToken(accessToken);
            } else {
                view.showToast("地区与选择账号地区不符,不能跨区购买");

            }
        } else {
            saveRefreshToken(accessToken);

        }

    }

    /**
     * Only keeps the token in refreshToken for later steps; it makes no request.
     */
    public void saveRefreshToken(String cc) {
        logger.e("第一步，获取授权");
        refreshToken = cc;

    }
    /**
     * Uses payApi with a plain DefaultObserver, so BaseObserver's handling does not apply. Results
     * go to onPayTypesLoaded; the error handler has an empty body, so the view gets no callback on
     * failure.
     */
    public void loadPayTypes(String area) {
        payApi.getPayTypes(area)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handlePayTypes((BaseModel) result);
                    }
                    public void handlePayTypes(@NonNull BaseModel<PayTypeAllBean> model) {
                        view.onPayTypesLoaded(model);
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });



    }
}
