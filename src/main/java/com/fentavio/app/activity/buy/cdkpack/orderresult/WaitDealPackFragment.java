/*
 * Lists CDK pack orders fetched with status filter "03", five per page, newest first, through
 * OrderStatusPresenter, using the same refresh, load-more and page-rollback scheme as the market
 * list. Each order holds details, and the adapter reports two actions through OrderActionListener.
 * toMarket opens CdkPackSellMarketActivity, and its result marks a detail as "03" or removes the
 * order. exchange runs on a detail in status "02": a status request goes to the presenter, a
 * success starts a poll, and a poll result of "03" opens CdkPackLoginActivity and finishes the
 * host activity. orderIndex, detailIndex and selectedDetailId carry the tapped order and detail
 * across these asynchronous steps.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpack.cdklogin.CdkPackLoginActivity;
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity;
import com.fentavio.app.activity.buy.cdkpack.sellmarket.CdkPackSellMarketActivity;
import com.fentavio.app.adapter.cdk.CdkPackWaitDealOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * CDK独立下单后在结果页
 */
public class WaitDealPackFragment extends LazyLoadFragments
        implements com.chad.library.adapter.base.listener.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, OrderStatusView, CdkPackWaitDealOrderAdapter.OrderActionListener {

    private RecyclerView recyclerView;
    /**
     * Starts empty, so clicks and results before the first response are ignored.
     */
    private List<CdkPackOrderBean> dataList;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private CdkPackWaitDealOrderAdapter adapter;
    /**
     * Advanced before each load-more and moved back when that load fails or returns an empty page.
     */
    private int pageNum = 1;
    /**
     * Set to 0 after every response and after a failed load-more, so a response arriving in that
     * state changes nothing.
     */
    private int loadMode = 1; //1首次加载或刷新，2加载更多
    private OrderStatusPresenter presenter;
    /**
     * Id of the detail sent to loadOrderStatus, later passed to CdkPackLoginActivity when polling
     * reports "03".
     */
    private String selectedDetailId;
    private final LifecycleProvider<Lifecycle.Event> lifecycle =
            AndroidLifecycle.createLifecycleProvider(this);
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Position of the order in dataList for the current action, or -1 when its id was not found;
     * the result callback then does nothing.
     */
    private int orderIndex = -1;
    /**
     * Index of the detail within that order, as reported by the adapter.
     */
    private int detailIndex = -1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * Protected so a subclass can supply another presenter; both createPresenter and loadData use
     * it.
     */
    protected OrderStatusPresenter buildPresenter() {
        return new OrderStatusPresenter(this, lifecycle);
    }

    @Override
    protected void initView(View view) {
        dataList = new ArrayList<>();
        emptyView = view.findViewById(R.id.empty_content);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CdkPackWaitDealOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener) this);

    }

    @Override
    protected void loadData() {
        // Every request in this class uses this field, so refresh, load-more and the order actions
        // need loadData to have run first.
        presenter = buildPresenter();
        requestFirstPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the fragment is started.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                            // Both indexes must be set by toMarket; a missing order or detail
                            // ignores the result.
                            if (orderIndex == -1 || detailIndex == -1) return;
                            String type = result.getData().getStringExtra("type");
                            if (dataList.isEmpty()) return;
                            if ("CdkPack_SellMarket".equals(type)) {
                                CdkPackOrderBean bean = dataList.get(orderIndex);
                                // An order with several details keeps its row and marks only the
                                // sold detail "03". For example, with three details and
                                // detailIndex 1, only detail 1 changes and the row is redrawn.
                                if (bean.getDetials() != null && bean.getDetials().size() > 1) {
                                    bean.getDetials().get(detailIndex).setTxStatus("03");
                                    adapter.notifyItemChanged(orderIndex);
                                }
                                // An order whose only detail was sold is removed entirely; orders
                                // with no details, or a null detail list, are left as they are.
                                if (bean.getDetials() != null && bean.getDetials().size() == 1) {
                                    dataList.remove(bean);
                                    adapter.notifyItemRemoved(orderIndex);
                                }
                            }
                        }
                    }
                });
    }

    private void requestFirstPage() {
        showLoading();
        pageNum = 1;
        loadMode = 1;
        // Status "03", page size 5 and sort "createTime" desc are also used by onLoadMore, so
        // pages line up between the two calls.
        presenter.loadOrders(pageNum, 5, "createTime", "desc", "03");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestFirstPage();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Schedules the footer to close after 1000 ms, separately from the response.
        refreshLayout.finishLoadMore(1000);
        pageNum++;
        loadMode = 2;
        presenter.loadOrders(pageNum, 5, "createTime", "desc", "03");
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        toastShow(msg);
        // Only a failed load-more rolls back. For example, a failure while asking for page 3
        // returns pageNum to 2, so the next pull retries page 3.
        if (loadMode == 2) {
            pageNum--;
            loadMode = 0;
        }
    }

    @Override
    public void showOrders(BaseModelList<CdkPackOrderBean> list) {
        hideLoading();
        // A failed response or a null result in load-more mode also rolls pageNum back, through
        // the else branch.
        if (list.isSuccess() && list.getResult() != null) {
            if (loadMode == 1) {   //loadMode == 1 为加载
                if (dataList != null)
                    dataList.clear();
                dataList = list.getResult().getContent();
                if (dataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(dataList);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty page undoes the increment and shows the end-of-data footer, so the next
                // pull asks for the same page.
                if (list.getResult().getContent().size() > 0) {
                    adapter.addData(list.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageNum--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            pageNum--;
        }
        // Cleared so the same mode is never applied twice to a later response.
        loadMode = 0;
    }

    @Override
    public void toMarket(String detailId, String orderId, String gameId, int detailPos) {
        detailIndex = detailPos;
        orderIndex = -1;
        // The order is found by matching orderId to each order's id; orderIndex is reset first so
        // an earlier match cannot carry over.
        for (int i = 0; i < dataList.size(); i++) {
            if (orderId.equals(dataList.get(i).getId())) {
                orderIndex = i;
                break;
            }
        }
        // The activity is launched even if no order matched; its result is then ignored by the
        // guard in onCreate.
        Intent intent = new Intent(getActivity(), CdkPackSellMarketActivity.class);
        intent.putExtra("detailId", detailId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("gameId", gameId);
        resultLauncher.launch(intent);
    }

    @Override
    public void exchange(String detailId, String buId, String orderId, int detailPos) {
        detailIndex = detailPos;
        orderIndex = -1;
        // Here the order is found by matching buId, not orderId, against each order's id.
        for (int i = 0; i < dataList.size(); i++) {
            if (buId.equals(dataList.get(i).getId())) {
                orderIndex = i;
                break;
            }
        }
        if (orderIndex != -1 && detailIndex != -1) {
            CdkPackOrderBean bean = dataList.get(orderIndex);
            CdkPackOrderBean.Details details = bean.getDetials().get(detailIndex);
            // Only a detail in status "02" starts the exchange; other statuses do nothing, and no
            // loading indicator is shown.
            if ("02".equals(details.getTxStatus())) {
                selectedDetailId = details.getId();
                String detailOrderId = details.getOrderId();
                showLoading();
                // Starts the chain that continues in showOrderStatus and then showPollResult.
                presenter.loadOrderStatus(selectedDetailId, detailOrderId);
            }
        }
    }

    @Override
    public void showOrderStatus(BaseModel<Object> data, String orderId) {
        if (data.isSuccess()) {
            // The loading indicator stays up on success, because showPollResult hides it once
            // polling answers.
            presenter.pollOrderStatus(orderId);
        } else {
            hideLoading();
            toastShow(data.getMessage());
        }
    }

    @Override
    public void showPollResult(BaseModel<BlindBoxMarketOrderBean> data) {
        hideLoading();
        if (data.isSuccess() && data.getResult() != null) {
            // Only status "03" moves on to the login screen; any other successful status just
            // hides the loading indicator.
            if (data.getResult().getTxStatus().equals("03")) {
                if (getActivity() == null) return;
                startActivity(new Intent(getActivity(), CdkPackLoginActivity.class)
                        .putExtra("detailId", selectedDetailId));
                // Finishes the host activity, so going back from the login screen does not return
                // to this list.
                getActivity().finish();
            }
        } else {
            toastShow(data.getMessage());
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The double-click guard runs before the bounds check, so a fast second tap is dropped
        // even on a valid row.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (dataList.size() == 0 || position < 0) return;
        CdkPackOrderBean dataBean = dataList.get(position);
        // Rows whose showFlag is not "1" cannot be opened; for the others, the bundle id is sent
        // under "buId".
        if (!"1".equals(dataBean.getShowFlag())) {
            return;
        }
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), CdkPackDetailActivity.class);
        intent.putExtra("buId", dataBean.getBundleId());
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The same layout as CdkPackMarketFragment, so both need the empty_content, refreshLayout
        // and recyclerView ids.
        return R.layout.fragment_common_refresh_cdk_pack_market;
    }
}
