package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class RegisterAccountBean {
    private boolean success;
    private String message;
    private ResultDTO result;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        private List<ContentDTO> content;

        public List<ContentDTO> getContent() {
            return content;
        }

        public static class ContentDTO {
            private String buyerId;
            private String steamAccount;
            private String createTime;
            private String txStatus;
            private String type;
            private String steamPwd;
            private String area;
            private String rsv1;
            private String id;
            private BigDecimal payPrice;

            public String getBuyerId() {
                return buyerId;
            }

            public String getSteamAccount() {
                return steamAccount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTxStatus() {
                return txStatus;
            }

            public String getType() {
                return type;
            }

            public String getSteamPwd() {
                return steamPwd;
            }

            public String getArea() {
                return area;
            }

            public String getRsv1() {
                return rsv1;
            }

            public String getId() {
                return id;
            }

            public BigDecimal getPayPrice() {
                return payPrice;
            }

        }
    }
}
