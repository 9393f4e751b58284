/*
 * Shows each CdkPackOrderBean awaiting action as a row with its unit name, id, paid amount and
 * time, plus a nested list of its detail entries. Each bind builds a fresh vertical layout manager
 * and a fresh CdkPackOrderChildAdapter for the nested list, and registers this adapter as that
 * child's click listener. Child button clicks come back through onItemChildClick and are passed to
 * the OrderActionListener given to setListener. Clicks are dropped while no listener is set.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.List;

public class CdkPackWaitDealOrderAdapter extends BaseQuickAdapter<CdkPackOrderBean, BaseViewHolder>
        implements OnItemChildClickListener {


    private Context context;

    /**
     * Can be called at any time, because onItemChildClick reads the field on each click.
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    private OrderActionListener listener;

    public CdkPackWaitDealOrderAdapter(Context context) {
        super(R.layout.item_cdkpack_order_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkPackOrderBean item) {
        try {

            TextView tvName = helper.getView(R.id.item_chestName);
            tvName.setText(item.getBuName());

            TextView tvOrderId = helper.getView(R.id.item_orderId);
            tvOrderId.setText("订单号：" + item.getId());

            TextView tvTime = helper.getView(R.id.item_txPrice);
            tvTime.setText("付款金额：" + Config.MONEY + item.getTxPrice().toString());

            TextView tvCreateTime = helper.getView(R.id.item_createTime);
            tvCreateTime.setText("时间：" + item.getCreateTime());


            RecyclerView rvList = helper.getView(R.id.rv_list);

            // A new layout manager and child adapter are created on every bind, so a reused row
            // never keeps the child data of another order.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()); //RecyclerView中设置布局方式
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvList.setLayoutManager(layoutManager);


            // The child adapter gets the application instance as its context, not the context
            // passed to this adapter.
            CdkPackOrderChildAdapter adapter = new CdkPackOrderChildAdapter(BaseApplication.getInstance());
            rvList.setAdapter(adapter);

            if (item.getDetials() != null) {
                // Registering these two ids makes BaseQuickAdapter pass clicks on them to the
                // child-click listener set next.
                adapter.addChildClickViewIds(new int[]{R.id.item_tomarket, R.id.item_exchange});


                adapter.setOnItemChildClickListener((OnItemChildClickListener) this);
                rvList.setVisibility(View.VISIBLE);
                adapter.setList(item.getDetials());
            } else {
                rvList.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {

        // Returns early when Util.isFastDoubleClick reports a rapid repeat, so one tap triggers at
        // most one action.
        if (Util.isFastDoubleClick()) return;
        if (position < 0) return;
        // The list and position belong to the child adapter that was clicked, not to this adapter,
        // so position indexes the order's details.
        List<CdkPackOrderBean.Details> list = baseQuickAdapter.getData();
        if (list.isEmpty()) return;
        CdkPackOrderBean.Details detail = list.get(position);
        // The ids, order id and game id of the clicked detail, plus its position in the child
        // list, are passed to the listener method that matches the clicked button.
        if (view.getId() == R.id.item_tomarket) {
            if (listener != null) {
                listener.toMarket(detail.getId(), detail.getOrderId(), detail.getGameId(), position);
            }
        } else if (view.getId() == R.id.item_exchange) {
            if (listener != null) {
                listener.exchange(detail.getId(), detail.getOrderId(), detail.getGameId(), position);
            }
        }


    }

    /**
     * Implemented by the screen that hosts this list, to act on a detail row's buttons. position
     * is the index within that order's detail list.
     */
    public interface OrderActionListener {
        void toMarket(String id, String orderId, String gameId, int position);


        void exchange(String id, String orderId, String gameId, int position);
    }
}
