/*
 * Shows blind-box orders requested with status "03", newest createTime first, in pages of five,
 * and lets the user act on each one. A row can be recycled for the refund amount, a detail can be
 * sold on the market or exchanged for a code, and an order can be picked up. Paging uses pageIndex
 * and loadMode, and showOrders replaces or appends rows. Each action first records the row and
 * detail it touched in selectedPosition, selectedDetailIndex, selectedOrderId or selectedDetailId,
 * because the later result callbacks and the market screen's result find the row only through
 * these fields.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.cdklogin.BlindBoxCDKLoginActivity;
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.activity.buy.blindbox.sellmarket.BlindBoxSellMarketActivity;
import com.fentavio.app.adapter.py.BlindBoxWaitDealOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class WaitDealFragment extends LazyLoadFragments
        implements OnItemClickListener, OnItemChildClickListener, OnLoadMoreListener, OnRefreshListener, OrderStatusView, BlindBoxWaitDealOrderAdapter.OnOrderActionListener {

    private OrderStatusPresenter presenter;
    private RecyclerView recyclerView;
    private BlindBoxWaitDealOrderAdapter adapter;
    private int pageIndex = 1;
    // 1: 刷新, 2: 加载更多
    private int loadMode = 1;

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private List<BlindBoxOrderBean> orderList;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    /**
     * Created on first use and reused; each show rebinds its title, text and buttons.
     */
    private LayoutDialog recycleDialog;
    /**
     * Read when the recycle dialog's OK is tapped, so it holds the id from the most recent recycle
     * tap.
     */
    private String selectedOrderId; //回收操作订单id
    private String selectedDetailId; //兑换操作的详情id;
    private LayoutDialog deliverDialog;
    /**
     * Opens the sell-market screen and applies its result to the selected row.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Both indexes start at -1 and are set only by onToMarket, onExchange and onPickup. They are
     * never cleared, so after the first action they keep the last touched row and detail.
     */
    private int selectedPosition = -1; //记录点击的position
    private int selectedDetailIndex = -1; //记录点击的detailIndex


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected OrderStatusPresenter newPresenter() {
        return new OrderStatusPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_blind_box_wait;
    }

    @Override
    protected void initView(View views) {
        // 初始化数据列表
        orderList = new ArrayList<>();

        // 初始化UI
        emptyLayout = views.findViewById(R.id.empty_layout);
        refreshLayout = views.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = views.findViewById(R.id.common_recyclerview);

        // 设置RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化Adapter
        adapter = new BlindBoxWaitDealOrderAdapter(BaseApplication.a());
        recyclerView.setAdapter(adapter);
        adapter.addChildClickViewIds(new int[]{R.id.item_recycle});
        adapter.setOnItemChildClickListener((OnItemChildClickListener) this);
        adapter.setListener((BlindBoxWaitDealOrderAdapter.OnOrderActionListener) this); // 设置自定义监听器
        adapter.setOnItemClickListener((OnItemClickListener) this);
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        requestFirstPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult must be called before the fragment is started, so the launcher
        // is created in onCreate rather than when a row is tapped.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The list is updated only by an OK result that carries data and comes
                        // after a row was selected.
                        if (result.getData() == null || result.getResultCode() != Activity.RESULT_OK) {
                            return;
                        }
                        if (selectedPosition == -1 && selectedDetailIndex == -1) {
                            return;
                        }
                        String type = result.getData().getStringExtra("type");
                        if (orderList.isEmpty()) {
                            return;
                        }
                        // Only a "BlindBox_SellMarket" result changes anything. Example: if detail
                        // 1 of an order with three details is sold, the row stays, that detail
                        // gets status "03" and recycling is disabled. An order with a single
                        // detail is removed from the list instead.
                        if ("BlindBox_SellMarket".equals(type)) {
                            BlindBoxOrderBean orderBean = orderList.get(selectedPosition);
                            if (orderBean.getDetials() != null && orderBean.getDetials().size() > 1) {
                                BlindBoxOrderBean.DetialsBean detialsBean = orderBean.getDetials().get(selectedDetailIndex);
                                detialsBean.setTxStatus("03");
                                orderBean.setRecAble("0");
                                adapter.notifyItemChanged(selectedPosition); // 局部刷新
                            }
                            if (orderBean.getDetials() != null && orderBean.getDetials().size() == 1) {
                                orderList.remove(orderBean);
                                adapter.notifyItemRemoved(selectedPosition);
                            }
                        }
                    }
                });
    }

    private void requestFirstPage() {
        // Showing loading here means both the first load and every pull-to-refresh display it;
        // showOrders and showError hide it.
        showLoading();
        pageIndex = 1;
        loadMode = 1;
        // onLoadMore sends the same page size, sort and status "03", so change both together.
        presenter.loadOrders(pageIndex, 5, "createTime", "desc", "03");
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        //防止快速点击
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (orderList.size() == 0 || position < 0) {
            return;
        }
        BlindBoxOrderBean orderBean = orderList.get(position);
        String showFlag = orderBean.getShowFlag();
        if (!"1".equals(showFlag)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), BlindBoxDetailActivity.class).putExtra("chestId", orderBean.getChestId()));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer finishes after 1000 ms whatever the reply; showOrders ends it again or marks
        // no more data.
        refreshLayout.finishLoadMore(1000);
        pageIndex++;
        loadMode = 2;
        presenter.loadOrders(pageIndex, 5, "createTime", "desc", "03");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestFirstPage();
        // The refresh indicator closes after 1000 ms, independent of the reply.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
        // Only a failed load-more rolls the page back, so the next load-more retries the same
        // page.
        if (loadMode == 2) {
            pageIndex--;
        }
    }

    @Override
    public void showOrders(List<BlindBoxOrderBean> orders) {
        hideLoading();

        // 根据加载模式处理数据
        if (loadMode == 1) {
            // Example: refreshing after pages 1 and 2 were loaded discards them and shows only the
            // new page 1.
            if (null != orderList)
                orderList.clear();
            orderList = orders;
            if (orderList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.setNewInstance(orderList);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

        } else if (loadMode == 2) {
            if (orders.size() > 0) {
                adapter.addData(orders);
                refreshLayout.finishLoadMore();
            } else {
                // An empty next page steps back and shows the no-more-data footer. Example: asking
                // for page 4 and getting nothing leaves pageIndex at 3.
                pageIndex--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void showResult(BaseModel<Object> result) {
        // After a successful recycle the list is reloaded from page one instead of removing the
        // row locally.
        if (result.isSuccess()) {
            toastShow("回收成功");
            requestFirstPage();
        } else {
            toastShow(result.getMessage());
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (orderList.size() <= 0 || position < 0) {
            return;
        }
        BlindBoxOrderBean orderBean = orderList.get(position);
        // A recycle is requested only from the item_recycle view of an order whose status is "03".
        // The order id is stored so the dialog's OK can submit it later.
        if (view.getId() == R.id.item_recycle && orderBean.getTxStatus().equals("03")) {
            selectedOrderId = orderBean.getId();
            presenter.loadString(selectedOrderId);// 请求回收信息
        }
    }

    /**
     * The dialog is reused, and its title, its amount text prefixed with Config.MONEY and both
     * button listeners are set again on each show. OK reads selectedOrderId at click time, so it
     * submits the id from the latest recycle tap.
     */
    private void showRecycleDialog(String amount) {
        if (recycleDialog == null) {
            recycleDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        recycleDialog.setCanceledOnTouchOutside(false);
        recycleDialog.show();
        ((TextView) recycleDialog.findViewById(R.id.title)).setText("回收确认");
        TextView content = recycleDialog.findViewById(R.id.content);
        String text = "本单退回金额\n" + Config.MONEY + amount;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD5B44")), 6, 7,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(spannableString);
        content.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red));
        TextView ok = recycleDialog.findViewById(R.id.ok);
        TextView cancel = recycleDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                presenter.submitOrder(selectedOrderId); //回收
                recycleDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                recycleDialog.dismiss();
            }
        });
    }

    @Override
    public void onToMarket(String detailId, String orderId, String chestId, int detailIndex) {
        //跳转到市场
        selectedDetailIndex = detailIndex;
        // The row position is found by matching orderId against the loaded list, and the detail
        // index is stored, so the activity result can update that row. The chest id is sent under
        // the key "gameId".
        for (int i = 0; i < orderList.size(); i++) {
            BlindBoxOrderBean orderBean = orderList.get(i);
            if (orderId.equals(orderBean.getId())) {
                selectedPosition = i;
                break;
            }
        }
        Intent intent = new Intent(getActivity(), BlindBoxSellMarketActivity.class);
        intent.putExtra("detailId", detailId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("gameId", chestId);
        resultLauncher.launch(intent);
    }

    @Override
    public void onExchange(String detailId, String orderId, String chestId, int detailIndex) {
        //兑换
        if (getActivity() != null && (getActivity().isDestroyed() || getActivity().isFinishing())) {
            return;
        }
        selectedDetailIndex = detailIndex;
        for (int i = 0; i < orderList.size(); i++) {
            BlindBoxOrderBean orderBean = orderList.get(i);
            if (orderId.equals(orderBean.getId())) {
                selectedPosition = i;
                break;
            }
        }
        // -1 means no row or detail has been chosen yet, so nothing is submitted.
        if (selectedPosition == -1 || selectedDetailIndex == -1) {
            return;
        }
        BlindBoxOrderBean orderBean = orderList.get(selectedPosition);
        BlindBoxOrderBean.DetialsBean detialsBean = orderBean.getDetials().get(selectedDetailIndex);
        // Only a detail whose status is "02" can be exchanged; any other status leaves the screen
        // unchanged.
        if (!"02".equals(detialsBean.getTxStatus())) {
            return;
        }
        // The loading view shown here is not hidden by this method; showResultFor hides it after a
        // failed submit.
        showLoading();
        // The detail id is kept for showMarketOrder, which passes it to the CDK login screen. The
        // order id sent is the detail's own, not the row's id.
        selectedDetailId = detialsBean.getId();
        String orderIdString = detialsBean.getOrderId();
        presenter.submitWithKey(selectedDetailId, orderIdString);
    }

    @Override
    public void onPickup(String detailId, String orderId, String gameId, int detailIndex) {
        //提货
        selectedDetailIndex = detailIndex;
        for (int i = 0; i < orderList.size(); i++) {
            BlindBoxOrderBean orderBean = orderList.get(i);
            if (orderId.equals(orderBean.getId())) {
                selectedPosition = i;
                break;
            }
        }
        // The dialog's OK submits this orderId. showOperationResult later updates the row at
        // selectedPosition found above.
        showDeliverDialog(orderId);
    }

    @Override
    public void showResultFor(BaseModel<Object> result, String orderId) {
        if (result.isSuccess()) {
            // A successful submit starts polling with the same order id, and loading is not hidden
            // here, so the spinner stays up.
            presenter.pollOrderStatus(orderId);
        } else {
            hideLoading();
            toastShow(result.getMessage());
        }
    }

    @Override
    public void showMarketOrder(BaseModel<BlindBoxMarketOrderBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            BlindBoxMarketOrderBean orderBean = result.getResult();
            // Only a returned status of "03" counts as exchanged. The loading view from onExchange
            // is hidden, then the CDK login screen opens with the stored detail id and the host
            // activity closes.
            if (orderBean.getTxStatus().equals("03")) {
                //兑换成功
                hideLoading();
                if (requireActivity().isDestroyed() || requireActivity().isFinishing()) {
                    return;
                }
                startActivity(new Intent(requireActivity(), BlindBoxCDKLoginActivity.class).putExtra("detailId", selectedDetailId));
                requireActivity().finish();
            }
        } else {
            toastShow(result.getMessage());
        }
    }

    @Override
    public void showStatus(BaseModel<String> result) {
        // The result carries the refund amount shown in the recycle dialog. Failures show the
        // server message.
        if (result.isSuccess() && result.getResult() != null) {
            //回收信息
            showRecycleDialog(result.getResult());
        } else if (!result.isSuccess()) {
            // A success that carries no result shows nothing at all.
            toastShow(result.getMessage());
        }
    }

    @Override
    public void showOperationResult(BaseModel<Object> result) {
        if (result.isSuccess()) {
            //提货成功
            toastShow("提货成功,请前往提货或者已兑换列表，刷新查看");
            // The row at selectedPosition, recorded by onPickup, has pickup and recycling disabled
            // locally instead of reloading the list.
            BlindBoxOrderBean orderBean = orderList.get(selectedPosition);
            orderBean.setExpAble("0");  //实体提货按钮不可用
            orderBean.setRecAble("0"); //回收按钮不可用
            adapter.notifyItemChanged(selectedPosition); // 局部刷新
        } else {
            toastShow(result.getMessage());
        }
    }

    /**
     * The dialog is reused like the recycle one. The OK listener is replaced on each show, so it
     * captures the orderId of the latest pickup tap.
     */
    private void showDeliverDialog(String orderId) {
        if (deliverDialog == null) {
            deliverDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        deliverDialog.setCanceledOnTouchOutside(false);
        deliverDialog.show();
        ((TextView) deliverDialog.findViewById(R.id.title)).setText("提货确认");
        TextView content = deliverDialog.findViewById(R.id.content);
        content.setText("提货后将无法退款\n【实体奖品请前往 '提货' 列表查看】\n【充值码请前往 '已兑换' 列表查看】");
        content.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_red));
        TextView ok = deliverDialog.findViewById(R.id.ok);
        TextView cancel = deliverDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                deliverDialog.dismiss();
                presenter.submitOperation(orderId); //提货
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                deliverDialog.dismiss();
            }
        });
    }
}
