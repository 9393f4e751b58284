package com.fentavio.app.entity.chatentity;

import java.io.Serializable;

public class Mentions implements Serializable {
    private String name;
    private String type;
    private String username;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }
}
