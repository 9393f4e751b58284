package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

public class CdkPreOrderBean {
    private String txStatus;
    private String exStatus;
    private String id;
    private String createTime;
    private String claim;
    private BigDecimal txPrice;
    private int canRefund;
    private GameModelBean gameModel;

    public String getTxStatus() {
        return txStatus;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public String getExStatus() {
        return exStatus;
    }

    public void setExStatus(String exStatus) {
        this.exStatus = exStatus;
    }

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getClaim() {
        return claim;
    }

    public BigDecimal getTxPrice() {
        return txPrice;
    }

    public int getCanRefund() {
        return canRefund;
    }

    public GameModelBean getGameModel() {
        return gameModel;
    }

    public static class GameModelBean {
        private String name;

        public String getName() {
            return name;
        }

    }
}
