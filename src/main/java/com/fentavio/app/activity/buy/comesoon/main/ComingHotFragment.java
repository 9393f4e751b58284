/*
 * Shows the upcoming-games list sorted by follower count, descending, with pull-to-refresh, paged
 * load-more, a per-item wish toggle and a tap that opens a game's detail screen. Loading starts
 * from the user's Steam bind info. When a login token exists the presenter queries that info, and
 * onSteamInfoLoaded stores steamId and area, then reloads page 1; without a token, neither the
 * first load nor a refresh requests the list. The loadType field tells onUpComingLoaded whether to
 * replace the list (1) or append to it (2). Wish state lives in a local SteamGameWishBean table
 * keyed by appId and steamId, which decides whether a tap adds or removes and is updated once the
 * server confirms.
 */
package com.fentavio.app.activity.buy.comesoon.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.comesoon.detail.ComingGameDetailActivity;
import com.fentavio.app.activity.me.buyer.gamewish.GameWishActivity;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;
import com.fentavio.app.adapter.py.ComingTimeAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.UpComingBean;
import com.fentavio.app.entity.userinfo.ChatPYInfoBean;
import com.fentavio.app.model.database.SteamGameWishBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamGameWishBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.jzVideo.Jzvd;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 热度
 */
public class ComingHotFragment extends LazyLoadFragments
        implements OnLoadMoreListener, OnRefreshListener, ComingTimeView, ComingTimeAdapter.ItemActionListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ComingTimeAdapter adapter;
    /**
     * Last requested page, starting at 1. It is stepped back whenever a load-more returns nothing or
     * fails.
     */
    private int page = 1;
    /**
     * Items shown by the adapter: replaced by the server's content on a first-page load, extended
     * on load-more.
     */
    private List<UpComingBean.ResultBean.ContentBean> wishList;
    private LinearLayout emptyView;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private ComingTimePresenter presenter;
    /**
     * Time in ms of the last accepted wish tap; refused taps leave it unchanged.
     */
    private long lastClickTime = 0;
    /**
     * Filled from the bind info. A steamId and area that are both empty mean no bound account, and
     * wish taps also require area to be "cn".
     */
    private String steamId;
    private String area;
    /**
     * 1 for a first-page load, 2 for load-more, read by onUpComingLoaded to pick replace or
     * append.
     */
    private int loadType = 1;
    /**
     * Built on first use and reused by later calls to showSwitchDialog.
     */
    private LayoutDialog switchDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_coming_hot;
    }

    @Override
    protected ComingTimePresenter createPresenter() {
        return newPresenter();
    }

    protected ComingTimePresenter newPresenter() {
        return new ComingTimePresenter(this, lifecycleProvider);
    }

    @Override
    protected void initView(View view) {
        wishList = new ArrayList<>();
        emptyView = view.findViewById(R.id.emptyView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ComingTimeAdapter(BaseApplication.a());
        adapter.setData(wishList, steamId);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Jzvd.releaseAllVideos();
            }
        });
    }

    @Override
    protected void loadData() {
        // Requests go through the presenter built here; createPresenter builds a separate
        // instance.
        presenter = newPresenter();
        fetchUserInfo();
    }

    private void fetchUserInfo() {
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            presenter.queryBindInfo(Config.getUserId());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the load-more indicator after 1000 ms whatever the reply; onUpComingLoaded may
        // also close it, or mark that no more data is left.
        refreshLayout.finishLoadMore(1000);
        // The page is advanced before the reply arrives. For example, if page 3 comes back empty,
        // onUpComingLoaded steps page back to 2, so the next pull asks for page 3 again.
        page++;
        loadType = 2;
        presenter.loadUpComing(page, "follower", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchUserInfo();
        // The refresh indicator closes after 1000 ms, independent of when the bind info or the
        // list arrives.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onWantClick(int pos) {
        long currentTime = System.currentTimeMillis();
        // A tap counts only if more than 3000 ms have passed since the last accepted tap. For
        // example, with taps at 10000 and 12500 ms, the second is refused and 13001 ms is the
        // earliest that succeeds.
        if (currentTime - lastClickTime > 3000) {
            lastClickTime = currentTime;
        } else {
            toastShow("数据同步中,请不要连续点击");
            return;
        }
        if (wishList.size() > 0 && pos >= 0) {
            String appId = wishList.get(pos).getAppId();
            // The account counts as unbound only when both values are empty; a steamId with an
            // empty area falls through to the region check below and is refused there.
            if (TextUtils.isEmpty(steamId) && TextUtils.isEmpty(area)) {
                toastShow("需要绑定Steam国区账号,添加收藏");
                showSwitchDialog();
                return;
            }
            if (!"cn".equals(area)) {
                toastShow("当前游戏仅支持国区，添加收藏，请前往切换到国区");
                showSwitchDialog();
                return;
            }
            // This local list shadows the field, which is why the item is read through
            // this.wishList below. No local row for this appId and steamId means add; any row
            // means remove.
            List<SteamGameWishBean> wishList = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().query(
                    SteamGameWishBeanDao.Properties.appId.eq(appId),
                    SteamGameWishBeanDao.Properties.steamId.eq(steamId));
            if (wishList.size() == 0) {
                // The loading indicator is hidden again in onWishAdded, onWishRemoved or onError.
                showLoading();
                // onWishAdded stores flag "1" only when its presale argument is "1"; Config.EMPTY
                // leads to flag "0".
                if ("1".equals(this.wishList.get(pos).getPresell())) {
                    presenter.addWish(appId, pos, "1");
                } else {
                    presenter.addWish(appId, pos, Config.EMPTY);
                }
            } else {
                showLoading();
                presenter.removeWish(appId, pos);
            }
        }
    }

    @Override
    public void onTabClick(int pos) {
        if (wishList.size() > 0 && pos >= 0) {
            UpComingBean.ResultBean.ContentBean detail = wishList.get(pos);
            // The detail screen receives only the item's appId, under the "appId" extra.
            startActivity(new Intent(getActivity(), ComingGameDetailActivity.class)
                    .putExtra("appId", detail.getAppId()));
        }
    }

    @Override
    public void onSteamInfoLoaded(BaseModel<ChatPYInfoBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            steamId = model.getResult().getSteamId();
            area = model.getResult().getArea();
        }
        // Page 1 is reloaded even when the bind query fails, in which case steamId and area keep
        // their previous values.
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        loadType = 1;
        page = 1;
        presenter.loadUpComing(page, "follower", "desc");
    }

    @Override
    public void onUpComingLoaded(UpComingBean bean) {
        if (bean.isSuccess() && bean.getResult() != null) {
            if (loadType == 1) {
                // The old list is emptied before the field is pointed at the server's content
                // list, which is then handed to the adapter.
                if (wishList != null) { wishList.clear(); }
                wishList = bean.getResult().getContent();
                if (wishList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(wishList, steamId);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page hides the recycler and shows emptyView in its place.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadType == 2) {
                if (bean.getResult().getContent().size() > 0) {
                    wishList.addAll(bean.getResult().getContent());
                    adapter.setData(wishList, steamId);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty load-more page undoes the increment from onLoadMore and tells the
                    // layout there is no more data.
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // A failed load-more response also undoes the increment.
            if (loadType == 2) {
                // Undoes the page increment from onLoadMore.
                page--;
            }
        }
    }

    /**
     * Records a confirmed add locally unless a row for the returned appId and steamId already
     * exists, then redraws row pos once the insert succeeds. The presale argument chooses the
     * stored flag.
     */
    @Override
    public void onWishAdded(BaseModel<SteamGameWishBean> bean, int pos, String presale) {
        try {
            hideLoading();
            // With a null result the table is left unchanged, but loading has already been hidden.
            if (bean.getResult() == null) {return;}
            String appId = bean.getResult().getAppId();
            // Also replaces the fragment's steamId with the one the server returned.
            steamId = bean.getResult().getSteamId();
            List<SteamGameWishBean> wishBeans = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().query(
                    SteamGameWishBeanDao.Properties.appId.eq(appId),
                    SteamGameWishBeanDao.Properties.steamId.eq(steamId));
            boolean isSuccess;
            if (wishBeans.size() == 0) {
                SteamGameWishBean sourceWish = bean.getResult();
                if ("1".equals(presale)) {
                    sourceWish.setFlag("1");
                    isSuccess = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().insert(sourceWish);
                } else {
                    sourceWish.setFlag("0");
                    isSuccess = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().insert(sourceWish);
                }
                if (isSuccess) {
                    if (wishList.size() > 0) {
                        adapter.notifyItemChanged(pos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every local row for appId and the current steamId, then redraws row pos after 1000
     * ms through a Handler. An empty steamId stops before the table is touched and asks the user
     * to pull to refresh.
     */
    @Override
    public void onWishRemoved(BaseModel<String> bean, String appId, int pos) {
        hideLoading();
        if (TextUtils.isEmpty(steamId)) {
            toastShow("请重新下拉刷新,加载数据");
            return;
        }
        List<SteamGameWishBean> wishBeans = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().query(
                SteamGameWishBeanDao.Properties.appId.eq(appId),
                SteamGameWishBeanDao.Properties.steamId.eq(steamId));
        if (wishBeans.size() > 0) {
            DatabaseManager.getInstance().getDaoSession().getSteamGameWishBeanDao().deleteInTx(wishBeans);
            new Handler().postDelayed(() -> refreshItem(pos), 1000);
        }
    }

    private void refreshItem(int pos) {
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    /**
     * Click listeners are attached again each time the dialog is shown.
     */
    private void showSwitchDialog() {
        if (switchDialog == null) {
            switchDialog = new LayoutDialog(getActivity(), R.style.customDialog,
                    R.layout.dialog_steam_switch_confirm);
        }
        switchDialog.setCanceledOnTouchOutside(false);
        switchDialog.show();
        Button goSteam = (Button) switchDialog.findViewById(R.id.goSteam);
        Button goSwitch = (Button) switchDialog.findViewById(R.id.goSwitch);
        ImageView cancel = (ImageView) switchDialog.findViewById(R.id.cancel);
        goSteam.setOnClickListener(this::onGoSteamClick);
        goSwitch.setOnClickListener(this::onGoSwitchClick);
        cancel.setOnClickListener(this::onCancelClick);
    }

    /**
     * Opens the Steam account list and finishes the host activity.
     */
    private void onGoSteamClick(View view) {
        switchDialog.dismiss();
        startActivity(new Intent(getActivity(), AccountSteamListActivity.class));
        getActivity().finish();
    }

    /**
     * Opens GameWishActivity and finishes the host activity.
     */
    private void onGoSwitchClick(View view) {
        switchDialog.dismiss();
        startActivity(new Intent(getActivity(), GameWishActivity.class));
        getActivity().finish();
    }

    private void onCancelClick(View view) {
        switchDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video players are also released on any scroll, by the listener set in initView.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        if (switchDialog != null && switchDialog.isShowing()) {
            switchDialog.dismiss();
        }
    }
}
