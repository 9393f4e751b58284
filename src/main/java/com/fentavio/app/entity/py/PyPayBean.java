/*
 * Holds one payment record as a flat set of private fields with paired getters and setters, with
 * no validation or computation. With no constructor declared, only the implicit no-argument one
 * exists, and every field, including each Integer and BigDecimal, stays null until its setter
 * runs, so callers must null-check before unboxing or doing arithmetic. Money amounts are
 * BigDecimal here, while ContentBean in MarketOrderBean keeps its oriPrice and txPrice as double,
 * so moving values between the two beans requires a conversion.
 */
package com.fentavio.app.entity.py;

import java.math.BigDecimal;

public class PyPayBean {

    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    /**
     * Boxed Integer, so an unset value is null and unboxing it into an int throws
     * NullPointerException; ContentBean keeps the field of the same name as a primitive int that
     * defaults to 0.
     */
    private Integer delFlag;
    private String txStatus;
    /**
     * Typed Object here but String in ContentBean, so code copying between the two beans must cast
     * or convert this value.
     */
    private Object exStatus;
    private String payType;
    /**
     * Compare these amounts with compareTo when scale should not matter: new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false because the scales differ, while
     * compareTo returns 0.
     */
    private BigDecimal payPrice;
    private BigDecimal pyWallet;
    private BigDecimal codePrice;
    private Object code;
    private Object codeId;
    private Object payTxNo;
    private Object payTxId;
    private String sellerId;
    private String sellerSteamId;
    private String buyerId;
    /**
     * The buyer fields from here through buyerSteamUrl are untyped, so each read needs a runtime
     * type check before casting.
     */
    private Object buyerSteamAccount;
    private Object buyerSteamId64;
    private Object buyerSteamId32;
    private Object buyerSteamUrl;
    private BigDecimal oriPrice;
    private BigDecimal txPrice;
    private BigDecimal discount;
    private BigDecimal fee;
    private BigDecimal payFee;
    private String gameId;
    private Object smsFlag;
    private Object friendFlag;
    private Object addFlag;
    private Object sshIp;

    public Object getSshIp() {
        return sshIp;
    }

    public void setSshIp(Object sshIp) {
        this.sshIp = sshIp;
    }

    private Object transid;
    private Object steamGame;
    private Object seller;
    private Object sellerSteam;
    private Object buyer;
    /**
     * Boxed and null until set; comparing two Integer values with == compares references, which
     * only happens to work inside the small cached range, so Integer.valueOf(1000) ==
     * Integer.valueOf(1000) is normally false; use equals or intValue instead.
     */
    private Integer curQueue;
    private Object txTime;
    private Object refundTime;
    private String daiBot;
    private Object rsv;
    private Object canRefund;

    public Object getTransid() {
        return transid;
    }

    public void setTransid(Object transid) {
        this.transid = transid;
    }

    public Object getSteamGame() {
        return steamGame;
    }

    public void setSteamGame(Object steamGame) {
        this.steamGame = steamGame;
    }

    public Object getSeller() {
        return seller;
    }

    public void setSeller(Object seller) {
        this.seller = seller;
    }

    public Object getSellerSteam() {
        return sellerSteam;
    }

    public void setSellerSteam(Object sellerSteam) {
        this.sellerSteam = sellerSteam;
    }

    public Object getBuyer() {
        return buyer;
    }

    public void setBuyer(Object buyer) {
        this.buyer = buyer;
    }

    public Integer getCurQueue() {
        return curQueue;
    }

    public void setCurQueue(Integer curQueue) {
        this.curQueue = curQueue;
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

    public String getDaiBot() {
        return daiBot;
    }

    public void setDaiBot(String daiBot) {
        this.daiBot = daiBot;
    }

    public Object getRsv() {
        return rsv;
    }

    public void setRsv(Object rsv) {
        this.rsv = rsv;
    }

    public Object getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(Object canRefund) {
        this.canRefund = canRefund;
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

    /**
     * Times are kept as strings exactly as supplied; sorting them or measuring intervals requires
     * parsing them first.
     */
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

    public Object getExStatus() {
        return exStatus;
    }

    public void setExStatus(Object exStatus) {
        this.exStatus = exStatus;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Returns the stored BigDecimal itself; because BigDecimal is immutable, callers cannot alter
     * this bean's amount through it, only replace it with setPayPrice.
     */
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

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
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

    public Object getBuyerSteamAccount() {
        return buyerSteamAccount;
    }

    public void setBuyerSteamAccount(Object buyerSteamAccount) {
        this.buyerSteamAccount = buyerSteamAccount;
    }

    public Object getBuyerSteamId64() {
        return buyerSteamId64;
    }

    public void setBuyerSteamId64(Object buyerSteamId64) {
        this.buyerSteamId64 = buyerSteamId64;
    }

    public Object getBuyerSteamId32() {
        return buyerSteamId32;
    }

    public void setBuyerSteamId32(Object buyerSteamId32) {
        this.buyerSteamId32 = buyerSteamId32;
    }

    public Object getBuyerSteamUrl() {
        return buyerSteamUrl;
    }

    public void setBuyerSteamUrl(Object buyerSteamUrl) {
        this.buyerSteamUrl = buyerSteamUrl;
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

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getFee() {
        return fee;
    }

    /**
     * Stored as given, with no check for null, sign or scale, so a fee of -5.00 or null is kept
     * unchanged.
     */
    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public BigDecimal getPayFee() {
        return payFee;
    }

    public void setPayFee(BigDecimal payFee) {
        this.payFee = payFee;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public Object getSmsFlag() {
        return smsFlag;
    }

    public void setSmsFlag(Object smsFlag) {
        this.smsFlag = smsFlag;
    }

    public Object getFriendFlag() {
        return friendFlag;
    }

    public void setFriendFlag(Object friendFlag) {
        this.friendFlag = friendFlag;
    }

    public Object getAddFlag() {
        return addFlag;
    }

    public void setAddFlag(Object addFlag) {
        this.addFlag = addFlag;
    }
}
