package com.fentavio.app.entity.py;

public class PyServiceHistoryBean {
    private String id;
    private String lastTime;
    private String status;
    private String title;

    public String getId() {
        return id;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
