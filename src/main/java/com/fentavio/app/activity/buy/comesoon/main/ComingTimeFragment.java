/*
 * Shows a paged list of upcoming games with pull-to-refresh and load-more, and lets the user add
 * or remove each game from a wish list. Loading starts with a query for the user's bound account
 * through the presenter. That callback stores steamId and steamArea and then requests page 1,
 * sorted by releaseTime ascending. Results come back through the ComingTimeView callbacks, and
 * loadMode decides whether a page replaces or extends upComingList. A wish toggle looks up a local
 * table by appId and steamId to choose between add and remove, then updates that table and redraws
 * the row once the server replies.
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
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.comesoon.detail.ComingGameDetailActivity;
import com.fentavio.app.activity.me.buyer.gamewish.GameWishActivity;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;
import com.fentavio.app.adapter.py.ComingTimeAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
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
 * 即将上线游戏列表
 */

public class ComingTimeFragment extends LazyLoadFragments implements OnLoadMoreListener, OnRefreshListener, ComingTimeView, ComingTimeAdapter.ItemActionListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ComingTimeAdapter adapter;
    private ComingTimePresenter presenter;
    private LinearLayout emptyView;
    /**
     * Starts as an empty list in initView. A successful first page replaces the reference with the
     * response content, so the adapter is handed the new list again through setData.
     */
    private List<UpComingBean.ResultBean.ContentBean> upComingList;
    /**
     * Paging is 1-based. onLoadMore advances this before requesting, and onUpComingLoaded steps it
     * back when a load-more response fails, has no result or returns an empty page, so the next
     * load-more asks for the same page again. A first-page load resets it only when it succeeds.
     */
    private int pageIndex = 1;
    /**
     * Tells onUpComingLoaded how to treat the reply it receives: 1 replaces the list (first page),
     * 2 appends to it (load-more). It is set just before each request, so the reply is read
     * against whatever value holds when it arrives.
     */
    private int loadMode = 1;
    /**
     * Filled from the bind-info reply and overwritten by the steamId in each successful add-wish
     * reply. It is part of the local wish-table key, and onWantClick checks it together with
     * steamArea.
     */
    private String steamId;
    private String steamArea;
    /**
     * Every presenter request is bound to this provider until ON_DESTROY, so no callbacks reach
     * the fragment after it is destroyed.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private LayoutDialog switchDialog;
    /**
     * Time of the last wish click that passed the 3000 ms throttle in onWantClick; 0 lets the
     * first click through.
     */
    private long lastClickTime = 0;

    @Override
    protected RxLifecycleBase createPresenter() {
        // The presenter that actually serves requests is the one loadData stores in the presenter
        // field, not the instance returned here.
        return newPresenter();
    }

    protected ComingTimePresenter newPresenter() {
        return new ComingTimePresenter(this, lifecycleProvider);
    }

    @Override
    protected void initView(View view) {
        upComingList = new ArrayList<>();
        emptyView = view.findViewById(R.id.emptyView);
        refreshLayout = view.findViewById(R.id.srl_common);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext());
        listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);

        adapter = new ComingTimeAdapter(BaseApplication.getInstance());
        // steamId is still null at this point; the adapter receives the current steamId again on
        // every later setData.
        adapter.setData(upComingList, steamId);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event stops all playing videos, so a video in a row doesn't keep
                // playing once the list moves.
                Jzvd.releaseAllVideos();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_coming_time;
    }

    @Override
    protected void loadData() {
        // A new presenter is built on each lazy load, and later requests go through it.
        presenter = newPresenter();
        fetchBindInfo();
    }

    private void fetchBindInfo() {
        // Without a login token nothing is requested, so the list stays empty: page 1 is only
        // requested from the bind-info callback.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            return;
        }
        presenter.queryBindInfo(Config.getUserId());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is advanced before the request. For example, from 1 it asks for page 2;
        // if that reply fails or is empty, onUpComingLoaded steps back to 1 so the next load-more
        // retries page 2.
        pageIndex++;
        loadMode = 2;
        presenter.loadUpComing(pageIndex, "releaseTime", "asc");
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Refresh reruns the whole chain: bind info first, then page 1. The spinner is closed
        // after a fixed 1000 ms whatever the replies do.
        fetchBindInfo();
        layout.finishRefresh(1000);
    }

    @Override
    public void onWantClick(int position) {
        // Clicks within 3000 ms of the last accepted one are rejected with a toast. The timestamp
        // is updated before the binding checks, so a click later stopped by those checks still
        // starts a new window.
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - lastClickTime;
        if (timeD > 3000) {
            lastClickTime = nowTime;
        } else {
            toastShow("数据同步中,请不要连续点击");
            return;
        }
        if (upComingList.size() <= 0) {
            return;
        }
        if (position < 0) {
            return;
        }
        String appId = upComingList.get(position).getAppId();
//验证逻辑
        if (TextUtils.isEmpty(steamId) && TextUtils.isEmpty(steamArea)) {
            toastShow("需要绑定Steam国区账号,添加收藏");
            showSwitchDialog();
            return;
        }
        if (!"cn".equals(steamArea)) {
            toastShow("当前游戏仅支持国区，添加收藏，请前往切换到国区");
            showSwitchDialog();
            return;
        }
//数据库操作
        List<SteamGameWishBean> beanList = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder()
                .queryList(SteamGameWishBeanDao.Properties.AppId.eq(appId),
                        SteamGameWishBeanDao.Properties.SteamId.eq(steamId));
        // No local row for this appId and steamId means the game is not yet wished, so it is
        // added; otherwise it is removed. Presell "1" passes status "1", which onWishAdded stores
        // as flag "1"; anything else stores flag "0".
        if (beanList.size() == 0) {//添加心愿单
            // The loading indicator is hidden again in onWishAdded, onWishRemoved or onError.
            showLoading();
            if ("1".equals(upComingList.get(position).getPresell())) {
                presenter.addWish(appId, position, "1");
            } else {
                presenter.addWish(appId, position, Config.EMPTY);
            }
        } else {//删除心愿单
            showLoading();
            presenter.removeWish(appId, position);
        }
    }

    @Override
    public void onTabClick(int position) {
        if (upComingList.size() <= 0) {
            return;
        }
        if (position < 0) {
            return;
        }
        UpComingBean.ResultBean.ContentBean contentBean = upComingList.get(position);
        // Presell games open GameDetailActivity; all others open ComingGameDetailActivity. Either
        // way the appId is passed as the "appId" extra.
        if ("1".equals(contentBean.getPresell())) {
            startActivity(new Intent(getActivity(), GameDetailActivity.class).putExtra("appId", contentBean.getAppId()));
        } else {
            startActivity(new Intent(getActivity(), ComingGameDetailActivity.class).putExtra("appId", contentBean.getAppId()));
        }

    }

    @Override
    public void onSteamInfoLoaded(BaseModel<ChatPYInfoBean> chatPYInfoBeanBaseModel) {
        // The account fields change only on a successful reply that has a result. Page 1 is still
        // requested either way, so the list loads even when no account is bound.
        if (chatPYInfoBeanBaseModel.isSuccess()) {
            if (chatPYInfoBeanBaseModel.getResult() != null) {
                steamId = chatPYInfoBeanBaseModel.getResult().getSteamId();
                steamArea = chatPYInfoBeanBaseModel.getResult().getArea();
            }
        }
        loadFirstPage();
    }

    /**
     * load first page
     */
    private void loadFirstPage() {
        // Setting loadMode before the request makes the reply replace the list instead of
        // appending to it.
        loadMode = 1;
        presenter.loadUpComing(1, "releaseTime", "asc");
    }

    @Override
    public void onUpComingLoaded(UpComingBean upComingBean) {
        // A failed or result-less reply leaves the list as it is. For a load-more it undoes the
        // page advance and ends the spinner as failed.
        if (!upComingBean.isSuccess()) {
            if (loadMode == 2) {
                pageIndex--;
                refreshLayout.finishLoadMore(false);
            }
            return;
        }
        if (upComingBean.getResult() == null) {
            if (loadMode == 2) {
                pageIndex--;
                refreshLayout.finishLoadMore(false);
            }
            return;
        }
        // On a first page the old list is cleared and replaced, and pageIndex goes back to 1. An
        // empty first page only switches to emptyView and does not touch the adapter.
        if (loadMode == 1) {
            if (upComingList != null) {
                upComingList.clear();
            }
            upComingList = upComingBean.getResult().getContent();
            pageIndex = 1;
            if (upComingList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setData(upComingList, steamId);
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (loadMode == 2) {
            // A non-empty load-more page is appended and ends the spinner normally. An empty one
            // steps pageIndex back and marks that there is no more data.
            if (upComingBean.getResult().getContent().size() > 0) {
                upComingList.addAll(upComingBean.getResult().getContent());
                adapter.setData(upComingList, steamId);
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
            } else {
                pageIndex--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void onWishAdded(BaseModel<SteamGameWishBean> steamGameWishBeanBaseModel, int position, String type) {
        try {
            hideLoading();
            if (steamGameWishBeanBaseModel.getResult() == null) return;
            String appId = steamGameWishBeanBaseModel.getResult().getAppId();
            steamId = steamGameWishBeanBaseModel.getResult().getSteamId();
            List<SteamGameWishBean> beanList = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder()
                    .queryList(SteamGameWishBeanDao.Properties.AppId.eq(appId),
                            SteamGameWishBeanDao.Properties.SteamId.eq(steamId));
            if (beanList.size() == 0) {
                SteamGameWishBean bean = steamGameWishBeanBaseModel.getResult();
                boolean isSuc;
                if ("1".equals(type)) {
                    bean.setFlag("1");
                    isSuc = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().insert(bean);
                } else {
                    bean.setFlag("0");
                    isSuc = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().insert(bean);
                }
                if (isSuc) {
                    if (upComingList.size() > 0) {
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onWishRemoved(BaseModel<String> baseModel, String appId, int position) {
        hideLoading();
        if (TextUtils.isEmpty(steamId)) {
            toastShow("请重新下拉刷新,加载数据");
            return;
        }
        List<SteamGameWishBean> beanList = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder()
                .queryList(SteamGameWishBeanDao.Properties.AppId.eq(appId),
                        SteamGameWishBeanDao.Properties.SteamId.eq(steamId));
        if (beanList.size() > 0) {
            DatabaseManager.getInstance().getDaoSession().getSteamGameWishBeanDao().deleteInTx(beanList);
            new Handler().postDelayed(() -> refreshItem(position), 1000);
        }
    }

    private void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onError(String message) {
        // Covers every failed request, including non-success add and remove replies. It only hides
        // the loading indicator and shows the message.
        hideLoading();
        toastShow(message);

    }

    /**
     * Steam提示框
     */
    private void showSwitchDialog() {

        // The dialog is built once and reused. Its button listeners are set again on each show.
        if (switchDialog == null) {
            switchDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_steam_switch_confirm);
        }
        switchDialog.setCanceledOnTouchOutside(false);
        switchDialog.show();

        Button goSteam = switchDialog.findViewById(R.id.goSteam);
        Button goSwitch = switchDialog.findViewById(R.id.goSwitch);
        ImageView cancel = switchDialog.findViewById(R.id.cancel);
        goSteam.setOnClickListener(this::openSteamAccountList);
        goSwitch.setOnClickListener(this::openGameWish);
        cancel.setOnClickListener(this::dismissSwitchDialog);

    }

    /**
     * Both navigation buttons close the dialog, open the target screen and finish the host
     * activity.
     */
    private void openSteamAccountList(View view) {
        switchDialog.dismiss();
        startActivity(new Intent(getActivity(), AccountSteamListActivity.class));
        getActivity().finish();
    }

    private void openGameWish(View view) {
        switchDialog.dismiss();
        startActivity(new Intent(getActivity(), GameWishActivity.class));
        getActivity().finish();
    }

    private void dismissSwitchDialog(View view) {
        switchDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground, as scrolling does.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        // Closes a dialog that is still showing, so it is not left open after the fragment is
        // destroyed.
        if (switchDialog != null && switchDialog.isShowing()) {
            switchDialog.dismiss();
        }
    }
}
