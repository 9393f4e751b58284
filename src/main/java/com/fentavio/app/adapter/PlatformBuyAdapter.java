/*
 * Binds a list of purchase orders into rows that show the order number, an optional account, the
 * date, the version with its quantity, the amount and a status label picked from the order's
 * status code. setData supplies both the orders and the group number shown on waiting orders. It
 * must run before the list is laid out, because getItemCount reads the list's size. Taps on the
 * order number, the register button and the group line go to a PlatformBuyActionListener with the
 * row's current adapter position, so the owner must install that listener before rows can be
 * tapped.
 */
package com.fentavio.app.adapter;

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
import com.fentavio.app.entity.py.PlatformListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.util.List;

public class PlatformBuyAdapter extends RecyclerView.Adapter {

    /**
     * Orders in display order, read directly by bind position; must be non-null by the time the
     * list asks for its count.
     */
    private List<PlatformListBean.ListBean> items;
    private Context context;
    /**
     * Group number, shown only on rows whose status is "06".
     */
    private String qqGroup;

    public PlatformBuyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each callback gets the adapter position read at tap time, which is RecyclerView.NO_POSITION
     * (-1) if the row is being removed.
     */
    public interface PlatformBuyActionListener {
        void onRegister(int position);

        void onOrderId(int position);

        void onQqGroup(int position);
    }

    /**
     * Every click handler calls this without a null check.
     */
    public PlatformBuyActionListener itemListener;

    public void setItemListener(PlatformBuyActionListener listener) {
        itemListener = listener;
    }

    /**
     * Only swaps the references and makes no notify call, so the caller must refresh the list
     * itself.
     */
    public void setData(List<PlatformListBean.ListBean> items, String qqGroup) {
        this.items = items;
        this.qqGroup = qqGroup;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView accountView;
        private TextView versionView;
        private TextView statusView;
        private Button registerButton;
        private TextView orderIdView;
        private TextView amountView;
        private TextView qqGroupView;

        /**
         * The id each field is mapped to here, not the field's name, decides where bindItem's text
         * lands; for example, the date is written into item_content.
         */
        public ViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.item_content);
            accountView = view.findViewById(R.id.item_date);
            versionView = view.findViewById(R.id.item_price);
            statusView = view.findViewById(R.id.item_trade_status);
            registerButton = view.findViewById(R.id.btn_register);
            orderIdView = view.findViewById(R.id.item_recommend_title);
            amountView = view.findViewById(R.id.btn_amount);
            qqGroupView = view.findViewById(R.id.item_qq);
        }
    }

    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_platform_buy_layout, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        PlatformListBean.ListBean bean = items.get(position);
        holder.orderIdView.setText("订单号："+bean.getId());
        // A null or empty account hides the line instead of showing an empty label.
        if (TextUtils.isEmpty(bean.getOtherAcc())) {
            holder.accountView.setVisibility(View.GONE);
        } else {
            holder.accountView.setVisibility(View.VISIBLE);
            holder.accountView.setText("账号：" + bean.getOtherAcc());
        }
        holder.dateView.setText("日期：" + bean.getCreateTime());
        holder.versionView.setText("版本：" + bean.getSubDesc() + "     ×" + bean.getAmount());
        holder.amountView.setText("金额：" + Config.MONEY + bean.getTxPrice());
        // Recycled holders keep the visibility of their previous order. Hiding the button and the
        // group line and showing the status before the switch lets each case open only what it
        // needs; without this reset, a reused row could show a register button on a completed
        // order.
        holder.registerButton.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.VISIBLE);
        holder.qqGroupView.setVisibility(View.GONE);

        /*
        00：未付款
        01：支付中
        02：已支付,未登记账号
        06：等待处理中
        20：交易完成
        40：支付超时
        51：已退款
         */
        switch (bean.getTxStatus()) {
            case "00":
                holder.statusView.setText("未付款");
                break;
            case "01":
                holder.statusView.setText("支付中");
                break;
            case "02":
                holder.statusView.setText("已支付,未登记账号");
                // Paid orders still waiting for an account show the register button in place of
                // the status text.
                holder.registerButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                break;
            case "40":
                holder.statusView.setText("支付超时");
                break;
            case "20":
                holder.statusView.setText("交易完成");
                break;
            case "51":
                holder.statusView.setText("已退款");
                break;
            case "06":
                holder.statusView.setText("等待处理中");
                // Waiting orders also show the group line, using the value given to setData.
                holder.qqGroupView.setVisibility(View.VISIBLE);
                holder.qqGroupView.setText("QQ群：" + qqGroup);
                break;
            default:
                // Any unlisted code is shown raw after a failure prefix, so codes not handled here
                // still appear.
                holder.statusView.setText("失败:" + bean.getTxStatus());
                break;
        }
        // Listeners are set again on each bind. Reading the position when tapped, rather than
        // capturing the bind position, keeps callbacks right after items move.
        holder.orderIdView.setOnClickListener(view -> onOrderIdClick(holder, view));
        holder.registerButton.setOnClickListener(view -> onRegisterClick(holder, view));

        holder.qqGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onQqGroup(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    private void onOrderIdClick(ViewHolder holder, View view) {
        LogUtil.getInstance().e("点击Id");
        itemListener.onOrderId(holder.getAdapterPosition());
    }

    private void onRegisterClick(ViewHolder holder, View view) {
        itemListener.onRegister(holder.getAdapterPosition());
    }
}
