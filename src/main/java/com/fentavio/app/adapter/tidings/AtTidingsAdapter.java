/*
 * Binds a list of mention entries to rows of item_tidings_at_layout, and finds each entry's
 * sender, room and quoted message by id in three maps that are set separately. setUsers, setRooms
 * and setMessages only store references and setList alone calls notifyDataSetChanged, so the maps
 * should be set before the list. Each bind either fills or clears the avatar, name, time, image,
 * message text and room title, so a recycled row never keeps an earlier position's content or
 * listeners. Avatar and name taps report the sender, and row or quote-box taps report the room id
 * and title, all to the one OnAtClickListener.
 */
package com.fentavio.app.adapter.tidings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtTidingsAdapter extends RecyclerView.Adapter<AtTidingsAdapter.ViewHolder> {
    /**
     * Receives every tap; it is dereferenced at click time, not at bind time.
     */
    private OnAtClickListener listener;
    /**
     * Rows in display order; getItemCount reads its size directly, so it must be set before the
     * RecyclerView asks for items.
     */
    private List<TidingsListBean.DataDTO.ListDTO> list;
    private final Context context;
    /**
     * Lookup tables keyed by id: users by the entry's from, rooms by topic_id, messages by
     * quote_id.
     */
    private HashMap<String, TidingsListBean.DataDTO.UsersDTO> users;
    private HashMap<String, TidingsListBean.DataDTO.RoomsDTO> rooms;
    private HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messages;

    public void setUsers(HashMap<String, TidingsListBean.DataDTO.UsersDTO> users) {
        this.users = users;
    }

    public void setRooms(HashMap<String, TidingsListBean.DataDTO.RoomsDTO> rooms) {
        this.rooms = rooms;
    }

    public void setMessages(HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messages) {
        this.messages = messages;
    }

    public AtTidingsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnAtClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row; call it after the maps are in place so
     * the rebind sees them.
     */
    public void setList(List<TidingsListBean.DataDTO.ListDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * position comes from getAdapterPosition at tap time, so it can be RecyclerView.NO_POSITION if
     * the row is gone.
     */
    public interface OnAtClickListener {
        void onRoomClick(int position, String rid, String fname);

        void onUserClick(int position, TidingsListBean.DataDTO.UsersDTO user);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tidings_at_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // A key that is absent from its map gives null, and each null case below clears its part
        // of the row.
        TidingsListBean.DataDTO.ListDTO listDTO = list.get(position);

        TidingsListBean.DataDTO.UsersDTO userDTO = users.get(listDTO.getFrom());

        TidingsListBean.DataDTO.RoomsDTO roomsDTO = rooms.get(listDTO.getTopic_id());

        TidingsListBean.DataDTO.MessagesDTO messagesDTO = messages.get(listDTO.getQuote_id());

        if (userDTO != null) {
            String url;
            // The ETag goes into the uuid parameter so the avatar URI changes when the avatar
            // does, e.g. username ann with ETag e1 gives
            // CHAT_ALL_URL/avatar/ann?rc_uid=…&rc_token=…&uuid=e1.
            if (userDTO.getAvatarETag() != null) {
                url = Config.CHAT_ALL_URL + "/avatar/" + userDTO.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + userDTO.getAvatarETag();
            } else {
                url = Config.CHAT_ALL_URL + "/avatar/" + userDTO.getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            }
            holder.avatar.setImageURI(url);
            holder.name.setText(userDTO.getName());
            // Avatar and name taps both end in listener.onUserClick with the same user.
            holder.avatar.setOnClickListener(view -> onUserClick(holder, userDTO, view));
            holder.name.setOnClickListener(view -> onNameClick(holder, userDTO, view));
        } else {
            // No sender found: the image, name and listeners are cleared so the recycled row shows
            // nothing stale and ignores taps.
            holder.avatar.setImageURI((String) null);
            holder.name.setText("");
            holder.avatar.setOnClickListener(null);
            holder.name.setOnClickListener(null);
        }

        if (messagesDTO != null) {
            // The ts $date value is passed through TimerUtil.stampToDate and toDate, then
            // formatted with a pattern of year, month, day and 24-hour time.
            String time = TimerUtil.stampToDate(String.valueOf(messagesDTO.getTs().get$date()));

            String timeString = TimerUtil.getTimeString(TimerUtil.toDate(time), "yyyy年M月d日 HH:mm");

            holder.time.setText(timeString);

            // Only the first attachment is used: its image_url if present, otherwise its
            // title_link, each prefixed with CHAT_ALL_URL and given the chat credentials as query
            // parameters.
            if (messagesDTO.getAttachments() != null) {
                holder.image.setVisibility(View.VISIBLE);

                String image_url = messagesDTO.getAttachments().get(0).getImage_url();

                String title_link = messagesDTO.getAttachments().get(0).getTitle_link();

                String uri;

                if (image_url != null) {
                    uri = Config.CHAT_ALL_URL + image_url + "?rc_uid=" + Config.getChatUserId()
                            + "&rc_token=" + Config.getChatAuthToken();
                } else {
                    uri = Config.CHAT_ALL_URL + title_link + "?rc_uid=" + Config.getChatUserId()
                            + "&rc_token=" + Config.getChatAuthToken();
                }
                holder.image.setImageURI(uri);

                // With an attachment, its description is shown in place of msg, after @username
                // mentions are rewritten to display names.
                holder.message
                        .setMessageText(formatMentions(messagesDTO
                                .getAttachments().get(0).getDescription(), messagesDTO)
                                , Config.getChatUserName(), context, 1);
            } else {
                holder.image.setVisibility(View.GONE);
                holder.message
                        .setMessageText(formatMentions(messagesDTO.getMsg(), messagesDTO)
                                , Config.getChatUserName(), context, 1);
            }
        } else {
            // No quoted message: time and text are emptied and the image hidden.
            holder.time.setText("");
            holder.image.setVisibility(View.GONE);
            holder.message.setMessageText("", Config.getChatUserName(), context, 1);
        }

        // The room title fills the quote box, and both the whole row and the quote box report that
        // room's rid and fname.
        if (roomsDTO != null) {
            holder.quoteMessage
                    .setMessageText(roomsDTO.getFname(), Config.getChatUserName(), context, 1);

            holder.tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRoomClick(holder.getAdapterPosition(), roomsDTO.getRid(), roomsDTO.getFname());
                }
            });
            holder.quoteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRoomClick(holder.getAdapterPosition(), roomsDTO.getRid(), roomsDTO.getFname());
                }
            });
        } else {
            // No room: title cleared and both click targets detached.
            holder.quoteMessage.setMessageText("", Config.getChatUserName(), context, 1);
            holder.tabLayout.setOnClickListener(null);
            holder.quoteLayout.setOnClickListener(null);
        }
    }

    /**
     * Finds each child view once per inflated row so that binds do not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatar;
        public final TextView name;
        public final TextView time;
        public final SimpleDraweeView image;
        public final ChatMessageTextView message;
        public final ChatMessageTextView quoteMessage;

        public final LinearLayout quoteLayout;


        public final ConstraintLayout tabLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.item_day);
            image = itemView.findViewById(R.id.item_liv_img);
            message = itemView.findViewById(R.id.tv_message);

            quoteMessage = itemView.findViewById(R.id.tv_quote_message);

            quoteLayout = itemView.findViewById(R.id.linMsgQuote);

            tabLayout = itemView.findViewById(R.id.tab);

        }
    }

    /**
     * The view argument is not read; only the holder's current position and the bound user are
     * passed on.
     */
    private void onUserClick(ViewHolder holder, TidingsListBean.DataDTO.UsersDTO user, View view) {
        listener.onUserClick(holder.getAdapterPosition(), user);
    }

    private void onNameClick(ViewHolder holder, TidingsListBean.DataDTO.UsersDTO user, View view) {
        listener.onUserClick(holder.getAdapterPosition(), user);
    }


    /**
     * 处理@了谁
     */
    private String formatMentions(String msg, TidingsListBean.DataDTO.MessagesDTO item) {
        // Null or empty text returns an empty string before any matching.
        if (TextUtils.isEmpty(msg)) {
            return "";
        }

        //匹配 @用户名 后跟空白
        Pattern MOBILE_MENTIONS = Pattern.compile("(@)([^\\s]*)(\\s)", Pattern.CASE_INSENSITIVE);
        // Group 1 is the @, group 2 the handle up to the next whitespace, group 3 that single
        // whitespace char; a mention at the very end of the text with nothing after it is not
        // matched.
        Matcher matcher = MOBILE_MENTIONS.matcher(msg);

        String replacement;

        // StringBuffer matches the Matcher.appendReplacement and appendTail signatures used below.
        StringBuffer replaced = new StringBuffer();

        // Each match is compared with every mention of type user; for msg "hi @ann there" and a
        // mention with username ann and name Ann Lee, the result is "hi @Ann Lee there".
        while (matcher.find()) {
            for (int i = 0; i < item.getMentions().size(); i++) {
                if (item.getMentions().get(i).getType().equals("user")) {
                    if (matcher.group(2).equals(item.getMentions().get(i).getUsername())) {
                        replacement = "@" + item.getMentions().get(i).getName() + " ";
                        // quoteReplacement keeps a $ or \ in a display name literal instead of
                        // reading it as a group reference.
                        matcher.appendReplacement(replaced, Matcher.quoteReplacement(replacement));
                    }
                }
            }
        }

        // appendTail adds the text after the last replacement; with no replacement the whole msg
        // comes back unchanged.
        return matcher.appendTail(replaced).toString();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
