package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CollectOrderModel {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String createTime;
        private String account;
        private BigDecimal txPrice;
        private String txStatus;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAccount() {
            return account;
        }

        public BigDecimal getTxPrice() {
            return txPrice;
        }

        public String getTxStatus() {
            return txStatus;
        }

    }
}
