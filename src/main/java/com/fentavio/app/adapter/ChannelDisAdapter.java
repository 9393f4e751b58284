/*
 * Renders discussion threads (DiscussListBean.DiscussionsDTO) as post cards in a RecyclerView and
 * routes user actions to a single ChannelDisActionListener. Each bind fills the author, avatar,
 * pin and featured icons, date, title, a preview of the first message, the reply and member
 * counts, the source label, the image grid, the prize view and the first message's reactions. The
 * choose button is shown only for certain roles. setItems, setUserRole and setClickListener must
 * all be called before rows are bound or tapped, because binding reads the list and role string
 * directly and each handler calls the listener directly.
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
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChannelDisAdapter extends RecyclerView.Adapter<ChannelDisAdapter.ViewHolder> {
    private List<DiscussListBean.DiscussionsDTO> items;
    private ChannelDisActionListener clickListener;
    private final Context context;
    private String userRole;

    /**
     * onEmotionPicked receives the reaction key and the first message's _id. onItemLongClick is
     * shared by the long press and the reaction add entry.
     */
    public interface ChannelDisActionListener {
        void onItemClick(int position);

        void onEmotionPicked(String emotion, String messageId, int position);

        void onItemLongClick(int position);

        void onChoose(int position);
    }

    public void setClickListener(ChannelDisAdapter.ChannelDisActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public ChannelDisAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DiscussListBean.DiscussionsDTO> items) {
        this.items = items;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_layout_channel, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        DiscussListBean.DiscussionsDTO message = items.get(position);
        // The avatar URL requests format=jpeg and carries the chat user id and token. The uuid
        // parameter is appended only when avatarETag is non-null, so a changed eTag changes the
        // URL.
        String aatarUrl = message.getU().getAvatarETag()!=null? Config.CHAT_ALL_URL +"/avatar/"+message.getU().getUsername()+"?format=jpeg&rc_uid="+Config.getChatUserId()+"&rc_token="+Config.getChatAuthToken()+"&uuid="+message.getU().getAvatarETag():Config.CHAT_ALL_URL +"/avatar/"+message.getU().getUsername()+"?format=jpeg&rc_uid="+Config.getChatUserId()+"&rc_token="+Config.getChatAuthToken();
        holder.avatar.setImageURI(aatarUrl);

        // Falls back to the username only when name is null, so an empty name is still shown as it
        // is.
        if(message.getU().getName()!=null){
            holder.postName.setText(message.getU().getName());
        }else{
            holder.postName.setText(message.getU().getUsername());
        }

        // Either flag marks the post as pinned. Both are Boolean objects, so the null checks make
        // a missing flag count as false instead of failing on unboxing.
        if(message.getTop()!=null && message.getTop()){
            holder.topIcon.setVisibility(View.VISIBLE);
        }else{
            if(message.getTop_discussion()!=null && message.getTop_discussion()){
                holder.topIcon.setVisibility(View.VISIBLE);
            }else {
                holder.topIcon.setVisibility(View.GONE);
            }
        }
        //精品
        if(message.isConcentrate()){
            holder.essenceIcon.setVisibility(View.VISIBLE);
        }else{
            holder.essenceIcon.setVisibility(View.GONE);
        }
        Date date = TimerUtil.stampTZToDate(message.getTs());
        holder.dateText.setText(TimerUtil.getTimeString(date, "M月d日 HH:mm"));

        // The title is the thread's fname, passed to ChatMessageTextView with the current chat
        // user name, the context and 1.
        holder.titleText.setMessageText(message.getFname(), Config.getChatUserName(), context, 1);
        if (message.getFirstMessage() != null && message.getFirstMessage().getMsg() != null) {
            String msg = message.getFirstMessage().getMsg();
            // only the part before the first "$$" separator is shown
            if(msg.contains("$$")){
                // With a limit of -1 the split keeps trailing empty parts, and index 0 holds
                // everything before the first separator. For example, "intro$$a$$b" shows "intro",
                // and a message starting with "$$" shows an empty preview.
                String[] members = msg.split("\\$\\$", -1);
                holder.contentText.setPlainMessage(RichEditUtil.parse(members[0]));
            }else {
                holder.contentText.setPlainMessage(RichEditUtil.parse(msg));
            }
            holder.contentText.setVisibility(View.VISIBLE);
        }else{
            holder.contentText.setVisibility(View.GONE);
        }
        // The count shown is msgs minus one, so a thread with msgs 5 shows 4.
        holder.replyCountText.setText(String.valueOf(message.getMsgs() - 1));
        holder.memberCountText.setText(String.valueOf(message.getUsersCount()));

        // The source line appears only when pfname is non-null.
        if(message.getPfname()!=null) {
            holder.squareText.setText("来自: " + message.getPfname());
            holder.squareText.setVisibility(View.VISIBLE);
        }else{
            holder.squareText.setVisibility(View.GONE);
        }
        // Each attachment's src fills all three NineGridItem fields, and a new
        // NineGridPreviewHelper is built on every bind.
        if (message.getAttachments() != null&& message.getAttachments().size()>0) {
            ArrayList<DiscussListBean.DiscussionsDTO.AttachmentsDTO> imagesList = message.getAttachments();
            if (imagesList != null && imagesList.size() > 0) {
                ArrayList<NineGridItem> imgItems = new ArrayList<>();
                for (int i = 0; i < imagesList.size(); i++) {
                    DiscussListBean.DiscussionsDTO.AttachmentsDTO image = imagesList.get(i);
                    String image_url = image.getSrc();
                    String image_thumb_url = image.getSrc();
                    imgItems.add(new NineGridItem(image_url, image_url, image_thumb_url));
                }
                NineGridPreviewHelper imgHelp = new NineGridPreviewHelper(imgItems);
                holder.imageGrid.setAdapter(imgHelp);
                holder.imageGrid.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        // The prize view is shown only when the first message, its extra and a non-empty prizes
        // list all exist.
        if(message.getFirstMessage()!=null && message.getFirstMessage().getExtra()!=null && message.getFirstMessage().getExtra().getPrizes()!=null
                && message.getFirstMessage().getExtra().getPrizes().size()>0) {
            holder.prizeView.setVisibility(View.VISIBLE);
            holder.prizeView.setData(message.getFirstMessage().getExtra().getPrizes());
        }else{
            holder.prizeView.setVisibility(View.GONE);
        }

        // emotions is rebuilt on every bind and captured by the long-press handler set below, so
        // that handler's limit check uses the reaction count from this row's latest bind.
        List<JSONObject> emotions = new ArrayList<>();
        if(message.getFirstMessage() != null && message.getFirstMessage().getReactions() != null){
            JSONObject reactions = message.getFirstMessage().getReactions();
            // Each key of the reactions object becomes one entry holding that key as "emotion" and
            // its value, read back with getJSONObject, as "users". For example, two reaction keys
            // give two entries in the map's iteration order.
            for (Map.Entry<String, Object> entry : reactions.entrySet()) {
                JSONObject emotion_users = reactions.getJSONObject(entry.getKey());
                JSONObject emotion = new JSONObject();
                emotion.put("emotion",entry.getKey());
                emotion.put("users",emotion_users);
                emotions.add(emotion);
            }

            if(emotions.size()>0){
                holder.emotionView.setVisibility(View.VISIBLE);
                holder.emotionView.setData(emotions);
            }else{
                holder.emotionView.setVisibility(View.GONE);
            }
        }else {
            holder.emotionView.setVisibility(View.GONE);
        }
        // Roles are matched by substring, so any role string that contains admin, moderator or
        // leader, including a combined list, shows the button. userRole must be set before
        // binding.
        if(userRole.contains("admin") || userRole.contains("moderator") || userRole.contains("leader")){
            holder.chooseButton.setVisibility(View.VISIBLE);
        }else {
            holder.chooseButton.setVisibility(View.GONE);
        }

        holder.chooseButton.setOnClickListener(view -> onChooseClick(holder, view));

        // A tapped reaction reports its emotion key and the first message's _id, and threads with
        // no first message ignore the tap. The add entry calls onItemLongClick, the same callback
        // a long press uses.
        holder.emotionView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {
            @Override
            public void onEmotionsClick(int position, JSONObject emotion_users) {
                if(message.getFirstMessage() == null){
                    return;
                }
                String emotion = emotion_users.getString("emotion");
                String messageId = message.getFirstMessage().get_id();
                clickListener.onEmotionPicked(emotion,messageId,holder.getAdapterPosition());
            }

            @Override
            public void onEmotionsAdd() {
                clickListener.onItemLongClick(holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });

        // The long press is consumed only when the picker opens.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With 10 or more reactions the long press is not consumed and no callback runs;
                // with 9 it calls onItemLongClick.
                if(emotions.size()<10) {
                    clickListener.onItemLongClick(holder.getAdapterPosition());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The clicked view is not used, and only the holder's current position is reported.
     */
    private void onChooseClick(ViewHolder holder, View view) {
        clickListener.onChoose(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class that caches the card's views. emotionView, chooseButton and prizeView are
     * private, but the enclosing adapter's bind method can still read them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView postName;
        public final TextView topLabel;
        public final TextView dateText;
        public final SimpleDraweeView avatar;
        public final ChatMessageTextView contentText;
        public final ChatMessageTextView titleText;
        public final ImageView essenceIcon;
        public final ImageView topIcon;
        public final NineGridViewGroup imageGrid;
        public final TextView squareText;
        public final TextView replyCountText;
        public final TextView memberCountText;
        private EmotionListView emotionView;
        private ImageView chooseButton;
        private CDKLotteryView prizeView;
        public ViewHolder(View itemView) {
            super(itemView);
            postName = itemView.findViewById(R.id.postname);
            topLabel = itemView.findViewById(R.id.top_dis);
            dateText = itemView.findViewById(R.id.date);
            avatar = itemView.findViewById(R.id.avatar);
            contentText = itemView.findViewById(R.id.maincontent);
            titleText = itemView.findViewById(R.id.title);
            essenceIcon = itemView.findViewById(R.id.marvellous);
            topIcon = itemView.findViewById(R.id.topping);
            imageGrid = itemView.findViewById(R.id.nineGrid2);
            squareText = itemView.findViewById(R.id.square);
            replyCountText = itemView.findViewById(R.id.huitieshu);
            memberCountText = itemView.findViewById(R.id.renshu);
            emotionView = itemView.findViewById(R.id.emotionView);
            chooseButton = itemView.findViewById(R.id.choose);
            prizeView = itemView.findViewById(R.id.item_recyclerView);
        }
    }
}
