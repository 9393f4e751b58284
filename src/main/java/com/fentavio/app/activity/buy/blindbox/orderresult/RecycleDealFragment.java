/*
 * Shows a paged list of blind-box orders requested with status "61", newest updateTime first, five
 * per page, with pull-to-refresh and load-more. loadData and onRefresh reset to page one, and
 * onLoadMore asks for the next page. showList either replaces the list or appends to the adapter,
 * depending on loadMode. pageIndex and loadMode are shared between the request methods and the
 * result callbacks, so a failed or empty load-more steps pageIndex back to the last page that
 * loaded. Tapping a row opens its detail screen only when the row allows it.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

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
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.adapter.py.BlindBoxOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class RecycleDealFragment extends LazyLoadFragments
        implements OnItemClickListener, OnLoadMoreListener, OnRefreshListener, BoxOrderListView {

    private BoxOrderListPresenter presenter;
    private RecyclerView recyclerView;
    private BlindBoxOrderAdapter adapter;
    /**
     * 1-based page number of the most recent request.
     */
    private int pageIndex = 1;
    // 1: 刷新, 2: 加载更多
    private int loadMode = 1;

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    /**
     * Holds the rows set by the last first-page result; onItemClick reads a row from here by
     * adapter position.
     */
    private List<BlindBoxOrderBean> orderList;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private TextView emptyTextView;

    /**
     * The base class gets its own presenter instance here, while this fragment's requests go
     * through the one that loadData stores in presenter.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected BoxOrderListPresenter newPresenter() {
        return new BoxOrderListPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_blind_box_recycle;
    }

    @Override
    protected void initView(View views) {
        // 初始化数据列表
        orderList = new ArrayList<>();

        // 初始化UI
        emptyLayout = views.findViewById(R.id.empty_layout);
        emptyTextView = views.findViewById(R.id.dataContent);
        refreshLayout = views.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = views.findViewById(R.id.common_recyclerview);

        // 设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化Adapter
        adapter = new BlindBoxOrderAdapter(BaseApplication.a());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected void loadData() {
        // onLoadMore and onRefresh call through presenter, which is first assigned here, so this
        // lazy load has to run before either.
        presenter = newPresenter();
        showLoading();
        requestFirstPage();
    }

    private void requestFirstPage() {
        pageIndex = 1;
        loadMode = 1;
        // Page size 5, updateTime descending, status "61". onLoadMore repeats the same arguments,
        // so change both together.
        presenter.loadOrders(pageIndex, 5, "updateTime", "desc", "61");
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        //防止快速点击
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (orderList.size() == 0 || position < 0) {
            return;
        }
        BlindBoxOrderBean orderBean = orderList.get(position);
        String showFlag = orderBean.getShowFlag();
        // Only rows whose showFlag equals "1" open the detail screen, which receives the chest id
        // under the key "chestId".
        if (!"1".equals(showFlag)) {
            return;
        }
        startActivity(new Intent(getActivity(), BlindBoxDetailActivity.class).putExtra("chestId", orderBean.getChestId()));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer is told to finish after 1000 ms whatever the reply; showList then finishes it
        // again or marks no more data.
        refreshLayout.finishLoadMore(1000);
        // Example: with page 1 shown, pageIndex becomes 2 and loadMode 2, so the reply is appended
        // rather than replacing the list.
        pageIndex++;
        loadMode = 2;
        presenter.loadOrders(pageIndex, 5, "updateTime", "desc", "61");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestFirstPage();
        // The refresh indicator closes after 1000 ms regardless of when the first page arrives.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
        // Only a load-more failure rolls pageIndex back, so the next load-more asks for the same
        // page again; a failed first page leaves it at 1.
        if (loadMode == 2) {
            pageIndex--;
        }
    }

    @Override
    public void showList(BaseModelList<BlindBoxOrderBean> orders) {
        hideLoading();
        // A failed response or a missing result undoes a load-more page increment, so a later
        // load-more repeats the same page.
        if (!orders.isSuccess() || orders.getResult() == null) {
            if (loadMode == 2) {
                pageIndex--;
            }
            return;
        }
        // 根据加载模式处理数据
        if (loadMode == 1) {
            if (null != orderList)
                orderList.clear();
            // orderList becomes the returned content list, which the adapter then shows as its
            // data.
            orderList = orders.getResult().getContent();
            if (orderList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.setNewInstance(orderList);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // An empty first page hides the list and puts a fixed two-line message in the
                // empty view.
                emptyTextView.setText("暂无数据\n下拉刷新");
            }

        } else if (loadMode == 2) {
            if (orders.getResult().getContent().size() > 0) {
                adapter.addData(orders.getResult().getContent());
                refreshLayout.finishLoadMore();
            } else {
                // An empty next page undoes the increment. Example: asking for page 3 and getting
                // nothing leaves pageIndex at 2 and shows the no-more-data footer.
                pageIndex--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
