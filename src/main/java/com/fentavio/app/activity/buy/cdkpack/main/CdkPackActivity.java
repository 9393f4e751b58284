/*
 * Lists CDK bundles page by page. Three sort tabs are offered: default, sales, and price, which
 * toggles between ascending and descending. Pull-to-refresh and load-more come from
 * SmartRefreshLayout. Every tab click resets to page 1 in replace mode and asks the presenter for
 * that page. showPacks then uses loadMode to replace or append and rolls pageNum back when a page
 * fails or comes back empty. A separate seller-status request decides whether the shortcut, which
 * opens the presenter's seller dialog, is visible. Tapping an item opens the detail screen with
 * that bundle's id.
 */
package com.fentavio.app.activity.buy.cdkpack.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity;
import com.fentavio.app.adapter.cdk.CdkPackListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * CDK组合包列表页
 */
public class CdkPackActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, CdkPackView {
    /**
     * loadData assigns this instance; createPresenter gives the base class another one from
     * newPresenter.
     */
    private CdkPackPresenter presenter;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CdkPackListAdapter listAdapter;
    private LinearLayout emptyLayout;
    /**
     * Holds the content of the last replace-mode page; onItemClick indexes into it.
     */
    private List<CdkPackInfoBean> packs;
    private TextView defaultTab, salesTab, priceTab;
    private View defaultIndicator, salesIndicator, priceIndicator;
    private ImageView priceIcon;
    private FrameLayout shortcutLayout;
    /**
     * Kept so that refresh and load more request later pages in the order the active tab chose.
     */
    private String sortDirection, sortField;
    /**
     * Null at start, so the first price tap selects "asc"; switching to another tab leaves it as
     * is.
     */
    private String priceSort;
    /**
     * 1-based page of the last request; a refresh sets it only once its first page arrives.
     * loadMode 1 replaces the list and 2 appends to it.
     */
    private int pageNum = 1;
    private int loadMode = 1;


