package com.fentavio.app.entity;

import java.math.BigDecimal;

public class CashOutBean {
    private BigDecimal fee;
    private BigDecimal feeDec;

    public BigDecimal getFee() {
        return fee;
    }

    public BigDecimal getFeeDec() {
        return feeDec;
    }

}
