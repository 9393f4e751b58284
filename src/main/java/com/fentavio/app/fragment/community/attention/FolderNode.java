/*
 * Top-level node of the attention tree, one per followed channel, holding its names, ids, avatar
 * tag and unread and mention counts, with its discussions as children. The child list is kept as
 * the same object passed to the constructor and returned as is by getChildNode.
 */
package com.fentavio.app.fragment.community.attention;

import java.util.List;

public class FolderNode extends com.chad.library.adapter.base.entity.node.BaseExpandNode {
    private String roomId;
    private String id;
    private String avatarEtag;
    /**
     * Zero when the channel has no subscription or no unread value.
     */
    private int unreadCount;
    private int mentionCount;
    /**
     * Same list object buildNodes passed in, so changes to it show up in the tree.
     */
    private List<com.chad.library.adapter.base.entity.node.BaseNode> children;
    private String name;
    private String fname;

    public String getAvatarEtag() {
        return avatarEtag;
    }

    public void setAvatarEtag(String avatarEtag) {
        this.avatarEtag = avatarEtag;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getMentionCount() {
        return mentionCount;
    }

    public void setMentionCount(int mentionCount) {
        this.mentionCount = mentionCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Starts with setExpanded(false); buildNodes then calls setExpanded again with whether any children exist.
     */
    public FolderNode(List<com.chad.library.adapter.base.entity.node.BaseNode> assignedLevelItems) {
        this.children = assignedLevelItems;
        setExpanded(false);
    }

    @Override
    public List<com.chad.library.adapter.base.entity.node.BaseNode> getChildNode() {
        return children;
    }
}
