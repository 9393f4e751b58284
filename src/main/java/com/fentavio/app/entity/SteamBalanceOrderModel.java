package com.fentavio.app.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.math.BigDecimal;
import java.util.List;

public class SteamBalanceOrderModel {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One order row. itemType (from the JSON) picks the row layout in BalanceOrderNewAdapter: 1 card order, 2 balance order.
     */
    public static class ContentBean implements MultiItemEntity {
        private int itemType;
        private String txStatus;
        private String type;
        private String id;
        private double txPrice;
        private String ccy;
        private BigDecimal realTarget;
        private String area;
        private BigDecimal oriTarget;
        private String createTime;
        private String steamAccount;
        private String buyerQq;

        public int getItemType() {
            return itemType;
        }

        public String getTxStatus() {
            return txStatus;
        }

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public double getTxPrice() {
            return txPrice;
        }

        public String getCcy() {
            return ccy;
        }

        public BigDecimal getRealTarget() {
            return realTarget;
        }

        public String getArea() {
            return area;
        }

        public BigDecimal getOriTarget() {
            return oriTarget;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getSteamAccount() {
            return steamAccount;
        }

        public String getBuyerQq() {
            return buyerQq;
        }

    }
}
