package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class PYSuccessBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private BigDecimal txPrice;
        private BigDecimal discount;
        private BigDecimal fee;
        private String createTime;
        private SteamGame steamGame;
        private String txStatus;
        private int curQueue;
        private String exStatus;
        private BigDecimal oriPrice;

        public String getId() {
            return id;
        }

        public BigDecimal getTxPrice() {
            return txPrice;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

        public BigDecimal getFee() {
            return fee;
        }

        public String getCreateTime() {
            return createTime;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }

        public String getTxStatus() {
            return txStatus;
        }

        public int getCurQueue() {
            return curQueue;
        }

        public String getExStatus() {
            return exStatus;
        }

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

    }
}
