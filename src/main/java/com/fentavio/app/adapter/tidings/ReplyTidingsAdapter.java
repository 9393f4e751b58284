/*
 * Binds topic reply entries of two kinds to two layouts: item type 1, a reply that quotes a chat
 * message, and type 2, a secondary reply found in secReplies that itself quotes a message. Each
 * row finds its sender by from, its room by topic_id and its quoted object by quote_id in maps
 * given through setters that only store references, so every map must be set before rows are
 * bound. Sender avatar and name are bound the same way for both kinds, then convert branches on
 * getItemType, resetting that kind's time, text, image and click listeners before filling them.
 * Taps go to one OnReplyClickListener as a sender, a message's room id, or a secondary reply with
 * its message and replied user.
 */
package com.fentavio.app.adapter.tidings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.HashMap;
import java.util.List;

/**
 * 话题回复列表adapter
 */
public class ReplyTidingsAdapter extends BaseMultiItemQuickAdapter<TidingsListBean.DataDTO.ListDTO, BaseViewHolder> {
    /**
     * Lookup tables keyed by id; secReplies is read only for type 2 rows, with the entry's
     * quote_id as key.
     */
    private HashMap<String, TidingsListBean.DataDTO.UsersDTO> users;
    private HashMap<String, TidingsListBean.DataDTO.RoomsDTO> rooms;
    private HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messages;
    private HashMap<String, TidingsListBean.DataDTO.SecRepliesDTO> secReplies;
    private final Context context;
    /**
     * Dereferenced on each tap, so it must be set before the user can touch a row.
     */
    private OnReplyClickListener listener;

    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    public void setUsers(HashMap<String, TidingsListBean.DataDTO.UsersDTO> users) {
        this.users = users;
    }

    public void setRooms(HashMap<String, TidingsListBean.DataDTO.RoomsDTO> rooms) {
        this.rooms = rooms;
    }

    public void setMessages(HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messages) {
        this.messages = messages;
    }

    public void setSecReplies(HashMap<String, TidingsListBean.DataDTO.SecRepliesDTO> secReplies) {
        this.secReplies = secReplies;
    }

