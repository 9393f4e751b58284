/*
 * Holds the fields of a payment check record for an order as a flat set of values, with getters
 * and setters that only store and return them, adding no validation or derived state. Types fall
 * into three groups: several amounts are BigDecimal, identifiers and flags are String, and many
 * optional or loosely shaped values are Object, kept exactly as supplied. No field has an
 * initializer, so every field is null until set, including the two fee fields declared after the
 * accessors.
 */
package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class MallC2cCheckPayBean {

    /**
     * Audit times and authors are Strings, so any ordering or parsing of createTime and updateTime
     * is left to the caller; delFlag is an Integer and null when absent.
     */
    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private Integer delFlag;

    /**
     * type and txStatus are free Strings with no allowed set enforced here, so comparisons must
     * match the exact text the data carries.
     */
    private String type;
    private String txStatus;
    private Object exStatus;
    private String payType;
    /**
     * payPrice, pyWallet, oriPrice, txPrice, discount, oriTarget and realTarget are BigDecimal.
     * Use add and subtract rather than double to keep them exact, and compare with compareTo,
     * since new BigDecimal("9.90").equals(new BigDecimal("9.9")) is false.
     */
    private BigDecimal payPrice;
    private BigDecimal pyWallet;
    /**
     * codePrice is Object even though it sits beside BigDecimal amounts, so check its runtime
     * type, for example instanceof BigDecimal, before any arithmetic.
     */
    private Object codePrice;
    private Object codeId;
    private Object payTxNo;
    private Object payTxId;
    /**
     * buyerId and buyId, declared further down, are separate fields. Setting one never changes the
     * other, so code reading the buyer must pick one consistently.
     */
    private String buyerId;
    /**
     * steamAccount and steamId are Object, while assetId, classId, contextId, tradeOfferId and
     * appId are String, so the Steam-related values do not share one type.
     */
    private Object steamAccount;
    private Object steamId;
    private String area;
    private Object clientType;
    private BigDecimal oriPrice;
    private BigDecimal txPrice;
    /**
     * payFee and discountPrice are Object, not BigDecimal like txPrice, so their type has to be
     * checked before they are added to or subtracted from other amounts.
     */
    private Object payFee;
    private Object discountPrice;
    private BigDecimal   discount;
    private BigDecimal oriTarget;
    private BigDecimal realTarget;
    /**
     * rsv1, rsv2 and rsv3 are Object and have no behaviour here; whatever is set is passed through
     * untouched.
     */
    private Object rsv1;
    private Object rsv2;
    private Object rsv3;
    /**
     * reminderTime, operator and sshIp are Object with no checks, so any type set is returned as
     * is.
     */
    private Object reminderTime;
    private Object operator;
    private Object sshIp;
    /**
     * refundFlag is a String, so the flag is compared as text rather than as a boolean, and null
     * means it was never set.
     */
    private String refundFlag;//  售后
    /**
     * These identifiers are kept as Strings, so long numeric ids are never limited by int or long
     * range and leading zeros are preserved.
     */
    private String assetId;
    private String classId;

    private String contextId;
    private String tradeOfferId;
    private String appId;
    private String invUrl;
    private Object sendSteamAccount;
    /**
     * accetSteamId keeps that spelling, and its accessors getAccetSteamId and setAccetSteamId
     * share it, so any code reaching it by property name must use it too.
     */
    private String accetSteamId;
    private String storeListNo;
    private String itemName;
    /**
     * ccy is a plain String; nothing here converts any amount by it or by usTarget, usCnTarget or
     * areaTarget, which are Object.
     */
    private String ccy;
    private Object usTarget;
    private Object usCnTarget;
    private Object buyer;
    private Object areaTarget;
    /**
     * holdTime is a String while refundTime and txTime are Object, so the time fields do not share
     * one type and each needs its own handling.
     */
    private String holdTime;
    private Object refundTime;
    private Object txTime;
    private Object loginType;
    private Object loginMsg;
    private Object sellSteamAccount;

    private String buyId;
    private String sellerId;
    /**
     * sellerPrice is Object, unlike txPrice and payPrice, so its type must be checked before
     * arithmetic.
     */
    private Object sellerPrice;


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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Object getSteamAccount() {
        return steamAccount;
    }

    public void setSteamAccount(Object steamAccount) {
        this.steamAccount = steamAccount;
    }

    public Object getSteamId() {
        return steamId;
    }

    public void setSteamId(Object steamId) {
        this.steamId = steamId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Object getClientType() {
        return clientType;
    }

    public void setClientType(Object clientType) {
        this.clientType = clientType;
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

    public Object getPayFee() {
        return payFee;
    }

    public void setPayFee(Object payFee) {
        this.payFee = payFee;
    }

    public Object getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Object discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getOriTarget() {
        return oriTarget;
    }

    public void setOriTarget(BigDecimal oriTarget) {
        this.oriTarget = oriTarget;
    }

    public BigDecimal getRealTarget() {
        return realTarget;
    }

    public void setRealTarget(BigDecimal realTarget) {
        this.realTarget = realTarget;
    }

    public Object getRsv1() {
        return rsv1;
    }

    public void setRsv1(Object rsv1) {
        this.rsv1 = rsv1;
    }

    public Object getRsv2() {
        return rsv2;
    }

    public void setRsv2(Object rsv2) {
        this.rsv2 = rsv2;
    }

    public Object getRsv3() {
        return rsv3;
    }

    public void setRsv3(Object rsv3) {
        this.rsv3 = rsv3;
    }

    public Object getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(Object reminderTime) {
        this.reminderTime = reminderTime;
    }

    public Object getOperator() {
        return operator;
    }

    public void setOperator(Object operator) {
        this.operator = operator;
    }

    public Object getSshIp() {
        return sshIp;
    }

    public void setSshIp(Object sshIp) {
        this.sshIp = sshIp;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getTradeOfferId() {
        return tradeOfferId;
    }

    public void setTradeOfferId(String tradeOfferId) {
        this.tradeOfferId = tradeOfferId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getInvUrl() {
        return invUrl;
    }

    public void setInvUrl(String invUrl) {
        this.invUrl = invUrl;
    }

    public Object getSendSteamAccount() {
        return sendSteamAccount;
    }

    public void setSendSteamAccount(Object sendSteamAccount) {
        this.sendSteamAccount = sendSteamAccount;
    }

    public String getAccetSteamId() {
        return accetSteamId;
    }

    public void setAccetSteamId(String accetSteamId) {
        this.accetSteamId = accetSteamId;
    }

    public String getStoreListNo() {
        return storeListNo;
    }

    public void setStoreListNo(String storeListNo) {
        this.storeListNo = storeListNo;
    }

    public Object getUsTarget() {
        return usTarget;
    }

    public void setUsTarget(Object usTarget) {
        this.usTarget = usTarget;
    }

    public Object getUsCnTarget() {
        return usCnTarget;
    }

    public void setUsCnTarget(Object usCnTarget) {
        this.usCnTarget = usCnTarget;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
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

    public String getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public Object getSellSteamAccount() {
        return sellSteamAccount;
    }

    public void setSellSteamAccount(Object sellSteamAccount) {
        this.sellSteamAccount = sellSteamAccount;
    }

    public String getCcy() {
        return ccy;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }

    public String getBuyId() {
        return buyId;
    }

    public void setBuyId(String buyId) {
        this.buyId = buyId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public Object getSellerPrice() {
        return sellerPrice;
    }

    public void setSellerPrice(Object sellerPrice) {
        this.sellerPrice = sellerPrice;
    }

    /**
     * These fee fields come after the accessors, but Java default-initializes them to null like
     * the fields above, so their placement changes nothing at runtime.
     */
    private BigDecimal techFee;//充值手续费  ，
    private BigDecimal fee;//提现 手续费

    public BigDecimal getTechFee() {
        return techFee;
    }

    public void setTechFee(BigDecimal techFee) {
        this.techFee = techFee;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    /**
     * The buyer and areaTarget accessors come last but behave like the rest: the setter stores the
     * reference and the getter returns it unchanged.
     */
    public Object getBuyer() {
        return buyer;
    }

    public void setBuyer(Object buyer) {
        this.buyer = buyer;
    }

    public Object getAreaTarget() {
        return areaTarget;
    }

    public void setAreaTarget(Object areaTarget) {
        this.areaTarget = areaTarget;
    }
}
