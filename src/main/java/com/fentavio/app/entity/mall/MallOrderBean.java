/*
 * Holds one order's id, creation time, status values, price and the nameSpu and nameSku strings as
 * mutable fields. Each field has its own getter and setter, and none of them checks or converts a
 * value, so anything passed in, including null, is stored and returned as given.
 */
package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class MallOrderBean {
    private String id;
    private String createTime;
    private String txStatus;
    /**
     * exStatus is typed Object, so its getter returns whatever instance was stored, and a caller
     * must check the runtime type before treating it as a string or a number.
     */
    private Object exStatus;
    private BigDecimal txPrice;
    private String nameSpu;
    private String nameSku;
    private String funType;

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
}
