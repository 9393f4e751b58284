/*
 * Carries one discussion entry as mutable properties: identifiers and names, counters, flags,
 * timestamps kept as text, the author, attachments, the first and last messages and the parent
 * room, plus a parent section name and a concentrate flag. Getters and setters only read or assign
 * fields, with no validation or derived values, and toString is the only behavior beyond them.
 * Wrapper types (Integer, Boolean) let those fields stay null when unset, while concentrate is a
 * primitive that defaults to false.
 */
package com.fentavio.app.entity.discuss;

import java.util.List;

/**
 * Does not implement Serializable, unlike PostDetailBean, which declares the same fields plus a
 * __first_message string.
 */
public class DiscussDetailBean {
    private String _id;

    private String name;

    private String fname;

    private String t;

    /**
     * Boxed, so an absent count stays null rather than 0. Reading it into an int throws
     * NullPointerException when it is null.
     */
    private Integer msgs;

    private Integer usersCount;

    private DiscussUser u;

    // 最后一条消息的时间
    private String lm;

    /**
     * top, top_discussion, ro and encrypted are boxed Booleans. A test like if (bean.getTop())
     * therefore throws NullPointerException when the value was never set.
     */
    private Boolean top;

    private Boolean top_discussion;

    private String top_updatedAt;

    private String topic;

    private String prid;

    private Boolean encrypted;

    private String ts;

    private Boolean ro;

    private String reply;

    private List<DiscussAttachments> attachments;

    private String _updatedAt;

    // 发帖人信息
    private DiscussFirstMessage firstMessage;

    // 回帖人信息
    private DiscussLastMessage lastMessage;

    private DiscussProom proom;

    // 上级板块名称
    private String pfname;


    /**
     * A primitive, so an unset value reads as false and cannot be told apart from an explicit
     * false.
     */
    private boolean concentrate;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public Integer getMsgs() {
        return msgs;
    }

    public void setMsgs(Integer msgs) {
        this.msgs = msgs;
    }

    public Integer getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(Integer usersCount) {
        this.usersCount = usersCount;
    }

    public DiscussUser getU() {
        return u;
    }

    public void setU(DiscussUser u) {
        this.u = u;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public Boolean getRo() {
        return ro;
    }

    public void setRo(Boolean ro) {
        this.ro = ro;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * Returns the same list reference the setter stored, with no copy, so edits made through
     * either side are seen by both. The value is null until set.
     */
    public List<DiscussAttachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<DiscussAttachments> attachments) {
        this.attachments = attachments;
    }

    public String get_updatedAt() {
        return _updatedAt;
    }

    public void set_updatedAt(String _updatedAt) {
        this._updatedAt = _updatedAt;
    }

    public DiscussLastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(DiscussLastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public Boolean getTop() {
        return top;
    }

    public void setTop(Boolean top) {
        this.top = top;
    }

    public Boolean getTop_discussion() {
        return top_discussion;
    }

    public void setTop_discussion(Boolean top_discussion) {
        this.top_discussion = top_discussion;
    }

    public DiscussFirstMessage getFirstMessage() {
        return firstMessage;
    }

    public void setFirstMessage(DiscussFirstMessage firstMessage) {
        this.firstMessage = firstMessage;
    }

    public DiscussProom getProom() {
        return proom;
    }

    public void setProom(DiscussProom proom) {
        this.proom = proom;
    }

    public String getTop_updatedAt() {
        return top_updatedAt;
    }

    public void setTop_updatedAt(String top_updatedAt) {
        this.top_updatedAt = top_updatedAt;
    }

    public String getPfname() {
        return pfname;
    }

    public void setPfname(String pfname) {
        this.pfname = pfname;
    }

    public boolean isConcentrate() {
        return concentrate;
    }

    public void setConcentrate(boolean concentrate) {
        this.concentrate = concentrate;
    }

    @Override
    public String toString() {
        // Builds one line holding every field, in an order of its own. String fields are wrapped
        // in single quotes, so a null one prints as 'null', while nested objects and lists print
        // through their own toString or as null. For example, with only _id set to abc, the text
        // begins DiscussDetailBean{_id='abc', name='null', and continues through each field.
        return "DiscussDetailBean{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", fname='" + fname + '\'' +
                ", t='" + t + '\'' +
                ", msgs=" + msgs +
                ", usersCount=" + usersCount +
                ", u=" + u +
                ", topic='" + topic + '\'' +
                ", prid='" + prid + '\'' +
                ", encrypted=" + encrypted +
                ", ts='" + ts + '\'' +
                ", ro=" + ro +
                ", reply='" + reply + '\'' +
                ", attachments=" + attachments +
                ", _updatedAt='" + _updatedAt + '\'' +
                ", lastMessage=" + lastMessage +
                ", lm='" + lm + '\'' +
                ", top=" + top +
                ", top_discussion=" + top_discussion +
                ", firstMessage=" + firstMessage +
                ", proom=" + proom +
                ", top_updatedAt='" + top_updatedAt + '\'' +
                ", pfname='" + pfname + '\'' +
                ", concentrate=" + concentrate +
                '}';
    }
}
