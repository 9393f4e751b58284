/*
 * Describes one game listing for display and sorting: prices, rating, name, image reference, app
 * id, two flags and two sort values. It is a passive bean. The sort values are plain doubles set
 * by whoever builds it, and no method here orders or compares instances.
 */
package com.fentavio.app.entity.py;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so the serialized form's id is computed from the class shape
 * and shifts whenever fields change.
 */
public class GameBean implements Serializable {
    /**
     * 游戏原价
     */
    private BigDecimal oriPrice;
    /**
     * 游戏G2A最低价格
     */
    private BigDecimal miniPrice;
    /**
     * 土区码商最低价格
     */
    private BigDecimal arsMkPrice;
    /**
     * 游戏G2A评分
     */
    private BigDecimal rating;
    /**
     * g2a游戏名称
     */
    private String gameName;
    /**
     * 游戏logo地址
     */
    private String gameAva;
    /**
     * 游戏appId
     */
    private String appId;
    /**
     * 是否购买过.1是买过.0是没买过
     */
    private String hisFlag;
    /**
     * 是否有土区码商在q接关键词
     */
    private String promoFlag;

    /**
     * 游戏排序值
     */
    private double sortOrder;
    /**
     * 关键词排序值
     */
    private double keySortOrder;

    /**
     * This price, like the other prices and the rating, is BigDecimal and may be null. Compare
     * with compareTo rather than equals, since 12.5 and 12.50 differ under equals.
     */
    public BigDecimal getArsMkPrice() {
        return arsMkPrice;
    }

    public void setArsMkPrice(BigDecimal arsMkPrice) {
        this.arsMkPrice = arsMkPrice;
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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The flag is a String holding "1" or "0". Test it with "1".equals(getHisFlag()), which also
     * gives false for null.
     */
    public String getHisFlag() {
        return hisFlag;
    }

    public void setHisFlag(String hisFlag) {
        this.hisFlag = hisFlag;
    }

    public BigDecimal getRating() {
        return rating;
    }

    public void setRating(BigDecimal rating) {
        this.rating = rating;
    }

    /**
     * As a primitive double, sortOrder reads 0.0 when never set, the same as an explicit zero.
     * HotTodayBuyBean keeps this value as a nullable BigDecimal, so copying between the two needs
     * BigDecimal.valueOf(double) or doubleValue().
     */
    public double getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(double sortOrder) {
        this.sortOrder = sortOrder;
    }

    public double getKeySortOrder() {
        return keySortOrder;
    }

    public void setKeySortOrder(double keySortOrder) {
        this.keySortOrder = keySortOrder;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public BigDecimal getMiniPrice() {
        return miniPrice;
    }

    public void setMiniPrice(BigDecimal miniPrice) {
        this.miniPrice = miniPrice;
    }

    public String getPromoFlag() {
        return promoFlag;
    }

    public void setPromoFlag(String promoFlag) {
        this.promoFlag = promoFlag;
    }
}
