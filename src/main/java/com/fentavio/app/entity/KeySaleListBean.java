package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class KeySaleListBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String steamAva;
        private String steamName;
        private String stock;
        private String sold;
        private BigDecimal keyPrice;
        private String steamId;
        private String saleId;

        public String getSteamAva() {
            return steamAva;
        }

        public String getSteamName() {
            return steamName;
        }

        public String getStock() {
            return stock;
        }

        public String getSold() {
            return sold;
        }

        public BigDecimal getKeyPrice() {
            return keyPrice;
        }

        public String getSteamId() {
            return steamId;
        }

        public String getSaleId() {
            return saleId;
        }

    }
}
