/*
 * Binds channel members to rows through BaseQuickAdapter.convert, showing an avatar, the display
 * name coloured by role, a role badge, online status, last activity time and any mute expiry.
 * Every bind first resets the title colour and badge, because rows are recycled. A tap on a row's
 * focus view goes through onFocusClick, which reports the row's current adapter position to the
 * listener set by setOnItemClickListener.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.ChatUserNewBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;

import java.util.List;
import java.util.UUID;

public class ChatChannelEditUserAdapter extends BaseQuickAdapter<ChatUserNewBean.DataDTO.ListDTO, BaseViewHolder> {
    private OnItemClickListener itemClickListener;
    private final Context context;

    public ChatChannelEditUserAdapter(List<ChatUserNewBean.DataDTO.ListDTO> list, Context context) {
        super(R.layout.item_chat_channel_user_layout, list);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatUserNewBean.DataDTO.ListDTO bean) {
        SimpleDraweeView itemAvatar = holder.getView(R.id.item_avatar);
        TextView itemTitle = holder.getView(R.id.item_title);
        TextView itemShoucang = holder.getView(R.id.item_focus);
        TextView top_dis = holder.getView(R.id.top_dis);
        TextView item_status = holder.getView(R.id.item_status);
        ImageView item_dot = holder.getView(R.id.item_dot);
        TextView item_judge = holder.getView(R.id.item_judge);
        TextView item_dynamic = holder.getView(R.id.item_dynamic);
        String avatarUrl;
        // The avatar is addressed by username with the user id and auth token as query parameters.
        // Without an ETag a random UUID is added, so every bind produces a new URI and the image
        // is never served from Fresco's URI-keyed cache.
        if (bean.getUser().getAvatarETag() != null) {
            avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + bean.getU().getUsername() + "?format=jpeg&rc_uid=" + Config.getChatUserId() +
                    "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + bean.getUser().getAvatarETag();
        } else {
            avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + bean.getU().getUsername() + "?format=jpeg&rc_uid=" + Config.getChatUserId() +
                    "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
        }
        itemAvatar.setImageURI(avatarUrl);

        // Resets the colour and hides the badge first, so a recycled row never keeps the previous
        // member's role styling.
        itemTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
        top_dis.setVisibility(View.GONE);
        // Roles are matched as substrings of the list's toString. Global "admin" wins first;
        // otherwise member-level roles are checked, with "moderator" before "leader", so a member
        // holding both is shown as moderator. If the user's roles are null, the reset state above
        // stays.
        if (bean.getUser().getRoles() != null) {
            if (bean.getUser().getRoles().toString().contains("admin")) {
                top_dis.setVisibility(View.VISIBLE);
                itemTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_channel_admin_color));
                top_dis.setText("超管");
                top_dis.setBackgroundResource(R.drawable.channel_user_admin_bg);
            } else if (bean.getRoles() != null && bean.getRoles().size() != 0) {
                top_dis.setVisibility(View.VISIBLE);

                if (bean.getRoles().toString().contains("moderator")) {
                    itemTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_channel_moder_color));
                    top_dis.setText("主持");
                    top_dis.setBackgroundResource(R.drawable.channel_user_modi_bg);
                } else if (bean.getRoles().toString().contains("leader")) {
                    itemTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_channel_leader_color));
                    top_dis.setText("管理");
                    top_dis.setBackgroundResource(R.drawable.channel_user_leade_bg);
                } else {
                    top_dis.setVisibility(View.GONE);
                }
            } else {
                itemTitle.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
                top_dis.setVisibility(View.GONE);
            }
        }


        // Name fallback order: user name, then u name, then u username.
        if (bean.getUser().getName() != null) {
            itemTitle.setText(bean.getUser().getName());
        } else {
            if (bean.getU().getName() != null) {
                itemTitle.setText(bean.getU().getName());
            } else {
                itemTitle.setText(bean.getU().getUsername());
            }
        }
        // Only "online" and "away" are distinguished; any other status string is shown as offline
        // with its own dot.
        if (bean.getUser().getStatus().equals("online")) {
            item_dot.setImageResource(R.mipmap.icon_dot_two);
            item_status.setText("在线");
        } else if (bean.getUser().getStatus().equals("away")) {
            item_status.setText("离开");
            item_dot.setImageResource(R.mipmap.icon_dot_three);
        } else {
            item_status.setText("离线");
            item_dot.setImageResource(R.mipmap.icon_dot_one);
        }

        // last_message is parsed by TimerUtil.stampTZToDate and formatted as month, day and time
        // of day; with no value the text is cleared so a recycled row shows nothing stale.
        if (bean.getLast_message() != null) {
            item_dynamic.setText("最后动态时间：" + TimerUtil.getTimeString(TimerUtil.stampTZToDate(bean.getLast_message()), "MM月dd日HH:mm:ss"));
        } else {
            item_dynamic.setText("");
        }

        // When mute information is present, its expiry time is shown in the same format; otherwise
        // the line is hidden.
        if (bean.getJudgeInfo() != null) {
            item_judge.setVisibility(View.VISIBLE);
            item_judge.setText("被禁言至" + TimerUtil.getTimeString(TimerUtil.stampTZToDate(bean.getJudgeInfo().getExpired()), "MM月dd日HH:mm:ss"));

        } else {
            item_judge.setVisibility(View.GONE);
        }


        itemShoucang.setOnClickListener(view -> onFocusClick(holder, view));
    }


    /**
     * Reads the adapter position when tapped rather than when bound; the listener has no null
     * check, so it must be set first.
     */
    private void onFocusClick(BaseViewHolder holder, View view) {
        itemClickListener.onItemClick(holder.getAdapterPosition());
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
