package com.fentavio.app.entity;

public class LoginModel {
    private boolean success;
    private String result;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

}
