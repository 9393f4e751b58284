/*
 * Lists game-play orders in a RecyclerView, filling each row with name, address, phone, order id
 * and date. The order's status code decides whether the row shows a status text or a continue
 * button. onCreateViewHolder and onBindViewHolder only delegate to inflateViewHolder and
 * bindOrderToHolder. A tap on the continue button goes to OnContinueListener with the row's
 * current adapter position. It is ignored when Util reports a fast double click, and it fires only
 * while the bound order's status is "02".
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.py.GamePlayOrder;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SteamMaterialOrderAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * The list starts empty, so getItemCount is 0 before setOrders. setOrders swaps in the
     * caller's list without notifying, so the caller must refresh the adapter afterwards.
     */
    private List<GamePlayOrder.ContentBean> orders = new ArrayList<>();
    public OnContinueListener listener;

    public SteamMaterialOrderAdapter(Context context){
        this.context = context;
    }

    public void setListener(OnContinueListener listener) {
        this.listener = listener;
    }

    public void setOrders(List<GamePlayOrder.ContentBean> orders) {
        this.orders = orders;
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_steam_material_order_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public void bindOrderToHolder(@NonNull final ViewHolder holder, int position){
        final GamePlayOrder.ContentBean order = orders.get(position);
        holder.accountText.setText(order.getName());
        holder.addressText.setText(order.getAddress());
        holder.phoneText.setText(order.getPhone());
        holder.orderIdText.setText("订单号:" + order.getId());
        holder.dateText.setText("订单日期：" + order.getCreateTime());

        String status = order.getTxStatus();
        // With no status, the continue button is hidden and the status text keeps its earlier
        // visibility. For a recycled holder, that is whatever the previous order set.
        if (TextUtils.isEmpty(status)){
            holder.continueButton.setVisibility(View.GONE);
            return;
        }

        // "02" hides the status text and shows the button, while "03" and "20" do the reverse. Any
        // other non-empty code leaves both views as they were.
        switch (status) {
            case "02" :
                holder.statusText.setVisibility(View.GONE);
                holder.continueButton.setVisibility(View.VISIBLE);
                holder.statusText.setText("02");
                break;
            case "03":
                holder.statusText.setVisibility(View.VISIBLE);
                holder.continueButton.setVisibility(View.GONE);
                holder.statusText.setText("03");
                break;
            case "20":
                holder.statusText.setVisibility(View.VISIBLE);
                holder.continueButton.setVisibility(View.GONE);
                holder.statusText.setText("20");
                break;
            default:
                break;
        }

        // A new listener is set on every bind, so a recycled holder's button acts on the order
        // bound last, not on one it showed before.
        holder.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) return;
                // The status is read again at tap time from the captured order, so the action
                // fires only if that order is still "02".
                if (order.getTxStatus().equals("02")) {
                    // getAdapterPosition gives the row's position at tap time. After items move,
                    // this can differ from the position used when the row was bound.
                    listener.onItemAction(holder.getAdapterPosition());
                }
            }
        });
    }


    /**
     * Each view is looked up once when the row is inflated, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView orderIdText;
        private TextView dateText;
        private TextView accountText;
        private TextView phoneText;
        private TextView addressText;
        private Button continueButton;
        private TextView statusText;

        public ViewHolder(View view) {
            super(view);
            orderIdText = view.findViewById(R.id.orderId);
            statusText = view.findViewById(R.id.item_status);
            dateText = view.findViewById(R.id.item_createTime);
            accountText = view.findViewById(R.id.item_account);
            phoneText = view.findViewById(R.id.item_phone);
            addressText = view.findViewById(R.id.item_address);
            continueButton = view.findViewById(R.id.item_continue);
        }
    }

    public interface OnContinueListener{
        void onItemAction(int position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        bindOrderToHolder((ViewHolder) holder,position);
    }


}
