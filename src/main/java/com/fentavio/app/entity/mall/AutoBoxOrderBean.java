/*
 * Holds one auto box order row, with plain getters and setters that store and return values
 * unchanged. Unlike AutoBoxDelayDetailBean, it types propName and propStatus as String and wear as
 * BigDecimal, drops ava, and adds the sold and fetch counts.
 */
package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class AutoBoxOrderBean {
    private String id;

    /**
     * boxOpenNum is a String while total and queueNum are Integer, so sums built from it need
     * parsing first, for example Integer.parseInt("3") before adding.
     */
    private String boxOpenNum;
    private String funType;
    private Integer queueNum;
    private String createTime;
    private String txStatus;
    /**
     * exStatus stays Object, unlike txStatus and propStatus, so its runtime type must be checked
     * before use.
     */
    private Object exStatus;
    private String nameSpu;
    private String nameSku;
    /**
     * Price and wear use BigDecimal for exact decimals; compareTo treats 0.10 and 0.1 as equal
     * where equals does not.
     */
    private BigDecimal txPrice;
    private String skuId;
    private String propName;
    private String propStatus;
    private String steamAccount;
    /**
     * total is stored on its own, and nothing here keeps it equal to sold plus fetch.
     */
    private Integer total;
    private BigDecimal wear;
    /**
     * sold and fetch are Integer and start null. Unboxing an unset one, as in int n = getSold(),
     * throws NullPointerException, so check for null or default to 0 first.
     */
    private Integer sold;//已报价
    private Integer fetch;//待出价

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getBoxOpenNum() {
        return boxOpenNum;
    }

    public void setBoxOpenNum(String boxOpenNum) {
        this.boxOpenNum = boxOpenNum;
    }

    public BigDecimal getWear() {
        return wear;
    }

    public void setWear(BigDecimal wear) {
        this.wear = wear;
    }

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

    public Integer getSold() {
        return sold;
    }

    public void setSold(Integer sold) {
        this.sold = sold;
    }

    public Integer getFetch() {
        return fetch;
    }

    public void setFetch(Integer fetch) {
        this.fetch = fetch;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getPropStatus() {
        return propStatus;
    }

    public void setPropStatus(String propStatus) {
        this.propStatus = propStatus;
    }
}
