/*
 * Shows a two-column grid of platforms with placeholder cells, pull-to-refresh, paged load-more
 * and a closable tip bar, and opens a platform's detail screen when an item on sale is tapped.
 * PlatformListPresenter makes the requests and calls back showPlatforms, showTip and showMessage.
 * pageNo and loadState are set just before each platform request and read when its reply arrives,
 * so a reply either replaces the list (page 1) or appends to it. A load more that fails or returns
 * nothing rolls pageNo back.
 */
package com.fentavio.app.activity.buy.otherplatform.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.otherplatform.platformdetail.PlatformDetailActivity;
import com.fentavio.app.adapter.OtherPlatformAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

public class OtherPlatformActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, PlatformListView, OtherPlatformAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;

    private VeilRecyclerFrameView recyclerView;
    private LinearLayout emptyLayout;

    private OtherPlatformAdapter adapter;
    private PlatformListPresenter presenter;

    private RelativeLayout tipLayout;
    private TextView tipText;

    /**
     * Shared with the adapter. On refresh it is replaced by the server's list and handed to the
     * adapter again; on load more it is appended to in place.
     */
    private List<PlatformBean.ContentBean> platformList;

    // 1 = refresh, 2 = load more
    private int loadState = 1;
    /**
     * Last requested page, starting at 1. Load more increments it, and a failed or empty page
     * undoes the step.
     */
    private int pageNo = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this activity as both the view and the lifecycle provider, so the presenter's
     * requests end at DESTROY.
     */
    protected PlatformListPresenter newPresenter() {
        return new PlatformListPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_platform);

        initViews();

        loadData();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener((v) -> {
            onCloseClick(v);
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        tipLayout = findViewById(R.id.tip);
        tipText = findViewById(R.id.tipText);
        findViewById(R.id.imgClose).setOnClickListener(this);

        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);

        recyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.nodata);

        platformList = new ArrayList<>();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.getRecyclerView().getItemAnimator();
        // Turning off change animations stops notifyDataSetChanged from cross-fading every cell.
        if (recyclerView.getRecyclerView().getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        }

        //设置假布局个数
        recyclerView.setVeilCount(10);

        adapter = new OtherPlatformAdapter(this);
        adapter.setPlatforms(platformList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * The presenter must exist before refreshData sends page 1; the tip request goes out right
     * after it.
     */
    private void loadData() {
        presenter = newPresenter();
        refreshData();
        presenter.fetchTip("OTHERbar");
    }

    /**
     * Shows the placeholders and resets paging, so the reply replaces the list.
     */
    private void refreshData() {
        recyclerView.showVeil();
        pageNo = 1;
        loadState = 1;
        presenter.fetchPlatforms(pageNo);
    }

    @Override
    public void showPlatforms(BaseModel<PlatformBean> result) {
        try {
            if (result.isSuccess() && result.getResult() != null) {
                recyclerView.hideVeil();
                // Page 1 first clears the old list, which the adapter holds too, then takes the
                // server's list as the new one. An empty first page hides the grid and shows the
                // empty layout.
                if (loadState == 1) {
                    platformList.clear();
                    platformList = result.getResult().getContent();
                    if (platformList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setPlatforms(platformList);
                        adapter.startTimer();
                        adapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (loadState == 2) {
                    // A later page is appended. An empty one undoes the increment and marks no
                    // more data: if page 4 comes back empty, pageNo returns to 3.
                    if (result.getResult().getContent().size() > 0) {
                        platformList.addAll(result.getResult().getContent());
                        adapter.setPlatforms(platformList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        pageNo--;
                        refreshLayout.setNoMoreData(true);
                    }
                }
            } else {
                // A failed later page rolls back pageNo, so the next load more asks for the same
                // page. For example, 3 becomes 4, the request fails, pageNo goes back to 3, and
                // page 4 is requested again.
                if (loadState == 2) {
                    pageNo--;
                    refreshLayout.finishLoadMore();
                }
            }
        } catch (Exception e) {
            // Any exception while applying the result, e.g. a null content list, is printed and
            // ends a pending load more.
            e.printStackTrace();
            if (loadState == 2) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void showTip(BaseModel<TipInfoNetModel> result) {
        // A missing or failed tip hides the bar rather than leaving stale text.
        if (result.isSuccess() && result.getResult() != null) {
            String tip = result.getResult().getContext();
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(tip);
            tipText.requestFocus();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Ignores taps while the list is empty. Only items with sellStatus "1" open the detail
        // screen, which gets the item id as the "id" extra.
        if (platformList.size() > 0) {
            PlatformBean.ContentBean item = platformList.get(position);
            if ("1".equals(item.getSellStatus())) {
                startActivity(new Intent(this, PlatformDetailActivity.class).putExtra("id", item.getId()));
            } else {
                toastShow("非常抱歉，此时间段暂不提供购买");
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request so that showPlatforms can undo it if the page
        // fails or is empty.
        pageNo += 1;
        loadState = 2;
        presenter.fetchPlatforms(pageNo);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Closes the refresh indicator after a 1000 ms delay instead of waiting for the reply; the
        // placeholders then cover the load.
        refreshLayout.finishRefresh(1000);
        refreshData();
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's timer, started when a non-empty first page arrives, is stopped here so it
        // does not outlive the activity.
        if (adapter != null) {
            adapter.stopTimer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                tipLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

}
