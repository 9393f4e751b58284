package com.fentavio.app.entity;

public class CaptachaModel {
    private boolean success;
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

}
