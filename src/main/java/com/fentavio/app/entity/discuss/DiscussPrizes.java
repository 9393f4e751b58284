package com.fentavio.app.entity.discuss;

import java.io.Serializable;

public class DiscussPrizes implements Serializable {
    private String img;
    private String luck;
    private String name;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLuck() {
        return luck;
    }

    public void setLuck(String luck) {
        this.luck = luck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
