/*
 * Lists sellers page by page with pull-to-refresh, sorted by discount in ascending order, and
 * opens a balance purchase for a tapped seller that is on sale. Apart from the sort key and order
 * it behaves like the amount-sorted tab. requestType records whether the pending request is a
 * first-page load or a next-page load, and showSellers uses it to either replace the list or
 * append to it. pageIndex is raised before a next-page request and rolled back when that request
 * fails or returns no rows.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.seller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity;
import com.fentavio.app.adapter.seller.C2CSellerListAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccSellerBean;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class C2CDiscountFragment extends LazyLoadFragments implements OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, C2CSellerView {
    /**
     * Last page requested; the callbacks lower it again when a next-page request brings nothing,
     * so the next attempt asks for the same page.
     */
    private int pageIndex = 1;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private C2CSellerListAdapter adapter;
    /**
     * Rows of the most recent first-page reply; onItemClick reads the tapped seller from here.
     */
    private List<AccSellerBean> sellers;
    private C2CSellerPresenter presenter;
    /**
     * Lets the presenter's subscription end at this fragment's ON_DESTROY event.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    /*
     * 1: 第一次进入页面，整体加载
     * 2：加载下一页面数据
     */
    private int requestType = 1;


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected C2CSellerPresenter newPresenter() {
        // Each call makes a new presenter; createPresenter and loadData each call it once.
        return new C2CSellerPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_c2c_seller;
    }

    @Override
    protected void initView(View parent) {
        // Initialised empty so that a tap before data arrives fails the size check instead of
        // failing on a null list.
        sellers = new ArrayList<>();

        emptyView = parent.findViewById(R.id.ll_nodata);
        refreshLayout = parent.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);

        recyclerView = parent.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new C2CSellerListAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // Creating the presenter here means refresh and load-more gestures need loadData to have
        // run first.
        presenter = newPresenter();
        loadFirstPage();
    }

    private void loadFirstPage() {
        requestType = 1;
        // First page with sort key "discount" in "asc" order; pageIndex is reset only once this
        // reply succeeds.
        presenter.loadSellers(1, "discount", "asc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        // The animation stops after 1000 ms and does not wait for the reply.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the load-more footer after 1000 ms; a successful reply closes it again, or marks
        // that there is no more data.
        refreshLayout.finishLoadMore(1000);
        // Example: from page 2 this requests page 3; an error or empty page 3 brings pageIndex
        // back to 2.
        pageIndex += 1;
        requestType = 2;
        presenter.loadSellers(pageIndex, "discount", "asc");
    }

    @Override
    public void showSellers(BaseModelList<AccSellerBean> result) {
        // A failed or body-less load-more response rolls back pageIndex. A first-page load sets it
        // to 1 only when it succeeds.
        if (result.isSuccess() && result.getResult() != null) {
            if (requestType == 1) {
                pageIndex = 1;
                if (sellers != null) {
                    // Clears the previous first-page list before the field takes the new one.
                    sellers.clear();
                }
                sellers = result.getResult().getContent();
                if (sellers.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Hands the new list to the adapter; with zero rows the list is hidden and the
                    // empty view shown instead.
                    adapter.setNewInstance(sellers);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (requestType == 2) {
                // A local copy used only for the size test; the field keeps the first page.
                List<AccSellerBean> sellers = result.getResult().getContent();
                if (sellers.size() > 0) {
                    adapter.addData(result.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // No rows left: roll back the page and disable further load-more.
                    pageIndex -= 1;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (requestType == 2) {
            pageIndex -= 1;
        }
    }

    @Override
    public void showError(String msg) {
        if (requestType == 2) {
            // The request never answered, so undo the increment made in onLoadMore.
            pageIndex -= 1;
        }
        hideLoading();
        toastShow(msg);
    }


    @Override
    public void onItemClick(@NonNull BaseQuickAdapter
                                    <?, ?> adapter,@NonNull View view, int position) {
        if (Util.isFastDoubleClick()) return;
        // Ignores taps when nothing is loaded or the position is negative.
        if (sellers.size() == 0 || position < 0) return;
        AccSellerBean accSellerBean = sellers.get(position);
        // A seller whose sell status is not "1" does nothing when tapped.
        if (!"1".equals(accSellerBean.getSellStatus())) return;
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), BalanceBuyActivity.class);
        intent.putExtra("funType", "C2C");
        // Both the discount and the sale amount must be non-null, or toString throws before the
        // activity starts.
        intent.putExtra("discount", accSellerBean.getDiscount().toString());
        intent.putExtra("balance", accSellerBean.getSaleAmount().toString());
        intent.putExtra("accId", accSellerBean.getId());
        intent.putExtra("steamAreaChinese", Constant.AREA_CHINA);
        startActivity(intent);
    }
}
