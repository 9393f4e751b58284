package com.fentavio.app.entity;

import java.math.BigDecimal;

public class CDKSellUpdateBean {
    private BigDecimal keyPrice;

    public BigDecimal getKeyPrice() {
        return keyPrice;
    }

}
