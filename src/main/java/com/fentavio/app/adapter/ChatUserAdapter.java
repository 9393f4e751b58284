/*
 * Binds each discussion post to a row of item_my_post_layout. Each row shows the author's avatar
 * and name, the post time, the title and the start of the first message. It also shows the reply
 * and participant counts, the source room, an image grid, prizes and reaction emotions. The reply
 * count is the message total minus one, because the total includes the opening post. The list,
 * listener and manage flag arrive through setters, and binding reads them directly, so all three
 * must be set before the RecyclerView binds. Every user action goes to OnChatItemActionListener
 * with holder.getAdapterPosition() read at click time, so the position matches the adapter's
 * current order rather than the order at bind time.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.entity.chatentity.NineGridItem;
import com.fentavio.app.plugin.richedit.RichEditUtil;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.emotion.CDKLotteryView;
import com.fentavio.app.widget.emotion.EmotionListView;
import com.fentavio.app.widget.ninegridview.NineGridViewGroup;
import com.fentavio.app.widget.popwindow.ReplyPopupWindow;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatUserAdapter extends RecyclerView.Adapter<ChatUserAdapter.ViewHolder> {
    /**
     * The setter stores the caller's list by reference and calls no notify method, so the caller
     * must trigger a refresh after replacing or changing it.
     */
    private List<DiscussListBean.DiscussionsDTO> discussions;
    private OnChatItemActionListener listener;
    private final Context context;
    /**
     * Read on every bind, so a change takes effect for rows bound after it.
     */
    private Boolean manageable;

    public ChatUserAdapter(Context context) {
        this.context = context;
    }

    public void setManageable(Boolean manageable) {
        this.manageable = manageable;
    }

    public void setListener(OnChatItemActionListener listener) {
        this.listener = listener;
    }

    public void setDiscussions(List<DiscussListBean.DiscussionsDTO> discussions) {
        this.discussions = discussions;
    }

    @Override
    public ChatUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_post_layout, parent, false);
        return new ChatUserAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatUserAdapter.ViewHolder holder, int position) {
        DiscussListBean.DiscussionsDTO item = discussions.get(position);
        //获取头像
        String imgUrl;
        // When an avatar ETag exists it is added as the uuid parameter. A changed avatar then gets
        // a new URI, and the image view treats a new URI as a new image to load.
        if (item.getU().getAvatarETag() != null) {
            imgUrl = Config.CHAT_ALL_URL + "/avatar/" + item.getU().getUsername() + "?rc_uid=" + Config.getChatUserId()
                    + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + item.getU().getAvatarETag();
        } else {
            imgUrl = Config.CHAT_ALL_URL + "/avatar/" + item.getU().getUsername() + "?rc_uid=" + Config.getChatUserId()
                    + "&rc_token=" + Config.getChatAuthToken();
        }
        holder.avatarView.setImageURI(imgUrl);
        //获取帖子名称
        if (item.getU().getName() != null) {
            holder.postNameView.setText(item.getU().getName());
        } else {
            holder.postNameView.setText(item.getU().getUsername());
        }

        //获取帖子时间
        Date itemDate = TimerUtil.stampTZToDate(item.getTs());
        // Month and day carry no leading zero and the hour is 24-hour, e.g. 9:05 pm on 3 March
        // gives "3月3日 21:05".
        holder.dateView.setText(TimerUtil.getTimeString(itemDate, "M月d日 HH:mm"));

        //解析帖子标题
        holder.titleView.setMessageText(item.getFname(), Config.getChatUserName(), context, 1);

        //判断首条消息
        if (item.getFirstMessage() != null && item.getFirstMessage().getMsg() != null) {
            //首条消息不为空
            String msg = item.getFirstMessage().getMsg();
            // "$$" is escaped because $ is a regex metacharacter. Only the text before the first
            // "$$" is shown, e.g. "Hello$$rest" shows "Hello". A message that starts with "$$"
            // shows empty text.
            if (msg.contains("$$")) {
                String[] strs = msg.split("\\$\\$", -1);
                holder.contentView.setPlainMessage(RichEditUtil.parse(strs[0]));
            } else {
                holder.contentView.setPlainMessage(RichEditUtil.parse(msg));
            }
            // Visibility is set in both branches because holders are recycled, and a row without a
            // first message must hide content that an earlier row made visible.
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            //首条消息为空
            holder.contentView.setVisibility(View.GONE);
        }


        //获取回帖数
        holder.replyCountView.setText(String.valueOf(item.getMsgs() - 1));
        //获取参与人数
        holder.userCountView.setText(String.valueOf(item.getUsersCount()));
        //获取来源广场
        if (item.getpRoom() != null && item.getpRoom().getFname() != null) {
            //来自广场不为空
            holder.squareView.setText("来自: " + item.getpRoom().getFname());
            // Shown and hidden on every bind for the same recycling reason as the content view.
            holder.squareView.setVisibility(View.VISIBLE);
        } else {
            holder.squareView.setVisibility(View.GONE);
        }

        //获取图片列表
        if (item.getAttachments() != null && item.getAttachments() != null && item.getAttachments().size() > 0) {
            //图片列表不为空
            ArrayList<DiscussListBean.DiscussionsDTO.AttachmentsDTO> picTempList = item.getAttachments();
            // Each attachment's src is passed as all three NineGridItem arguments, so every image
            // in the grid uses the same URL in each role.
            if (picTempList != null && picTempList.size() > 0) {
                ArrayList<NineGridItem> mResultLists = new ArrayList<>();
                //遍历显示图片地址
                for (DiscussListBean.DiscussionsDTO.AttachmentsDTO picItem : picTempList) {
                    mResultLists.add(new NineGridItem(picItem.getSrc(), picItem.getSrc(), picItem.getSrc()));
                }
                //显示图片
                NineGridPreviewHelper adapter = new NineGridPreviewHelper(mResultLists);
                holder.imageGridView.setAdapter(adapter);
                holder.imageGridView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageGridView.setVisibility(View.GONE);
        }

        //获取奖品
        if (item.getFirstMessage() != null && item.getFirstMessage().getExtra() != null && item.getFirstMessage().getExtra().getPrizes() != null && item.getFirstMessage().getExtra().getPrizes().size() > 0) {
            // Prizes appear only when the first message's extra data holds a non-empty prize list.
            holder.prizeView.setVisibility(View.VISIBLE);
            holder.prizeView.setData(item.getFirstMessage().getExtra().getPrizes());
        } else {
            holder.prizeView.setVisibility(View.GONE);
        }
        //获取点赞
        List<JSONObject> emotions = new ArrayList<>();
        // Reactions is a JSON object keyed by emotion. Each key k with user object v becomes
        // {"emotion": k, "users": v} in the list, so an empty object leaves the list empty and
        // hides the view.
        if (item.getFirstMessage() != null && item.getFirstMessage().getReactions() != null) {
            JSONObject reactions = item.getFirstMessage().getReactions();
            for (Map.Entry e : reactions.entrySet()) {
                JSONObject users = reactions.getJSONObject((String) e.getKey());
                JSONObject entry = new JSONObject();
                entry.put("emotion", e.getKey());
                entry.put("users", users);
                emotions.add(entry);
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
        // Replaced on every bind. The closure captures this bind's item, so a tap always refers to
        // the post currently shown.
        holder.emotionView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {
            @Override
            public void onEmotionsClick(int index, JSONObject emotionDrawable) {
                // The message id comes from the first message, so a tap is ignored when there is
                // none.
                if (item.getFirstMessage() == null) {
                    return;
                }
                String emotion = emotionDrawable.getString("emotion");
                String messageId = item.getFirstMessage().get_id();
                listener.onEmotionClick(emotion, messageId, holder.getAdapterPosition());
            }

            @Override
            public void onEmotionsAdd() {
                listener.onEmotionAdd(holder.getAdapterPosition());
            }
        });

        // Forwards the room's _id, fname, name and avatarETag as roomId, roomName, topic and icon,
        // in that order.
        holder.squareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getpRoom() != null && item.getpRoom().getFname() != null) {
                    //来自广场不为空
                    holder.squareView.setText("来自: " + item.getpRoom().getFname());
                    holder.squareView.setVisibility(View.VISIBLE);
                }
                listener.onRoomClick(item.getpRoom().get_id(), item.getpRoom().getFname(), item.getpRoom().getName(), item.getpRoom().getAvatarETag());
            }
        });

        // The choose icon is visible only in manage mode.
        if (!manageable) {
            holder.chooseView.setVisibility(View.GONE);
        } else {
            holder.chooseView.setVisibility(View.VISIBLE);
        }
        // Passes the icon view itself so the listener can act on that exact view.
        holder.chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChooseClick(holder.getAdapterPosition(), holder.chooseView);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        // Long press builds a new ReplyPopupWindow each time, anchored at the choose icon and
        // given the author's username, which is also passed to hideDeleteFor.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ReplyPopupWindow popupWindow = new ReplyPopupWindow(context, item.getU().getUsername());
                popupWindow.showAtAnchor(context, holder.chooseView);
                popupWindow.setListener(new ReplyPopupWindow.ReplyActionListener() {
                    @Override
                    public void onReply(int position) {

                    }

                    // The popup's copy action goes to onItemTop and its delete action goes to
                    // onItemDelete. Both dismiss the popup first. The reply action does nothing.
                    @Override
                    public void onCopy(int position) {
                        popupWindow.dismiss();
                        listener.onItemTop(holder.getAdapterPosition());
                    }

                    @Override
                    public void onDelete(int position) {
                        popupWindow.dismiss();
                        listener.onItemDelete(holder.getAdapterPosition());
                    }
                }).hideDeleteFor(item.getU().getUsername());
                // Returning true consumes the long press, so lifting the finger does not also
                // deliver the normal item click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so setDiscussions must run before the adapter is attached.
        return discussions.size();
    }

    /**
     * Finds each view once per inflated row. Being an inner class, the adapter can reach the
     * private emotionView and prizeView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView postNameView;
        public final TextView dateView;
        public final TextView replyCountView;
        public final TextView userCountView;
        public final TextView squareView;
        public final SimpleDraweeView avatarView;
        public final NineGridViewGroup imageGridView;
        public final ChatMessageTextView titleView;
        public final ChatMessageTextView contentView;
        public final ImageView chooseView;
        private EmotionListView emotionView;
        private CDKLotteryView prizeView;

        public ViewHolder(View view) {
            super(view);
            postNameView = (TextView) view.findViewById(R.id.postname);
            dateView = (TextView) view.findViewById(R.id.date);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.head_img);
            contentView = (ChatMessageTextView) view.findViewById(R.id.maincontent);
            titleView = (ChatMessageTextView) view.findViewById(R.id.title);
            imageGridView = (NineGridViewGroup) view.findViewById(R.id.nineGrid2);
            squareView = (TextView) view.findViewById(R.id.square);
            replyCountView = (TextView) view.findViewById(R.id.huitieshu);
            userCountView = (TextView) view.findViewById(R.id.renshu);
            chooseView = (ImageView) view.findViewById(R.id.choose);
            emotionView = view.findViewById(R.id.emotionView);
            prizeView = view.findViewById(R.id.item_recyclerView);
        }
    }

    /**
     * Receives every row action. Each position is the holder's adapter position at the moment of
     * the click.
     */
    public interface OnChatItemActionListener {
        void onChooseClick(int position, View view);

        void onRoomClick(String roomId, String roomName, String topic, String icon);

        void onItemTop(int position);

        void onItemDelete(int position);

        void onItemClick(int position);

        void onEmotionClick(String emotion, String messageId,int position);

        void onEmotionAdd(int position);
    }
}
