package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

/**
 * A Steam account the user sells from (table STEAM_ACCOUNT_BEAN). Stored by SteamAccountBeanDao; the id is made on creation.
 */
public class SteamAccountBean {
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);
    private String id = String.valueOf(IDS.nextId()) + System.currentTimeMillis();
    private String accountName;
    private String steamId;
    private String fentaVioId;
    private String area;
    private String type;
    private String steamUrl;
    private String avatarUrl;
    private String pyType;
    private String pyStatus;
    private String flag;

    public SteamAccountBean() {
    }

    public SteamAccountBean(String id, String accountName, String steamId, String fentaVioId, String area, String type, String steamUrl, String avatarUrl, String pyType, String pyStatus, String flag) {
        this.id = id;
        this.accountName = accountName;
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
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSteamId() {
        return steamId;
    }

    public void setSteamId(String steamId) {
        this.steamId = steamId;
    }

    public String getFentaVioId() {
        return fentaVioId;
    }

    public void setFentaVioId(String fentaVioId) {
        this.fentaVioId = fentaVioId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSteamUrl() {
        return steamUrl;
    }

    public void setSteamUrl(String steamUrl) {
        this.steamUrl = steamUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPyType() {
        return pyType;
    }

    public void setPyType(String pyType) {
        this.pyType = pyType;
    }

    public String getPyStatus() {
        return pyStatus;
    }

    public void setPyStatus(String pyStatus) {
        this.pyStatus = pyStatus;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
