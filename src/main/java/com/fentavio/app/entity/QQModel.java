package com.fentavio.app.entity;

public class QQModel {
    private boolean success;
    private String result;
    private int code;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
