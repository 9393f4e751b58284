/*
 * Holds an order's data much like PyOrderCheckBean, but with more fields given concrete types:
 * statuses, payment numbers and buyer account ids are Strings, the amounts are doubles, curQueue
 * is a long and the game is a SteamGame instead of an Object. It adds the multiFlag and appDone
 * strings and a BigDecimal trainProgress. Each method is a plain getter or setter on one field
 * with no checks or conversion, so values come back exactly as stored and setters can be called in
 * any order.
 */
package com.fentavio.app.entity;

import java.math.BigDecimal;

public class PyOrderResultBean {

    private String id;


    /**
     * Defaults to 0 when never set, the same value as an explicit 0, so the two cases can't be
     * told apart.
     */
    private int delFlag;


    private String sellerSteamId;

    private String createBy;
	private String createTime;
 
	private String updateTime;
	 
    /**
     * A long here but an int in PyOrderCheckBean, so copying a value such as 3000000000 into that
     * bean needs a narrowing cast and wraps to -1294967296.
     */
    private long curQueue;

    private String txStatus;// 交易状态
    private String exStatus;// 交换状态码
    private String payType;    //支付方式
    /**
     * payPrice is a double while codePrice beside it stays Object, so adding the two amounts first
     * needs a check of codePrice's runtime type, for example reading a Number through doubleValue.
     */
    private double payPrice;   //使用余额支付
    private Object codePrice;  //使用点卡支付
    private Object code;      //点卡卡号
    private Object codeId;     //点卡id
    private String payTxNo;
    private String payTxId;

    private String sellerId;   // 卖家 id
    private String buyerId;      // 买家 id
    private Object buyerSteamAccount;
    private String buyerSteamId64;
    private String buyerSteamId32;
    private String buyerSteamUrl;

    /**
     * Prices, discount and fee are doubles, so decimal amounts are binary approximations: 0.1 +
     * 0.2 gives 0.30000000000000004, and exact equality tests between amounts that look equal can
     * fail.
     */
    private double oriPrice;   //商品原始价格
    private String gameId;      // steam 游戏id
    /**
     * A double here but a BigDecimal in PyOrderCheckBean; when copying across,
     * BigDecimal.valueOf(0.1) gives 0.1, whereas new BigDecimal(0.1) keeps the double's full
     * binary expansion, 0.1000000000000000055511151231257827021181583404541015625.
     */
    private double txPrice;    // 交换价格
    
    private double discount; // 折扣
    private double fee;

    private Object smsFlag;
    private String friendFlag;
    
    
    /**
     * Kept alongside the separate gameId string; nothing here keeps the two consistent, so setting
     * one leaves the other unchanged.
     */
    private SteamGame game;
    
    private String updateBy;
    /**
     * multiFlag and appDone are Strings rather than booleans, and nothing here limits which values
     * they may hold.
     */
    private String multiFlag;
    private String appDone;
    /**
     * Null until set, unlike the primitive fields that default to zero, so a reader must handle
     * null before calling any BigDecimal method on it.
     */
    private BigDecimal  trainProgress;//订单进度
    

	public BigDecimal getTrainProgress() {
		return trainProgress;
	}

	public void setTrainProgress(BigDecimal trainProgress) {
		this.trainProgress = trainProgress;
	}

	public String getMultiFlag() {
		return multiFlag;
	}

	public void setMultiFlag(String multiFlag) {
		this.multiFlag = multiFlag;
	}

	public long getCurQueue() {
		return curQueue;
	}

	public void setCurQueue(long curQueue) {
		this.curQueue = curQueue;
	}


	public SteamGame getGame() {
		return game;
	}

	public void setGame(SteamGame game) {
		this.game = game;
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

	public Object getBuyerSteamAccount() {
		return buyerSteamAccount;
	}

	public void setBuyerSteamAccount(Object buyerSteamAccount) {
		this.buyerSteamAccount = buyerSteamAccount;
	}

	public String getBuyerSteamId64() {
		return buyerSteamId64;
	}

	public void setBuyerSteamId64(String buyerSteamId64) {
		this.buyerSteamId64 = buyerSteamId64;
	}

	public String getBuyerSteamId32() {
		return buyerSteamId32;
	}

	public void setBuyerSteamId32(String buyerSteamId32) {
		this.buyerSteamId32 = buyerSteamId32;
	}

	public String getBuyerSteamUrl() {
		return buyerSteamUrl;
	}

	public void setBuyerSteamUrl(String buyerSteamUrl) {
		this.buyerSteamUrl = buyerSteamUrl;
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

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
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

	public String getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(String friendFlag) {
		this.friendFlag = friendFlag;
	}

	public String getAppDone() {
		return appDone;
	}

	public void setAppDone(String appDone) {
		this.appDone = appDone;
	}
	
	
}
