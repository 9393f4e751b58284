/*
 * Carries one box payment: audit ids and times, status strings, payment type and amounts, buyer
 * and seller ids, the chest id, a draw count and a group of rec-prefixed values. Each is a private
 * field with a plain getter and setter. Nothing is computed or validated, and callers fill and
 * read the fields directly. The typed amounts are BigDecimal, while several other fields are
 * Object, including every rec value except recAble.
 */
package com.fentavio.app.entity.py;

import java.math.BigDecimal;

public class BlindBoxPayResultBean {

    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    /**
     * delFlag is a primitive int here, unlike the boxed Integer in MallPayOrderBean. An unset flag
     * reads 0 instead of null and cannot be told apart from a stored 0.
     */
    private int delFlag;
    private String txStatus;
    private String exStatus;
    private String payType;
    /**
     * payPrice, pyWallet, oriPrice, txPrice and fee are separate BigDecimal fields, and no setter
     * derives one from another. BigDecimal equals treats 5.0 and 5.00 as unequal, so compare these
     * amounts with compareTo.
     */
    private BigDecimal payPrice;
    private BigDecimal pyWallet;
    /**
     * codePrice, codeId, payTxNo and payTxId are Object, so their getters return whatever instance
     * was stored. A reader must check the runtime type before casting.
     */
    private Object codePrice;
    private Object codeId;
    private Object payTxNo;
    private Object payTxId;
    private String buyerId;
    private String sellerId;
    private BigDecimal oriPrice;
    private BigDecimal txPrice;
    private BigDecimal fee;
    private String chestId;
    /**
     * draws is a primitive int and reads 0 until set. No setter ties it to txPrice or to any other
     * amount.
     */
    private int draws;
    private Object rsv1;
    private Object txTime;
    private Object refundTime;
    /**
     * recPrice, recPay, recWallet, recFee and recCost are Object, not BigDecimal like the payment
     * amounts above. Any arithmetic on them needs a type check and a conversion first.
     */
    private Object recPrice;
    private Object recPay;
    private Object recWallet;
    private Object recFee;
    private Object recCost;
    /**
     * recAble is a String, matching the same-named field in BlindBoxOrderBean, so its value can be
     * copied between the two without conversion.
     */
    private String recAble;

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

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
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

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public BigDecimal getPyWallet() {
        return pyWallet;
    }

    public void setPyWallet(BigDecimal pyWallet) {
        this.pyWallet = pyWallet;
    }

    public Object getCodePrice() {
        return codePrice;
    }

    public void setCodePrice(Object codePrice) {
        this.codePrice = codePrice;
    }

    public Object getCodeId() {
        return codeId;
    }

    public void setCodeId(Object codeId) {
        this.codeId = codeId;
    }

    public Object getPayTxNo() {
        return payTxNo;
    }

    public void setPayTxNo(Object payTxNo) {
        this.payTxNo = payTxNo;
    }

    public Object getPayTxId() {
        return payTxId;
    }

    public void setPayTxId(Object payTxId) {
        this.payTxId = payTxId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(BigDecimal oriPrice) {
        this.oriPrice = oriPrice;
    }

    public BigDecimal getTxPrice() {
        return txPrice;
    }

    public void setTxPrice(BigDecimal txPrice) {
        this.txPrice = txPrice;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public String getChestId() {
        return chestId;
    }

    public void setChestId(String chestId) {
        this.chestId = chestId;
    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public Object getRsv1() {
        return rsv1;
    }

    public void setRsv1(Object rsv1) {
        this.rsv1 = rsv1;
    }

    public Object getTxTime() {
        return txTime;
    }

    public void setTxTime(Object txTime) {
        this.txTime = txTime;
    }

    public Object getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Object refundTime) {
        this.refundTime = refundTime;
    }

    public Object getRecPrice() {
        return recPrice;
    }

    public void setRecPrice(Object recPrice) {
        this.recPrice = recPrice;
    }

    public Object getRecPay() {
        return recPay;
    }

    public void setRecPay(Object recPay) {
        this.recPay = recPay;
    }

    public Object getRecWallet() {
        return recWallet;
    }

    public void setRecWallet(Object recWallet) {
        this.recWallet = recWallet;
    }

    public Object getRecFee() {
        return recFee;
    }

    public void setRecFee(Object recFee) {
        this.recFee = recFee;
    }

    public Object getRecCost() {
        return recCost;
    }

    public void setRecCost(Object recCost) {
        this.recCost = recCost;
    }
}
