package com.fentavio.app.entity.mall;

public class AutoBoxSetPropBean {
    private String choose;
    private String rarity;
    private String name;
    private String unusual;
    private String ava;

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public String getRarity() {
        return rarity;
    }

    public String getName() {
        return name;
    }

    public String getUnusual() {
        return unusual;
    }

    public String getAva() {
        return ava;
    }

}
