/*
 * Lists the purchasable account types in a two-column grid and opens the screen that handles
 * whichever type is tapped. On creation it wires the views, then builds an AccountListPresenter
 * and asks it for the account list and for the "APPLY_SELLER" tip. The presenter answers through
 * the AccountListView callbacks on the main thread. Each successful result replaces the accounts
 * field, and onItemClick indexes into that field, so a click resolves against the list shown most
 * recently. Pull-to-refresh repeats the same two requests.
 */
package com.fentavio.app.activity.account.accountlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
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
import com.fentavio.app.activity.account.applyseller.ApplySellerActivity;
import com.fentavio.app.activity.account.collectgift.CollectGiftActivity;
import com.fentavio.app.activity.account.csgo.CsGoActivity;
import com.fentavio.app.activity.account.custaccountdetail.CUSTAccountDetailActivity;
import com.fentavio.app.activity.account.nrkbox.account.NrkAccountActivity;
import com.fentavio.app.activity.account.register.account.RegisterActivity;
import com.fentavio.app.activity.account.register.account.RegisterCardActivity;
import com.fentavio.app.activity.account.steamPlay.main.SteamPlayActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.SteamAccountAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AccountListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, AccountListView, SteamAccountAdapter.AccountItemClickListener {
    private RecyclerView recyclerView;
    private SteamAccountAdapter adapter;
    /**
     * Banner that opens the seller application screen; showTipInfo shows it only when the tip
     * request fails or returns no result.
     */
    private FrameLayout tipView;
    private AccountListPresenter presenter;
    /**
     * Backing list for the adapter; it starts empty and is swapped for the list from each
     * successful fetch.
     */
    private List<SteamAccountModel> accounts;
    private LinearLayout emptyView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_account_list);
        initViews();
        // initData must follow initViews, because results are written into accounts, adapter and
        // emptyView, which have to exist by then.
        initData();
    }

    protected AccountListPresenter buildPresenter() {
        return new AccountListPresenter(this, this);
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        tipView = findViewById(R.id.callFrame);
        tipView.setOnClickListener(this);
        emptyView = findViewById(R.id.empty);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        accounts = new ArrayList<>();
        // Two spans with vertical orientation: items fill rows of two and scroll downward.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new SteamAccountAdapter(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is given the empty list up front, so it has data to bind before the first
        // fetch returns.
        adapter.setData(accounts);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        presenter = buildPresenter();
        loadAccounts();
    }

    /**
     * Both requests are issued without a loading indicator; they run independently and may return
     * in either order.
     */
    protected void loadAccounts() {
        presenter.fetchAccounts(false);
        presenter.fetchTipInfo("APPLY_SELLER");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.callFrame:
                startActivity(new Intent(this, ApplySellerActivity.class));
                break;
            case R.id.info:
                if (Util.isFastDoubleClick()) return;
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADWAB"));
                break;
        }
    }

    @Override
    public void showError(String errorMsg) {
        toastShow(errorMsg);
    }

    @Override
    public void showAccounts(BaseModel<List<SteamAccountModel>> result) {
        // A failed or null result leaves the current list and visibility untouched, so earlier
        // data stays on screen after an error.
        if (result.isSuccess() && result.getResult() != null) {
            accounts.clear();
            accounts = result.getResult();
            // An empty list shows the empty view and hides the grid, and the adapter is not given
            // new data in that case.
            if (accounts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(accounts);
                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> result) {
        // The tip banner is hidden when the fetch succeeds with a body, and shown otherwise,
        // including when success is false or result is null.
        if (result.isSuccess() && result.getResult() != null) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The refresh indicator closes after a fixed 1000 ms delay, not when the requests finish,
        // so it can close before or after new data arrives.
        refreshLayout.finishRefresh(1000);
        loadAccounts();
    }

    @Override
    public void onItemClick(int position) {
        // This guard keeps a click from indexing into an empty list.
        if (accounts.size() > 0) {
            SteamAccountModel it = accounts.get(position);
            // Branch order picks the target: exact matches first, then substring and prefix tests.
            // For example, "CUSTREG" matches contains CUST and opens the CUST screen, and
            // "STEAMNRK" opens the NRK screen. "REGCard" is tested before contains REG, so it
            // reaches RegisterCardActivity. Every branch passes type and price, the price as a
            // string; most also pass subTitle, and the register and Steam play screens add ava.
            if ("collect".equals(it.getType()) || "ruCollect".equals(it.getType()) ||"tlCollect".equals(it.getType())) {
                startActivity(new Intent(this, CollectGiftActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())));
            } else if (it.getType().contains("CUST")) {
                startActivity(new Intent(this, CUSTAccountDetailActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())).putExtra("subTitle", it.getSubTitle()));
            } else if (it.getType().contains("NRK")) {
                startActivity(new Intent(this, NrkAccountActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())).putExtra("subTitle", it.getSubTitle()));
            } else if ("REGCard".equals(it.getType())) {
                startActivity(new Intent(this, RegisterCardActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())).putExtra("subTitle", it.getSubTitle()).putExtra("ava", it.getAva()));
            } else if (it.getType().contains("REG")) {
                startActivity(new Intent(this, RegisterActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())).putExtra("subTitle", it.getSubTitle()).putExtra("ava", it.getAva()));
            } else if (it.getType().startsWith("STEAM")) {
                // Steam play opens only when the app's version code is at least 70; below that, a
                // toast asks the user to update.
                if (Util.getVersionCode(this) >= 70) {
                    startActivity(new Intent(this, SteamPlayActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())).putExtra("subTitle", it.getSubTitle()).putExtra("ava", it.getAva()));
                } else {
                    toastShow("请更新至最新版本,才支持此功能");
                }
            } else if (!it.getType().startsWith("BX") && !it.getType().startsWith("CSGOB")) {
                startActivity(new Intent(this, AccountDetailActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())).putExtra("subTitle", it.getSubTitle()));
            } else {
                startActivity(new Intent(this, CsGoActivity.class).putExtra("type", it.getType()).putExtra("price", String.valueOf(it.getPrice())).putExtra("subTitle", it.getSubTitle()));
            }
        }
    }
}
