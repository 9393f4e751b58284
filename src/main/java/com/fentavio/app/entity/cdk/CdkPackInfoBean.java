package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class CdkPackInfoBean {
    private String name;
    private String buNo;
    private BigDecimal oncePrice;
    private int itemNum;
    private String ava;
    private String nameSeller;
    private String id;
    private String gameAva;
    private String remark;
    private BigDecimal onceRewards;

    public String getName() {
        return name;
    }

    public String getBuNo() {
        return buNo;
    }

    public BigDecimal getOncePrice() {
        return oncePrice;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getAva() {
        return ava;
    }

    public String getNameSeller() {
        return nameSeller;
    }

    public String getId() {
        return id;
    }

    public String getGameAva() {
        return gameAva;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getOnceRewards() {
        return onceRewards;
    }

}
