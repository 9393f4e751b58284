package com.fentavio.app.entity.mall;

public class AutoBoxRoomBean {
    private String id;
    private String status;
    private String orderId;
    private String userStatus;
    private String ava;
    private String name;
    private String spuName;
    private String skuName;
    private String cancelContent;
    private int boxQuantity;
    private String endTime;
    private String secondTime;
    private int secondRoll;
    private int browseNum;
    private String skuId;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getAva() {
        return ava;
    }

    public String getName() {
        return name;
    }

    public String getSpuName() {
        return spuName;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getCancelContent() {
        return cancelContent;
    }

    public int getBoxQuantity() {
        return boxQuantity;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSecondTime() {
        return secondTime;
    }

    public int getSecondRoll() {
        return secondRoll;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getSkuId() {
        return skuId;
    }

}
