/*
 * Shows a two-column grid of account offerings that ChargeListPresenter loads, and opens a detail
 * screen chosen by each offering's type. onCreate builds the views first, then creates the
 * presenter and asks it to load. The presenter replies through showAccounts, which swaps in the
 * new list and shows either the grid or the empty layout. Pull-to-refresh repeats the same load.
 * Tapping an item picks one of five activities from its type string, and every branch passes the
 * type and the price as extras.
 */
package com.fentavio.app.activity.account.chargelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.adapter.AccountListAdapter;
import com.fentavio.app.activity.account.accountdetail.AccountDetailActivity;
import com.fentavio.app.activity.account.collectgift.CollectGiftActivity;
import com.fentavio.app.activity.account.custaccountdetail.CUSTAccountDetailActivity;
import com.fentavio.app.activity.account.nrkbox.account.NrkAccountActivity;
import com.fentavio.app.activity.account.register.account.RegisterActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;
import com.fentavio.app.activity.account.main.ChargeListPresenter;
import com.fentavio.app.activity.account.main.ChargeListView;

public class ChargeNewListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, AccountListAdapter.AccountListListener, ChargeListView {
    private RecyclerView recyclerView;
    /**
     * onItemClick indexes into whichever list showAccounts last stored here, because that method
     * replaces this reference rather than filling it.
     */
    private List<SteamAccountModel> accountList;
    private AccountListAdapter adapter;
    private LinearLayout emptyLayout;
    private ChargeListPresenter presenter;

    private void initViews() {
        // Clicks on this view reach onClick, and onClick finishes the activity for this id.
        findViewById(2131362442).setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(2131362236);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(2131363061);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(2131363052);
        // The adapter is bound to this empty list, so the grid starts with nothing in it until
        // showAccounts delivers data.
        accountList = new ArrayList<>();

        // Two spans in vertical orientation fill rows of two: five accounts take three rows, and
        // the last row holds one item.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.get(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adapter = new AccountListAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setData(accountList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }


    private void initData() {
        // The presenter must exist before loadAccounts, which calls it directly. initViews runs
        // first because showAccounts touches the views it looks up.
        presenter = newPresenter();
        loadAccounts();
    }

    /**
     * Each call builds a new presenter. createPresenter calls this as well, so that instance is
     * not the one stored in the presenter field.
     */
    protected ChargeListPresenter newPresenter() {
        return new ChargeListPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fentavio.app.R.layout.activity_account_list);
        initViews();
        initData();

    }

    protected void loadAccounts() {
        presenter.loadAccounts();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator closes after a fixed delay of 1000, whether or not the load has
        // replied by then.
        refreshLayout.finishRefresh(1000);
        loadAccounts();
    }

    @Override
    public void onItemClick(int position) {
        // With an empty list no screen opens.
        if (accountList.size() > 0) {
            Intent intent = null;
            SteamAccountModel accountModel = accountList.get(position);
            String subTitle = null;
            // The branch order decides routing. The three exact collect types are tested first,
            // then substrings in the order CUST, NRK, REG. A type such as "CUST_NRK" goes to
            // CUSTAccountDetailActivity because CUST is tested first. Any other type falls through
            // to AccountDetailActivity.
            if (accountModel.getType().equals("collect") || accountModel.getType().equals("ruCollect") || accountModel.getType().equals("tlCollect")) {
                intent = new Intent(this, CollectGiftActivity.class).putExtra("type", accountModel.getType());
                intent.putExtra("price", String.valueOf(accountModel.getPrice()));
            } else if (accountModel.getType().contains("CUST")) {
                intent = new Intent(this, CUSTAccountDetailActivity.class).putExtra("type", accountModel.getType());
                intent.putExtra("price", String.valueOf(accountModel.getPrice()));
                subTitle = accountModel.getSubTitle();
                intent.putExtra("subTitle", subTitle);
            } else if (accountModel.getType().contains("NRK")) {
                intent = new Intent(this, NrkAccountActivity.class).putExtra("type", accountModel.getType());
                intent.putExtra("price", String.valueOf(accountModel.getPrice()));
                subTitle = accountModel.getSubTitle();
                intent.putExtra("subTitle", subTitle);
            } else if (accountModel.getType().contains("REG")) {
                intent = new Intent(this, RegisterActivity.class).putExtra("type", accountModel.getType());
                intent.putExtra("price", String.valueOf(accountModel.getPrice()));
                subTitle = accountModel.getSubTitle();
                intent.putExtra("subTitle", subTitle);
                // Only the REG branch adds the "ava" extra.
                intent.putExtra("ava", accountModel.getAva());
            } else {
                intent = new Intent(this, AccountDetailActivity.class).putExtra("type", accountModel.getType());
                intent.putExtra("price", String.valueOf(accountModel.getPrice()));
                subTitle = accountModel.getSubTitle();
                intent.putExtra("subTitle", subTitle);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131362442:
                finish();
                break;
            case R.id.info:
                // A fast second tap is dropped so the tip screen is not opened twice.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADWAB"));
                break;
        }
    }

    @Override
    public void showAccounts(BaseModel<List<SteamAccountModel>> model) {
        // A failed response or a null result leaves both the list and the views as they were. An
        // empty successful result shows the empty layout and hides the grid without rebinding the
        // adapter.
        if (model.isSuccess()&&model.getResult() != null) {
            accountList.clear();
            accountList = model.getResult();
            if (accountList.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(accountList);
                adapter.notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }
}
