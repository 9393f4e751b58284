package com.fentavio.app.entity.chatentity;

public class LoginOauthEntity {
    private String code;
    private String state;

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }
}
