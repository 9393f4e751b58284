package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CashOutRecordBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private BigDecimal cashed;
        private String createTime;
        private BigDecimal fee;
        private String cardNo;
        private String status;

        public String getId() {
            return id;
        }

        public BigDecimal getCashed() {
            return cashed;
        }

        public String getCreateTime() {
            return createTime;
        }

        public BigDecimal getFee() {
            return fee;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getStatus() {
            return status;
        }

    }
}
