package com.fentavio.app.entity;

import java.math.BigDecimal;

public class SteamAccountModel {
    private String type;
    private BigDecimal price;
    private String subTitle;
    private String ava;
    private String title;
    private String lava;

    public String getType() {
        return type;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAva() {
        return ava;
    }

    public String getTitle() {
        return title;
    }

    public String getLava() {
        return lava;
    }

}
