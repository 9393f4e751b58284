package com.fentavio.app.entity.chatentity;

public class ChannelUploadBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
