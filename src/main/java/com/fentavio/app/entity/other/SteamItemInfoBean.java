package com.fentavio.app.entity.other;

import java.math.BigDecimal;

public class SteamItemInfoBean {
    private String id;
    private String nameId;
    private String buyOrderGraph;
    private String sellOrderGraph;
    private BigDecimal lowestPrice;
    private int volume;
    private BigDecimal medianPrice;
    private String name;
    private String appId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getBuyOrderGraph() {
        return buyOrderGraph;
    }

    public void setBuyOrderGraph(String buyOrderGraph) {
        this.buyOrderGraph = buyOrderGraph;
    }

    public String getSellOrderGraph() {
        return sellOrderGraph;
    }

    public void setSellOrderGraph(String sellOrderGraph) {
        this.sellOrderGraph = sellOrderGraph;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public BigDecimal getMedianPrice() {
        return medianPrice;
    }

    public void setMedianPrice(BigDecimal medianPrice) {
        this.medianPrice = medianPrice;
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

}
