package com.fentavio.app.entity.chatentity;

public class AccessTokenBean {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
