/*
 * Lists saved withdrawal accounts, showing each account name, a masked user name and, when
 * present, the branch name. The items and the listener are set through setters before the list is
 * shown. A tap on a row goes to onItemClick and a tap on its delete view goes to onDeleteClick,
 * each with the holder's current adapter position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.entity.db.WithdrawBean;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;

public class WithdrawLocalAdapter extends RecyclerView.Adapter<WithdrawLocalAdapter.ViewHolder> {

    private LogUtil logUtil = LogUtil.getInstance();
    private Context context;
    private ArrayList<WithdrawBean> items;
    /**
     * Public and also set through setListener. The click handlers use it without a check, so it
     * must be set before rows are tapped.
     */
    public WithdrawLocalActionListener listener;

    public interface WithdrawLocalActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    public WithdrawLocalAdapter(Context context) {
        this.context = context;
    }

    public void setListener(WithdrawLocalActionListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<WithdrawBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the context passed to the constructor, with parent given only for layout
        // params and attachToRoot false.
        View view = LayoutInflater.from(context).inflate(R.layout.item_withdraw_local, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final WithdrawBean entity = items.get(position);
        holder.nameView.setText("账户：" + entity.getName());
        // Masks the last character of the user name, so "abcd" is shown as "abc*".
        holder.userNameView.setText("用户：" + entity.getUserName().substring(0, entity.getUserName().length() - 1) + "*");
        // The branch row is hidden when the branch name is null or empty and shown otherwise, so a
        // recycled row never keeps a previous branch.
        if(!TextUtils.isEmpty(entity.getBranchName())){
            holder.branchNameView.setVisibility(View.VISIBLE);
            holder.branchNameView.setText("开户支行:" + entity.getBranchName());
        }else {
            holder.branchNameView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it matches the row even after items shift.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView branchNameView;
        private TextView userNameView;
        private TextView deleteView;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_name);
            branchNameView = (TextView) view.findViewById(R.id.item_branchName);
            userNameView = (TextView) view.findViewById(R.id.item_userName);
            deleteView = (TextView) view.findViewById(R.id.item_del);
        }
    }
}
