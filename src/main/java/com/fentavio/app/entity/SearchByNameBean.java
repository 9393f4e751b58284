package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class SearchByNameBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String gameAva;
        private String appId;
        private BigDecimal gamePrice;
        private BigDecimal gameCnyPrice;
        private BigDecimal rating;
        private String gameNameCn;
        private String gameName;
        private BigDecimal oriPrice;
        private String hisFlag;

        public String getId() {
            return id;
        }

        public String getGameAva() {
            return gameAva;
        }

        public String getAppId() {
            return appId;
        }

        public BigDecimal getGamePrice() {
            return gamePrice;
        }

        public BigDecimal getGameCnyPrice() {
            return gameCnyPrice;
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

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

        public String getHisFlag() {
            return hisFlag;
        }

    }
}
