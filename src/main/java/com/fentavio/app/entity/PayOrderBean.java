package com.fentavio.app.entity;

import java.math.BigDecimal;

public class PayOrderBean {
    private String payType;
    private BigDecimal payPrice;
    private String orderId;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String partnerid;
    private String sign;
    private String appid;
    private String form;
    private String wxApp;
    private String miniapp_data;
    private String pre_order_id;

    public String getPayType() {
        return payType;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getSign() {
        return sign;
    }

    public String getAppid() {
        return appid;
    }

    public String getForm() {
        return form;
    }

    public String getWxApp() {
        return wxApp;
    }

    public String getMiniapp_data() {
        return miniapp_data;
    }

    public String getPre_order_id() {
        return pre_order_id;
    }

}
