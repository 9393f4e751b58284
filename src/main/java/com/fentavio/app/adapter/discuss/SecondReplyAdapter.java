/*
 * Binds the full list of second-level replies, one row per reply text. Each row's author is found
 * by matching the reply's uid against the users list supplied through setUsers or addUsers. The
 * row then shows the avatar, the display name, the date and the rendered text. Taps on the avatar
 * and long presses on the row are forwarded to the listener with the current adapter position.
 */
package com.fentavio.app.adapter.discuss;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.discuss.SecondReplyTextBean;
import com.fentavio.app.entity.discuss.SecondReplyUserBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.textview.DiscussSecondTextView;

import java.util.List;

public class SecondReplyAdapter extends BaseQuickAdapter<SecondReplyTextBean, BaseViewHolder> {
    private final Context context;
    private List<SecondReplyTextBean> texts;
    private List<SecondReplyUserBean> users;
    private SecondReplyListener listener;

    public SecondReplyAdapter(List<SecondReplyTextBean> data, Context context) {
        super(R.layout.item_secondreply_layout,data);
        this.context = context;
        // Ids are not stable, so RecyclerView cannot match rows across data changes by id.
        setHasStableIds(false);
    }

    public void setListener(SecondReplyListener listener) {
        this.listener = listener;
    }

    public void setTexts(List<SecondReplyTextBean> texts) {
        this.texts = texts;
    }

    /**
     * setTexts must have supplied a modifiable list first, because addAll runs on the stored list.
     */
    public void addTexts(List<SecondReplyTextBean> texts) {
        this.texts.addAll(texts);
    }

    public void setUsers(List<SecondReplyUserBean> users) {
        this.users = users;
    }

    /**
     * setUsers must have supplied a modifiable list first, because addAll runs on the stored list.
     */
    public void addUsers(List<SecondReplyUserBean> users) {
        this.users.addAll(users);
    }

    @Override
    protected void convert(BaseViewHolder holder, SecondReplyTextBean listDTO) {
        TextView floor = holder.getView(R.id.floor);
        ConstraintLayout tab = holder.getView(R.id.tab);
        SimpleDraweeView avatar = holder.getView(R.id.item_avatar);
        SimpleDraweeView avatarBorder = holder.getView(R.id.item_avatar_border);
        TextView name = holder.getView(R.id.postname);
        TextView date = holder.getView(R.id.date);
        DiscussSecondTextView content = holder.getView(R.id.item_msg);
        // The floor label is the holder's adapter position, so the first row reads "0 楼" unless
        // something sits before it.
        floor.setText(holder.getAdapterPosition() + " 楼");
        SecondReplyUserBean user = new SecondReplyUserBean();
        // When users is null, only the floor label is set and the rest of a recycled row keeps the
        // previous item's content.
        if(users == null)return;
        // Linear search where the first matching id wins. With no match, the empty bean stays, so
        // the name and username are null.
        for(int i = 0 ;i < users.size() ; i ++){
            if(users.get(i).get_id().equals(listDTO.getUid())){
                user = users.get(i);
                break;
            }
        }
        String chatAvatar;
        // Every URL asks for JPEG. The uuid parameter is added only when an ETag exists.
        if (user.getAvatarETag() != null) {
            chatAvatar = Config.CHAT_ALL_URL + "/avatar/" + user.getUsername() + "?format=jpeg&rc_uid="+Config.getChatUserId()+"&rc_token="+Config.getChatAuthToken()+"&uuid=" + user.getAvatarETag();
        } else {
            chatAvatar = Config.CHAT_ALL_URL + "/avatar/" + user.getUsername() + "?format=jpeg&rc_uid="+Config.getChatUserId()+"&rc_token="+Config.getChatAuthToken();

        }
        avatar.setImageURI(chatAvatar);
        String username = user.getUsername();
        // The display name is preferred, with the username as fallback.
        if (user.getName() != null) {
            name.setText(user.getName());
        } else {
            name.setText(user.getUsername());
        }
        // Moderator account gets a highlighted name and an avatar border
        if ("userXb".equals(username)) {
            name.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_channel_moder_color));
            avatarBorder.setVisibility(View.VISIBLE);
            avatarBorder.setImageURI(Uri.parse("res://com.fentavio.app/2131689521"));
        } else {
            avatarBorder.setVisibility(View.GONE);
        }
        date.setText(TimerUtil.getTimeString(TimerUtil.stampTZToDate(listDTO.getCreated_at()),"M月d日 HH:mm"));
        content.setContent(listDTO.getText());
        content.setEmojiSize(30);
        content.setContentTextSize(13);
        content.renderText();
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(holder.getAdapterPosition());
            }
        });
        tab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onReplyLongClick(holder.getAdapterPosition());
                // Returning false leaves the long press unconsumed, unlike the top-level reply
                // rows.
                return false;
            }
        });
    }

    public interface SecondReplyListener{
        void onAvatarClick(int position);

        void onReplyLongClick(int position);
    }
}
