/*
 * Carries one post as a serializable bean with the same fields as DiscussDetailBean plus a
 * __first_message string: identifiers and names, boxed counters and flags, timestamps as text,
 * author, attachments, first and last messages, the parent room, a parent section name and a
 * concentrate flag. Accessors only read or assign fields, with nothing derived or validated.
 * toString renders most fields but leaves out top_discussion, pfname and concentrate.
 */
package com.fentavio.app.entity.discuss;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime derives one from the class structure, so changing
 * members breaks reading back earlier serialized bytes. Java serialization also needs every
 * non-null field value to be serializable at run time. The message and room types shown here
 * implement Serializable.
 */
public class PostDetailBean implements Serializable {
    private String _id;

    private String name;

    private String fname;

    private String t;

    /**
     * Boxed, so an absent count stays null. Unboxing it to an int throws NullPointerException in
     * that case.
     */
    private Integer msgs;

    private Integer usersCount;

    private DiscussUser u;

    private String topic;

    private String prid;

    private Boolean encrypted;

    private String ts;

    private Boolean ro;

    private String reply;

    private List<DiscussAttachments> attachments;

    private String _updatedAt;

    /**
     * Kept as text here, while DiscussFirstMessage holds a boolean under the same name, so code
     * moving a value between them has to convert it.
     */
    private String __first_message;

    private String lm;

    private DiscussLastMessage lastMessage;

    private Boolean top;

    private Boolean top_discussion;

    private String top_updatedAt;

    private DiscussFirstMessage firstMessage;

    private DiscussProom proom;

    private String pfname;

    /**
     * Primitive, so it starts false and can never be null, unlike the Boolean top and
     * top_discussion.
     */
    private boolean concentrate;

    /**
     * Returns the Boolean as stored. Unboxing it in a condition throws NullPointerException when
     * it was never set.
     */
    public Boolean getTop_discussion() {
        return top_discussion;
    }

    public void setTop_discussion(Boolean top_discussion) {
        this.top_discussion = top_discussion;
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
     * Returns the list reference the setter stored, with no copy, so changes through it alter this
     * post. The value is null until set.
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

    public String get__first_message() {
        return __first_message;
    }

    public void set__first_message(String __first_message) {
        this.__first_message = __first_message;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    public DiscussLastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(DiscussLastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Boolean getTop() {
        return top;
    }

    public void setTop(Boolean top) {
        this.top = top;
    }

    public String getTop_updatedAt() {
        return top_updatedAt;
    }

    public void setTop_updatedAt(String top_updatedAt) {
        this.top_updatedAt = top_updatedAt;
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

    @Override
    public String toString() {
        // Strings appear in single quotes and nested beans print through their own toString. For a
        // post with only name set to News, the text begins PostDetailBean{_id='null', name='News',
        // and ends proom=null}, with top_discussion, pfname and concentrate absent.
        return "PostDetailBean{" +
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
                ", __first_message='" + __first_message + '\'' +
                ", lm='" + lm + '\'' +
                ", lastMessage=" + lastMessage +
                ", top=" + top +
                ", top_updatedAt='" + top_updatedAt + '\'' +
                ", firstMessage=" + firstMessage +
                ", proom=" + proom +
                '}';
    }
}
