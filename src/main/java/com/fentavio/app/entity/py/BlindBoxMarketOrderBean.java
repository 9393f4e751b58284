/*
 * Holds one res entry from a box order: its resId, id and orderId, the box's id and name, status
 * strings, the entry's level, name, image, game id and sell price, an action time, a material
 * string, and two check-box flags. Each field has its own getter and setter. The class implements
 * Serializable, and its fields are Strings, a BigDecimal and primitives, all of which serialize,
 * so a whole instance can be written with Java serialization.
 */
package com.fentavio.app.entity.py;

import java.io.Serializable;
import java.math.BigDecimal;

public class BlindBoxMarketOrderBean implements Serializable {

    // ids
    private String resId;
    private String id;
    private String orderId;

    // blind box
    private String chestId;
    private String chestName;

    // basic info
    private String createTime;
    private String txStatus;
    /**
     * exStatus is a String here, whereas MallOrderBean and MallPayOrderBean hold the same-named
     * field as Object.
     */
    private String exStatus;
    private String showFlag;

    // blind box res
    private int lv;
    private String name;
    private String ava;
    private String gameId;
    /**
     * sellPrice is a BigDecimal, so comparisons should use compareTo. equals treats 1.0 and 1.00
     * as different because their scales differ.
     */
    private BigDecimal sellPrice;

    private String actTime;

    /**
     * Both flags start false on a new instance and are independent of each other. Setting
     * showOrHideCheckBox leaves showCheck unchanged, and the reverse holds too.
     */
    private boolean showOrHideCheckBox;
    private boolean showCheck;

    private String material;

    public boolean isShowOrHideCheckBox() {
        return showOrHideCheckBox;
    }

    public void setShowOrHideCheckBox(boolean showOrHideCheckBox) {
        this.showOrHideCheckBox = showOrHideCheckBox;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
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

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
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

    public String getChestName() {
        return chestName;
    }

    public void setChestName(String chestName) {
        this.chestName = chestName;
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

    public String getActTime() {
        return actTime;
    }

    public void setActTime(String actTime) {
        this.actTime = actTime;
    }
}
