package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class MallCsgoPropBean {
    private String propName;
    private BigDecimal esTimePrice;
    private BigDecimal wear;
    private String iconUrl;
    private int lv;

    public String getPropName() {
        return propName;
    }

    public BigDecimal getEsTimePrice() {
        return esTimePrice;
    }

    public BigDecimal getWear() {
        return wear;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLv() {
        return lv;
    }

}
