/*
 * Lists chat purchase-request messages, each a BuyCDKListBean.DataDTO.ListDTO, in a RecyclerView.
 * Binding builds the sender's avatar URL from Config's chat base address, the username, the chat
 * user id and the auth token. It then fills the date, game titles, cover, price and a fixed red
 * status from the message's extra raw payload. Taps on the content area go through
 * Util.isFastDoubleClick before reaching the listener set with setItemClickListener, and setItems
 * must supply a list before the RecyclerView asks for its count.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.BuyCDKListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;

import java.util.Date;
import java.util.List;

public class ChannelCDKBuyAdapter extends RecyclerView.Adapter<ChannelCDKBuyAdapter.ViewHolder> {
    private List<BuyCDKListBean.DataDTO.ListDTO> items;
    private ChannelCDKBuyItemClickListener itemClickListener;
    private final Context context;

    public interface ChannelCDKBuyItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(ChannelCDKBuyAdapter.ChannelCDKBuyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ChannelCDKBuyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference without notifying the adapter.
     */
    public void setItems(List<BuyCDKListBean.DataDTO.ListDTO> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_channel_message_cdk_purchase_layout_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Static holder that only caches the views looked up by id in the inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nickname;
        public final SimpleDraweeView avatar;
        public final TextView titleText;
        public final TextView dateText;
        public final TextView enTitleText;
        public final TextView priceText;
        public final TextView stateText;
        public final LinearLayout contentLayout;
        public final AppCompatImageView stateIcon;
        public final SimpleDraweeView coverImage;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            nickname = view.findViewById(R.id.item_title);
            dateText = view.findViewById(R.id.item_day);
            titleText = view.findViewById(R.id.item_content);
            enTitleText = view.findViewById(R.id.item_title_en);
            coverImage = view.findViewById(R.id.coverImgView);
            priceText = view.findViewById(R.id.item_price);
            contentLayout = view.findViewById(R.id.discussLayout);
            stateIcon = view.findViewById(R.id.purchase_state_icon);
            stateText = view.findViewById(R.id.item_status);
        }
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        BuyCDKListBean.DataDTO.ListDTO message = items.get(position);
        String avatarUrl;
        // When avatarETag is present it is appended as a uuid parameter, so the URL changes
        // whenever the eTag does. Without it, the URL depends only on the username and the chat
        // credentials.
        if (message.getU().getAvatarETag() != null) {
            avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + message.getU().getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + message.getU().getAvatarETag();
        } else {
            avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + message.getU().getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
        }
        holder.avatar.setImageURI(avatarUrl);
        // The nickname slot always shows the same fixed text, not the sender's name.
        holder.nickname.setText("默认昵称");

        // createTime is turned into a string by TimerUtil.stampToDate2 and back into a Date by
        // toDate, then formatted as month, day, hour and minute.
        Date date = TimerUtil.toDate(TimerUtil.stampToDate2(message.getExtra().getRaw().getCreateTime()));
        holder.dateText.setText(TimerUtil.getTimeString(date, "M月d日 HH:mm"));

        // The null check and isEmpty together pick getGameNameCn only when it has text; otherwise
        // getGameName fills the main title. Because enTitleText always gets getGameName, both
        // lines then show the same name.
        if (message.getExtra().getRaw().getGameNameCn() != null && !TextUtils.isEmpty(message.getExtra().getRaw().getGameNameCn())) {
            holder.titleText.setText(message.getExtra().getRaw().getGameNameCn());
        } else {
            holder.titleText.setText(message.getExtra().getRaw().getGameName());
        }
        holder.enTitleText.setText(message.getExtra().getRaw().getGameName());
        holder.coverImage.setImageURI(message.getExtra().getRaw().getGameAva());
        // The price is Config.MONEY followed by txPrice through plain string concatenation, with
        // no number formatting.
        holder.priceText.setText(Config.MONEY + message.getExtra().getRaw().getTxPrice());
        // The status icon and text are set on every bind, so a recycled row never keeps an earlier
        // state, and every row shows the same fixed status in text_red3.
        holder.stateIcon.setVisibility(View.GONE);
        holder.stateText.setText("求购中");
        holder.stateText.setTextColor(BaseApplication.getInstance().getColor(R.color.text_red3));

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.isFastDoubleClick drops taps that arrive in quick succession before they
                // reach the listener. The listener must be set beforehand, and the position is
                // read at click time.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
