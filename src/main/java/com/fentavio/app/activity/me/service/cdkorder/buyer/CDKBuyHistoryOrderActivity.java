/*
 * Shows the buyer's CDK order history as a paged list with pull-to-refresh. onCreate builds the
 * views and asks CdkBuyerPresenter for page 1. A refresh starts again at page 1, and a load-more
 * asks for the next page; loadMode tells showOrders whether to replace the rows or append to them.
 * pageNumber moves forward before each load-more request. It moves back when that page comes back
 * empty, unsuccessful or failed, so the next attempt asks for the same page again. Tapping an
 * order number copies that order's id to the clipboard.
 */
package com.fentavio.app.activity.me.service.cdkorder.buyer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.cdk.CDKBuyHistoryOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * CDK买家历史订单
 */
public class CDKBuyHistoryOrderActivity extends BaseActivity implements View.OnClickListener,
        com.chad.library.adapter.base.listener.OnItemChildClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, CdkBuyerView {

    /**
     * Set in initViews before the first load; every request from this screen goes through it.
     */
    private CdkBuyerPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Holds the content list from the latest first-page response.
     */
    private List<CDKOrderBean.ContentBean> contentList;
    private CDKBuyHistoryOrderAdapter adapter;
    private final String sortField = "createTime";
    private final String sortOrder = "desc";
    private int loadMode = 1; //1=第一次加载,2=加载更多
    /**
     * The page most recently requested; loadFirstPage sets it to 1.
     */
    private int pageNumber = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return createPresenterInstance();
    }

    protected CdkBuyerPresenter createPresenterInstance() {
        // The activity serves as both the view and the ActivityEvent lifecycle provider, so
        // requests stop when this activity is destroyed.
        return new CdkBuyerPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_with_title);

        initViews();
        // Must come after initViews, because it uses the presenter and the response updates views
        // that initViews looks up.
        loadFirstPage();
    }

    private void initViews() {
        presenter = createPresenterInstance();

        findViewById(R.id.iv_navigation_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_navigation_title)).setText("CDK买家历史订单");

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        recyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.layout_empty);

        contentList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new CDKBuyHistoryOrderAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);

        // Only the order-number view in each row sends child clicks to onItemChildClick.
        adapter.addChildClickViewIds(new int[]{R.id.tv_order_no});
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * Setting loadMode back to 1 makes showOrders replace the rows instead of appending to them.
     */
    private void loadFirstPage() {
        //加载第一页
        loadMode = 1;
        pageNumber = 1;
        presenter.loadOrders(pageNumber, "createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        // The spinner closes after one second whether or not the response has arrived; a
        // successful first page also closes it in showOrders.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // Example: with pages 1 and 2 on screen, pageNumber becomes 3 and loadMode 2, so the
        // response is appended below the current rows.
        pageNumber++;
        loadMode = 2;

        presenter.loadOrders(pageNumber, "createTime", "desc");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_navigation_back) {
            finish();
        }
    }

    @Override
    public void showOrders(BaseModel<CDKOrderBean> baseResult) {
        try {
            // A null result goes to the else branch and is never read.
            if (baseResult.isSuccess() && baseResult.getResult() != null) {
                if (loadMode == 1) {
                    refreshLayout.finishRefresh();
                    if (contentList != null) {
                        contentList.clear();
                    }
                    contentList = baseResult.getResult().getContent();
                    // An empty first page hides the list and shows the empty layout in its place.
                    if (contentList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        //数据变动，刷新adapter
                        adapter.setList(contentList);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (loadMode == 2) {
                    List<CDKOrderBean.ContentBean> list = baseResult.getResult().getContent();
                    if (list.size() > 0) {
                        //数据自动变动adapter刷新
                        adapter.addData((Collection<CDKOrderBean.ContentBean>) baseResult.getResult().getContent());
                        refreshLayout.finishLoadMore();
                    } else {
                        // No rows on the next page, so the increment is undone and the footer is
                        // marked as having no more data. Example: if page 3 is empty, pageNumber
                        // goes back to 2, and a later load-more asks for page 3 again.
                        pageNumber--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // An unsuccessful response or a null result on load-more also gives the page number back.
                if (loadMode == 2) pageNumber--;
            }
        } catch (Exception e) {
            // Any exception here, such as a null content list, is printed and ignored; pageNumber
            // keeps the value it had when the exception was thrown.
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String msg) {
        // Runs for refresh failures too, but the counter only drops in mode 2.
        hideLoading();
        if (loadMode == 2) pageNumber--;
        toastShow(msg);
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores a tap that comes too soon after the previous one, as judged by
        // Util.isFastDoubleClick.
        if (Util.isFastDoubleClick()) {
            return;
        }
        // A negative position, such as RecyclerView's NO_POSITION of -1, is ignored.
        if (position < 0) {
            return;
        }
        // Reads the rows from the adapter that raised the event, which includes any appended
        // pages.
        List<CDKOrderBean.ContentBean> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }
        CDKOrderBean.ContentBean item = list.get(position);
        if (view.getId() == R.id.tv_order_no) {
            //get clip data service
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the order's id as a plain-text clip with no label.
            ClipData data = ClipData.newPlainText(null, item.getId());
            //set clip data to system clip data service
            cm.setPrimaryClip(data);
            toastShow("复制订单号成功");
        }
    }
}
