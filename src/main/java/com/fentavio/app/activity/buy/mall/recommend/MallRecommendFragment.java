/*
 * Shows recommended game accounts in a two-column staggered grid for a signed-in user and opens a
 * detail screen when one is tapped. Lazy loading calls loadData, which builds the presenter and
 * requests page 1; pull-to-refresh restarts at page 1 and load-more requests the next page. The
 * presenter answers through showAccounts or showError, where loadMode decides between replacing
 * and appending rows and whether page rolls back. accountList mirrors the adapter's rows, so a
 * tapped position indexes it directly.
 */
package com.fentavio.app.activity.buy.mall.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.csgo.detail.AutoBoxDetailActivity;
import com.fentavio.app.activity.buy.mall.detail.MallDetailActivity;
import com.fentavio.app.adapter.mall.MallRecommendAdapter;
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
import java.util.Collection;
import java.util.List;

public class MallRecommendFragment extends LazyLoadFragments implements OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, MallRecommendView {
    private LinearLayout emptyLayout;
    private VeilRecyclerFrameView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MallRecommendAdapter adapter;
    private MallRecommendPresenter presenter;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    /**
     * Page number of the last request; load-more raises it before asking, and the result handlers
     * lower it again when that page brings nothing.
     */
    private int page = 1;
    // 1: first page or refresh, 2: load more
    private int loadMode = 1;
    private List<GameAccountBean> accountList;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected MallRecommendPresenter newPresenter() {
        return new MallRecommendPresenter(this, lifecycleProvider);
    }

    @Override
    protected void initView(View view) {
        accountList = new ArrayList<>();
        emptyLayout = view.findViewById(R.id.ll_empty);
        recyclerView = view.findViewById(R.id.rv_game_list);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new MallRecommendAdapter(BaseApplication.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Ten placeholder rows show while the view is veiled, before the first response arrives.
        recyclerView.addVeiledItems(10);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Inflated against the list's parent for its layout parameters but not attached, because
        // the adapter places the empty view itself.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.include_data_space,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void loadData() {
        // The presenter field is set only here, so resetAndLoad, onRefresh and onLoadMore depend
        // on loadData having run first.
        presenter = newPresenter();
        loadFirstPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    private void loadFirstPage() {
        resetAndLoad();
    }


    private void resetAndLoad() {
        loadMode = 1;
        page = 1;
        // Without a login token no request is made; the skeleton is removed and the current rows
        // stay as they were.
        if(!TextUtils.isEmpty(Config.getLoginToken())) {
            recyclerView.veil();
            presenter.loadAccounts(page);
        } else {
            recyclerView.unVeil();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        layout.finishRefresh(500);
        if(TextUtils.isEmpty(Config.getLoginToken())) {
            toastShow("\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            return;
        }
        resetAndLoad();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        layout.finishLoadMore(500);
        if(TextUtils.isEmpty(Config.getLoginToken())) {
            toastShow("\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            return;
        }
        // Example: after page 3 has loaded, page becomes 4 here; if page 4 is empty or fails, it
        // drops back to 3 so the next load-more asks for 4 again.
        page++;
        loadMode = 2;
        presenter.loadAccounts(page);
    }

    @Override
    public void showError(String msg) {
        recyclerView.unVeil();
        // Only a load-more has moved page forward, so only that mode rolls it back; a failed first
        // page leaves page at 1.
        if(loadMode == 2) {
            page--;
        }
        toastShow(msg);
    }

    @Override
    public void showAccounts(BaseModelList<GameAccountBean> result) {
        recyclerView.unVeil();
        if(result.isSuccess() && result.getResult() != null) {
            if(loadMode == 1) {
                // First page or refresh: the old rows are dropped and the response's rows copied
                // in, so a refresh starts from the new rows only.
                accountList.clear();
                accountList.addAll(result.getResult().getContent());
                if(accountList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setList(accountList);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if(loadMode == 2) {
                if(result.getResult().getContent().size() > 0) {
                    // Appending to both accountList and the adapter keeps positions aligned for
                    // onItemClick.
                    accountList.addAll(result.getResult().getContent());
                    adapter.addData((Collection) result.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page means the end was passed, so page returns to the last page
                    // that had rows and the footer switches to its no-more-data state.
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // A failed load-more rolls back the increment.
            if(loadMode == 2) {
                page--;
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Taps do nothing but show a notice once the login token is gone.
        if(TextUtils.isEmpty(Config.getLoginToken())) {
            toastShow("\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            return;
        }
        if(accountList.size() == 0 || position < 0) {
            return;
        }
        GameAccountBean account = accountList.get(position);
        // Only accounts whose sell flag is the string "1" can be opened; any other value,
        // including null, shows a notice.
        if(!"1".equals(account.getSell())) {
            toastShow("\u975e\u5e38\u62b1\u6b49\uff0c\u6b64\u65f6\u95f4\u6bb5\u6682\u4e0d\u63d0\u4f9b\u8d2d\u4e70");
            return;
        }
        // Stock is checked by type: C2Cmarket entries need a discount present, all others a
        // nonzero lowAmt; compareTo treats 0.00 as equal to ZERO, so 0.00 also shows the restock
        // notice.
        if("C2Cmarket".equals(account.getFunType())) {
            if(account.getDiscount() == null) {
                toastShow("\u7b49\u5f85\u8865\u8d27\u4e2d");
                return;
            }
        } else {
            if(account.getLowAmt().compareTo(BigDecimal.ZERO) == 0) {
                toastShow("\u7b49\u5f85\u8865\u8d27\u4e2d");
                return;
            }
        }

        // The whole account is serialised to JSON with fastjson and passed under "spuData";
        // AutoBox entries open AutoBoxDetailActivity, every other type opens MallDetailActivity.
        String accountString = JSONObject.toJSONString(account);
        if("AutoBox".equals(account.getFunType())) {
            startActivity(new Intent(BaseApplication.getContext(), AutoBoxDetailActivity.class).putExtra("spuData", accountString));
        } else {
            startActivity(new Intent(BaseApplication.getContext(), MallDetailActivity.class).putExtra("spuData", accountString));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_account_recommend;
    }
}
