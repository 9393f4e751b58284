package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CDKShelfBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String gameAva;
        private BigDecimal rating;
        private String gameNameCn;
        private String gameName;
        private BigDecimal oriPrice;
        private BigDecimal keyPrice;
        private String id;
        private String syncUs;
        private String appId;
        private String gameUrl;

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

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

        public BigDecimal getKeyPrice() {
            return keyPrice;
        }

        public String getId() {
            return id;
        }

        public String getSyncUs() {
            return syncUs;
        }

        public String getAppId() {
            return appId;
        }

        public String getGameUrl() {
            return gameUrl;
        }

    }
}
