/*
 * Shows a list of users, each with avatar, name and a follow button whose label and tint follow
 * the user's follow flag. Taps reach OnUserUpClickListener only as adapter positions, so the
 * receiver must map the position back to the adapter data. Avatar and name taps are dropped when
 * Util.isFastDoubleClick reports a repeated tap, while follow taps always go through.
 */
package com.fentavio.app.adapter.tidings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

import java.util.List;
import java.util.UUID;

public class TidingsUserUpAdapter extends BaseQuickAdapter<TidingsListBean.DataDTO.UsersDTO, BaseViewHolder> {
    private final Context context;
    private OnUserUpClickListener listener;

    public void setListener(OnUserUpClickListener listener) {
        this.listener = listener;
    }

    public TidingsUserUpAdapter(List<TidingsListBean.DataDTO.UsersDTO> data, Context context) {
        // Every row uses item_chat_follows_layout_up.
        super(R.layout.item_chat_follows_layout_up, data);
        this.context = context;
    }

    public interface OnUserUpClickListener {
        void onFollow(int position);

        void onProfileClick(int position);
    }


    @Override
    protected void convert(BaseViewHolder holder, TidingsListBean.DataDTO.UsersDTO usersDTO) {
        SimpleDraweeView imgAvatar = holder.getView(R.id.img);
        TextView tvName = holder.getView(R.id.tv_name);

        TextView tvFollow = holder.getView(R.id.item_focus);
        // Made visible on each bind so a recycled row always shows the button.
        tvFollow.setVisibility(View.VISIBLE);

        // A null follow flag is treated as not followed.
        if (usersDTO.getFollow() != null && usersDTO.getFollow()) {
            tvFollow.setText("已关注");
            // Both states get the same colour, so the button tint does not change while pressed;
            // pressed comes first because ColorStateList uses the first state set that matches.
            int[] colors = new int[]{context.getColor(R.color.text_darkgray),
                    context.getColor(R.color.text_darkgray)};
            // The one-element rows made here are replaced by the two arrays assigned next.
            int[][] state = new int[2][1];
            state[0] = new int[]{android.R.attr.state_pressed};
            state[1] = new int[]{android.R.attr.state_enabled};
            ColorStateList colorList = new ColorStateList(state, colors);
            tvFollow.setBackgroundTintList(colorList);
        } else {
            tvFollow.setText("+ 关注");
            int[] colors = new int[]{context.getColor(R.color.text_green),
                    context.getColor(R.color.text_green)};
            int[][] state = new int[2][1];
            state[0] = new int[]{android.R.attr.state_pressed};
            state[1] = new int[]{android.R.attr.state_enabled};
            ColorStateList colorList = new ColorStateList(state, colors);
            tvFollow.setBackgroundTintList(colorList);
        }

        String url;

        if (usersDTO.getAvatarETag() != null) {
            url = Config.CHAT_ALL_URL + "/avatar/" + usersDTO.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + usersDTO.getAvatarETag();
        } else {
            // Without an ETag a random UUID goes into uuid, so the URI is new on every bind and
            // never equals an earlier one.
            url = Config.CHAT_ALL_URL + "/avatar/" + usersDTO.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
        }

        imgAvatar.setImageURI(url);
        tvName.setText(usersDTO.getName());
        tvFollow.setOnClickListener(view -> onFollowClick(holder, view));
        imgAvatar.setOnClickListener(view -> onAvatarClick(holder, view));
        tvName.setOnClickListener(view -> onNameClick(holder, view));

    }

    /**
     * Not debounced: each follow tap reaches the listener.
     */
    private void onFollowClick(BaseViewHolder holder, View view) {
        listener.onFollow(holder.getAdapterPosition());
    }

    private void onAvatarClick(BaseViewHolder holder, View view) {
        // A tap that Util.isFastDoubleClick flags as repeated is ignored, so one quick double tap
        // opens the profile only once.
        if (Util.isFastDoubleClick()) {
            return;
        }
        listener.onProfileClick(holder.getAdapterPosition());
    }

    /**
     * Same debounced handling as the avatar tap, so avatar and name open the same profile.
     */
    private void onNameClick(BaseViewHolder holder, View view) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        listener.onProfileClick(holder.getAdapterPosition());
    }
}
