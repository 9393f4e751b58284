/*
 * Carries the result of creating one order for an item: its id, name, pictures, price and a
 * success indicator, through getters and setters that store values unchanged.
 */
package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class MallCreateOrderBean {
    private String id;
    private String name;
    /**
     * ava is Object while avaSku and avaSpu are String, so reading ava as text needs a type check
     * or String.valueOf.
     */
    private Object ava;
    /**
     * price is BigDecimal; compare amounts with compareTo, since 10.0 and 10.00 differ under
     * equals.
     */
    private BigDecimal price;
    /**
     * success is an Integer and null until set, so unboxing it to int while unset throws
     * NullPointerException.
     */
    private Integer success;
    private String nameSku;

    private String sellerId;//c2c挂售的时候，传给java的id

    private String avaSku;
    private String avaSpu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getAva() {
        return ava;
    }

    public void setAva(Object ava) {
        this.ava = ava;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getNameSku() {
        return nameSku;
    }

    public void setNameSku(String nameSku) {
        this.nameSku = nameSku;
    }

    public String getAvaSku() {
        return avaSku;
    }

    public void setAvaSku(String avaSku) {
        this.avaSku = avaSku;
    }

    public String getAvaSpu() {
        return avaSpu;
    }

    public void setAvaSpu(String avaSpu) {
        this.avaSpu = avaSpu;
    }
}
