package com.fentavio.app.entity;

public class NoticeType {
    private String context;

    public String getContext() {
        return context;
    }

}
