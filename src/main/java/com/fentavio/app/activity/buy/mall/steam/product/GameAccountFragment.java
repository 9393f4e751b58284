/*
 * Shows one category's game accounts in a two-column grid, loading them page by page through
 * GameAccountPresenter and opening a detail screen on tap. The category id comes from the JSON
 * object in the "type" argument, and loadData builds the presenter and fetches page 1.
 * Pull-to-refresh reloads page 1 and load-more fetches the next page. The page and loadType fields
 * record which request is in flight, so onAccountsLoaded and onError know whether to replace the
 * list, append to it, or roll the page back. Every fetch and every tap first requires a non-empty
 * login token.
 */
package com.fentavio.app.activity.buy.mall.steam.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.csgo.detail.AutoBoxDetailActivity;
import com.fentavio.app.activity.buy.mall.detail.MallDetailActivity;
import com.fentavio.app.adapter.mall.GameAccountAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * [购物]
 */

public class GameAccountFragment extends LazyLoadFragments implements OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
    com.scwang.smartrefresh.layout.listener.OnRefreshListener, GameAccountView {

    private VeilRecyclerFrameView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<GameAccountBean> accounts;
    /**
     * Holds the page last requested, starting at 1. It is lowered again when an append fails or
     * comes back empty, so the next load-more retries that page.
     */
    private int page = 1;
    /**
     * A value of 1 means the pending result replaces the list (first page), and 2 means it is
     * appended (load-more).
     */
    private int loadType = 1;
    private GameAccountAdapter adapter;
    private String categoryId;
    private LinearLayout emptyView;
    private GameAccountPresenter presenter;

    /**
     * Lets the presenter tie its request to this fragment's lifecycle and drop it on ON_DESTROY.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider =
        AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_account;
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    public static GameAccountFragment newInstance(String type) {
        GameAccountFragment fragment = new GameAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected GameAccountPresenter buildPresenter() {
        return new GameAccountPresenter(this, lifecycleProvider);
    }

    @Override
    protected void initView(View v) {
        accounts = new ArrayList<>();
        emptyView = v.findViewById(R.id.game_account_empty_view);
        recyclerView = v.findViewById(R.id.game_account_rv);
        refreshLayout = v.findViewById(R.id.game_account_rf);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        GridLayoutManager gridlayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 2);
        gridlayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adapter = new GameAccountAdapter();
        recyclerView.setLayoutManager(gridlayoutManager);
        // Shows 10 placeholder cells while veiled; veil and unVeil toggle them around each
        // request.
        recyclerView.addVeiledItems(10);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // Kept in a field so every load from this fragment goes through the same presenter and its
        // lifecycleProvider.
        presenter = buildPresenter();
        readArguments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For example, a "type" of {"id":"7","name":"Knives"} sets categoryId to "7".
            String type = JSONObject.parseObject(bundle.getString("type")).getString("id");
            categoryId = type;
            reloadFirstPage();
        }
    }

    private void reloadFirstPage() {
        loadType = 1;
        page = 1;
        // Without a token no request is sent, and the veil is lifted over whatever is already
        // shown.
        if (!TextUtils.isEmpty(Config.getLoginToken())) {
            recyclerView.veil();
            presenter.loadAccounts(categoryId, page);
        } else {
            recyclerView.unVeil();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Closes the refresh header after 1000 ms whatever the outcome, since no later callback
        // closes it.
        refreshLayout.finishRefresh(1000);
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            toastShow("登录状态已过期，请重新登录");
            return;
        }
        reloadFirstPage();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore(1000);
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            toastShow("登录状态已过期，请重新登录");
            return;
        }
        // The page is advanced first so the request asks for the next one; onError and
        // onAccountsLoaded undo this if it yields nothing.
        page += 1;
        loadType = 2;
        presenter.loadAccounts(categoryId, page);
    }

    @Override
    public void onError(String msg) {
        toastShow(msg);
        recyclerView.unVeil();
        // Only an append rolls back. A failed request for page 3 leaves page at 2, so the next
        // load-more asks for 3 again.
        if (loadType == 2) {
            page -= 1;
        }
    }

    @Override
    public void onAccountsLoaded(BaseModelList<GameAccountBean> list) {
        recyclerView.unVeil();
        if (list.isSuccess() && list.getResult() != null) {
            if (loadType == 1) {
                accounts.clear();
                // The fetched content list replaces the field, so later taps index into this
                // page's items.
                accounts = list.getResult().getContent();
                if (accounts.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setNewInstance(accounts);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if (loadType == 2) {
                if (list.getResult().getContent().size() > 0) {
                    adapter.addData(list.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty append means the end was reached, so page goes back to the last
                    // page that had items and the footer switches to no-more-data.
                    page -= 1;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadType == 2) {
            page -= 1;
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            toastShow("登录状态已过期，请重新登录");
            return;
        }
        // Guards the lookup below against an empty list or a negative position.
        if (accounts.size() == 0) {
            return;
        }
        if (position < 0) {
            return;
        }
        GameAccountBean bean = accounts.get(position);
        // Only items whose sell flag is exactly "1" can be bought.
        if (!"1".equals(bean.getSell())) {
            toastShow("非常抱歉，此时间段暂不提供购买");
            return;
        }

        // The stock check depends on the fun type: C2Cmarket items need a discount, and all others
        // need a lowAmt other than zero. compareTo ignores scale, so 0.00 also counts as zero.
        if ("C2Cmarket".equals(bean.getFunType())) {
            if (bean.getDiscount() == null) {
                toastShow("等待补货中");
                return;
            }
        } else if (bean.getLowAmt().compareTo(BigDecimal.ZERO) == 0) {
            toastShow("等待补货中");
            return;
        }

        // The item goes to the detail screen as a JSON string under "spuData"; AutoBox items open
        // AutoBoxDetailActivity and the rest open MallDetailActivity.
        String account = JSONObject.toJSONString(bean);
        if ("AutoBox".equals(bean.getFunType())) {
            startActivity((new Intent(getActivity(), AutoBoxDetailActivity.class)).putExtra("spuData", account));
        } else {
            startActivity((new Intent(getActivity(), MallDetailActivity.class)).putExtra("spuData", account));
        }

    }
}
