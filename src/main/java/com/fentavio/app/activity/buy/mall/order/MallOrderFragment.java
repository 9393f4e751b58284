/*
 * Lists the user's mall orders with pull-to-refresh and load-more paging. Refresh reloads page one
 * sorted by creation time descending, and each load-more asks for the next page. showMallOrders
 * replaces or appends depending on loadMode, and showError reports failures; both step pageIndex
 * back when a further page brings nothing. Tapping an item's order number copies it, and tapping
 * its info button opens the order detail screen.
 */
package com.fentavio.app.activity.buy.mall.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.info.MallInfoActivity;
import com.fentavio.app.adapter.mall.MallOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.MallOrderBean;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class MallOrderFragment extends LazyLoadFragments implements com.chad.library.adapter.base.listener.OnItemChildClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        MallOrderView {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Current page number, starting at 1; onLoadMore advances it before requesting and the result
     * handlers roll it back when needed.
     */
    private int pageIndex = 1;
    /**
     * 1 means the pending response replaces the list, 2 means it is appended as a further page.
     */
    private int loadMode = 1;
    private MallOrderPresenter presenter;
    /**
     * Replaced by each first-page response, so item clicks index into the list last delivered by
     * the server.
     */
    private List<MallOrderBean> orders;
    private MallOrderAdapter adapter;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        // loadData builds its own instance with newPresenter and keeps that one in presenter for
        // every request.
        return newPresenter();
    }

    protected MallOrderPresenter newPresenter() {
        return new MallOrderPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_mall_order;
    }

    @Override
    protected void initView(View view) {
        orders = new ArrayList<>();
        emptyView = view.findViewById(R.id.layout_empty);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MallOrderAdapter(BaseApplication.a());
        recyclerView.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.item_trade_no, R.id.item_btn_info);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void loadData() {
        // Built on the lazy first load, so refresh and load-more only work after it has run.
        presenter = newPresenter();
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadMode = 1;
        pageIndex = 1;
        // Orders are requested newest first, by createTime descending.
        presenter.loadMallOrders(pageIndex, "createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        // The header is closed after one second whatever the response; a successful first page may
        // close it sooner.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer is closed on a delay before the request goes out, and the page is advanced
        // first so the result handlers can roll it back.
        refreshLayout.finishLoadMore(1000);
        pageIndex++;
        loadMode = 2;
        presenter.loadMallOrders(pageIndex, "createTime", "desc");
    }

    @Override
    public void showMallOrders(BaseModelList<MallOrderBean> data) {
        // Only a successful response with a result body updates the list.
        if (data.isSuccess() && data.getResult() != null) {
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                orders.clear();
                // orders now refers to the response's own content list, which is what item clicks
                // index into.
                orders = data.getResult().getContent();
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty further page marks the end. Example: on page 2, onLoadMore moves to 3;
                // an empty page 3 returns pageIndex to 2 and the footer shows no more data.
                if (data.getResult().getContent().size() > 0) {
                    adapter.addData(data.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // On failure of a further page the page index goes back one.
            toastShow(data.getMessage());
            if (loadMode == 2) {
                pageIndex--;
            }
        }
    }

    @Override
    public void showError(String message) {
        // Error path from the presenter; it also rolls back the page advance of a failed
        // load-more.
        hideLoading();
        toastShow(message);
        if (loadMode == 2) {
            pageIndex--;
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores clicks while the list is empty, on a negative position, or when the fragment has
        // no activity.
        if (orders.size() > 0 && (position >= 0) && getActivity() != null) {
            if (view.getId() == R.id.item_trade_no) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The order id is copied as plain text without a label.
                ClipData clip = ClipData.newPlainText(null, orders.get(position).getId());
                clipboard.setPrimaryClip(clip);
                toastShow("复制订单号成功");
            } else if (view.getId() == R.id.item_btn_info) {
                // The detail screen receives the tapped order's id in the orderId extra.
                startActivity(new Intent(getActivity(), MallInfoActivity.class).putExtra("orderId", orders.get(position).getId()));
            }
        }
    }
}
