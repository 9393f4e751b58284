/*
 * Shows a two-column grid of category games for the publisher passed in the fragment arguments,
 * with pull-to-refresh and load-more paging. loadData creates the presenter and reads the
 * publisher, and loadGames either fills the list with one fixed game for publisher "1" or requests
 * page 1. pageNumber and loadMode are shared between the request and the response: onRefresh and
 * onLoadMore set them before calling the presenter, and showGames and showError read loadMode to
 * decide whether to replace, append, or roll the page back. Tapping a game opens the seller list
 * for that game.
 */
package com.fentavio.app.fragment.buy.supersale.category;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity;
import com.fentavio.app.adapter.cdk.SuperSaleCategoryAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CategoryGameBean;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class SuperSaleCategoryFragment extends LazyLoadFragments implements OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, SuperSaleCategoryView {

    private SuperSaleCategoryAdapter adapter;
    private RecyclerView recyclerView;
    private SuperSaleCategoryPresenter presenter;

    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Rows are looked up here by click position, so the list must keep the same order as the
     * adapter.
     */
    private List<CategoryGameBean> games;

    /**
     * Built at field initialization on this fragment; the presenter binds each request to it, so
     * callbacks stop once the fragment reaches ON_DESTROY.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    /**
     * Page index starts at 1. It is rolled back when a load-more returns nothing or its response
     * fails.
     */
    private int pageNumber = 1;
    private String publisher;
    // 1 = refresh (replace the list), 2 = load more (append to the list)
    private int loadMode = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns a new instance each time; loadData builds its own presenter and keeps that one
        // in the field.
        return newPresenter();
    }

    protected SuperSaleCategoryPresenter newPresenter() {
        return new SuperSaleCategoryPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_bottom;
    }

    @Override
    protected void initView(View view) {
        games = new ArrayList<>();
        emptyView = view.findViewById(R.id.super_sale_empty);
        refreshLayout = view.findViewById(R.id.super_sale_refresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.super_category_recycler);
        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getInstance(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SuperSaleCategoryAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((OnItemClickListener) this);
    }

    @Override
    protected void loadData() {
        // loadGames and onLoadMore use this field, so it must be set before any load runs.
        presenter = newPresenter();
        if (getArguments() != null) {
            // With no arguments the publisher stays null and is sent to the server unchanged.
            publisher = getArguments().getString("publisher");
        }
        loadGames();
    }

    private void loadGames() {
        // Publisher "1" shows a single built-in game instead of loading from the server
        if ("1".equals(publisher)) {
            games.clear();
            games.add(presenter.demoGame());
            if (games.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setList(games);
            }
        } else {
            // Resetting to page 1 in refresh mode makes the response replace the list instead of
            // appending to it.
            pageNumber = 1;
            loadMode = 1;
            presenter.loadGames(pageNumber, publisher);
        }

    }

    /**
     * Rolling the page back lets a failed load-more retry the same page: if page 3 fails,
     * pageNumber returns to 2 and the next load-more asks for 3 again.
     */
    @Override
    public void showError(String error) {
        toastShow(error);
        if (loadMode == 2) {
            pageNumber = pageNumber - 1;
        }
    }

    @Override
    public void showGames(BaseModelList<CategoryGameBean> categoryGameBeanBaseModelList) {
        // A failed response, or one with no result, shows the server message and rolls a
        // load-more's pageNumber back.
        if (categoryGameBeanBaseModelList.isSuccess() && categoryGameBeanBaseModelList.getResult() != null) {
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                games.clear();
                // From here on the field refers to the response's content list, and later
                // load-more pages are added to that list.
                games = categoryGameBeanBaseModelList.getResult().getContent();
                if (games.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setList(games);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty page means the end was reached, so the page is rolled back and the
                // footer switches to "no more data".
                if (categoryGameBeanBaseModelList.getResult().getContent().size() > 0) {
                    // games grows with every appended page because onItemClick reads rows from it
                    // by position.
                    games.addAll(categoryGameBeanBaseModelList.getResult().getContent());
                    adapter.addData(categoryGameBeanBaseModelList.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageNumber = pageNumber - 1;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            toastShow(categoryGameBeanBaseModelList.getMessage());
            if (loadMode == 2) {
                pageNumber = pageNumber - 1;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Closes the refresh spinner after one second whatever the response does.
        refreshLayout.finishRefresh(1000);
        loadGames();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // The single built-in game has no further pages to load.
        if ("1".equals(publisher)) {
            return;
        }
        // The page advances before the request; showGames and showError undo this if the page
        // comes back empty or fails.
        pageNumber = pageNumber + 1;
        loadMode = 2;
        presenter.loadGames(pageNumber, publisher);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Ignores a second tap that comes in too soon after the first.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (games.size() == 0 || position < 0) return;
        CategoryGameBean g = games.get(position);
        // The seller list always opens for the China area, identified by the tapped game's id.
        startActivity(new Intent(BaseApplication.getInstance(), CDKSellerListActivity.class)
                .putExtra("steamArea", Constant.AREA_CHINA).putExtra("gameId", g.getId()));
    }

}
