/*
 * Describes one game as a mutable bean, with plain getter and setter pairs for each field.
 * Identifiers, names and text links are strings, prices and discounts are BigDecimal, and sale and
 * transaction counters are Long. No method computes, checks or converts a value, so, for example,
 * gamePrice is never derived here from oriPrice and discount.
 */
package com.fentavio.app.entity;

import java.math.BigDecimal;

/**
* <p>关于Steam游戏信息</p>
*/
public class SteamGame{

	/**
	 * A static constant shared by all instances, read back through the static getSerialVersionUID
	 * accessor.
	 */
	private static final long serialVersionUID = 6959402375696680579L;

	private String id;      					//id
	private String appId;     					// app Id
	private String gameName;      				// 游戏名（英）
	private String gameNameCn;      			// 游戏名（中）
	private String snr;       					// 序列号
	private String bundleId;    				// 包id
	/**
	 * BigDecimal keeps exact decimal values, but its equals also compares scale, so 1.0 and 1.00
	 * are unequal there, while compareTo treats them as equal.
	 */
	private BigDecimal rating;              	// 好评率
	private BigDecimal sortOrder;           	// 排序

	/**
	 * startFree and endFree are plain strings with no parsing, so any ordering between them is up
	 * to the caller.
	 */
	private String startFree;
	private String endFree;
	private String gameKey;     				// 内容
	
	private BigDecimal discount;                // 折扣力度
	private BigDecimal oriPrice;             	// 游戏原价
	private BigDecimal gamePrice;             	// 游戏售价

	/**
	 * keyPrice and keyDiscount are separate from the game's own price and discount, and nothing
	 * here links them.
	 */
	private BigDecimal keyPrice;            	// Key的定价
	private BigDecimal keyDiscount;         	// Key的折扣
	/**
	 * Counters use the boxed Long type, so they read as null until set, and unboxing a null into a
	 * long throws NullPointerException.
	 */
	private Long keySales;						// Key销售次数
	private Long keyTx;							// Key交易次数
	
	
	private String gameAva;        				// 游戏封面
	private String gameUrl;         			// Steam游戏链接
	private String gamePath;        			// 游戏封面地址
	private String freeSub;         			// 免费游戏
	private String gameStatus;      			// 游戏状态
	/**
	 * gameTx has the same null-until-set behaviour as the other Long counters.
	 */
	private Long gameTx;





	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BigDecimal getKeyPrice() {
		return keyPrice;
	}

	public void setKeyPrice(BigDecimal keyPrice) {
		this.keyPrice = keyPrice;
	}

	public BigDecimal getKeyDiscount() {
		return keyDiscount;
	}

	public void setKeyDiscount(BigDecimal keyDiscount) {
		this.keyDiscount = keyDiscount;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public BigDecimal getRating() {
		return rating;
	}

	public void setRating(BigDecimal rating) {
		this.rating = rating;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameNameCn() {
		return gameNameCn;
	}

	public void setGameNameCn(String gameNameCn) {
		this.gameNameCn = gameNameCn;
	}


	public BigDecimal getOriPrice() {
		return oriPrice;
	}

	public void setOriPrice(BigDecimal oriPrice) {
		this.oriPrice = oriPrice;
	}

	public BigDecimal getGamePrice() {
		return gamePrice;
	}

	public void setGamePrice(BigDecimal gamePrice) {
		this.gamePrice = gamePrice;
	}

	public String getGameAva() {
		return gameAva;
	}

	public void setGameAva(String gameAva) {
		this.gameAva = gameAva;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getGamePath() {
		return gamePath;
	}

	public void setGamePath(String gamePath) {
		this.gamePath = gamePath;
	}

	public String getFreeSub() {
		return freeSub;
	}

	public void setFreeSub(String freeSub) {
		this.freeSub = freeSub;
	}

	public String getSnr() {
		return snr;
	}

	public void setSnr(String snr) {
		this.snr = snr;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}

	public String getGameKey() {
		return gameKey;
	}

	public void setGameKey(String gameKey) {
		this.gameKey = gameKey;
	}

	public Long getGameTx() {
		return gameTx;
	}

	public void setGameTx(Long gameTx) {
		this.gameTx = gameTx;
	}

	public BigDecimal getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(BigDecimal sortOrder) {
		this.sortOrder = sortOrder;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public String getStartFree() {
		return startFree;
	}

	public void setStartFree(String startFree) {
		this.startFree = startFree;
	}

	public String getEndFree() {
		return endFree;
	}

	public void setEndFree(String endFree) {
		this.endFree = endFree;
	}

	public Long getKeySales() {
		return keySales;
	}

	public void setKeySales(Long keySales) {
		this.keySales = keySales;
	}

	public Long getKeyTx() {
		return keyTx;
	}

	public void setKeyTx(Long keyTx) {
		this.keyTx = keyTx;
	}

	/**
	 * Being static, it can be called without an instance, and it returns the same constant for
	 * every object.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
