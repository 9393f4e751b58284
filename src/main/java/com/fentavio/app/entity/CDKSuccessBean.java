package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CDKSuccessBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private SteamGame steamGame;
        private BigDecimal txPrice;
        private String createTime;

        public String getId() {
            return id;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }

        public BigDecimal getTxPrice() {
            return txPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

    }
}
