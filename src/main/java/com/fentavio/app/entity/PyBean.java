package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class PyBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String steamAva;
        private String steamName;
        private String steamId;
        private BigDecimal saleAmount;
        private BigDecimal saleMini;
        private String success;
        private BigDecimal discount;
        private String id;
        private String daiBot;
        private BigDecimal curTx;
        private String handCost;

        public String getSteamAva() {
            return steamAva;
        }

        public String getSteamName() {
            return steamName;
        }

        public String getSteamId() {
            return steamId;
        }

        public BigDecimal getSaleAmount() {
            return saleAmount;
        }

        public BigDecimal getSaleMini() {
            return saleMini;
        }

        public String getSuccess() {
            return success;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

        public String getId() {
            return id;
        }

        public String getDaiBot() {
            return daiBot;
        }

        public BigDecimal getCurTx() {
            return curTx;
        }

        public String getHandCost() {
            return handCost;
        }

    }
}
