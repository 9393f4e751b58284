package com.fentavio.app.entity.chatentity;

import java.io.Serializable;

public class SimpleUser implements Serializable {
    private String _id;
    private String avatarETag;
    private String name;
    private String username;
    private String username_color;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAvatarETag() {
        return avatarETag;
    }

    public void setAvatarETag(String avatarETag) {
        this.avatarETag = avatarETag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsername_color(String username_color) {
        this.username_color = username_color;
    }
}
