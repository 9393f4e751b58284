package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class CdkPackGameBean {
    private String ava;
    private String name;
    private BigDecimal sellPrice;
    private BigDecimal oriPrice;
    private BigDecimal keyAveAmt;

    public String getAva() {
        return ava;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public BigDecimal getKeyAveAmt() {
        return keyAveAmt;
    }

}
