/*
 * Shows a two-column grid of balance denominations and a dismissible notice bar; tapping an item
 * reloads the list and then routes the chosen item by its type prefix. The startup load, a refresh
 * and a tap all go through presenter.loadBalances and return to showBalanceList. requestType tells
 * that callback which request it is answering: 1 only redisplays the list, while 3 also acts on
 * selectedIndex. For that reason onBalanceSelected sets both fields before it sends its request.
 * Notice text arrives separately, through showTip.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.balancelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.BalanceAdapter;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BalanceListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BalanceAdapter.BalanceAdapterListener, BalanceListView {
    private BalanceListPresenter presenter;
    private RecyclerView recyclerView;
    private BalanceAdapter adapter;
    private List<SteamBalanceBean> balanceList;
    private LinearLayout emptyView;
    private RelativeLayout tipLayout;
    private TextView tipText;
    /**
     * 1 means a plain reload and 3 means a reload after a tap; showBalanceList resets 3 back to 1
     * once it has handled it.
     */
    private int requestType = 1;
    /**
     * Position tapped in the grid, checked against the freshly loaded list when the reply arrives.
     */
    private int selectedIndex = 0; //选中的面额

    private void initViews() {
        findViewById(R.id.info).setOnClickListener(this);
        //左上角关闭图标
        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        tipLayout = findViewById(R.id.noticeLayout);
        tipText = findViewById(R.id.noticeText);
        findViewById(R.id.noticeClose).setOnClickListener(this);
        // 空View
        emptyView = findViewById(R.id.noView);
        // 刷新
        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        // 列表
        recyclerView = findViewById(R.id.list);
        balanceList = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adapter = new BalanceAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; showBalanceList later hands it the server's list
        // object.
        adapter.setData(balanceList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadData() {
        // The presenter is created before any request, because reloadBalances calls it.
        presenter = newPresenter();
        reloadBalances();
        // 获取notice
        presenter.loadNotice("MARKETbar");
    }

    protected BalanceListPresenter newPresenter() {
        return new BalanceListPresenter(this, this);
    }

    @Override
    public void onBalanceSelected(int position) {
        this.selectedIndex = position;
        requestType = 3;
        presenter.loadBalances();
    }

    @Override
    public void showBalanceList(BaseModel<List<SteamBalanceBean>> listBaseModel) {
        try {
            if (listBaseModel.isSuccess() && null != listBaseModel.getResult()) {

                if (requestType == 1) {
                    // 入口是刷新
                    balanceList.clear();
                    // The field is replaced by the server's list, so clear() only empties the old
                    // list.
                    balanceList = listBaseModel.getResult();
                    if (balanceList.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(balanceList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (requestType == 3) {
                    // Reset first so that any later reply, such as one from a refresh, only
                    // redisplays the list.
                    requestType = 1;
                    String toast;
                    balanceList.clear();
                    balanceList = listBaseModel.getResult();
                    adapter.setData(balanceList);
                    adapter.notifyDataSetChanged();

                    // An empty reload shows no toast, and the grid is left with no items.
                    if (balanceList.size() > 0) {
                        // Example: the user tapped index 5, but the reload returns 4 items; the
                        // index is out of range and the sold-out toast is shown. A sell value of
                        // "0" gives the same toast.
                        if (selectedIndex >= balanceList.size() || balanceList.get(selectedIndex).getSell().equals("0")) {
                            toast = "当前面额已经售罄,请选择其他面额";
                        } else { //点击跳转
                            SteamBalanceBean rateModel = balanceList.get(selectedIndex);
                            // The order of the checks matters: "FGEFC" is tested before "FGE"
                            // because every FGEFC type also starts with FGE. AGD types share the
                            // GRAND handler, and "QGE" matches anywhere in the type. Each branch
                            // that hands off returns early, which skips the toast.
                            if (rateModel.getType().startsWith("GRAND")) {
                                presenter.handleGrandBalance(this, balanceList, selectedIndex);
                                return;
                            } else if (rateModel.getType().startsWith("GRANE")) {
                                presenter.handleGraneBalance(this, balanceList, selectedIndex);
                                return;
                            } else if (rateModel.getType().startsWith("AGD")) {
                                presenter.handleGrandBalance(this, balanceList, selectedIndex);
                                return;
                            } else if (rateModel.getType().startsWith("AGE")) {
                                toast = "请选择对应区购买";
                            } else if (rateModel.getType().startsWith("FGEFC")) {
                                presenter.handleFgefcBalance(this, balanceList, selectedIndex);
                                return;
                            } else if (rateModel.getType().startsWith("FGE")) {
                                toast = "请选择对应区购买";
                            } else if (rateModel.getType().contains("QGE")) {
                                presenter.handleQgeBalance(this, balanceList, selectedIndex);
                                return;
                            } else {
                                toast = "请更新到最新版本 或者 至网页端查看是否可以购买";
                            }
                        }
                        // Reached only for sold-out items or for types not handed to the
                        // presenter.
                        toastShow(toast);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String s) {
        toastShow(s);
    }

    protected void reloadBalances() {
        requestType = 1;
        presenter.loadBalances();
    }

    @Override
    public void showTip(BaseModel<TipInfoNetModel> model) {
        // A failed or empty notice hides the bar; a notice that loads shows it, even if the user
        // closed it earlier.
        if (model.isSuccess() && null != model.getResult()) {
            String tip = model.getResult().getContext();
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(tip);
            tipText.requestFocus();
        }else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeButton:
                finish();
                break;
            case R.id.info:
                // Blocks a second open of the info screen from a rapid double tap.
                if (Util.isFastDoubleClick())
                {
                    return;
                }
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADWAB"));
                break;
            case R.id.noticeClose:
                tipLayout.setVisibility(View.GONE);
                break;
            case R.id.rate:
                presenter.showRate(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_list);
        initViews();
        loadData();
    }

    /**
    * 刷新
    * */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ends the refresh animation after a 1000 ms delay, whether or not the reload has
        // finished.
        refreshLayout.finishRefresh(1000);
        // The selection is reset, but requestType becomes 1, so no item is acted on after a
        // refresh.
        selectedIndex = 0;
        reloadBalances();
    }
}
