/*
 * Shows a user's blind-box orders, one row per order, and nests a vertical list of the order's
 * items inside each row. For every row, convert fills the order fields and shows or hides the
 * recycle button and the recycle info block by status. It then builds a fresh
 * BlindBoxRecycleDealChildAdapter, passes it the order's price, refund time and status, and loads
 * the item list. This adapter registers itself as the child adapter's click listener. It turns
 * to-market and exchange taps on a child row into calls on the OnOrderItemClickListener set by the
 * owner.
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

import java.util.List;

/**
 * Implements OnItemChildClickListener so that it can receive button taps from the nested item
 * lists it creates in convert.
 */
public class BlindBoxOrderAdapter extends BaseQuickAdapter<BlindBoxOrderBean, BaseViewHolder> implements OnItemChildClickListener {

    private Context context;
    /**
     * May be null. The click handler checks it before each call, so taps before setListener are
     * dropped.
     */
    private BlindBoxOrderAdapter.OnOrderItemClickListener listener;
    public BlindBoxOrderAdapter(Context context) {
        super(R.layout.item_blind_box_order_layout, null);
        this.context = context;

    }

    public void setListener(BlindBoxOrderAdapter.OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxOrderBean item) {

        try{
            ////盒子名称
            TextView chestName = helper.getView(R.id.item_chestName);
            chestName.setText(item.getChestName());

            ////订单编号
            TextView tv_orderNum = helper.getView(R.id.item_orderNumber);
            tv_orderNum.setText("订单号：" + item.getId());

            ////付款金额
            TextView tv_txPrice = helper.getView(R.id.item_txPrice);
            tv_txPrice.setText("付款金额：" + Config.MONEY + item.getTxPrice());

            ////开盒时间
            TextView tv_createTime = helper.getView(R.id.item_createTime);
            tv_createTime.setText("开盒时间：" + item.getCreateTime());

            ////回收入口
            Button item_recycle = helper.getView(R.id.item_recycle);
            // The recycle button needs all three conditions: status "03", a non-null item list and
            // recAble "1". A null status hides the button.
            if ("03".equals(item.getTxStatus()) && item.getDetials()!=null && "1".equals(item.getRecAble())) {
                item_recycle.setVisibility(View.VISIBLE);
            } else {
                item_recycle.setVisibility(View.GONE);
            }

            ////回收信息layout
            LinearLayout recycleLayout = helper.getView(R.id.recycleLayout);
            ////回收金额
            TextView tv_recyclePrice = helper.getView(R.id.item_recyclePrice);
            TextView tv_recycleTime = helper.getView(R.id.item_recycleTime);
            // Status "61" or "60" shows the recycle block. An empty or null refund time shows the
            // placeholder "数据更新中" instead of a blank.
            if ("61".equals(item.getTxStatus()) || "60".equals(item.getTxStatus())){
                recycleLayout.setVisibility(View.VISIBLE);
                String refundTime =  TextUtils.isEmpty(item.getRefundTime()) ? "数据更新中" : item.getRefundTime();
                tv_recycleTime.setText("回收时间："+refundTime);
                // The price is concatenated as is, so a null recycle price prints as "null".
                tv_recyclePrice.setText("回收金额："+Config.MONEY+item.getRecPrice());
            } else {
                recycleLayout.setVisibility(View.GONE);

            }

            RecyclerView figure_lv = helper.getView(R.id.recycler_view);
            //设置列表展示方式，LinearLayoutManager表示像ListView方式一样展示
            LinearLayoutManager manager = new LinearLayoutManager(getContext());

            //设置布局管理器的展示方向
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            figure_lv.setLayoutManager(manager);
            // A new child adapter is made on every bind, so a recycled row never keeps the
            // previous order's items. The application context is used for the child's colour
            // lookups.
            BlindBoxRecycleDealChildAdapter recyclerAdapter = new BlindBoxRecycleDealChildAdapter(BaseApplication.getContext());
            figure_lv.setAdapter(recyclerAdapter);

            if (item.getDetials()!=null) {
                // Only these two ids are registered, so taps on the child's pickup button never
                // reach onItemChildClick.
                int[] childrenId = new int[]{R.id.item_tomarket,R.id.item_exchange};
                recyclerAdapter.addChildClickViewIds(childrenId);
                recyclerAdapter.setOnItemChildClickListener(this);
                figure_lv.setVisibility(View.VISIBLE);
                // Called before setList so that the child's convert already sees the order status
                // when it decides which buttons to show.
                recyclerAdapter.setOrderInfo(item.getRecPrice(),item.getRefundTime(),item.getTxStatus());
                //设置适配器展示数据
                recyclerAdapter.setList(item.getDetials());
            } else {
                // With no item list, the nested list is hidden and its new adapter stays empty.
                figure_lv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter argument is the nested child adapter, and position is the tapped item's index in
     * that order's detail list, not the order row's index.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
                if (position >= 0) {
                    List list = adapter.getData();
                    if (view.getId() == R.id.item_tomarket){
                        // Guards against an empty list before get(position) casts the element to a
                        // detail bean.
                        if (list!=null && list.size()>0){
                            BlindBoxOrderBean.DetialsBean bean = (BlindBoxOrderBean.DetialsBean) list.get(position);
                            if (listener != null) {
                                // Sends the detail's own id, its order id, its game id and the
                                // child position, so the listener can find the exact item.
                                listener.onToMarketClick(bean.getId(),bean.getOrderId(),bean.getGameId(),position);
                            }
                        }

                    } else if (view.getId() == R.id.item_exchange) {
                        if (list!=null && list.size()>0){
                            BlindBoxOrderBean.DetialsBean bean = (BlindBoxOrderBean.DetialsBean) list.get(position);
                            if (listener != null) {
                                listener.onExchangeClick(bean.getId(),bean.getOrderId(),bean.getGameId(),position);
                            }
                        }

                    }
                }
    }

    /**
     * Callbacks for the two actions on an item inside an order. Both receive the same four values.
     */
    public interface OnOrderItemClickListener {
        void onToMarketClick(String id,String orderId,String gameId,int position);
        void onExchangeClick(String id,String orderId,String gameId,int position);
    }
}
