/*
 * Shows the user's props with status "1" in a paged pull-to-refresh list, lets the user tick props
 * and submits a retrieval through TempPackPresenter. Each request asks for 10 items sorted by
 * createTime descending. onListResult uses loadMode to either replace the list or append a page,
 * so pageNo and loadMode must be set before every loadList call. Adapter selection events rebuild
 * selectedProps and update the count and total estimated price. A successful submit opens a
 * success dialog, and dismissing it leads to onPayConfirmed, which reloads the first page after
 * two seconds.
 */
package com.fentavio.app.activity.buy.mall.csgo.temppack;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.adapter.mall.AutoBoxPropAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxPropBean;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 取回道具
 */
public class TempPackPickFragment extends LazyLoadFragments implements View.OnClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, TempPackPickView, AutoBoxPropAdapter.SelectionListener {
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AutoBoxPropAdapter adapter;
    private TextView totalPriceView;
    private TextView chooseView;
    private RelativeLayout submitLayout;
    private TempPackPresenter presenter;
    private List<AutoBoxPropBean> propList;
    private List<AutoBoxPropBean> selectedProps;
    //刷新
    private int pageNo = 1;
    /**
     * onListResult reads this to choose between replacing the list (1) and appending a page (2).
     * requestFirstPage and onLoadMore set it right before they call loadList.
     */
    private int loadMode = 1;//1、初次 2、loadmore
    /**
     * Tied to this fragment so that the presenter's requests stop delivering once the fragment
     * reaches ON_DESTROY.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycle = AndroidLifecycle.createLifecycleProvider(this);


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected TempPackPresenter newPresenter() {
        return new TempPackPresenter(this, lifecycle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_box_prop_pick_refresh;
    }

    @Override
    protected void initView(View view) {
        propList = new ArrayList<>();
        selectedProps = new ArrayList<>();
        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLayout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.ry_team_refresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = (RecyclerView) view.findViewById(R.id.ryTeam);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.a());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AutoBoxPropAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        totalPriceView = view.findViewById(R.id.totalPrice);
        chooseView = view.findViewById(R.id.item_choose);
        submitLayout = view.findViewById(R.id.submitLayout);
        Button submitView = view.findViewById(R.id.item_submit);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The presenter field is only assigned here, so refresh, load-more, submit and the result
        // callbacks all need loadData to have run first.
        presenter = newPresenter();
        requestFirstPage();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears a no-more-data state left by an earlier load-more, so paging can continue once
        // the list has been reset to page 1.
        refreshLayout.setNoMoreData(false);
        requestFirstPage();
        // Ends the refresh animation after one second whether or not the response has come back. A
        // successful first-page result also ends it directly.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // pageNo is incremented before the request, and onListResult rolls it back on an empty or
        // failed page. For example, on page 3 a load-more asks for page 4; if that page is empty,
        // pageNo returns to 3.
        pageNo++;
        loadMode = 2;
        presenter.loadList("1", pageNo, "createTime", "desc");
    }

    private void requestFirstPage() {
        loadMode = 1;
        pageNo = 1;
        presenter.loadList("1", pageNo, "createTime", "desc");
    }

    //TempPackPickView
    @Override
    public void onListResult(BaseModelList<AutoBoxPropBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                // The old list is emptied and then replaced by the response's list.
                // onSelectionChanged indexes this field by adapter position, so it must hold the
                // list the adapter shows.
                propList.clear();
                propList = result.getResult().getContent();
                if (propList.size() > 0) {
                    submitLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setNewData(propList);
                } else {
                    submitLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                if (result.getResult().getContent().size() > 0) {
                    adapter.addData(result.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // Undoes the increment from onLoadMore so that a later load-more asks for the
                    // same page again, and stops further load-more requests.
                    pageNo--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            toastShow(result.getMessage());
            // Only load-more needs the rollback; a first-page load always starts again from page
            // 1.
            if (loadMode == 2) {
                pageNo--;
            }
        }
    }

    @Override
    public void onSubmitResult(BaseModel<Object> result) {
        if (result.isSuccess()) {
            // Only the adapter's selection is cleared here. selectedProps and the counter are
            // reset in onPayConfirmed, after the success dialog closes.
            presenter.showPaySuccess(getActivity());
            adapter.clearSelection();
        } else {
            toastShow(result.getMessage());
        }
    }

    @Override
    public void onPayConfirmed() {
        chooseView.setVisibility(View.GONE);
        selectedProps.clear();
        showLoading();
        // Waits 2000 ms with the loading indicator shown, then reloads page 1 so the list reflects
        // the submitted props.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                requestFirstPage();
            }
        }, 2000);
    }

    @Override
    public void onError(String reason) {
        // This callback carries both network errors and the confirm dialog's validation messages,
        // so any loading indicator is hidden first.
        hideLoading();
        toastShow(reason);
    }

    @Override
    public void onMessage(String reason) {
        toastShow(reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_submit:
                // Taps that come too fast are ignored, and so are taps while the list is empty, so
                // the confirm dialog opens only once and only when there are props.
                if (Util.isFastDoubleClick()) return;
                if (propList.size() <= 0) return;
                if (selectedProps != null && selectedProps.size() > 0) {
                    presenter.showTradeConfirm(getActivity(), selectedProps);
                } else {
                    toastShow("请先选择取回的道具");
                }
                break;
        }
    }

    @Override
    public void onSelectionChanged(int position, boolean isChecked, SparseBooleanArray positions) {
        // positions maps adapter positions to checked states. Each key is used as an index into
        // propList, so positions outside propList would fail.
        if (propList.size() == 0 || position < 0) {
            return;
        }
        //先根据选择取消不会选中的元素
        int size = positions.size();
        for (int i = 0; i < size; i++) {
            int key = positions.keyAt(i);
            if (positions.valueAt(i)) {
                // The contains check keeps each prop in the list only once. For example, if
                // positions is {0: true, 2: false} and selectedProps is [prop 2], the result is
                // [prop 0].
                if (!selectedProps.contains(propList.get(key))) {
                    selectedProps.add(propList.get(key));
                }
            } else {
                selectedProps.remove(propList.get(key));
            }
        }
        adapter.setSelectedBeans(selectedProps);
        //总计
        String chooseNum = "(" + selectedProps.size() + "/10)";
        chooseView.setVisibility(View.VISIBLE);
        chooseView.setText(chooseNum);
        //总价
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < selectedProps.size(); i++) {
            if (selectedProps.get(i).getEsTimePrice() != null) {
                total = total.add(selectedProps.get(i).getEsTimePrice());
            } else {
                total = total.add(BigDecimal.ZERO);
            }
        }
        totalPriceView.setText(total.toString());
    }
}
