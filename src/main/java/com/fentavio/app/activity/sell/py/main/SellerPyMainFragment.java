package com.fentavio.app.activity.sell.py.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipinfo.TipinfoActivity;
import com.fentavio.app.activity.sell.main.SellerMainsActivity;
import com.fentavio.app.activity.sell.py.info.SellerPyInfoActivity;
import com.fentavio.app.adapter.py.SellerAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamAccountBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Seller-side list of four area account slots. It drives the password, token and picture-code
 * dialogs, and routes each server reply code to the next bind step.
 */
public class SellerPyMainFragment extends BaseFragment<SteamBindPresenter> implements OnRefreshListener, PyMainView, SellerAdapter.AreaItemListener {
    private SellerAdapter sellerAdapter;
    private RecyclerView recyclerView;
    private GlideManager glideManager;
    private LoadingDialog loadingDialog, syncDialog;
    private LayoutDialog loginDialog, tokenDialog, picDialog;
    /**
     * The bind area currently in progress. onAreaItem sets it, and the login dialog, the polling
     * calls and onSteamBindResult all read it, so it must not change while a bind is under way.
     */
    private String area = Constant.AREA_CHINA;
    private SteamBindPresenter presenter;
    private List<SteamAccountBean> accounts;
    private LinearLayout containerLayout;

    /**
     * Built at field initialisation so it already exists when createPresenter runs.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected SteamBindPresenter newPresenter() {
        return new SteamBindPresenter(this, lifecycleProvider);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seller_py_main, container, false);
        containerLayout = view.findViewById(R.id.p_container);

        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.p_smartlayout);
        recyclerView = view.findViewById(R.id.p_recycler);

        smartRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus throws if the same subscriber registers twice; the check keeps a recreated view
        // from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Every presenter call in this fragment goes through this instance.
        presenter = newPresenter();
        glideManager = new GlideManager(requireActivity());

        // 初始化绑定方式弹窗
        presenter.showBindMethodDialog(requireActivity(), containerLayout);

        // 初始化各种Dialog
        initDialogs();

        // 初始化RecyclerView
        initRecyclerView();

        // 加载账号数据
        refreshAccounts();
    }

    /**
     * Both dialogs are cancelable, so the user can leave a long Steam request without waiting for
     * it to finish.
     */
    private void initDialogs() {
        // 初始化等待查询进度条
        loadingDialog = new LoadingDialog.LoadingBuilder(requireActivity())
                .setHeight(Util.dip2px(requireActivity(), 120))
                .setWidth(Util.dip2px(requireActivity(), 120))
                .setTipText("网络加载中,请耐心等待Steam网络返回,请不要退出当前页面.")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();

        // 初始化同步进度条
        syncDialog = new LoadingDialog.LoadingBuilder(requireActivity())
                .setHeight(Util.dip2px(requireActivity(), 150))
                .setWidth(Util.dip2px(requireActivity(), 190))
                .setTipText("Steam账号信息同步中，估计60秒左右，请耐心等待.")
                .setGravity(Gravity.START)
                .setSubTipText("(若长时间同步无反应,退出重新进入.)")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();
    }

    /**
     * accounts starts empty, so onAreaItem ignores taps until showAccounts has filled it.
     */
    private void initRecyclerView() {
        accounts = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        sellerAdapter = new SellerAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(sellerAdapter);
        sellerAdapter.setListener(this);
    }

    /**
     * 加载账号数据
     */
    private void refreshAccounts() {
        // Dialogs are only touched while the fragment is attached; a refresh from an event can
        // arrive at other times.
        if (isAdded() && getActivity() != null) {
            dismissDialogs();
        }

        presenter.loadSellerAccounts();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        // The new list arrives in showAccounts.
        refreshAccounts();
    }

    /**
     * 处理UI回调
     */

