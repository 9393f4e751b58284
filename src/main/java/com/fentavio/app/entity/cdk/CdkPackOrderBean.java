/*
 * Describes an order that holds a list of Details entries, each a flat record with its own id,
 * orderId, statuses, price and step. The outer bean and the nested Details class are plain
 * holders: getters return the stored field, setters overwrite it with no checks, and every field
 * starts null. The list is kept by reference, so entries added to or removed from the list
 * returned by getDetials change the order itself.
 */
package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;
import java.util.List;

public class CdkPackOrderBean {

    private String id;
    private String bundleId;
    private String buName;
    private String showFlag;
    private BigDecimal txPrice;
    private String createTime;
    private String txStatus;
    private String exStatus;
    /**
     * Named detials, with accessors getDetials and setDetials, so any code that refers to the
     * property by name must use that spelling. It is null until set, so check for null before
     * iterating.
     */
    private List<Details> detials;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBuName() {
        return buName;
    }

    public void setBuName(String buName) {
        this.buName = buName;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public BigDecimal getTxPrice() {
        return txPrice;
    }

    public void setTxPrice(BigDecimal txPrice) {
        this.txPrice = txPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public List<Details> getDetials() {
        return detials;
    }

    public void setDetials(List<Details> detials) {
        this.detials = detials;
    }

    /**
     * Static nested class, so Details instances can be created without an enclosing
     * CdkPackOrderBean. Nothing links a Details back to its order except the orderId value that
     * callers set.
     */
    public static class Details {

        private String id;
        private String orderId;
        private String txStatus;
        /**
         * Unlike txStatus just above, exStatus is typed Object, so reading it as text needs a cast
         * or a toString call, with a null check first.
         */
        private Object exStatus;
        private String name;
        private String ava;
        private String gameId;
        private BigDecimal sellPrice;
        private String step;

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

        public Object getExStatus() {
            return exStatus;
        }

        public void setExStatus(Object exStatus) {
            this.exStatus = exStatus;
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

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

    }
}
