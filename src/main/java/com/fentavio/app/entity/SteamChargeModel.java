package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class SteamChargeModel {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String soldOut;
        private String type;
        private String name;
        private double discount;
        private BigDecimal price;
        private String cnyAmount;
        private String id;
        private String countTime;

        public String getSoldOut() {
            return soldOut;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public double getDiscount() {
            return discount;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public String getCnyAmount() {
            return cnyAmount;
        }

        public String getId() {
            return id;
        }

        public String getCountTime() {
            return countTime;
        }

    }
}
