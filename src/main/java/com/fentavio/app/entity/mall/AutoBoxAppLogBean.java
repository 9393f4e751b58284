package com.fentavio.app.entity.mall;

public class AutoBoxAppLogBean {
    private String ava;
    private int lv;
    private String propName;

    public String getAva() {
        return ava;
    }

    public int getLv() {
        return lv;
    }

    public String getPropName() {
        return propName;
    }

}
