package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.SteamAccountModel;

import java.util.List;

/**
 * The chargeable account types: title and subtitle; a tap reports the position.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.ViewHolder> {

    private final Context context;
    private List<SteamAccountModel> data;
    private AccountListListener listener;

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SteamAccountModel> data) {
        this.data = data;
    }

    public void setListener(AccountListListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_two_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        SteamAccountModel model = data.get(position);
        holder.title.setText(model.getTitle());
        holder.subTitle.setText(model.getSubTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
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

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.simpleTitle);
            subTitle = itemView.findViewById(R.id.simpleSubTitle);
        }
    }

    public interface AccountListListener {
        void onItemClick(int position);
    }
}
