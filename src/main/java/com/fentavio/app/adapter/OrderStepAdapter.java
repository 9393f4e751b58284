package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.PyorderResultModel;

import java.util.List;

/**
 * The steps of an order in progress: each step's name and state (step 0 done, 1 in progress,
 * anything else failed).
 */
public class OrderStepAdapter extends RecyclerView.Adapter<OrderStepAdapter.ViewHolder> {

    private final Context context;
    private List<PyorderResultModel> data;

    public OrderStepAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PyorderResultModel> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PyorderResultModel model = data.get(position);
        holder.title.setText(model.getName());
        if (model.getStep() == 0) {
            holder.state.setText("已完成");
            holder.state.setTextColor(0xFF2BD06B);
        } else if (model.getStep() == 1) {
            holder.state.setText("进行中");
            holder.state.setTextColor(0xFF1A9FFF);
        } else {
            holder.state.setText("失败");
            holder.state.setTextColor(0xFFFF4D4F);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView state;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.simpleTitle);
            state = itemView.findViewById(R.id.simpleAction);
        }
    }
}
