/*
 * Lists all blind-box orders in a pull-to-refresh, load-more RecyclerView, ten per page. Refresh,
 * resume and load-more each ask the presenter for a page. loadMode tells the result callback
 * whether to replace the list or append to it, and pageIndex tracks the last page requested.
 * Tapping an eligible row opens the blind-box detail screen.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.adapter.py.BlindBoxAllOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.util.Config;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class AllOrderFragment extends BaseFragment implements com.chad.library.adapter.base.listener.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, BlindBoxOrderView {
    private BlindBoxOrderPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private BlindBoxAllOrderAdapter adapter;

    /**
     * The list from the last reload, replaced wholesale each time; onItemClick reads the tapped
     * order from it.
     */
    private List<BlindBoxOrderBean> orders;
    /**
     * Last page requested, starting at 1; load-more advances it first and the callbacks step it
     * back when that page fails or is empty.
     */
    private int pageIndex = 1;
    /**
     * 1 means the next result replaces the list (refresh or resume); 2 means it is appended
     * (load-more).
     */
    private int loadMode = 1;
    /**
     * Created with the fragment so the presenter can tie its requests to this fragment's Lifecycle
     * events.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected BlindBoxOrderPresenter newPresenter() {
        return new BlindBoxOrderPresenter(this, lifecycleProvider);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_refresh_blind_box_all, container, false);
        orders = new ArrayList<>();
        emptyView = v.findViewById(R.id.NodataLayout);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = v.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlindBoxAllOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once the view exists, ahead of the first onResume, which issues the first
        // request.
        presenter = newPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume resets to page 1, so returning from the detail screen shows a
        // fresh first page.
        reloadOrders();
    }

    private void reloadOrders() {
        pageIndex = 1;
        loadMode = 1;
        presenter.requestOrderList(pageIndex, 10, "createTime", "desc", Config.EMPTY);
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The footer is told to close after 1000 ms straight away, so its spinner stops even if no
        // reply comes.
        refreshLayout.finishLoadMore(1000);
        // For example, 2 becomes 3; if page 3 fails or comes back empty, the callbacks return it
        // to 2 so the next pull asks for 3 again.
        pageIndex++;
        loadMode = 2;
        presenter.requestOrderList(pageIndex, 10, "createTime", "desc", Config.EMPTY);
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        reloadOrders();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onError(String errorMessage) {
        hideLoading();
        toastShow(errorMessage);
        // Only a load-more failure rolls back the page; a failed reload has already left pageIndex
        // at 1.
        if (loadMode == 2)
            pageIndex--;
    }

    @Override
    public void onOrdersLoaded(BaseModelList<BlindBoxOrderBean> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            // A reload adopts the returned content; an empty page hides the RecyclerView behind
            // the empty view rather than clearing the adapter.
            if (loadMode == 1) {
                if (orders != null)
                    orders.clear();
                orders = model.getResult().getContent();
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty appended page marks the end: the page is rolled back and the footer
                // shows its no-more-data state.
                if (model.getResult().getContent().size() > 0) {
                    adapter.addData(model.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            pageIndex--;
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (orders.size() == 0 || position < 0)
            return;

        BlindBoxOrderBean detailModel = orders.get(position);

        // only entries flagged "1" open the detail page
        if (!"1".equals(detailModel.getShowFlag()))
            return;

        // The detail screen receives only the order's chestId.
        startActivity(new Intent(getActivity(), BlindBoxDetailActivity.class)
                .putExtra("chestId", detailModel.getChestId()));
    }

    @Override
    public BaseFragment<BlindBoxOrderPresenter> getFragmentObject() {
        return null;
    }
}
