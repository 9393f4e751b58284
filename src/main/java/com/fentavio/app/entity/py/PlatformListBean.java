package com.fentavio.app.entity.py;

import java.util.List;

public class PlatformListBean {
    private List<ListBean> content;

    public List<ListBean> getContent() {
        return content;
    }

    public static class ListBean {
        private String amount;
        private String createTime;
        private String id;
        private String otherAcc;
        private String subDesc;
        private String txPrice;
        private String txStatus;

        public String getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getOtherAcc() {
            return otherAcc;
        }

        public String getSubDesc() {
            return subDesc;
        }

        public String getTxPrice() {
            return txPrice;
        }

        public String getTxStatus() {
            return txStatus;
        }
    }
}
