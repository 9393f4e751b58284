package com.fentavio.app.entity.seller;

import java.math.BigDecimal;

public class AccBindInfoBean {
    private String area;
    private String ccy;
    private BigDecimal discount;
    private BigDecimal fxBal;
    private String handCheck;
    private String remark;
    private String sellStatus;
    private String steamAva;
    private String steamBalance;
    private String steamId;
    private String steamName;

    public String getArea() {
        return area;
    }

    public String getCcy() {
        return ccy;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getFxBal() {
        return fxBal;
    }

    public String getHandCheck() {
        return handCheck;
    }

    public String getRemark() {
        return remark;
    }

    public String getSellStatus() {
        return sellStatus;
    }

    public String getSteamAva() {
        return steamAva;
    }

    public String getSteamBalance() {
        return steamBalance;
    }

    public String getSteamId() {
        return steamId;
    }

    public String getSteamName() {
        return steamName;
    }
}
