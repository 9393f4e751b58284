package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class CouponListAllBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private boolean availableFlag;
        private String copyStatus;
        private String code;
        private int promoPrice;
        private String id;
        private boolean ueFlag;
        private String gameName;
        private String name;
        private String expStart;
        private String expEnd;
        private String remark;
        private BigDecimal codePrice;
        private PromoTypeBean promoType;

        public boolean isAvailableFlag() {
            return availableFlag;
        }

        public String getCopyStatus() {
            return copyStatus;
        }

        public String getCode() {
            return code;
        }

        public int getPromoPrice() {
            return promoPrice;
        }

        public String getId() {
            return id;
        }

        public boolean isUeFlag() {
            return ueFlag;
        }

        public String getGameName() {
            return gameName;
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

        public BigDecimal getCodePrice() {
            return codePrice;
        }

        public PromoTypeBean getPromoType() {
            return promoType;
        }

        public static class PromoTypeBean {
            private String type;
            private String area;
            private String gameId;
            private String name;
            private String remark;
            private SteamGame steamGame;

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

            public SteamGame getSteamGame() {
                return steamGame;
            }

        }
    }
}
