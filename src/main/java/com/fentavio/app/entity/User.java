package com.fentavio.app.entity;

public class User {
    private String description;
    private String nickName;
    private String avatar;
    private String inviteCode;
    private String promos;

    public String getDescription() {
        return description;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPromos() {
        return promos;
    }

}