    /**
     * Emits this activity's androidx Lifecycle events, and the list presenter receives it for
     * binding its requests.
     */
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkPackPresenter newPresenter() {
        return new CdkPackPresenter(this, lifecycleProvider);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_pack_main);
        // loadDefault touches refreshLayout, so the views must be found first.
        initViews();
        loadData();
    }

    private void initViews() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.tab_default).setOnClickListener(this);
        findViewById(R.id.tab_sales).setOnClickListener(this);
        findViewById(R.id.priceLayout).setOnClickListener(this);

        defaultTab = findViewById(R.id.tvDefault);
        salesTab = findViewById(R.id.tvSales);
        priceTab = findViewById(R.id.tvPrice);
        defaultIndicator = findViewById(R.id.lineDefault);
        salesIndicator = findViewById(R.id.lineSales);
        priceIndicator = findViewById(R.id.linePrice);

        priceIcon = findViewById(R.id.iconPrice);

        shortcutLayout = findViewById(R.id.it_shortcut);

        shortcutLayout.setOnClickListener(this);

        emptyLayout = findViewById(R.id.ll_empty);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);

        recyclerView = findViewById(R.id.re_game_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new CdkPackListAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(this);
    }

    private void loadData() {
        presenter = newPresenter();
        // Starts empty, so onItemClick's size check holds before the first page arrives.
        packs = new ArrayList<>();
        loadDefault();
        // Independent of the list request; showStatus receives its result.
        presenter.loadSellerStatus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            finish();
        } else if (view.getId() == R.id.tab_default) {
            // The selected tab gets black text and a visible indicator; the other two turn gray
            // and hide theirs.
            defaultTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_black));
            salesTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));
            priceTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));

            defaultIndicator.setVisibility(View.VISIBLE);
            salesIndicator.setVisibility(View.GONE);
            priceIndicator.setVisibility(View.GONE);
            loadDefault();
        } else if (view.getId() == R.id.tab_sales) {
            defaultTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));
            salesTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_black));
            priceTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));

            defaultIndicator.setVisibility(View.GONE);
            salesIndicator.setVisibility(View.VISIBLE);
            priceIndicator.setVisibility(View.GONE);
            loadBySales();
        } else if (view.getId() == R.id.priceLayout) {
            defaultTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));
            salesTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray));
            priceTab.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_black));

            defaultIndicator.setVisibility(View.GONE);
            salesIndicator.setVisibility(View.GONE);
            priceIndicator.setVisibility(View.VISIBLE);

            // Trace: null gives "asc" with arraw_three, the next tap gives "desc" with arraw_two,
            // the next gives "asc" again. Returning from another tab flips from the last value.
            if ("asc".equals(priceSort)) {
                //执行降序
                priceSort = "desc";
                priceIcon.setBackgroundResource(R.mipmap.arraw_two);
            } else {
                //执行升序
                priceSort = "asc";
                priceIcon.setBackgroundResource(R.mipmap.arraw_three);
            }
            loadByPrice(priceSort);
        } else if (view.getId() == R.id.it_shortcut) {
            // The presenter owns this dialog and onDestroy asks it to dismiss it.
            presenter.showSellerDialog(this);
        }


    }

    /**
     * 默认排序
     */
    private void loadDefault() {
        // Clears a previous "no more data" state, so load more works again for the new order.
        refreshLayout.setNoMoreData(false);
        loadMode = 1;
        pageNum = 1;
        sortDirection = "desc";
        sortField = "sortOrder";
        // Default order is sortOrder, descending.
        presenter.loadPage(pageNum, sortField, sortDirection);

    }

    /**
     * 销售量排序
     */
    private void loadBySales() {
        refreshLayout.setNoMoreData(false);
        loadMode = 1;
        pageNum = 1;
        sortDirection = "desc";
        sortField = "curNum";
        // Orders by curNum, descending.
        presenter.loadPage(pageNum, sortField, sortDirection);

    }

    /**
     * 价格排序
     *
     * @param priceSort
     */
    private void loadByPrice(String priceSort) {
        refreshLayout.setNoMoreData(false);
        loadMode = 1;
        pageNum = 1;
        sortDirection = priceSort;
        sortField = "oncePrice";
        // Orders by oncePrice in the toggled direction.
        presenter.loadPage(pageNum, sortField, sortDirection);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Closes the header after 1000 ms, whatever the response does.
        refreshLayout.finishRefresh(1000);
        loadMode = 1;
        // Asks for page 1 in the current order; showPacks resets pageNum when that page arrives.
        presenter.loadPage(1, sortField, sortDirection);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Closes the footer after 1000 ms; showPacks may end it sooner, or mark it as out of data.
        refreshlayout.finishLoadMore(1000);
        pageNum++;
        loadMode = 2;
        presenter.loadPage(pageNum, sortField, sortDirection);

    }

    /**
     * Example: after load more asks for page 3 and fails, pageNum returns to 2, so the next pull
     * asks for page 3 again.
     */
    @Override
    public void showToast(String msg) {
        hideLoading();
        toastShow(msg);
        // An error during load more undoes its increment.
        if (loadMode == 2) pageNum--;
    }

    @Override
    public void showPacks(BaseModelList<CdkPackInfoBean> baseModel) {
        // A failed or empty response in replace mode leaves the shown list as it is.
        if (!baseModel.isSuccess() || baseModel.getResult() == null) {
            if (loadMode == 2) pageNum--;
            return;
        }

        if (loadMode == 1) {
            // A refresh made while on page 4 starts counting from 1 again here.
            pageNum = 1;
            if (packs != null) packs.clear();
            packs = baseModel.getResult().getContent();
            if (packs.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // On an empty page the list is hidden and the empty view shown, but the adapter is
                // not updated.
                listAdapter.setNewInstance(packs);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (loadMode == 2) {
            if (baseModel.getResult().getContent().size() > 0) {
                // Non-empty pages are added after the rows already shown.
                listAdapter.addData(baseModel.getResult().getContent());
                refreshLayout.finishLoadMore();
            } else {
                //没有更多数据
                pageNum--;
                // An empty page undoes the increment and stops further load more until a tab click
                // calls setNoMoreData(false).
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }


    }

    @Override
    public void showStatus(BaseModel<Object> baseModel) {
        // A successful status response shows the shortcut; any other hides it.
        if (baseModel.isSuccess()) {
            shortcutLayout.setVisibility(View.VISIBLE);
        } else {
            shortcutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // The adapter position is used directly as an index into packs.
        if (packs.size() == 0 || position < 0) return;
        CdkPackInfoBean bean = packs.get(position);
        // The id goes out as "buId", the extra the detail screen reads.
        startActivity(new Intent(this, CdkPackDetailActivity.class).putExtra("buId",bean.getId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Runs after super.onDestroy, so any seller dialog still showing is closed along with
            // the activity.
            presenter.dismissSellerDialog();
        }
    }
}
