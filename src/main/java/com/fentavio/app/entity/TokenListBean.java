package com.fentavio.app.entity;

public class TokenListBean {
    private String createTime;
    private String tempToken;

    public String getCreateTime() {
        return createTime;
    }

    public String getTempToken() {
        return tempToken;
    }

}
