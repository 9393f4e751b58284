/*
 * Lists the sellers offering one SKU, ten per page in ascending price order, and moves to order
 * creation when a seller is tapped. onCreate builds the views, then reads skuId and spuName from
 * the intent and requests page 1; pull-to-refresh restarts at page 1 and load-more asks for the
 * next page. Results return through showSellers or showError, where loadMode decides between
 * replacing and appending and whether page is rolled back. Opening the screen also removes a
 * cached payment-source entry and the entry it names.
 */
package com.fentavio.app.activity.buy.mall.seller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.createorder.MallCreateOrderActivity;
import com.fentavio.app.adapter.mall.MallSellerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.MallSellerBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MallSellerActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, MallSellerView {
    private LinearLayout emptyLayout;
    private VeilRecyclerFrameView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private final String TAG = "MallSellerActivity";
    private MallSellerAdapter adapter;
    private MallSellerPresenter presenter;
    private List<MallSellerBean> sellerList;

    private int page = 1;
    // 1: first page or refresh, 2: load more
    private int loadMode = 1;
    private String skuId;
    private String spuName;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected MallSellerPresenter newPresenter() {
        // The activity acts as both the view and the ActivityEvent lifecycle provider that ends
        // the request at DESTROY.
        return new MallSellerPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and initViews must run
        // before initData because loading veils recyclerView.
        setContentView(R.layout.activity_mall_seller_list);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        sellerList = new ArrayList<>();
        emptyLayout = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.rv_game_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addVeiledItems(10);
        adapter = new MallSellerAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Reuses an existing presenter and builds one only when none is set.
        if(presenter == null) {
            presenter = newPresenter();
        }
        // skuId scopes the seller request, while spuName is only carried on to the order screen.
        if(getIntent() != null) {
            skuId = getIntent().getExtras().getString("skuId");
            spuName = getIntent().getExtras().getString("spuName");
            loadFirstPage();
        }
        // Drop any cached WeChat pay source state together with the cache entry it points to
        if(Util.isExistDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE")) {
            // The key's value is read first because it names the second entry to clear; the key
            // itself is removed last.
            String orderId = (String) Util.readObject(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE");
            if(Util.isExistDataCache(BaseApplication.getContext(), orderId)) {
                Util.clearDataCache(BaseApplication.getContext(), orderId);
            }
            Util.clearDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE");
        }
    }

    private void loadFirstPage() {
        recyclerView.veil();
        loadMode = 1;
        page = 1;
        presenter.loadSellers(skuId, page);
    }


    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any handling.
        if(Util.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // The footer is scheduled to close after one second whatever the response.
        layout.finishLoadMore(1000);
        // Example: with page 2 loaded, this asks for page 3; an error or an empty page 3 sets page
        // back to 2.
        page++;
        loadMode = 2;
        presenter.loadSellers(skuId, page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        layout.finishRefresh(1000);
        loadFirstPage();
    }

    @Override
    public void showError(String msg) {
        // Errors also remove the skeleton and any loading indicator. A failed load-more steps page back.
        recyclerView.unVeil();
        hideLoading();
        toastShow(msg);
        if(loadMode == 2) {
            page--;
        }
    }

    @Override
    public void showSellers(BaseModelList<MallSellerBean> result) {
        recyclerView.unVeil();
        // Only a successful response with a result is shown; otherwise a load-more is rolled back
        // below and nothing else changes.
        if(result.isSuccess() && result.getResult() != null) {
            if(loadMode == 1) {
                sellerList.clear();
                // The list reference is replaced by the response's own list, which is then given
                // to the adapter as its data set.
                sellerList = result.getResult().getContent();
                if(sellerList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setNewInstance(sellerList);
                } else {
                    // An empty first page hides the list and shows the empty layout.
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if(loadMode == 2) {
                if(result.getResult().getContent().size() > 0) {
                    // Further pages go to the adapter, and the footer is closed for the next
                    // load-more.
                    adapter.addData((Collection) result.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page marks the end: page returns to the last page with rows and the
                    // footer shows no more data.
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // A failed load-more steps page back, so the next load-more requests the same page.
            if(loadMode == 2) {
                page--;
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if(sellerList.size() == 0 || position < 0) {
            return;
        }
        // The seller is looked up in sellerList by the tapped position; its id goes under "sksId"
        // and spuName is passed through unchanged.
        MallSellerBean seller = sellerList.get(position);
        startActivity(new Intent(MallSellerActivity.this, MallCreateOrderActivity.class)
                .putExtra("sksId", seller.getId())
                .putExtra("spuName", spuName));
        // This screen closes once the order screen is started, so going back from there skips the
        // seller list.
        finish();
    }

}
