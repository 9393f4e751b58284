/*
 * Shows a paged list of platform orders with pull-to-refresh and load-more, and lets the user copy
 * an order ID or the QQ group, or open a fill-in dialog for an order. loadData resets to page 1
 * and asks PlatformOrderPresenter for orders and the "OTHERQQ" notice; the presenter answers
 * through showOrders, showNotice or showError. loadMode, pageNumber and isLastPage are shared
 * state: the callbacks read loadMode to choose between replacing and appending, and roll
 * pageNumber back when a next page fails.
 */
package com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformorder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.otherplatform.fillinfo.FillMessageDialog;
import com.fentavio.app.adapter.PlatformBuyAdapter;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformListBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

public class PlatformOrderFragment extends LazyLoadFragments implements OnLoadMoreListener, OnRefreshListener, PlatformBuyAdapter.PlatformBuyActionListener, PlatformOrderView {

    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private PlatformBuyAdapter adapter;
    private boolean isLastPage;
    /**
     * Used both as the request size and as the placeholder row count; a page shorter than this
     * marks the end of the list.
     */
    private final int pageSize = 10;
    private int pageNumber = 1;
    // 1 = first page / refresh, 2 = next page
    private int loadMode = 1;
    /**
     * Replaced by the response list on each first-page load, so the adapter must be handed the new
     * reference each time.
     */
    private List<PlatformListBean.ListBean> orders;
    private LinearLayout emptyView;
    private PlatformOrderPresenter presenter;
    private FillMessageDialog fillDialog;
    /**
     * Both stay null until showNotice succeeds, so the adapter first receives a null qqGroup.
     */
    private String qqGroup, groupNote;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected PlatformOrderPresenter newPresenter() {
        return new PlatformOrderPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_veil;
    }

    @Override
    protected void initView(View view) {
        orders = new ArrayList<>();
        emptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mSmartRefreshLayout);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = (VeilRecyclerFrameView) view.findViewById(R.id.vRecyclerViewrv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlatformBuyAdapter(getContext());
        adapter.setData(orders, qqGroup);
        recyclerView.setAdapter(adapter);
        recyclerView.addVeiledItems(pageSize);
        adapter.setItemListener(this);
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        reloadList();
        initFillDialog();
        presenter.loadNotice("OTHERQQ");
    }

    /**
     * Resets paging before requesting page 1, so a refresh after several load-mores starts over;
     * loadMode 1 makes showOrders replace the list rather than append to it.
     */
    private void reloadList() {
        loadMode = 1;
        pageNumber = 1;
        isLastPage = false;
        recyclerView.veil();
        presenter.loadOrders(pageNumber, pageSize, "createTime", "desc");
    }

    private void initFillDialog() {
        if (fillDialog == null) {
            // Created once and reused for every register tap, which only changes its order id.
            fillDialog = new FillMessageDialog().newInstance("messageItem");
        }
    }

    @Override
    public void showError(String message) {
        // A failed next page undoes the increment from onLoadMore, so the retry asks for the same
        // page; e.g. failed page 3 leaves pageNumber at 2, and the next load-more requests 3
        // again.
        if (loadMode == 2) {
            pageNumber--;
            refreshLayout.finishLoadMore();
        }
        toastShow(message);
    }

    @Override
    public void showOrders(BaseModel<PlatformListBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            recyclerView.unVeil();
            if (loadMode == 1) {
                // The old list is cleared before the new one is swapped in; the adapter only sees
                // the new list after setData below.
                if (orders != null) orders.clear();
                orders = model.getResult().getContent();
                if (orders.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(orders, qqGroup);
                    adapter.notifyDataSetChanged();
                    // With pageSize 10, a first page of 7 items ends paging at once and disables
                    // load-more.
                    if (orders.size() < pageSize) {
                        isLastPage = true;
                        refreshLayout.setNoMoreData(true);//全部加载完毕
                    }
                } else {
                    // An empty first page hides the list and shows the empty layout instead.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                if (model.getResult().getContent().size() > 0) {
                    // The insert position is the old size, so only the new rows are notified; e.g.
                    // 10 existing plus 10 new notifies positions 10 to 19.
                    int start = orders.size();
                    orders.addAll(model.getResult().getContent());
                    adapter.setData(orders, qqGroup);
                    adapter.notifyItemRangeInserted(start, model.getResult().getContent().size());
                    if (model.getResult().getContent().size() < pageSize) {
                        isLastPage = true;
                        refreshLayout.setNoMoreData(true);//全部加载完毕
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                } else {
                    // An empty next page also ends paging, leaving pageNumber on that empty page.
                    isLastPage = true;
                    refreshLayout.setNoMoreData(true);//全部加载完毕
                }
            }
        } else if (loadMode == 2) {
            // A non-success or null-result next page rolls back the page number the same way
            // showError does.
            pageNumber--;
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showNotice(BaseModel<NoticeType> model) {
        try {
            if (model.isSuccess() && model.getResult() != null) {
                // notice text holds the QQ group and a note separated by '*'
                String context = model.getResult().getContext();
                // Text before the first '*' becomes the QQ group and reaches the adapter at once;
                // without a '*', index 1 below throws, the catch swallows it, and qqGroup stays
                // applied while groupNote stays unset.
                qqGroup = context.split("\\*")[0];
                adapter.setData(orders, qqGroup);
                adapter.notifyDataSetChanged();
                groupNote = context.split("\\*")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Once the last page is reached, further load-more events are ignored without calling
        // finishLoadMore.
        if (!isLastPage) {
            pageNumber++;
            loadMode = 2;
            presenter.loadOrders(pageNumber, pageSize, "createTime", "desc");
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        // Re-enables load-more, which an earlier last page turned off; the refresh animation ends
        // after a fixed 1000 ms rather than on the response.
        refreshLayout.setNoMoreData(false);
        reloadList();
    }

    @Override
    public void onRegister(int position) {
        // Taps that Util.isFastDoubleClick reports as too close together are ignored.
        if (Util.isFastDoubleClick()) return;
        String orderID = orders.get(position).getId();
        if (getActivity() != null) {
            // Requires loadData to have run so that fillDialog exists; commitAllowingStateLoss
            // lets the add go through even after the activity's state is saved.
            fillDialog.setOrderId(orderID);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(fillDialog, "Dialog").commitAllowingStateLoss();
        }
    }

    @Override
    public void onOrderId(int position) {
        if (Util.isFastDoubleClick()) return;
        // The size and activity checks keep the clipboard lookup from running without data or a
        // host activity.
        if (orders.size() > 0 && getActivity() != null) {
            String orderId = orders.get(position).getId();
            ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(null, orderId));
            toastShow("复制订单ID成功");
        }
    }

    @Override
    public void onQqGroup(int position) {
        if (Util.isFastDoubleClick()) return;
        if (orders.size() > 0 && getActivity() != null) {
            ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the group parsed from the notice, which is still null if showNotice has not
            // succeeded.
            manager.setPrimaryClip(ClipData.newPlainText(null, qqGroup));
            toastShow("复制QQ群成功");
        }
    }

}