    /**
     * The layout for a row is chosen from the item's getItemType: 1 uses item_tidings_reply_layout
     * and 2 uses item_tidings_reply_sec_layout.
     */
    public ReplyTidingsAdapter(List<TidingsListBean.DataDTO.ListDTO> data, Context context) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_tidings_reply_layout);
        addItemType(2, R.layout.item_tidings_reply_sec_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TidingsListBean.DataDTO.ListDTO listDTO) {

        // Logs the entry id at error level on every bind.
        LogUtil.getInstance().e(listDTO.get_id());

        TidingsListBean.DataDTO.UsersDTO userDTO = users.get(listDTO.getFrom());
        // These views are read before the switch, so both layouts must contain img, tv_name and
        // item_day.
        SimpleDraweeView imgAvatar = holder.getView(R.id.img);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView time = holder.getView(R.id.item_day);
        //用户信息
        if (userDTO != null) {
            String url;
            // Same avatar URI scheme as the mention list: the ETag goes into uuid when present so
            // the URI follows avatar changes.
            if (userDTO.getAvatarETag() != null) {
                url = Config.CHAT_ALL_URL + "/avatar/" + userDTO.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + userDTO.getAvatarETag();
            } else {
                url = Config.CHAT_ALL_URL + "/avatar/" + userDTO.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            }
            imgAvatar.setImageURI(url);
            tvName.setText(userDTO.getName());
            imgAvatar.setOnClickListener(view -> onUserClick(holder, userDTO, view));
            tvName.setOnClickListener(view -> onNameClick(holder, userDTO, view));
        } else {
            // No sender found: avatar, name and their listeners are cleared for the recycled row.
            imgAvatar.setImageURI((String) null);
            tvName.setText("");
            imgAvatar.setOnClickListener(null);
            tvName.setOnClickListener(null);
        }


        //分类处理回复还是二次回复
        switch (listDTO.getItemType()) {
            case 1:
                TidingsListBean.DataDTO.RoomsDTO roomsDTO = rooms.get(listDTO.getTopic_id());
                TidingsListBean.DataDTO.MessagesDTO signTwoMessage = messages.get(listDTO.getQuote_id());
                // Resets the row tap, time, text and image first; they are filled again only if
                // the quoted message is found.
                holder.getView(R.id.tab).setOnClickListener(null);
                holder.setText(R.id.item_day, "").setText(R.id.tv_message, "").setGone(R.id.item_liv_img, true);

                if (signTwoMessage != null) {
                    // The message ts $date goes through stampToDate and toDate and is shown as
                    // year, month, day and 24-hour time.
                    String time_long = TimerUtil.stampToDate(String.valueOf(signTwoMessage.getTs().get$date()));

                    String timeString = TimerUtil.getTimeString(TimerUtil.toDate(time_long), "yyyy年M月d日 HH:mm");

                    time.setText(timeString);

                    ChatMessageTextView message = holder.getView(R.id.tv_message);

                    // First attachment only: image_url is preferred, title_link is the fallback,
                    // and its description replaces msg as the text.
                    if (signTwoMessage.getAttachments() != null) {
                        SimpleDraweeView image = holder.getView(R.id.item_liv_img);

                        image.setVisibility(View.VISIBLE);

                        String image_url = signTwoMessage.getAttachments().get(0).getImage_url();

                        String title_link = signTwoMessage.getAttachments().get(0).getTitle_link();

                        String uri;

                        if (image_url != null) {
                            uri = Config.CHAT_ALL_URL + image_url + "?rc_uid=" + Config.getChatUserId()
                                    + "&rc_token=" + Config.getChatAuthToken();
                        } else {
                            uri = Config.CHAT_ALL_URL + title_link + "?rc_uid=" + Config.getChatUserId()
                                    + "&rc_token=" + Config.getChatAuthToken();
                        }

                        image.setImageURI(uri);

                        message
                                .setMessageText(signTwoMessage
                                        .getAttachments()
                                        .get(0).getDescription(), Config.getChatUserName(), context, 1);
                    } else {
                        holder.getView(R.id.item_liv_img).setVisibility(View.GONE);

                        message
                                .setMessageText(signTwoMessage.getMsg(), Config.getChatUserName(), context, 1);
                    }
                    // The room id is captured at bind time, so a row tap reports the quoted
                    // message's room through onMessageClick.
                    String rid = signTwoMessage.getRid();
                    ConstraintLayout tabSignTwo = holder.getView(R.id.tab);
                    tabSignTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onMessageClick(holder.getAdapterPosition(), rid);
                        }
                    });
                }


                // Room title is written only when the room is found.
                if (roomsDTO != null) {
                    ChatMessageTextView name = holder.getView(R.id.tv_quote_message);
                    name.setMessageText(roomsDTO.getFname(), Config.getChatUserName(), context, 1);
                }
                break;
            case 2:
                TidingsListBean.DataDTO.RoomsDTO roomsTwoDTO = rooms.get(listDTO.getTopic_id());

                // Type 2 resolves quote_id in secReplies rather than messages.
                TidingsListBean.DataDTO.SecRepliesDTO replyDto = secReplies.get(listDTO.getQuote_id());
                // Clears both click targets and the three texts so a recycled secondary-reply row
                // keeps nothing from before.
                holder.getView(R.id.tab).setOnClickListener(null);
                holder.getView(R.id.oneRep).setOnClickListener(null);
                holder.setText(R.id.item_day, "").setText(R.id.tv_message, "").setText(R.id.tv_one_message, "");

                if (replyDto != null) {
                    // Unlike type 1, the time comes from the reply's created_at through
                    // stampTZToDate, formatted with the same pattern.
                    String timeString = TimerUtil.getTimeString(TimerUtil.stampTZToDate(replyDto.getCreated_at()), "yyyy年M月d日 HH:mm");
                    time.setText(timeString);

                    ChatMessageTextView message = holder.getView(R.id.tv_message);
                    message.setMessageText(replyDto.getText(), Config.getChatUserName(), context, 1);

                    // The reply's message_id finds the original message, shown as author name,
                    // colon, text, e.g. "Ann:hello".
                    TidingsListBean.DataDTO.MessagesDTO messagesDTO = messages.get(replyDto.getMessage_id());
                    if (messagesDTO != null) {
                        ChatMessageTextView content = holder.getView(R.id.tv_one_message);
                        content.setMessageText(messagesDTO.getU().getName() + ":" + messagesDTO.getMsg(), Config.getChatUserName(), context, 1);

                        // The author of the replied message, listed in users beside the senders.
                        TidingsListBean.DataDTO.UsersDTO repliedUser = users.get(messagesDTO.getU().get_id());

                        ConstraintLayout tabReplyTwo = holder.getView(R.id.tab);
                        tabReplyTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // repliedUser is null when that author has no entry in users; it
                                // is passed to the listener as found.
                                listener.onSecReplyClick(holder.getAdapterPosition(), messagesDTO, repliedUser);
                            }
                        });

                        // Tapping the quoted original (oneRep) reports its room id, while tapping
                        // the row (tab) reports the secondary reply.
                        String rid = messagesDTO.getRid();


                        LinearLayout oneReplyTwo = holder.getView(R.id.oneRep);

                        oneReplyTwo.setOnClickListener(view -> onMessageClick(holder, rid, view));
                    }
                }

                // Room title for type 2 rows, from the same topic_id lookup as type 1.
                if (roomsTwoDTO != null) {
                    ChatMessageTextView name = holder.getView(R.id.tv_quote_message);
                    name.setMessageText(roomsTwoDTO.getFname(), Config.getChatUserName(), context, 1);
                }

                break;
        }
    }

    /**
     * position comes from getAdapterPosition at tap time; rid is a room id taken from the quoted
     * message.
     */
    public interface OnReplyClickListener {
        void onUserClick(int position, TidingsListBean.DataDTO.UsersDTO user);

        void onMessageClick(int position, String rid);

        void onSecReplyClick(int position, TidingsListBean.DataDTO.MessagesDTO messagesDTO, TidingsListBean.DataDTO.UsersDTO user);
    }

    /**
     * Avatar and name taps both report the same user; the view argument is not read.
     */
    private void onUserClick(BaseViewHolder holder, TidingsListBean.DataDTO.UsersDTO user, View view) {
        listener.onUserClick(holder.getAdapterPosition(), user);
    }

    private void onNameClick(BaseViewHolder holder, TidingsListBean.DataDTO.UsersDTO user, View view) {
        listener.onUserClick(holder.getAdapterPosition(), user);
    }

    /**
     * msg holds the room id captured in convert, not message text.
     */
    private void onMessageClick(BaseViewHolder holder, String msg, View view) {
        listener.onMessageClick(holder.getAdapterPosition(), msg);
    }
}
