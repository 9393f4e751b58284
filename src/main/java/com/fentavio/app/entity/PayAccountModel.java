package com.fentavio.app.entity;

public class PayAccountModel {
    private String form;
    private String orderId;
    private double payPrice;

    public String getForm() {
        return form;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPayPrice() {
        return payPrice;
    }

}
