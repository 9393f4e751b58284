/*
 * Renders the second-level rows under a folder, each showing a message title with its message
 * count and user count. A tap toggles the node's expansion in the adapter. It then builds a
 * MessageBean from the node's fields and hands it, together with the room id, to the registered
 * listener.
 */
package com.fentavio.app.fragment.community.attention;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.entity.chatentity.SimpleUser;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.textview.ChatMessageTextView;

public class AttentionSecondNodeProvider extends BaseNodeProvider {

    private OnMessageClickListener listener;
    /**
     * Replaced with a fresh bean on every tap; between taps it holds only the most recent one.
     */
    private MessageBean message;
    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_attention_node_second;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseNode item) {
        SecondNode node = (SecondNode) item;
        ChatMessageTextView messageText=holder.getView(R.id.item_title);
        messageText.setPlainMessage(node.getTitle());
        holder.setText(R.id.item_msg, String.valueOf(node.getMsgCount()));
        holder.setText(R.id.item_user, String.valueOf(node.getUserCount()));
    }

    @Override
    public void onClick(BaseViewHolder holder, View view, BaseNode item, int position) {
        SecondNode node = (SecondNode) item;
        // Expansion is toggled before the message is built, so it happens even when the listener
        // opens another screen.
        if (node.isExpanded()) {
            getAdapter().collapse(position);
        } else {
            getAdapter().expand(position);
        }
        // build the message the listener opens from the node's fields
        message=new MessageBean();
        // The discussion id becomes the message id and the room id becomes drid; the same room id
        // is also passed as the listener's second argument.
        message.set_id(node.getDiscussionId());
        message.setDrid(node.getRoomId());
        message.setMsg(node.getFname());
        message.setPrid(node.getPrid());
        LogUtil.getInstance().e("getPrid"+node.getPrid());
        SimpleUser user=new SimpleUser();
        // The fields are filled crosswise: the node's username goes into name and its nickname
        // into username.
        user.setName(node.getUsername());
        user.setUsername(node.getNickname());

        message.setU(user);
        MessageBean.Ts ts=new MessageBean.Ts();
        // The node timestamp is converted by TimerUtil.stampTZToDate and stored in the Ts date
        // field as epoch milliseconds.
        ts.set$date(TimerUtil.stampTZToDate(node.getTs()).getTime());
        message.setTs(ts);
        MessageBean.Extra extra=new MessageBean.Extra();
        // The node's last message travels as the reply inside the extra block.
        extra.setReply(node.getLastMessage());
        message.setExtra(extra);
        message.setFts(node.getFirstTs());
        listener.onMessageClick(message,node.getRoomId());
    }

    public interface OnMessageClickListener {
        void onMessageClick(MessageBean node,String id);
    }
}
