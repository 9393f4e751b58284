package com.fentavio.app.entity.py;

public class MhRollBean {
    private String id;

    public String getId() {
        return id;
    }
}
