/*
 * Holds one message as a serializable bean: its id, text, a first-message flag, a timestamp as
 * text, the author, a room id, three wildcard lists, a fastjson JSONObject of reactions and a
 * typed extra object. Accessors only read or assign fields, and toString renders all of them
 * except extra.
 */
package com.fentavio.app.entity.discuss;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime derives one from the class structure. Adding,
 * removing or retyping members changes it, and bytes written before such a change fail to read
 * back.
 */
public class DiscussFirstMessage implements Serializable {
    private String _id;

    private String msg;

    /**
     * A primitive boolean with an is-style getter, so it defaults to false. PostDetailBean keeps a
     * field of the same name as a String.
     */
    private boolean __first_message;

    private String ts;

    private DiscussUser u;

    private String rid;

    /**
     * Declared with a wildcard, so elements read back as Object and nothing but null can be added
     * through this type. The setter keeps the caller's list itself.
     */
    private List<?> urls;

    private List<?> mentions;

    private List<?> channels;

    private String _updatedAt;

    private JSONObject reactions;

    private DiscussFirstMessageExtraBean extra;

    public DiscussFirstMessageExtraBean getExtra() {
        return extra;
    }

    public void setExtra(DiscussFirstMessageExtraBean extra) {
        this.extra = extra;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean is__first_message() {
        return __first_message;
    }

    public void set__first_message(boolean __first_message) {
        this.__first_message = __first_message;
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

    public String get_updatedAt() {
        return _updatedAt;
    }

    public void set_updatedAt(String _updatedAt) {
        this._updatedAt = _updatedAt;
    }

    public JSONObject getReactions() {
        return reactions;
    }

    public void setReactions(JSONObject reactions) {
        this.reactions = reactions;
    }

    @Override
    public String toString() {
        // extra is not part of this text, so two messages that differ only there print alike.
        return "DiscussFirstMessage{" +
                "_id='" + _id + '\'' +
                ", msg='" + msg + '\'' +
                ", __first_message=" + __first_message +
                ", ts='" + ts + '\'' +
                ", u=" + u +
                ", rid='" + rid + '\'' +
                ", urls=" + urls +
                ", mentions=" + mentions +
                ", channels=" + channels +
                ", _updatedAt='" + _updatedAt + '\'' +
                ", reactions=" + reactions +
                '}';
    }
}
