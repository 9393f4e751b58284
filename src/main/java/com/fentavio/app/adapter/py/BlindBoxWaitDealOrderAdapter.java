/*
 * Binds blind-box orders to rows that show the order's name, id, paid amount and open time, a
 * recycle button and recycle details chosen by status code. Each row also holds a nested list of
 * the order's detail items. This adapter registers itself as the child-click listener of every
 * nested adapter. Taps on the three action buttons inside a detail row become
 * OnOrderActionListener calls carrying that detail's id, orderId and gameId. Binding errors are
 * printed and swallowed.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.List;

public class BlindBoxWaitDealOrderAdapter extends BaseQuickAdapter<BlindBoxOrderBean, BaseViewHolder> implements OnItemChildClickListener {

    private Context context;
    /**
     * If no listener is set, taps on the action buttons are dropped silently.
     */
    private OnOrderActionListener listener;

    public void setListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    public BlindBoxWaitDealOrderAdapter(Context context) {
        super(R.layout.item_blind_box_order_layout_wait_deal, null);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxOrderBean item) {
        try {
            TextView title = helper.getView(R.id.item_chestName);
            title.setText(item.getChestName());
            TextView chestNo = helper.getView(R.id.item_chestNo);
            chestNo.setText("订单号：" + item.getId());
            TextView txPrice = helper.getView(R.id.item_txPrice);
            txPrice.setText("付款金额：" + Config.MONEY + item.getTxPrice());
            TextView createTime = helper.getView(R.id.item_createTime);
            createTime.setText("开盒时间：" + item.getCreateTime());
            Button recyle = helper.getView(R.id.item_recycle);
            // Recycle is offered only for status "03" with details present and recAble "1". A null
            // status hides the recycle button.
            if ("03".equals(item.getTxStatus()) && item.getDetials() != null && "1".equals(item.getRecAble())) {
                recyle.setVisibility(View.VISIBLE);
            } else {
                recyle.setVisibility(View.GONE);
            }
            LinearLayout recycleLayout = helper.getView(R.id.recycleLayout);
            TextView recyclePrice = helper.getView(R.id.item_recyclePrice);
            TextView recycleTime = helper.getView(R.id.item_recycleTime);
            // Only statuses "60" and "61" show the recycled block. An empty refund time shows a
            // placeholder text instead of a time.
            if ("61".equals(item.getTxStatus()) || "60".equals(item.getTxStatus())) {
                recycleLayout.setVisibility(View.VISIBLE);
                recycleTime.setText("回收时间：" + (TextUtils.isEmpty(item.getRefundTime()) ? "数据更新中" : item.getRefundTime()));
                recyclePrice.setText("回收金额：" + Config.MONEY + item.getRecPrice());
            } else {
                recycleLayout.setVisibility(View.GONE);
            }
            RecyclerView detailsList = helper.getView(R.id.detialList);
            // A new layout manager and a new child adapter are made on every bind, so a recycled
            // row never keeps the previous order's details.
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            detailsList.setLayoutManager(manager);
            BlindBoxOrderChildAdapter recyleAdapter = new BlindBoxOrderChildAdapter(BaseApplication.instance());
            detailsList.setAdapter(recyleAdapter);
            if (item.getDetials() != null) {
                // The action buttons become clickable only when the order has details; without
                // them the list is hidden and no listener is registered.
                recyleAdapter.addChildClickViewIds(new int[]{R.id.item_tomarket, R.id.item_exchange, R.id.item_pickup});
                recyleAdapter.setOnItemChildClickListener((OnItemChildClickListener) this);
                detailsList.setVisibility(View.VISIBLE);
                // The order-level recycle price, refund time, status and expAble are handed to the
                // child adapter, which renders the details.
                recyleAdapter.setOrderInfo(item.getRecPrice(),item.getRefundTime(),item.getTxStatus(),item.getExpAble());//总回收金额
                recyleAdapter.setList(item.getDetials());
            } else {
                detailsList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Taps are ignored while Util.isFastDoubleClick() returns true.
        if (Util.isFastDoubleClick()) {
            return;
        }
        // A negative position, such as NO_POSITION (-1), is ignored.
        if (position < 0) {
            return;
        }
        // The raw data is treated as detail beans; only child adapters made in convert register
        // this listener.
        List<BlindBoxOrderBean.DetialsBean> data = adapter.getData();
        if (data.isEmpty()) {
            return;
        }
        BlindBoxOrderBean.DetialsBean datum = data.get(position);
        if (view.getId() == R.id.item_tomarket) {
            if (listener != null) {
                listener.onToMarket(datum.getId(), datum.getOrderId(), datum.getGameId(), position);
            }
        } else if (view.getId() == R.id.item_exchange) {
            if (listener != null) {
                listener.onExchange(datum.getId(), datum.getOrderId(), datum.getGameId(), position);
            }
        } else if (view.getId() == R.id.item_pickup) {
            if (listener != null) {
                listener.onPickup(datum.getId(), datum.getOrderId(), datum.getGameId(), position);
            }
        }
    }

    public interface OnOrderActionListener {

        void onToMarket(String id, String orderId, String gameId, int position);

        void onExchange(String id, String orderId, String gameId, int position);

        void onPickup(String id, String orderId, String gameId, int position);
    }
}
