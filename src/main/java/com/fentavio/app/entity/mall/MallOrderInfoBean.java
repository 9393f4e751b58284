package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class MallOrderInfoBean {
    private String attA;
    private String attB;
    private String id;
    private String nameSpu;
    private String nameSku;
    private BigDecimal txPrice;
    private String createTime;
    private String txStatus;
    private String funType;
    private String attC;
    private String attD;
    private String attE;

    public String getAttA() {
        return attA;
    }

    public String getAttB() {
        return attB;
    }

    public String getId() {
        return id;
    }

    public String getNameSpu() {
        return nameSpu;
    }

    public String getNameSku() {
        return nameSku;
    }

    public BigDecimal getTxPrice() {
        return txPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public String getFunType() {
        return funType;
    }

    public String getAttC() {
        return attC;
    }

    public String getAttD() {
        return attD;
    }

    public String getAttE() {
        return attE;
    }

}
