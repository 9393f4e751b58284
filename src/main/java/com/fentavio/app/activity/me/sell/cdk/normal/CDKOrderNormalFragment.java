/*
 * Follows the same flow as CDKOrderBuyFragment for CDKSuccessBean orders. loadData subscribes to
 * EventBus, reads the area from the arguments, builds the presenter and loads page 1. showOrders
 * then replaces or appends rows according to loadType. Here the subscription starts only in
 * loadData, so area events are seen only once the tab has first loaded. A new area is kept in the
 * field but not written back to the arguments.
 */
package com.fentavio.app.activity.me.sell.cdk.normal;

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
import com.fentavio.app.adapter.CDKSuccessAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKSuccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CDKOrderNormalFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
                                                                         CDKOrderNormalView, CDKSuccessAdapter.SuccessActionListener {

    private RecyclerView recyclerView;
    private CDKSuccessAdapter adapter;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared with the adapter until a first-page answer swaps in the response's list. onItemClick
     * indexes into it.
     */
    private List<CDKSuccessBean.ContentBean> orders;
    private CDKOrderNormalPresenter presenter;
    private String area;
    /**
     * The last page that came back non-empty. Load more asks for page + 1, and a refresh resets it
     * to 1.
     */
    private int page = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        // The instance returned here is not the one kept in presenter. loadData builds another,
        // and only that one carries requests.
        return newPresenter();
    }

    protected CDKOrderNormalPresenter newPresenter() {
        return new CDKOrderNormalPresenter(this);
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
        adapter = new CDKSuccessAdapter(BaseApplication.getInstance());
        adapter.setData(orders);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    protected void loadData() {
        // The guard matters because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Bundle.getString gives null when the key is missing, and that null is then sent as the
        // area.
        area = getArguments().getString("area");
        presenter = newPresenter();
        reloadOrders();
    }

    // 1: first page (refresh), 2: next page (load more)
    private int loadType = 1;

    private void reloadOrders() {
        // Set before the request because showOrders reads them only when the answer arrives.
        loadType = 1;
        page = 1;
        presenter.loadOrders(page, area);
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        // With the constant first, a null event type is ignored instead of throwing. Registration
        // happens only in loadData, which sets presenter before it returns.
        if ("SALE_CDK_ORDER_LIST".equals(event.getType())) {
            area = event.getMessage();
            reloadOrders();
        }
    }

    @Override
    public void showOrders(BaseModel<CDKSuccessBean> bean) {
        // An unsuccessful answer, or one with no result, changes nothing. The spinners then end
        // only through the 1000 ms finishes in onRefresh and onLoadMore.
        if (bean.isSuccess() && bean.getResult() != null) {
            refreshLayout.finishRefresh();
            if (loadType == 1) {
                // Clearing first also empties the list the adapter still holds, so an empty answer
                // leaves no stale rows behind the empty view.
                orders.clear();
                orders = bean.getResult().getContent();
                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(orders);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadType == 2) {
                if (bean.getResult().getContent().size() > 0) {
                    // Example: page is 2, load more asks for page 3, and 10 orders come back. page
                    // becomes 3 and 10 rows are appended.
                    page++;
                    orders.addAll(bean.getResult().getContent());
                    adapter.setData(orders);
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page leaves page as it is, so the next load more asks for the same
                    // page again. Example: page 4 comes back empty, page stays 3, and the next load
                    // more requests page 4.
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadType = 2;
        // Asks for page + 1 without changing page. The footer closes after 1000 ms whether or not
        // an answer has come.
        presenter.loadOrders(page + 1, area);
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
            CDKSuccessBean.ContentBean item = orders.get(position);
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, item.getId());
            cm.setPrimaryClip(clipData);
            toastShow("复制订单号成功");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in loadData, which lasts until the fragment itself is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
