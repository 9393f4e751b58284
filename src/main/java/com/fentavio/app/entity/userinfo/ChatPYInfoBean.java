package com.fentavio.app.entity.userinfo;

public class ChatPYInfoBean {
    private String area;
    private String steamId;

    public String getArea() {
        return area;
    }

    public String getSteamId() {
        return steamId;
    }
}
