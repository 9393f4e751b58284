package com.fentavio.app.entity.mall;

public class AutoBoxRoomWinBean {
    private String ava;
    private String name;
    private String step;
    private String propName;
    private String lv;

    public String getAva() {
        return ava;
    }

    public String getName() {
        return name;
    }

    public String getStep() {
        return step;
    }

    public String getPropName() {
        return propName;
    }

    public String getLv() {
        return lv;
    }

}
