package com.fentavio.app.entity.chatentity;

public class CreateEmotionBean {
    private String message;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
