package com.fentavio.app.entity.chatentity;

public class ChartUser {
    private String roles;
    private boolean success;

    public String getRoles() {
        return roles;
    }

    public boolean isSuccess() {
        return success;
    }
}
