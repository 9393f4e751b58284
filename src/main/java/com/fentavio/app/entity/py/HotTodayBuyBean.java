/*
 * Carries the same listing fields as GameBean: prices, rating, name, image reference, app id and
 * two flags. Unlike GameBean, it is Serializable with a fixed serialVersionUID, and both sort
 * values are BigDecimal instead of double. Values pass through plain accessors unchanged.
 */
package com.fentavio.app.entity.py;

import java.io.Serializable;
import java.math.BigDecimal;

public class HotTodayBuyBean implements Serializable {
    /**
     * The fixed id keeps serialized instances readable across compatible field changes.
     */
    private static final long serialVersionUID = -5453652104768346093L;

    private BigDecimal oriPrice;//原价

    private BigDecimal miniPrice;//最低价

    private BigDecimal arsMkPrice;//土区码商最低价

    private BigDecimal rating;// 评分

    private String gameName;

    private String gameAva;

    private String appId;

    /**
     * hisFlag is an unconstrained String; "1".equals(hisFlag) tests it without failing on null.
     */
    private String hisFlag;

    /**
     * Compare with "1".equals(promoFlag). A null flag then gives the same result as "0".
     */
    private String promoFlag;//1是有码商价格.0是没有

    /**
     * Unlike GameBean's doubles, these sort values are null until set, and BigDecimal.compareTo
     * throws NullPointerException on a null argument. A comparator must therefore place nulls
     * explicitly, for example with Comparator.nullsLast(Comparator.naturalOrder()).
     */
    private BigDecimal sortOrder;

    private BigDecimal keySortOrder;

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

    public BigDecimal getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(BigDecimal sortOrder) {
        this.sortOrder = sortOrder;
    }

    public BigDecimal getKeySortOrder() {
        return keySortOrder;
    }

    public void setKeySortOrder(BigDecimal keySortOrder) {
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
