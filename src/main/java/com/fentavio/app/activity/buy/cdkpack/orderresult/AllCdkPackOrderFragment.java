/*
 * Shows a paged, pull-to-refresh list of CDK pack orders and lets the user cancel an order from
 * its row. Each resume or pull-down asks the presenter for page 1 (ten items, newest createTime
 * first), and each load-more asks for the next page; the presenter answers through showOrders or
 * showError. The pageNum and loadMode fields are the shared state that tells a response whether to
 * replace or append, and that lets a failed or empty page roll pageNum back. A cancel tap records
 * the row in selectedPosition and calls loadVersion, and showVersion later marks that row with
 * status "40".
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fentavio.app.adapter.cdk.CdkPackAllOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.util.Config;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class AllCdkPackOrderFragment extends BaseFragment implements com.chad.library.adapter.base.listener.OnItemChildClickListener,
        com.chad.library.adapter.base.listener.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        AllCdkPackOrderView {
    /**
     * Rows the adapter shows. Click handlers index it by adapter position, so it must stay in the
     * same order as the adapter's data.
     */
    private List<CdkPackOrderBean> orderList;
    private CdkPackAllOrderAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    /**
     * Number of the most recently requested page, starting at 1. It is raised before a load-more
     * request and lowered again when that page fails or comes back empty.
     */
    private int pageNum = 1;
    // 1: 首次加载或刷新, 2: 加载更多
    private int loadMode = 1;

    /**
     * Row whose cancel request is in flight. showVersion reads it to know which row to update.
     */
    private int selectedPosition;

    private AllCdkPackOrderPresenter presenter;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);


    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }


    /**
     * Builds a presenter bound to this view and to lifecycleProvider, so its requests can be tied
     * to this fragment's lifecycle events.
     */
    protected AllCdkPackOrderPresenter buildPresenter() {
        return new AllCdkPackOrderPresenter(this, lifecycleProvider);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_refresh_cdk_pack_order, container, false);
        orderList = new ArrayList<>();

        emptyView = view.findViewById(R.id.includeLl_emptyPhotoAlbum);
        refreshLayout = view.findViewById(R.id.refreshlayout_custom_main);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView_custom_main);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CdkPackAllOrderAdapter(BaseApplication.getInstance());
        adapter.addChildClickViewIds(new int[]{R.id.item_cancel});
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener) this);
        adapter.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before onResume, which calls loadFirstPage and would otherwise
        // dereference null.
        presenter = buildPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from another screen, and
        // drops any pages loaded further down.
        loadFirstPage();
    }

    private void loadFirstPage() {
        pageNum = 1;
        loadMode = 1;
        // Sorts by createTime descending, 10 items per page, with Config.EMPTY as the last
        // argument.
        presenter.loadOrders(pageNum, 10, "createTime", "desc", Config.EMPTY);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Passes a 1000 ms delay so the footer animation ends even if no response arrives.
        // showOrders ends it again when data comes back.
        refreshLayout.finishLoadMore(1000);
        // Example: with pages 1 and 2 loaded, pageNum becomes 3. If page 3 fails or is empty,
        // showError or showOrders returns it to 2, so the next pull asks for 3 again.
        pageNum++;
        loadMode = 2;
        presenter.loadOrders(pageNum, 10, "createTime", "desc", Config.EMPTY);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
        // Only a failed load-more rolls back. A failed first load leaves loadMode at 1, so a later
        // response still replaces the list.
        if (loadMode == 2) {
            pageNum--;
            loadMode = 0;
        }
    }

    @Override
    public void showOrders(BaseModelList<CdkPackOrderBean> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            // Mode 1 replaces the whole list. Mode 2 appends the returned page.
            if (loadMode == 1) {
                if (orderList != null) {
                    orderList.clear();
                }
                orderList = model.getResult().getContent();
                if (orderList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // setNewInstance hands this list object itself to the adapter. Later addData
                    // calls therefore grow orderList as well, and click positions stay aligned
                    // with it.
                    adapter.setNewInstance(orderList);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                if (model.getResult().getContent().size() > 0) {
                    adapter.addData(model.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page means the end was reached. pageNum returns to the last page
                    // that had data, and the footer switches to its no-more-data state, so
                    // load-more stops firing.
                    pageNum--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            pageNum--;
        }
        // Resetting to 0 makes a late or duplicate response fall through both branches without
        // touching the list.
        loadMode = 0;

    }

    @Override
    public void showVersion(BaseModel<VersionControllerBean> model) {
        hideLoading();
        if (model.isSuccess()) {
            toastShow("取消订单成功,可以选择游戏重新下单");
            // Only the local row changes to "40", and the list is not reloaded. notifyItemChanged
            // rebinds just that row.
            orderList.get(selectedPosition).setTxStatus("40");
            adapter.notifyItemChanged(selectedPosition);
        } else {
            toastShow(model.getMessage());
        }
    }


    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (orderList.size() == 0) return;
        if (position < 0) return;
        CdkPackOrderBean model = orderList.get(position);
        // Cancel is sent only for rows whose txStatus is "01"; taps on other statuses do nothing.
        // getTxStatus must not return null here, or equals throws.
        if (view.getId() == R.id.item_cancel && model.getTxStatus().equals("01")) {
            selectedPosition = position;
            showLoading();
            String orderId = model.getId();
            presenter.loadVersion(orderId);
        }

    }

    @Override
    public BaseFragment<AllCdkPackOrderPresenter> getFragmentObject() {
        return null;
    }
}
