/*
 * Shows saved Steam login accounts in a RecyclerView, one row each with a region flag loaded from
 * the server's static path, the account name, the Steam ID and a default tag on the first row.
 * Taps on a row and its two buttons go to an OnAccountActionListener with the row's current
 * adapter position, and the adapter changes no data itself. setAccounts only swaps the list
 * reference, so the caller has to notify the adapter afterwards before rows redraw.
 */
package com.fentavio.app.adapter.balance;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class SteamLoginAccountAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so getItemCount returns 0 before any setAccounts call.
     */
    private List<SteamLoginBean> accounts;
    public OnAccountActionListener listener;

    private final Context context;

    /**
     * Only onAccountSelected may throw; handleRowClick catches and prints that exception, while
     * the other two callbacks are called unwrapped.
     */
    public interface OnAccountActionListener {
        void onAccountSelected(int position) throws Exception;
        void onSetDefault(int position);
        void onDelete(int position);
    }

    public SteamLoginAccountAdapter(Context context) {
        this.context = context;
        this.accounts = new ArrayList<>();
    }

    public void setListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference without copying it or notifying the RecyclerView.
     */
    public void setAccounts(List<SteamLoginBean> accounts) {
        this.accounts = accounts;
    }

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
        // An empty list binds nothing, which leaves the recycled row's views as they were.
        if (accounts.size() == 0)
            return;
        SteamLoginBean bean = accounts.get(position);
        // Area codes are matched exactly and case-sensitively: "cn", "ars", "ru" and "tl" get
        // their own flag, while null, empty or anything else, such as "CN" or "us", gets
        // flag_default.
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
        } else {
            holder.flagImage.setImageURI(Config.PY_NET_URL + "/static/flag_default.png");
        }
        // Only position 0 shows the default tag, so the list must hold the default account first
        // for the tag to be right.
        holder.defaultTag.setVisibility(position==0?View.VISIBLE:View.GONE);
        // A null or empty name shows "未知", and a missing Steam ID shows Config.EMPTY, so no row
        // keeps text from a recycled view.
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


    private void handleRowClick(SteamLoginAccountAdapter.ViewHolder holder, View view) {

        if (listener != null){
            try {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
                // removed, and that value is passed on unchanged.
                listener.onAccountSelected(holder.getAdapterPosition());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void handleDefaultClick(SteamLoginAccountAdapter.ViewHolder holder, View view) {
        if (listener != null)listener.onSetDefault(holder.getAdapterPosition());
    }

    private void handleDeleteClick(SteamLoginAccountAdapter.ViewHolder holder, View view) {
        if (listener != null)listener.onDelete(holder.getAdapterPosition());
    }
    @Override
    public int getItemCount() {
        // There is no null check here, so setAccounts(null) makes this throw.
        return accounts.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView flagImage;
        public final TextView accountNameText;
        public final TextView steamIdText;
        public final TextView defaultTag;
        public final TextView deleteButton;
        public final TextView defaultButton;
        public final RelativeLayout itemContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.flag);
            accountNameText = itemView.findViewById(R.id.item_account_name);
            defaultTag = itemView.findViewById(R.id.item_default_tag);
            steamIdText = itemView.findViewById(R.id.item_steam_id);
            deleteButton = itemView.findViewById(R.id.item_del);
            defaultButton = itemView.findViewById(R.id.item_default);
            itemContainer = itemView.findViewById(R.id.item_container);
        }

    }

}
