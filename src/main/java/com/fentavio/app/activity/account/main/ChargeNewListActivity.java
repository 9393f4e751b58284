/*
 * Shows the charge accounts in a two-column grid and opens a detail screen for the tapped one.
 * onCreate builds the views around an empty list, then creates the presenter and loads;
 * pull-to-refresh repeats the load. accountList is shared state: showAccounts swaps it for the
 * latest result and onItemClick indexes into it, so a tap resolves against the most recently
 * received data. Each tapped item is routed to one of five activities by its type string.
 */
package com.fentavio.app.activity.account.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.accountdetail.AccountDetailActivity;
import com.fentavio.app.activity.account.collectgift.CollectGiftActivity;
import com.fentavio.app.activity.account.custaccountdetail.CUSTAccountDetailActivity;
import com.fentavio.app.activity.account.nrkbox.account.NrkAccountActivity;
import com.fentavio.app.activity.account.register.account.RegisterActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.SteamAccountAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ChargeNewListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, ChargeListView, SteamAccountAdapter.AccountItemClickListener {
    private RecyclerView recyclerView;
    private SteamAccountAdapter adapter;
    private List<SteamAccountModel> accountList;
    private ChargeListPresenter presenter;
    private LinearLayout emptyView;

    /**
     * Builds a new presenter on every call; the one loadAccounts actually uses is the separate
     * instance stored by initData.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        initViews();
        initData();
    }

    /**
     * Passes this activity as both the view and the LifecycleProvider<ActivityEvent>, so the base
     * activity must provide that lifecycle; subclasses can override to substitute a presenter.
     */
    protected ChargeListPresenter newPresenter() {
        return new ChargeListPresenter(this, this);
    }

    private void initViews() {
        findViewById(R.id.tv_top_title).setOnClickListener(this);
        emptyView = findViewById(R.id.tv_empty);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.pullToRefreshRecyclerView);
        smartRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        // The list starts empty so the adapter has data to bind before the first response arrives.
        accountList = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getContext(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new SteamAccountAdapter(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setData(accountList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * The presenter must be stored before loadAccounts runs, since loadAccounts dereferences the
     * field.
     */
    private void initData() {
        presenter = newPresenter();
        loadAccounts();
    }

    protected void loadAccounts() {
        presenter.loadAccounts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_title: {
                finish();
                break;
            }
            case R.id.info: {
                if (!Util.isFastDoubleClick()) {
                    startActivity(new Intent(this, TipInfoNetActivity.class)
                            .putExtra("type", "MARKETTRADWAB"));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    /**
     * A failed or null-result response is ignored: list, adapter and visibility stay as before.
     * With an empty result the empty view replaces the grid, but the adapter is not handed the new
     * list.
     */
    @Override
    public void showAccounts(BaseModel<List<SteamAccountModel>> listBaseModel) {
        if (listBaseModel.isSuccess() && listBaseModel.getResult() != null) {
            accountList.clear();
            // From here accountList is the result list itself, the one onItemClick reads.
            accountList = listBaseModel.getResult();
            if (accountList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(accountList);
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The indicator closes after a fixed 1000 ms delay, independent of when the reload below
        // finishes.
        refreshLayout.finishRefresh(1000);
        loadAccounts();
    }

    /**
     * Matching order decides overlaps: the three collect types are checked by exact equality
     * first, then CUST, NRK and REG by substring in that order, so a type such as "XCUST_NRK"
     * opens the CUST screen. A null type passes the equality checks and reaches contains, so types
     * must be non-null. Anything unmatched opens AccountDetailActivity. Every branch sends price
     * as a string; only REG adds ava, and the collect branch omits subTitle.
     */
    @Override
    public void onItemClick(int position) {
        if (accountList.size() > 0) {
            SteamAccountModel accountModel = accountList.get(position);
            if ("collect".equals(accountModel.getType() )|| "ruCollect".equals(accountModel.getType()) || "tlCollect".equals(accountModel.getType())) {
                startActivity(new Intent(this, CollectGiftActivity.class)
                        .putExtra("type", accountModel.getType())
                        .putExtra("price", String.valueOf(accountModel.getPrice())));
            } else if (accountModel.getType().contains("CUST")) {
                startActivity(new Intent(this, CUSTAccountDetailActivity.class)
                        .putExtra("type", accountModel.getType())
                        .putExtra("price", String.valueOf(accountModel.getPrice()))
                        .putExtra("subTitle", accountModel.getSubTitle()));
            } else if (accountModel.getType().contains("NRK")) {
                startActivity(new Intent(this, NrkAccountActivity.class)
                        .putExtra("type", accountModel.getType())
                        .putExtra("price", String.valueOf(accountModel.getPrice()))
                        .putExtra("subTitle", accountModel.getSubTitle()));
            }  else if (accountModel.getType().contains("REG")) {
                startActivity(new Intent(this, RegisterActivity.class)
                        .putExtra("type", accountModel.getType())
                        .putExtra("price", String.valueOf(accountModel.getPrice()))
                        .putExtra("subTitle", accountModel.getSubTitle())
                        .putExtra("ava", accountModel.getAva()));
            } else {
                startActivity(new Intent(this, AccountDetailActivity.class)
                        .putExtra("type", accountModel.getType())
                        .putExtra("price", String.valueOf(accountModel.getPrice()))
                        .putExtra("subTitle", accountModel.getSubTitle()));
            }
        }
    }
}
