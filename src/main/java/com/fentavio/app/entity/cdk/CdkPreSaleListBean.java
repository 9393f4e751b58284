package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class CdkPreSaleListBean {
    private String saleId;
    private BigDecimal keyPrice;
    private String name;
    private String avaUrl;
    private String stock;
    private String claim;

    public String getSaleId() {
        return saleId;
    }

    public BigDecimal getKeyPrice() {
        return keyPrice;
    }

    public String getName() {
        return name;
    }

    public String getAvaUrl() {
        return avaUrl;
    }

    public String getStock() {
        return stock;
    }

    public String getClaim() {
        return claim;
    }

}
