/*
 * Lists CDK orders in a paged list with pull-to-refresh and a side drawer of filter fields. It
 * uses CdkOrderPresenter for requests and implements CdkOrderView to receive results. The filter
 * fields, pageIndex and loadMode are shared state. requestFirstPage resets to page 1 in replace
 * mode, onLoadMore moves to the next page in append mode, and showOrders reads loadMode to replace
 * or append, rolling the page back when an append brings nothing. Tapping an order opens the
 * presenter's detail dialog, whose search button writes filters back through setSearchFilters.
 */
package com.fentavio.app.activity.me.test.cdk.cnorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.cdk.CdkAllOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAllOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CnCDKeyOrderActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener, CdkOrderView {

    private VeilRecyclerFrameView orderList;
    private SmartRefreshLayout refreshLayout;
    private CdkAllOrderAdapter orderAdapter;
    private DrawerLayout drawerLayout;
    private LinearLayout leftLayout;
    private LinearLayout emptyLayout;
    private TextView totalText;
    private TextView buyerIdInput;
    private TextView orderIdInput;
    private TextView gameIdInput;
    private TextView saleIdInput;
    private TextView statusInput;

    private List<CdkAllOrderBean> orders;

    private CdkOrderPresenter presenter;


    private int loadMode = 1; //1只获取当前 2 加载更多
    /**
     * pageIndex is 1-based and always holds the page last requested. showOrders decrements it when
     * a load-more fails or comes back empty, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private String buyerId;
    /**
     * orderId starts as Config.EMPTY while the other filters start null. All of them go to the API
     * as they are until a search or setSearchFilters replaces them.
     */
    private String orderId = Config.EMPTY;
    private String gameId;
    private String saleId;
    private String status;
    private final LogUtil logger = LogUtil.getInstance();

    @Override
    protected RxLifecycleBase createPresenter() {
        return createOrderPresenter();
    }

    protected CdkOrderPresenter createOrderPresenter() {
        return new CdkOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_cdk_order_list);
        initViews();
        initData();
    }


    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        leftLayout = findViewById(R.id.leftLayout);
        totalText = findViewById(R.id.allOrder);
        orderIdInput = findViewById(R.id.orderId);
        gameIdInput = findViewById(R.id.gameId);
        saleIdInput = findViewById(R.id.saleId);
        statusInput = findViewById(R.id.status);
        findViewById(R.id.btn_find_fillter).setOnClickListener(this);
        findViewById(R.id.doSearch).setOnClickListener(this);

        buyerIdInput = findViewById(R.id.buyerId);
        orders = new ArrayList<>();
        emptyLayout = findViewById(R.id.empty);
        orderList = findViewById(R.id.rv_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(linearLayoutManager);
        // Ten placeholder rows show while the list is veiled, until showOrders calls unVeil.
        orderList.addVeiledItems(10);

        orderAdapter = new CdkAllOrderAdapter(BaseApplication.getAppContext());
        orderList.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // The loads, the detail dialog and onDestroy all use this field's instance, not the one
        // returned to the base class by createPresenter.
        presenter = createOrderPresenter();
        requestFirstPage();
    }

    private void requestFirstPage(){
        // The list is veiled before each first-page request, and showOrders unveils it whether the
        // result succeeded or failed.
        orderList.veil();
        loadMode = 1;
        pageIndex = 1;
        presenter.loadOrders(pageIndex, orderId, buyerId, gameId, saleId, status);
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.open) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "marketopen"));
        } else if (v.getId() == R.id.btn_find_fillter) {
            // An already open drawer is left as it is. Otherwise the drawer opens with the current
            // filters copied into its fields, though the status field is not refilled.
            if (drawerLayout.isDrawerOpen(leftLayout)) {
            } else {
                drawerLayout.openDrawer(leftLayout);
                buyerIdInput.setText(buyerId);
                orderIdInput.setText(orderId);
                gameIdInput.setText(gameId);
                saleIdInput.setText(saleId);
            }
        } else if(v.getId() == R.id.doSearch) {
            buyerId = buyerIdInput.getText().toString().trim();
            orderId = orderIdInput.getText().toString().trim();
            gameId = gameIdInput.getText().toString().trim();
            saleId = saleIdInput.getText().toString().trim();
            // Every filter is replaced with trimmed text, so an emptied field becomes "" rather
            // than null.
            status = statusInput.getText().toString().trim();

            if (drawerLayout.isDrawerOpen(leftLayout)) {
                drawerLayout.closeDrawer(leftLayout);
            }

            showLoading();
            requestFirstPage();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer animation is scheduled to end after 1000 ms. showOrders still calls
        // finishLoadMore, or finishLoadMoreWithNoMoreData, when the result arrives.
        refreshLayout.finishLoadMore(1000);
        // After the first page, this asks for page 2. If page 2 comes back empty, showOrders sets
        // pageIndex back to 1 and marks that there is no more data.
        pageIndex += 1;
        loadMode = 2;
        presenter.loadOrders(pageIndex, orderId, buyerId, gameId, saleId, status);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        requestFirstPage();
    }

    @Override
    public void showOrders(BaseModelList<CdkAllOrderBean> orderListModelList) {
        orderList.unVeil();
        hideLoading();
        if (orderListModelList.isSuccess() && orderListModelList.getResult() !=null) {
            // The total shown comes from the server's element count, not from the number of rows
            // loaded so far.
            int totalCount = orderListModelList.getResult().getTotalElements();

            totalText.setText("总订单: " + totalCount);
            if (1 == loadMode) {
                orders.clear();
                // The old list is cleared, then replaced by the result's own list. Later appends
                // add into that list, and onItemClick indexes it.
                orders = orderListModelList.getResult().getContent();
                if (orders.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    orderList.setVisibility(View.VISIBLE);
                    // On an empty first page setList is skipped, and the list is hidden behind the
                    // empty layout instead.
                    orderAdapter.setList(orders);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    orderList.setVisibility(View.GONE);
                }
            } else if (2 == loadMode) {
                if (orderListModelList.getResult().getContent().size() > 0) {
                    orders.addAll(orderListModelList.getResult().getContent());
                    // Appending to both orders and the adapter keeps adapter positions matching
                    // indexes in orders.
                    orderAdapter.addData(orderListModelList.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

        } else if (2 == loadMode) {
            // A failed load-more rolls the page back so the same page is requested on the next
            // attempt.
            pageIndex--;
        }
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    @Override
    public void setSearchFilters(String orderId, String buyerId, String saleId, String gameId) {
        this.orderId = orderId;
        this.buyerId = buyerId;
        this.saleId = saleId;
        this.gameId = gameId;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Returns early when there are no orders or the position is negative.
        if (orders.size() == 0 || position < 0) {
            return;
        }

        presenter.showOrderDialog(this, orders.get(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open detail dialog as the activity is destroyed.
        presenter.dismissDialog();
    }


}
