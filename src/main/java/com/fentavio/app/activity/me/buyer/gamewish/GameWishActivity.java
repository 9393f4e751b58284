/*
 * Presents a Steam wish-list screen: a header with account views and a sync action, above a
 * two-tab pager whose pages fetch wish-list results ten at a time, each with its own sort. Sync
 * taps go through GameWishSyncPresenter and come back through the GameWishView callbacks, where
 * server code 204 opens a dialog that launches a Steam community page and syncs again. The tab bar
 * is a MagicIndicator bound to the ViewPager, so title taps and swipes stay in step. The nested
 * GameWishFragment is the first tab; it sorts by createTime descending and opens one of two detail
 * screens per tapped item.
 */
package com.fentavio.app.activity.me.buyer.gamewish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.comesoon.detail.ComingGameDetailActivity;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.adapter.py.GameWishHfAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class GameWishActivity extends BaseActivity implements View.OnClickListener, GameWishView {
    private CommonNavigator navigator;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private FixedFragmentPagerAdapter pagerAdapter;
    private SimpleDraweeView avatarView;
    private TextView steamNameView, infoView, steamIdView, dataSynchView;
    private int pageNum = 1, pageStep = 1;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private LayoutDialog tipDialog, confirmDialog;
    private GameWishFragment wishFragment;
    private String steamId;
    /**
     * Set in initViews; onClick and the bind dialog send every sync request through this instance.
     */
    private GameWishSyncPresenter syncPresenter;

    @Override
    protected RxLifecycleBase createPresenter() { return newSyncPresenter(); }
    /**
     * Factory used by createPresenter and initViews. This activity is passed both as the view and
     * as the lifecycle provider, so sync requests are bound to its DESTROY event.
     */
    protected GameWishSyncPresenter newSyncPresenter() { return new GameWishSyncPresenter(this, this); }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be in place before initViews, since its findViewById calls would
        // otherwise find nothing.
        setContentView(R.layout.activity_game_wish);
        initViews();
        initExtra();
    }

    private void initViews() {
        syncPresenter = newSyncPresenter();
        findViewById(R.id.btnBack).setOnClickListener(this);
        avatarView = findViewById(R.id.imgAvatar);
        steamNameView = findViewById(R.id.steamName);
        infoView = findViewById(R.id.tvInfo);
        steamIdView = findViewById(R.id.steamID);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);
        dataSynchView = findViewById(R.id.dataSynch); dataSynchView.setOnClickListener(this);
        findViewById(R.id.steamName).setOnClickListener(this);
        findViewById(R.id.bindSteam).setOnClickListener(this);
        setupStatusBar();
        // Titles and fragments are filled in the same order, so title i labels page i. The
        // navigator's count and the offscreen limit both come from titles.size().
        titles.add("默认"); titles.add("史低");
        wishFragment = new GameWishFragment(); fragments.add(wishFragment);
        // Only the second page gets steamId, carried in its arguments under pySteamID; the first
        // page is created without arguments.
        fragments.add(new GameWishHfFragment().newInstance(steamId));
        navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.35f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Titles are built per position, and the click listener captures that position so
                // a tap jumps the pager to the matching page.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                //未选中状态下文字颜色
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                //选中状态下文字颜色
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local hides the activity's indicator field; inside getIndicator, indicator
                // means the new LinePagerIndicator.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                //设置indicator样式
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //设置indicator边框线的高度
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                //设置indicator的矩形宽度
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                //设置indicator的圆角半径
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                //当页面切换的时候的动画插值器
                indicator.setStartInterpolator(new AccelerateInterpolator());
                //当页面停止切换的时候的动画插值器
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        // bind forwards the pager's scroll and selection events to the indicator, which keeps the
        // highlighted title and line in step with swipes.
        ViewPagerHelper.bind(indicator, viewPager);
        // With two titles the limit is 1, so the pager keeps the page beside the visible one alive
        // and neither page is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    /**
     * Lets content draw under a transparent status bar. setStatusBarColor only has effect with
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, so both flag
     * changes come before it.
     */
    public void setupStatusBar() {
        Window window = getWindow();
        //取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //布局延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();break;
            case R.id.dataSynch:
                // A tap that Util.isFastDoubleClick rejects returns before showLoading, so no
                // loading state is left without a request.
                if(Util.isFastDoubleClick()){ return;}
                showLoading();
                // Sent with flag true here; the bind dialog's button sends false for the same
                // steamId.
                syncPresenter.syncSteamData(steamId, true);
                break;
            case R.id.steamName:
                // Only with no steamId (null or empty) does tapping the name open the account
                // list, and this screen then finishes so back skips it.
                if(TextUtils.isEmpty(steamId)){
                    startActivity(new Intent(this, AccountSteamListActivity.class)); finish();
                }
                break;
            case R.id.bindSteam:
                // Unlike the name tap, this opens the account list unconditionally and keeps this
                // screen on the back stack.
                startActivity(new Intent(this,AccountSteamListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override public void showMessage(String desc) { toastShow(desc); }
    /**
     * Reply for either sync call. hideLoading runs on every reply, including the dialog's retry,
     * which never called showLoading. A failed reply with code 204 shows the dialog and no toast,
     * while any other failure toasts getMessage.
     */
    @Override public void onSyncResult(QQModel model){
        hideLoading();
        if(model.isSuccess()){
            toastShow(model.getResult());
        }else{
            if(model.getCode()==204){
                showBindConfirmDialog();
            }else{
                toastShow(model.getMessage());
            }
        }
    }
    private void showBindConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_chat_steam_confirm);
        }
        // Outside taps are ignored, so the dialog closes through its button or back.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        Button payBtn = confirmDialog.findViewById(R.id.payBtn);
        SimpleDraweeView steamImageView = confirmDialog.findViewById(R.id.imgSteam);
        steamImageView.setImageURI(Config.DEFAULT_STEAM);
        // Set on every show, replacing the previous listener on the reused button, so repeated
        // shows never stack handlers.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // steamId is placed as a path segment of a Steam community settings page, which
                // ACTION_VIEW hands to whatever app handles web links.
                Uri content_url = Uri.parse("https://steamcommunity.com/"+steamId+"/fentavio-topai/edit/settings");
                intent.setData(content_url);
                startActivity(intent);
                // The retry is sent right after the page is launched, with flag false. Its reply
                // comes back through onSyncResult, so another 204 reopens this dialog.
                syncPresenter.syncSteamData(steamId, false);
                confirmDialog.dismiss();
            }
        });
    }

    @Override protected void onDestroy() {
        // Showing dialogs are dismissed here so none outlives the destroyed activity's window;
        // tipDialog may still be null, hence the null checks.
        super.onDestroy();
        if (tipDialog != null && tipDialog.isShowing()) { tipDialog.dismiss(); }
        if (confirmDialog != null && confirmDialog.isShowing()) { confirmDialog.dismiss(); }
    }

    private void initExtra() { }

    /**
     * First tab's page. It grows only through load-more, loads its first page lazily through
     * loadData, and maps item taps to a detail screen by price.
     */
    public static class GameWishFragment extends LazyLoadFragments implements OnLoadMoreListener, GameWishListView, GameWishHfAdapter.GameWishItemListener {
        private RecyclerView recyclerView;
        private SmartRefreshLayout refreshLayout;
        private LinearLayout emptyView;
        /**
         * loadMode 1 means the next reply replaces the list, and 2 means it appends. pageIndex is
         * the page last requested, starting at 1.
         */
        private int loadMode = 1, pageIndex = 1;
        private List<HotGameBean.ContentBean> items;
        private GameWishHfAdapter adapter;
        private GameWishListPresenter presenter;
        /**
         * Tied to this fragment, so a request still running at ON_DESTROY is disposed.
         */
        private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        private String steamId;

        @Override
        protected RxLifecycleBase createPresenter() { return newPresenter(); }
        protected GameWishListPresenter newPresenter() { return new GameWishListPresenter(this, lifecycleProvider); }

        @Override
        protected void initView(View view) {
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            emptyView = view.findViewById(R.id.emptyView);
            // Pull-to-refresh is off, so new pages only come from the load-more footer. items
            // starts empty so onItemClick's size check works before any reply.
            refreshLayout.setEnableRefresh(false); refreshLayout.setOnLoadMoreListener(this); items = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GameWishHfAdapter(BaseApplication.getInstance());
            recyclerView.setAdapter(adapter); adapter.setListener(this);
        }

        @Override
        protected void loadData() {
            // The presenter is made here, not in initView, so onLoadMore relies on loadData having
            // run first.
            presenter = newPresenter(); Bundle bundle = getArguments();
            // A pySteamID argument, when present, is stored in steamId; the requests below don't
            // send it.
            if (bundle != null) { this.steamId = bundle.getString("pySteamID"); }
            loadFirstPage();
        }

        private void loadFirstPage() {
            // Both counters reset so the reply replaces the list from page 1, sorted by createTime
            // descending.
            loadMode = 1; pageIndex = 1;
            presenter.requestWishList(pageIndex, "createTime", "desc");
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The footer is closed after 1000 ms whatever the reply. pageIndex moves forward
            // before the request, and a failed or empty reply moves it back. A failed first page
            // leaves pageIndex at 0, so the next load-more asks for page 1 again.
            refreshLayout.finishLoadMore(1000); pageIndex++; loadMode = 2;
            presenter.requestWishList(pageIndex, "createTime", "desc");
        }

        @Override
        protected int getLayoutId() { return R.layout.fragment_cdk_more_sell_wish; }

        @Override public void showMessage(String desc) { toastShow(desc); }
        /**
         * A first page replaces items and shows emptyView when the page is empty. Later pages go
         * into items through the adapter, which shares it. Any exception is printed rather than thrown.
         */
        @Override public void onWishListLoaded(BaseModel<HotGameBean> data){
             try{
                 if (data.isSuccess()&&data.getResult()!=null) {
                     if (loadMode == 1) {
                         items.clear(); items = data.getResult().getContent();
                         if (items.size() > 0) {
                             refreshLayout.setVisibility(View.VISIBLE); emptyView.setVisibility(View.GONE);
                             adapter.setNewInstance(items);
                         } else { refreshLayout.setVisibility(View.GONE);  emptyView.setVisibility(View.VISIBLE); }
                     } else if (loadMode == 2) {
                         // Example: with pageIndex 3, load-more requests 4; an empty page 4 drops
                         // it back to 3, so the next pull asks for 4 again.
                         if (data.getResult().getContent().size() > 0) { adapter.addData(data.getResult().getContent()); } else { pageIndex--; }
                     }
                 }else{ toastShow(data.getMessage()); pageIndex--; }
             }catch (Exception e){ e.printStackTrace(); }
        }

        @Override
        public void onItemClick(int position) {
            // items is the list from the first page's reply. A negative position or an empty list
            // is ignored.
            if (items.size() <= 0 || position < 0) { return; }
            // A non-null getMiniPrice opens GameDetailActivity and a null one opens
            // ComingGameDetailActivity; both get the item's appId under appId.
            if(items.get(position).getMiniPrice()!=null){
                startActivity(new Intent(getActivity(), GameDetailActivity.class).putExtra("appId", items.get(position).getAppId()));
            }else{
                startActivity(new Intent(getActivity(), ComingGameDetailActivity.class).putExtra("appId", items.get(position).getAppId()));
            }
        }
    }

}