    @Override
    public void showLoginDialogDelayed() {
        // The login dialog opens 500 ms later. The fragment may have detached by then, hence the
        // check, and the dialog shows whatever area holds when it runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isAdded() && getActivity() != null) {
                    showLoginDialog(area);
                }
            }
        }, 500);
    }

    @Override
    public void showVpnNotice() {
        presenter.showVpnNoticeDialog(requireActivity());
    }

    @Override
    public void onTextResult(BaseModel<String> baseModels) {
        // A successful reply with a code other than 200 does nothing.
        if (baseModels.isSuccess()) {
            if (baseModels.getCode() == 200) {
                presenter.showBindPopup();
            }
        } else {
            toastShow(baseModels.getMessage());
        }
    }

    @Override
    public void onAreaItem(int position) {
        // Ids "1" to "4" select China, ARS, RU and TL. Any other id still shows loading and loads
        // currency rates but queries no account.
        if (accounts.size() > 0 && position >= 0) {
            showLoading();
            switch (accounts.get(position).getId()) {
                case "1":
                    area = Constant.AREA_CHINA;
                    presenter.queryAccount(Constant.AREA_CHINA);
                    break;
                case "2":
                    area = Constant.AREA_ARS;
                    presenter.queryAccount(Constant.AREA_ARS);
                    break;
                case "3":
                    area = Constant.AREA_RU;
                    presenter.queryAccount(Constant.AREA_RU);
                    break;
                case "4":
                    area = Constant.AREA_TL;
                    presenter.queryAccount(Constant.AREA_TL);
                    break;
            }
            presenter.loadCurrencyRates();
        }
    }

    /**
     * 处理UI回调
     */
    @Override
    public void showError(String result) {
        toastShow(result);
        dismissDialogs();
    }

    @Override
    public void showAccounts(List<SteamAccountBean> result) {
        // Fewer than four rows means the local seller slots are incomplete. All seller rows are
        // deleted and ids 1 to 4 are written again before the list is reloaded.
        if (result.size() < 4) {
            boolean resultService = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().deleteWhere("STEAM_ACCOUNT_BEAN", "where PY_TYPE = 'seller'");
            if (resultService) {
                int localCount = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().query(SteamAccountBeanDao.Properties.pyType.eq("seller")).size();
                if (localCount == 0) {
                    int count = 0;
                    // count only advances when the call returns at least 1; otherwise the same id
                    // is tried again, so this loop ends only after four such returns.
                    while (count < 4) {
                        SteamAccountBean steamAccountBean = new SteamAccountBean();
                        steamAccountBean.setPyType("seller");
                        steamAccountBean.setId(String.valueOf(count + 1));
                        long accountBeans = DatabaseManager.getInstance().getDaoSession().getSteamAccountBeanDao().insert(steamAccountBean);
                        if (accountBeans >= 1) {
                            count++;
                        }
                    }
                    // The reload comes back here. With four rows it takes the else branch; if the
                    // delete failed or rows remained, the list is left as it was.
                    new Handler().postDelayed(SellerPyMainFragment.this::reloadAccounts, 1000);
                }
            }
        } else {
            // showAccount and onAreaItem assume positions 0 to 3 hold China, ARS, RU and TL in
            // that order.
            accounts = result;
            sellerAdapter.setSellers(result);
        }
    }

    private void reloadAccounts() {
        presenter.loadSellerAccounts();
    }

    @Override
    public void onBindFirst(BaseModel<BindFirstBean> baseModel) {
        if (baseModel.isSuccess()) {
            if (baseModel.getCode() != 200) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                toastShow(baseModel.getMessage());
            } else {
                final BindFirstBean bindFirstBean = baseModel.getResult();
                // The English Steam messages are matched as substrings and replaced by local text.
                // In every case the code switch below still runs.
                if (baseModel.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误");
                } else if (baseModel.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                } else {
                    // "000" means the request is still pending and polling goes on, so no message
                    // is shown for it.
                    if (!bindFirstBean.getCode().equals("000")) {
                        toastShow(baseModel.getResult().getMsg());
                    }
                }

                switch (bindFirstBean.getCode()) {
                    case "000"://请求成功
                        // Polls again with the account typed into the login dialog and the current
                        // area.
                        presenter.pollBindFirst(steamAccount,area);
                        break;
                    case "200"://请求成功
                    case "306"://绑定中继续轮询
                        // loadingDialog and syncDialog are created in initDialogs before any
                        // request can be sent, so they are used here without null checks.
                        loadingDialog.dismiss();
                        syncDialog.show();
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        onLoginSuccess();
                        break;
                    case "300"://绑定失败
                        loadingDialog.dismiss();
                        break;
                    case "201"://token
                        loadingDialog.dismiss();
                        if (picDialog != null) {
                            picDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        // showTokenDialog assigns tokenButton and tokenProgress. onSteamTokenBound
                        // uses those fields directly, so the token dialog must have been shown
                        // before a token reply arrives.
                        showTokenDialog();
                        break;
                    case "202"://提交图验
                        loadingDialog.dismiss();
                        // capUrl has to be set before showPicDialog, which loads the image from
                        // it.
                        capUrl = bindFirstBean.getCapUrl();
                        showPicDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "203"://提交图验 无图片信息
                    case "303"://提交图验 无图片信息
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        break;
                }
            }
        } else {
            dismissDialogs();
            toastShow(baseModel.getMessage());
        }
    }

    @Override
    public void onBindSteam(BaseModel<BindSteamBean> baseModel) {
        // Whatever the result, the loading dialogs close and the server message is shown.
        dismissDialogs();
        toastShow(baseModel.getMessage());
    }

    @Override
    public void onSteamTokenBound(BaseModel<BindSteamTokenBean> baseModel) {
        if (baseModel.isSuccess()) {
            if (baseModel.getCode() != 200) {
                // Every branch of this callback puts the submit button back and hides the spinner
                // that the token button's click showed.
                tokenButton.setVisibility(View.VISIBLE);
                tokenProgress.setVisibility(View.GONE);
                toastShow(baseModel.getMessage());
                loadingDialog.dismiss();
            } else {
                final BindSteamTokenBean bindSteamTokenBean = baseModel.getResult();
                toastShow(bindSteamTokenBean.getMsg());

                switch (bindSteamTokenBean.getCode()) {
                    case "000"://请求成功
                        presenter.pollBindFirst(steamAccount, area);
                        // After "000" the spinner stays on for 8 seconds and the button then
                        // returns, whatever the poll brings back.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tokenButton.setVisibility(View.VISIBLE);
                                tokenProgress.setVisibility(View.GONE);
                            }
                        }, 8000);
                        break;
                    case "200"://请求成功
                        tokenButton.setVisibility(View.VISIBLE);
                        tokenProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        syncDialog.show();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        onLoginSuccess();
                        break;
                    // Unlike "200", this leaves the login dialog open.
                    case "306"://中继
                        tokenButton.setVisibility(View.VISIBLE);
                        tokenProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        syncDialog.show();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        onLoginSuccess();
                        break;
                    case "300"://绑定失败
                        tokenButton.setVisibility(View.VISIBLE);
                        tokenProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        break;
                    case "201"://token
                        tokenButton.setVisibility(View.VISIBLE);
                        tokenProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // The token dialog is reopened without going through showTokenDialog, so
                        // its input and click handlers are kept as they were.
                        if (tokenDialog != null) {
                            tokenDialog.show();
                        }
                        if (picDialog != null) {
                            picDialog.dismiss();
                        }
                        break;
                    case "202"://提交图验
                        tokenButton.setVisibility(View.VISIBLE);
                        tokenProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        capUrl = bindSteamTokenBean.getCapUrl();
                        showPicDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "203"://提交图验 无图片信息
                    case "303"://提交图验 无图片信息
                        tokenButton.setVisibility(View.VISIBLE);
                        tokenProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        break;
                }
            }
        } else {
            tokenButton.setVisibility(View.VISIBLE);
            tokenProgress.setVisibility(View.GONE);
            dismissDialogs();
            toastShow(baseModel.getMessage());
        }
    }

    @Override
    public void onSteamTokenRefreshed(BaseModel<BindSteamTokenBean> baseModel) {
        if (baseModel.isSuccess()) {
            if (baseModel.getCode() != 200) {
                // The picture-code counterpart of onSteamTokenBound. picButton and picProgress
                // come from showPicDialog, which must have run before this reply.
                picButton.setVisibility(View.VISIBLE);
                picProgress.setVisibility(View.GONE);
                loadingDialog.dismiss();
                toastShow(baseModel.getMessage());
            } else {
                final BindSteamTokenBean bindSteamTokenBean = baseModel.getResult();
                toastShow(bindSteamTokenBean.getMsg());
                switch (bindSteamTokenBean.getCode()) {
                    case "000"://请求成功
                        presenter.pollBindFirst(steamAccount, area);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                picButton.setVisibility(View.VISIBLE);
                                picProgress.setVisibility(View.GONE);
                            }
                        }, 8000);
                        break;
                    case "200"://请求成功
                        picButton.setVisibility(View.VISIBLE);
                        picProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // Unlike the token path, no sync dialog is shown here before polling.
                        onLoginSuccess();
                        break;
                    case "306"://中继
                        picButton.setVisibility(View.VISIBLE);
                        picProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        onLoginSuccess();
                        break;
                    case "300"://绑定失败
                        picButton.setVisibility(View.VISIBLE);
                        picProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        break;
                    case "201"://token
                        picButton.setVisibility(View.VISIBLE);
                        picProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.show();
                        }
                        if (picDialog != null) {
                            picDialog.dismiss();
                        }
                        break;
                    case "202"://提交图验
                        picButton.setVisibility(View.VISIBLE);
                        picProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        capUrl = bindSteamTokenBean.getCapUrl();
                        // showPicDialog reloads the image from the new capUrl and clears the
                        // input.
                        showPicDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "203"://提交图验 无图片信息
                    case "303"://提交图验 无图片信息
                        picButton.setVisibility(View.VISIBLE);
                        picProgress.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                }
            }
        } else {
            picButton.setVisibility(View.VISIBLE);
            picProgress.setVisibility(View.GONE);
            dismissDialogs();
            toastShow(baseModel.getMessage());
        }
    }

    /**
     * Same handling as onBindFirst with three differences: "000" has no case, "300" also closes
     * the sync dialog, and "200"/"306" close all three input dialogs.
     */
    @Override
    public void onFirstBindResult(BaseModel<BindFirstBean> baseModel) {
        if (baseModel.isSuccess()) {
            if (baseModel.getCode() != 200) {
                toastShow(baseModel.getMessage());
            } else {
                final BindFirstBean bindFirstBean = baseModel.getResult();
                if (baseModel.getResult().getMsg().contains("The account name or password that you have entered is incorrect")) {
                    toastShow("Steam账号密码输入错误");
                } else if (baseModel.getResult().getMsg().contains("There have been too many login failures from your network in a short time period.  Please wait and try again later.")) {
                    toastShow("您登录错误次数过多,Steam限制您的登录请求,请过30分钟再试");
                } else {
                    if (!bindFirstBean.getCode().equals("000")) {
                        toastShow(baseModel.getResult().getMsg());
                    }
                }

                switch (bindFirstBean.getCode()) {
                    case "200"://请求成功
                    case "306"://绑定中继续轮询
                        loadingDialog.dismiss();
                        syncDialog.show();
                        dismissLoginDialogs();
                        onLoginSuccess();
                        break;
                    case "300"://绑定失败
                        loadingDialog.dismiss();
                        syncDialog.dismiss();
                        break;
                    case "201"://token
                        loadingDialog.dismiss();
                        if (picDialog != null) {
                            picDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        showTokenDialog();
                        break;
                    case "202"://提交图验
                        loadingDialog.dismiss();
                        capUrl = bindFirstBean.getCapUrl();
                        showPicDialog();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        break;
                    case "203"://提交图验 无图片信息
                    case "303"://提交图验 无图片信息
                        loadingDialog.dismiss();
                        if (tokenDialog != null) {
                            tokenDialog.dismiss();
                        }
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        break;
                }
            }
        } else {
            dismissDialogs();
            toastShow(baseModel.getMessage());
        }
    }

    @Override
    public void showEmpty() {
    }

    /**
     * 隐藏登录框
     */
    private void dismissLoginDialogs() {
        // Each dialog is created lazily, so any of them may still be null here.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (tokenDialog != null && tokenDialog.isShowing()) {
            tokenDialog.dismiss();
        }
        if (picDialog != null && picDialog.isShowing()) {
            picDialog.dismiss();
        }
    }

    /**
     * 关闭所有加载弹窗
     */
    private void dismissDialogs() {
        // Closes only the progress dialogs; the input dialogs stay open.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
    }

    /**
     * Called when an account query finishes. hideLoading runs before the activity check so the
     * spinner is never left on screen.
     */
    @Override
    public void showAccount(SteamAccountBean account, String area) {
        hideLoading();
        if (getActivity() == null) {//提前销毁界面关闭
            return;
        }

        // China, and any area not listed, maps to position 0. ARS maps to 1, RU to 2 and TL to 3.
        int position = 0;
        if (area.equals(Constant.AREA_ARS)) {
            position = 1;
        } else if (area.equals(Constant.AREA_RU)) {
            position = 2;
        } else if (area.equals(Constant.AREA_TL)) {
            position = 3;
        }
        // The entry is swapped in place, which keeps the list at four items and the positions in
        // area order.
        accounts.remove(accounts.get(position));
        accounts.add(position, account);
        sellerAdapter.notifyItemChanged(position);
        // Opens the info screen for that area every time a query succeeds.
        startActivity(new Intent(requireActivity(), SellerPyInfoActivity.class).putExtra("area", area));
    }

    @Override
    public void onSteamBindResult(BaseModel<BindSteamBean> baseModel) {
        hideLoading();
        dismissDialogs();

        // The same area order as the stored ids: China "1", ARS "2", RU "3", TL "4". An unknown
        // area falls back to "1".
        String id = "1";
        if (area.equals(Constant.AREA_CHINA)) {
            id = "1";
        } else if (area.equals(Constant.AREA_ARS)) {
            id = "2";
        } else if (area.equals(Constant.AREA_RU)) {
            id = "3";
        } else if (area.equals(Constant.AREA_TL)) {
            id = "4";
        }

        final String finalId = id;
        // On success the local row for the slot is checked. If it is missing or has no Steam id,
        // the presenter saves the result; otherwise the seller main screen opens.
        if (baseModel.isSuccess() && baseModel.getCode() == 200) {
            SteamAccountBean steamAccountBean = DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().load(finalId);
            if (steamAccountBean == null || TextUtils.isEmpty(steamAccountBean.getSteamId())) {
                presenter.saveAccount(baseModel.getResult(), area, finalId);
            } else {
                startActivity(new Intent(BaseApplication.getContext(), SellerMainsActivity.class).putExtra("area", area));
            }
        } else if (baseModel.getCode() == 204) {
            toastShow(baseModel.getMessage() + ",请稍后点击进入");
        } else if (baseModel.getCode() == 203) {
            // 203 fetches text first. onTextResult then opens the bind popup when that returns
            // 200.
            presenter.requestText(area);
        } else if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            presenter.showBindPopup();
        }
    }

    /**
     * 绑定流程处理
     */
    private void onLoginSuccess() {
        // Starts polling the bind state for the current area.
        presenter.pollSteamBinding(area);
    }

    private String steamAccount;
    private String steamPassword;
    private String steamToken;
    private String capUrl;
    private String picCode;
    private boolean passwordVisible;
    private Button tokenButton;
    private ProgressBar tokenProgress;
    private Button picButton;
    private ProgressBar picProgress;

    /**
     * 显示登录弹窗
     */
    private void showLoginDialog(String area) {
        // The dialog is created once and reused, so its fields are cleared and its listeners set
        // again on every show.
        if (loginDialog == null) {
            loginDialog = new LayoutDialog(requireActivity(), R.style.customDialog, R.layout.dialog_steamcharge_login);
        }
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();

        Button loginBtn = loginDialog.findViewById(R.id.loginBtn);
        ImageView ivCancel = loginDialog.findViewById(R.id.cancel);
        EditText etAccount = loginDialog.findViewById(R.id.account);
        EditText etPsw = loginDialog.findViewById(R.id.password);
        TextView tvArea = loginDialog.findViewById(R.id.info);
        ImageView ivPwd = loginDialog.findViewById(R.id.ivPwd);
        // Puts the area into the heading so the user can see which slot is being bound.
        tvArea.setText(String.format(requireActivity().getResources().getString(R.string.sell_area_account), area));
        etAccount.setText(Config.EMPTY);
        etPsw.setText(Config.EMPTY);
        // Resets the flag and puts the password field and icon back to the hidden mode.
        passwordVisible = false;
        etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ivPwd.setImageResource(R.mipmap.icon_pwd_gone);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    steamAccount = etAccount.getText().toString().trim();
                    steamPassword = etPsw.getText().toString().trim();
                    // Both values are trimmed, so input made of spaces counts as empty.
                    if (TextUtils.isEmpty(steamAccount) || TextUtils.isEmpty(steamPassword)) {
                        toastShow("Steam账号密码输入不为空");
                        return;
                    }
                    // Checked after validation, so an empty-field message is shown even on a rapid
                    // second tap.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // If area matches none of the four values below, the loading dialog shows but
                    // no request is sent.
                    loadingDialog.show();
                    // area was set from Constant values but is compared here with Config values,
                    // and the request for each area goes to a different presenter method.
                    if (area.equals(Config.CHINA_AREA)) {
                        presenter.bindFirst(steamAccount, steamPassword);
                    } else if (area.equals(Config.ARS_AREA)) {
                        presenter.sendBindFirst(steamAccount, steamPassword);
                    } else if (area.equals(Config.RU_AREA)) {
                        presenter.submitBindFirst(steamAccount, steamPassword);//绑定一次
                    } else if (area.equals(Config.TL_AREA)) {
                        presenter.confirmBindFirst(steamAccount, steamPassword);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivPwd.setImageResource(R.mipmap.icon_pwd_gone);
                } else {
                    etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivPwd.setImageResource(R.mipmap.icon_pwd_show);
                }
                // The flag flips after the icon and transformation are changed, so it always
                // describes what is on screen.
                passwordVisible = !passwordVisible;
            }
        });


        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
    }

    /**
     * 显示token弹窗
     */
    private void showTokenDialog() {
        if (tokenDialog == null) {
            tokenDialog = new LayoutDialog(requireActivity(), R.style.customDialog, R.layout.dialog_steamcharge_login_token_py_main);
        }
        tokenDialog.setCanceledOnTouchOutside(false);
        tokenDialog.show();
        tokenButton = tokenDialog.findViewById(R.id.tokenBtn);
        tokenProgress = tokenDialog.findViewById(R.id.progressBar);
        ImageView ivClose = tokenDialog.findViewById(R.id.cancel);
        EditText etToken = tokenDialog.findViewById(R.id.edtToken);
        LinearLayout llNotice = tokenDialog.findViewById(R.id.ll_notice);
        etToken.setText(Config.EMPTY);

        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    steamToken = etToken.getText().toString().trim();
                    if (TextUtils.isEmpty(steamToken)) {
                        toastShow("Steam令牌输入不为空");
                        return;
                    }
                    // A Steam guard code is accepted only at 5 or 7 characters, for example
                    // "AB12C" or "ABC12DE".
                    if (steamToken.length() != 5 && steamToken.length() != 7) {
                        toastShow("Steam令牌输入5位或者7位");
                        return;
                    }
                    if (Util.isFastDoubleClick()) {
                        return;
                    }

                    // The button turns into a spinner right away, and the loading dialog follows 1
                    // second later unless a reply has already restored the button.
                    if (loadingDialog != null) {
                        tokenButton.setVisibility(View.GONE);
                        tokenProgress.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (tokenProgress.getVisibility() == View.VISIBLE) {
                                    loadingDialog.show();
                                }
                            }
                        }, 1000);
                    }
                    // Each area uses its own presenter method for the token step, with the account
                    // and password kept from the login dialog.
                    if (area.equals(Config.CHINA_AREA)) {
                        presenter.bindSteamTokenCn(steamAccount, steamPassword, steamToken);
                    } else if (area.equals(Config.ARS_AREA)) {
                        presenter.bindSteamTokenAr(steamAccount, steamPassword, steamToken);
                    } else if (area.equals(Config.RU_AREA)) {
                        presenter.bindSteamTokenTr(steamAccount, steamPassword, steamToken);
                    } else if (area.equals(Config.TL_AREA)) {
                        presenter.bindSteamTokenUa(steamAccount, steamPassword, steamToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help screen for Steam tokens.
                startActivity(new Intent(requireActivity(), TipinfoActivity.class).putExtra("type", "STEAM_TOKEN"));
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenDialog.dismiss();
            }
        });
    }

    /**
     * 显示图验证弹窗
     */
    private void showPicDialog() {
        if (picDialog == null) {
            picDialog = new LayoutDialog(requireActivity(), R.style.customDialog, R.layout.dialog_py_login_pic);
        }
        picDialog.setCanceledOnTouchOutside(false);
        picDialog.show();
        picButton = picDialog.findViewById(R.id.picBtn);
        picProgress = picDialog.findViewById(R.id.progressBar);
        ImageView ivClose = picDialog.findViewById(R.id.cancel);
        final EditText etPic = picDialog.findViewById(R.id.edtPic);
        ImageView ivCode = picDialog.findViewById(R.id.ivCode);
        etPic.setText(Config.EMPTY);
        // Loads the captcha from capUrl, which the reply callbacks set just before calling this
        // method.
        glideManager.loadUrlImageOptionNoCache(capUrl, ivCode, R.color.text_gray);

        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    picCode = etPic.getText().toString().trim();
                    if (TextUtils.isEmpty(picCode)) {
                        toastShow("Steam图片验证码输入不为空");
                        return;
                    }
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // The loading dialog and spinner stay on until onSteamTokenRefreshed restores
                    // the button.
                    loadingDialog.show();
                    picButton.setVisibility(View.GONE);
                    picProgress.setVisibility(View.VISIBLE);
                    // Each area uses its own presenter method for the picture-code step.
                    if (area.equals(Config.CHINA_AREA)) {
                        presenter.updateSteamToken(steamAccount, steamPassword, picCode);
                    } else if (area.equals(Config.ARS_AREA)) {
                        presenter.bindSteamTokenJp(steamAccount, steamPassword, picCode);
                    } else if (area.equals(Config.RU_AREA)) {
                        presenter.bindSteamTokenIn(steamAccount, steamPassword, picCode);
                    } else if (area.equals(Config.TL_AREA)) {
                        presenter.bindSteamTokenBr(steamAccount, steamPassword, picCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });
    }

    @Override
    public BaseFragment<SteamBindPresenter> getFragmentObject() {
        return this;
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        // Another screen posts this message after an unbind, so the slots here reload.
        if (event.getMessage().equals("SELLER_UNBIND_SUCCESS")) {
            LogUtil.getInstance().e("广播监听");
            refreshAccounts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        // Any dialog still showing is closed so none outlives its activity window.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (tokenDialog != null && tokenDialog.isShowing()) {
            tokenDialog.dismiss();
        }
        if (picDialog != null && picDialog.isShowing()) {
            picDialog.dismiss();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
    }
}
