package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CDKOrderBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String txStatus;
        private String createTime;
        private BigDecimal txPrice;
        private String exStatus;
        private SteamGame steamGame;
        private String appDone;
        private String steamAccount;
        private BigDecimal payPrice;
        private int canRefund;

        public String getId() {
            return id;
        }

        public String getTxStatus() {
            return txStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public BigDecimal getTxPrice() {
            return txPrice;
        }

        public String getExStatus() {
            return exStatus;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }

        public String getAppDone() {
            return appDone;
        }

        public String getSteamAccount() {
            return steamAccount;
        }

        public BigDecimal getPayPrice() {
            return payPrice;
        }

        public int getCanRefund() {
            return canRefund;
        }

    }
}
