/*
 * Holds a fee entry keyed by orderType, with an oriFee and a realFee amount and a show String,
 * through plain getters and setters.
 */
package com.fentavio.app.entity.cdk;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implements Serializable, and every field is a String or BigDecimal, both of which are
 * serializable, so instances can be written with Java object serialization.
 */
public class CdkTechFeeBean implements Serializable {
    private String orderType;
    private BigDecimal oriFee;
    private BigDecimal realFee;
    private String show;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public BigDecimal getOriFee() {
        return oriFee;
    }

    public void setOriFee(BigDecimal oriFee) {
        this.oriFee = oriFee;
    }

    public BigDecimal getRealFee() {
        return realFee;
    }

    public void setRealFee(BigDecimal realFee) {
        this.realFee = realFee;
    }
}
