package com.fentavio.app.entity.chatentity;

public class EmojiEntity {
    private String name;
    private String unicode;

    public String getName() {
        return name;
    }

    public String getUnicode() {
        return unicode;
    }
}
