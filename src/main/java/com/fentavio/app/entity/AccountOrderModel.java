package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class AccountOrderModel {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String createTime;
        private String account;
        private String pass;
        private String email;
        private String emailPass;
        private String txStatus;
        private String country;
        private BigDecimal payPrice;
        private String type;
        private BigDecimal txPrice;
        private String remark;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAccount() {
            return account;
        }

        public String getPass() {
            return pass;
        }

        public String getEmail() {
            return email;
        }

        public String getEmailPass() {
            return emailPass;
        }

        public String getTxStatus() {
            return txStatus;
        }

        public String getCountry() {
            return country;
        }

        public BigDecimal getPayPrice() {
            return payPrice;
        }

        public String getType() {
            return type;
        }

        public BigDecimal getTxPrice() {
            return txPrice;
        }

        public String getRemark() {
            return remark;
        }

    }
}
