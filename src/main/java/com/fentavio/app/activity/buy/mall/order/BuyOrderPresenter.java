/*
 * Drives the buyer order screen. It pages buyer orders from the remote API and picks which locally
 * stored Steam account to buy with. Stored accounts are read from the local database, filtered by
 * the current user id. A stored refresh token is used only if it decrypts and its expiry, in
 * seconds, lies after the current time; otherwise the view is told a fresh login is required.
 * loginWithAccount is the entry point: a known steam id goes straight to finalizeLogin, while an
 * empty one opens the account chooser, whose selection leads through a confirmation dialog to
 * loginBySteamId.
 */
package com.fentavio.app.activity.buy.mall.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.balance.SteamLoginAccountAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccBuyerOrderBean;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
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
import com.fentavio.app.widget.dialog.CommonDialog;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BuyOrderPresenter extends SteamLoginPresenter {

    private BuyOrderView view;
    /**
     * Decrypted refresh token of the account last picked in loginWithAccount or in the chooser;
     * loginBySteamId decrypts its own local copy instead of reading this field.
     */
    private String refreshToken;
    /**
     * Set only by loginWithAccount, from the matched database row.
     */
    private String accountName;
    private SteamApi apiClient;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Result of the VPN check made at the start of each loginWithAccount call.
     */
    private boolean vpnEnabled;

    /**
     * Built on first use and then reused, so the builder keeps the Activity passed to the first
     * showAccountChooser call.
     */
    private CommonDialog.Builder accountDialog;

    private LayoutDialog payVerifyDialog;
    private LayoutDialog vpnDialog;
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * The API client is created for Config.PY_API_URL_TWO, the same base MallOrderPresenter uses.
     */
    public BuyOrderPresenter(BuyOrderView view,ResultCallback resultCallback, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        super(resultCallback,lifecycleProvider);
        this.lifecycleProvider = lifecycleProvider;
        this.view = view;
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Requests one page of 10 buyer orders filtered by status and buyer steam id. The call runs on
     * the IO scheduler, results arrive on the main thread, and the subscription ends at
     * ON_DESTROY, so the view is not called after the screen is destroyed.
     */
    public void loadBuyerOrders(int page, String status, String buyerSteamId) {
        apiClient.getAccBuyerOrders(page, 10, status, buyerSteamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object beanResult) {
                        // The observer receives an untyped object, and the cast to a list of buyer
                        // orders depends on the API returning that type.
                        showBuyerOrders((BaseModelList<AccBuyerOrderBean>) beanResult);
                    }

                    private void showBuyerOrders(@NonNull BaseModelList<AccBuyerOrderBean> beanResult) {
                        view.showBuyerOrders(beanResult);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure shows the generic network error string, not the exception's
                        // own message.
                        view.showToast(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseBean) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates the dialog on first use only; the OK listener is set again on every call, which
     * replaces the earlier one on the same view.
     */
    public void showVpnDialog(Activity activity) {
        if(vpnDialog == null){
            vpnDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        vpnDialog.setCanceledOnTouchOutside(false);
        vpnDialog.show();
        LinearLayout tv = vpnDialog.findViewById(R.id.ok);
        tv.setOnClickListener(this::onVpnDialogOk);
    }

    private void onVpnDialogOk(View v){
        // Returns early when Util.isFastDoubleClick reports a repeated tap, so one confirmation
        // cannot fire onVpnConfirmed twice.
        if (Util.isFastDoubleClick()) {
            return;
        }

        vpnDialog.dismiss();
        view.onVpnConfirmed();
    }

    /**
     * Chooses the purchase account from steam id s. Example: if getCurrentTime() returns
     * 1,700,000,000,000, dividing by 1000 gives 1,700,000,000. A stored exp of 1,700,000,100 is
     * larger, so the token is used and finalizeLogin runs. An exp of 1,699,999,999 sends
     * onLoginRequired instead.
     */
    public void loginWithAccount(Activity activity,String s) {
        // The VPN check runs before any branch, so clearActiveCredentials is called whenever a VPN
        // is detected, even when the chooser is shown next.
        vpnEnabled = Util.checkVpn();
        if (vpnEnabled) clearActiveCredentials();
        else log.i("未开启加速器");

        // An empty or null id opens the account chooser, notifies the view and stops, with no
        // database lookup.
        if (TextUtils.isEmpty(s)) {
            showAccountChooser(activity);
            view.onEmptyAccount();
            return;
        }
        // Rows must match both the current user id and the steam id, so accounts saved under
        // another user are not picked up; only the first match is read.
        List<SteamLoginBean> steamLoginBeans = DaoQueryFactory
                .getInstance()
                .getSteamLoginBeanQueryBuilder()
                .queryWhere(
                        SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                        SteamLoginBeanDao.Properties.SteamId.eq(s)
                );
        if (steamLoginBeans.size() > 0) {
            SteamLoginBean bean = steamLoginBeans.get(0);
            try {
                accountName = bean.getAccountName();
                // A decryption failure lands in the catch below and is handled like an expired
                // token.
                refreshToken = AESUtils.aesDecrypt(steamLoginBeans.get(0).getRefreshToken(), SteamSessionHelper.aesKey);

                // exp counts as seconds, so the current time is divided by 1000 first; an exp
                // equal to that value counts as expired.
                if (steamLoginBeans.get(0).getExp() > TimerUtil.getCurrentTime() / 1000) {
                    view.showLoading4();
                    Config.setLastSteamName(bean.getAccountName());
                    finalizeLogin(refreshToken);

                } else {
                    view.onLoginRequired();
                }
            } catch (Exception e) {
                view.onLoginRequired();
            }
        } else {
            // No stored row for this user and steam id also asks for a fresh login.
            view.onLoginRequired();
        }
    }

    /**
     * Bottom sheet listing this user's stored accounts in descending SortKey order. The builder is
     * kept between calls, but the query, adapter and listeners are rebuilt on every call.
     */
    public void showAccountChooser(Activity activity) {
        if (accountDialog == null) {
            accountDialog = new CommonDialog.Builder(activity)
                    .setFullWidth()
                    .setBottomStyle()
                    .setContentView(R.layout.dialog_py_buy_giftchoose_bottom);
        }
        accountDialog.setCancelable(true);
        accountDialog.create().show();
        ((TextView) accountDialog.findView(R.id.tv_title))
                .setText("选择购买账号");
        RecyclerView accountList = (RecyclerView) accountDialog.findView(R.id.accountList);
        TextView tv = (TextView) accountDialog.findView(R.id.tvInfo);
        TextView tvTips = (TextView) accountDialog.findView(R.id.tvTips);
        tvTips.setText("注意：请先开启Steam加速器,(若已开启加速器，仍访问失败，可以切换加速器不同节点再次尝试)");
        List<SteamLoginBean> accounts = DaoQueryFactory
                .getInstance()
                .getSteamLoginBeanQueryBuilder()
                .queryOrdered(
                        "desc",
                        SteamLoginBeanDao.Properties.SortKey,
                        SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId())
                );
        // The info text shows only when this user has no stored account.
        if (accounts.size() == 0) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.a());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        accountList.setLayoutManager(manager);
        SteamLoginAccountAdapter adapter = new SteamLoginAccountAdapter(BaseApplication.a());
        accountList.setAdapter(adapter);
        adapter.setAccounts(accounts);
        adapter.setListener(new SteamLoginAccountAdapter.OnAccountActionListener() {
            @Override
            public void onAccountSelected(int position) {
                // Skips the action when the list is empty or the position is negative.
                if (accounts.size() > 0 && position >= 0) {
                    SteamLoginBean bean = accounts.get(position);
                    try {
                        // Selecting an account only stores its decrypted token and, if unexpired,
                        // opens the confirmation dialog; the actual login happens later in
                        // loginBySteamId, which looks the account up again by name.
                        refreshToken = AESUtils.aesDecrypt(accounts.get(position).getRefreshToken(), SteamSessionHelper.aesKey);
                        if (accounts.get(position).getExp() > TimerUtil.getCurrentTime() / 1000) {
                            Config.setLastSteamName(bean.getAccountName());
                            showPayVerifyDialog(activity,bean.getAccountName());
                        } else {
                            view.onLoginRequired();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onLoginRequired();
                    }
                    // The chooser closes after any selection, whether the token was valid, expired
                    // or failed to decrypt.
                    accountDialog.dismiss();
                }
            }

            @Override
            public void onDelete(int position) {
                // Deletes the row from the database and closes the chooser; the next
                // showAccountChooser call queries the list again.
                if (accounts.size() > 0 && position >= 0) {
                    SteamLoginBean bean = accounts.get(position);
                    DatabaseManager.getInstance().getDaoSession().getSteamLoginBeanDao().delete(bean);

                    log.e("数据删除成功");
                    accountDialog.dismiss();

                }
            }

            @Override
            public void onSetDefault(int position) {

            }
        });
        // The login button skips account selection and asks the view for a fresh login.
        Button loginBtn = (Button) accountDialog.findView(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onLoginRequired();
                accountDialog.dismiss();
            }
        });
        ImageView imgClose = (ImageView) accountDialog.findView(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
            }
        });
    }


    /**
     * Confirmation dialog naming the chosen account. It is created once and reused, and the OK and
     * cancel listeners are set again on each call so they capture the current accountName.
     */
    public void showPayVerifyDialog(Activity activity, String accountName ) {
        if (payVerifyDialog == null) {
            payVerifyDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_pay_verify_layout);
        }

        // Touches outside the dialog do not cancel it.
        payVerifyDialog.setCanceledOnTouchOutside(false);
        payVerifyDialog.show();

        TextView title = payVerifyDialog.findViewById(R.id.title);
        TextView content = payVerifyDialog.findViewById(R.id.content);

        title.setText("确认账号");
        content.setText("请确认使用当前Steam账号 " + "(" + accountName + ")" + " 购买?");

        TextView ok = payVerifyDialog.findViewById(R.id.ok);
        TextView cancel = payVerifyDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown before loginBySteamId runs, and that call can still
                // end in onLoginRequired.
                payVerifyDialog.dismiss();
                view.showLoading4();
                loginBySteamId(accountName);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payVerifyDialog.dismiss();
            }
        });


    }

    /**
     * Logs in with a stored account that matches the current user id and the given account name,
     * not a steam id. Unlike loginWithAccount, it also records the row's steam id in LoginPrefs
     * before finalizeLogin. An expired token sends onLoginRequired.
     */
    public void loginBySteamId(String accountName) {
         List<SteamLoginBean> steamLoginBeans = DaoQueryFactory
                .getInstance()
                .getSteamLoginBeanQueryBuilder()
                .queryWhere(
                        SteamLoginBeanDao.Properties.UserId.eq(Config.getUserId()),
                        SteamLoginBeanDao.Properties.AccountName.eq(accountName)
                );
                if (steamLoginBeans.size() > 0) {
                    try {
                        String refreshToken = AESUtils.aesDecrypt(steamLoginBeans.get(0).getRefreshToken(), SteamSessionHelper.aesKey);
                        if (steamLoginBeans.get(0).getExp() > TimerUtil.getCurrentTime() / 1000) {
                            Config.setLastSteamName(steamLoginBeans.get(0).getAccountName());
                            LoginPrefs.setSteamId(steamLoginBeans.get(0).getSteamId());
                            finalizeLogin(refreshToken);
                        } else {
                            view.onLoginRequired();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

    }
}
