/*
 * Shows market orders in a RecyclerView, one row per MarketOrderBean.ContentBean, with the id,
 * game, date, region, amount, a status line and action buttons. bindItem takes the region label
 * from the area code, and the status text and visible buttons from txStatus (and, for status 20,
 * from gameStatus). Clicks on buttons and on the order id go to OnItemClickListener when one is
 * set, and otherwise to MarketOrderActionListener; refund clicks always go to the latter.
 * setOrders only swaps the list reference and does not notify the RecyclerView.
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
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.util.List;

/**
 * Extends the raw Adapter type, so onBindViewHolder receives the base holder and casts it to the
 * inner ViewHolder made in onCreateViewHolder.
 */
public class MarketOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Set only through setOrders; getItemCount and bindItem read it directly, so it must be
     * non-null before the RecyclerView lays out.
     */
    private List<MarketOrderBean.ContentBean> orders;
    /**
     * Fallback receiver for clicks, used when itemClickListener is null, and always used for
     * refunds.
     */
    public MarketOrderActionListener listener;

    public void setListener(MarketOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * When set, it takes order-id, continue and pay clicks in place of listener.
     */
    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MarketOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference as is; changes appear only after the caller notifies the
     * adapter.
     */
    public void setOrders(List<MarketOrderBean.ContentBean> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_market_order_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Looks up the row's views once at creation so that bindItem can reuse them each time the
     * holder is recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView orderIdView;
        private TextView gameNameView;
        private TextView dateView;
        private TextView areaView;
        private TextView amountView;
        private TextView statusView;
        private TextView hintView;
        private Button btnTo;
        private Button btnPay;
        private Button btnRefund;

        public ViewHolder(View itemView) {
            super(itemView);
            orderIdView = itemView.findViewById(R.id.item_order_id);
            gameNameView = itemView.findViewById(R.id.item_name);
            dateView = itemView.findViewById(R.id.item_date);
            areaView = itemView.findViewById(R.id.item_area);
            amountView = itemView.findViewById(R.id.item_price);
            statusView = itemView.findViewById(R.id.item_status);
            hintView = itemView.findViewById(R.id.item_hint);
            btnTo = itemView.findViewById(R.id.item_btn_to);
            btnPay = itemView.findViewById(R.id.item_btn_pay);
            btnRefund = itemView.findViewById(R.id.item_btn_refund);
        }
    }

    public void bindItem(@NonNull ViewHolder holder, final int position) {
        // Area, txStatus and, for status 20, gameStatus are compared with equals or switched on,
        // so each must be non-null; a switch on a null String throws NullPointerException.
        MarketOrderBean.ContentBean order = orders.get(position);
        holder.orderIdView.setText("订单号: " + order.getId());
        holder.gameNameView.setText("游戏: " + order.getGameName());
        holder.dateView.setText("日期: " + order.getCreateTime());
        holder.amountView.setText("金额: " + Config.MONEY + StringUtil.subZeroAndDot(String.valueOf(order.getTxPrice())));
        // The area codes cn, ars, ru and tl get region names; any other code gets a placeholder
        // label.
        if (order.getArea().equals("cn")) {
            holder.areaView.setText("中国区");
        } else if (order.getArea().equals("ars")) {
            holder.areaView.setText("阿根廷区");
        } else if (order.getArea().equals("ru")) {
            holder.areaView.setText("俄罗斯区");
        } else if (order.getArea().equals("tl")) {
            holder.areaView.setText("土耳其区");
        } else {
            holder.areaView.setText("未知,待添加");
        }

        // Reset to the default state before the switch, because the holder may carry buttons or a
        // hint from another order; each case then shows only what its status needs.
        holder.statusView.setVisibility(View.VISIBLE);
        holder.btnPay.setVisibility(View.GONE);
        holder.btnTo.setVisibility(View.GONE);
        holder.hintView.setVisibility(View.GONE);
        holder.btnRefund.setVisibility(View.GONE);

        switch (order.getTxStatus()) {
            // Cases that only set text keep the defaults above: the status line is visible and no
            // button or hint is shown.
            case "00":
                holder.statusView.setText("状态: 订单初始中");
                break;
            case "01":
                holder.statusView.setText("状态: 未支付");
                holder.btnTo.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.btnPay.setVisibility(View.VISIBLE);
                break;
            case "02":
                holder.statusView.setText("状态: 支付成功");
                holder.btnTo.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.btnPay.setVisibility(View.GONE);
                break;
            case "03":
                holder.statusView.setText("状态: 机器人发送道具中");
                holder.btnTo.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.btnPay.setVisibility(View.GONE);
                break;
            // Status 04 sets no text and hides the status line; it shows btnTo, and shows
            // btnRefund only when getRefundFlag is "1".
            case "04":
                holder.statusView.setVisibility(View.GONE);
                holder.btnTo.setVisibility(View.VISIBLE);
                if("1".equals(order.getRefundFlag()))
                {
                    holder.btnRefund.setVisibility(View.VISIBLE);
                }
                holder.btnPay.setVisibility(View.GONE);
                break;
            case "31":
                holder.statusView.setText("状态: 继续处理");
                holder.btnTo.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.btnPay.setVisibility(View.GONE);
                break;
            // For status 20 the text depends on gameStatus. Values 00 or 01 hide both buttons and
            // show the hint only when getRsv3 is empty. Values 20 and 30 have their own texts, and
            // any other value shows a processing text.
            case "20":
                if (order.getGameStatus().equals("00") || order.getGameStatus().equals("01")) {
                    holder.statusView.setText("状态: 道具购买完成 请在2天到账后自行购买游戏");
                    holder.btnTo.setVisibility(View.GONE);
                    holder.btnPay.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(order.getRsv3())) {
                        holder.hintView.setVisibility(View.VISIBLE);
                    }
                } else if (order.getGameStatus().equals("20")) {
                    holder.statusView.setText("状态: 购买成功");
                } else if (order.getGameStatus().equals("30")) {
                    holder.statusView.setText("状态: 余额购买成功,游戏未购买");
                    holder.hintView.setVisibility(View.GONE);
                } else {
                    holder.statusView.setText("状态: 交易正在处理");
                }
                break;
            case "40":
                holder.statusView.setText("状态: 支付超时");
                break;
            case "05":
            case "06":
                holder.statusView.setText("状态: 处理中");
                break;
            case "30"://等待退款
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("状态: 等待退款");
                holder.btnPay.setVisibility(View.GONE);
                holder.btnTo.setVisibility(View.GONE);
                break;
            case "38"://申请退款成功,3天后到账
                holder.statusView.setText("状态: 申请退款成功,3天后到账");
                break;
            case "51"://已退款
                holder.statusView.setText("状态: 已退款");
                break;
            // Unrecognised codes show the raw status value after the label.
            default:
                holder.statusView.setText("状态: " + order.getTxStatus());
                break;
        }

        // Listeners are set on every bind and read the position at click time, so they stay
        // correct after the list shifts.
        holder.orderIdView.setOnClickListener(v -> onOrderIdClick(holder, v));
        holder.btnTo.setOnClickListener(v -> onToButtonClick(holder, v));
        holder.btnPay.setOnClickListener(v -> onPayButtonClick(holder, v));
        holder.btnRefund.setOnClickListener(v -> onRefundButtonClick(holder, v));
    }

    /**
     * When itemClickListener is present it takes the click and listener is skipped; otherwise
     * listener must be set, because it is called without a check.
     */
    private void onOrderIdClick(ViewHolder holder, View view) {
        if (itemClickListener != null) { itemClickListener.copyOrderId(holder.getAdapterPosition()); return; }
        listener.onOrderClick(holder.getAdapterPosition());
    }

    private void onToButtonClick(ViewHolder holder, View view) {
        if (itemClickListener != null) { itemClickListener.onContinueClick(holder.getAdapterPosition()); return; }
        listener.onToClick(holder.getAdapterPosition());
    }

    private void onPayButtonClick(ViewHolder holder, View view) {
        if (itemClickListener != null) { itemClickListener.onOrderSelected(holder.getAdapterPosition()); return; }
        listener.onPayClick(holder.getAdapterPosition());
    }

    /**
     * Refund clicks bypass itemClickListener and always go to listener, which must therefore be
     * set whenever a refund button can show.
     */
    private void onRefundButtonClick(ViewHolder holder, View view){
        listener.onRefundClick(holder.getAdapterPosition());
    }

    /**
     * The full set of order actions; each method receives the clicked row's adapter position.
     */
    public interface MarketOrderActionListener {
        void onPayClick(int position);

        void onToClick(int position);

        void onOrderClick(int positon);

        void onRefundClick(int position);
    }

    /**
     * Alternative receiver with no refund action: copyOrderId pairs with the order id,
     * onContinueClick with btnTo and onOrderSelected with btnPay.
     */
    public interface OnItemClickListener {
        void copyOrderId(int position);

        void onContinueClick(int position);

        void onOrderSelected(int position);
    }
}
