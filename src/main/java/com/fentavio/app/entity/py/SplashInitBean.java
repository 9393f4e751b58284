package com.fentavio.app.entity.py;

public class SplashInitBean {
    private String result;
    private boolean success;

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
