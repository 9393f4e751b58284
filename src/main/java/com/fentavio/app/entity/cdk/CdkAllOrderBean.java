/*
 * Holds one order record as a flat set of private fields, each with a plain getter that returns
 * the stored value and a setter that overwrites it, with no validation, defaulting or derived
 * values. Money amounts are BigDecimal, timestamps and most identifiers are String, delFlag is a
 * boxed Integer, and many remaining fields are typed Object, so callers must cast what they read.
 * The steamGame field nests a CdkSteamGameBean. No method depends on another, so setters can be
 * called in any order, and a field stays null until its setter runs.
 */
package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

/**
 * No constructor is declared, so the implicit no-argument one builds an instance with every field
 * null. equals and hashCode are not overridden, so two instances holding identical values still
 * compare unequal.
 */
public class CdkAllOrderBean {

    private String id;
    private String createBy;
    /**
     * Timestamps here are stored as String without parsing, so their format is whatever was passed
     * in. Sorting them by String order matches time order only if every value uses the same
     * fixed-width format.
     */
    private String createTime;
    private String updateBy;
    private String updateTime;
    /**
     * Boxed Integer, so it can be null. Unboxing it into an int, for example in a comparison such
     * as getDelFlag() == 0, throws NullPointerException when it was never set.
     */
    private Integer delFlag;
    /**
     * txStatus and exStatus are free Strings here, while CdkPrePayOrderBean types exStatus as
     * Object, so copying between the two beans needs a conversion for that field.
     */
    private String txStatus;
    private String exStatus;
    private String payType;
    /**
     * The BigDecimal amounts keep their scale, so equals treats 5.0 and 5.00 as different while
     * compareTo returns 0 for them; use compareTo when checking amounts.
     */
    private BigDecimal payPrice;
    private BigDecimal pyWallet;
    private BigDecimal codePrice;
    /**
     * Fields typed Object accept any value with no check. A caller that casts the getter's result
     * to the wrong type gets a ClassCastException at that cast, not when the value was set.
     */
    private Object code;
    private Object codeId;
    private Object payTxNo;
    private Object payTxId;
    private String sellerId;
    private Object sellerSteamId;
    private String buyerId;
    private String saleId;
    /**
     * keyId and steamAccount are String here but Object in CdkPrePayOrderBean, so a value read
     * from that bean must be cast or converted before it can be passed to these setters.
     */
    private String keyId;
    private String gameId;
    private String steamAccount;
    private Object steamPass;
    private BigDecimal oriPrice;
    private BigDecimal txPrice;
    private BigDecimal fee;
    private BigDecimal payFee;
    private Object packeges;
    private Object itemDesc;
    private Object sshIp;
    private Object txTime;
    private Object refundTime;
    private BigDecimal techFee;
    private Object steamId;
    private Object loginType;
    private Object loginMsg;
    private Object seller;
    private Object buyer;
    private Object steamKeySaleDetail;
    /**
     * The only field typed with another bean from this package. It is held by reference, so
     * changes made through the object returned by getSteamGame show up in this order as well.
     */
    private CdkSteamGameBean steamGame;
    private Object canRefund;
    /**
     * appDone and resellFlag are Strings, so any flag check must compare text, for example with
     * equals, rather than use a boolean test.
     */
    private String appDone;
    private String resellFlag;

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

    /**
     * Returns the boxed value as stored, so null passes straight through to the caller.
     */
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

    public Object getSellerSteamId() {
        return sellerSteamId;
    }

    public void setSellerSteamId(Object sellerSteamId) {
        this.sellerSteamId = sellerSteamId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSteamAccount() {
        return steamAccount;
    }

    public void setSteamAccount(String steamAccount) {
        this.steamAccount = steamAccount;
    }

    public Object getSteamPass() {
        return steamPass;
    }

    public void setSteamPass(Object steamPass) {
        this.steamPass = steamPass;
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

    public BigDecimal getPayFee() {
        return payFee;
    }

    public void setPayFee(BigDecimal payFee) {
        this.payFee = payFee;
    }

    public Object getPackeges() {
        return packeges;
    }

    public void setPackeges(Object packeges) {
        this.packeges = packeges;
    }

    public Object getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(Object itemDesc) {
        this.itemDesc = itemDesc;
    }

    public Object getSshIp() {
        return sshIp;
    }

    public void setSshIp(Object sshIp) {
        this.sshIp = sshIp;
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

    public BigDecimal getTechFee() {
        return techFee;
    }

    public void setTechFee(BigDecimal techFee) {
        this.techFee = techFee;
    }

    public Object getSteamId() {
        return steamId;
    }

    public void setSteamId(Object steamId) {
        this.steamId = steamId;
    }

    public Object getLoginType() {
        return loginType;
    }

    public void setLoginType(Object loginType) {
        this.loginType = loginType;
    }

    public Object getLoginMsg() {
        return loginMsg;
    }

    public void setLoginMsg(Object loginMsg) {
        this.loginMsg = loginMsg;
    }

    public Object getSeller() {
        return seller;
    }

    public void setSeller(Object seller) {
        this.seller = seller;
    }

    public Object getBuyer() {
        return buyer;
    }

    public void setBuyer(Object buyer) {
        this.buyer = buyer;
    }

    public Object getSteamKeySaleDetail() {
        return steamKeySaleDetail;
    }

    public void setSteamKeySaleDetail(Object steamKeySaleDetail) {
        this.steamKeySaleDetail = steamKeySaleDetail;
    }

    public CdkSteamGameBean getSteamGame() {
        return steamGame;
    }

    /**
     * Stores the given reference without copying; passing null clears the nested game.
     */
    public void setSteamGame(CdkSteamGameBean steamGame) {
        this.steamGame = steamGame;
    }

    public Object getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(Object canRefund) {
        this.canRefund = canRefund;
    }

    public String getAppDone() {
        return appDone;
    }

    public void setAppDone(String appDone) {
        this.appDone = appDone;
    }

    public String getResellFlag() {
        return resellFlag;
    }

    public void setResellFlag(String resellFlag) {
        this.resellFlag = resellFlag;
    }
}
