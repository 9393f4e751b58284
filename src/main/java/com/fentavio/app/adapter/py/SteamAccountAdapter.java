/*
 * Shows one row per SteamAccountBuyerBean. Entries with no FentaVio id show only an area name.
 * Bound entries show the avatar, a display name, the area, the Steam id and a change-binding
 * button, and a pyStatus of "1" adds a default badge. The area name picks both the label and the
 * background image. RecyclerView's create and bind calls pass to createHolder and bindItem. Row
 * taps go to onBindClick and button taps to onChangeBindClick, each with the holder's current
 * position and a fast-double-click guard.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SteamAccountAdapter extends RecyclerView.Adapter<SteamAccountAdapter.ViewHolder>{
    public BindActionListener listener;
    private Context context;
    /**
     * Starts empty, so the item count is zero before setAccounts is called.
     */
    private List<SteamAccountBuyerBean> accounts = new ArrayList<>();

    public SteamAccountAdapter(Context context){
        this.context = context;
    }

    public void setListener(BindActionListener listener){
        this.listener = listener;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must trigger a
     * refresh after setting the list.
     */
    public void setAccounts(List<SteamAccountBuyerBean> accounts){
        this.accounts = accounts;
    }

    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_seller_type_layout,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public void bindItem(@NonNull ViewHolder holder, int position){
        SteamAccountBuyerBean item = accounts.get(position);
        // Without a FentaVio id there is no account to rebind, so the change-binding button is
        // hidden.
        if(TextUtils.isEmpty(item.getFentaVioId())) {
            holder.steamInfo.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.bindButton.setVisibility(View.GONE);
        }else{
                // Bound accounts show their details in place of the bare area name.
                holder.steamInfo.setVisibility(View.VISIBLE);
                holder.areaName.setVisibility(View.GONE);
                holder.avatar.setImageURI(item.getAvatarUrl());
                // The Steam nickname is used first, and an empty or null nickname falls back to
                // the account name.
                if(!TextUtils.isEmpty(item.getSteamNickName())){
                    holder.steamName.setText(item.getSteamNickName());
                }else{
                    holder.steamName.setText(item.getAccountName());
                }
                // getArea must be non-null. The all-world constant is shown as the China constant,
                // and any other area is shown as it is.
                holder.areaText.setText(item.getArea().equals(Constant.AREA_ALL_WORLD) ? Constant.AREA_CHINA : item.getArea());
                holder.steamId.setText(item.getSteamId());
                // Made visible again here because an unbound row that used this holder earlier may
                // have hidden it.
                holder.bindButton.setVisibility(View.VISIBLE);
             holder.bindButton.setText("更换绑定");
        }

        // The default badge is shown only when pyStatus is "1". An empty status hides it.
        if(!TextUtils.isEmpty(item.getPyStatus())) {
            if ("1".equals(item.getPyStatus())) {
                holder.defaultLogo.setVisibility(View.VISIBLE);
            } else {
                holder.defaultLogo.setVisibility(View.GONE);
            }
        } else {
            holder.defaultLogo.setVisibility(View.GONE);
        }

        // This matches on the area display name, not an id. There is no global case, so any other
        // area shows its own name with no area background.
        switch (item.getArea()){
            case "国区":
                holder.areaName.setText("国区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_cn_one);
                break;
            case "阿根廷区":
                holder.areaName.setText("阿根廷区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_ars);
                break;
            case "俄罗斯区":
                holder.areaName.setText("俄罗斯区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_ru);
                break;
            case "土耳其区":
                holder.areaName.setText("土耳其区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_tl);
                break;
            default:
                holder.areaName.setText(item.getArea());
                // Resource id 0 clears the background, so a reused holder does not keep another
                // area's image.
                holder.areaBg.setBackgroundResource(0);
        }

        // Row taps report onBindClick with the position read at tap time. The listener must be set
        // before the first tap.
        holder.cnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isFastDoubleClick()){
                    return;
                }else{
                    listener.onBindClick(holder.getAdapterPosition());
                }
            }
        });

        // The button is visible only on bound rows, so onChangeBindClick is reached only for
        // entries that have a FentaVio id.
        holder.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isFastDoubleClick()){ return;
                }else{
                    listener.onChangeBindClick(holder.getAdapterPosition());
                }
            }
        });

    }

    public interface BindActionListener{
        void onBindClick(int position);
        void onChangeBindClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView areaName;
        private RelativeLayout steamInfo;
        private SimpleDraweeView avatar;
        private TextView steamName;
        private TextView areaText;
        private TextView steamId;
        private LinearLayout areaBg;
        private TextView bindButton;
        private RelativeLayout cnLayout;
        private ImageView defaultLogo;
        public ViewHolder(View itemView) {
            super(itemView);
            areaName = itemView.findViewById(R.id.item_cnAreaName);
            steamInfo = itemView.findViewById(R.id.cnSteamInfo);
            avatar = itemView.findViewById(R.id.avatarSteam);
            steamName = itemView.findViewById(R.id.steamName);
            areaText = itemView.findViewById(R.id.steamArea);
            steamId = itemView.findViewById(R.id.steamId);
            areaBg = itemView.findViewById(R.id.areaBg);
            cnLayout = itemView.findViewById(R.id.cnLayout);
            defaultLogo = itemView.findViewById(R.id.item_default_logo);
            bindButton = itemView.findViewById(R.id.steamBind);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
