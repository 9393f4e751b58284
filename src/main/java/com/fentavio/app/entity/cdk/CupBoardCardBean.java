/*
 * Holds one card record with identifiers, status, lv, appId, avaLib, gameName, three BigDecimal
 * amounts and a txTime, each reachable through a plain getter and setter. No method checks or
 * derives a value, so discount, oriPrice and realPay are not kept consistent with one another. Any
 * relation between them must be computed by the caller.
 */
package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class CupBoardCardBean {

    private String id;
    private String userId;
    private String status;
    /**
     * lv is a String, so numeric ordering needs parsing first: as text, 10 sorts before 9.
     */
    private String lv;
    private String appId;
    private String avaLib;
    private String gameName;
    private BigDecimal discount;
    private BigDecimal oriPrice;
    private BigDecimal realPay;
    /**
     * Stored as text with no parsing; its format is whatever the setter received.
     */
    private String txTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAvaLib() {
        return avaLib;
    }

    public void setAvaLib(String avaLib) {
        this.avaLib = avaLib;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public BigDecimal getRealPay() {
        return realPay;
    }

    public void setRealPay(BigDecimal realPay) {
        this.realPay = realPay;
    }

    public String getTxTime() {
        return txTime;
    }

    public void setTxTime(String txTime) {
        this.txTime = txTime;
    }
}
