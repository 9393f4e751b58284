/*
 * Shows report history as a paged list with pull-to-refresh and load-more. onCreate builds the
 * views and requests page 1. Refreshing restarts at page 1, while load-more asks for the next
 * page, and loadMode together with page records which kind of request is outstanding.
 * HistoryPresenter answers through showHistory or showError, which replace the list, append to it
 * or toggle the empty view, and step page back when a load-more fails or yields nothing.
 */
package com.fentavio.app.activity.common.report.history;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.py.ReportHistoryAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.ReportHistoryBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ReportHistoryActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, HistoryView {

    private final String TAG = ReportHistoryActivity.class.getSimpleName();

    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ReportHistoryAdapter adapter;
    private List<ReportHistoryBean> items;

    // 1: refresh (first page), 2: load more
    private int loadMode = 1;
    /**
     * Last page number requested; load-more raises it before the response arrives and the handlers
     * lower it again on failure, so it settles on the last page that actually loaded.
     */
    private int page = 1;
    private HistoryPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected HistoryPresenter newPresenter() {
        return new HistoryPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_bottom_veil_report);
        initViews();
        loadData();
    }

    private void initViews() {
        findViewById(R.id.public_title_back).setOnClickListener(this);
        items = new ArrayList<>();
        emptyView = findViewById(R.id.activity_game_empty);

        refreshLayout = findViewById(R.id.activity_game_refresh);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        recyclerView = findViewById(R.id.activity_game_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getInstance());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        adapter = new ReportHistoryAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the presenter on first use, then shows the loading indicator that showHistory or
     * showError hides.
     */
    private void loadData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        showLoading();
        requestFirstPage();
    }

    /**
     * Resets paging so the response is handled as a fresh first page that replaces the list.
     */
    private void requestFirstPage() {
        loadMode = 1;
        page = 1;
        presenter.loadHistory(page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Schedules the refresh header to close after 1000 ms, independent of when the response
        // arrives.
        refreshLayout.finishRefresh(1000);
        requestFirstPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // The page advances before the request. For example, after page 3 a failed load-more goes
        // to 4 and back to 3, so the next attempt asks for 4 again.
        page = page + 1;
        loadMode = 2;
        presenter.loadHistory(page);
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeated taps so the back button does not fire twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.public_title_back) {
            finish();
        }
    }

    @Override
    public void showError(String error) {
        hideLoading();
        // Only a load-more undoes its page step; a failed first-page request leaves page at 1.
        if (loadMode == 2) {
            page = page - 1;
        }
        toastShow(error);
    }

    @Override
    public void showHistory(BaseModelList<ReportHistoryBean> model) {
        hideLoading();
        // A failed response or one with no result leaves the list and empty view as they are and
        // only steps a load-more page back.
        if (!model.isSuccess() || model.getResult() == null) {
            if (loadMode == 2) {
                page = page - 1;
            }
            return;
        }

        // The response is read with the loadMode current when it arrives, not the mode set at
        // request time.
        if (loadMode == 1) {
            if (items != null) {
                items.clear();
            }
            // Takes the server's content list as the new items reference; when that list is empty
            // the adapter is not updated and is only hidden behind the empty view.
            items = model.getResult().getContent();
            if (items.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setNewData(items);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (loadMode == 2) {
            // An empty load-more page marks the end: page steps back and the footer is put into
            // its no-more-data state.
            if (model.getResult().getContent().size() > 0) {
                adapter.addData(model.getResult().getContent());
                refreshLayout.finishLoadMore();
            } else {
                page = page - 1;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }
}
