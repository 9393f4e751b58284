package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class HotGameBean {
    private List<ContentBean> content;
    private int totalElements;
    private int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public static class ContentBean {
        private String gameAva;
        private BigDecimal rating;
        private String gameNameCn;
        private String gameName;
        private BigDecimal gamePrice;
        private BigDecimal oriPrice;
        private BigDecimal gameCnyPrice;
        private String hisFlag;
        private String promoFlag;
        private BigDecimal discount;
        private String taps;
        private String id;
        private String appId;
        private String gameSAva;
        private String keyPrice;
        private BigDecimal miniPrice;

        public String getGameAva() {
            return gameAva;
        }

        public BigDecimal getRating() {
            return rating;
        }

        public String getGameNameCn() {
            return gameNameCn;
        }

        public String getGameName() {
            return gameName;
        }

        public BigDecimal getGamePrice() {
            return gamePrice;
        }

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

        public BigDecimal getGameCnyPrice() {
            return gameCnyPrice;
        }

        public String getHisFlag() {
            return hisFlag;
        }

        public String getPromoFlag() {
            return promoFlag;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

        public String getTaps() {
            return taps;
        }

        public String getId() {
            return id;
        }

        public String getAppId() {
            return appId;
        }

        public String getGameSAva() {
            return gameSAva;
        }

        public String getKeyPrice() {
            return keyPrice;
        }

        public BigDecimal getMiniPrice() {
            return miniPrice;
        }

    }
}
