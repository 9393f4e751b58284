package com.fentavio.app.entity;

public class CommonBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

}
