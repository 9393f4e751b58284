package com.fentavio.app.entity.py;

public class MsgConfigBean {
    private String appFlag;
    private String wcBind;
    private String wcFlag;

    public String getAppFlag() {
        return appFlag;
    }

    public String getWcBind() {
        return wcBind;
    }

    public String getWcFlag() {
        return wcFlag;
    }
}
