/*
 * Shows a paged list of blind-box shipping records with pull-to-refresh and load-more, and opens a
 * shipping detail screen when a row is tapped. loadData creates the presenter, shows the loading
 * indicator and requests page 1. The presenter answers through onExpressLoaded or onError. page
 * and requestType are shared between the requests and these callbacks: type 1 replaces the list,
 * type 2 appends to it, and page is stepped back when a load-more fails or returns nothing.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.expinfo.ExpressDetailActivity;
import com.fentavio.app.adapter.py.BlindBoxExpressAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxExpressBean;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流
 */
public class ExpressFragment extends LazyLoadFragments implements OnItemClickListener, OnLoadMoreListener, OnRefreshListener,
        BlindBoxExpressView {

    /**
     * Page number of the last request; reloadData resets it to 1.
     */
    private int page = 1;
    private int requestType = 1; //记录当前进行的是下拉刷新还是上拉加载，1表示下拉刷新，2表示上拉加载
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BlindBoxExpressAdapter adapter;
    private BlindBoxExpressPresenter presenter;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private List<BlindBoxMarketOrderBean> orders;
    /**
     * Shipping records of the current listing; onItemClick looks up tapped positions here.
     */
    private List<BlindBoxExpressBean> expresses;
    private TextView tipText;
    private LinearLayout emptyView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Builds a presenter wired to this view and lifecycle; both createPresenter and loadData call
     * it.
     */
    protected BlindBoxExpressPresenter newPresenter() {
        return new BlindBoxExpressPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_blind_box_express;
    }

    @Override
    protected void initView(View view) {
        expresses = new ArrayList<>();
        orders = new ArrayList<>();

        emptyView = view.findViewById(R.id.empty);
        tipText = view.findViewById(R.id.dataContent);

        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BlindBoxExpressAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        showLoading();
        reloadData();
    }

    /**
     * Resets to page 1 in refresh mode and asks for 10 records, newest updateTime first. It does
     * not show the loading indicator itself; only loadData does.
     */
    private void reloadData() {
        page = 1;
        requestType = 1;
        presenter.requestExpressList(page, 10, "updateTime", "desc");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the loading footer after 1000 ms whether or not the response has arrived.
        refreshLayout.finishLoadMore(1000);
        // The page advances before the request. Example: on page 2, load-more requests page 3, and
        // an error or empty result sets page back to 2.
        page = page + 1;
        requestType = 2;
        presenter.requestExpressList(page, 10, "updateTime", "desc");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadData();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onError(String message) {
        hideLoading();
        toastShow(message);
        // Only a failed load-more rolls back the page; a failed refresh leaves page at 1.
        if (requestType == 2) page--;
    }

    @Override
    public void onExpressLoaded(BaseModelList<BlindBoxExpressBean> data) {
        hideLoading();
        if (data.isSuccess() && data.getResult() != null) {
            if (requestType == 1) { //下拉刷新
                if (expresses != null) expresses.clear();
                // expresses now points at the response's list, and when that list is non-empty the
                // same list is handed to the adapter.
                expresses = data.getResult().getContent();

                if (expresses.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(expresses);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // The empty view prompts the user to pull down again, which triggers
                    // onRefresh.
                    tipText.setText("暂无数据\n下拉刷新");
                }
            } else if (requestType == 2) { //上拉加载更多
                if (data.getResult().getContent().size() > 0) {
                    adapter.addData(data.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page marks the end of the data: page is stepped back and the footer
                    // switches to no-more-data.
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            if (requestType == 2) page--;
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Repeated taps in quick succession are dropped, as decided by Util.isFastDoubleClick.
        if (Util.isFastDoubleClick()) return;
        if (expresses.size() <= 0 || position < 0) return;
        BlindBoxExpressBean newExpress = expresses.get(position);

        // Records with txStatus "40" or "51" do not open the detail screen.
        if ("40".equals(newExpress.getTxStatus()) || "51".equals(newExpress.getTxStatus())) return;
        // The detail screen receives the record's id under the key orderId.
        startActivity(new Intent(getActivity(), ExpressDetailActivity.class).putExtra("orderId", newExpress.getId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
