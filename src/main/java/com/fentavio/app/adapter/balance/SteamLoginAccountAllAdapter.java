/*
 * Shows Steam login accounts with the same row layout as SteamLoginAccountAdapter but without the
 * default tag: a region flag from the server's static path, the account name and the Steam ID. The
 * taps on a row, on its default button and on its delete button go to the public listener field
 * with the row's current adapter position. getItemCount treats a null list as empty.
 */
package com.fentavio.app.adapter.balance;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.util.Config;

import java.util.List;

public class SteamLoginAccountAllAdapter extends RecyclerView.Adapter {

    /**
     * It can be null here, which getItemCount handles; bindViewHolder is only reached when the
     * count is above zero.
     */
    private List<SteamLoginBean> accounts;
    public OnAllAccountActionListener listener;

    /**
     * It has the same three callbacks as SteamLoginAccountAdapter's listener; only
     * onAccountSelected declares an exception, which handleRowClick catches and prints.
     */
    public interface OnAllAccountActionListener {
        void onAccountSelected(int position) throws Exception;
        void onSetDefault(int position);
        void onDelete(int position);
    }


    /**
     * This adapter stores no Context; inflation uses the parent's context instead.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder,position);
    }
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_steam_login_account_layout, parent, false);
        return new ViewHolder(view);
    }
    public void bindViewHolder( ViewHolder holder, int position) {
        // An empty list binds nothing and leaves the recycled row as it was.
        if (accounts.size() == 0)
            return;
        SteamLoginBean bean = accounts.get(position);
        // Flag choice matches exact lowercase codes "cn", "ars", "ru" and "tl"; null, empty or any
        // other code, such as "RU", falls back to flag_default.
        if (TextUtils.isEmpty(bean.getArea())) {
            holder.flagImage.setImageURI(Config.PY_NET_URL + "/static/flag_default.png");
        } else if ("cn".equals(bean.getArea())) {
            holder.flagImage.setImageURI(Config.PY_NET_URL + "/static/flag_cn.png");
        }else if ("ars".equals(bean.getArea())) {
            holder.flagImage.setImageURI(Config.PY_NET_URL + "/static/flag_ars.png");
        }else if ("ru".equals(bean.getArea())) {
            holder.flagImage.setImageURI(Config.PY_NET_URL + "/static/flag_ru.png");
        }else if ("tl".equals(bean.getArea())) {
            holder.flagImage.setImageURI(Config.PY_NET_URL + "/static/flag_tl.png");
        }else {
            holder.flagImage.setImageURI(Config.PY_NET_URL + "/static/flag_default.png");
        }
        // Fallback texts ("未知" for the name, Config.EMPTY for the ID) overwrite whatever a
        // recycled row last showed.
        if (TextUtils.isEmpty(bean.getAccountName()))
            holder.accountNameText.setText("未知");
        else
            holder.accountNameText.setText(bean.getAccountName());
        if (TextUtils.isEmpty(bean.getSteamId()))
            holder.steamIdText.setText(Config.EMPTY);
        else
            holder.steamIdText.setText(bean.getSteamId());
        // 设置点击事件
        holder.itemContainer.setOnClickListener(v -> handleRowClick(holder,v));

        // 设置按钮点击事件
        holder.defaultButton.setOnClickListener(v ->handleDefaultClick(holder,v));
        holder.deleteButton.setOnClickListener(v -> handleDeleteClick(holder,v));

    }


    private void handleRowClick(ViewHolder holder, View view) {

        if (listener != null){
            try {
                listener.onAccountSelected(holder.getAdapterPosition());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void handleDefaultClick(ViewHolder holder, View view) {
        if (listener != null)listener.onSetDefault(holder.getAdapterPosition());
    }

    private void handleDeleteClick(ViewHolder holder, View view) {
        if (listener != null)listener.onDelete(holder.getAdapterPosition());
    }
    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView flagImage;
        public final TextView accountNameText;
        public final TextView steamIdText;
        /**
         * The layout's default tag view is not looked up here, so this holder leaves it as the
         * layout defines it.
         */
        public final TextView deleteButton;
        public final TextView defaultButton;
        public final RelativeLayout itemContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.flag);
            accountNameText = itemView.findViewById(R.id.item_account_name);
            steamIdText = itemView.findViewById(R.id.item_steam_id);
            deleteButton = itemView.findViewById(R.id.item_del);
            defaultButton = itemView.findViewById(R.id.item_default);
            itemContainer = itemView.findViewById(R.id.item_container);
        }

    }

}
