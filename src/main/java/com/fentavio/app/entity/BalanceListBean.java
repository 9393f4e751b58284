package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class BalanceListBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String txId;
        private String id;
        private String txType;
        private String createTime;
        private String cdFlag;
        private BigDecimal amount;

        public String getTxId() {
            return txId;
        }

        public String getId() {
            return id;
        }

        public String getTxType() {
            return txType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCdFlag() {
            return cdFlag;
        }

        public BigDecimal getAmount() {
            return amount;
        }

    }
}
