package com.fentavio.app.entity.mall;

public class AutoBoxRoomOptionBean {
    private int chooseNum;
    private int choose;
    private String id;
    private String name;
    private String nameColor;
    private String rsColor;
    private String rs;

    public int getChooseNum() {
        return chooseNum;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getRsColor() {
        return rsColor;
    }

    public String getRs() {
        return rs;
    }

}
