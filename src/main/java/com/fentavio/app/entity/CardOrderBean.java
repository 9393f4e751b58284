package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CardOrderBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String type;
        private String txStatus;
        private String createTime;
        private BigDecimal txPrice;
        private BigDecimal oriPrice;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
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

        public BigDecimal getOriPrice() {
            return oriPrice;
        }

    }
}
