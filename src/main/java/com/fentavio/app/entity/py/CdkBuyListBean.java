package com.fentavio.app.entity.py;

import java.math.BigDecimal;
import java.util.List;

public class CdkBuyListBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String createTime;
        private String exStatus;
        private String gameAva;
        private String gameName;
        private String gameNameCn;
        private String id;
        private double payPrice;
        private BigDecimal techFee;
        private double txPrice;
        private String txStatus;

        public String getCreateTime() {
            return createTime;
        }

        public String getExStatus() {
            return exStatus;
        }

        public String getGameAva() {
            return gameAva;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameNameCn() {
            return gameNameCn;
        }

        public String getId() {
            return id;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public BigDecimal getTechFee() {
            return techFee;
        }

        public double getTxPrice() {
            return txPrice;
        }

        public String getTxStatus() {
            return txStatus;
        }

        public void setTxStatus(String txStatus) {
            this.txStatus = txStatus;
        }
    }
}
