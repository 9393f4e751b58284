package com.fentavio.app.entity.seller;

public class AccSellerBean {
    private String discount;
    private String id;
    private String saleAmount;
    private String sellStatus;
    private String steamAva;
    private String steamName;

    public String getDiscount() {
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
