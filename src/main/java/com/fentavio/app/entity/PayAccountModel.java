package com.fentavio.app.entity;

public class PayAccountModel {
    private String form;
    private String orderId;
    private int payPrice;

    public String getForm() {
        return form;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayPrice() {
        return payPrice;
    }

}
