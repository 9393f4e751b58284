package com.fentavio.app.entity.seller;

import java.math.BigDecimal;

public class AccSellerOrderBean {
    private String ccy;
    private String createTime;
    private BigDecimal discount;
    private String id;
    private BigDecimal oriTarget;
    private String sellSteam;
    private String sellerPrice;
    private String txStatus;

    public String getCcy() {
        return ccy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public BigDecimal getOriTarget() {
        return oriTarget;
    }

    public String getSellSteam() {
        return sellSteam;
    }

    public String getSellerPrice() {
        return sellerPrice;
    }

    public String getTxStatus() {
        return txStatus;
    }
}
