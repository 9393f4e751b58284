/*
 * Shows the newest CDK listings for the saved buy area as a paged list with pull-to-refresh and
 * load-more. loadData registers for EventBus, creates the presenter, and requests page 1;
 * CdkBuyNowPresenter answers through showList or showError on the main thread. loadType records
 * whether the pending request is a full reload (1) or an appended page (2). pageIndex is rolled
 * back when an appended page fails or comes back empty. An area-change event clears the
 * no-more-data flag and reloads, and tapping a row opens the sell info screen with that row's
 * fields.
 */
package com.fentavio.app.fragment.buy.cdkbuy.now;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity;
import com.fentavio.app.adapter.cdk.CdkBuyNewAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * CDK 购买（最新）
 */
public class CDKBuyNowFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
        CdkBuyNewAdapter.OnItemClickListener, CdkBuyNowView {
    private LinearLayout emptyLayout;
    private VeilRecyclerFrameView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private CdkBuyNowPresenter presenter;
    private CdkBuyNewAdapter adapter;
    private List<CdkBuyListNewBean.ContentBean> dataList;
    /**
     * Number of items requested per page.
     */
    private final int pageSize = 10;
    /**
     * One-based page of the latest request; it is raised before a load-more and lowered again when
     * that page fails or is empty, so the next pull retries the same page.
     */
    private int pageIndex = 1;
    /**
     * 1 means the pending request replaces the list; 2 means it appends a page.
     */
    private int loadType = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkBuyNowPresenter newPresenter() {
        return new CdkBuyNowPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_bottom_veil_now;
    }

    @Override
    protected void initView(View view) {
        dataList = new ArrayList<>();
        emptyLayout = view.findViewById(R.id.empty_layout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CdkBuyNewAdapter(BaseApplication.getInstance());
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);
        // Ten placeholder rows are shown while veiled, until the first result or error calls
        // unVeil.
        recyclerView.addVeiledItems(10);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created on each loadData, separate from the instance createPresenter hands to the base
        // class.
        presenter = newPresenter();
        reloadData();
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("CDK_BUY_STEAM_AREA")) {
            refreshLayout.setNoMoreData(false);
            reloadData();
        }
    }

    /**
     * For a failed load-more, the page goes back one and the footer spinner stops so the user can
     * pull again; for a reload, only the placeholders are removed.
     */
    @Override
    public void showError(String msg) {
        toastShow(msg);
        if (loadType == 2) {
            pageIndex--;
            refreshLayout.finishLoadMore();
        } else {
            recyclerView.unVeil();
        }
    }

    @Override
    public void showList(BaseModel<CdkBuyListNewBean> bean) {
        if (bean.isSuccess()) {
            if (bean.getResult() != null) {
                refreshLayout.finishRefresh();
                recyclerView.unVeil();
                if (loadType == 1) {
                    dataList.clear();
                    // dataList now refers to the returned list, so onItemClick and later appends
                    // work on it.
                    dataList = bean.getResult().getContent();
                    if (dataList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (loadType == 2) {
                    if (bean.getResult().getContent().size() > 0) {
                        dataList.addAll(bean.getResult().getContent());
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        pageIndex--;
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
        } else if (loadType == 2) {
            pageIndex--;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Resets to page 1 in reload mode and veils the list before requesting items sorted by
     * createTime descending for the saved area.
     */
    private void reloadData() {
        loadType = 1;
        pageIndex = 1;
        recyclerView.veil();
        presenter.loadList(pageIndex, pageSize, "createTime", "desc", Config.getCDKBuyAreaName());
    }

    /**
     * The page is advanced before the request, so the first pull after a reload asks for page 2,
     * which holds items 11 to 20 at a page size of 10.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        loadType = 2;
        presenter.loadList(pageIndex, pageSize, "createTime", "desc", Config.getCDKBuyAreaName());
    }

    /**
     * The pull indicator is finished immediately; the list itself updates when showList arrives.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadData();
        refreshLayout.setNoMoreData(false);
        refreshLayout.finishRefresh();
    }

    /**
     * Ignores clicks while the list is empty or the position is negative. txPrice is passed as
     * text through toString, and the area comes from Config rather than from the row.
     */
    @Override
    public void onItemClick(int position) {
        if (dataList.size() > 0 && position >= 0) {
            CdkBuyListNewBean.ContentBean item = dataList.get(position);
            startActivity(new Intent(getActivity(), CDKSellInfoActivity.class)
                    .putExtra("orderId", item.getId())
                    .putExtra("gameAva", item.getGameAva())
                    .putExtra("gameName", item.getGameName())
                    .putExtra("txPrice", item.getTxPrice().toString())
                    .putExtra("gameNameCn", item.getGameNameCn())
                    .putExtra("area", Config.getCDKBuyAreaName())
                    .putExtra("gameId", item.getGameId()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
