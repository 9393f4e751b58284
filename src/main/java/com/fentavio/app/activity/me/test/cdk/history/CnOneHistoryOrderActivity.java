/*
 * Shows a paged, filterable list of orders. onCreate builds the views and asks the presenter for
 * page 1. The presenter's reply comes back through showOrders, which replaces or appends rows
 * depending on loadMode. Pull-to-refresh and the drawer's search button restart at page 1, while
 * load-more bumps page before requesting. The filter fields are shared state: doSearch and
 * applyFilter write them, and every request reads them. Tapping a row hands that order to the
 * presenter's bottom dialog.
 */
package com.fentavio.app.activity.me.test.cdk.history;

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

/**
 * Acts as the presenter's view and as the listener for taps, list rows, refresh and load-more, so
 * every callback changes the same page, mode and filter fields below.
 */
public class CnOneHistoryOrderActivity extends BaseActivity implements View.OnClickListener,
    OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, OrderHistoryView {

  private CdkAllOrderAdapter adapter;
  private VeilRecyclerFrameView recyclerView;
  private SmartRefreshLayout refreshLayout;
  /**
   * Holds the current first-page rows; a page-1 response replaces it with the response's own list
   * object, which is also what the adapter receives.
   */
  private List<CdkAllOrderBean> orders;
  // 1 = first page (replace list), 2 = load more (append)
  private int loadMode = 1;
  private LinearLayout emptyView;

  private final LogUtil logger = LogUtil.getInstance();

  private DrawerLayout drawerLayout;
  private LinearLayout drawerLeftLayout;

  // Filter fields
  private String buyerId;
  private String sellerId;
  private String txStatus;
  private String gameId;
  /**
   * Starts as Config.EMPTY while the other four filters start null, so the very first request
   * sends those four as null.
   */
  private String orderId = Config.EMPTY;

  /**
   * 1-based page sent with every request. onLoadMore raises it before asking, and showOrders
   * lowers it again when a load-more reply is unsuccessful or empty: with page 2 shown, an empty
   * page 3 sets it back to 2, so the next load-more asks for 3 again.
   */
  private int page = 1;
  private OrderHistoryPresenter presenter;

  // TextViews
  private TextView totalOrderText;
  private TextView orderIdInput;
  private TextView buyerIdInput;
  private TextView gameIdInput;
  private TextView saleIdInput;
  private TextView statusInput;

  @Override
  protected RxLifecycleBase createPresenter() {
    return newPresenter();
  }

  /**
   * Passes the activity both as the view and as the lifecycle provider whose DESTROY event ends
   * the presenter's requests; both createPresenter and initData call this.
   */
  protected OrderHistoryPresenter newPresenter() {
    return new OrderHistoryPresenter(this, this);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout has to be set before initViews, which looks up every view by id.
    setContentView(R.layout.activity_test_cdk_order_list_history);
    initViews();
    // initData fires the first request, so the adapter and the refresh listeners must already
    // exist.
    initData();
  }

  private void initViews() {
    findViewById(R.id.close).setOnClickListener(this);

    drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
    drawerLeftLayout = (LinearLayout) findViewById(R.id.leftLayout);
    totalOrderText = (TextView) findViewById(R.id.allOrder);
    orderIdInput = (TextView) findViewById(R.id.orderId);
    gameIdInput = (TextView) findViewById(R.id.gameId);
    saleIdInput = (TextView) findViewById(R.id.saleId);
    statusInput = (TextView) findViewById(R.id.status);
    findViewById(R.id.search).setOnClickListener(this);
    findViewById(R.id.doSearch).setOnClickListener(this);
    buyerIdInput = (TextView) findViewById(R.id.buyerId);
    orders = new ArrayList<>();
    emptyView = (LinearLayout) findViewById(R.id.empty_view);
    recyclerView = (VeilRecyclerFrameView) findViewById(R.id.cards_list);
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
    refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);

    LinearLayoutManager linearLayout = new LinearLayoutManager(BaseApplication.getInstance());
    linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayout);
    recyclerView.addVeiledItems(10);
    adapter = new CdkAllOrderAdapter(BaseApplication.getInstance());
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);
  }

  private void initData() {
    presenter = newPresenter();
    loadFirstPage();
  }

  private void loadFirstPage() {
    // veil() here and unVeil() at the top of showOrders bracket every page-1 request.
    recyclerView.veil();
    // Mode 1 tells showOrders to replace rather than append; setting it together with page = 1
    // keeps the two in step.
    loadMode = 1;
    page = 1;
    presenter.loadOrders(page, orderId, buyerId, gameId, sellerId, txStatus);
  }

  @Override
  public void onClick(View v) {
    // Drops taps that Util.isFastDoubleClick reports as too close together, so a double tap cannot
    // close twice or start two searches.
    if (Util.isFastDoubleClick()) {
      return;
    }
    if (v.getId() == R.id.close) {
      finish();
    } else if (v.getId() == R.id.open) {
      startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "marketopen"));
    } else if (v.getId() == R.id.search) {
      // The inputs are refilled from the current filter fields each time the drawer opens, so text
      // typed earlier but never applied with doSearch is replaced.
      if (!drawerLayout.isDrawerOpen(drawerLeftLayout)) {
        drawerLayout.openDrawer(drawerLeftLayout);
        buyerIdInput.setText(buyerId);
        orderIdInput.setText(orderId);
        gameIdInput.setText(gameId);
        saleIdInput.setText(sellerId);
      }
    } else if (v.getId() == R.id.doSearch) {
      // Blank inputs become empty strings rather than null, so after one search every filter is
      // sent as a string.
      buyerId = buyerIdInput.getText().toString().trim();
      orderId = orderIdInput.getText().toString().trim();
      gameId = gameIdInput.getText().toString().trim();
      sellerId = saleIdInput.getText().toString().trim();
      txStatus = statusInput.getText().toString().trim();
      if (drawerLayout.isDrawerOpen(drawerLeftLayout)) {
        drawerLayout.closeDrawer(drawerLeftLayout);
      }
      // showLoading pairs with hideLoading in showOrders; loadFirstPage resets page and mode, so a
      // new filter always starts from page 1.
      showLoading();
      loadFirstPage();
    }
  }

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    // Closes the footer animation after 1000 ms whatever the result; showOrders may finish it
    // earlier or switch it to no-more-data.
    refreshLayout.finishLoadMore(1000);
    page++;
    loadMode = 2;
    presenter.loadOrders(page, orderId, buyerId, gameId, sellerId, txStatus);
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Same timed close as load-more; the actual reload goes through loadFirstPage and so resets
    // page and mode.
    refreshLayout.finishRefresh(1000);
    loadFirstPage();
  }

  @Override
  public void showOrders(BaseModelList<CdkAllOrderBean> response) {
    recyclerView.unVeil();
    hideLoading();
    // A reply counts only when isSuccess is true and it carries a result; otherwise the screen is
    // left as it is, apart from page stepping back after a load-more.
    if (response.isSuccess() && response.getResult() != null) {
      // The total comes from the server's total element count, not from the number of rows loaded
      // so far.
      totalOrderText.setText("总订单: " + response.getResult().getTotalElements());
      if (loadMode == 1) {
        orders.clear();
        // The cleared list is dropped and the response's list takes its place; an empty first page
        // hides the list and shows the empty view instead.
        orders = response.getResult().getContent();
        if (orders.size() > 0) {
          emptyView.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);
          adapter.setList(orders);
        } else {
          emptyView.setVisibility(View.VISIBLE);
          recyclerView.setVisibility(View.GONE);
        }
      } else if (loadMode == 2) {
        if (response.getResult().getContent().size() > 0) {
          adapter.addData(response.getResult().getContent());
          refreshLayout.finishLoadMore();
        } else {
          // Undoes onLoadMore's increment, e.g. empty page 4 sets page back to 3, and the footer
          // switches to the no-more-data state.
          page--;
          refreshLayout.finishLoadMoreWithNoMoreData();
        }
      }
    } else if (loadMode == 2) {
      // Steps page back one on a failed load-more response.
      page--;
    }
  }

  @Override
  public void showError(String message) {
    toastShow(message);
  }

  @Override
  public void applyFilter(String orderId, String buyerId, String sellerId, String gameId) {
    // Only stores the ids; the list changes on the next refresh, search or load-more, and opening
    // the drawer copies them into its inputs. txStatus keeps its value.
    this.orderId = orderId;
    this.buyerId = buyerId;
    this.sellerId = sellerId;
    this.gameId = gameId;
  }

  @Override
  public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
      int position) {
    if (Util.isFastDoubleClick()) {
      return;
    }
    // Ignores a tap when the adapter holds no rows or the position is negative, such as -1.
    if (this.adapter.getData().size() == 0 || position < 0) {
      return;
    }
    presenter.showOrderDialog(this, this.adapter.getItem(position));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the presenter's dialog if it is showing, so it is not left open over a destroyed
    // activity.
    presenter.dismissOrderDialog();
  }
}
