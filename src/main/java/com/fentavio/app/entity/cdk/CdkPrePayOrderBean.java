/*
 * Holds a single order record of the same general shape as CdkAllOrderBean. It adds fields such as
 * bnId, prkGameId, claim and gameModel and lacks others such as seller, buyer and steamGame. Every
 * member is a private field with a getter returning the stored value and a setter replacing it. No
 * method validates, copies or derives anything, and all fields stay null until set. Money is
 * BigDecimal, and times and most identifiers are String or Object.
 */
package com.fentavio.app.entity.cdk;

import java.math.BigDecimal;

/**
 * The implicit no-argument constructor is the only way to build an instance. The class overrides
 * neither equals nor hashCode, so equal-valued instances are not treated as duplicates when put in
 * a HashSet or used as map keys.
 */
public class CdkPrePayOrderBean {

    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    /**
     * Nullable boxed Integer; code that unboxes it, such as delFlag == 1, throws
     * NullPointerException if it was never set.
     */
    private Integer delFlag;
    private String txStatus;
    /**
     * Typed Object here but String in CdkAllOrderBean, so code reading both must handle the
     * difference, and calling toString on it needs a null check first.
     */
    private Object exStatus;
    private String payType;
    private BigDecimal payPrice;
    private BigDecimal pyWallet;
    private BigDecimal codePrice;
    private Object code;
    private Object codeId;
    private Object payTxNo;
    private Object payTxId;
    private String sellerId;
    private String buyerId;
    private String saleId;
    /**
     * keyId, bnId and steamAccount below are all Object, so any value type is accepted and readers
     * must cast. A cast to the wrong type fails only where the value is read, with
     * ClassCastException.
     */
    private Object keyId;
    private Object bnId;
    /**
     * gameId and prkGameId are separate Strings. No code here keeps them in step, so setting one
     * leaves the other as it was.
     */
    private String gameId;
    private String prkGameId;
    private Object steamAccount;
    private Object steamPass;
    private BigDecimal oriPrice;
    private BigDecimal txPrice;
    private BigDecimal fee;
    private BigDecimal payFee;
    /**
     * claim is another BigDecimal amount beside the prices and fees, and nothing here ties it to
     * them. Any total must be computed by the caller; for example, txPrice.add(fee) yields a new
     * value and leaves both fields unchanged.
     */
    private BigDecimal claim;
    private Object packeges;
    private Object itemDesc;
    /**
     * bnPackeges and bnItemDesc sit beside packeges and itemDesc with a bn prefix. Both pairs are
     * Object and independent, so updating one pair does not touch the other.
     */
    private Object bnPackeges;
    private Object bnItemDesc;
    private Object sshIp;
    private Object steamKeySaleDetail;
    private Object canRefund;
    private Object txTime;
    /**
     * txTime and refundTime are Object while createTime and updateTime are String, so the time
     * fields cannot be compared without first converting them to a common type.
     */
    private Object refundTime;
    private Object steamId;
    private Object gameModel;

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

    public Object getKeyId() {
        return keyId;
    }

    public void setKeyId(Object keyId) {
        this.keyId = keyId;
    }

    public Object getBnId() {
        return bnId;
    }

    public void setBnId(Object bnId) {
        this.bnId = bnId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPrkGameId() {
        return prkGameId;
    }

    public void setPrkGameId(String prkGameId) {
        this.prkGameId = prkGameId;
    }

    public Object getSteamAccount() {
        return steamAccount;
    }

    public void setSteamAccount(Object steamAccount) {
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

    public BigDecimal getClaim() {
        return claim;
    }

    /**
     * Stores the reference as given. Because BigDecimal is immutable, sharing it with the caller
     * cannot let later arithmetic change this field.
     */
    public void setClaim(BigDecimal claim) {
        this.claim = claim;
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

    public Object getBnPackeges() {
        return bnPackeges;
    }

    public void setBnPackeges(Object bnPackeges) {
        this.bnPackeges = bnPackeges;
    }

    public Object getBnItemDesc() {
        return bnItemDesc;
    }

    public void setBnItemDesc(Object bnItemDesc) {
        this.bnItemDesc = bnItemDesc;
    }

    public Object getSshIp() {
        return sshIp;
    }

    public void setSshIp(Object sshIp) {
        this.sshIp = sshIp;
    }

    public Object getSteamKeySaleDetail() {
        return steamKeySaleDetail;
    }

    public void setSteamKeySaleDetail(Object steamKeySaleDetail) {
        this.steamKeySaleDetail = steamKeySaleDetail;
    }

    public Object getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(Object canRefund) {
        this.canRefund = canRefund;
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

    public Object getSteamId() {
        return steamId;
    }

    public void setSteamId(Object steamId) {
        this.steamId = steamId;
    }

    public Object getGameModel() {
        return gameModel;
    }

    public void setGameModel(Object gameModel) {
        this.gameModel = gameModel;
    }
}
