/*
 * Shows one paged list of temp-pack items sorted by createTime in descending order, with
 * Config.EMPTY as the filter argument. initView builds the refresh layout, list and empty view;
 * loadData then creates the presenter and requests page 1, so it relies on initView having already
 * run. Pull-to-refresh sets loadState to 1 and resets page to 1, while load-more increments page
 * and sets loadState to 2. When the reply arrives, onListResult and onError read loadState to
 * decide whether to replace or append rows and whether to roll page back.
 */
package com.fentavio.app.activity.buy.mall.csgo.temppack;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.adapter.mall.AutoBoxPropAllAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxPropBean;
import com.fentavio.app.util.Config;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class TempPackAllFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, TempPackListView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private TempPackListPresenter presenter;
    /**
     * 1-based page of the latest request; incremented before a load-more and decremented again
     * when that load-more fails or comes back empty.
     */
    private int page = 1;
    /**
     * 1 means a first-page load that replaces the list, and 2 means a load-more that appends. It
     * is set before each request and read when the reply comes back.
     */
    private int loadState = 1;
    private List<AutoBoxPropBean> items;
    private AutoBoxPropAllAdapter adapter;

    /**
     * Created with the fragment and handed to each new presenter, so the presenter's requests
     * follow this fragment's lifecycle.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected TempPackListPresenter newPresenter() {
        // Returns a new presenter each time, and loadData replaces the field on every call.
        return new TempPackListPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh;
    }

    @Override
    protected void initView(View view) {
        items = new ArrayList<>();
        emptyView = view.findViewById(R.id.ll_empty_view);
        refreshLayout = view.findViewById(R.id.refresh_layout_common);
        // The casts select the SmartRefresh listener interfaces this fragment implements.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new AutoBoxPropAllAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        requestFirstPage();
    }

    private void requestFirstPage(){
        loadState = 1;
        page = 1;
        // Arguments are the filter (Config.EMPTY), the page number, the sort field and the sort
        // direction.
        presenter.loadList(Config.EMPTY,page,"createTime","desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears a no-more-data state left by an earlier finishLoadMoreWithNoMoreData, so
        // load-more works again after a refresh.
        refreshLayout.setNoMoreData(false);
        requestFirstPage();
        // Ends the refresh animation after 1000 ms whether or not a reply has arrived;
        // onListResult may end it sooner.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // Incremented before the request, so the first load-more after a refresh asks for page 2.
        page++;
        loadState = 2;
        presenter.loadList(Config.EMPTY,page,"createTime","desc");

    }

    @Override
    public void onListResult(BaseModelList<AutoBoxPropBean> data) {
        // Both a success flag and a non-null result are required; anything else falls through to
        // the toast branch.
        if (data.isSuccess() && data.getResult() != null) {
            if (loadState == 1) {
                refreshLayout.finishRefresh();
                items.clear();
                // items now points at the reply's list, which is then handed to the adapter.
                items = data.getResult().getContent();
                if (items.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setList(items);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadState == 2) {
                if(data.getResult().getContent().size()>0){
                    adapter.addData(data.getResult().getContent());
                    refreshLayout.finishLoadMore();
                }else{
                    // An empty load-more page marks the end of the data: page steps back (3
                    // becomes 2) and the footer stops offering more until a refresh.
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

        } else {
            toastShow(data.getMessage());
            if (loadState == 2) {
                // Undoes the increment from onLoadMore, so the next load-more requests the same
                // page again.
                page--;
            }
        }
    }

    @Override
    public void onError(String err) {
        // Transport-level failure takes the same page rollback as a failed reply.
        hideLoading();
        toastShow(err);
        if (loadState == 2) {
            page--;
        }
    }
}
