package com.fentavio.app.entity;

import java.math.BigDecimal;

/**
 * Plain holder with no validation. Every setter stores its argument as given, including null, and
 * every getter returns the stored reference. Reference fields start as null and numeric fields as
 * zero until set, so a zero price or amount cannot be told apart from one that was never filled.
 */
public class BalanceResultBean {

    private String holdTime;
    private String itemName;
    private String assetId;
    /**
     * Only realTarget is a BigDecimal; the other money values here are double. Compare it with
     * compareTo, not equals, because equals also checks scale: 1.0 and 1.00 are unequal under
     * equals, but compareTo returns 0.
     */
    private BigDecimal realTarget;
    /**
     * Declared as Object, so it can hold any value type. Callers must check the runtime type
     * before casting, and null is a normal state. The same holds for every Object field below.
     */
    private Object reminderTime;
    private String assetIdSell;
    private String invUrl;
    private String sendSteamAccount;
    private String accetSteamId;
    private String storeListNo;
    private String contextId;
    private String classId;
    private String appId;
    private String id;
    private String createBy;
    /**
     * Timestamps are kept as text in whatever format was set; nothing here parses or checks them.
     */
    private String createTime;
    private String updateBy;
    private String updateTime;
    /**
     * Stays 0 when never set.
     */
    private int delFlag;
    private String txStatus;
    private Object exStatus;
    private String payType;
    /**
     * double cannot represent most decimal fractions exactly: 0.1 + 0.2 gives 0.30000000000000004.
     * Sums of these prices should be rounded before display or comparison.
     */
    private double payPrice;
    private Object codePrice;
    private Object code;
    private Object codeId;
    private Object payTxNo;
    private Object payTxId;
    private String buyerId;
    private Object steamAccount;
    private Object steamPass;
    private String type;
    private String area;
    /**
     * The int range caps this at 2147483647, and no bounds check is made here.
     */
    private int amount;
    private double oriPrice;
    private double txPrice;
    private Object discount;
    /**
     * oriTarget is a double while realTarget is a BigDecimal. Converting between them goes through
     * binary floating point; for example, new BigDecimal(0.1) is not exactly 0.1.
     */
    private double oriTarget;
    private Object achievement;
    private Object adjustment;
    private Object buyerQq;
    private Object rsv1;
    private Object rsv2;
    private Object rsv3;
    private Object buyer;
    private Object operator;
    private Object sshIp;
    private String tradeOfferId;

    public String getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    /**
     * May return null, unlike the double getters, which return 0.0 when unset.
     */
    public BigDecimal getRealTarget() {
        return realTarget;
    }

    public void setRealTarget(BigDecimal realTarget) {
        this.realTarget = realTarget;
    }

    public String getAssetIdSell() {
        return assetIdSell;
    }

    public void setAssetIdSell(String assetIdSell) {
        this.assetIdSell = assetIdSell;
    }

    public String getInvUrl() {
        return invUrl;
    }

    public void setInvUrl(String invUrl) {
        this.invUrl = invUrl;
    }

    public String getSendSteamAccount() {
        return sendSteamAccount;
    }

    public void setSendSteamAccount(String sendSteamAccount) {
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

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public Object getCodePrice() {
        return codePrice;
    }

    public void setCodePrice(Object codePrice) {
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

    public Object getSteamPass() {
        return steamPass;
    }

    public void setSteamPass(Object steamPass) {
        this.steamPass = steamPass;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(double oriPrice) {
        this.oriPrice = oriPrice;
    }

    public double getTxPrice() {
        return txPrice;
    }

    public void setTxPrice(double txPrice) {
        this.txPrice = txPrice;
    }

    public Object getDiscount() {
        return discount;
    }

    public void setDiscount(Object discount) {
        this.discount = discount;
    }

    public double getOriTarget() {
        return oriTarget;
    }

    public void setOriTarget(double oriTarget) {
        this.oriTarget = oriTarget;
    }

    public Object getAchievement() {
        return achievement;
    }

    public void setAchievement(Object achievement) {
        this.achievement = achievement;
    }

    public Object getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(Object adjustment) {
        this.adjustment = adjustment;
    }

    public Object getBuyerQq() {
        return buyerQq;
    }

    public void setBuyerQq(Object buyerQq) {
        this.buyerQq = buyerQq;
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

    public Object getBuyer() {
        return buyer;
    }

    public void setBuyer(Object buyer) {
        this.buyer = buyer;
    }

    /**
     * Returns whatever was stored, with no type guarantee. reminderTime is an Object rather than a
     * String like the other times.
     */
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

    public String getTradeOfferId() {
        return tradeOfferId;
    }

    public void setTradeOfferId(String tradeOfferId) {
        this.tradeOfferId = tradeOfferId;
    }
}
