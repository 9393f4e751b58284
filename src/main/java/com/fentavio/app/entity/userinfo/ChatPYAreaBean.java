package com.fentavio.app.entity.userinfo;

public class ChatPYAreaBean {
    private String area;
    private String steamId;

    public String getArea() {
        return area;
    }

    public String getSteamId() {
        return steamId;
    }
}
