package com.fentavio.app.entity;

public class BindFirstBean {
    private String code;
    private String capUrl;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getCapUrl() {
        return capUrl;
    }

    public String getMsg() {
        return msg;
    }

}
