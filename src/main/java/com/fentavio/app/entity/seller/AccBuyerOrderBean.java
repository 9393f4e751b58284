package com.fentavio.app.entity.seller;

import java.math.BigDecimal;

public class AccBuyerOrderBean {
    private String accetSteamId;
    private String area;
    private String createTime;
    private BigDecimal discount;
    private String id;
    private String realTarget;
    private String refundFlag;
    private String txPrice;
    private String txStatus;

    public String getAccetSteamId() {
        return accetSteamId;
    }

    public String getArea() {
        return area;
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

    public String getRealTarget() {
        return realTarget;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public String getTxPrice() {
        return txPrice;
    }

    public String getTxStatus() {
        return txStatus;
    }
}
