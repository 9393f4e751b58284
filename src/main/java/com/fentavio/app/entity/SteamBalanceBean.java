package com.fentavio.app.entity;

import java.math.BigDecimal;

public class SteamBalanceBean {
    private String sell;
    private String type;
    private String subTitle;
    private BigDecimal discount;
    private BigDecimal price;
    private String cny;
    private String id;
    private String area;
    private int amountMini;
    private int amountMax;
    private int step;
    private String ava;

    public String getSell() {
        return sell;
    }

    public String getType() {
        return type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getCny() {
        return cny;
    }

    public String getId() {
        return id;
    }

    public String getArea() {
        return area;
    }

    public int getAmountMini() {
        return amountMini;
    }

    public int getAmountMax() {
        return amountMax;
    }

    public int getStep() {
        return step;
    }

    public String getAva() {
        return ava;
    }

}
