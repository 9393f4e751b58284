package com.fentavio.app.entity.chatentity;

public class ChatUserMainInfoBean {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
