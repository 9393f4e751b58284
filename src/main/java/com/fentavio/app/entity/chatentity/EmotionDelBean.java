package com.fentavio.app.entity.chatentity;

public class EmotionDelBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
