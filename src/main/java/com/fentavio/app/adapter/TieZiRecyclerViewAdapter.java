/*
 * Binds a list of discussion posts into RecyclerView cards. Each card shows the author's avatar
 * and name, a time, the title, a preview of the first message, reply and member counts, the source
 * room, an image grid, a prize view and a reaction list. The list and the PostActionListener are
 * supplied through setters, and every tap or long press is forwarded to the listener with the
 * holder's current adapter position. onBindViewHolder sets each optional view to visible or gone
 * from the discussion's data, and it sets both states explicitly so recycled holders do not keep
 * an earlier post's visibility.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.entity.chatentity.NineGridItem;
import com.fentavio.app.plugin.richedit.RichEditParser;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.emotion.CDKLotteryView;
import com.fentavio.app.widget.emotion.EmotionListView;
import com.fentavio.app.widget.ninegridview.NineGridViewGroup;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TieZiRecyclerViewAdapter extends RecyclerView.Adapter<TieZiRecyclerViewAdapter.ViewHolder> {
    /**
     * Receives every click from bound rows and is used without a null check, so it must be set
     * before any row can be tapped.
     */
    private PostActionListener listener;
    /**
     * Read by onBindViewHolder and getItemCount, so it must be set before the adapter is attached
     * to a RecyclerView.
     */
    private List<DiscussListBean.DiscussionsDTO> discussions;
    private final Context context;
    public TieZiRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setListener(PostActionListener listener) {
        this.listener = listener;
    }

    public void setDiscussions(List<DiscussListBean.DiscussionsDTO> discussions) {
        this.discussions = discussions;
    }


    /**
     * Most callbacks carry the tapped row's adapter position. onRoomClick instead carries the
     * source room's id, fname, name and avatar tag.
     */
    public interface PostActionListener {
        void onPostClick(int position);

        void onAuthorClick(int position);

        void onPostLongClick(int position);

        void onEmotionClick(String emotion, String postId,int position);

        void onRoomClick(String _id,String fname,String name,String avatarETag);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_layout, parent, false));
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DiscussListBean.DiscussionsDTO discussion = discussions.get(position);
        // The avatar URL is built from the base chat URL, the author's username, and the current
        // user's id and token. The author's avatar tag goes in as uuid, falling back to
        // Config.EMPTY when the author has none.
        holder.avatar.setImageURI(Config.CHAT_ALL_URL + "/avatar/" + discussion.getU().getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + (discussion.getU().getAvatarETag() != null ? discussion.getU().getAvatarETag() : Config.EMPTY));
        // The display name falls back to the username when the author has no name.
        holder.name.setText(discussion.getU().getName() != null ? discussion.getU().getName() : discussion.getU().getUsername());
        // Shows the time of the last message when that message has a timestamp, otherwise the
        // discussion's own timestamp. Both are formatted as month, day and 24-hour time.
        if (discussion.getLastMessage() != null && discussion.getLastMessage().getTs() != null) {
            Date date = TimerUtil.stampTZToDate(discussion.getLastMessage().getTs());
            holder.date.setText(TimerUtil.getTimeString(date, "M月d日 HH:mm"));
        } else {
            Date date = TimerUtil.stampTZToDate(discussion.getTs());
            holder.date.setText(TimerUtil.getTimeString(date, "M月d日 HH:mm"));
        }
        holder.title.setMessageText(discussion.getFname(), Config.getChatUserName(), context, 1);
        if (discussion.isConcentrate()) {
            holder.marvellousIcon.setVisibility(View.VISIBLE);
        } else {
            holder.marvellousIcon.setVisibility(View.GONE);
        }

        // The pin icon shows when either the top flag or the top_discussion flag is true; a null
        // flag counts as false.
        if (discussion.getTop() != null && discussion.getTop()) {
            holder.toppingIcon.setVisibility(View.VISIBLE);
        } else if (discussion.getTop_discussion() != null && discussion.getTop_discussion()) {
            holder.toppingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.toppingIcon.setVisibility(View.GONE);
        }

        if(discussion.getFirstMessage()!=null && discussion.getFirstMessage().getMsg()!=null){
            String firstMsg=discussion.getFirstMessage().getMsg();
            // Only the part before the first "$$" marker is shown
            if(firstMsg.contains("$$")){
                // The limit -1 keeps trailing empty pieces, so splits[0] always exists; for
                // "hello$$x" it is "hello".
                String[] splits=firstMsg.split("\\$\\$", -1);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setPlainMessage(RichEditParser.toPlainText(splits[0]));
            }else {
                // A first message whose plain-text form is empty hides the content view rather
                // than showing a blank line.
                if(TextUtils.isEmpty(RichEditParser.toPlainText(firstMsg))){
                    holder.content.setVisibility(View.GONE);
                }else {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setPlainMessage(RichEditParser.toPlainText(firstMsg));
                }
            }
        }else {
            holder.content.setVisibility(View.GONE);
        }

        // Shows msgs minus one, so a discussion with msgs of 5 displays 4.
        holder.replyCount.setText(String.valueOf(discussion.getMsgs()-1));
        holder.memberCount.setText(String.valueOf(discussion.getUsersCount()));
        if(discussion.getpRoom()!=null && discussion.getpRoom().getFname()!=null){
            holder.squareView.setText("来自: "+discussion.getpRoom().getFname());
            holder.squareView.setVisibility(View.VISIBLE);
        }else {
            holder.squareView.setVisibility(View.GONE);
        }

        // The grid is hidden when attachments are null or empty. Otherwise each attachment's src
        // is used for all three URLs of its grid item.
        if (discussion.getAttachments() == null || discussion.getAttachments().size() <= 0) {
            holder.nineGrid.setVisibility(View.GONE);
        } else {
            ArrayList<DiscussListBean.DiscussionsDTO.AttachmentsDTO> imageList=(ArrayList)discussion.getAttachments();
            if (imageList != null && imageList.size() > 0) {
                ArrayList<NineGridItem> list = new ArrayList<>();
                for (DiscussListBean.DiscussionsDTO.AttachmentsDTO dto : imageList) {
                    String url = dto.getSrc();
                    list.add(new NineGridItem(url, url, url));
                }
                NineGridPreviewHelper helper = new NineGridPreviewHelper(list);
                holder.nineGrid.setAdapter(helper);
                holder.nineGrid.setVisibility(View.VISIBLE);
            }
        }

        // The prize view and gift icon appear together only when the first message's extra carries
        // a non-empty prize list.
        if (discussion.getFirstMessage()!= null && discussion.getFirstMessage().getExtra() != null && discussion.getFirstMessage().getExtra().getPrizes() != null && discussion.getFirstMessage().getExtra().getPrizes().size() > 0) {
            holder.lotteryView.setVisibility(View.VISIBLE);
            holder.giftIcon.setVisibility(View.VISIBLE);
            holder.lotteryView.setData(discussion.getFirstMessage().getExtra().getPrizes());
        } else {
            holder.giftIcon.setVisibility(View.GONE);
            holder.lotteryView.setVisibility(View.GONE);
        }

        // Each reaction key becomes one object holding the emotion key and its users. The
        // long-press handler below reads the same list.
        List<JSONObject> emotions = new ArrayList<>();
        if (discussion.getFirstMessage() != null) {
            if (discussion.getFirstMessage().getReactions() != null) {
                JSONObject reactions = discussion.getFirstMessage().getReactions();
                Set<Map.Entry<String, Object>> entrySet = reactions.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    String key = entry.getKey();
                    JSONObject users = reactions.getJSONObject(key);
                    JSONObject emotionJson = new JSONObject();
                    emotionJson.put("emotion", key);
                    emotionJson.put("users", users);
                    emotions.add(emotionJson);
                }
                if (emotions.size() > 0) {
                    holder.emotionView.setVisibility(View.VISIBLE);
                    holder.emotionView.setData(emotions);
                } else {
                    holder.emotionView.setVisibility(View.GONE);
                }
            } else {
                holder.emotionView.setVisibility(View.GONE);
            }
        } else {
            holder.emotionView.setVisibility(View.GONE);
        }
        // Replaces any listener left by an earlier bind. The emotion click needs the first
        // message's id, so it returns early when there is no first message.
        holder.emotionView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {
            @Override
            public void onEmotionsClick(int position, JSONObject data) {
                if(discussion.getFirstMessage()==null){
                    return;
                }
                String emotion = data.getString("emotion");
                String postId = discussion.getFirstMessage().get_id();
                listener.onEmotionClick(emotion,postId,holder.getAdapterPosition());
            }

            @Override
            public void onEmotionsAdd() {
                // Adding a reaction goes through the same callback as a long press on the post.
                listener.onPostLongClick(holder.getAdapterPosition());
            }
        });

        holder.squareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(discussion.getpRoom()!=null && discussion.getpRoom().getFname()!=null){
                    holder.squareView.setText("来自: "+discussion.getpRoom().getFname());
                    holder.squareView.setVisibility(View.VISIBLE);
                }
                // Forwards the source room's id, fname, name and avatar tag. The view is only made
                // visible when the room and its fname are present.
                listener.onRoomClick(discussion.getpRoom().get_id(),discussion.getpRoom().getFname(),discussion.getpRoom().getName(),discussion.getpRoom().getAvatarETag());
            }
        });
        // Each handler receives the holder and reads the position at click time with
        // getAdapterPosition, which follows the row after items above it are inserted or removed.
        holder.itemView.setOnClickListener(v -> onBodyClick(holder, v));
        holder.itemView.setOnLongClickListener(v -> onBodyLongClick(emotions, holder, v));
        holder.avatar.setOnClickListener(v -> onAvatarClick(holder, v));
        holder.name.setOnClickListener(v -> onNameClick(holder, v));
    }

    private void onBodyClick(ViewHolder holder, View view) {
        // Util.isFastDoubleClick filters rapid repeat taps, so a double tap opens the post once.
        if (Util.isFastDoubleClick()) {
            return;
        }
        listener.onPostClick(holder.getAdapterPosition());
    }

    /**
     * The long press is handled and consumed only while the post has fewer than 10 reaction types.
     * At 10 or more it returns false and the event is not consumed.
     */
    private boolean onBodyLongClick(List<JSONObject> emotions, ViewHolder holder, View view) {
        if (emotions.size() < 10) {
            listener.onPostLongClick(holder.getAdapterPosition());
            return true;
        }
        return false;
    }

    private void onAvatarClick(ViewHolder holder, View view) {
        listener.onAuthorClick(holder.getAdapterPosition());
    }

    private void onNameClick(ViewHolder holder, View view) {
        listener.onAuthorClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return discussions.size();
    }

    /**
     * Looks up every child view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView date;
        public final TextView squareView;
        public final TextView replyCount;
        public final TextView memberCount;
        public final SimpleDraweeView avatar;
        public final ImageView marvellousIcon;
        public final ImageView toppingIcon;
        public final ImageView giftIcon;
        public final ChatMessageTextView content;
        public final ChatMessageTextView title;
        public final NineGridViewGroup nineGrid;
        private EmotionListView emotionView;
        private CDKLotteryView lotteryView;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.postname);
            date = (TextView) view.findViewById(R.id.date);
            avatar = (SimpleDraweeView) view.findViewById(R.id.userImageView);
            content = (ChatMessageTextView) view.findViewById(R.id.maincontent);
            title = (ChatMessageTextView) view.findViewById(R.id.title);
            marvellousIcon = (ImageView) view.findViewById(R.id.marvellous);
            toppingIcon = (ImageView) view.findViewById(R.id.topping);
            giftIcon = (ImageView) view.findViewById(R.id.gift);
            nineGrid = (NineGridViewGroup) view.findViewById(R.id.nineGrid2);
            squareView = (TextView) view.findViewById(R.id.square);
            replyCount = (TextView) view.findViewById(R.id.huitieshu);
            memberCount = (TextView) view.findViewById(R.id.renshu);
            emotionView = (EmotionListView) view.findViewById(R.id.emotionView);
            lotteryView = (CDKLotteryView) view.findViewById(R.id.item_recyclerView);
        }
    }
}
