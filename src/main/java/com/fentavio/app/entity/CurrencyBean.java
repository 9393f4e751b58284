package com.fentavio.app.entity;

import java.math.BigDecimal;

public class CurrencyBean {
    private String area;
    private BigDecimal cnyPrice;
    private String name;
    private String symbol;
    private String radixPoint;
    private String saBuyMini;
    private String saRate;
    private String saTxMini;

    public String getArea() {
        return area;
    }

    public BigDecimal getCnyPrice() {
        return cnyPrice;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getRadixPoint() {
        return radixPoint;
    }

    public String getSaBuyMini() {
        return saBuyMini;
    }

    public String getSaRate() {
        return saRate;
    }

    public String getSaTxMini() {
        return saTxMini;
    }

}
