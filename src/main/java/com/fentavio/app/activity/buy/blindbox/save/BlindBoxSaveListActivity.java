/*
 * Shows the current user's locally saved blind box entries and lets them be opened or deleted.
 * Each resume and each pull-to-refresh reloads boxList from the database and passes it to the
 * adapter. Selection state lives in each entry's flagThree, which the code changes before
 * notifying the adapter. The title action toggles between a delete label, which enters selection
 * mode by setting all flags to "0", and a confirm label, which deletes the entries flagged "1" and
 * reloads after a delay. Tapping an entry opens its detail screen unless its countdown has ended.
 */
package com.fentavio.app.activity.buy.blindbox.save;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.adapter.py.BlindBoxSaveListAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.model.database.BlindBoxSavaBean;
import com.fentavio.app.steam.database.BlindBoxSavaBeanDao;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the blind boxes the current user saved locally; the title action switches
 * into a selection mode to delete saved entries.
 */
public class BlindBoxSaveListActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, BlindBoxSaveView, BlindBoxSaveListAdapter.OnItemOperateListener {

    private BlindBoxSavePresenter presenter;

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private BlindBoxSaveListAdapter adapter;
    /**
     * Holds the latest query result and is replaced on every load. Each entry's flagThree carries
     * the selection state: "0" is unselected, "1" is selected, and Config.EMPTY means the list is
     * not in selection mode.
     */
    private List<BlindBoxSavaBean> boxList;
    private TextView actionButton;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Used by both createPresenter and initViews, so each call returns a new presenter with this
     * activity as view and as lifecycle provider.
     */
    protected BlindBoxSavePresenter newPresenter() {
        return new BlindBoxSavePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_box_save_list);
        initViews();
    }

    private void initViews() {
        presenter = newPresenter();
        RelativeLayout resultTitle = (RelativeLayout) findViewById(R.id.relat_title);
        resultTitle.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_green4));
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The text of this button doubles as the mode state that onClick compares against.
        actionButton = (TextView) findViewById(R.id.tab_info);
        actionButton.setOnClickListener(this);

        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled; each load reads the whole list in one query.
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) findViewById(R.id.rv_save_list);
        emptyView = (LinearLayout) findViewById(R.id.layout_empty);
        boxList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlindBoxSaveListAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setMode("saveList");
        // The cast picks the library's OnItemClickListener registration, since this activity also
        // implements the adapter's OnItemOperateListener, which has its own onItemClick.
        adapter.setOnItemClickListener((OnItemClickListener) this);
        adapter.setListener(this);
    }

    private void loadSavedBoxes() {
        // Reads only the current user's entries, highest id first, and replaces boxList, so
        // every loop below works on the latest query result.
        boxList = DaoQueryFactory.getInstance().getBlindBoxSavaBeanQueryBuilder()
                .queryOrdered("desc", BlindBoxSavaBeanDao.Properties.SortKey,
                        BlindBoxSavaBeanDao.Properties.UserId.eq(Config.getUserId()));
        // When the query returns nothing the adapter is not updated, so it keeps its previous
        // items while the list stays hidden behind the empty view.
        if (boxList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setList(boxList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tab_info) {
            // The button label is the mode: the delete label starts a selection, and the confirm
            // label applies it.
            String btnContent = actionButton.getText().toString().trim();
            if ("删除".equals(btnContent)) {
                // enter selection mode: "0" marks an unselected item
                for (int i = 0; i < boxList.size(); i++) {
                    boxList.get(i).setFlagThree("0");
                }
                adapter.notifyDataSetChanged();
                actionButton.setText("确定");

            } else if ("确定".equals(btnContent)) {
                // delete every item marked "1"
                for (int i = 0; i < boxList.size(); i++) {
                    BlindBoxSavaBean info = boxList.get(i);
                    if ("1".equals(info.getFlagThree())) {
                        // Each flagged entry is deleted in its own transaction; only the database
                        // changes here, and boxList keeps the entry until the reload.
                        DatabaseManager.getInstance().getDaoSession().getBlindBoxSavaBeanDao()
                                .deleteInTx(new BlindBoxSavaBean[]{info});
                    }
                }

                // After 1200 ms on the main looper, all flags are cleared and the list is reloaded
                // from the database without the deleted rows. The label then returns to delete.
                Handler delayHd = new Handler(Looper.getMainLooper());
                delayHd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < boxList.size(); i++) {
                            boxList.get(i).setFlagThree(Config.EMPTY);
                        }
                        adapter.notifyDataSetChanged();
                        loadSavedBoxes();
                        actionButton.setText("删除");
                    }
                }, 1200);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads the list and leaves selection mode, so any selection
        // in progress is discarded.
        loadSavedBoxes();
        for (int i = 0; i < boxList.size(); i++) {
            boxList.get(i).setFlagThree(Config.EMPTY);
        }
        adapter.notifyDataSetChanged();
        actionButton.setText("删除");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // finishRefresh(1000) only delays hiding the refresh indicator; the database reload below
        // runs right away.
        refreshLayout.finishRefresh(1000);
        loadSavedBoxes();
    }

    @Override
    public void onItemClick(int position, BaseQuickAdapter adapter) {

        openBoxDetail(position);
    }

    @Override
    public void onCheckClick(int position, BaseQuickAdapter adp) {
        if (position < 0 || boxList.size() <= 0) {
            return;
        }
        BlindBoxSavaBean info = boxList.get(position);
        // Only "0" and "1" toggle. An entry with any other flag, which means the list is outside
        // selection mode, is left unchanged, so check taps do nothing until the delete label has
        // been pressed.
        if ("0".equals(info.getFlagThree())) {
            info.setFlagThree("1");
        } else if ("1".equals(info.getFlagThree())) {
            info.setFlagThree("0");
        }
        adp.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
        openBoxDetail(position);
    }

    private void openBoxDetail(int position) {
        if (boxList.size() == 0 || position < 0) {
            return;
        }
        BlindBoxSavaBean info = boxList.get(position);
        // drawEnd is compared with System.currentTimeMillis(). With drawEnd one second before now,
        // end - current = -1000, so a toast reports that the countdown is over and nothing opens;
        // drawEnd equal to now still opens.
        long end = info.getDrawEnd();
        long current = System.currentTimeMillis();
        if (end - current < 0) {
            toastShow("此肥皂盒倒计时已结束,请查看其它");
            return;
        }
        Intent intent = new Intent(BaseApplication.getContext(), BlindBoxDetailActivity.class);
        // The detail screen gets the saved box id as "chestId" plus the infinity value. finish()
        // then removes this list from the back stack.
        intent.putExtra("chestId", info.getBoxId());
        intent.putExtra("infinity", info.getInfinity());
        startActivity(intent);
        finish();
    }
}
