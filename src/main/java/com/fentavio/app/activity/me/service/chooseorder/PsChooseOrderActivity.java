/*
 * Shows one page of the user's orders of a single kind, lets the user pick one and returns its id
 * to the caller. onCreate inflates the layout and wires the list and buttons. It then reads typeId
 * and area from the intent extras and asks ChooseOrderPresenter for the matching order kind. The
 * presenter answers on the main thread through showOrders, showError or showQueryFailed. Tapping a
 * row puts its id under "orderId" in a RESULT_OK result and finishes.
 */
package com.fentavio.app.activity.me.service.chooseorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.adapter.me.PyServiceChooseOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.py.PyServiceChooseOrderBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PsChooseOrderActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, ChooseOrderView {
    private ChooseOrderPresenter presenter;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private PyServiceChooseOrderAdapter adapter;
    /**
     * Rows currently shown. showOrders replaces this field with the presenter's list and hands the
     * same list to the adapter, so click positions index into it directly.
     */
    private List<PyServiceChooseOrderBean> orders;
    /**
     * Read by showOrders. It starts at 1 and loadOrders resets it to 1, so every response replaces
     * the list.
     */
    private int page = 1;

    private RelativeLayout tipLayout;
    private TextView tipText;


    @Override
    protected RxLifecycleBase createPresenter() {
        // Builds the presenter through newPresenter, the same way loadOrders does.
        return newPresenter();
    }

    protected ChooseOrderPresenter newPresenter() {
        return new ChooseOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_service_choose_order);
        initViews();
        // initViews must run first: loadOrders writes to tipLayout and tipText, and the presenter
        // callbacks use recyclerView, emptyLayout and adapter.
        loadOrders();
    }

    private void initViews() {

        // The status bar view works as a back control; onClick finishes the activity when it is
        // tapped.
        findViewById(R.id.status_bar_view).setOnClickListener(this);

        tipLayout = findViewById(R.id.tip_layout);
        tipText = findViewById(R.id.tip_text);
        emptyLayout = findViewById(R.id.layout_blank_page);

        findViewById(R.id.imgClose).setOnClickListener(this);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both turned off, so the screen only ever shows the
        // page loaded in onCreate.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.swipeTarget);
        orders = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PyServiceChooseOrderAdapter(BaseApplication.getInstance());

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    private void loadOrders() {
        // The presenter field is first filled here, through newPresenter.
        if (presenter == null) presenter = newPresenter();
        // Without extras no request is made, but the tip below is still shown.
        if (getIntent().getExtras() != null) {
            String typeId = getIntent().getExtras().getString("typeId");
            String areaValue = getIntent().getExtras().getString("area");
            page = 1;
            // the leading digit of typeId selects which kind of order is queried
            if (typeId.startsWith("1")) {
                // Only the py and CDK queries take the area extra. A typeId that starts with any
                // other digit, such as 5, sends no request at all.
                presenter.loadPyOrders(1, areaValue);
            } else if (typeId.startsWith("2")) {
                presenter.loadMarketOrders(1);
            } else if (typeId.startsWith("3")) {
                presenter.loadCdkOrders(1, areaValue);
            } else if (typeId.startsWith("4")) {
                presenter.loadSteamBalanceOrders(1);
            } else if (typeId.startsWith("6")) {
                presenter.loadCashOutRecords(1);
            } else if (typeId.startsWith("7")) {
                presenter.loadBlindBoxOrders(1);
            }
        }
        // The tip appears on every load; imgClose hides it again.
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText("若查询无对应订单,请前往-个人中心，将订单号复制到工单内容中提交");
        tipText.requestFocus();

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.status_bar_view) {
            finish();
        } else if (view.getId() == R.id.imgClose) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrders(List<PyServiceChooseOrderBean> contents) {
        try {
            if (page == 1) {
                if (orders != null) {
                    orders.clear();
                }
                orders = contents;
                // An empty page swaps in the blank layout. The adapter is not updated in that
                // case, so it keeps its old rows but stays hidden.
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setList(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                int currentPage = page;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showError(String msg) {
        // Both error paths show a toast and then hide the loading indicator.
        toastShow(msg);
        hideLoading();
    }

    @Override
    public void showQueryFailed() {
        toastShow("查询失败");
        hideLoading();
    }


    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Util.isFastDoubleClick filters rapid repeat taps; a tap it flags does nothing.
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Guards against an empty list or a negative position before indexing orders.
        if (orders.size() == 0 || position < 0) return;
        PyServiceChooseOrderBean orderBean = orders.get(position);
        Intent intent = new Intent();
        intent.putExtra("orderId", orderBean.getId());
        // The caller gets orderId back with RESULT_OK. Leaving through the status bar instead
        // returns no result data.
        setResult(RESULT_OK, intent);
        finish();
    }
}
