package com.fentavio.app.entity.py;

public class BlindBoxAwardBean {
    private String ava;
    private String gameName;
    private int lv;
    private String name;

    public String getAva() {
        return ava;
    }

    public String getGameName() {
        return gameName;
    }

    public int getLv() {
        return lv;
    }

    public String getName() {
        return name;
    }
}
