/*
 * Holds one account record of twelve string fields behind plain getters and setters with no
 * checks. A new object's id joins, as text, the shared worker's next id and the current time in
 * milliseconds. The all-args constructor and setId replace that id with the caller's value, and
 * toString prints every field.
 */
package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

//存在 buyer的账号信息
public class SteamAccountBuyerBean {
    /** One worker for all beans, so that beans made in the same millisecond get ids of their own. */
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);
    /**
     * The + is string concatenation, not addition: with a next id of 42 and a clock of 1000 ms the
     * id is "421000". Its length therefore follows both parts, and it is not a number the worker
     * produced.
     */
    private  String id = String.valueOf(IDS.nextId()) + System.currentTimeMillis();
    private  String  accountName;
    private  String  steamNickName;
    /**
     * Stored as given; nothing here relates it to id or steamUrl.
     */
    private  String  steamId;
    private  String  fentaVioId;
    private  String  area;
    private  String  type;
    private  String  steamUrl;
    private  String  avatarUrl;
    /**
     * Kept as strings; nothing here limits their values.
     */
    private  String  pyType;
    private  String  pyStatus;
    private  String  flag ;

    /**
     * Keeps the generated id; every other field stays null.
     */
    public SteamAccountBuyerBean() {
    }

    /**
     * Assigns the twelve arguments in order; the generated id is dropped, and a null id stays
     * null.
     */
    public SteamAccountBuyerBean(String id, String accountName, String steamNickName, String steamId,
            String fentaVioId, String area, String type, String steamUrl, String avatarUrl, String pyType,
            String pyStatus, String flag) {
        this.id = id;
        this.accountName = accountName;
        this.steamNickName = steamNickName;
        this.steamId = steamId;
        this.fentaVioId = fentaVioId;
        this.area = area;
        this.type = type;
        this.steamUrl = steamUrl;
        this.avatarUrl = avatarUrl;
        this.pyType = pyType;
        this.pyStatus = pyStatus;
        this.flag = flag;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Overwrites the id with no check, so a caller-given id need not have the number-and-time
     * form.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSteamNickName() {
        return this.steamNickName;
    }

    public void setSteamNickName(String steamNickName) {
        this.steamNickName = steamNickName;
    }

    public String getSteamId() {
        return this.steamId;
    }

    public void setSteamId(String steamId) {
        this.steamId = steamId;
    }

    public String getFentaVioId() {
        return this.fentaVioId;
    }

    public void setFentaVioId(String fentaVioId) {
        this.fentaVioId = fentaVioId;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSteamUrl() {
        return this.steamUrl;
    }

    public void setSteamUrl(String steamUrl) {
        this.steamUrl = steamUrl;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPyType() {
        return this.pyType;
    }

    public void setPyType(String pyType) {
        this.pyType = pyType;
    }

    public String getPyStatus() {
        return this.pyStatus;
    }

    public void setPyStatus(String pyStatus) {
        this.pyStatus = pyStatus;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "SteamAccountBuyerBean{" +
                "id='" + id + '\'' +
                ", accountName='" + accountName + '\'' +
                ", steamNickName='" + steamNickName + '\'' +
                ", steamId='" + steamId + '\'' +
                ", fentaVioId='" + fentaVioId + '\'' +
                ", area='" + area + '\'' +
                ", type='" + type + '\'' +
                ", steamUrl='" + steamUrl + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", pyType='" + pyType + '\'' +
                ", pyStatus='" + pyStatus + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
