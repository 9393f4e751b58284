package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class CdkPackExchangeBean {
    private String txStatus;
    private String id;
    private BigDecimal sellPrice;
    private String resId;
    private String showFlag;
    private String bundleId;
    private String buName;
    private String orderId;
    private String createTime;
    private String ava;
    private String name;
    private String actTime;
    private String exStatus;

    public String getTxStatus() {
        return txStatus;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public String getId() {
        return id;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getResId() {
        return resId;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getBuName() {
        return buName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAva() {
        return ava;
    }

    public String getName() {
        return name;
    }

    public String getActTime() {
        return actTime;
    }

    public String getExStatus() {
        return exStatus;
    }

    public void setExStatus(String exStatus) {
        this.exStatus = exStatus;
    }

}
