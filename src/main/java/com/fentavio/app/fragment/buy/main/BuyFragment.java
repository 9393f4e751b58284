package com.fentavio.app.fragment.buy.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.search.SearchActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.message.info.MessageActivity;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.SysMsgCountBean;
import com.fentavio.app.fragment.buy.cdkall.main.CdkAllFragment;
import com.fentavio.app.fragment.buy.cdkbuy.cdkmain.CDKBuyMainFragment;
import com.fentavio.app.fragment.buy.hotgame.HotGameFragment;
import com.fentavio.app.fragment.buy.recommend.RecommendFragment;
import com.fentavio.app.fragment.buy.supersale.main.SuperSaleFragment;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.colortitle.ScaleTitleView;
import com.fentavio.app.widget.viewpager.ControlViewpager;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Buy tab host: a pager of child fragments with a scaling title strip, plus startup prompts, an
 * unread-message dot and APK download progress relayed from a broadcast.
 */
public class BuyFragment extends BaseFragment<BuyPresenter> implements View.OnClickListener, BuyFragmentView {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The fifth "超值特卖" tab appears only when a login token exists and the package simple name is
     * "vi". Order must match the fragments list built in initFragments.
     */
    private final ArrayList<String> titlesWithSale = new ArrayList<>(Arrays.asList("热门游戏", "CDK", "CDK求购", "推荐", "超值特卖"));
    private final ArrayList<String> titles = new ArrayList<>(Arrays.asList("热门游戏", "CDK", "CDK求购", "推荐"));
    private TextView msgDot;
    private LinearLayout searchLayout;
    private MagicIndicator magicIndicator;
    private ControlViewpager viewPager;
    private HotGameFragment hotGameFragment;
    private DownloadReceiver downloadReceiver;
    private BuyPresenter presenter;
    private MessageHandler messageHandler;
    private String packSimpleName;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected BuyPresenter newPresenter() {
        return new BuyPresenter(this, lifecycleProvider);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buy, container, false);
        msgDot = v.findViewById(R.id.msgDot);
        searchLayout = v.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);
        v.findViewById(R.id.msgLayout).setOnClickListener(this);
        magicIndicator = v.findViewById(R.id.magicIndicator);
        viewPager = v.findViewById(R.id.viewPager);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before initFragments, because the tab count and the extra fragment both
        // depend on it.
        packSimpleName = Util.getPackSimpleName(BaseApplication.getInstance());
        initFragments();
    }

    private void initFragments() {

        // EventBus refuses a second registration of the same subscriber, so the guard avoids that
        // if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = newPresenter();
        registerDownloadReceiver();
        messageHandler = new MessageHandler(getActivity());

        hotGameFragment = new HotGameFragment();
        CdkAllFragment cdkAllFragment = new CdkAllFragment();
        CDKBuyMainFragment cdkBuyMainFragment = new CDKBuyMainFragment();
        RecommendFragment recommendFragment = new RecommendFragment();

        fragments.add(hotGameFragment);
        fragments.add(cdkAllFragment);
        fragments.add(cdkBuyMainFragment);
        fragments.add(recommendFragment);

        // This has to be the same condition the title adapter and the offscreen limit use, or
        // titles and pages go out of step.
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            if ("vi".equals(packSimpleName)) {
                SuperSaleFragment superSaleFragment = new SuperSaleFragment();
                fragments.add(superSaleFragment);
            }
        }

        initTabs();
        bindHotGameListener();
        checkStartupPrompts();
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.action.download.apk");
        downloadReceiver = new DownloadReceiver();
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(downloadReceiver, intentFilter);
        }
    }

    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(requireActivity());
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return (!TextUtils.isEmpty(Config.getLoginToken()) && "vi".equals(packSimpleName) ?
                        titlesWithSale : titles).size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView titleView = new ScaleTitleView(context);
                titleView.setText((!TextUtils.isEmpty(Config.getLoginToken()) && "vi".equals(packSimpleName) ? titlesWithSale : titles).get(index));
                titleView.setNormalColor(Color.GRAY);
                titleView.setSelectedColor(Color.BLACK);
                titleView.setOnClickListener(v -> onItemClick(index, v));
                return titleView;
            }

            private void onItemClick(int index, View view) {
                if (viewPager != null) {
                    // Tapping a tab turns the pager's scroll state off. Only the hot-game page
                    // listener turns it back on, and only while its inner page is 1.
                    viewPager.setScrollState(false);
                    viewPager.setCurrentItem(index);
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn. The selected tab is shown only by the title's scale and
                // colour.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Limit is page count minus one, so every page stays alive; e.g. 5 tabs give a limit of 4.
        viewPager.setOffscreenPageLimit((!TextUtils.isEmpty(Config.getLoginToken()) && "vi".equals(packSimpleName) ? titlesWithSale : titles).size() - 1);

        FixedFragmentPagerAdapter adapter = new FixedFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    private void bindHotGameListener() {
        hotGameFragment.setPageListener(new HotGameFragment.PageListener() {
            @Override
            public void onPageChanged(int position) {
                if (viewPager == null) {
                    return;
                }
                viewPager.setScrollState(position == 1);
            }
        });
    }

    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent message) {
        if (message.getMessage().equals("PY_SWITCH_RECOMMEND")) {
            if (viewPager != null) {
                // "推荐" is at index 3 in both title lists, so this index holds whether or not the
                // sale tab is shown.
                viewPager.setCurrentItem(titlesWithSale.indexOf("推荐"));
            }
        }
    }

    private void checkStartupPrompts() {
        // The tip is fetched when no top-dialog date is stored or the stored date is not today.
        // Otherwise it goes straight to the update and coupon check.
        if (TextUtils.isEmpty(Config.getTopDialog())) {
            presenter.loadTipInfo("ApkTopCall");
        } else if (TimerUtil.isToday(Config.getTopDialog())) {
            presenter.checkUpdateAndCoupons(requireActivity());
        } else {
            presenter.loadTipInfo("ApkTopCall");
        }

        // The unread count is only requested for logged-in users.
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.loadSysMsgCount(Config.EMPTY);
        }
        Config.setBlindBoxJumpKey(Constant.BLIND_BOX_KEY);
    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    public void showVersionUpdate(BaseModel<VersionBean> response) {
        try {
            if (response.isSuccess() && response.getResult() != null) {
                Config.setNewVersion(response.getResult().getVersionNo());
                Config.setNewVersionUrl(response.getResult().getAppUrl());
                Config.setNewVersionCode(response.getResult().getVersionCode());
                String localVersion = Util.getVersionName(BaseApplication.getInstance());
                // The new version info is already stored at this point, but a local version of
                // "0.0.0" stops before any dialog or coupon load.
                if ("0.0.0".equals(localVersion)) {
                    return;
                }
                int versionState = Util.compareVersion(localVersion, response.getResult().getVersionNo());
                // Only results 1 and 2 open the update dialog. Any other result moves on to
                // coupons.
                if (versionState == 1 || versionState == 2) {
                    presenter.showVersionDialog(requireActivity(), response);
                } else {
                    if (!TextUtils.isEmpty(Config.getLoginToken())) {
                        // Coupons load when no coupon time is stored, or when TimerUtil.isMonth
                        // reports true for the stored one.
                        if (TextUtils.isEmpty(Config.getCouponStatusTime())) {
                            presenter.loadCoupons(requireActivity());
                        } else {
                            if (TimerUtil.isMonth(Config.getCouponStatusTime())) {
                                presenter.loadCoupons(requireActivity());
                            }
                        }
                    }
                }
            } else {
                toastShow(response.getMessage());
            }
        } catch (Exception e) {
            // Any exception in this chain is only printed, so the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void copyCdk(String cdk) {
        ClipboardManager cm = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, cdk));
        toastShow("复制CDK成功");
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> response) {
        if (response.isSuccess() && response.getResult() != null) {
            if ("ApkTopCall".equals(response.getResult().getType())) {
                String context = response.getResult().getContext();
                String title = response.getResult().getTitle();
                if (TextUtils.isEmpty(context)) {
                    presenter.checkUpdateAndCoupons(requireActivity());
                } else {
                    // Text sits between <br> and <br/>, the link between <url> and <url/>
                    String content = context.substring(context.indexOf("<br>") + 4, context.indexOf("<br/>"));
                    // Both marker pairs must be present, and each opening marker must come before
                    // its closing one; otherwise substring throws. Example: "<br>Hi<br/>" gives
                    // indexOf("<br>") + 4 = 4 and "<br/>" at 6, so content is "Hi".
                    String url = context.substring(context.indexOf("<url>") + 5, context.indexOf("<url/>"));

                    // With no text, or with the host activity finishing, the notice is skipped and
                    // the chain still continues to the update check.
                    if (TextUtils.isEmpty(content) || isActivityGone(requireActivity())) {
                        presenter.checkUpdateAndCoupons(requireActivity());
                    } else {
                        presenter.showNoticeDialog(title, content, url, requireActivity());
                    }
                }
            }
        } else {
            // A failed tip request still moves on to the update and coupon check.
            presenter.checkUpdateAndCoupons(requireActivity());
        }
    }

    @Override
    public void openWebPage(String url) {
        startActivity(new Intent(requireActivity(), SteamWebActivity.class)
                .putExtra("url", url).putExtra("title", ""));
    }

    @Override
    public void updateMessageDot(BaseModel<SysMsgCountBean> response) {
        if (response.isSuccess() && response.getResult() != null) {
            if (response.getResult().getCount() > 0) {
                msgDot.setVisibility(View.VISIBLE);
            } else {
                msgDot.setVisibility(View.GONE);
            }
        } else {
            // A failed or empty count response hides the dot.
            msgDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (Util.isFastDoubleClick()) return;
        if (v.getId() == R.id.searchLayout) {
            if (TextUtils.isEmpty(Config.getLoginToken())) {
                goLogin();
            } else {
                // Shared-element transition keyed on the search bar's transition name.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), searchLayout, searchLayout.getTransitionName());
                startActivity(new Intent(requireActivity(), SearchActivity.class), compat.toBundle());
            }
        } else if (v.getId() == R.id.msgLayout) {
            if (Config.getLoginToken().isEmpty()) {
                goLogin();
            } else {
                startActivity(new Intent(requireActivity(), MessageActivity.class));
            }
        }
    }

    private void goLogin() {
        goOneLogin();
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive. Messages arriving after
     * it is collected are dropped.
     */
    private class MessageHandler extends Handler {

        WeakReference<Activity> activityWeakReference;

        public MessageHandler(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activityWeakReference.get() == null) return;
            BuyFragment.this.handleProgressMessage(message);
        }
    }

    // Forwards download progress broadcasts to the handler
    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The integer "progress" extra travels as Message.what.
            int progress = intent.getExtras().getInt("progress");
            Message message = new Message();
            message.what = progress;
            messageHandler.sendMessage(message);
        }
    }

    private void handleProgressMessage(Message message) {
        float progress = message.what;
        presenter.updateDownloadProgress(progress);
        // Only a value of exactly 100 counts as finished. It still gets the progress update first.
        if (progress == 100f) {
            presenter.onDownloadFinished();
        }
    }

    private boolean isActivityGone(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Clears queued progress messages so none reach the presenter after destroy.
            messageHandler.removeCallbacksAndMessages(null);
        }
        // Unregisters from the same activity the receiver was registered on in
        // registerDownloadReceiver.
        requireActivity().unregisterReceiver(downloadReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseFragment<BuyPresenter> getFragmentObject() {
        return this;
    }
}
