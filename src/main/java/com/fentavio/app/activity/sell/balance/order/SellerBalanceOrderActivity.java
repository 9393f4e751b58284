/*
 * Lists the seller's balance orders page by page, with pull-to-refresh and load-more, and lets the
 * user copy an order id. A refresh resets to page 1 and replaces the list, while a load-more
 * advances pageIndex and appends. loadMode records which gesture is in flight, so the presenter's
 * callback (onOrdersLoaded or showError) can finish the right one. On failure or an empty page,
 * the callback also rolls pageIndex back. A veil of placeholder rows covers the list while a
 * request runs.
 */
package com.fentavio.app.activity.sell.balance.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.seller.C2CSellerOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccSellerOrderBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SellerBalanceOrderActivity extends BaseActivity implements View.OnClickListener, com.chad.library.adapter.base.listener.OnItemChildClickListener, OnRefreshListener, OnLoadMoreListener, SellerBalanceOrderView {
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private VeilRecyclerFrameView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private C2CSellerOrderAdapter orderAdapter;
    private List<AccSellerOrderBean> orders;

    /**
     * 1-based number of the latest page requested; load-more raises it before asking, and a
     * failure or an empty page lowers it back.
     */
    private int pageIndex = 1;
    /**
     * 1 while a refresh is in flight, 2 while a load-more is; both callbacks branch on it.
     */
    private int loadMode = 1;
    private SellerBalanceOrderPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected SellerBalanceOrderPresenter newPresenter() {
        return new SellerBalanceOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_balance_order);
        // This instance serves every loadOrders call made by this activity.
        presenter = newPresenter();

        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);

        emptyLayout = findViewById(R.id.emptyLayout);
        emptyText = findViewById(R.id.dataContent);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        orders = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Ten placeholder rows, shown by showVeil until data or an error arrives.
        recyclerView.addVeilItems(10);

        orderAdapter = new C2CSellerOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(orderAdapter);
        // Only taps on the copy view inside a row reach onItemChildClick.
        orderAdapter.addChildClickViewIds(new int[]{R.id.copy});
        orderAdapter.setOnItemChildClickListener(this);

    }

    private void initData() {
        refreshOrders();
    }

    private void refreshOrders() {
        recyclerView.showVeil();

        loadMode = 1;
        pageIndex = 1;
        // Sorted by creation time, newest first; the presenter asks for 10 rows per page.
        presenter.loadOrders(pageIndex, "createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears an earlier no-more-data state, so load-more works again after a refresh.
        refreshLayout.setNoMoreData(false);
        refreshOrders();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        recyclerView.showVeil();

        loadMode = 2;
        // Advanced before the request. For example, with page 3 loaded the request is for page 4,
        // and a failure sets it back to 3.
        pageIndex = pageIndex + 1;
        presenter.loadOrders(pageIndex, "createTime", "desc");
    }

    @Override
    public void onClick(View view) {
        if (Util.isFastDoubleClick()) {
            return;
        }

        if (view.getId() == R.id.close) {
            finish();
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toastShow(msg);
        recyclerView.hideVeil();
        endFailedLoad();
    }

    /** Undoes a load-more's page advance so a retry requests the same page, and ends the load. */
    private void endFailedLoad() {
        // Passing false marks the refresh or load-more as failed rather than finished normally.
        if (loadMode == 2) {
            pageIndex = pageIndex - 1;
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onOrdersLoaded(BaseModelList<AccSellerOrderBean> model) {
        recyclerView.hideVeil();

        // A failed response or a missing result takes the same path as a network error, except
        // that the server's own message is shown.
        if (model.isSuccess() && model.getResult() != null) {
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                orders.clear();
                // The page's content list becomes the held list, which later copy taps check for
                // size.
                orders = model.getResult().getContent();
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    orderAdapter.setList(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无数据");
                }
            } else if (loadMode == 2) {
                // An empty page undoes the advance (page 5 empty returns pageIndex to 4) and tells
                // the layout no more data exists until the next refresh clears that flag.
                if (model.getResult().getContent().size() > 0) {
                    orderAdapter.addData((Collection) model.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageIndex = pageIndex - 1;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            toastShow(model.getMessage());
            endFailedLoad();
        }
    }


    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores taps while no orders are held or when the position is negative.
        if (orders.size() > 0 && position >= 0) {
            if (view.getId() == R.id.copy) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the tapped row's order id as plain text, with no clip label.
                ClipData clipData = ClipData.newPlainText(null, ((AccSellerOrderBean) adapter.getItem(position)).getId());
                clipboardManager.setPrimaryClip(clipData);
                toastShow("复制订单号成功");
            }
        }
    }

}
