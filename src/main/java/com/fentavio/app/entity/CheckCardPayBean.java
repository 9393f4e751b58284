package com.fentavio.app.entity;

import java.math.BigDecimal;

/**
 * Mutable holder with no validation; each field's setter comes before its getter. BigDecimal money
 * fields may be null when unset, while discount and amount default to 0.
 */
public class CheckCardPayBean {

    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private int delFlag;
    private String txStatus;
    /**
     * exStatus is a String here but an Object in BalanceResultBean, so values copied across need a
     * type check.
     */
    private String exStatus;
    private String payType;
    /**
     * Compare these BigDecimal prices with compareTo, not equals, because equals treats 5.0 and
     * 5.00 as different.
     */
    private BigDecimal payPrice;
    /**
     * codePrice and fee are Strings, not numbers. They must be parsed before arithmetic, and
     * parsing fails on empty or non-numeric text.
     */
    private String codePrice;
    private String code;
    private String codeId;
    private String payTxNo;
    private String payTxId;
    private String sellerId;
    private String steamAccount;
    private String steamPass;
    private BigDecimal oriPrice;
    private BigDecimal txPrice;
    /**
     * discount is a double next to BigDecimal prices, so multiplying them needs new BigDecimal or
     * BigDecimal.valueOf, and the two differ: new BigDecimal(0.1) is not exactly 0.1, while
     * BigDecimal.valueOf(0.1) is.
     */
    private double discount;
    private String fee;
    private String type;
    /**
     * Stays 0 when unset, and the int range tops out at 2147483647.
     */
    private int amount;
    private String streamCard;
    private String seller;

    public void setId(String id){
        this.id = id;
    }
    public String getId(){
        return this.id;
    }
    public void setCreateBy(String createBy){
        this.createBy = createBy;
    }
    public String getCreateBy(){
        return this.createBy;
    }
    public void setCreateTime(String createTime){
        this.createTime = createTime;
    }
    public String getCreateTime(){
        return this.createTime;
    }
    public void setUpdateBy(String updateBy){
        this.updateBy = updateBy;
    }
    public String getUpdateBy(){
        return this.updateBy;
    }
    public void setUpdateTime(String updateTime){
        this.updateTime = updateTime;
    }
    public String getUpdateTime(){
        return this.updateTime;
    }
    public void setDelFlag(int delFlag){
        this.delFlag = delFlag;
    }
    public int getDelFlag(){
        return this.delFlag;
    }
    public void setTxStatus(String txStatus){
        this.txStatus = txStatus;
    }
    public String getTxStatus(){
        return this.txStatus;
    }
    public void setExStatus(String exStatus){
        this.exStatus = exStatus;
    }
    public String getExStatus(){
        return this.exStatus;
    }
    public void setPayType(String payType){
        this.payType = payType;
    }
    public String getPayType(){
        return this.payType;
    }
    public void setPayPrice(BigDecimal payPrice){
        this.payPrice = payPrice;
    }
    public BigDecimal getPayPrice(){
        return this.payPrice;
    }
    public void setCodePrice(String codePrice){
        this.codePrice = codePrice;
    }
    public String getCodePrice(){
        return this.codePrice;
    }
    public void setCode(String code){
        this.code = code;
    }
    public String getCode(){
        return this.code;
    }
    public void setCodeId(String codeId){
        this.codeId = codeId;
    }
    public String getCodeId(){
        return this.codeId;
    }
    public void setPayTxNo(String payTxNo){
        this.payTxNo = payTxNo;
    }
    public String getPayTxNo(){
        return this.payTxNo;
    }
    public void setPayTxId(String payTxId){
        this.payTxId = payTxId;
    }
    public String getPayTxId(){
        return this.payTxId;
    }
    public void setSellerId(String sellerId){
        this.sellerId = sellerId;
    }
    public String getSellerId(){
        return this.sellerId;
    }
    public void setSteamAccount(String steamAccount){
        this.steamAccount = steamAccount;
    }
    public String getSteamAccount(){
        return this.steamAccount;
    }
    public void setSteamPass(String steamPass){
        this.steamPass = steamPass;
    }
    public String getSteamPass(){
        return this.steamPass;
    }
    public void setOriPrice(BigDecimal oriPrice){
        this.oriPrice = oriPrice;
    }
    public BigDecimal getOriPrice(){
        return this.oriPrice;
    }
    public void setTxPrice(BigDecimal txPrice){
        this.txPrice = txPrice;
    }
    public BigDecimal getTxPrice(){
        return this.txPrice;
    }
    public void setDiscount(double discount){
        this.discount = discount;
    }
    public double getDiscount(){
        return this.discount;
    }
    public void setFee(String fee){
        this.fee = fee;
    }
    public String getFee(){
        return this.fee;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getType(){
        return this.type;
    }
    public void setAmount(int amount){
        this.amount = amount;
    }
    public int getAmount(){
        return this.amount;
    }
    public void setStreamCard(String streamCard){
        this.streamCard = streamCard;
    }
    public String getStreamCard(){
        return this.streamCard;
    }
    public void setSeller(String seller){
        this.seller = seller;
    }
    public String getSeller(){
        return this.seller;
    }

}
