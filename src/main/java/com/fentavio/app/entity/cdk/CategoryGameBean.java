package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class CategoryGameBean {
    private String id;
    private String appId;
    private String gameName;
    private String gameAva;
    private BigDecimal keyPrice;
    private BigDecimal oriPrice;
    private BigDecimal keyDiscount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameAva() {
        return gameAva;
    }

    public void setGameAva(String gameAva) {
        this.gameAva = gameAva;
    }

    public BigDecimal getKeyPrice() {
        return keyPrice;
    }

    public void setKeyPrice(BigDecimal keyPrice) {
        this.keyPrice = keyPrice;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public BigDecimal getKeyDiscount() {
        return keyDiscount;
    }

    public void setKeyDiscount(BigDecimal keyDiscount) {
        this.keyDiscount = keyDiscount;
    }

}
