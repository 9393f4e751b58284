/*
 * Holds one game market record in a flat, mutable form. It covers audit fields, the game and
 * account concerned, region, prices, buyer and game status, plus a long tail of payment, trade and
 * inventory fields. Only a few fields are strongly typed; most of the later ones are plain Object,
 * so the bean accepts whatever values its producer supplies and leaves typing to the reader. No
 * method validates, converts or relates fields, and each accessor stores or returns its value
 * unchanged.
 */
package com.fentavio.app.entity.py;

/**
 * Does not implement Serializable, so instances cannot be written with Java serialization,
 * including as fields of other serialized objects.
 */
public class GameMarketCheckBean {
    private String id;
    private String createBy;
    /**
     * Timestamps are kept as Strings, so ordering or arithmetic on them requires parsing in
     * whatever format the producer chose.
     */
    private String createTime;
    private String updateBy;
    private String updateTime;
    /**
     * A primitive int, so an absent delete flag reads as 0 and cannot be told apart from an
     * explicit 0. BuyWantOrder keeps the same field as a nullable Integer.
     */
    private int delFlag;
    private String gameId;
    private String gameName;
    private String steamAccount;
    private String area;
    /**
     * Prices here are binary doubles, not BigDecimal as in BuyWantOrder. For example, 0.1 + 0.2
     * gives 0.30000000000000004, so round before display and avoid exact == comparisons. Unset
     * prices read 0.0.
     */
    private double oriPrice;
    private double txPrice;
    /**
     * reminderTime is Object while the other times are Strings, so check its runtime type with
     * instanceof before using it.
     */
    private Object reminderTime;
    private String buyerId;
    /**
     * 10上架，20下架
     */
    private String gameStatus;
    /**
     * oriTarget is also a double defaulting to 0.0, so a target of zero and no target look the
     * same.
     */
    private double oriTarget;
    /**
     * txStatus is a String while exStatus below is Object, so the two need different handling. Use
     * equals on txStatus, and check the runtime type before any comparison on exStatus.
     */
    private String txStatus;
    /**
     * From here on every field is declared Object. A reader must use instanceof and cast, and a
     * wrong cast fails at runtime with ClassCastException rather than at compile time.
     */
    private  Object  rsv1;
    private  Object  rsv2;
    private  Object  rsv3;
    private  Object  exStatus;
    private  Object payType;
    private  Object payPrice;
    private  Object pyWallet;
    private  Object codePrice;
    private  Object codeId;
    private   Object discount; //币种，美元，卢布，土区林子，简称OAR
    private   Object payTxNo;
    private   Object payTxId;
    /**
     * steamId is Object here, while steamAccount above is a String; keep the two apart when
     * matching accounts.
     */
    private   Object steamId;
    private   Object buyer;
    private   Object operator;
    private   Object sshIp;
    private   Object assetId;
    private   Object classId;
    private   Object contextId;
    private   Object tradeOfferId;
    private   Object appId;
    private   Object invUrl;
    private   Object sendSteamAccount;
    private   Object accetSteamId;
    private   Object storeListNo;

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

    /**
     * Returns exactly what setExStatus stored, with no conversion. An Integer 10 and the string
     * "10" are different values here, because Integer.valueOf(10).equals("10") is false.
     */
    public Object getExStatus() {
        return exStatus;
    }

    public void setExStatus(Object exStatus) {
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

    public Object getAssetId() {
        return assetId;
    }

    public void setAssetId(Object assetId) {
        this.assetId = assetId;
    }

    public Object getClassId() {
        return classId;
    }

    public void setClassId(Object classId) {
        this.classId = classId;
    }

    public Object getContextId() {
        return contextId;
    }

    public void setContextId(Object contextId) {
        this.contextId = contextId;
    }

    public Object getTradeOfferId() {
        return tradeOfferId;
    }

    public void setTradeOfferId(Object tradeOfferId) {
        this.tradeOfferId = tradeOfferId;
    }

    /**
     * appId is Object here, whereas GameBean and HotTodayBuyBean type it as String, so moving a
     * value between them needs an explicit conversion. Note that String.valueOf turns a null into
     * the text "null".
     */
    public Object getAppId() {
        return appId;
    }

    public void setAppId(Object appId) {
        this.appId = appId;
    }

    public Object getInvUrl() {
        return invUrl;
    }

    public void setInvUrl(Object invUrl) {
        this.invUrl = invUrl;
    }

    public Object getSendSteamAccount() {
        return sendSteamAccount;
    }

    public void setSendSteamAccount(Object sendSteamAccount) {
        this.sendSteamAccount = sendSteamAccount;
    }

    public Object getAccetSteamId() {
        return accetSteamId;
    }

    public void setAccetSteamId(Object accetSteamId) {
        this.accetSteamId = accetSteamId;
    }

    public Object getStoreListNo() {
        return storeListNo;
    }

    public void setStoreListNo(Object storeListNo) {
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
}
