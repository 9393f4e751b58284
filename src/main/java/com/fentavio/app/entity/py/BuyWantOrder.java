/*
 * Carries one purchase order as a flat, mutable record. It holds identity and audit fields,
 * transaction and exchange status codes, payment details, seller and buyer ids, the game's names
 * and image reference, and several prices. Every field is set and read through its own accessor
 * with no checks or derived values. Consistency between the amounts and the statuses therefore
 * rests on the code that fills the order.
 */
package com.fentavio.app.entity.py;

import java.io.Serializable;
import java.math.BigDecimal;

public class BuyWantOrder implements Serializable {
    /**
     * The fixed serialVersionUID keeps the stream id stable when compatible fields are added, so
     * older serialized orders stay readable. Changing this number makes them unreadable.
     */
    private static final long serialVersionUID = -5453652104768346093L;

    private String id;

    private String createBy;

    private String updateBy;

    /**
     * Integer rather than int, so the flag can be null. Unboxing a null, as in getDelFlag() == 1,
     * throws NullPointerException.
     */
    private Integer delFlag;

    /**
     * Both status codes are Strings, so compare them with equals rather than ==, which only
     * matches the same instance.
     */
    private String txStatus;

    private String exStatus;

    private String payType;

    /**
     * Money amounts are BigDecimal, which holds exact decimal values. Compare them with compareTo,
     * since 5.0 and 5.00 differ under equals.
     */
    private BigDecimal payPrice;

    private BigDecimal pyWallet;

    private BigDecimal codePrice;

    private String codeId;

    private String payTxNo;

    private String payTxId;

    /**
     * Seller and buyer are kept only as id strings; no object reference links this order to user
     * records.
     */
    private String sellerId;

    private String sellerSteamId;

    private String buyerId;

    private String gameId;

    private BigDecimal oriPrice;

    private BigDecimal txPrice;

    /**
     * Stored as a single String, so any structure inside it is defined by whoever writes it.
     */
    private String packeges;

    private String gameName;

    private String gameNameCn;

    private String gameAva;

    /**
     * rating and gameOri are also BigDecimal, so the same compareTo rule applies when sorting or
     * filtering on them.
     */
    private BigDecimal rating;

    private BigDecimal gameOri;

    /**
     * Nullable like delFlag: if (order.getCanRefund() == 1) throws NullPointerException when the
     * value was never set. Check for null first, or write
     * Integer.valueOf(1).equals(order.getCanRefund()).
     */
    private Integer canRefund;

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

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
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

    public BigDecimal getCodePrice() {
        return codePrice;
    }

    public void setCodePrice(BigDecimal codePrice) {
        this.codePrice = codePrice;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getPayTxNo() {
        return payTxNo;
    }

    public void setPayTxNo(String payTxNo) {
        this.payTxNo = payTxNo;
    }

    public String getPayTxId() {
        return payTxId;
    }

    public void setPayTxId(String payTxId) {
        this.payTxId = payTxId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerSteamId() {
        return sellerSteamId;
    }

    public void setSellerSteamId(String sellerSteamId) {
        this.sellerSteamId = sellerSteamId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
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

    public String getPackeges() {
        return packeges;
    }

    public void setPackeges(String packeges) {
        this.packeges = packeges;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameNameCn() {
        return gameNameCn;
    }

    public void setGameNameCn(String gameNameCn) {
        this.gameNameCn = gameNameCn;
    }

    public String getGameAva() {
        return gameAva;
    }

    public void setGameAva(String gameAva) {
        this.gameAva = gameAva;
    }

    public BigDecimal getRating() {
        return rating;
    }

    public void setRating(BigDecimal rating) {
        this.rating = rating;
    }

    public BigDecimal getGameOri() {
        return gameOri;
    }

    public void setGameOri(BigDecimal gameOri) {
        this.gameOri = gameOri;
    }

    public Integer getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(Integer canRefund) {
        this.canRefund = canRefund;
    }
}
