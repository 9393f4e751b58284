/*
 * Full-screen list of games related to one appId, paged with a SmartRefreshLayout. Pull-to-refresh
 * always asks MoreLikePresenter for page 1, and load-more asks for the page after pageIndex. Both
 * kinds of result come back through showGames, which uses loadType to decide whether to replace
 * the list or append to it and how to adjust pageIndex. Tapping an item opens GameDetailActivity
 * for that game's appId.
 */
package com.fentavio.app.activity.buy.cdkall.all.morelike;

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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.adapter.cdk.CdkMoreLikeAllAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.GameBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CdkMoreLikeAllActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener, MoreLikeView {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private CdkMoreLikeAllAdapter adapter;
    private MoreLikePresenter presenter;
    /**
     * Last page shown, 0 before the first. It is raised before a load-more request and lowered
     * again when the response fails or is empty, so the next load-more asks for the same page.
     * Example: a load-more on page 3 comes back empty, so the index goes to 4 and then back to 3.
     */
    private int pageIndex = 0;
    /**
     * Kind of the request in flight: 1 for a refresh, 2 for load-more. It is set just before each
     * request and read in showGames to pick the replace or append branch.
     */
    private int loadType = 1;
    /**
     * List that onItemClick indexes into; a successful refresh replaces it with the content of the
     * response.
     */
    private List<GameBean> games;
    private SmartRefreshLayout refreshLayout;
    private String appId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return createMoreLikePresenter();
    }

    /**
     * Builds the presenter with this activity both as the MoreLikeView and as the lifecycle
     * provider.
     */
    protected MoreLikePresenter createMoreLikePresenter() {
        return new MoreLikePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_bottom_veil_morelike);
        initViews();
        // Must run after initViews, because the first response goes to showGames, which touches
        // the adapter, the views and the refresh layout.
        loadData();
    }

    private void initViews() {
        findViewById(R.id.view_status_bar).setOnClickListener(this);
        games = new ArrayList<GameBean>();
        emptyView = findViewById(R.id.layout_no_data);
        refreshLayout = findViewById(R.id.refresh_layout_hot);
        refreshLayout.setOnRefreshListener(this);//刷新监听回调
        refreshLayout.setOnLoadMoreListener(this);//加载更多监听回调

        recyclerView = findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CdkMoreLikeAllAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void loadData() {
        // Ensures the presenter field is set before refreshData uses it.
        if (presenter == null) {
            presenter = createMoreLikePresenter();
        }
        if (getIntent() == null) {
            return;
        }
        // Reads the game under the "appId" extra, the same key onItemClick uses when it opens a
        // detail screen.
        appId = getIntent().getExtras().getString("appId");
        showLoading();
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // A refresh always asks for page 1; pageIndex is only reset to 1 once that response
        // succeeds.
        loadType = 1;
        presenter.loadMoreLikeGames(appId, 1);
    }

    @Override
    public void onClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.view_status_bar:
                finish();
                break;
        }
    }

    /**
     * 游戏列表
     */
    @Override
    public void showGames(BaseModelList<GameBean> model) {
        hideLoading();
        if (!model.isSuccess() || model.getResult() == null) {
            // A failed refresh keeps the index of the list still shown; a failed load-more lowers it.
            if (loadType == 2) {
                pageIndex--;
            }
            return;
        }
        // Refresh branch: resets paging and swaps in the new list, or shows the empty layout when
        // the page has no items.
        if (loadType == 1) {
            pageIndex = 1;
            if (games != null) {
                games.clear();
            }
            games = model.getResult().getContent();
            if (games.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setNewInstance(games);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        } else if (loadType == 2) {
            // Load-more branch: a non-empty page is appended; an empty page lowers pageIndex back
            // and marks the layout as having no more data. Example: after a refresh pageIndex is
            // 1, load-more raises it to 2 and requests page 2, and five items are appended while
            // the index stays at 2.
            if (model.getResult().getContent().size() > 0) {
                adapter.addData(model.getResult().getContent());
                refreshLayout.finishLoadMore();
            } else {
                pageIndex--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Schedules the end of the load-more animation after 1000 ms without waiting for the
        // response; showGames may end it sooner.
        refreshLayout.finishLoadMore(1000);
        // Raises the index before the request so the page asked for is the one after the last page
        // shown.
        pageIndex++;
        loadType = 2;
        presenter.loadMoreLikeGames(appId, pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        refreshData();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Guards against clicks with an empty list or a negative position before indexing into
        // games.
        if (games.size() == 0 || position < 0) {
            return;
        }
        GameBean gameBean = games.get(position);
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("appId", gameBean.getAppId());
        startActivity(intent);
    }
}
