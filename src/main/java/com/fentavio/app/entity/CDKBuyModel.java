package com.fentavio.app.entity;

import java.math.BigDecimal;

public class CDKBuyModel {
    public static class ContentBean {
        private BigDecimal wantedPrice;
        private String createTime;

        public BigDecimal getWantedPrice() {
            return wantedPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

    }
}
