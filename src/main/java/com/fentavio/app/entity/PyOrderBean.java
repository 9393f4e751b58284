package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class PyOrderBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String txStatus;
        private String daiBot;
        private String gameId;
        private SteamGame steamGame;
        private String createTime;
        private BigDecimal txPrice;
        private String id;
        private String exStatus;
        private BigDecimal payPrice;
        private int curQueue;
        private String multiFlag;
        private int canRefund;
        private BigDecimal discount;

        public String getTxStatus() {
            return txStatus;
        }

        public void setTxStatus(String txStatus) {
            this.txStatus = txStatus;
        }

        public String getDaiBot() {
            return daiBot;
        }

        public String getGameId() {
            return gameId;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }

        public String getCreateTime() {
            return createTime;
        }

        public BigDecimal getTxPrice() {
            return txPrice;
        }

        public String getId() {
            return id;
        }

        public String getExStatus() {
            return exStatus;
        }

        public void setExStatus(String exStatus) {
            this.exStatus = exStatus;
        }

        public BigDecimal getPayPrice() {
            return payPrice;
        }

        public int getCurQueue() {
            return curQueue;
        }

        public String getMultiFlag() {
            return multiFlag;
        }

        public int getCanRefund() {
            return canRefund;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

    }
}
