package com.fentavio.app.entity.chatentity;

public class DiscussBean {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
