package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class MallSellerBean {
    private String id;
    private String ava;
    private String name;
    private String success;
    private BigDecimal price;

    public String getId() {
        return id;
    }

    public String getAva() {
        return ava;
    }

    public String getName() {
        return name;
    }

    public String getSuccess() {
        return success;
    }

    public BigDecimal getPrice() {
        return price;
    }

}
