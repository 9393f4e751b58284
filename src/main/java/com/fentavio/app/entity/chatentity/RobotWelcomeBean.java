package com.fentavio.app.entity.chatentity;

public class RobotWelcomeBean {
    private String data;
    private boolean success;

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
