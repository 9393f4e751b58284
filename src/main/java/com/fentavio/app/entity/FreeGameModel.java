package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class FreeGameModel {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String gameUrl;
        private BigDecimal gamePrice;
        private String endFree;
        private String startFree;
        private String gameAva;
        private String gameName;
        private BigDecimal oriPrice;

        public String getGameUrl() {
            return gameUrl;
        }

        public BigDecimal getGamePrice() {
            return gamePrice;
        }

        public String getEndFree() {
            return endFree;
        }

        public String getStartFree() {
            return startFree;
        }

        public String getGameAva() {
            return gameAva;
        }

        public String getGameName() {
            return gameName;
        }

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

    }
}
