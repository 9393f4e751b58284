/*
 * Represents one box order: its id, the chest it was drawn from, showFlag, recycleFlag, expAble
 * and recAble strings, purchase and recycle prices, times, status strings, and the drawn entries
 * as a list of the nested DetialsBean type. The order stores the exact list reference passed to
 * setDetials and returns that same reference from getDetials. Edits a caller makes to that list
 * therefore show through the order. Neither class derives or checks any value.
 */
package com.fentavio.app.entity.py;

import java.math.BigDecimal;
import java.util.List;

public class BlindBoxOrderBean {

    private String chestId;
    private String showFlag;
    private String id;
    private String chestName;
    private String recycleFlag;
    /**
     * txPrice and recPrice are separate BigDecimal fields, and neither setter updates the other.
     */
    private BigDecimal txPrice;
    private BigDecimal recPrice;
    private String createTime;
    private String refundTime;
    private String txStatus;
    private String exStatus;
    /**
     * detials is null until setDetials is called, so looping over getDetials() on a fresh instance
     * throws NullPointerException. An empty list, by contrast, simply yields no entries.
     */
    private List<DetialsBean> detials;
    /**
     * expAble and recAble are Strings rather than booleans, so callers test their text. The class
     * offers no parsed form of them.
     */
    private String expAble;
    private String recAble;

    public String getExpAble() {
        return expAble;
    }

    public void setExpAble(String expAble) {
        this.expAble = expAble;
    }

    public String getChestId() {
        return chestId;
    }

    public void setChestId(String chestId) {
        this.chestId = chestId;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public String getRecAble() {
        return recAble;
    }

    public void setRecAble(String recAble) {
        this.recAble = recAble;
    }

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

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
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
     * DetialsBean holds one drawn entry: ids, status values, level, name, image, game id, sell
     * price, material, a step string and a stop flag. It is a static nested class, so it can be
     * created without any outer BlindBoxOrderBean instance.
     */
    public static class DetialsBean {

        private String ava;
        /**
         * This exStatus is Object, while the outer order's exStatus is String. The two cannot be
         * compared directly without a type check.
         */
        private Object exStatus;
        private String gameId;
        private String id;
        private String txStatus;
        private String orderId;
        private int lv;
        private BigDecimal sellPrice;
        private String name;
        private String material;
        private String step;
        private boolean stop;

        /**
         * The constructor sets stop to false, which is also the default a boolean field gets.
         * Every new entry therefore starts with stop false, whether or not this line runs.
         */
        public DetialsBean() {
            stop = false;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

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

        public boolean getStop() {
            return stop;
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }
    }
}
