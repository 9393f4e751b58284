package com.fentavio.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class CanAddFriendBean {
    public static class ContentBean implements Serializable {
        private String steamAva;
        private String steamName;
        private BigDecimal saleAmount;
        private String success;
        private BigDecimal otherSave;
        private String space;
        private boolean binded;
        private String id;
        private String steamId;
        private BigDecimal discount;

        public String getSteamAva() {
            return steamAva;
        }

        public String getSteamName() {
            return steamName;
        }

        public BigDecimal getSaleAmount() {
            return saleAmount;
        }

        public String getSuccess() {
            return success;
        }

        public BigDecimal getOtherSave() {
            return otherSave;
        }

        public String getSpace() {
            return space;
        }

        public boolean isBinded() {
            return binded;
        }

        public void setBinded(boolean binded) {
            this.binded = binded;
        }

        public String getId() {
            return id;
        }

        public String getSteamId() {
            return steamId;
        }

        public BigDecimal getDiscount() {
            return discount;
        }

    }
}
