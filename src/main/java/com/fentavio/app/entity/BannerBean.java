package com.fentavio.app.entity;

public class BannerBean {
    private String nextId;
    private String arsId;
    private String ava;
    private String title;
    private String type;
    private String appId;
    private String roomId;
    private String fname;
    private String channelName;
    private String ruId;

    public String getNextId() {
        return nextId;
    }

    public String getArsId() {
        return arsId;
    }

    public String getAva() {
        return ava;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getFname() {
        return fname;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getRuId() {
        return ruId;
    }

}
