/*
 * Second wish-list page: a lazily loaded fragment that fetches results ten at a time sorted by
 * sp.hisFlag ascending, growing the list through the load-more footer. loadData reads the
 * pySteamID argument, creates the presenter and requests page 1. Each reply comes back through
 * onWishListLoaded, which replaces the list on a first page and appends on later ones. Failed or
 * empty later pages step pageIndex back so the same page is asked for again. Item taps always open
 * GameDetailActivity with the item's appId.
 */
package com.fentavio.app.activity.me.buyer.gamewish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.adapter.py.GameWishHfAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class GameWishHfFragment extends LazyLoadFragments implements OnLoadMoreListener, GameWishListView, GameWishHfAdapter.GameWishItemListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    /**
     * loadMode 1 replaces the list on the next reply and 2 appends; pageIndex is the last page
     * requested.
     */
    private int loadMode = 1, pageIndex = 1;
    private List<HotGameBean.ContentBean> items;
    private GameWishHfAdapter adapter;
    private GameWishListPresenter presenter;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private String steamId;

    @Override
    protected RxLifecycleBase createPresenter() { return newPresenter(); }
    /**
     * Static factory. The steamId goes into the arguments under pySteamID, the same key loadData
     * reads, so it survives the fragment being recreated from its arguments.
     */
    public static GameWishHfFragment newInstance(String steamId){
        GameWishHfFragment fragment = new GameWishHfFragment();
        Bundle bundle = new Bundle(); bundle.putString("pySteamID", steamId);
        fragment.setArguments(bundle); return fragment;
    }
    protected GameWishListPresenter newPresenter() { return new GameWishListPresenter(this, lifecycleProvider); }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = view.findViewById(R.id.emptyView);
        refreshLayout.setEnableRefresh(false); refreshLayout.setOnLoadMoreListener(this); items = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameWishHfAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter); adapter.setListener(this);
    }

    @Override
    protected void loadData() {
        // Created here rather than in initView, so onLoadMore depends on loadData having run.
        presenter = newPresenter();
        Bundle bundle = getArguments();
        if (bundle != null) { this.steamId = bundle.getString("pySteamID"); }
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadMode = 1; pageIndex = 1;
        // Starts from page 1 with this page's sort, sp.hisFlag ascending.
        presenter.requestWishList(pageIndex, "sp.hisFlag", "asc");
    }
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
                    // An empty later page undoes the pageIndex step from onLoadMore; for example,
                    // 2 becomes 3 on load-more, then goes back to 2.
                    if (data.getResult().getContent().size() > 0) { adapter.addData(data.getResult().getContent()); } else { pageIndex--; }
                }
            }else{ showMessage(data.getMessage()); pageIndex--; }
        }catch (Exception e){ e.printStackTrace(); }
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer closes after 1000 ms regardless of the reply; pageIndex advances before the
        // request is sent.
        refreshLayout.finishLoadMore(1000); pageIndex++; loadMode = 2;
        presenter.requestWishList(pageIndex, "sp.hisFlag", "asc");
    }

    @Override
    protected int getLayoutId() { return R.layout.fragment_cdk_more_sell_wish; }

    @Override public void showMessage(String desc) { toastShow(desc); }

    @Override
    public void onItemClick(int position) {
        // Only an empty items list is ignored; position indexes the list from the first page's
        // reply.
        if (items.size() > 0) {
            startActivity(new Intent(getActivity(), GameDetailActivity.class).putExtra("appId", items.get(position).getAppId()));
        }
    }
}
