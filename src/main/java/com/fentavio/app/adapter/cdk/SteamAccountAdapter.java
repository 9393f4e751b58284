package com.fentavio.app.adapter.cdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;

/**
 * The Steam accounts kept logged in for fast balance orders. Each row shows the account and its
 * area, marks the chosen one, and offers the child views chooseSteam (pick) and item_del
 * (remove), which the screen registers as child clicks.
 */
public class SteamAccountAdapter extends BaseQuickAdapter<CdkAliveSteamListBean, BaseViewHolder> {

    private final Context context;

    public SteamAccountAdapter(Context context) {
        super(R.layout.item_cdk_steam_account, null);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CdkAliveSteamListBean item) {
        holder.setText(R.id.steamAccountName, item.getSteamAccount());
        holder.setText(R.id.steamAccountArea, item.getArea());
        holder.setText(R.id.chooseSteam, item.isChoose() ? "已选择" : "选择");
        holder.setTextColor(R.id.chooseSteam, item.isChoose() ? 0xFF2BD06B : 0xFF1A9FFF);
    }
}
