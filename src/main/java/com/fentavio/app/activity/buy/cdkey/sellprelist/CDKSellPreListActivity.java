/*
 * Shows a paged list of sale offers for the sale id passed in the intent, and opens an order
 * screen for the offer the user taps. onCreate builds the views, then reads the extras and asks
 * the presenter for page 1. Results come back to onSaleListLoaded or onLoadFailed. Those callbacks
 * share page and loadMode with the request methods: refresh sets mode 1 and page 1, while
 * load-more sets mode 2 and increments page before its request. The veil placeholder is shown
 * before each first-page request and removed in both callbacks.
 */
package com.fentavio.app.activity.buy.cdkey.sellprelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.cdk.SaleListAdapter;
import com.fentavio.app.activity.buy.cdkey.precreateorder.CDKPreCreateOrderActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.activity.buy.cdkpre.sellerlist.CDKSellPreListPresenter;
import com.fentavio.app.activity.buy.cdkpre.sellerlist.CDKSellPreListView;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPreSaleListBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

public class CDKSellPreListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnLoadMoreListener, OnRefreshListener, CDKSellPreListView {
    private VeilRecyclerFrameView recyclerView;
    private LinearLayout emptyView;
    private SaleListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private CDKSellPreListPresenter presenter;
    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * 1-based number of the last page requested. Load-more increments it before sending, so a
     * failed or empty load-more has to decrement it; otherwise the next attempt would skip a page.
     */
    private int page = 1;
    /**
     * Taken from the extra "id" and sent with every list request; onItemClick declares a local of
     * the same name holding a different value.
     */
    private String saleId;
    private String gameName;
    private String gameId;
    private String originPrice;
    private List<CdkPreSaleListBean> saleList;
    private String gameAvatar;
    /**
    * 1刷新 2加载更多
    * */
    private int loadMode = 1;

    private void initViews() {
        // 左上角关闭图标
        findViewById(R.id.closeButton).setOnClickListener(this);
        emptyView = findViewById(R.id.noView);
        // 列表
        recyclerView = findViewById(R.id.list);
        // 刷新
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // 销售列表
        saleList = new ArrayList<>();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Ten placeholder rows are shown while the list is veiled, until unVeil runs in a
        // callback.
        recyclerView.addVeiledItems(10);
        adapter = new SaleListAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void readIntentExtras() {
        // The presenter must exist before loadFirstPage below, because that method calls it
        // directly.
        presenter = newPresenter();
        // Without extras these fields stay null, and the first request is still sent with a null
        // saleId.
        if (getIntent().getExtras() != null) {
            saleId = getIntent().getExtras().getString("id");
            gameName = getIntent().getExtras().getString("gameName");
            originPrice = getIntent().getExtras().getString("originPrice");
            gameId = getIntent().getExtras().getString("gameId");
            gameAvatar = getIntent().getExtras().getString("gameAva");
        }
        // 请求首页数据
        loadFirstPage();
    }
    /**
     * Shared by startup and pull-to-refresh: it resets mode and page together so the callback
     * replaces the list instead of appending to it.
     */
    private void loadFirstPage()
    {
        recyclerView.veil();
        loadMode = 1;
        page = 1;
        presenter.loadSaleList(saleId, page, "createTime", "asc");
    }

    protected CDKSellPreListPresenter newPresenter() {
        return new CDKSellPreListPresenter(this, this);
    }


    @Override
    public void onSaleListLoaded(BaseModelList<CdkPreSaleListBean> preSalesList) {
        recyclerView.unVeil();
        if (preSalesList.isSuccess() && null != preSalesList.getResult()) {
            if (loadMode == 1)
            {
                // 入口是刷新
                refreshLayout.finishRefresh();
                saleList.clear();
                // The field now refers to the server's list, so clear() above only empties the
                // previous list object.
                saleList = preSalesList.getResult().getContent();
                // An empty first page swaps the list for the empty view, and the adapter keeps its
                // old rows.
                if (saleList.size() <= 0)
                {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(saleList);
                }
            }else if (loadMode == 2)
            {
                // Example: page 3 is requested and comes back with no rows; page drops back to 2
                // and the footer is marked as having no more data until a refresh clears that
                // flag.
                if (preSalesList.getResult().getContent().size() > 0)
                {
                    adapter.addData(preSalesList.getResult().getContent());
                    refreshLayout.finishLoadMore();
                }else
                {
                    // 加载更多没有更多 是最后一页
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            toastShow(preSalesList.getMessage());
            // A failed response undoes the page increment only for load-more, since refresh
            // already pins page to 1.
            if (loadMode == 2) {
                page--;
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onLoadFailed(String message) {
        // Same rollback as the unsuccessful-response branch, plus hideLoading for any loading
        // indicator.
        if (loadMode == 2) {
            page--;
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
        recyclerView.unVeil();
        toastShow(message);
        hideLoading();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Taps are ignored while saleList is empty.
        if (saleList.size() <= 0) {
            return;
        }
        if (position >= 0) {
            // The tapped position is used directly as an index into saleList.
            CdkPreSaleListBean preSaleListBean = saleList.get(position);
            String saleId = preSaleListBean.getSaleId();
            // The price is forwarded as text; getKeyPrice must not be null here, or toString
            // throws.
            String price = preSaleListBean.getKeyPrice().toString();
            startActivity(new Intent(this, CDKPreCreateOrderActivity.class)
                    .putExtra("saleId", saleId)
                    .putExtra("gameName", gameName)
                    .putExtra("keyPrice", price)
                    .putExtra("originPrice", originPrice)
                    .putExtra("gameId", gameId)
                    .putExtra("gameAva", gameAvatar)
                    .putExtra("saleName", preSaleListBean.getName()));
        }
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.closeButton)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_pre_list);
        initViews();
        readIntentExtras();
    }

    /**
    * 加载更多
    * */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Sent with the same sort order as the first page, so later pages continue in createTime
        // ascending order.
        loadMode = 2;
        page++;
        presenter.loadSaleList(saleId, page, "createTime", "asc");
    }

    /**
    * 刷新
    * */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the no-more-data state left by an empty load-more, so paging can start again from
        // page 1.
        refreshLayout.setNoMoreData(false);
        loadFirstPage();
    }
}
