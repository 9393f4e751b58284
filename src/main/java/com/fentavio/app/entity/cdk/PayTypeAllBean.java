package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class PayTypeAllBean {
    private String aa;
    private String hmwa;
    private BigDecimal hfRate;
    private String ag;
    private String agMax;
    private String wa;
    private String aga;

    public String getAa() {
        return aa;
    }

    public String getHmwa() {
        return hmwa;
    }

    public BigDecimal getHfRate() {
        return hfRate;
    }

    public String getAg() {
        return ag;
    }

    public String getAgMax() {
        return agMax;
    }

    public String getWa() {
        return wa;
    }

    public String getAga() {
        return aga;
    }

}
