/*
 * Shows one row per SteamAccountBean as an area tile. The item's id picks the label and
 * background, and the FentaVio id decides whether account details appear. setSellers replaces the
 * list and redraws every row. RecyclerView's onCreateViewHolder and onBindViewHolder pass to
 * createHolder and bindItem. A tap on a row's layout reaches AreaItemListener.onAreaItem with the
 * holder's current position, after the shared fast-double-click check.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.model.database.SteamAccountBean;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SellerAdapter extends RecyclerView.Adapter<SellerAdapter.ViewHolder>{
    public AreaItemListener listener;
    private Context context;
    /**
     * Starts empty, so the item count is zero until setSellers is called.
     */
    private List<SteamAccountBean> sellers = new ArrayList<>();

    public SellerAdapter(Context context){
        this.context = context;
    }

    public void setListener(AreaItemListener listener){
        this.listener = listener;
    }

    public void setSellers(List<SteamAccountBean> sellers){
        this.sellers = sellers;
        // Redraws all rows, since the new list may differ in size and order from the old one.
        notifyDataSetChanged();
    }

    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_seller_type_layout_seller,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return sellers.size();
    }

    public void bindItem(@NonNull ViewHolder holder, int position){
        SteamAccountBean item = sellers.get(position);
        // Three states: no FentaVio id shows the area name only, id "5" shows the name plus the
        // bind label, and any other bound item shows the account details.
        if(TextUtils.isEmpty(item.getFentaVioId())) {
            holder.steamInfo.setVisibility(View.GONE);
            holder.areaName.setVisibility(View.VISIBLE);
            holder.areaBind.setVisibility(View.GONE);
        }else{
            if("5".equals(item.getId())){
                holder.steamInfo.setVisibility(View.GONE);
                holder.areaName.setVisibility(View.VISIBLE);
                holder.areaBind.setVisibility(View.VISIBLE);
            }else{
                // Only bound rows other than id "5" fill the avatar, name, area and Steam id
                // views.
                holder.steamInfo.setVisibility(View.VISIBLE);
                holder.areaName.setVisibility(View.GONE);
                holder.areaBind.setVisibility(View.GONE);
                holder.avatar.setImageURI(item.getAvatarUrl());
                holder.steamName.setText(item.getAccountName());
                // getArea must be non-null here. The all-world area constant is shown as the China
                // area constant, and any other area is shown as it is.
                holder.areaText.setText(item.getArea().equals(Constant.AREA_ALL_WORLD) ? Constant.AREA_CHINA : item.getArea());
                holder.steamId.setText(item.getSteamId());
            }
        }

        // Item ids must be non-null, since a switch on a null String throws NullPointerException.
        // For example, id "2" gets its own label and icon_seller_ars, and id "5" gets its label
        // and icon_seller_world. The label is set even while the name view is hidden.
        switch (item.getId()){
            case "1":
                holder.areaName.setText("国区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_cn_one);
                break;
            case "2":
                holder.areaName.setText("阿根廷区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_ars);
                break;
            case "3":
                holder.areaName.setText("俄罗斯区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_ru);
                break;
            case "4":
                holder.areaName.setText("土耳其区");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_tl);
                break;
            case "5":
                holder.areaName.setText("全球区CDK");
                holder.areaBg.setBackgroundResource(R.mipmap.icon_seller_world);
                break;
            // Any other id sets nothing, so a reused holder keeps the name and background of the
            // row it last showed.
            default:
        }

        // The position is read at tap time so the callback names the right row after list changes.
        // The listener must be set before taps arrive.
        holder.cnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isFastDoubleClick()){
                    return;
                }else{
                    listener.onAreaItem(holder.getAdapterPosition());
                }
            }
        });

    }

    public interface AreaItemListener{
        void onAreaItem(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView areaName;
        private TextView areaBind;
        private RelativeLayout steamInfo;
        private SimpleDraweeView avatar;
        private TextView steamName;
        private TextView areaText;
        private TextView steamId;
        private LinearLayout areaBg;
        private RelativeLayout cnLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            areaName = itemView.findViewById(R.id.item_cnAreaName);
            areaBind = itemView.findViewById(R.id.item_area_bind);
            steamInfo = itemView.findViewById(R.id.cnSteamInfo);
            avatar = itemView.findViewById(R.id.avatarSteam);
            steamName = itemView.findViewById(R.id.steamName);
            areaText = itemView.findViewById(R.id.steamArea);
            steamId = itemView.findViewById(R.id.steamId);
            areaBg = itemView.findViewById(R.id.areaBg);
            cnLayout = itemView.findViewById(R.id.cnLayout);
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
