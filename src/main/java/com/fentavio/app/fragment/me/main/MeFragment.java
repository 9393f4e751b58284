/*
 * Shows the user's profile page: avatar, name, signature, balance, coupon count, bound Steam
 * accounts from the local database and order badges, or a logged-out placeholder when no login
 * token is stored. Each resume, pull-to-refresh and relevant EventBus event runs loadData, which
 * asks MeFragmentPresenter for user info, balance, messages, cupboard cards and order status. The
 * presenter answers through the MeMainView callbacks further down. Those callbacks store user
 * fields in Config and then post message 1 or 2 to MeHandler, which redraws the header from
 * Config. onCreate must run before loadData, because loadData needs the handler and the account
 * list that onCreate creates.
 */
package com.fentavio.app.fragment.me.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;
import com.fentavio.app.adapter.py.SteamBindPagerAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PushMessageBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.steam.database.SteamAccountBuyerBeanDao;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilLayout;
import com.fentavio.app.widget.text.TextAndCircle;
import com.fentavio.app.widget.textview.MagicMoneyTextView;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends BaseFragment<MeFragmentPresenter>
        implements View.OnClickListener, OnRefreshListener, SteamBindPagerAdapter.OnBindActionListener, MeMainView {
    /**
     * Lifecycle provider bound to this fragment and handed to every presenter built by
     * newPresenter, so the presenter can tie its work to the fragment's lifecycle events.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider =
            AndroidLifecycle.createLifecycleProvider(this);
    private final LogUtil logger = LogUtil.getInstance();
    private VeilLayout veilLayout;
    private LinearLayout buyOrSaleLayout;
    private SimpleDraweeView avatarView;
    private TextView nickNameText;
    private TextView signText;
    private MagicMoneyTextView balanceText;
    private TextAndCircle couponView;
    private LinearLayout bindLayout;
    private ViewPager viewPager;
    private TextView settingBadge;
    private TextView msgBadge;
    private TextView gameBoardNum;
    private ImageView cdkDot;
    private ImageView cdkTodayDot;
    private ImageView pyOrderDot;
    private ImageView marketOrderDot;
    /**
     * Accounts shown in the pager; filled by loadBoundAccounts and showSteamAccounts and read by
     * onItemClick, so it must be non-null from onCreate onward.
     */
    private List<SteamAccountBuyerBean> boundAccounts;
    private SteamBindPagerAdapter bindPagerAdapter;
    private MeHandler handler;
    /**
     * The presenter this fragment calls; it is assigned in onCreateView and is a separate instance
     * from the one createPresenter returns to the base class.
     */
    private MeFragmentPresenter presenter;
    private com.fentavio.app.widget.dialog2.LayoutDialog cancelDialog;
    private Toolbar toolbar;
    /**
     * True until the first showUserInfo answer, so the skeleton veil covers the page only on the
     * first load and not on later refreshes or resumes.
     */
    private boolean veilPending = true;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Hands the base class a fresh presenter built by newPresenter.
        return newPresenter();
    }

    protected MeFragmentPresenter newPresenter() {
        return new MeFragmentPresenter(this, lifecycleProvider, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Must come before setupToolbar, which calls presenter for the status bar height and dp
        // conversion; moving it later would leave the field null there.
        presenter = newPresenter();

        View view = inflater.inflate(R.layout.fragment_me_new, container, false);
        toolbar = view.findViewById(R.id.toolBar);
        setupToolbar(toolbar);
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar);
        // Distance the app bar must collapse before the toolbar turns fully opaque; the listener
        // below fades the background in over this range.
        final int scrollRange = presenter.dpToPx(150.0F);
        // Starts with a fully transparent toolbar background to match an uncollapsed app bar.
        toolbar.getBackground().setAlpha(0);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and negative while collapsing; with a
                // scrollRange of 450 px, an offset of -225 gives an alpha of 225*255/450 = 127, a
                // half-faded background with the title still hidden.
                if (verticalOffset > -scrollRange) {
                    toolbar.getBackground().setAlpha(-verticalOffset * 255 / scrollRange);
                    toolbar.setTitleTextColor(Color.TRANSPARENT);
                } else {
                    // At or beyond the full range the background is opaque and the title turns
                    // white so it is readable.
                    toolbar.getBackground().setAlpha(255);
                    toolbar.setTitleTextColor(Color.WHITE);
                }
            }
        });
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler with no Looper argument binds to the thread running onCreate, the main thread,
        // so its messages redraw views there.
        handler = new MeHandler(this);
        boundAccounts = new ArrayList<>();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again whenever the view is recreated while the fragment instance
        // lives; the check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads everything on each resume, so returning from another screen shows fresh data.
        loadData();
    }

    private void loadData() {
        // An empty or missing login token means logged out; then no request is made and message 2
        // draws the placeholder state instead.
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            // Veil only before the first user-info answer; showUserInfo clears veilPending and
            // unveils.
            if (veilPending) veilLayout.veil();
            presenter.loadUserInfo();
            presenter.loadBalance();
            presenter.checkMessages();
            // Reads the local database synchronously on this thread, unlike the presenter calls
            // around it.
            loadBoundAccounts();
            // Requests the cupboard cards with argument 1; showCupBoardCards uses only the total
            // count from the answer.
            presenter.loadCupBoardCards(1);
            presenter.loadOrderStatus();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    protected void setupToolbar(Toolbar toolbar) {
        // Without an activity there is nothing to attach the toolbar to, so the setup is skipped
        // entirely.
        if (toolbar == null || getActivity() == null) return;
        int statusBarHeight = presenter.getStatusBarHeight(getActivity());
        presenter.setTransparentStatusBar(getActivity());
        // Top padding equal to the status bar height pushes the toolbar content below the
        // transparent status bar.
        toolbar.setPadding(20, statusBarHeight, 0, 0);
        // Height grows by the status bar height so the 46 dp bar keeps its full size under the
        // padding.
        toolbar.getLayoutParams().height = presenter.dpToPx(46.0F) + statusBarHeight;
        // The cast requires the toolbar's first child to be a TextView title; a null child is
        // skipped.
        TextView title = (TextView) toolbar.getChildAt(0);
        if (title != null) title.setTextSize(18.0F);
        // Required for onCreateOptionsMenu to be called, which is where the badge views and the
        // two menu icon click targets are created.
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
    }

    private void bindViews(View view) {
        veilLayout = view.findViewById(R.id.veilLayout);
        buyOrSaleLayout = view.findViewById(R.id.layoutBuyOrSale);
        avatarView = view.findViewById(R.id.avatar);
        nickNameText = view.findViewById(R.id.nickName);
        signText = view.findViewById(R.id.sign);
        balanceText = view.findViewById(R.id.balance);
        couponView = view.findViewById(R.id.couponNum);
        bindLayout = view.findViewById(R.id.linBind);
        // Tapping the empty "bind" area opens the Steam account list through onClick.
        bindLayout.setOnClickListener(this);
        viewPager = view.findViewById(R.id.viewPager);
        ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).setOnRefreshListener(this);

        gameBoardNum = view.findViewById(R.id.gameBoardNum);

        // Every clickable area goes to the single onClick below; the two toolbar icons are wired
        // later in onCreateOptionsMenu, not here.
        avatarView.setOnClickListener(this);
        nickNameText.setOnClickListener(this);
        signText.setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.settingLayout)).setOnClickListener(this);
        view.findViewById(R.id.msgLayout).setOnClickListener(this);
        view.findViewById(R.id.gameBoardLayout).setOnClickListener(this);
        view.findViewById(R.id.cdkOrderLayout).setOnClickListener(this);
        cdkDot = view.findViewById(R.id.cdkDot);
        view.findViewById(R.id.cdkPackOrder).setOnClickListener(this);
        view.findViewById(R.id.cdkTodayLayout).setOnClickListener(this);
        cdkTodayDot = view.findViewById(R.id.cdkTodayDot);
        view.findViewById(R.id.sevenDayOrder).setOnClickListener(this);
        view.findViewById(R.id.pyOrderLayout).setOnClickListener(this);
        pyOrderDot = view.findViewById(R.id.pyOrderDot);
        view.findViewById(R.id.cdkPreOrder).setOnClickListener(this);
        view.findViewById(R.id.mallOrder).setOnClickListener(this);
        view.findViewById(R.id.steamCardOrder).setOnClickListener(this);
        view.findViewById(R.id.marketOrderLayout).setOnClickListener(this);
        marketOrderDot = view.findViewById(R.id.marketOrderDot);
        view.findViewById(R.id.blindboxLayout).setOnClickListener(this);
        view.findViewById(R.id.withDraw).setOnClickListener(this);
        view.findViewById(R.id.couponLayout).setOnClickListener(this);
        view.findViewById(R.id.invitesLayout).setOnClickListener(this);
        view.findViewById(R.id.kycLayout).setOnClickListener(this);
        view.findViewById(R.id.pyAssistant).setOnClickListener(this);
        view.findViewById(R.id.balanceDetail).setOnClickListener(this);
        view.findViewById(R.id.balanceLayout).setOnClickListener(this);
        view.findViewById(R.id.saleCenter).setOnClickListener(this);
        view.findViewById(R.id.wishLayout).setOnClickListener(this);
        view.findViewById(R.id.pyWeixin).setOnClickListener(this);
        view.findViewById(R.id.pyReview).setOnClickListener(this);
        view.findViewById(R.id.pySetting).setOnClickListener(this);
        view.findViewById(R.id.userLayout).setOnClickListener(this);
    }

    private void updateLoginState() {
        // Picks the handler message from the current token: 2 redraws the logged-out state, 1
        // redraws from the user data already in Config.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Finishes the refresh animation after a 300 ms delay whatever the requests do; the data
        // then arrives later through the view callbacks.
        refreshLayout.finishRefresh(300);
        loadData();
    }

    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        logger.i("个人页面广播监听:" + event.getMessage());
        switch (event.getMessage()) {
            // Login and logout both redraw the header at once and then reload; after logout
            // loadData finds no token and only posts message 2.
            case "USER_LOGIN":
            case "USER_UNLOGIN":
                updateLoginState();
                loadData();
                break;
            // A new Steam binding changes only the local account list, so only that part is
            // reloaded.
            case "STEAM_ACCOUNT_BIND":
                loadBoundAccounts();
                break;
            case "USER_INFO_SUCCESS":
                // Triggers a full reload, including a new user-info request.
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so a double tap cannot open a screen twice.
        if (Util.isFastDoubleClick()) return;
        // Ids are matched in order and the first match wins; an id not listed here does nothing.
        if (view.getId() == R.id.avatar || view.getId() == R.id.nickName
                || view.getId() == R.id.sign || view.getId() == R.id.userLayout) {
            presenter.openReview(getActivity());
        } else if (view.getId() == R.id.menu_icon || view.getId() == R.id.pySetting) {
            presenter.openSettings(getActivity());
        } else if (view.getId() == R.id.msgLayout || view.getId() == R.id.menu_icon_msg) {
            presenter.openMessages(getActivity());
        } else if (view.getId() == R.id.gameBoardLayout) {
            presenter.openCupBoard();
        } else if (view.getId() == R.id.cdkOrderLayout) {
            presenter.openCdkOrders();
        } else if (view.getId() == R.id.cdkPackOrder) {
            presenter.openCdkPackOrders();
        } else if (view.getId() == R.id.cdkTodayLayout) {
            presenter.openCdkTodayOrders();
        } else if (view.getId() == R.id.sevenDayOrder) {
            presenter.openCdkBuy();
        } else if (view.getId() == R.id.pyOrderLayout) {
            presenter.openPyOrders();
        } else if (view.getId() == R.id.cdkPreOrder) {
            presenter.openCdkPreOrders();
        } else if (view.getId() == R.id.mallOrder) {
            presenter.openMallOrders();
        } else if (view.getId() == R.id.steamCardOrder) {
            presenter.openChargeOrders();
        } else if (view.getId() == R.id.marketOrderLayout) {
            presenter.openBalanceOrders();
        } else if (view.getId() == R.id.blindboxLayout) {
            presenter.openBlindBoxOrders();
        } else if (view.getId() == R.id.withDraw) {
            presenter.openWithdraw();
        } else if (view.getId() == R.id.couponLayout) {
            presenter.openCoupons();
        } else if (view.getId() == R.id.linBind) {
            presenter.openAccountList();
        } else if (view.getId() == R.id.invitesLayout) {
            presenter.openInviteCode();
        } else if (view.getId() == R.id.kycLayout) {
            presenter.openKyc();
        } else if (view.getId() == R.id.pyAssistant) {
            presenter.openService();
        } else if (view.getId() == R.id.balanceDetail || view.getId() == R.id.balanceLayout) {
            presenter.openBalanceList();
        } else if (view.getId() == R.id.saleCenter) {
            presenter.openSeller();
        } else if (view.getId() == R.id.wishLayout) {
            presenter.openGameWish();
        } else if (view.getId() == R.id.pyWeixin) {
            presenter.openPushMsg();
        } else if (view.getId() == R.id.pyReview) {
            presenter.openReviewWithUser();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_me, menu);

        // 设置菜单项
        MenuItem itemSetting = menu.findItem(R.id.action_setting);
        // Inflated without a parent, so the layout's own root size settings are not applied; the
        // icon size is set in pixels below.
        View clickView = getLayoutInflater().inflate(R.layout.menu_item_with_badge_setting, null);
        // Converts 15 dp to pixels by display density, for example 15 * 3.0 = 45 px of right
        // padding on a density-3 screen.
        clickView.setPadding(0, 0, (int) (getResources().getDisplayMetrics().density * 15.0F), 0);
        ImageView unreadView = clickView.findViewById(R.id.menu_icon);
        unreadView.setImageResource(R.mipmap.icon_setting);
        // 40 dp icon box, for example 120 x 120 px at density 3.
        int width = (int) (getResources().getDisplayMetrics().density * 40.0F);
        int height = (int) (getResources().getDisplayMetrics().density * 40.0F);
        unreadView.getLayoutParams().width = width;
        unreadView.getLayoutParams().height = height;
        // Badge fields exist only after the menu is built; until then the badge updates below
        // either return early or skip the change.
        settingBadge = clickView.findViewById(R.id.menu_badge);
        // Routes the icon tap to onClick, where menu_icon opens settings.
        unreadView.setOnClickListener(this);
        // A custom action view replaces the menu item's default button, so the icon's own click
        // listener handles taps.
        itemSetting.setActionView(clickView);

        // 消息菜单项
        MenuItem itemUnread = menu.findItem(R.id.action_msg);
        View clickViewUnread = getLayoutInflater().inflate(R.layout.menu_item_with_badge_msg, null);
        ImageView unreadViewPy = clickViewUnread.findViewById(R.id.menu_icon_msg);
        unreadViewPy.setImageResource(R.mipmap.icon_me_msg);
        int widthPy = (int) (getResources().getDisplayMetrics().density * 40.0F);
        int heightPy = (int) (getResources().getDisplayMetrics().density * 40.0F);
        unreadViewPy.getLayoutParams().width = widthPy;
        unreadViewPy.getLayoutParams().height = heightPy;
        // Shared by showPushMessage and showUnreadCount; whichever answers last decides whether
        // the badge shows.
        msgBadge = clickViewUnread.findViewById(R.id.menu_badge_msg);
        unreadViewPy.setOnClickListener(this);
        itemUnread.setActionView(clickViewUnread);
    }

    // === MeMainView 实现 ===

    @Override
    public void showError() {
        // Only toasts while the fragment is attached, since getResources needs an attached
        // fragment.
        if (isAdded()) toastShow(getResources().getString(R.string.net_error));
    }

    @Override
    public void showUserInfo(UserinfoModel userinfoModel) {
        // Clears the veil on any answer, success or not, so the skeleton never stays up after the
        // first reply.
        veilPending = false;
        veilLayout.unVeil();
        // Success stores the profile in Config and then redraws through message 1, which reads
        // those same Config values.
        if (userinfoModel.isSuccess() && userinfoModel.getResult() != null) {
            Config.setLoginName(userinfoModel.getResult().getUsername());
            Config.setLoginAvator(userinfoModel.getResult().getAvatar());
            Config.setUserId(userinfoModel.getResult().getId());
            Config.setUserSign(userinfoModel.getResult().getDescription());
            Config.setNickName(userinfoModel.getResult().getNickName());
            Config.setLoginInvite(userinfoModel.getResult().getInviteCode());
            // Stored as text; message 1 treats an empty value or "0" as no coupons.
            Config.setUserCoupon(String.valueOf(userinfoModel.getResult().getPromos()));
            updateLoginState();
        } else if (userinfoModel.getCode() == 401) {
            Config.setLoginPhone("");
            Config.setLoginToken("");
            Config.setLoginAvator("");
            Config.setNickName("");
            Config.setUserSign("");
            Config.setUserId("");
            Config.setLoginName("");
            Config.setUserCoupon("0");
            Config.setUserBind(false);
            Config.setUserBindArs(false);
            Config.setUserBindRU(false);
            Config.setUserBindTL(false);
            updateLoginState();
            // This fragment receives its own event too, reloading once more, which with the
            // cleared token just draws the logged-out state again.
            EventBus.getDefault().post(new MessageEvent("USER_UNLOGIN"));
        }
        // Posted after every answer, whatever its outcome.
        EventBus.getDefault().post(new MessageEvent("USER_COUPON_NUM"));
    }

    @Override
    public void showBalance(BanlanceModel banlanceModel) {
        if (banlanceModel.isSuccess() && banlanceModel.getResult() != null) {
            // Only successful answers with a result change the display; failures keep the previous
            // balance.
            BigDecimal banlance = banlanceModel.getResult().getBalance();
            // Animates when the stored text differs (also when none was stored: the user info may
            // have answered first and shown 0). The strings are compared as text, so "10.0" and
            // "10.00" count as a change.
            if (!Config.getPYBalance().equals(banlance.toString())) {
                // Parses the decimal text as a float for display, so very long balances lose
                // digits on screen only; Config keeps the full string.
                balanceText.setMoney(Float.parseFloat(banlance.toString()));
            }
            // Saved even when unchanged, so message 1 later redraws from the latest value.
            Config.setPYBalance(banlance.toString());
        }
    }

    @Override
    public void showPushMessage(PushMessageBean pushMessageBean) {
        // The badge exists only after the options menu is created, so an earlier answer is
        // ignored.
        if (msgBadge == null) return;
        if (pushMessageBean.isSuccess()) {
            boolean flag = false;
            // The badge shows if any message has a type other than "0"; types "0" and "2" show it,
            // all "0" or an empty list hide it.
            for (int i = 0; i < pushMessageBean.getResult().getContent().size(); i++) {
                if (!pushMessageBean.getResult().getContent().get(i).getType().equals("0")) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                msgBadge.setVisibility(View.VISIBLE);
            } else {
                msgBadge.setVisibility(View.GONE);
            }
        } else {
            msgBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBuyerUser(BaseModel<SteanBuyerUserBean> baseModel, String steamId) {
        // A successful unbind removes the local record for that Steam id through the presenter.
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            toastShow("解除绑定Steam成功");
            presenter.clearSteamAccount(steamId);
        } else {
            toastShow(baseModel.getMessage());
            // The exact code 203 with the already-unbound message also clears the local record,
            // since the server no longer holds the binding; other failures only show the message.
            if (baseModel.getCode() == 203 && baseModel.getMessage().equals("该账号已经解绑了")) {
                presenter.clearSteamAccount(steamId);
            }
        }
    }

    @Override
    public void showUnreadCount(String count) {
        if (msgBadge == null) return;
        // count must be a decimal integer string, otherwise parseInt throws.
        int msgNum = Integer.parseInt(count);
        if (msgNum > 0) {
            msgBadge.setVisibility(View.VISIBLE);
        } else {
            msgBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSteamAccounts(java.util.List<SteamAccountBuyerBean> steamAccountBuyerBeans) {
        // Handle Steam accounts display: the accounts still bound after an unbind
        boundAccounts.clear();
        boundAccounts.addAll(steamAccountBuyerBeans);
        // A new adapter is built on every call and given this fragment as listener, so item and
        // area taps come back to onItemClick and onAreaClick.
        if (boundAccounts.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);

            bindPagerAdapter = new SteamBindPagerAdapter(BaseApplication.getInstance());
            bindPagerAdapter.setBeans(boundAccounts);
            viewPager.setAdapter(bindPagerAdapter);
            bindPagerAdapter.setListener(this);
        } else {
            viewPager.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Calls goOneLogin inherited from the base fragment instead of hiding a progress view.
        goOneLogin();
    }

    @Override
    public void showCupBoardCards(BaseModelList<CupBoardCardBean> baseModelList) {
        if (baseModelList.isSuccess() && baseModelList.getResult() != null) {
            // Guards against a view that has not been bound yet.
            if (gameBoardNum != null){
                gameBoardNum.setText(String.valueOf(baseModelList.getResult().getTotalElements()));
            }
        }
    }

    @Override
    public void showOrderStatus(String cdkClick, String pyClick, String cdkTodayClick, String balanceClick) {
        // A dot shows only when its value is exactly "0"; null, empty or any other value hides it,
        // for example "0" shows the CDK dot and "1" hides it.
        if (!TextUtils.isEmpty(cdkClick) && cdkClick.equals("0")) {
            cdkDot.setVisibility(View.VISIBLE);
        } else {
            cdkDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pyClick) && pyClick.equals("0")) {
            pyOrderDot.setVisibility(View.VISIBLE);
        } else {
            pyOrderDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cdkTodayClick) && cdkTodayClick.equals("0")) {
            cdkTodayDot.setVisibility(View.VISIBLE);
        } else {
            cdkTodayDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(balanceClick) && balanceClick.equals("0")) {
            marketOrderDot.setVisibility(View.VISIBLE);
        } else {
            marketOrderDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String type) {
        // Hides only the dot named by type; an unknown type leaves all four dots as they are.
        if ("CDK".equals(type)) {
            cdkDot.setVisibility(View.GONE);
        } else if ("PYDai".equals(type)) {
            pyOrderDot.setVisibility(View.GONE);
        } else if ("CDKToday".equals(type)) {
            cdkTodayDot.setVisibility(View.GONE);
        } else if ("Balance".equals(type)) {
            marketOrderDot.setVisibility(View.GONE);
        }
    }

    // === Steam 账户列表 ===

    private void loadBoundAccounts() {
        // Cleared first so repeated loads never duplicate accounts.
        boundAccounts.clear();
        java.util.List<SteamAccountBuyerBean> entities = DaoQueryFactory
                .getInstance()
                .getSteamAccountBuyerBeanQueryBuilder()
                .queryWhere(SteamAccountBuyerBeanDao.Properties.PyType.eq("1"));
        if (entities.size() > 0) {
            for (SteamAccountBuyerBean bean : entities) {
                // Records without a Steam id are skipped, so a query with rows can still end with
                // nothing to show.
                if (!TextUtils.isEmpty(bean.getSteamId())) {
                    boundAccounts.add(bean);
                }
            }

            // Shows the pager when at least one usable account remains, otherwise the bind prompt;
            // an empty query gives the prompt too.
            if (boundAccounts.size() > 0) {
                viewPager.setVisibility(View.VISIBLE);
                bindLayout.setVisibility(View.GONE);

                bindPagerAdapter = new SteamBindPagerAdapter(BaseApplication.getInstance());
                bindPagerAdapter.setBeans(boundAccounts);
                viewPager.setAdapter(bindPagerAdapter);
                bindPagerAdapter.setListener(this);
            } else {
                viewPager.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
            }
        } else {
            viewPager.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (Util.isFastDoubleClick()) return;
        // Opens the account list only while at least one account is shown.
        if (boundAccounts.size() > 0) {
            startActivity(new Intent(BaseApplication.getInstance(), AccountSteamListActivity.class));
        }
    }

    @Override
    public void onAreaClick(String steamId) {
        if (Util.isFastDoubleClick()) return;
        // Tapping an account's area asks for confirmation before unbinding that Steam id.
        showCancelDialog(steamId);
    }

    private void showCancelDialog(String steamId) {
        // The dialog is built once and reused for later taps.
        if (cancelDialog == null) {
            cancelDialog = new com.fentavio.app.widget.dialog2.LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_me_cancel_layout);
        }
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();

        // Listeners are set again on every show, so the buttons always act on the latest steamId;
        // after showing for account A and then B, the button unbinds B.
        Button unbind = cancelDialog.findViewById(R.id.payBtn);
        ImageView cancel = cancelDialog.findViewById(R.id.cancel);
        unbind.setOnClickListener(v -> unbindAccount(steamId, v));
        cancel.setOnClickListener(v -> dismissCancelDialog(v));
    }

    private void unbindAccount(String steamId, View view) {
        if (Util.isFastDoubleClick()) return;
        // Sends the unbind request for this steamId and closes the dialog without waiting for the
        // answer.
        presenter.changeArea(steamId);
        cancelDialog.dismiss();
    }

    private void dismissCancelDialog(View view) {
        cancelDialog.dismiss();
    }

    @SuppressLint("HandlerLeak")
    private static class MeHandler extends Handler {
        private final WeakReference<MeFragment> fragmentRef;

        public MeHandler(MeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MeFragment fragment = fragmentRef.get();
            // The fragment may have been collected before the message ran; then the message is
            // dropped.
            if (fragment == null) return;
            // Message 1 draws the logged-in header purely from Config, so Config must be written
            // before it is sent.
            if (msg.what == 1) {
                fragment.buyOrSaleLayout.setVisibility(View.VISIBLE);
                fragment.avatarView.setImageURI(Config.getLoginAvator());
                // Falls back to the stored phone number when no nickname is set.
                fragment.nickNameText.setText(TextUtils.isEmpty(Config.getNickName())
                        ? Config.getLoginPhone() : Config.getNickName());
                // An empty stored balance shows 0 instead of parsing, which would fail on an empty
                // string.
                if (TextUtils.isEmpty(Config.getPYBalance())) {
                    fragment.balanceText.setMoney(0.0F);
                } else {
                    fragment.balanceText.setMoney(Float.parseFloat(Config.getPYBalance()));
                }
                fragment.signText.setText(TextUtils.isEmpty(Config.getUserSign())
                        ? "编辑个性签名" : Config.getUserSign());
                // State 1 shows the red mark with the count; state 2 hides it and shows 0, used
                // for an empty value or "0".
                if (!TextUtils.isEmpty(Config.getUserCoupon()) && !Config.getUserCoupon().equals("0")) {
                    fragment.couponView.setRedVisibility(1);
                    fragment.couponView.setText(Config.getUserCoupon());
                } else {
                    fragment.couponView.setRedVisibility(2);
                    fragment.couponView.setText("0");
                }
                // The setting badge shows when the stored newer version code is above the
                // installed one, for example "25" against 24; the stored text must parse as an
                // integer.
                if (!TextUtils.isEmpty(Config.getNewVersionCode())
                        && Integer.parseInt(Config.getNewVersionCode()) > Util.getVersionCode(fragment.getActivity())) {
                    if (fragment.settingBadge != null) {
                        fragment.settingBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (fragment.settingBadge != null) {
                        fragment.settingBadge.setVisibility(View.GONE);
                    }
                }
            } else if (msg.what == 2) {
                fragment.veilLayout.unVeil();
                fragment.buyOrSaleLayout.setVisibility(View.GONE);
                fragment.avatarView.setImageURI("res://com.fentavio.app/2131689569");
                fragment.nickNameText.setText("点击登录");
                fragment.signText.setText("登录解锁更多精彩内容");
                fragment.balanceText.setText("0");
                fragment.couponView.setRedVisibility(2);
                fragment.couponView.setText("0");
                // Shows the bind prompt but leaves the pager's visibility unchanged.
                fragment.bindLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(Config.getNewVersionCode())
                        && Integer.parseInt(Config.getNewVersionCode()) > Util.getVersionCode(fragment.getActivity())) {
                    if (fragment.settingBadge != null) {
                        fragment.settingBadge.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (fragment.settingBadge != null) {
                        fragment.settingBadge.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onViewCreated so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (balanceText != null) {
            // Stops the running money animation on the balance view.
            balanceText.stopAnimation();
        }
        if (handler != null) {
            // Removes any queued header redraws so none run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public BaseFragment<MeFragmentPresenter> getFragmentObject() {
        // Returns this fragment as the base class's typed fragment reference.
        return this;
    }
}
