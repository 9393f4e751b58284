package com.fentavio.app.entity.tidings;

public class TidingsCountBean {
    private String data;
    private boolean success;

    public String getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }
}
