package com.fentavio.app.entity;

public class TipInfoNetModel {
    private String context;
    private String type;
    private String title;

    public String getContext() {
        return context;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

}
