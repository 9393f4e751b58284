/*
 * Holds a discussion's latest message as a serializable bean with text, timestamps as text,
 * author, room id, three wildcard lists, reactions as a fastjson JSONObject and an untyped extra
 * value. It matches DiscussFirstMessage except that it has no first-message flag and extra is
 * Object rather than a dedicated type. Accessors only read or assign fields.
 */
package com.fentavio.app.entity.discuss;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class DiscussLastMessage implements Serializable {
    private String msg;

    private String ts;

    private DiscussUser u;

    private String rid;

    private List<?> urls;

    private List<?> mentions;

    private List<?> channels;

    /**
     * Typed as Object, so whatever was stored comes back uncast and callers must check or cast it.
     * toString prints it through its own toString.
     */
    private Object extra;

    private String _updatedAt;

    private String _id;

    /**
     * JSONObject is mutable and the getter returns the stored instance, so changes made through it
     * alter this message.
     */
    private JSONObject reactions;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public DiscussUser getU() {
        return u;
    }

    public void setU(DiscussUser u) {
        this.u = u;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public List<?> getUrls() {
        return urls;
    }

    public void setUrls(List<?> urls) {
        this.urls = urls;
    }

    public List<?> getMentions() {
        return mentions;
    }

    public void setMentions(List<?> mentions) {
        this.mentions = mentions;
    }

    public List<?> getChannels() {
        return channels;
    }

    public void setChannels(List<?> channels) {
        this.channels = channels;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String get_updatedAt() {
        return _updatedAt;
    }

    public void set_updatedAt(String _updatedAt) {
        this._updatedAt = _updatedAt;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public JSONObject getReactions() {
        return reactions;
    }

    public void setReactions(JSONObject reactions) {
        this.reactions = reactions;
    }

    @Override
    public String toString() {
        // Includes every field, extra among them, unlike DiscussFirstMessage.toString.
        return "DiscussLastMessage{" +
                "msg='" + msg + '\'' +
                ", ts='" + ts + '\'' +
                ", u=" + u +
                ", rid='" + rid + '\'' +
                ", urls=" + urls +
                ", mentions=" + mentions +
                ", channels=" + channels +
                ", extra=" + extra +
                ", _updatedAt='" + _updatedAt + '\'' +
                ", _id='" + _id + '\'' +
                ", reactions=" + reactions +
                '}';
    }
}
