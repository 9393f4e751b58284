package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class KeyHotBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String gameAva;
        private BigDecimal rating;
        private String gameName;
        private String gameNameCn;
        private BigDecimal keyDiscount;
        private String hisFlag;
        private BigDecimal keyPrice;
        private BigDecimal oriPrice;
        private String id;
        private String appId;

        public String getGameAva() {
            return gameAva;
        }

        public BigDecimal getRating() {
            return rating;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameNameCn() {
            return gameNameCn;
        }

        public BigDecimal getKeyDiscount() {
            return keyDiscount;
        }

        public String getHisFlag() {
            return hisFlag;
        }

        public BigDecimal getKeyPrice() {
            return keyPrice;
        }

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

        public String getId() {
            return id;
        }

        public String getAppId() {
            return appId;
        }

    }
}
