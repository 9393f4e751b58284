/*
 * Holds one queued auto box opening record as fields that the getters and setters only store and
 * return. It shares its core fields with AutoBoxOrderBean and adds ava. Here, though, propName,
 * propStatus and wear are typed Object, so copying between the two beans needs casts or
 * conversion.
 */
package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class AutoBoxDelayDetailBean {
    private String id;
    /**
     * The opening count is a String while queueNum and total are Integer. Arithmetic on it needs
     * parsing first, and any Integer left unset is null, so unboxing it to int throws
     * NullPointerException.
     */
    private String boxOpenNum;
    private String funType;
    private Integer queueNum;
    private String createTime;
    private String txStatus;
    /**
     * Object-typed fields keep whatever value is set, of any type, so callers must check the
     * runtime type before casting.
     */
    private Object exStatus;
    private String nameSpu;
    private String nameSku;
    /**
     * BigDecimal keeps the price exact; compare with compareTo, because equals also checks scale
     * and treats 5.0 and 5.00 as different.
     */
    private BigDecimal txPrice;
    private String skuId;
    private Object propName;
    private Object propStatus;
    private String steamAccount;
    private Integer total;
    /**
     * wear is Object here but BigDecimal in AutoBoxOrderBean, so a String stored here would fail a
     * cast to BigDecimal when moved across.
     */
    private Object wear;
    private String ava;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public Object getExStatus() {
        return exStatus;
    }

    public void setExStatus(Object exStatus) {
        this.exStatus = exStatus;
    }

    public BigDecimal getTxPrice() {
        return txPrice;
    }

    public void setTxPrice(BigDecimal txPrice) {
        this.txPrice = txPrice;
    }

    public String getNameSpu() {
        return nameSpu;
    }

    public void setNameSpu(String nameSpu) {
        this.nameSpu = nameSpu;
    }

    public String getNameSku() {
        return nameSku;
    }

    public void setNameSku(String nameSku) {
        this.nameSku = nameSku;
    }

    public String getFunType() {
        return funType;
    }

    public void setFunType(String funType) {
        this.funType = funType;
    }

    public Integer getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(Integer queueNum) {
        this.queueNum = queueNum;
    }

    public String getSteamAccount() {
        return steamAccount;
    }

    public void setSteamAccount(String steamAccount) {
        this.steamAccount = steamAccount;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Object getPropName() {
        return propName;
    }

    public void setPropName(Object propName) {
        this.propName = propName;
    }

    public Object getPropStatus() {
        return propStatus;
    }

    public void setPropStatus(Object propStatus) {
        this.propStatus = propStatus;
    }

    public Object getWear() {
        return wear;
    }

    public void setWear(Object wear) {
        this.wear = wear;
    }

    public String getBoxOpenNum() {
        return boxOpenNum;
    }

    public void setBoxOpenNum(String boxOpenNum) {
        this.boxOpenNum = boxOpenNum;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }
}
