package com.fentavio.app.entity.py;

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
        private String appId;
        private String discount;
        private String gameAva;
        private String gameCnyPrice;
        private String gameName;
        private String gameNameCn;
        private String gamePrice;
        private String gameSAva;
        private String hisFlag;
        private String id;
        private String keyPrice;
        private BigDecimal miniPrice;
        private BigDecimal oriPrice;
        private String promoFlag;
        private BigDecimal rating;

        public String getAppId() {
            return appId;
        }

        public String getDiscount() {
            return discount;
        }

        public String getGameAva() {
            return gameAva;
        }

        public String getGameCnyPrice() {
            return gameCnyPrice;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameNameCn() {
            return gameNameCn;
        }

        public String getGamePrice() {
            return gamePrice;
        }

        public String getGameSAva() {
            return gameSAva;
        }

        public String getHisFlag() {
            return hisFlag;
        }

        public String getId() {
            return id;
        }

        public String getKeyPrice() {
            return keyPrice;
        }

        public BigDecimal getMiniPrice() {
            return miniPrice;
        }

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

        public String getPromoFlag() {
            return promoFlag;
        }

        public BigDecimal getRating() {
            return rating;
        }
    }
}
