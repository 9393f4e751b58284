/*
 * Shows a paged list of pre-sale CDK orders and lets the user claim, cancel, reveal the key of, or
 * copy the id of each row. All network work goes through CDKPreOrderPresenter, which calls back
 * into this activity through the CDKPreOrderView methods on the main thread. The fields page and
 * loadMode are shared between the request side (loadFirstPage, onLoadMore) and showOrders.
 * showOrders reads loadMode to decide whether a reply replaces the list or is appended to it.
 * selectedPosition is set when a cancel starts and is read later by updateOrderStatus.
 */
package com.fentavio.app.activity.buy.cdkpre.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpre.login.CDKPreLoginActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.cdk.CDKPreOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPreOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

public class CDKPreOrderActivity extends BaseActivity implements View.OnClickListener, com.chad.library.adapter.base.listener.OnItemChildClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, CDKPreOrderView {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private TextView emptyText;
    private VeilRecyclerFrameView recyclerView;
    /**
     * Backing list handed to the adapter after a first-page load; item clicks and
     * updateOrderStatus index into it by adapter position.
     */
    private List<CdkPreOrderBean> orders;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * 1-based number of the last requested page; it is moved back by one when a next-page request
     * fails or returns no rows, so the next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * 1 means the pending request is a first-page load or refresh, 2 means a next-page load;
     * showOrders branches on it.
     */
    private int loadMode = 1;
    /**
     * Row whose cancel dialog was opened last; updateOrderStatus writes the cancel result into
     * this row.
     */
    private int selectedPosition = 0;
    private CDKPreOrderAdapter adapter;
    private CDKPreOrderPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Hands the base class a presenter, while the activity keeps its own reference in the
        // presenter field, assigned in initViews and initData.
        return newPresenter();
    }

    protected CDKPreOrderPresenter newPresenter() {
        // The activity serves both as the view that receives results and as the lifecycle provider
        // the requests are bound to.
        return new CDKPreOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_pre_order_list);
        initViews();
        initData();
    }

    private void initViews() {
        presenter = newPresenter();
        findViewById(R.id.backTv).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        emptyView = findViewById(R.id.empty);
        emptyText = findViewById(R.id.dataContent);
        recyclerView = findViewById(R.id.rlvOrder);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        orders = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Number of skeleton placeholder rows shown while the list is veiled.
        recyclerView.addVeiledItems(10); //设置骨架屏条目个数
        adapter = new CDKPreOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        // Registers these child view ids so taps on them reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.send, R.id.cancel, R.id.detail, R.id.copy);
        adapter.setOnItemChildClickListener(this);
    }

    private void initData() {
        presenter = newPresenter();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Shows the skeleton rows, then requests page 1 sorted by createTime descending; loadMode
        // is reset to 1 so the reply replaces the list instead of being appended.
        recyclerView.veil();
        loadMode = 1;
        page = 1;
        presenter.loadOrders(page, "createTime", "desc");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backTv: //返回
                finish();
                break;
            case R.id.info: //说明
                // Opens the info screen with type "prebuyer".
                startActivity(new Intent(CDKPreOrderActivity.this, TipInfoNetActivity.class).putExtra("type", "prebuyer"));
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String msg) {
        // Removes the skeleton so a failed request doesn't leave placeholders on screen.
        recyclerView.unVeil();
        toastShow(msg);
    }

    @Override
    public void showOrders(BaseModelList<CdkPreOrderBean> orderListResult) {
        recyclerView.unVeil();
        // Only a successful reply with a non-null result is read; otherwise its message is toasted
        // and the refresh or load-more indicator is closed as failed.
        if (orderListResult.isSuccess() && orderListResult.getResult() != null) {
            if (1 == loadMode) { //首次加载，刷新
                refreshLayout.finishRefresh();
                orders.clear();
                // The list instance is replaced by the reply's content, and that same instance is
                // given to the adapter, so later lookups in orders match adapter positions.
                orders = orderListResult.getResult().getContent();
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无数据");
                }
            } else if (2 == loadMode) { //第N页，加载
                // An empty next page means the end was reached: page is stepped back, for example
                // from 4 to 3, and the footer switches to its no-more-data state so load-more
                // stops firing.
                if (orderListResult.getResult().getContent().size() > 0) {
                    adapter.addData(orderListResult.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    //回退为上一页
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            toastShow(orderListResult.getMessage());
            if (1 == loadMode) {
                // Ends the pull-to-refresh animation marked as failed.
                refreshLayout.finishRefresh(false);
            } else {
                //回退为上一页
                page--;
                refreshLayout.finishLoadMore(false);
            }
        }
    }

    @Override
    public void showCdkey(BaseModel<String> cdkeyResult) {
        // Closes the loading indicator shown when the key was requested in onItemChildClick.
        hideLoading();
        if (cdkeyResult.isSuccess() && cdkeyResult.getResult() != null) {
            String key = cdkeyResult.getResult();
            String prekeyLast = Config.EMPTY;
            // A reply holding "@@@" carries two parts: for "AAA@@@BBB", key becomes "AAA" and
            // prekeyLast "BBB"; without the separator the second part stays Config.EMPTY.
            if (key.contains("@@@")) {
                String[] cdkeyNoArray = key.split("@@@");
                key = cdkeyNoArray[0];
                prekeyLast = cdkeyNoArray[1];
            }
            presenter.showCdkeyDialog(CDKPreOrderActivity.this, key, prekeyLast);
        } else {
            toastShow(cdkeyResult.getMessage());
        }
    }

    @Override
    public void updateOrderStatus(BaseModel<CdkPreOrderBean> orderUpdateResult) {
        // Called by the presenter only after a successful cancel reply; just the two status fields
        // are copied into the existing row, which is then redrawn in place.
        CdkPreOrderBean orderResult = orderUpdateResult.getResult();
        // Relies on selectedPosition still pointing at the row whose cancel dialog was confirmed.
        CdkPreOrderBean entityOld = orders.get(selectedPosition);
        entityOld.setTxStatus(orderResult.getTxStatus());
        entityOld.setExStatus(orderResult.getExStatus());
        adapter.notifyItemChanged(selectedPosition);
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) { //加载下一页
        loadMode = 2;
        // The page is advanced before the request; showOrders steps it back if that page fails or
        // comes back empty.
        page += 1;
        presenter.loadOrders(page, "createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) { //刷新第一页
        // Clears the no-more-data state set by an empty next page, so load-more works again after
        // a refresh.
        refreshLayout.setNoMoreData(false);
        loadFirstPage();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores taps that arrive while the list is empty or with a negative position.
        if (orders.size() > 0 && position >= 0) {
            if (view.getId() == R.id.send) { //领取
                String entityId = orders.get(position).getId();
                // Claiming opens the login screen with this row's order id.
                startActivity(new Intent(CDKPreOrderActivity.this, CDKPreLoginActivity.class).putExtra("orderId", entityId));
            } else if (view.getId() == R.id.cancel) { //取消
                // The position is saved before the dialog opens because the cancel result arrives
                // later through updateOrderStatus.
                selectedPosition = position;
                presenter.showCancelDialog(CDKPreOrderActivity.this, orders.get(position).getId());
            } else if (view.getId() == R.id.detail) { //CDKey
                // Loading stays visible until showCdkey hides it.
                showLoading();
                presenter.loadCdkey(orders.get(position).getId());
            } else if (view.getId() == R.id.copy) { //复制订单号
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, orders.get(position).getId());
                clipboard.setPrimaryClip(clip);
                toastShow("复制订单号成功");
            }
        }
    }
}
