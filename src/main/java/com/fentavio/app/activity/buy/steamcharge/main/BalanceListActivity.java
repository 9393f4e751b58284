/*
 * Shows Steam balance denominations in a two-column grid and sends a tapped denomination to the
 * matching order screen. A tap does not use the list already on screen. It sets loadMode to 3 and
 * reloads the list through the presenter, and only when fresh data reaches showBalanceList does it
 * check stock and branch on the item's type. The first load and pull-to-refresh use loadMode 1,
 * which only replaces the list. The screen also shows a tip banner, opens info, exchange rate and
 * record screens, and clears a cached payment-origin entry on start.
 */
package com.fentavio.app.activity.buy.steamcharge.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.sell.balance.info.SellerBalanceInfoActivity;
import com.fentavio.app.adapter.SteamBalanceAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BalanceListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, SteamBalanceView, SteamBalanceAdapter.BalanceItemClickListener {

  private RecyclerView recyclerView;
  private List<SteamBalanceBean> balanceList;

  private SteamBalanceAdapter adapter;
  private RelativeLayout tipLayout;
  private TextView tipText;
  private SteamBalancePresenter presenter;// 当前页面 使用的presenter
  private LinearLayout emptyLayout;

  /**
   * Tells showBalanceList what the pending response is for: 1 only redisplays the list, and 3 also
   * opens an order for selectedIndex.
   */
  private int loadMode = 1; //1=刷新列表;3=点击面额后加载
  /**
   * Grid position of the tapped denomination; it is read against the reloaded list, not the one
   * that was tapped.
   */
  private int selectedIndex = 0;//选中的充值面额


  @Override
  protected RxLifecycleBase createPresenter() {
    // Delegates to newPresenter, so a subclass overriding newPresenter changes both this instance
    // and the one initData creates.
    return newPresenter();
  }

  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_balance_list);
    initViews();
    initData();
  }

  /**
   * Protected and non-final, so a subclass can supply another presenter.
   */
  protected SteamBalancePresenter newPresenter() {
    return new SteamBalancePresenter(this, this);
  }

  private void initViews() {
    findViewById(R.id.info).setOnClickListener(this);
    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.rate).setOnClickListener(this);

    tipLayout = findViewById(R.id.layoutTip);
    tipText = findViewById(R.id.txtTip);
    findViewById(R.id.imgClose).setOnClickListener(this);
    findViewById(R.id.chongzhijilu).setOnClickListener(this);

    emptyLayout = findViewById(R.id.layoutEmpty);

    SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(this);
    recyclerView = findViewById(R.id.rv_list);
    // Starts empty; showBalanceList later replaces this reference with the list from each
    // response.
    balanceList = new ArrayList<>();
    /**
     * 设置布局管理器
     */


    GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 2);
    // Two spans per row, scrolling vertically.
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    adapter = new SteamBalanceAdapter(this);
    recyclerView.setLayoutManager(layoutManager);
    adapter.setData(balanceList);

    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);
  }

  private void initData() {
    // initData creates its own presenter instance, and every presenter call in this activity goes
    // to this field.
    presenter = newPresenter();
    reloadBalances();
    presenter.queryTipInfo("MARKETbar");
    presenter.loadRates();
    // The entry under HF_WX_PAY_FROM_TYPE holds the name of another cache key. That key is cleared
    // if it exists, then the pointer entry itself, so neither is left after startup.
    if (Util.isExistDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE")) {
      String fromType = (String) Util.readObject(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE");//来源的类型
      if (Util.isExistDataCache(BaseApplication.getContext(), fromType)) {//缓存中有没有 fromType
        //如果存在 ,就清空
        Util.clearDataCache(BaseApplication.getContext(), fromType);
      }
      Util.clearDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE");
    }
  }

  /**
   * 重新查询充值的金额
   */
  protected void reloadBalances() {
    loadMode = 1;
    presenter.loadBalanceList();
  }

  @Override
  public void onClick(View v) {
    // Ignores a tap that comes too soon after the previous one, so a double tap does not open a
    // screen twice.
    if (Util.isFastDoubleClick()) {
      return;
    }
    if (v.getId() == R.id.info) {
      startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADWAB"));
    } else if (v.getId() == R.id.back) {
      finish();
    } else if (v.getId() == R.id.imgClose) {
      tipLayout.setVisibility(View.GONE);
    } else if (v.getId() == R.id.rate) {
      presenter.showExchangeRateDialog(this);
    } else if (v.getId() == R.id.chongzhijilu) {
      startActivity(new Intent(BaseApplication.getContext(), SellerBalanceInfoActivity.class).putExtra("area", "cn"));
    }
  }

  @Override
  public void showMessage(String msg) {
    toastShow(msg);
  }

  /**
   * 充值金额列表
   */
  @Override
  public void showBalanceList(BaseModel<List<SteamBalanceBean>> data) {
    try {
      if (data.isSuccess()) {
        if (data.getResult() != null) {

          // Only a successful response with a non-null result changes anything; otherwise the
          // current list and views stay as they are.
          if (loadMode == 1) {
//            首次加载
            balanceList.clear();
            // The adapter gets the new list only when it is non-empty; an empty result just swaps
            // the grid for the empty layout.
            balanceList = data.getResult();
            if (balanceList.size() > 0) {
              emptyLayout.setVisibility(View.GONE);
              recyclerView.setVisibility(View.VISIBLE);
              adapter.setData(balanceList);
              adapter.notifyDataSetChanged();
            } else {
              emptyLayout.setVisibility(View.VISIBLE);
              recyclerView.setVisibility(View.GONE);
            }
          } else if (loadMode == 3) {
            //加载下标面额的 库存数
            loadMode = 1;
            // loadMode was just set back to 1, so later responses, such as from a refresh, are
            // only displayed; the list is replaced here before the stock check reads it.
            balanceList.clear();
            balanceList = data.getResult();
            adapter.setData(balanceList);
            adapter.notifyDataSetChanged();
            if (balanceList.size() > 0) {
              // A sell value of "0" marks the denomination as sold out, and no order is opened.
              if (balanceList.get(selectedIndex).getSell().equals("0")) {
                toastShow("当前面额已经售罄,请选择其他面额");
              } else {
                SteamBalanceBean balanceBean = balanceList.get(selectedIndex);
                // Branch order matters: the exact "FGEFCOT" test must come before the "FGEFC"
                // prefix, which must come before the "FGE" prefix, or "FGEFCOT" would open the
                // wrong order. GRAND and AGD share openBalanceOrder, while AGE and other FGE types
                // only ask the user to pick a region.
                if (balanceBean.getType().startsWith("GRAND")) {
                  presenter.openBalanceOrder(this, balanceList, selectedIndex);
                } else if (balanceBean.getType().startsWith("GRANE")) {
                  presenter.openCustBalanceOrder(this, balanceList, selectedIndex);
                } else if (balanceBean.getType().startsWith("AGD")) {
                  presenter.openBalanceOrder(this, balanceList, selectedIndex);
                } else if (balanceBean.getType().startsWith("AGE")) {
                  toastShow("请选择对应区购买");
                } else if (balanceBean.getType().equals("FGEFCOT")) {
                  presenter.openOtherBalanceOrder(this, balanceList, selectedIndex);
                } else if (balanceBean.getType().startsWith("FGEFC")) {
                  presenter.openCustUsBalanceOrder(this, balanceList, selectedIndex);
                } else if (balanceBean.getType().startsWith("FGE")) {
                  toastShow("请选择对应区购买");
                } else if (balanceBean.getType().contains("QGE")) {
                  // Reached when the type contains QGE anywhere, not only as a prefix; C2Cmarket
                  // below is matched the same way.
                  presenter.openFastBalanceOrder(this, balanceList, selectedIndex);
                } else if (balanceBean.getType().contains("C2Cmarket")) {
                  //商城购买
                  presenter.openMallDetail(this, balanceList, selectedIndex);
                } else {
                  // Any type not matched above ends at this update prompt.
                  toastShow("请更新到最新版本 或者 至网页端查看是否可以购买");
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Catches errors such as an IndexOutOfBoundsException when selectedIndex is past the end of
      // a shorter reloaded list; the user then sees no message.
      e.printStackTrace();
    }
  }

  @Override
  public void showTipInfo(BaseModel<TipInfoNetModel> data) {
    // The banner shows only for a successful response with content; otherwise it is hidden.
    if (data.isSuccess() && data.getResult() != null) {
      String content = data.getResult().getContext();
      tipLayout.setVisibility(View.VISIBLE);
      tipText.setText(content);
      tipText.requestFocus();
    } else {
      tipLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Closes the refresh indicator after 1000 ms, whenever the list arrives.
    refreshLayout.finishRefresh(1000);
    // Clears the remembered selection before a plain reload.
    selectedIndex = 0;
    reloadBalances();
  }

  @Override
  public void onItemClick(int position) {
    //加载对应面额的库存
    selectedIndex = position;
    // Mode 3 makes the next list response check this position's stock and open its order.
    loadMode = 3;
    presenter.loadBalanceList();
  }
}
