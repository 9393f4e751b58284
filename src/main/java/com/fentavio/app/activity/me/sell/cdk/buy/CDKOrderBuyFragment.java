/*
 * Shows one area's CDK orders in a pull-to-refresh list and copies an order's id to the clipboard
 * on tap. loadData reads the area from the fragment arguments and asks the presenter for page 1.
 * The presenter answers through showOrders, which replaces the rows when loadType is 1 and appends
 * them when it is 2. onRefresh and onLoadMore set loadType before each request, but showOrders
 * reads it only when the answer arrives, so the latest request decides how any answer is used. A
 * MessageEvent of type SALE_CDK_ORDER_LIST switches the area.
 */
package com.fentavio.app.activity.me.sell.cdk.buy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.cdk.CDKBuySuccessAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.SellWantOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CDKOrderBuyFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
                                                                      CDKOrderBuyView, CDKBuySuccessAdapter.OrderClickListener {

    private RecyclerView recyclerView;
    private CDKBuySuccessAdapter adapter;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list object the adapter holds. A first-page answer swaps in the response's own
     * list, and onItemClick indexes into it.
     */
    private List<SellWantOrderBean.ContentBean> orders;
    private CDKOrderBuyPresenter presenter;
    /**
     * Null until loadData or an area event sets it, and passed unchanged to every request.
     */
    private String area;
    /**
     * The last page that came back non-empty. Load more asks for page + 1, and a refresh resets it
     * to 1.
     */
    private int page = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        // The instance returned here is not the one kept in presenter: loadData builds another,
        // and only that one is used for requests.
        return newPresenter();
    }

    protected CDKOrderBuyPresenter newPresenter() {
        return new CDKOrderBuyPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_cdk_seller_order;
    }

    @Override
    protected void initView(View view) {
        orders = new ArrayList<>();
        emptyView = view.findViewById(R.id.ll_no_result);
        refreshLayout = view.findViewById(R.id.sr_layout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recycle_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new CDKBuySuccessAdapter(BaseApplication.getInstance());
        adapter.setOrders(orders);
        recyclerView.setAdapter(adapter);
        adapter.setOrderClickListener(this);
        // initView runs again when the view is rebuilt, and EventBus throws if the same subscriber
        // registers twice. Registering here, before the tab is first shown, keeps an area switched
        // meanwhile.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void loadData() {
        // Bundle.getString gives null when the key is missing, and that null is then sent as the
        // area.
        area = getArguments().getString("area");
        LogUtil.getInstance().e("steamArea:" + area);
        // presenter stays null until here, which onEventMainThread uses to tell whether the first
        // load has run.
        presenter = newPresenter();
        reloadOrders();
    }

    // 1: first page (refresh), 2: next page (load more)
    private int loadType = 1;

    private void reloadOrders() {
        // loadType and page are set before the request because showOrders reads them only when the
        // answer comes back.
        loadType = 1;
        page = 1;
        presenter.loadOrders(page, area);
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void showOrders(BaseModel<SellWantOrderBean> bean) {
        // An unsuccessful answer, or one with no result, changes nothing. The spinners then end
        // only through the 1000 ms finishes in onRefresh and onLoadMore.
        if (bean.isSuccess() && bean.getResult() != null) {
            refreshLayout.finishRefresh();
            if (loadType == 1) {
                // Clearing first also empties the list the adapter still holds, so an empty answer
                // leaves the hidden adapter with no stale rows.
                orders.clear();
                orders = bean.getResult().getContent();
                // Example: 10 orders show the list and hide the empty view. 0 orders hide the list
                // and show the empty view without touching the adapter.
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setOrders(orders);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadType == 2) {
                if (bean.getResult().getContent().size() > 0) {
                    // Example: page is 1, load more asks for page 2, and 10 orders come back. page
                    // becomes 2 and the rows grow from 10 to 20.
                    page++;
                    orders.addAll(bean.getResult().getContent());
                    adapter.setOrders(orders);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page means there are no more orders. page only advances on a
                    // non-empty page, so the next load more asks for the same page again.
                    // Example: page 3 comes back empty, page stays 2, and the next load more
                    // asks for page 3 again.
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadType = 2;
        // Asks for page + 1 without changing page, which only moves once showOrders sees a
        // non-empty answer.
        presenter.loadOrders(page + 1, area);
        // Closes the footer after 1000 ms whether or not an answer has arrived.
        refreshLayout.finishLoadMore(1000);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadOrders();
        // Turns load more back on after an empty page switched it off.
        refreshLayout.setNoMoreData(false);
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onItemClick(int position) {
        // Needs a non-empty list and an attached activity. Copies the order id as plain text with
        // no label, then shows a fixed toast.
        if (orders.size() > 0 && getActivity() != null) {
            SellWantOrderBean.ContentBean item = orders.get(position);
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, item.getId());
            cm.setPrimaryClip(clipData);
            toastShow("复制订单号成功");
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        // The event type must not be null here. The message carries the new area, kept in the
        // arguments for a first load still to come; a loaded list reloads from page 1.
        if (event.getType().equals("SALE_CDK_ORDER_LIST")) {
            area = event.getMessage();
            getArguments().putString("area", area);
            if (presenter != null) {
                reloadOrders();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in initView, so it lasts until the fragment itself is
        // destroyed, not just its view.
        EventBus.getDefault().unregister(this);
    }
}
