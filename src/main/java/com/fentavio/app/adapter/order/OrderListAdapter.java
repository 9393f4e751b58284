package com.fentavio.app.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.util.Config;

import java.util.List;

/**
 * The buyer's market orders: item, order number and price. A tap selects the row, a long press
 * copies the order number, and "支付" on an unpaid order starts paying it.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    private final Context context;
    private List<MarketOrderBean.ContentBean> data;
    private OrderListListener listener;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MarketOrderBean.ContentBean> data) {
        this.data = data;
    }

    public void setListener(OrderListListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MarketOrderBean.ContentBean order = data.get(position);
        holder.title.setText(order.getItemName());
        holder.subTitle.setText(order.getId() + "  " + Config.MONEY + order.getTxPrice());
        boolean unpaid = "00".equals(order.getTxStatus()) || "01".equals(order.getTxStatus());
        holder.action.setText(unpaid ? "支付" : "");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION && holder.action.length() > 0) {
                    listener.onItemPayClick(pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.copyOrderId(pos);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final TextView action;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.simpleTitle);
            subTitle = itemView.findViewById(R.id.simpleSubTitle);
            action = itemView.findViewById(R.id.simpleAction);
        }
    }

    public interface OrderListListener {
        void copyOrderId(int position);

        void onItemPayClick(int position);

        void onItemSelected(int position);
    }
}
