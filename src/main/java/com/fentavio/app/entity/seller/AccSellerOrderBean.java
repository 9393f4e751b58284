package com.fentavio.app.entity.seller;

public class AccSellerOrderBean {
    private String ccy;
    private String createTime;
    private String discount;
    private String id;
    private String oriTarget;
    private String sellSteam;
    private String sellerPrice;
    private String txStatus;

    public String getCcy() {
        return ccy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public String getOriTarget() {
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
