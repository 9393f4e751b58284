/*
 * Shows a paged list of cash-out records and copies a record's ID to the clipboard when it is
 * tapped. Each resume builds a fresh presenter and reloads page 1. Pull-to-refresh also reloads
 * page 1, and load-more asks for the next page. The presenter answers through showRecords or
 * showError. Those callbacks read the shared fields loadType and pageIndex to decide whether to
 * replace or append, and when to roll the page number back. replacePending blocks load-more while
 * a replacing load is still outstanding.
 */
package com.fentavio.app.activity.me.withdraw.detail.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.WithdrawRecordAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CashOutRecordBean;
import com.fentavio.app.entity.base.BaseModel;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;

public class WithDrawRecordFragment extends LazyLoadFragments implements OnLoadMoreListener, OnRefreshListener,
        WithDrawRecordView, WithdrawRecordAdapter.WithdrawRecordListener {

    private WithDrawRecordPresenter presenter;

    private WithdrawRecordAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private List<CashOutRecordBean.ContentBean> records;
    private LinearLayout emptyLayout;
    /**
     * Page number of the last page requested. It starts at 1, is raised before each load-more
     * request, and is lowered again when that request fails or returns no rows, so the next
     * load-more asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * 1 means the next response replaces the list and 2 means it is appended; it is set just
     * before each request and read in showRecords and showError.
     */
    private int loadType = 1;
    /**
     * True while a replace load (first load or refresh) is waiting for its response.
     */
    private boolean replacePending = false;
    /**
     * Lifecycle provider tied to this fragment; every presenter binds its requests to ON_DESTROY
     * through it.
     */
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Both createPresenter and onResume get their presenter here, so each one is wired to this
     * view and to lifecycleProvider.
     */
    protected WithDrawRecordPresenter newPresenter() {
        return new WithDrawRecordPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw_list;
    }

    @Override
    protected void initView(View rootView) {
        RecyclerView recyclerView=  rootView.findViewById(R.id.recyclerView);
        refreshLayout=  rootView.findViewById(R.id.refreshLayout);
        emptyLayout=  rootView.findViewById(R.id.emptyLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        // records starts empty so the size check in onItemClick works before any response arrives.
        records = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WithdrawRecordAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new presenter is built on every resume and the list is then reloaded from page 1, so
        // returning to the screen always requests fresh first-page data.
        presenter = newPresenter();
        loadRecords();
    }


    private void loadRecords() {
        // The loading indicator shown here is hidden by showRecords or showError when the response
        // comes back.
        showLoading();
        loadType = 1;
        pageIndex = 1;
        replacePending = true;
        presenter.loadRecords(pageIndex);
    }
    @Override
    public void showError(String msg) {
        hideLoading();
        replacePending = false;
        toastShow(msg);
        // Only a failed load-more rolls the page back: with pageIndex at 2 after a load-more, an
        // error returns it to 1, so the next attempt asks for page 2 again.
        if (loadType == 2) {
            pageIndex -= 1;
        }
    }

    @Override
    public void showRecords(BaseModel<CashOutRecordBean> model) {
        hideLoading();
        replacePending = false;
        // A response that is unsuccessful or has no result leaves the list, the views and
        // pageIndex unchanged.
        if (model.isSuccess() && model.getResult() != null) {
            if (loadType == 1) {
                records.clear();
                // The list is replaced by the response's content list, which onItemClick then
                // indexes by position.
                records = model.getResult().getContent();
                // An empty first page hides the refresh layout and shows the empty layout instead.
                if (records.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setNewInstance(records);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else if (loadType == 2) {
                if (model.getResult().getContent().size() > 0) {
                    adapter.addData(model.getResult().getContent());
                    adapter.notifyDataSetChanged();
                } else {
                    // If the next page has no rows, the page number goes back, for example from 3
                    // to 2, so a later load-more retries the same page.
                    pageIndex -= 1;
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more animation is finished after 100 ms whether or not a request follows.
        refreshLayout.finishLoadMore(100);
        // A load-more during a pending replace would change pageIndex and loadType before that
        // response is applied, so no request is made.
        if (replacePending) {
            return;
        }
        pageIndex++;
        loadType = 2;
        presenter.loadRecords(pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh animation is finished after 1000 ms, independently of the request below.
        refreshLayout.finishRefresh(1000);
        pageIndex = 1;
        loadType = 1;
        replacePending = true;
        presenter.loadRecords(pageIndex);
    }

    @Override
    public void onItemClick(int position) {
        if (getActivity() == null) {
            toastShow("数据加载异常,退出页面重新尝试");
            return;
        }
        // Copies the id of the tapped record as plain text; an empty list or a negative position
        // only shows an error toast.
        if (records.size() > 0 && position >= 0) {
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            String orderCode = records.get(position).getId();
            ClipData clipData = ClipData.newPlainText("label", orderCode);
            if (clipData == null) {
                toastShow("数据加载异常,退出页面重新尝试");
                return;
            }
            clipboardManager.setPrimaryClip(clipData);
            toastShow("复制提现ID成功");
        } else {
            toastShow("数据加载异常,退出页面重新尝试");
        }
    }
}
