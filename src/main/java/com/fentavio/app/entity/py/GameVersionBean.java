package com.fentavio.app.entity.py;

import java.math.BigDecimal;
import java.util.List;

public class GameVersionBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String ccy;
        private String crossHand;
        private BigDecimal discount;
        private String gameAva;
        private BigDecimal gameCnyPrice;
        private String gameId;
        private String gameName;
        private String gameNameCn;
        private BigDecimal gamePrice;
        private String gameUrl;
        private String id;
        private BigDecimal keyPrice;
        private BigDecimal mkCny;
        private BigDecimal mkDiscount;
        private String name;
        private BigDecimal oriPrice;

        public String getCcy() {
            return ccy;
        }

        public String getCrossHand() {
            return crossHand;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

        public String getGameAva() {
            return gameAva;
        }

        public BigDecimal getGameCnyPrice() {
            return gameCnyPrice;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameNameCn() {
            return gameNameCn;
        }

        public BigDecimal getGamePrice() {
            return gamePrice;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public String getId() {
            return id;
        }

        public BigDecimal getKeyPrice() {
            return keyPrice;
        }

        public BigDecimal getMkCny() {
            return mkCny;
        }

        public BigDecimal getMkDiscount() {
            return mkDiscount;
        }

        public void setMkDiscount(BigDecimal mkDiscount) {
            this.mkDiscount = mkDiscount;
        }

        public String getName() {
            return name;
        }

        public BigDecimal getOriPrice() {
            return oriPrice;
        }
    }
}
