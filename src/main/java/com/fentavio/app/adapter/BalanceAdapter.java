package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.util.Config;

import java.util.List;

/**
 * The Steam balance cards on sale: name, discount and price; a tap reports the position.
 */
public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {

    private final Context context;
    private List<SteamBalanceBean> data;
    private BalanceAdapterListener listener;

    public BalanceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SteamBalanceBean> data) {
        this.data = data;
    }

    public void setListener(BalanceAdapterListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        SteamBalanceBean bean = data.get(position);
        holder.title.setText(bean.getSubTitle());
        holder.subTitle.setText(bean.getDiscount() == null ? "" : bean.getDiscount() + "折");
        holder.action.setText(bean.getPrice() == null ? "" : Config.MONEY + bean.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onBalanceSelected(pos);
                }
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

    public interface BalanceAdapterListener {
        void onBalanceSelected(int position);
    }
}
