package com.fentavio.app.activity.buy.cdkpack.main;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 在售的cdk组合包
 */
public class CdkPackFragment extends LazyLoadFragments implements View.OnClickListener, OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, CdkPackView {
    private TextView tvSortOrder, tvCurNum, tvPrice;
    private View lineSortOrder, lineCurNum, linePrice;
    private CdkPackPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CdkPackListAdapter listAdapter;
    private LinearLayout emptyLayout;
    /**
     * 1-based page of the latest request. Load-more raises it before asking the server, and its
     * failure and empty-page paths step it back by one so the next load-more asks for the same
     * page again; a first page that arrives sets it to 1, any other failure to the last page of
     * the rows shown.
     */
    private int page = 1;
    /**
     * Remembered so pull-to-refresh and load-more keep the last chosen order; both are set by
     * whichever sort loader ran last.
     */
    private String sortField, sortDirection;
    // 1: 筛选或刷新, 2: 加载更多
    private int loadMode = 1;
    private ImageView iconPrice;
    /**
     * Starts as null, so the first price tap sorts ascending; each later tap flips between asc and
     * desc.
     */
    private String priceSort;//价格排序
    private FrameLayout sellerLayout;//成为卖家入口
    /**
     * Holds the rows of the latest fresh load and is replaced on every one; it is the adapter's own
     * list, so load-more rows join it, and item clicks look up positions in it.
     */
    private List<CdkPackInfoBean> packs;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cdkpack_main;
    }

    /**
     * Ties presenter requests to this fragment's lifecycle, so they are dropped at ON_DESTROY.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    protected CdkPackPresenter newPresenter() {
        return new CdkPackPresenter(this, lifecycleProvider);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(2131362256).setOnClickListener(this);
        view.findViewById(2131363683).setOnClickListener(this);
        view.findViewById(R.id.priceLayout).setOnClickListener(this);

        tvSortOrder = view.findViewById(R.id.tvSortOrder);
        tvCurNum = view.findViewById(R.id.tvCurNum);
        tvPrice = view.findViewById(R.id.tvPrice);

        lineSortOrder = view.findViewById(R.id.lineSortOrder);
        lineCurNum = view.findViewById(R.id.lineCurNum);
        linePrice = view.findViewById(R.id.linePrice);

        iconPrice = view.findViewById(R.id.iconPrice);

        sellerLayout = view.findViewById(R.id.sellerLayout);
        sellerLayout.setOnClickListener(this);

        emptyLayout = view.findViewById(R.id.emptyLayout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The casts pick between the two overloads of a, registering this fragment as both refresh
        // listeners.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);

        recyclerView = view.findViewById(R.id.recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new CdkPackListAdapter(BaseApplication.getAppContext());
        recyclerView.setAdapter(listAdapter);
        // Item taps arrive in onItemClick(adapter, view, position) below.
        listAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each sort tab makes its own label black and shows its underline, greys the other two,
        // then reloads from page 1.
        if (v.getId() == 2131362256) {
            tvSortOrder.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_black));
            tvCurNum.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_gray));
            tvPrice.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_gray));
            lineSortOrder.setVisibility(View.VISIBLE);
            lineCurNum.setVisibility(View.GONE);
            linePrice.setVisibility(View.GONE);
            loadBySortOrder();
        } else if (v.getId() == 2131363683) {
            tvSortOrder.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_gray));
            tvCurNum.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_black));
            tvPrice.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_gray));
            lineSortOrder.setVisibility(View.GONE);
            lineCurNum.setVisibility(View.VISIBLE);
            linePrice.setVisibility(View.GONE);
            loadByCurNum();
        } else if (v.getId() == R.id.priceLayout) {
            tvSortOrder.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_gray));
            tvCurNum.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_gray));
            tvPrice.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_black));
            lineSortOrder.setVisibility(View.GONE);
            lineCurNum.setVisibility(View.GONE);
            linePrice.setVisibility(View.VISIBLE);
            // Anything other than asc, including the initial null, switches to asc.
            if ("asc".equals(priceSort)) {
                priceSort = "desc";
                iconPrice.setBackgroundResource(R.mipmap.arraw_two);
            } else {
                priceSort = "asc";
                iconPrice.setBackgroundResource(R.mipmap.arraw_three);
            }
            loadByPrice(priceSort);
        } else if (v.getId() == R.id.sellerLayout) {
            presenter.showSellerDialog(getActivity());
        }
    }

    @Override
    protected void loadData() {
        // The presenter is created here, so click and refresh handlers need loadData to have run
        // before they use presenter.
        presenter = newPresenter();
        packs = new ArrayList<>();
        // Default order on first load.
        loadBySortOrder();
        // 查询是否显示卖家入口
        presenter.loadSellerStatus();
    }

    /**
     * sortOrder descending. Like the other two loaders it resets to page 1, sets loadMode 1 so the
     * response replaces the list, and calls setNoMoreData(false) on the refresh layout first.
     */
    private void loadBySortOrder() {
        refreshLayout.setNoMoreData(false);
        loadMode = 1;
        page = 1;
        sortDirection = "desc";
        sortField = "sortOrder";
        presenter.loadPage(page, sortField, sortDirection);
    }

    private void loadByCurNum() {
        refreshLayout.setNoMoreData(false);
        loadMode = 1;
        page = 1;
        sortDirection = "desc";
        sortField = "curNum";
        presenter.loadPage(page, sortField, sortDirection);
    }

    private void loadByPrice(String sortDirection) {
        refreshLayout.setNoMoreData(false);
        loadMode = 1;
        page = 1;
        // Stored in the field so refresh and load-more keep the chosen price direction.
        this.sortDirection = sortDirection;
        sortField = "oncePrice";
        presenter.loadPage(page, sortField, this.sortDirection);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        // Keeps the current sortField and sortDirection; only the page and mode are reset.
        loadMode = 1;
        page = 1;
        presenter.loadPage(page, sortField, sortDirection);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        // Incremented before the request; showPacks and showToast step it back when the page is
        // empty or fails.
        page = page + 1;
        loadMode = 2;
        presenter.loadPage(page, sortField, sortDirection);
    }

    @Override
    public void showToast(String msg) {
        // Every error path from the presenter lands here, the seller status request's too. Only a
        // failed load-more undoes its page step; after any other failure page is the last page of
        // the rows shown (ten a page, 0 with none), so a load-more asks for the page after them.
        hideLoading();
        toastShow(msg);
        if (loadMode == 2) {
            page = page - 1;
        } else {
            page = packs == null ? 0 : (packs.size() + 9) / 10;
        }
    }

    @Override
    public void showPacks(BaseModelList<CdkPackInfoBean> packBeans) {
        // loadMode 1 replaces the list and loadMode 2 appends to it. An unsuccessful response or a
        // null result leaves the screen unchanged and sets page as showToast does.
        if (packBeans.isSuccess() && packBeans.getResult() != null) {
            if (loadMode == 1) {
                page = 1;
                if (packs != null) {
                    packs.clear();
                }
                packs = packBeans.getResult().getContent();
                // An empty first page hides the list, shows emptyLayout and hands nothing to the
                // adapter.
                if (packs.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    listAdapter.setNewInstance(packs);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty later page marks the end: page goes back to the last page that had
                // rows, and finishLoadMoreWithNoMoreData() is called instead of finishLoadMore().
                if (packBeans.getResult().getContent().size() > 0) {
                    listAdapter.addData((Collection) packBeans.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    page = page - 1;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            page = page - 1;
        } else {
            page = packs == null ? 0 : (packs.size() + 9) / 10;
        }
    }

    @Override
    public void showStatus(BaseModel<Object> model) {
        if (model.isSuccess()) {
            sellerLayout.setVisibility(View.VISIBLE);
        } else {
            sellerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Ignores taps while no rows are loaded or when the position is negative.
        if (packs.size() == 0 || position < 0) {
            return;
        }
        CdkPackInfoBean bean = packs.get(position);
        startActivity(new Intent(getActivity(), CdkPackDetailActivity.class).putExtra("buId", bean.getId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if loadData never ran; otherwise close the seller dialog so it does
        // not outlive the fragment.
        if (null != presenter) {
            presenter.dismissSellerDialog();
        }
    }
}
