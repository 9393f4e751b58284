package com.fentavio.app.entity.chatentity;

public class ChatResultEntity {
    private String errorType;
    private String message;
    private boolean success;

    public String getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
