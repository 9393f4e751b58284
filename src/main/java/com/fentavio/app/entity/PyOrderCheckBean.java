/*
 * Holds one order's data as a mutable bean: creation and update audit fields, a delete flag, a
 * queue position, status codes, payment details, seller and buyer identities, prices and flags.
 * Each method is a plain getter or setter on a single field, with no validation or conversion, so
 * a getter returns exactly the last value its setter stored, or Java's default if none was stored.
 * Many fields are typed Object, which accepts any value but leaves each reader to check the
 * runtime type before casting. No method touches more than one field, so setters can be called in
 * any order.
 */
package com.fentavio.app.entity;

import java.math.BigDecimal;

public class PyOrderCheckBean {

	private String createBy;
	
	private String id;
	
	/**
	 * An int that is never set reads as 0, so an unset delete flag can't be told apart from an
	 * explicit 0.
	 */
	private int delFlag;
	
	/**
	 * Creation and update times are plain strings and nothing here parses them, so their format is
	 * whatever the caller stored, and comparing them as strings orders them by characters, not by
	 * time.
	 */
	private String createTime;
	
	private String updateBy;
	
	private String updateTime;

	/**
	 * Held as int here but as long in PyOrderResultBean; a queue value of 3000000000 fits that
	 * long, but an (int) cast to store it here turns it into -1294967296.
	 */
	private int curQueue;

	private String txStatus;// 交易状态
    /**
     * Typed Object, unlike the String transaction status above, so a reader can't rely on getting
     * a String back and should check the type before casting.
     */
    private Object exStatus;// 交换状态码
    private Object payType;    //支付方式
    private Object payPrice;   //使用余额支付
    private Object codePrice;  //使用点卡支付
    private Object code;      //点卡卡号
    private Object codeId;     //点卡id
    /**
     * The payment transaction number and id are Object here but String in PyOrderResultBean, so
     * copying them across needs a cast or toString: a cast throws ClassCastException on a
     * non-String, and toString throws NullPointerException on null.
     */
    private Object payTxNo;
    private Object payTxId;
    private String sellerId;     // 卖家 id
    private String sellerSteamId;  // 卖家 steamId
    private String buyerId;      // 买家 id
    private Object buyerSteamAccount;
    private Object buyerSteamId64;
    private Object buyerSteamId32;
    private Object buyerSteamUrl;

    /**
     * The original price, discount and fee are primitive doubles that default to 0.0, while
     * txPrice below is a BigDecimal that defaults to null, so code reading txPrice from a fresh
     * bean must handle null before doing arithmetic.
     */
    private double oriPrice;
	/**
	 * BigDecimal equality counts scale: 10.0 and 10.00 are not equal under equals but compare as
	 * equal with compareTo, which matters whenever two trade prices are checked against each
	 * other.
	 */
	private BigDecimal txPrice;
	private double discount;
	private double fee;
    private String gameId;      // steam 游戏id
    private Object smsFlag;
    private Object friendFlag;
    /**
     * Seller, buyer, game and seller-account details are untyped Object references stored as
     * passed, so changing a mutable object after handing it to a setter also changes what the
     * matching getter returns.
     */
    private Object seller;
    private Object buyer;
    private Object steamGame;
    private Object sellerSteam;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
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
     
    public int getDelFlag() {
        return delFlag;
    }
     
    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

	public int getCurQueue() {
		return curQueue;
	}

	public void setCurQueue(int curQueue) {
		this.curQueue = curQueue;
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

	public double getOriPrice() {
		return oriPrice;
	}

	public void setOriPrice(double oriPrice) {
		this.oriPrice = oriPrice;
	}

	public BigDecimal getTxPrice() {
		return txPrice;
	}

	/**
	 * BigDecimal is immutable, so storing the caller's reference directly can't let later caller
	 * code alter the stored price.
	 */
	public void setTxPrice(BigDecimal txPrice) {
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

	public Object getFriendFlag() {
		return friendFlag;
	}

	public void setFriendFlag(Object friendFlag) {
		this.friendFlag = friendFlag;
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
}
