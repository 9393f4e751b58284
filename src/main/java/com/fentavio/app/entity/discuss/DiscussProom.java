/*
 * Describes the room a discussion belongs to as a serializable bean: id, names, a type string,
 * message and user counts, owner, custom fields, description, avatar data, broadcast, encrypted
 * and read-only flags, and timestamps as text. Unlike the discussion beans, its counts and flags
 * are primitives, so a value never set reads as 0 or false instead of null. Accessors only read or
 * assign fields, and toString lists all seventeen of them.
 */
package com.fentavio.app.entity.discuss;

import java.io.Serializable;

public class DiscussProom implements Serializable {
    private String _id;

    private String name;

    private String fname;

    private String t;

    /**
     * An int, so reading it never throws, but a count never set and a true zero both give 0.
     * usersCount behaves the same way.
     */
    private int msgs;

    private int usersCount;

    private DiscussUser u;

    /**
     * Holds the nested type declared at the end of this class, which has no fields of its own.
     */
    private CustomFields customFields;

    private String description;

    private boolean broadcast;

    private String avatarETag;

    private String avatarOrigin;

    /**
     * broadcast, encrypted and ro are primitives here, whereas DiscussDetailBean and
     * PostDetailBean hold encrypted and ro as nullable Booleans.
     */
    private boolean encrypted;

    private String ts;

    private boolean ro;

    private String _updatedAt;

    private String lm;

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

    public int getMsgs() {
        return msgs;
    }

    public void setMsgs(int msgs) {
        this.msgs = msgs;
    }

    public int getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(int usersCount) {
        this.usersCount = usersCount;
    }

    public DiscussUser getU() {
        return u;
    }

    public void setU(DiscussUser u) {
        this.u = u;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields customFields) {
        this.customFields = customFields;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public String getAvatarETag() {
        return avatarETag;
    }

    public void setAvatarETag(String avatarETag) {
        this.avatarETag = avatarETag;
    }

    public String getAvatarOrigin() {
        return avatarOrigin;
    }

    public void setAvatarOrigin(String avatarOrigin) {
        this.avatarOrigin = avatarOrigin;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public boolean isRo() {
        return ro;
    }

    public void setRo(boolean ro) {
        this.ro = ro;
    }

    public String get_updatedAt() {
        return _updatedAt;
    }

    public void set_updatedAt(String _updatedAt) {
        this._updatedAt = _updatedAt;
    }

    public String getLm() {
        return lm;
    }

    public void setLm(String lm) {
        this.lm = lm;
    }

    @Override
    public String toString() {
        // customFields prints in the default Object form of class name and hash code, because
        // CustomFields does not override toString.
        return "DiscussProom{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", fname='" + fname + '\'' +
                ", t='" + t + '\'' +
                ", msgs=" + msgs +
                ", usersCount=" + usersCount +
                ", u=" + u +
                ", customFields=" + customFields +
                ", description='" + description + '\'' +
                ", broadcast=" + broadcast +
                ", avatarETag='" + avatarETag + '\'' +
                ", avatarOrigin='" + avatarOrigin + '\'' +
                ", encrypted=" + encrypted +
                ", ts='" + ts + '\'' +
                ", ro=" + ro +
                ", _updatedAt='" + _updatedAt + '\'' +
                ", lm='" + lm + '\'' +
                '}';
    }

    /**
     * Declares no fields or methods, so an instance carries no values and only marks that the
     * object is present. Being static, it can be created without a DiscussProom instance, and
     * being Serializable it does not block Java serialization of the enclosing room when set.
     */
    public static class CustomFields implements Serializable {

    }
}
