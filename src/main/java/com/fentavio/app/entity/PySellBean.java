/*
 * Holds an account profile as a mutable bean: identity and display fields, success and fail
 * counts, saved amounts, balances, level, status strings, discount and sale figures. Each getter
 * and setter reads or writes one field with no checks, so a getter returns the last stored value
 * or Java's default. Pyuserinfo carries much the same profile but keeps several of these money
 * fields as BigDecimal instead of double.
 */
package com.fentavio.app.entity;

import java.math.BigDecimal;

public class PySellBean {

	private String id;
    private String steamId;
    private String steamName;
    private String steamUrl;
    /**
     * A plain string that nothing here parses, so its format is whatever the caller stored.
     */
    private String membersince;
    /**
     * Plain int counters defaulting to 0, and nothing here keeps them nonnegative; a caller
     * computing a rate from them should note that in int arithmetic 3 / (3 + 1) is 0 and 0 / (0 +
     * 0) throws ArithmeticException.
     */
    private int  success;
    private int fail;
    /**
     * These amounts are doubles here, but selfSave, otherSave, discount and saleMini are
     * BigDecimal in Pyuserinfo; BigDecimal.valueOf keeps the short decimal form of a double, so
     * 12.5 becomes 12.5 rather than a long binary expansion.
     */
    private double  selfSave;
    private double  otherSave;
    private double steamBalance;
	private int steamLv;
	private String steamAva;
	private String comStatus;
	private String priStatus; // 隐私设置状态
	private double discount;
	/**
	 * agentBalance and steamBalance exist only in this bean, not in Pyuserinfo, so they are left
	 * at 0.0 unless set directly.
	 */
	private double agentBalance;


	private String steamAccount;

	/**
	 * The only BigDecimal here, so it stays null until set while the double fields next to it read
	 * 0.0.
	 */
	private BigDecimal saleAmount;
	private double saleMini;
	private int games;
	private int keySold;
	private String realName;
	private String country;
	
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
	public double getSelfSave() {
		return selfSave;
	}
	public void setSelfSave(double selfSave) {
		this.selfSave = selfSave;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getAgentBalance() {
		return agentBalance;
	}

	public void setAgentBalance(double agentBalance) {
		this.agentBalance = agentBalance;
	}

	public double getOtherSave() {
		return otherSave;
	}
	public void setOtherSave(double otherSave) {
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
	public double getSteamBalance() {
		return steamBalance;
	}
	public void setSteamBalance(double steamBalance) {
		this.steamBalance = steamBalance;
	}
	public double getSaleMini() {
		return saleMini;
	}
	public void setSaleMini(double saleMini) {
		this.saleMini = saleMini;
	}
	public String getSteamName() {
		return steamName;
	}
	public void setSteamName(String steamName) {
		this.steamName = steamName;
	}
	public String getSteamAccount() {
		return steamAccount;
	}
	public void setSteamAccount(String steamAccount) {
		this.steamAccount = steamAccount;
	}
	
	
}
