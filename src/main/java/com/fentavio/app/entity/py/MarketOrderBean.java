/*
 * Carries a list of order records as plain mutable data: the outer class only holds the list, and
 * each ContentBean entry keeps one record's values behind matching getters and setters, with no
 * validation, conversion or computation. Neither class declares a constructor, so each has only
 * the implicit no-argument one, and every field starts at its default until a setter runs: null
 * for references, 0 for int, 0.0 for double. Values pass through unchanged, so whatever type or
 * format the producer stores is exactly what readers get back.
 */
package com.fentavio.app.entity.py;

import java.math.BigDecimal;
import java.util.List;

public class MarketOrderBean {


    /**
     * Null until setContent is called, so readers must tell an absent list apart from an empty
     * one.
     */
    private List<ContentBean> content;

    /**
     * Returns the same list instance that was stored, not a copy, so adding or removing entries
     * through the returned list changes this bean's content.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Declared static, so entries can be created with new MarketOrderBean.ContentBean() without an
     * outer instance, and each entry holds no reference back to the list that contains it.
     */
    public static class ContentBean {

        private String id;
        private String createBy;
        private String createTime;
        private String updateBy;
        private String updateTime;
        /**
         * Primitive int, so an unset value reads as 0 and cannot be told apart from an explicit 0;
         * PyPayBean keeps its field of the same name as a nullable Integer.
         */
        private int delFlag;
        /**
         * Fields typed Object, here and below, accept any value; readers must check the runtime
         * type before casting, and a wrong cast throws ClassCastException where the value is read,
         * not where it was set.
         */
        private Object buyer;
        private String buyerId;

        /**
         * Statuses are raw strings, so any check against expected values is a case-sensitive
         * String comparison done by the caller.
         */
        private String txStatus;
        private String exStatus;

        private String gameStatus;
        private Object payType;
        private Object payPrice;
        private Object pyWallet;
        private Object codePrice;
        private Object codeId;
        private Object payTxNo;
        private Object payTxId;
        /**
         * oriPrice, txPrice and oriTarget are doubles while realTarget is a BigDecimal, so
         * combining them needs a conversion: BigDecimal.valueOf(0.1) gives exactly 0.1, whereas
         * new BigDecimal(0.1) gives 0.1000000000000000055511151231257827..., and the chosen
         * conversion changes the result.
         */
        private double oriPrice;
        private double txPrice;
        private Object discount;
        private double oriTarget;
        private Object rsv1;
        private String rsv2;
        private String rsv3;
        private String itemName;
        /**
         * Null until set, unlike the double price fields above, which read as 0.0, so arithmetic
         * on it needs a null check first.
         */
        private BigDecimal realTarget;
        private Object reminderTime;
        private Object operator;
        private Object sshIp;

        /**
         * Identifiers here are held as String, so digit-only values keep any leading zeros and any
         * length, and they must be compared with equals rather than numerically.
         */
        private String assetId;
        private String classId;
        private String contextId;
        private String tradeOfferId;
        private String appId;
        private String accetSteamId;
        private String area;
        private String clientType;
        private String sendSteamAccount;
        private String steamAccount;
        private String steamId;
        private String invUrl;
        private String gameId;

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        /**
         * Declared after the first accessors; a field's position in the class has no effect,
         * because every field is given its default before any method can run.
         */
        private String refundFlag;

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

        /**
         * holdTime is declared after its own getter and setter, which Java permits because member
         * order within a class does not affect field access.
         */
        private String holdTime;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        /**
         * Returns the stored BigDecimal itself; because BigDecimal is immutable, callers cannot
         * change this bean's value through it, only replace it with setRealTarget.
         */
        public BigDecimal getRealTarget() {
            return realTarget;
        }

        public void setRealTarget(BigDecimal realTarget) {
            this.realTarget = realTarget;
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
         * Times are stored as plain strings with no parsing, so any ordering or date arithmetic
         * requires the caller to parse them in whatever format the producer used.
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

        public int getDelFlag() {
            return delFlag;
        }

        /**
         * Stored without a range check, so any int, including a negative one, is kept as given.
         */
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

        public String getGameStatus() {
            return gameStatus;
        }

        public void setGameStatus(String gameStatus) {
            this.gameStatus = gameStatus;
        }

        public Object getPayType() {
            return payType;
        }

        public void setPayType(Object payType) {
            this.payType = payType;
        }

        public Object getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(Object payPrice) {
            this.payPrice = payPrice;
        }

        public Object getPyWallet() {
            return pyWallet;
        }

        public void setPyWallet(Object pyWallet) {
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

        public String getSteamAccount() {
            return steamAccount;
        }

        public void setSteamAccount(String steamAccount) {
            this.steamAccount = steamAccount;
        }

        public String getSteamId() {
            return steamId;
        }

        public void setSteamId(String steamId) {
            this.steamId = steamId;
        }


        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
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

        public Object getRsv1() {
            return rsv1;
        }

        public void setRsv1(Object rsv1) {
            this.rsv1 = rsv1;
        }

        public String getRsv2() {
            return rsv2;
        }

        public void setRsv2(String rsv2) {
            this.rsv2 = rsv2;
        }

        public String getRsv3() {
            return rsv3;
        }

        public void setRsv3(String rsv3) {
            this.rsv3 = rsv3;
        }

        public Object getBuyer() {
            return buyer;
        }

        public void setBuyer(Object buyer) {
            this.buyer = buyer;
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

        /**
         * storeListNo and gameName are declared among the methods but behave like the fields
         * above, staying null until their setters run.
         */
        private String storeListNo;

        public String getStoreListNo() {
            return storeListNo;
        }

        public void setStoreListNo(String storeListNo) {
            this.storeListNo = storeListNo;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        private String gameName;


    }
}
