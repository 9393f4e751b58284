package com.fentavio.app.entity.chatentity;

import java.io.Serializable;

public class Mentions implements Serializable {
    private String name;
    private String type;
    private String username;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
