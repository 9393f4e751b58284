/*
 * Two-level list adapter that renders FolderNode entries through the first provider and SecondNode
 * entries through the second. It registers itself as the listener of both providers, so a room
 * click becomes onNodeUpdated and a message click becomes onMessageReceived on the one
 * NodeListener set by the owner.
 */
package com.fentavio.app.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.fragment.community.attention.AttentionFirstNodeProvider;
import com.fentavio.app.fragment.community.attention.AttentionSecondNodeProvider;
import com.fentavio.app.fragment.community.attention.FolderNode;
import com.fentavio.app.fragment.community.attention.SecondNode;

import java.util.List;

public class AttentionNodeAdapter extends BaseNodeAdapter implements AttentionFirstNodeProvider.OnRoomClickListener, AttentionSecondNodeProvider.OnMessageClickListener {

    private AttentionFirstNodeProvider firstProvider = new AttentionFirstNodeProvider();
    private AttentionSecondNodeProvider secondProvider = new AttentionSecondNodeProvider();
    private NodeListener nodeListener;

    public void setNodeListener(NodeListener nodeListener) {
        this.nodeListener = nodeListener;
    }

    public interface NodeListener {
        void onNodeUpdated(String id, String type, String themeColor, String img);

        void onMessageReceived(MessageBean bean, String roomType);
    }

    public AttentionNodeAdapter() {
        super();
        firstProvider.setListener(this);
        secondProvider.setListener(this);
        this.addNodeProvider(firstProvider);
        this.addNodeProvider(secondProvider);

    }

    /**
     * Returns 1 for FolderNode and 2 for SecondNode. BaseNodeAdapter uses this number to choose
     * the provider, so it must match the item type each provider declares. Any other node yields
     * -1.
     */
    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof FolderNode) {
            return 1;
        } else if (node instanceof SecondNode) {
            return 2;
        }
        return -1;
    }


    /**
     * 可在此创建点击事件
     */
    @Override
    public void onRoomClick(String id, String type, String themeColor, String img) {
        // setNodeListener must have been called before any click arrives, because both forwards
        // call the listener directly.
        nodeListener.onNodeUpdated(id, type, themeColor, img);
    }

    @Override
    public void onMessageClick(MessageBean message, String roomId) {
        // The roomId from the provider is passed on as the listener's second argument.
        nodeListener.onMessageReceived(message, roomId);
    }


}
