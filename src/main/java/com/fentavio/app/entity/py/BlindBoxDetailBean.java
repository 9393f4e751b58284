package com.fentavio.app.entity.py;

public class BlindBoxDetailBean {
    private String davas;
    private String gameAva;
    private String gameNameCn;
    private int lv;
    private String material;
    private String remark;
    private String sellPrice;
    private String stock;
    private String total;

    public String getDavas() {
        return davas;
    }

    public String getGameAva() {
        return gameAva;
    }

    public String getGameNameCn() {
        return gameNameCn;
    }

    public int getLv() {
        return lv;
    }

    public String getMaterial() {
        return material;
    }

    public String getRemark() {
        return remark;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public String getStock() {
        return stock;
    }

    public String getTotal() {
        return total;
    }
}
