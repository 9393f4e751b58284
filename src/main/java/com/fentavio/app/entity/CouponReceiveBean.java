package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CouponReceiveBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private boolean availableFlag;
        private String id;
        private BigDecimal promoPrice;
        private String name;
        private String expStart;
        private String expEnd;
        private String remark;
        private int expHr;

        public boolean isAvailableFlag() {
            return availableFlag;
        }

        public String getId() {
            return id;
        }

        public BigDecimal getPromoPrice() {
            return promoPrice;
        }

        public String getName() {
            return name;
        }

        public String getExpStart() {
            return expStart;
        }

        public String getExpEnd() {
            return expEnd;
        }

        public String getRemark() {
            return remark;
        }

        public int getExpHr() {
            return expHr;
        }

    }
}
