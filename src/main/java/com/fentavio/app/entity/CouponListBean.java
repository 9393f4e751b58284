package com.fentavio.app.entity;

import java.util.List;

public class CouponListBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private double codePrice;
        private PromoTypeBean promoType;
        private boolean ueFlag;
        private String expStart;
        private String expEnd;
        private String orderId;

        public double getCodePrice() {
            return codePrice;
        }

        public PromoTypeBean getPromoType() {
            return promoType;
        }

        public boolean isUeFlag() {
            return ueFlag;
        }

        public String getExpStart() {
            return expStart;
        }

        public String getExpEnd() {
            return expEnd;
        }

        public String getOrderId() {
            return orderId;
        }

        public static class PromoTypeBean {
            private SteamGame steamGame;
            private String type;
            private String area;
            private String gameId;
            private String name;
            private String remark;

            public SteamGame getSteamGame() {
                return steamGame;
            }

            public String getType() {
                return type;
            }

            public String getArea() {
                return area;
            }

            public String getGameId() {
                return gameId;
            }

            public String getName() {
                return name;
            }

            public String getRemark() {
                return remark;
            }

        }
    }
}
