package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class NrkAccountBean {
    private boolean success;
    private String message;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String buyerId;
            private String nrkName;
            private String createTime;
            private BigDecimal payPrice;
            private String txStatus;
            private String id;

            public String getBuyerId() {
                return buyerId;
            }

            public String getNrkName() {
                return nrkName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public BigDecimal getPayPrice() {
                return payPrice;
            }

            public String getTxStatus() {
                return txStatus;
            }

            public String getId() {
                return id;
            }

        }
    }
}
