package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class PyOrderCouponUseBean {
    private int totalElements;
    private List<ContentBean> content;

    public int getTotalElements() {
        return totalElements;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private BigDecimal codePrice;
        private String id;
        private String expStart;
        private String expEnd;
        private PromoTypeBean promoType;

        public BigDecimal getCodePrice() {
            return codePrice;
        }

        public String getId() {
            return id;
        }

        public String getExpStart() {
            return expStart;
        }

        public String getExpEnd() {
            return expEnd;
        }

        public PromoTypeBean getPromoType() {
            return promoType;
        }

        public static class PromoTypeBean {
            private String name;
            private String remark;

            public String getName() {
                return name;
            }

            public String getRemark() {
                return remark;
            }

        }
    }
}
