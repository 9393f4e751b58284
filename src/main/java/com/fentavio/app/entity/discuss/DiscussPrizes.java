package com.fentavio.app.entity.discuss;

import java.io.Serializable;

public class DiscussPrizes implements Serializable {
    private String img;
    private String luck;
    private String name;

    public String getImg() {
        return img;
    }

    public String getLuck() {
        return luck;
    }

    public String getName() {
        return name;
    }
}
