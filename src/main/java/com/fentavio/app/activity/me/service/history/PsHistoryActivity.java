/*
 * Lists service history entries, ten per page, with pull-to-refresh and load-more, and opens
 * PsDetailActivity for a tapped entry. onCreate wires the views, and initData requests page 1
 * through PsHistoryPresenter. Answers come back to showList or showError. Those methods use
 * loadMode and page, set by onRefresh and onLoadMore, to decide between replacing the list and
 * appending to it.
 */
package com.fentavio.app.activity.me.service.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.service.detail.PsDetailActivity;
import com.fentavio.app.adapter.me.PyServiceHistoryAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.PyServiceHistoryBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

/*
订单历史列表
 */
public class PsHistoryActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, PsHistoryView {

    /**
     * Set in initData, and requests go through it; createPresenter gives the base class a separate
     * instance.
     */
    private PsHistoryPresenter presenter;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last requested page, counted from 1. It is lowered again when a load-more brings nothing or
     * fails.
     */
    private int page = 1;
    private PyServiceHistoryAdapter adapter;
    /**
     * Entries of the first page as last received; item clicks read from this list by position.
     */
    private List<PyServiceHistoryBean> historyList;
    /**
     * A value of 1 replaces the shown list with the answer; 2 appends the answer.
     */
    private int loadMode = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected PsHistoryPresenter newPresenter() {
        return new PsHistoryPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_service_choose_order_history);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.imageView_back).setOnClickListener(this);
        emptyView = findViewById(R.id.noResultLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this); // 刷新监听
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this); // 加载更多监听
        recyclerView = findViewById(R.id.recyclerView);
        historyList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PyServiceHistoryAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        requestFirstPage();
    }

    private void requestFirstPage() {
        loadMode = 1;
        page = 1;
        presenter.requestHistory(page);
    }

    /**
     * The refresh indicator is set to finish after 1000 ms whatever the answer, then page 1 is
     * requested again.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        requestFirstPage();
    }

    /**
     * The footer gets the same 1000 ms finish, and page is raised before the request, for example
     * from 1 to 2.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        refreshlayout.finishLoadMore(1000);
        page++;
        loadMode = 2;
        presenter.requestHistory(page);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageView_back) {
            finish();
        }
    }

    @Override
    public void showList(BaseModelList<PyServiceHistoryBean> models) {
        hideLoading();
        // A failed load-more reply only steps page back. The list and empty view are left as they are.
        if (models.isSuccess() && models.getResult() != null) {
            // An empty first page hides the list and shows emptyView; the adapter is not given the
            // empty list.
            if (loadMode == 1) {
                if (historyList != null) {
                    historyList.clear();
                }
                historyList = models.getResult().getContent();
                if (historyList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(historyList);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // Appends the page at the end, in the order the server sends it. An empty page
                // rolls page back and marks that there is no more data.
                if (models.getResult().getContent().size() > 0) {
                    adapter.addData(models.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            page--;
        }
    }

    /**
     * Toasts the message. A failed load-more steps page back, so the next pull asks for the same
     * page.
     */
    @Override
    public void showError(String msg) {
        toastShow(msg);
        hideLoading();
        if (loadMode == 2) {
            page--;
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Ignores clicks when historyList is empty or the position is negative.
        if (historyList.size() == 0 || position < 0) {
            return;
        }
        PyServiceHistoryBean entity = historyList.get(position);
        // Passes the entry's id as "userTicketId", the key PsDetailActivity reads, and its status
        // as "status".
        Intent intent = new Intent(this, PsDetailActivity.class);
        intent.putExtra("userTicketId", entity.getId());
        intent.putExtra("status", entity.getStatus());
        startActivity(intent);
    }


}
