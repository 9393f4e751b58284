package com.fentavio.app.entity.py;

import java.math.BigDecimal;

public class AliOrWxPayBean {
    private String message;
    private ResultBean result;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class ResultBean {
        private String appid;
        private String form;
        private String miniapp_data;
        private String noncestr;
        private String orderId;
        private String partnerid;
        private BigDecimal payPrice;
        private String payType;
        private String pre_order_id;
        private String prepayid;
        private String sign;
        private String timestamp;
        private String wxApp;

        public String getAppid() {
            return appid;
        }

        public String getForm() {
            return form;
        }

        public String getMiniapp_data() {
            return miniapp_data;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public BigDecimal getPayPrice() {
            return payPrice;
        }

        public String getPayType() {
            return payType;
        }

        public String getPre_order_id() {
            return pre_order_id;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getWxApp() {
            return wxApp;
        }
    }
}
