/*
 * Lists withdraw entries stored in the local database for the type passed in the launching intent,
 * and lets the user pick one or delete one. onCreate starts LoadWithdrawTask, which queries
 * DataBaseDao off the main thread and swaps the result into withdrawList and the adapter. Picking
 * a row returns its name, branchName and userName to the caller as RESULT_OK data and closes the
 * screen. Deleting goes through WithdrawLocalPresenter's confirm dialog, which calls back deleteAt
 * to remove the row from both the database and the list.
 */
package com.fentavio.app.activity.me.withdraw.localhistory;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.adapter.WithdrawLocalAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.db.WithdrawBean;
import com.fentavio.app.util.sqllite.DataBaseDao;

import java.util.ArrayList;

public class WithdrawLocalActivity extends BaseActivity implements View.OnClickListener, WithdrawLocalView {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private WithdrawLocalAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Starts empty so the adapter has a list before the load finishes; showResults replaces it
     * with the query result, and deleteAt and the click handlers index into whichever list was
     * last assigned.
     */
    private ArrayList<WithdrawBean> withdrawList = new ArrayList<>();
    private WithdrawLocalPresenter presenter;
    /**
     * Passed to the query as is; it stays null when the intent carries no extras.
     */
    private String type;
    private LoadWithdrawTask loadTask;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected WithdrawLocalPresenter newPresenter() {
        return new WithdrawLocalPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_hostory_layout);

        // With a null intent the method returns before initViews and loadData, so no views are
        // wired and presenter stays null.
        if (getIntent() == null) return;
        if (getIntent().getExtras() != null)
            type = getIntent().getExtras().getString("type");
        initViews();
        loadData();
    }

    private void initViews() {
        findViewById(R.id.left_image).setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshDraftLayout);
        recyclerView = (RecyclerView) findViewById(R.id.draftRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getInstance());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new WithdrawLocalAdapter(BaseApplication.getInstance());
        adapter.setItems(withdrawList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new WithdrawLocalAdapter.WithdrawLocalActionListener() {
            @Override
            public void onDeleteClick(int position) {
                // The size check keeps an empty list from reaching the dialog or get(position).
                if (withdrawList.size() > 0) {
                    presenter.showDeleteConfirm(WithdrawLocalActivity.this, position);
                }
            }

            @Override
            public void onItemClick(int position) {

                if (withdrawList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("name", withdrawList.get(position).getName());
                    intent.putExtra("branchName", withdrawList.get(position).getBranchName());
                    intent.putExtra("userName", withdrawList.get(position).getUserName());
                    // The caller receives the three fields of the tapped entry; for example,
                    // tapping row 2 returns the third item's values.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadData() {
        // presenter is set here, before the task starts; the delete listener uses it only after
        // rows are shown.
        presenter = newPresenter();
        loadTask = new LoadWithdrawTask();
        // The task runs queryWithdraws on a background thread and showResults on the main thread.
        loadTask.execute();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_image) {
            finish();
        }
    }


    @Override
    public void deleteAt(int i) {
        // Deletes by the row's database id first, then removes the row by position; the index is
        // the one captured when the confirm dialog opened, so it must still match withdrawList.
        new DataBaseDao(BaseApplication.getInstance()).delWithdraw(withdrawList.get(i).getId());
        withdrawList.remove(i);
        adapter.setItems(withdrawList);
        adapter.notifyDataSetChanged();
        // Mirrors showResults: an empty list shows emptyLayout and hides the refresh layout,
        // otherwise the reverse.
        if (withdrawList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private final class LoadWithdrawTask extends AsyncTask<String, Integer, ArrayList<WithdrawBean>> {
        @Override
        protected ArrayList<WithdrawBean> doInBackground(String... selection) {
            return queryWithdraws(selection);
        }

        @Override
        protected void onPostExecute(ArrayList<WithdrawBean> result) {
            showResults(result);
        }

        /**
         * 同步查询当前类型下的所有数据
         */
        protected ArrayList<WithdrawBean> queryWithdraws(String... arg) {
            try {
                DataBaseDao dataBaseDao = new DataBaseDao(BaseApplication.getInstance());
                // Any exception from the database yields null, which showResults displays as the
                // empty state.
                return dataBaseDao.queryWithdraw(type);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 查询后的UI展示
         */
        protected void showResults(ArrayList<WithdrawBean> resultList) {
            // Null and an empty list both end in the empty state; only a non-empty list replaces
            // withdrawList and the adapter's items.
            if (resultList != null) {
                if (resultList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    withdrawList = resultList;
                    adapter.setItems(resultList);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
            loadTask.cancel(true);
        }
    }
}
