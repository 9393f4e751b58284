package com.fentavio.app.entity.seller;

import java.math.BigDecimal;

public class AccSellerBean {
    private BigDecimal discount;
    private String id;
    private String saleAmount;
    private String sellStatus;
    private String steamAva;
    private String steamName;

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public String getSellStatus() {
        return sellStatus;
    }

    public String getSteamAva() {
        return steamAva;
    }

    public String getSteamName() {
        return steamName;
    }
}
