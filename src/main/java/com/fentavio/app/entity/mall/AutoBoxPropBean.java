package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class AutoBoxPropBean {
    private String status;
    private String iconUrl;
    private String propName;
    private String id;
    private String coolingTime;
    private BigDecimal esTimePrice;
    private BigDecimal wear;
    private String orderId;

    public String getStatus() {
        return status;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPropName() {
        return propName;
    }

    public String getId() {
        return id;
    }

    public String getCoolingTime() {
        return coolingTime;
    }

    public BigDecimal getEsTimePrice() {
        return esTimePrice;
    }

    public BigDecimal getWear() {
        return wear;
    }

    public String getOrderId() {
        return orderId;
    }

}
