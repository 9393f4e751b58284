/*
 * Shows the CDK packs of the app named by the launch intent's appId as a paged list with
 * pull-to-refresh and load-more. Each request goes through AllPackPresenter, and every reply
 * returns on the main thread to showPacks. showPacks reads the loadMode and pageNumber set by
 * whichever method started the request: mode 1 replaces the list or shows the empty view, and mode
 * 2 appends items or ends paging. Tapping an item opens CdkPackDetailActivity for that pack. Setup
 * also clears a leftover cached pay-source entry.
 */
package com.fentavio.app.activity.buy.cdkpack.allpack;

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
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity;
import com.fentavio.app.adapter.cdk.CdkPackListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部套装列表
 */
public class CdkPackAllActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, AllPackView {

    /**
     * pageNumber starts at 1 and names the last page requested; a refresh sets it back to 1 once its
     * first page arrives, and showPacks steps it back when a requested page brings nothing.
     */
    private int pageNumber = 1;
    private SmartRefreshLayout refreshLayout; // 下拉刷新及上拉加载控件
    private RecyclerView recyclerView; // 套装列表
    private int loadMode = 1; // 加载方式 1-首次加载, 2-无刷新的分页加载
    private List<CdkPackInfoBean> packs; // 套装
    private LinearLayout emptyView; // 无数据界面
    private CdkPackListAdapter adapter; // 套装适配器
    private AllPackPresenter presenter; // MVP控制器
    private String appId; // 物品id



    @Override
    protected RxLifecycleBase createPresenter() {
        // buildPresenter makes a new AllPackPresenter on each call. initData fills the presenter
        // field through its own call when the field is null, and this class's requests use that
        // field.
        return buildPresenter();
    }

    protected AllPackPresenter buildPresenter() {
        return new AllPackPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_refresh_bottom_veil);
        initViews();
        initData();
    }


    //初始化界面控件
    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        packs = new ArrayList<>();
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.a());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CdkPackListAdapter(BaseApplication.a());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    //初始化相关数据
    private void initData() {
        if (presenter == null) {
            presenter = buildPresenter();
        }
        if (getIntent() != null) {
            // The launching intent must carry extras holding an appId. With no extras, getExtras()
            // returns null and this line throws.
            appId = getIntent().getExtras().getString("appId");
            showLoading();
            requestFirstPage();
        }
        // 清除残留的支付来源缓存
        if (Util.isExistDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE")) {
            // The value cached under HF_WX_PAY_FROM_TYPE names a second cache key. It is read
            // first so that key can be cleared before HF_WX_PAY_FROM_TYPE itself is removed.
            String type = (String) Util.readObject(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
            if (Util.isExistDataCache(BaseApplication.a(), type))
                Util.clearDataCache(BaseApplication.a(), type);
            Util.clearDataCache(BaseApplication.a(), "HF_WX_PAY_FROM_TYPE");
        }
    }

    //发起第一页的套装列表网络请求
    private void requestFirstPage() {
        // This is set before the request so that showPacks replaces the list instead of appending
        // to it.
        loadMode = 1; // 初始化基本参数

        //请求数据
        presenter.loadPacks(appId, 1);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any action runs.
        if (Util.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void showPacks(BaseModelList<CdkPackInfoBean> model) {
        // The loading state is hidden first so that it clears on every outcome, including a
        // failure delivered as an empty model.
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            if (loadMode == 1) {
                pageNumber = 1;
                if (packs != null) {
                    packs.clear();
                }
                // The list is swapped for the reply's content rather than filled. This same list
                // is what onItemClick indexes into.
                packs = model.getResult().getContent();
                if (packs.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(packs);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                if (model.getResult().getContent().size() > 0) {
                    adapter.addData(model.getResult().getContent() );
                    refreshLayout.finishLoadMore();
                } else {
                    // For example, with pages 1 and 2 loaded, onLoadMore asks for page 3 and gets
                    // nothing. pageNumber goes back to 2, so a later load-more asks for page 3
                    // again.
                    pageNumber--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // After a failed first page with nothing shown pageNumber is 0, so a load-more then asks
            // for page 1; a successful refresh resets it to 1.
            if (loadMode == 2) {
                // A failed load-more also undoes its increment, so the next attempt requests the
                // same page.
                pageNumber--;
            } else if (packs == null || packs.isEmpty()) {
                pageNumber = 0;
            }
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer is told to close after 1000 ms, whatever the reply.
        refreshLayout.finishLoadMore(1000);
        // pageNumber is incremented before the request, so from 2 this asks for page 3. showPacks
        // undoes the increment if that page fails or comes back empty.
        pageNumber++;
        this.loadMode = 2;
        presenter.loadPacks(appId, pageNumber);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // As with load-more, the header is closed after 1000 ms, independent of the reply.
        refreshLayout.finishRefresh(1000);
        requestFirstPage();
    }

    /**
     * 跳转至套装详情界面
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // This guards against an empty list and a negative position. The pack's id goes to the
        // detail screen as the buId extra.
        if (packs.size() != 0 && position >= 0) {
            CdkPackInfoBean cdkPackInfoBean = packs.get(position);
            Intent intent = new Intent(this,CdkPackDetailActivity.class);
            intent.putExtra("buId", cdkPackInfoBean.getId());
            startActivity(intent);
        }
    }
}
