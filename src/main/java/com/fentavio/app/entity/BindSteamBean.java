package com.fentavio.app.entity;

import java.math.BigDecimal;

/**
 * Mutable holder without validation. Setters store arguments as given and getters return the
 * stored references. Money amounts mix BigDecimal, which may be null, and double, which defaults
 * to 0.0.
 */
public class BindSteamBean {
    private String steamId;
    /**
     * Kept as raw text; nothing here parses it.
     */
    private String membersince;
    /**
     * Counts start at 0 when never set, so 0 also means absent.
     */
    private int fail;
    private String realName;
    private int success;
    private int keySold;
    private String comStatus;
    private String country;
    /**
     * Has the same name as the int discount in BindSteamTokenBean.SteamUserBean. Here it can hold
     * a fraction, so values moved from this class into that one need an explicit conversion.
     */
    private double discount;
    private String steamAva;
    private String priStatus;
    private int games;
    private BigDecimal selfSave;
    private String steamName;
    private BigDecimal agentBalance;
    private BigDecimal otherSave;
    private String id;
    private String steamAccount;
    /**
     * Compare with compareTo rather than equals, since equals also checks scale (2.0 vs 2.00).
     */
    private BigDecimal saleAmount;
    private BigDecimal steamBalance;
    /**
     * This is a double, while saleAmount beside it is a BigDecimal, so comparing them needs a
     * conversion.
     */
    private double saleMini;
    private int steamLv;
    private String steamUrl;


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

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public BigDecimal getAgentBalance() {
        return agentBalance;
    }

    public void setAgentBalance(BigDecimal agentBalance) {
        this.agentBalance = agentBalance;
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

    public BigDecimal getSteamBalance() {
        return steamBalance;
    }

    public void setSteamBalance(BigDecimal steamBalance) {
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
