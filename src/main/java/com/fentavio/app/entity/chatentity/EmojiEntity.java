package com.fentavio.app.entity.chatentity;

public class EmojiEntity {
    private String name;
    private String unicode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }
}
