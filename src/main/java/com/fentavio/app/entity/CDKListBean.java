package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CDKListBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private int stock;
        private String total;
        private BigDecimal keyPrice;
        private String saleStatus;
        private String id;
        private String createTime;
        private SteamGame steamGame;

        public int getStock() {
            return stock;
        }

        public String getTotal() {
            return total;
        }

        public BigDecimal getKeyPrice() {
            return keyPrice;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }

    }
}
