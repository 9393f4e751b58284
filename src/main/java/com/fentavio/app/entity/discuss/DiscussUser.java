package com.fentavio.app.entity.discuss;

public class DiscussUser {
    private String _id;
    private String avatarETag;
    private String name;
    private String username;

    public String get_id() {
        return _id;
    }

    public String getAvatarETag() {
        return avatarETag;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }
}
