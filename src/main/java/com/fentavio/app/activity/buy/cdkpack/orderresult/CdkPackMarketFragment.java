/*
 * Shows CDK pack exchange records fetched with type "resell" in a pull-to-refresh list, five per
 * page, newest first, and lets a row be delisted or repriced. CdkPackSellPresenter answers through
 * the CdkPackSellView callbacks. There the shared pageNum and loadMode fields decide whether a
 * page replaces or extends the list, and both are rolled back when a load-more fails. Delisting
 * asks for confirmation before calling the presenter. Repricing first launches SlideCodeActivity
 * for a ticket and randstr, then opens a price dialog whose submit calls sellCdkPack.
 * selectedIndex, resId, sellPrice and orderId carry the tapped row's data from the tap to the
 * later result callback.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity;
import com.fentavio.app.activity.common.slidecode.SlideCodeActivity;
import com.fentavio.app.adapter.cdk.CdkPackMarketOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * CDK独立下单后在结果页
 */
public class CdkPackMarketFragment extends LazyLoadFragments
        implements com.chad.library.adapter.base.listener.OnItemChildClickListener, com.chad.library.adapter.base.listener.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, CdkPackSellView {

    private RecyclerView recyclerView;
    /**
     * Starts empty, so taps before the first response see size 0 and are ignored by both click
     * handlers.
     */
    private List<CdkPackExchangeBean> dataList;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private CdkPackMarketOrderAdapter adapter;
    /**
     * Page counter for the "resell" query; it is rolled back whenever a load-more fails or returns
     * an empty page.
     */
    private int pageNum = 1;
    /**
     * Price of the row whose update button was last tapped; the price dialog reads it to show the
     * current price, so it must be set before that dialog opens.
     */
    private BigDecimal sellPrice;
    private LayoutDialog confirmDialog;
    /**
     * Set back to 0 after every response and after a failed load-more, so a response arriving in
     * that state changes neither the list nor pageNum.
     */
    private int loadMode = 1; //1首次加载或刷新，2加载更多
    private CdkPackSellPresenter presenter;
    private LayoutDialog updatePriceDialog;
    /**
     * Id of the row chosen for delisting, read when the confirm button is pressed.
     */
    private String orderId;
    /**
     * Resource id of the row being repriced, sent with the new price to sellCdkPack.
     */
    private String resId;

    private final LifecycleProvider<Lifecycle.Event> lifecycle =
            AndroidLifecycle.createLifecycleProvider(this);
    /**
     * Adapter position of the last row whose exchange or update button was tapped, or -1 before
     * any such tap; both result callbacks use it to find the row to change.
     */
    private int selectedIndex = -1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * Protected so a subclass can supply another presenter; both createPresenter and loadData go
     * through it.
     */
    protected CdkPackSellPresenter buildPresenter() {
        return new CdkPackSellPresenter(this, lifecycle);
    }

    @Override
    protected void initView(View view) {
        dataList = new ArrayList<>();
        emptyView = view.findViewById(R.id.empty_content);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CdkPackMarketOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        // Only taps on these two child views reach onItemChildClick; taps elsewhere on a row go to
        // onItemClick.
        adapter.addChildClickViewIds(new int[]{R.id.item_exchange, R.id.item_update});
        adapter.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) this);
        adapter.setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener) this);

    }

    @Override
    protected void loadData() {
        // Every request in this class uses this field, so refresh, load-more and dialog actions
        // need loadData to have run first.
        presenter = buildPresenter();
        requestFirstPage();
    }

    private void requestFirstPage() {
        showLoading();
        pageNum = 1;
        loadMode = 1;
        // Page size 5 and sort "ks.createTime" desc are also used by onLoadMore, so pages line up
        // between the two calls.
        presenter.loadExchangeList("resell", pageNum, 5, "ks.createTime", "desc");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Schedules the footer to close after 1000 ms whether or not the response has arrived.
        refreshLayout.finishLoadMore(1000);
        // The page number is advanced before the request. For example, with page 2 loaded the
        // request asks for page 3, and a failure or empty page brings pageNum back to 2.
        pageNum++;
        loadMode = 2;
        presenter.loadExchangeList("resell", pageNum, 5, "ks.createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets pageNum to 1, so load-more starts over from page 2 after a refresh.
        requestFirstPage();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        toastShow(msg);
        // Only a failed load-more rolls back. For example, a failure while asking for page 4
        // returns pageNum to 3, so the next pull asks for page 4 again.
        if (loadMode == 2) {
            pageNum--;
            loadMode = 0;
        }
    }

    @Override
    public void showExchangeList(BaseModelList<CdkPackExchangeBean> list) {
        hideLoading();
        // A failed response or a null result in load-more mode also rolls pageNum back, through
        // the else branch.
        if (list.isSuccess() && list.getResult() != null) {
            if (loadMode == 1) {   //loadMode == 1 为加载
                if (dataList != null)
                    dataList.clear();
                // The response list takes the place of the fragment's list and is the one the
                // adapter shows, so row positions index into it.
                dataList = list.getResult().getContent();
                // An empty first page hides the list and shows the empty view instead.
                if (dataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(dataList);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // A non-empty page is appended. An empty one undoes the increment and shows the
                // end-of-data footer, so pulling again does not skip ahead.
                if (list.getResult().getContent().size() > 0) {
                    adapter.addData(list.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageNum--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            pageNum--;
        }
        // Cleared so the same mode is never applied twice to a later response.
        loadMode = 0;
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The adapter position indexes dataList directly, which relies on the adapter showing that
        // same list.
        if (dataList.size() > 0 && position >= 0) {
            CdkPackExchangeBean bean = dataList.get(position);
            // Recorded for both buttons, because showOrderDetail and showSellResult later change
            // the row at this index.
            selectedIndex = position;
            if (view.getId() == R.id.item_exchange) {
                // Only rows with status "03" open the delist dialog; for any other status the
                // exchange button does nothing.
                if (bean.getTxStatus().equals("03")) {
                    orderId = bean.getId();
                    showCancelDialog();
                }
            } else if (view.getId() == R.id.item_update) {
                // Price and resource id are saved now, because the price dialog opens later from
                // goResult, once the slide check returns.
                sellPrice = bean.getSellPrice();
                resId = bean.getResId();
                Intent intent = new Intent(BaseApplication.getInstance(), SlideCodeActivity.class);
                // The "type" extra is echoed back in the result, and goResult acts only when it
                // reads "Slide_Code_Update".
                intent.putExtra("type", "Slide_Code_Update");
                resultLauncher.launch(intent);
            }
        }
    }

    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        // Both a RESULT_OK code and result data are required; a cancelled check does nothing.
        if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
            String ticket = result.getData().getExtras().getString("ticket");
            String randstr = result.getData().getExtras().getString("randstr");
            String type = result.getData().getExtras().getString("type");
            if ("Slide_Code_Update".equals(type)) {
                // Both values from the slide check are passed on to sellCdkPack, so the dialog
                // opens only when both are present.
                if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randstr)) {
                    showUpdatePriceDialog(randstr, ticket);
                } else {
                    toastShow("验证码验证失败,退出页面请重试");
                }
            }
        }
    }

    private void showCancelDialog() {
        // Created once and reused; later calls only reset its text and listeners.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView titleView = confirmDialog.findViewById(R.id.title);
        TextView contentView = confirmDialog.findViewById(R.id.content);
        titleView.setText("下架确认");
        contentView.setText("请确认是否下架兑换?\n下架后不能再次上架");
        TextView confirm = confirmDialog.findViewById(R.id.ok);
        TextView cancel = confirmDialog.findViewById(R.id.cancel);

        // Listeners are set again on each show and read orderId when clicked, so the confirm
        // button acts on the most recently tapped row.
        confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                showLoading();
                // The outcome arrives in showOrderDetail, which hides the loading indicator and
                // removes the row on success.
                presenter.loadOrderDetail(orderId);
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

    private void showUpdatePriceDialog(String randstr, String ticket) {
        // Created once and reused, so its views are found again and reset on every show.
        if (updatePriceDialog == null) {
            updatePriceDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_sell_cdk_update_price);
        }
        updatePriceDialog.setCanceledOnTouchOutside(false);
        updatePriceDialog.show();
        Button submit = updatePriceDialog.findViewById(R.id.submit);
        ImageView close = updatePriceDialog.findViewById(R.id.cancel);
        EditText price = updatePriceDialog.findViewById(R.id.price);
        TextView oriPrice = updatePriceDialog.findViewById(R.id.oriPrice);
        LinearLayout layout = updatePriceDialog.findViewById(R.id.codeLayout);
        // The code section of this shared layout is hidden, because the slide check has already
        // produced the ticket and randstr.
        layout.setVisibility(View.GONE);
        // Clears any price left from an earlier attempt, since the reused dialog keeps its views.
        price.setText(null);
        // The listeners set below are replaced on every show, so submit always sends the randstr
        // and ticket from the most recent slide check.
        oriPrice.setText("当前挂单价格: " + Config.MONEY + StringUtil.subZeroAndDot(sellPrice.toString()));
        //提交修改价格
        submit.setOnClickListener(v -> submitPrice(price, randstr, ticket, v));
        //取消此次修改价格
        close.setOnClickListener(v -> dismissUpdateDialog(v));
    }

    private void submitPrice(EditText price, String randstr, String ticket, View v) {
        try {
            String newPrice = price.getText().toString().trim();
            // The empty check runs before the double-click guard, so an empty field always gets a
            // message.
            if (TextUtils.isEmpty(newPrice)) {
                toastShow("更改价格输入不为空");
                return;
            }
            // Ignores a second submit in quick succession, before the loading indicator is shown.
            if (Util.isFastDoubleClick()) {
                return;
            }
            showLoading();
            // The trimmed text is sent as typed, with no numeric check here; the result arrives in
            // showSellResult.
            presenter.sellCdkPack(resId, newPrice, randstr, ticket, Constant.AREA_CHINA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissUpdateDialog(View v) {
        // Only closes the dialog; the typed price stays until the next show clears it.
        updatePriceDialog.dismiss();
    }

    @Override
    public void showOrderDetail(BaseModel<Object> data) {
        // Responses can arrive after the fragment is detached; in that case all UI work, including
        // hiding the loading indicator, is skipped.
        if (!isAdded()) return;
        hideLoading();
        if (data.isSuccess()) {
            toastShow("市场挂单下架成功");
            // Removes the delisted row from the shared list and animates its removal at the same
            // position; if no row was ever tapped, only the toast shows.
            if (selectedIndex >= 0) {
                CdkPackExchangeBean bean = dataList.get(selectedIndex);
                dataList.remove(bean);
                adapter.notifyItemRemoved(selectedIndex);
            }
        } else {
            toastShow(data.getMessage());
        }
    }

    @Override
    public void showSellResult(BaseModel<CDKSellUpdateBean> data) {
        hideLoading();
        if (data.isSuccess()) {
            // Code 203 is treated as a success that only shows the server message. The row keeps
            // its old price and the dialog stays open.
            if (data.getCode() == 203) {
                toastShow(data.getMessage());
            } else {
                toastShow("更改成功");
                // The new price comes from the response's keyPrice, not from the typed text, so
                // the row shows what the server stored.
                dataList.get(selectedIndex).setSellPrice(data.getResult().getKeyPrice());
                adapter.notifyItemChanged(selectedIndex);
                updatePriceDialog.dismiss();
            }
        } else {
            toastShow(data.getMessage());
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (dataList.size() == 0 || position < 0) return;
        CdkPackExchangeBean dataBean = dataList.get(position);
        // Rows whose showFlag is not "1" cannot be opened.
        if (!"1".equals(dataBean.getShowFlag())) {
            return;
        }
        // Checked after the row lookup so that getActivity below is not null.
        if (!isAdded()) return;
        Intent intent = new Intent(getActivity(), CdkPackDetailActivity.class);
        // The row's bundle id is passed under the "buId" key.
        intent.putExtra("buId", dataBean.getBundleId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed here so that none outlives its host window.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (updatePriceDialog != null && updatePriceDialog.isShowing()) {
            updatePriceDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        // The same layout as WaitDealPackFragment, so both need the empty_content, refreshLayout
        // and recyclerView ids.
        return R.layout.fragment_common_refresh_cdk_pack_market;
    }
}
