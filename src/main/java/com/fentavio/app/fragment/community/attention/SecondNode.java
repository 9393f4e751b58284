/*
 * Second-level node of the attention tree, one per discussion shown under a channel, carrying its
 * ids, counts, timestamps, display names, read-only flag and last message text. The constructor
 * takes a child list and a title and starts the node collapsed; buildNodes passes an empty list,
 * so these nodes have no children of their own. The nested Ts class wraps a single long date value
 * and is serializable.
 */
package com.fentavio.app.fragment.community.attention;

import java.io.Serializable;
import java.util.List;

public class SecondNode extends com.chad.library.adapter.base.entity.node.BaseExpandNode {

    private String lastMessage;
    private String discussionId;
    private int userCount;
    private int msgCount;
    /**
     * Set only by the constructor and readable through getTitle.
     */
    private String title;
    private String ts;
    /**
     * Timestamp of the discussion's first message; stays null when no matching first message was
     * found.
     */
    private String firstTs;
    private String fname;
    private String firstMessageId;
    /**
     * buildNodes sets this to the same value as discussionId.
     */
    private String roomId;
    /**
     * Id of the parent channel, copied from the discussion data.
     */
    private String prid;
    /**
     * Boxed, so it stays null when the discussion data carries no value.
     */
    private Boolean readOnly;
    /**
     * buildNodes fills this with the username too.
     */
    private String nickname;
    private String username;
    private List<com.chad.library.adapter.base.entity.node.BaseNode> children;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public void setFirstMessageId(String id) {
        this.firstMessageId = id;
    }

    public String getFirstTs() {
        return firstTs;
    }

    public void setFirstTs(String ts) {
        this.firstTs = ts;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * itemText becomes the title; buildNodes passes the discussion's display name, which it also
     * stores in fname.
     */
    public SecondNode(List<com.chad.library.adapter.base.entity.node.BaseNode> childDataItem, String itemText) {
        this.children = childDataItem;
        this.title = itemText;
        setExpanded(false);
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public List<com.chad.library.adapter.base.entity.node.BaseNode> getChildNode() {
        return children;
    }

    /**
     * Holds one long under the field name $date; toString prints it as Ts{$date=...}.
     */
    public static class Ts implements Serializable {
        private long $date;

        public long get$date() {
            return $date;
        }

        public void set$date(long $date) {
            this.$date = $date;
        }

        @Override
        public String toString() {
            return "Ts{" +
                    "$date=" + $date +
                    '}';
        }

    }

}
