package com.fentavio.app.entity.py;

public class BlindBoxAreaBean {
    private String id;
    private String name;
    private String parentId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
