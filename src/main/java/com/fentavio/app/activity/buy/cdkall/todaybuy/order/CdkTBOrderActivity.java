/*
 * Lists the user's CDK orders in pages of ten, with pull-to-refresh and load-more, sorted by the
 * fixed sortField and sortOrder pair. onCreate builds the views and requests page 1.
 * TodayBuyOrderPresenter answers through showOrders or showError, and both use pageMode to decide
 * whether to replace the list (1) or append to it (2). pageIndex is advanced before a load-more
 * request and rolled back when that page fails or comes back empty, so the next load-more asks for
 * the same page again. Tapping a row copies its order id, and tapping its status button opens the
 * purchase login screen for that order.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.fentavio.app.activity.buy.cdkey.purchase.login.CDKBuyLoginActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.cdk.CdkTBOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListBean;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CdkTBOrderActivity extends BaseActivity implements View.OnClickListener, com.chad.library.adapter.base.listener.OnItemChildClickListener, OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, TodayBuyOrderView {

    /**
     * Passed to loadOrders as its orderNode argument, with sortOrder going in as coupon.
     */
    private final String sortField = "txStatus";
    private final String sortOrder = "asc";
    /**
     * 1 replaces the list with the response (first load or refresh) and 2 appends to it
     * (load-more); showOrders and showError both branch on it.
     */
    private int pageMode = 1;
    /** Last page shown, 0 before the first. */
    private int pageIndex = 0;
    private CdkTBOrderAdapter adapter;
    private List<CdkBuyListBean.ContentBean> orders;
    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private TodayBuyOrderPresenter presenter;
    private LinearLayout emptyView;

    @Override
    protected RxLifecycleBase createPresenter() {
        // The base class receives its own instance here, while requests go through the separate
        // instance that initViews stores in presenter.
        return newPresenter();
    }

    protected TodayBuyOrderPresenter newPresenter() {
        return new TodayBuyOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_today_buy);
        initViews();
        loadFirstPage();
    }

    private void initViews() {
        presenter = newPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        refreshLayout = findViewById(R.id.sr_refresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
        orders = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.a());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Ten placeholder rows stay veiled until the first response calls unVeil.
        recyclerView.addVeiledItems(10);
        adapter = new CdkTBOrderAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((OnItemClickListener) this);
        // Only the status button reports child clicks, and these reach onItemChildClick.
        adapter.addChildClickViewIds(new int[]{R.id.item_status_btn});
        adapter.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) this);
    }

    private void loadFirstPage() {
        recyclerView.veil();
        // Page 1 in replace mode makes a refresh discard whatever paging had appended; pageIndex
        // follows only when that page arrives.
        pageMode = 1;
        presenter.loadOrders(1, sortField, sortOrder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "CDKORDER"));
        }
    }

    @Override
    public void showOrders(BaseModel<CdkBuyListBean> content) {
        try {
            // Unveiled on every response, including failures, so the placeholders do not outlive
            // the first reply.
            recyclerView.unVeil();
            if (!content.isSuccess() || content.getResult() == null) {
                // A failed load-more undoes the increment made in onLoadMore, while a failed
                // refresh leaves the list and the index unchanged.
                if (pageMode == 2) {
                    pageIndex--;
                }
                return;
            }
            if (pageMode == 1) {
                // Example: after pages 1 to 3 were loaded, pageIndex is 3; a refresh resets it to
                // 1, so the next load-more asks for page 2.
                pageIndex = 1;
                refreshLayout.finishRefresh();
                // The previous list is emptied before orders points at the new page's list; the
                // click handlers index that list by position.
                if (orders != null) {
                    orders.clear();
                }
                orders = content.getResult().getContent();
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orders);
                } else {
                    // An empty first page hides the list and shows emptyView without handing the
                    // new list to the adapter.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (pageMode == 2) {
                if (content.getResult().getContent().size() > 0) {
                    adapter.addData((Collection) content.getResult().getContent());
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Example: pageIndex went from 2 to 3 for this request; an empty page 3 puts it
                // back to 2 and tells the footer there is no more data.
                pageIndex--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            // An exception while updating the views is only logged, and pageIndex keeps whatever
            // value it had reached.
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        // A load-more error rolls the counter back, just like a failed response in showOrders, so the page
        // can be requested again.
        if (pageMode == 2) {
            pageIndex--;
        }
        toastShow(msg);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the footer after 1000 ms whenever the response arrives; showOrders may close it
        // earlier.
        refreshLayout.finishLoadMore(1000);
        // Incremented before the request is sent, which is why showOrders and showError step it
        // back on failure.
        pageIndex++;
        pageMode = 2;
        presenter.loadOrders(pageIndex, sortField, sortOrder);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Rapid repeated taps are ignored.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (orders.size() > 0) {
            // The position indexes orders, so orders must hold the rows the adapter is showing;
            // the id is copied as plain text with no label.
            String orderNumber = orders.get(position).getId();
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, orderNumber);
            cm.setPrimaryClip(mClipData);
            toastShow("复制订单号成功");
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (orders.size() > 0) {
            String orderNumber = orders.get(position).getId();
            // Opens the login flow for this order with the area fixed to China.
            startActivity(new Intent(this, CDKBuyLoginActivity.class).putExtra("orderId", orderNumber).putExtra("area", Constant.AREA_CHINA));
        }
    }
}
