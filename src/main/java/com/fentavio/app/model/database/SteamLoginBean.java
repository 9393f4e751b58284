/*
 * Holds one Steam login record as a plain mutable bean: an id, Steam and account identifiers, a
 * refresh and an access token with an expiry value, profile details such as area, avatar and URL,
 * and several string flags. Each new instance draws an id from a single static SnowflakeIdWorker
 * when it is constructed, and a caller may replace that id through the constructor or setter.
 * Every field is read and written only through getters and setters, none of which validate or copy
 * their input, and toString prints a subset of the fields.
 */
package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

public class SteamLoginBean {
    /**
     * Created once when the class is initialized and shared by every instance, so nextId is called
     * once for each construction through either constructor.
     */
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0, 0);

    /**
     * One shared SnowflakeIdWorker supplies the id for every instance, including those made by the
     * all-arguments constructor. This initializer runs before that constructor's body, which then
     * overwrites the generated id with its argument, even a null one.
     */
    private String id = String.valueOf(IDS.nextId());
    private String pyId;
    private String steamId;
    private String accountName;
    private String refreshToken;
    private String accessToken;
    /**
     * A primitive long, so an instance built with the no-argument constructor starts with exp at
     * 0, while every other field except id starts null.
     */
    private long exp;
    private String area;
    private String avatar;
    private String steamUrl;
    private String steamType;
    private String defaultAccount;
    private String flagTwo;
    private String flagThree;
    private String flagFour;

    public SteamLoginBean() {
    }

    /**
     * Arguments follow the field declaration order, and all of them except exp are Strings, so
     * swapping two neighbouring arguments still compiles and stores the values in the wrong
     * fields.
     */
    public SteamLoginBean(String id, String pyId, String steamId, String accountName, String refreshToken, String accessToken, long exp, String area, String avatar, String steamUrl, String steamType, String defaultAccount, String flagTwo, String flagThree, String flagFour) {
        this.id = id;
        this.pyId = pyId;
        this.steamId = steamId;
        this.accountName = accountName;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.exp = exp;
        this.area = area;
        this.avatar = avatar;
        this.steamUrl = steamUrl;
        this.steamType = steamType;
        this.defaultAccount = defaultAccount;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the id with no check, so a null id or one already held by another instance is
     * accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPyId() {
        return pyId;
    }

    public void setPyId(String pyId) {
        this.pyId = pyId;
    }

    public String getSteamId() {
        return steamId;
    }

    public void setSteamId(String steamId) {
        this.steamId = steamId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(String flagTwo) {
        this.flagTwo = flagTwo;
    }

    public String getFlagThree() {
        return flagThree;
    }

    public void setFlagThree(String flagThree) {
        this.flagThree = flagThree;
    }

    public String getFlagFour() {
        return flagFour;
    }

    public void setFlagFour(String flagFour) {
        this.flagFour = flagFour;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSteamUrl() {
        return steamUrl;
    }

    public void setSteamUrl(String steamUrl) {
        this.steamUrl = steamUrl;
    }

    public String getSteamType() {
        return steamType;
    }

    public void setSteamType(String steamType) {
        this.steamType = steamType;
    }

    public String getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(String defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    @Override
    public String toString() {
        // Prints only id, pyId, steamId, accountName, area, steamType, defaultAccount and flagTwo;
        // both tokens, exp, avatar, steamUrl, flagThree and flagFour never appear in the output.
        return "SteamLoginBean{" +
                "id='" + id + '\'' +
                ", pyId='" + pyId + '\'' +
                ", steamId='" + steamId + '\'' +
                ", accountName='" + accountName + '\'' +
                ", area='" + area + '\'' +
                ", steamType='" + steamType + '\'' +
                ", defaultAccount='" + defaultAccount + '\'' +
                ", flagTwo='" + flagTwo + '\'' +
                '}';
    }
}
