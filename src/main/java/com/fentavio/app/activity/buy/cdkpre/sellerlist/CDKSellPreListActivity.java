/*
 * Shows the paged list of pre-sale CDK offers for one product and opens the order-creation screen
 * for the row the user taps. onCreate builds the views, reads the launching Intent's extras, then
 * asks the presenter for page 1, and the presenter answers on the main thread through
 * onSaleListLoaded or onLoadFailed. pageNum and loadMode are state shared across these calls:
 * refresh and load-more set them before each request, and the callbacks read loadMode to choose
 * between replacing and appending rows. The callbacks also roll pageNum back when a load-more
 * fails or returns nothing, so the next pull asks for the same page again.
 */
package com.fentavio.app.activity.buy.cdkpre.sellerlist;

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
import com.fentavio.app.activity.buy.cdkpre.precreateorder.CDKPreCreateOrderActivity;
import com.fentavio.app.adapter.cdk.CDKPreSaleListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPreSaleListBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

public class CDKSellPreListActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, CDKSellPreListView {
    
    private LogUtil logger = LogUtil.getInstance();
    
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView saleRecyclerView;
    
    private CDKPreSaleListAdapter adapter;
    private List<CdkPreSaleListBean> saleList;
    private CDKSellPreListPresenter presenter;
    
    /**
     * One-based page number sent to the presenter; load-more raises it and loadFirstPage resets it
     * to 1.
     */
    private int pageNum = 1;
    // 1 = refresh from the first page, 2 = append the next page
    private int loadMode = 1;
    
    /**
     * Copied from the Intent extras and left null when there are none; productId selects which
     * listings are fetched, the rest are only passed on to the order screen.
     */
    private String productId, gameName, gameId, originPrice, gameAvatar;
    
    @Override
    protected RxLifecycleBase createPresenter() {
        // Hands the base class a new presenter bound to this activity; requests are sent through
        // the separate instance that readIntentExtras stores in presenter.
        return this.newPresenter();
    }
    
    protected CDKSellPreListPresenter newPresenter() {
        // The activity is both the view and the lifecycle provider, so each request is disposed
        // when the activity reaches DESTROY.
        return new CDKSellPreListPresenter(this, this);
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_pre_list);
        // initViews must come first, because readIntentExtras ends with loadFirstPage, which veils
        // the recycler.
        initViews();
        readIntentExtras();
    }
    
    private void initViews() {
        findViewById(R.id.goback_btn).setOnClickListener(this);
        this.emptyView = findViewById(R.id.empty_page);
        this.saleRecyclerView = findViewById(R.id.cdk_sell_list_recycler);
        this.refreshLayout = findViewById(R.id.refreshLayout);
        this.refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        this.refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        this.saleList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.saleRecyclerView.setLayoutManager(linearLayoutManager);
        // Ten placeholder rows cover the list until a callback calls unVeil.
        this.saleRecyclerView.addVeiledItems(10);
        this.adapter = new CDKPreSaleListAdapter(BaseApplication.getContext());
        this.saleRecyclerView.setAdapter(adapter);
        this.adapter.setOnItemClickListener(this);
    }
    
    private void readIntentExtras() {
        // The presenter has to exist before loadFirstPage runs at the end of this method.
        this.presenter = newPresenter();
        if (getIntent().getExtras() != null) {
            this.productId = getIntent().getExtras().getString("id");
            this.gameName = getIntent().getExtras().getString("gameName");
            this.originPrice = getIntent().getExtras().getString("originPrice");
            this.gameId = getIntent().getExtras().getString("gameId");
            this.gameAvatar = getIntent().getExtras().getString("gameAva");
        }
        loadFirstPage();
    }
    
    private void loadFirstPage() {
        // Every first-page load, whether initial or pull-to-refresh, veils the list and asks for
        // page 1 sorted by createTime ascending.
        this.saleRecyclerView.veil();
        this.loadMode = 1;
        this.pageNum = 1;
        this.presenter.loadSaleList(this.productId, this.pageNum, "createTime",
                "asc");
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goback_btn) {
            finish();
        }
    }
    
    @Override
    public void onSaleListLoaded(BaseModelList<CdkPreSaleListBean> saleListBean) {
        // The veil is lifted on every response, whether it succeeded or failed.
        this.saleRecyclerView.unVeil();
        // A failed response keeps the current rows, shows the server message and rolls back a
        // load-more's pageNum.
        if (saleListBean.isSuccess() && saleListBean.getResult() != null) {
            // In refresh mode the page replaces every row, and an empty first page swaps the list
            // for the empty view.
            if (this.loadMode == 1) {
                this.refreshLayout.finishRefresh();
                this.saleList.clear();
                // saleList now refers to the first page's content. Later pages go into it through
                // the adapter, which shares it.
                this.saleList = saleListBean.getResult().getContent();
                if (this.saleList.size() > 0) {
                    this.saleRecyclerView.setVisibility(View.VISIBLE);
                    this.emptyView.setVisibility(View.GONE);
                    this.adapter.setNewInstance(saleList);
                } else {
                    this.saleRecyclerView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            } else if (this.loadMode == 2) {
                // An empty page in append mode marks the end of the data: pageNum goes back by one
                // and further load-more is blocked until a refresh clears the flag. For example,
                // if page 3 comes back empty, pageNum returns to 2.
                if (saleListBean.getResult().getContent().size() > 0) {
                    this.adapter.addData(saleListBean.getResult().getContent());
                    this.refreshLayout.finishLoadMore();
                } else {
                    pageNum--;
                    this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            toastShow(saleListBean.getMessage());
            finishFailedLoad();
        }
    }
    
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Mode 2 tells onSaleListLoaded to append. After page 1, for example, this asks for page
        // 2.
        this.loadMode = 2;
        this.pageNum += 1;
        this.presenter.loadSaleList(this.productId, this.pageNum, "createTime",
                "asc");
    }
    
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears the no-more-data flag set by an empty load-more, so paging works again after the
        // reset.
        refreshLayout.setNoMoreData(false);
        loadFirstPage();
    }
    
    @Override
    public void onLoadFailed(String msg) {
        // Reached on a network error or when the presenter forwards a server message; the rollback
        // keeps pageNum on the last page that loaded.
        finishFailedLoad();
        this.saleRecyclerView.unVeil();
        toastShow(msg);
        hideLoading();
    }
    
    private void finishFailedLoad() {
        // Only a load-more has moved pageNum forward, so only that mode undoes the increment
        // before it closes the footer.
        if (this.loadMode == 2) {
            pageNum--;
            this.refreshLayout.finishLoadMore();
        } else {
            this.refreshLayout.finishRefresh();
        }
    }
    
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View itemView, int
            position) {
        // position indexes saleList, which holds the appended pages because the adapter shares
        // that list.
        if (this.saleList.size() > 0 && position >= 0) {
            CdkPreSaleListBean item = this.saleList.get(position);
            String saleId = item.getSaleId();
            // The sale's own fields and the extras this screen received are forwarded together as
            // strings to the order screen.
            String keyPrice = item.getKeyPrice().toString();
            startActivity(new Intent(this, CDKPreCreateOrderActivity.class)
                    .putExtra("saleId", saleId)
                    .putExtra("gameName", this.gameName)
                    .putExtra("keyPrice", keyPrice)
                    .putExtra("originPrice", this.originPrice)
                    .putExtra("gameId", this.gameId)
                    .putExtra("gameAva", this.gameAvatar)
                    .putExtra("saleName", item.getName()));
        }
    }
}
