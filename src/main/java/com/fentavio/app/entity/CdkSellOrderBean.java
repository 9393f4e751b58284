package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CdkSellOrderBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String createTime;
        private BigDecimal txPrice;
        private String txStatus;
        private String exStatus;
        private SteamGame steamGame;
        private SteamKeySaleDetailBean steamKeySaleDetail;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public BigDecimal getTxPrice() {
            return txPrice;
        }

        public String getTxStatus() {
            return txStatus;
        }

        public String getExStatus() {
            return exStatus;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }

        public SteamKeySaleDetailBean getSteamKeySaleDetail() {
            return steamKeySaleDetail;
        }

        public static class SteamKeySaleDetailBean {
            private String cdKey;

            public String getCdKey() {
                return cdKey;
            }

        }
    }
}
