/*
 * Lists orders waiting for pick-up in pages of thirty and lets the user choose several of them and
 * go on to a pick-up detail screen. A MarketOrderListPresenter fetches the pages and answers
 * through showList and showError, and loadMode decides whether a reply replaces or extends the
 * list. The pick-up button has two modes, told apart by its label: the first shows a checkbox on
 * every row along with the select-all bar, and the second opens a confirm dialog. Rows report
 * their checkbox state through onCheckedChange into selectlist, the select-all box fills or
 * empties it, and confirming sends selectlist as JSON to PickUpDetailActivity. onStart, onRefresh
 * and a pay-success event each leave selection mode and reload page one.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.pickup.PickUpDetailActivity;
import com.fentavio.app.adapter.py.BlindBoxPickUpAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PickUpFragment extends LazyLoadFragments implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, com.chad.library.adapter.base.listener.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, MarketOrderListView,
        BlindBoxPickUpAdapter.OnPickUpCheckListener {
    /**
     * Page last requested; onLoadMore raises it first, and a failed or empty load-more lowers it
     * back.
     */
    private int pageNo = 1;
    /**
     * 1 means the reply replaces the list; 2 means it is a load-more page to append. showList and
     * showError branch on it.
     */
    private int loadMode = 1;
    private Button pickUpButton;
    private LinearLayout emptyLayout, bottomLayout;
    private TextView emptyText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BlindBoxPickUpAdapter adapter;
    private MarketOrderListPresenter presenter;
    /**
     * Last state the select-all handler applied; when a toggle is rejected, the box is set back to
     * this value.
     */
    private boolean allSelect;
    private CheckBox selectAllBox;
    private TextView chooseTxt;
    private View spaces;
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleSubject = AndroidLifecycle.createLifecycleProvider(this);
    private LayoutDialog confirmDialog;
    /**
     * Time of the last accepted select-all toggle; reset to 0 so the first toggle after a reset
     * always passes the 500 ms check.
     */
    private long lastToggleTime = 0;
    private List<BlindBoxMarketOrderBean> list;
    /**
     * Rows currently chosen for pick-up, in the order they were ticked; contains and remove here
     * match by the bean's equals.
     */
    private List<BlindBoxMarketOrderBean> selectlist;
    /**
     * totalNum is the server's total count of matching orders, not the number of rows loaded;
     * selectedNum is the count shown and checked in the confirm dialog.
     */
    private int totalNum, selectedNum;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected MarketOrderListPresenter newPresenter() {
        return new MarketOrderListPresenter(this, lifecycleSubject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pickup;
    }

    @Override
    protected void initView(View view) {
        list = new ArrayList<>();
        selectlist = new ArrayList<>();
        emptyLayout = view.findViewById(R.id.emptyLayout);
        emptyText = view.findViewById(R.id.dataContent);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new BlindBoxPickUpAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener) this);
        adapter.setOnCheckedListener(this);
        pickUpButton = view.findViewById(R.id.pickUpBtn);
        pickUpButton.setOnClickListener(this);
        bottomLayout = view.findViewById(R.id.layoutAll);
        spaces = view.findViewById(R.id.spaces);
        selectAllBox = view.findViewById(R.id.checkBox);
        selectAllBox.setOnCheckedChangeListener(this);
        chooseTxt = view.findViewById(R.id.chooseAll);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here because onStart, which runs after onCreate, also requests
        // page one through it.
        presenter = newPresenter();
        showLoading();
        requestFirstPage();

    }

    @Override
    protected void loadData() {
        // The check stops a repeated lazy load from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, selection mode is closed, selectlist is emptied and page
        // one is fetched again, so no selection carries over.
        bottomLayout.setVisibility(View.GONE);
        lastToggleTime = 0;
        selectAllBox.setChecked(false);
        chooseTxt.setText("一键全选");
        spaces.setVisibility(View.VISIBLE);
        pickUpButton.setText("我要提货");
        selectlist.clear();
        requestFirstPage();
    }

    private void requestFirstPage() {
        // Sets loadMode to 1 so the reply replaces the list; unlike onCreate, it does not show the
        // loading view.
        pageNo = 1;
        loadMode = 1;
        presenter.loadMarketOrders(pageNo, 30, "updateTime", "desc", "exp");
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Ends the load-more animation after a one-second delay whatever the reply; showList also
        // ends it when a page arrives.
        refreshLayout.finishLoadMore(1000);
        pageNo++;
        loadMode = 2;
        presenter.loadMarketOrders(pageNo, 30, "updateTime", "desc", "exp");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Leaves selection mode: hides the bottom bar, unchecks select-all and restores the first
        // button label, which onClick reads as its mode.
        bottomLayout.setVisibility(View.GONE);
        lastToggleTime = 0;
        selectAllBox.setChecked(false);
        chooseTxt.setText("一键全选");
        spaces.setVisibility(View.VISIBLE);
        pickUpButton.setText("我要提货");
        // Clears both the tick and the checkbox visibility on every row now loaded, before the new
        // page replaces them.
        for (int x = 0; x < list.size(); x++) {

            BlindBoxMarketOrderBean window = list.get(x);
            window.setShowCheck(false);
            window.setShowOrHideCheckBox(false);
        }
        adapter.notifyDataSetChanged();
        selectlist.clear();
        // Lets load-more run again after an earlier empty page set no-more-data.
        refreshLayout.setNoMoreData(false);
        requestFirstPage();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
        // A failed load-more steps the page back so the next pull asks for the same page; a failed
        // first page leaves pageNo at 1.
        if (loadMode == 2) {
            pageNo--;
        }
    }


    @Override
    public void showList(BaseModelList<BlindBoxMarketOrderBean> modelList) {
        hideLoading();
        if (modelList.isSuccess() && null != modelList.getResult()) {
            totalNum = modelList.getResult().getTotalElements();
            if (loadMode == 1) {
                if (null != list) {
                    list.clear();
                }
                list = modelList.getResult().getContent();
                if (list.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setNewInstance(list);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无数据\n下拉刷新");
                }
            } else if (loadMode == 2) {
                // An empty load-more page marks the end: pageNo steps back to the last page that
                // had rows and the footer shows that there is no more data.
                if (modelList.getResult().getContent().size() > 0) {
                    adapter.addData(modelList.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageNo--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) pageNo--;
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        // The button's label is its mode: the first label enters selection mode and the confirm
        // label opens the dialog, so these texts must match the ones set in onStart, onRefresh and
        // the event handler.
        if (v.getId() == R.id.pickUpBtn) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            if (list.size() <= 0) {
                return;
            }
            if (pickUpButton.getText().equals("我要提货")) {
                bottomLayout.setVisibility(View.VISIBLE);
                spaces.setVisibility(View.GONE);
                pickUpButton.setText("确认提货");
                // Every row shows an unticked checkbox, and selectlist starts empty.
                for (int x = 0; x < list.size(); x++) {

                    BlindBoxMarketOrderBean window = list.get(x);
                    window.setShowCheck(false);
                    window.setShowOrHideCheckBox(true);
                }
                adapter.notifyDataSetChanged();
                selectlist.clear();

            } else if (pickUpButton.getText().equals("确认提货")) {
                showPickUpDialog();

            }

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With no rows, the box is put back to allSelect and nothing else changes.
        if (list.size() <= 0) {
            selectAllBox.setChecked(allSelect);
            return;
        }
        long now = System.currentTimeMillis();
        // A toggle within 500 ms of the last accepted one is undone by restoring allSelect; for
        // example, after an accepted toggle at 1000 ms, one at 1300 ms is rejected and one at 1600
        // ms is accepted.
        if ((now - lastToggleTime) > 500) {
            lastToggleTime = now;

            if (isChecked) {
                selectlist.clear();
                for (int x = 0; x < list.size(); x++) {

                    BlindBoxMarketOrderBean window = list.get(x);
                    window.setShowCheck(true);
                    window.setShowOrHideCheckBox(true);
                }
                adapter.notifyDataSetChanged();
                chooseTxt.setText("一键取消");

                // Setting the box to the state it already has does not call this listener again.
                selectAllBox.setChecked(true);
                allSelect = true;
                selectedNum = list.size();
                // selectlist ends up holding every loaded row, which can be fewer than totalNum.
                selectlist.addAll(list);
            } else {
                for (int x = 0; x < list.size(); x++) {

                    BlindBoxMarketOrderBean window = list.get(x);
                    window.setShowCheck(false);
                    window.setShowOrHideCheckBox(true);
                }
                adapter.notifyDataSetChanged();
                chooseTxt.setText("一键全选");

                selectAllBox.setChecked(false);
                allSelect = false;
                selectedNum = 0;
                selectlist.clear();
            }
        } else {
            selectAllBox.setChecked(allSelect);
            toastShow("1秒内请不要连续点击，数据刷新有延迟");
        }
    }

    private void showPickUpDialog() {
        if (null == confirmDialog) {
            confirmDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView title = confirmDialog.findViewById(R.id.title);
        title.setText("提货确认");
        TextView content = confirmDialog.findViewById(R.id.content);
        // Recounted from selectlist, so ticks and unticks made row by row after a select-all are
        // included.
        selectedNum = selectlist.size();
        SpannableString styledText;
        String confirmText;
        // Fewer than three picks adds an extra line to the message; in both cases characters 13 up
        // to 25 get the colour span, a fixed range whatever the number of digits in the counts.
        if (selectedNum < 3) {
            confirmText = "您总共有" + totalNum + "个订单待提货  " + "\n当前选择" + selectedNum + "个订单。  \n(满3件订单提货免运费)";
            styledText = new SpannableString(confirmText);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FD5B44")), 13, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            confirmText = "您总共有" + totalNum + "个订单待提货  " + "\n当前选择" + selectedNum + "个订单。    ";
            styledText = new SpannableString(confirmText);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FD5B44")), 13, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        content.setText(styledText);
        TextView ok = confirmDialog.findViewById(R.id.ok);
        TextView cancel = confirmDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Confirming goes ahead only for 1 to 30 picks: 0 or 31 shows the toast instead,
                // and the dialog closes in every case.
                if (selectedNum <= 0 || selectedNum >= 31) {
                    toastShow("一次选择提货不能超过30件");
                } else {
                    // Passes the chosen rows to the detail screen as a Gson JSON array under
                    // "data".
                    startActivity(new Intent(getActivity(), PickUpDetailActivity.class).putExtra("data", new com.google.gson.Gson().toJson(selectlist)));
                }
                confirmDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * A row tap does nothing; selection goes through the row checkbox callback.
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
    }


    // 复选框勾选回调，选中的数据存入 selectlist
    @Override
    public void onCheckedChange(int position, boolean isChecked) {
        // A duplicate tick is ignored, and unticking a row that is not in selectlist does nothing;
        // position is looked up in list.
        if (isChecked) {
            if (!selectlist.contains(list.get(position))) {
                selectlist.add(list.get(position));
            }

        } else {
            if (selectlist.contains(list.get(position))) {
                selectlist.remove(list.get(position));
            }

        }
    }

    // 提货支付成功后重置选择状态并刷新列表
    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent message) {
        // Only the pay-success message is acted on: it leaves selection mode the same way
        // onRefresh does and reloads page one.
        if (message.getMessage().equals("PICK_UP_PAY_SUCCESS")) {
            LogUtil.getInstance().ib("提货完成通知");
            bottomLayout.setVisibility(View.GONE);
            lastToggleTime = 0;
            selectAllBox.setChecked(false);
            chooseTxt.setText("一键全选");
            spaces.setVisibility(View.VISIBLE);
            pickUpButton.setText("我要提货");
            for (int x = 0; x < list.size(); x++) {
                BlindBoxMarketOrderBean window = list.get(x);
                window.setShowCheck(false);
                window.setShowOrHideCheckBox(false);
            }
            adapter.notifyDataSetChanged();
            selectlist.clear();
            refreshLayout.setNoMoreData(false);
            requestFirstPage();
            refreshLayout.finishRefresh(1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in loadData.
        EventBus.getDefault().unregister(this);
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

}
