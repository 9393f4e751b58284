/*
 * Shows a paged, pull-to-refresh list of CDK buy amounts for the area read from
 * Config.getCDKBuyAreaName(). loadData registers for EventBus and requests page one. onLoadMore
 * fetches the next page, and the results come back through showAmounts or showError. pageNo and
 * loadMode are shared state between the request methods and these callbacks, so loadMode must be
 * set before each request. A CDK_BUY_STEAM_AREA event reloads page one, and tapping a row opens
 * CdkBuyGameDetailActivity.
 */
package com.fentavio.app.fragment.buy.cdkbuy.amount;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.cdkbuy.detail.CdkBuyGameDetailActivity;
import com.fentavio.app.adapter.cdk.CdkBuyAmountAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CDKBuyAmountBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CDKBuyAmountFragment extends LazyLoadFragments implements OnLoadMoreListener, OnRefreshListener, CdkBuyAmountAdapter.OnItemClickListener, AmountView {
    private AmountPresenter presenter;
    private VeilRecyclerFrameView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CdkBuyAmountAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Holds every item loaded so far, in display order, so onItemClick can turn an adapter
     * position into a bean.
     */
    private List<CDKBuyAmountBean.ContentBean> contentList;
    private final int PAGE_SIZE = 10;
    /**
     * One-based page counter. It is rolled back whenever a load-more attempt fails or returns
     * nothing, so the same page is asked for again on the next attempt.
     */
    private int pageNo = 1;
    private int loadMode = 1; //1-刷新，2-加载

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected AmountPresenter newPresenter(){
        return new AmountPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_bottom_veil_amount;
    }

    @Override
    protected void initView(View view) {
        // Starts empty so the adapter has a list to bind before the first response arrives.
        contentList = new ArrayList<>();
        emptyView = view.findViewById(R.id.empty_container);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener)this);
        refreshLayout.setOnRefreshListener((OnRefreshListener)this);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CdkBuyAmountAdapter(BaseApplication.getInstance());
        adapter.updateList(contentList, loadMode);
        recyclerView.setAdapter(adapter);
        // Ten placeholder rows, the same count as PAGE_SIZE, are shown until unVeil is called.
        recyclerView.addVeiledItems(10);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // loadData calls safe.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Requests use this presenter, which is a separate instance from the one returned by
        // createPresenter.
        presenter = newPresenter();
        requestFirstPage();
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        // Clears the no-more-data state and reloads page one, which reads the area from Config
        // again so the list follows the newly chosen area.
        if (event.getMessage().equals("CDK_BUY_STEAM_AREA")){
            refreshLayout.setNoMoreData(false);
            requestFirstPage();
        }
    }

    @Override
    public void showError(String message) {
        toastShow(message);
        // For example, if page 3 is loaded and load-more asks for page 4 and fails, pageNo goes
        // back to 3 and the next pull asks for page 4 again. A failed refresh instead ends the
        // refresh and removes the placeholders.
        if (loadMode == 2){
            pageNo --;
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
            recyclerView.unVeil();
        }
    }

    @Override
    public void showAmounts(BaseModel<CDKBuyAmountBean> model) {
        // A model that is unsuccessful or has no result leaves the list and the refresh state
        // unchanged.
        if (model.isSuccess() && model.getResult() != null){
            refreshLayout.finishRefresh();
            recyclerView.unVeil();
            if (loadMode == 1){
                contentList.clear();
                // The list is replaced by the response's own list, so contentList and the adapter
                // refer to the same page-one data.
                contentList = model.getResult().getContent();
                if (contentList.size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.updateList(contentList, loadMode);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2){
                // Only the new page goes to the adapter with mode 2, while contentList receives it
                // too, so positions in both stay aligned.
                if (model.getResult().getContent().size() > 0){
                    contentList.addAll(model.getResult().getContent());
                    adapter.updateList(model.getResult().getContent(), loadMode);
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page means the end of the data: the counter returns to the last
                    // page that had items, and the footer is switched to no-more-data.
                    pageNo --;
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    /**
     * Resets to refresh mode and page one before the request, so showAmounts replaces the list
     * instead of appending to it.
     */
    private void requestFirstPage(){
        loadMode = 1;
        pageNo = 1;

        recyclerView.veil();
        presenter.loadAmounts(pageNo, PAGE_SIZE, "tx", "desc", Config.getCDKBuyAreaName());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The counter is advanced before the request; showError or an empty page undoes the
        // increment.
        pageNo ++;
        loadMode = 2;
        presenter.loadAmounts(pageNo, PAGE_SIZE, "tx", "desc", Config.getCDKBuyAreaName());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestFirstPage();
        // Clears the no-more-data flag left by an earlier empty page, so load-more works again
        // after a refresh.
        refreshLayout.setNoMoreData(false);
        refreshLayout.finishRefresh();
    }

    @Override
    public void onItemClick(int position) {
        // Guards against taps while nothing is loaded.
        if (contentList.size() > 0){
            CDKBuyAmountBean.ContentBean bean = contentList.get(position);
            // Rows without a steam game are ignored, because the intent needs the game's avatar
            // and appId.
            if (bean.getSteamGame() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), CdkBuyGameDetailActivity.class)
                    .putExtra("gameId", bean.getGameId())
                    .putExtra("gameAva", bean.getSteamGame().getGameAva())
                    .putExtra("appId", bean.getSteamGame().getAppId())
                    .putExtra("area", Config.getCDKBuyAreaName());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy so the bus stops delivering area events to this fragment.
        EventBus.getDefault().unregister(this);
    }
}
