/*
 * Lazily loaded list of auto box orders with pull-to-refresh and paged load-more, served by
 * AutoBoxOrderPresenter. loadData builds the presenter and requests page 1 sorted by createTime
 * descending. Load-more increments pageNumber, and the state field tells onOrdersLoaded whether to
 * replace the list or append to it. An empty or failed load-more steps pageNumber back, so the
 * same page is requested next time. Row clicks copy the order id, open delay settings when
 * txStatus is "11", or open order info with the bean as JSON when txStatus is "20".
 */
package com.fentavio.app.activity.buy.mall.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.csgo.delaysetting.AutoBoxDelaySettingActivity;
import com.fentavio.app.activity.buy.mall.csgo.orderinfo.AutoBoxOrderInfoActivity;
import com.fentavio.app.adapter.mall.AutoBoxOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxOrderBean;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;

public class AutoBoxOrderFragment extends LazyLoadFragments implements com.chad.library.adapter.base.listener.OnItemChildClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener
        ,AutoBoxOrderView {

    private RecyclerView mRecyclerView;
    private AutoBoxOrderAdapter mAutoBoxOrderAdapter;
    private LinearLayout nullDataLayout;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Rows read by click handling; after a refresh this is the response's content list, not the
     * list created in initView.
     */
    private List<AutoBoxOrderBean> mDatas;

    /**
     * Page last requested. A refresh resets it to 1, and an empty or failed load-more rolls it
     * back by one.
     */
    private int pageNumber = 1;
    /**
     * Read only when the response arrives, so it must be set before each request goes out.
     */
    private int state = 1;  //1.刷新  2.加载更多
    private AutoBoxOrderPresenter mPresenter;
    
    /**
     * Lifecycle provider tied to this fragment, handed to the presenter for binding its requests.
     */
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected AutoBoxOrderPresenter newPresenter() {
        return new AutoBoxOrderPresenter(this, provider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_auto_box_order;
    }

    @Override
    protected void initView(final View view) {
        mDatas = new ArrayList<>();

        nullDataLayout = (LinearLayout) view.findViewById(R.id.nullDataLayout);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        mSmartRefreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAutoBoxOrderAdapter = new AutoBoxOrderAdapter();
        mRecyclerView.setAdapter(mAutoBoxOrderAdapter);
        // Only these three child ids reach onItemChildClick.
        mAutoBoxOrderAdapter.addChildClickViewIds(new int[]{R.id.item_order_num, R.id.item_btn_set, R.id.item_btn_anti});
        mAutoBoxOrderAdapter.setOnItemChildClickListener(this);

    }

    @Override
    protected void loadData() {
        // A new presenter is built on each lazy load and replaces any earlier one in mPresenter.
        mPresenter = newPresenter();
        getNetData();
    }

    /**
     * 发起请求
     */
    private void getNetData() {
        // Resetting both before the call makes every refresh restart at page 1 and replace the
        // rows.
        state = 1;
        pageNumber = 1;
        mPresenter.loadOrders(pageNumber, "createTime", "desc");
    }

    // 刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getNetData();
        // The refresh indicator is closed after 1000 ms whatever the response; on success
        // onOrdersLoaded also closes it.
        refreshLayout.finishRefresh(1000);
    }

    // 加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer is closed after 1000 ms up front, while onOrdersLoaded may close it sooner or
        // mark the end.
        refreshLayout.finishLoadMore(1000);
        // For example, after page 1 this asks for page 2; if page 2 comes back empty, pageNumber
        // returns to 1 and the next load-more asks for 2 again.
        ++pageNumber;
        state = 2;
        mPresenter.loadOrders(pageNumber, "createTime", "desc");
    }

    @Override
    public void onOrdersLoaded(BaseModelList<AutoBoxOrderBean> orders) {
        if (orders.isSuccess() && orders.getResult() != null) {
            if (state == 1) {  //刷新
                mSmartRefreshLayout.finishRefresh();
                mDatas.clear();
                // The clear empties the old list before mDatas is pointed at the response's
                // content list.
                mDatas = orders.getResult().getContent();
                // On an empty first page the empty-data layout takes the list's place and the
                // adapter gets no new data.
                if (mDatas.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    nullDataLayout.setVisibility(View.GONE);
                    mAutoBoxOrderAdapter.setNewInstance(mDatas);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    nullDataLayout.setVisibility(View.VISIBLE);
                }
            } else if (state == 2) {   //加载更多
                // A non-empty page is appended. An empty one marks the end, so the counter is
                // undone and the footer shows no more data.
                if (orders.getResult().getContent().size() > 0) {
                    mAutoBoxOrderAdapter.addData(orders.getResult().getContent());
                    mSmartRefreshLayout.finishLoadMore();
                } else {
                    --pageNumber;
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // On failure the server message is shown and, after a load-more, the page counter is stepped back by one.
            toastShow(orders.getMessage());
            if (state == 2) {
                --pageNumber;
            }

        }
    }

    @Override
    public void showError(String msg) {
        // Called by the presenter on network failure; the same rollback as for a failed response
        // applies.
        hideLoading();
        toastShow(msg);
        if (state == 2) {
            --pageNumber;
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Rows are handled only when data exists, the position is non-negative and the fragment is
        // attached, because the clipboard and startActivity need the activity.
        if (mDatas.size() > 0 && position >= 0 && getActivity() != null) {
            if (view.getId() == R.id.item_order_num) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The order id goes to the clipboard as plain text with no label.
                ClipData mClipData = ClipData.newPlainText(null, mDatas.get(position).getId());
                cm.setPrimaryClip(mClipData);
                toastShow("复制订单号成功");
            } else if (view.getId() == R.id.item_btn_set) {
                // Fast repeat taps are ignored only on the two navigation buttons; copying has no
                // such guard.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                AutoBoxOrderBean bean = mDatas.get(position);
                // Delay settings open only for txStatus "11" and receive the row's skuId and order
                // id.
                if (bean.getTxStatus().equals("11")) {
                    startActivity(new Intent(BaseApplication.getContext(), AutoBoxDelaySettingActivity.class)
                            .putExtra("skuId", bean.getSkuId())
                            .putExtra("orderId", bean.getId()));

                } else {
                    toastShow("当前状态不支持设置开奖");
                }

            } else if (view.getId() == R.id.item_btn_anti) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                AutoBoxOrderBean bean = mDatas.get(position);
                if (bean.getTxStatus().equals("20")) {
                    // The whole bean is serialized with fastjson and passed as the "data" extra
                    // for the info screen.
                    String json = JSONObject.toJSONString(bean);
                    startActivity(new Intent(BaseApplication.getContext(), AutoBoxOrderInfoActivity.class)
                            .putExtra("data", json));

                } else {
                    toastShow("当前状态不支持查询，请等待");
                }

            }
        }
    }
}
