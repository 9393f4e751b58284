/*
 * Holds a user's account profile as a mutable bean whose fields match much of PySellBean, but
 * selfSave, otherSave, discount and saleMini are BigDecimal here where that bean uses double. Each
 * method is a one-field getter or setter with no validation, so values come back exactly as
 * stored.
 */
package com.fentavio.app.entity;

import java.math.BigDecimal;

public class Pyuserinfo {

	private String id;  // 用户id
	private String steamId;  // steamId
	private String steamName;  // steam名称
	private String steamAva;
	private String steamUrl;  // steam地址
	private String membersince;  // 注册时间
	/**
	 * Counters are ints that default to 0, so an unset count reads the same as a count of zero.
	 */
	private int success;   // 交易成功
	private int fail;     // 交易失败
	/**
	 * BigDecimal fields default to null, not zero, so a reader doing arithmetic must handle null
	 * first; copying one into PySellBean's double through doubleValue can round, since a double
	 * holds only about 15 to 17 significant digits.
	 */
	private BigDecimal selfSave;
	private BigDecimal otherSave;

	private String comStatus;
	private String country;
	/**
	 * An unset level reads as 0, the same as an explicit 0.
	 */
	private int steamLv;

	private String priStatus; // 隐私设置状态
	/**
	 * Equality on these BigDecimals counts scale: 0.90 and 0.9 differ under equals but compare as
	 * equal with compareTo.
	 */
	private BigDecimal discount;
	private BigDecimal saleAmount;

	/**
	 * Null until set, like the other BigDecimal amounts, so compare it with compareTo only after
	 * checking for null.
	 */
	private BigDecimal  saleMini;

	private int games;
	private int keySold;
	private String realName;
	
	
	public String getSteamAva() {
		return steamAva;
	}
	public void setSteamAva(String steamAva) {
		this.steamAva = steamAva;
	}
	public BigDecimal getSaleAmount() {
		return saleAmount;
	}
	public void setSaleAmount(BigDecimal saleAmount) {
		this.saleAmount = saleAmount;
	}
	public String getComStatus() {
		return comStatus;
	}
	public void setComStatus(String comStatus) {
		this.comStatus = comStatus;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public int getSteamLv() {
		return steamLv;
	}
	public void setSteamLv(int steamLv) {
		this.steamLv = steamLv;
	}
	public String getSteamUrl() {
		return steamUrl;
	}
	public void setSteamUrl(String steamUrl) {
		this.steamUrl = steamUrl;
	}
	public BigDecimal getSelfSave() {
		return selfSave;
	}
	public void setSelfSave(BigDecimal selfSave) {
		this.selfSave = selfSave;
	}
	public BigDecimal getDiscount() {
		return discount;
	}
	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}
	public BigDecimal getOtherSave() {
		return otherSave;
	}
	public void setOtherSave(BigDecimal otherSave) {
		this.otherSave = otherSave;
	}
	public String getPriStatus() {
		return priStatus;
	}
	public void setPriStatus(String priStatus) {
		this.priStatus = priStatus;
	}
	public String getSteamId() {
		return steamId;
	}
	public void setSteamId(String steamId) {
		this.steamId = steamId;
	}
	public int getFail() {
		return fail;
	}
	public void setFail(int fail) {
		this.fail = fail;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getMembersince() {
		return membersince;
	}
	public void setMembersince(String membersince) {
		this.membersince = membersince;
	}
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public int getKeySold() {
		return keySold;
	}
	public void setKeySold(int keySold) {
		this.keySold = keySold;
	}
	public int getGames() {
		return games;
	}
	public void setGames(int games) {
		this.games = games;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public BigDecimal getSaleMini() {
		return saleMini;
	}
	public void setSaleMini(BigDecimal saleMini) {
		this.saleMini = saleMini;
	}
	public String getSteamName() {
		return steamName;
	}
	public void setSteamName(String steamName) {
		this.steamName = steamName;
	}
}
