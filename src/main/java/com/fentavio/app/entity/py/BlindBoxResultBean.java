/*
 * Holds one blind-box result and the items it produced as a plain mutable bean. The outer object
 * carries the box-level prices, recycle flag and status codes. Its list of DetialsBean entries
 * carries one record per item, with that item's own status codes, level and sell price. Nothing
 * here validates or links the values: whoever fills the bean sets each field through its setter,
 * and readers get back exactly the references stored.
 */
package com.fentavio.app.entity.py;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field changes that id and makes previously serialized instances
 * unreadable.
 */
public class BlindBoxResultBean implements Serializable  {
    private String id;
    private String chestName;
    /**
     * The flag is a String, so test it with "1".equals(recycleFlag). A null flag simply fails both
     * the "1" and the "0" check.
     */
    private String recycleFlag;//1是已经回收，0是未回收
    /**
     * BigDecimal.equals also compares scale, so test the zero case with
     * txPrice.compareTo(BigDecimal.ZERO) == 0. A value of 0.00 matches ZERO under compareTo but
     * not under equals.
     */
    private BigDecimal txPrice;//本次开箱的使用万能币的价格.0是使用永久币开启的.
    private BigDecimal recPrice;//回收的价格
    private String createTime;
    /**
     * Typed as Object, unlike createTime, so its runtime type is whatever the setter received;
     * check it with instanceof before casting.
     */
    private Object refundTime;
    /**
     * 10为待回收，20为回收中，30为回收完成，40为提现中，60为已经提现
     */
    private String txStatus;
    /**
     * 10代表可回收，发货（10为可提现），20为不可回收,30为下架中，40为丢失
     */
    private String exStatus;
    /**
     * Null until setDetials is called. The getter returns the same list instance, so changes made
     * through it change this bean.
     */
    private List<DetialsBean> detials;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChestName() {
        return chestName;
    }

    public void setChestName(String chestName) {
        this.chestName = chestName;
    }

    public String getRecycleFlag() {
        return recycleFlag;
    }

    public void setRecycleFlag(String recycleFlag) {
        this.recycleFlag = recycleFlag;
    }

    public BigDecimal getTxPrice() {
        return txPrice;
    }

    public void setTxPrice(BigDecimal txPrice) {
        this.txPrice = txPrice;
    }

    public BigDecimal getRecPrice() {
        return recPrice;
    }

    public void setRecPrice(BigDecimal recPrice) {
        this.recPrice = recPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Object getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Object refundTime) {
        this.refundTime = refundTime;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public String getExStatus() {
        return exStatus;
    }

    public void setExStatus(String exStatus) {
        this.exStatus = exStatus;
    }

    public List<DetialsBean> getDetials() {
        return detials;
    }

    public void setDetials(List<DetialsBean> detials) {
        this.detials = detials;
    }

    /**
     * Static nested, so items can be built without an outer instance. Each item keeps its own
     * txStatus and exStatus, separate from the box-level ones.
     */
    public static class DetialsBean implements Serializable {
        private String id;
        private String orderId;
        private String txStatus;
        /**
         *
         * 10代表可回收，发货（10为可提现），20为不可回收 30下架 40丢失
         */
        private String exStatus;
        /**
         * A primitive int that reads 0 when never set, which can't be told apart from a real value
         * of 0.
         */
        private int lv;
        private String name;
        private String ava;
        private String gameId;
        private BigDecimal sellPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getTxStatus() {
            return txStatus;
        }

        public void setTxStatus(String txStatus) {
            this.txStatus = txStatus;
        }

        public String getExStatus() {
            return exStatus;
        }

        public void setExStatus(String exStatus) {
            this.exStatus = exStatus;
        }

        public int getLv() {
            return lv;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAva() {
            return ava;
        }

        public void setAva(String ava) {
            this.ava = ava;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(BigDecimal sellPrice) {
            this.sellPrice = sellPrice;
        }
    }
}
