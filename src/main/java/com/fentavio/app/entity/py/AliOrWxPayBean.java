package com.fentavio.app.entity.py;

public class AliOrWxPayBean {
    private String message;
    private String result;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
