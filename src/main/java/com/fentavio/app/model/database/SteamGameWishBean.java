package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

/**
 * A game on a Steam account's wish list, kept to show the wish state (table STEAM_GAME_WISH_BEAN). Stored by SteamGameWishBeanDao; the id is made on creation.
 */
public class SteamGameWishBean {
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);
    private String id = String.valueOf(IDS.nextId()) + System.currentTimeMillis();
    private String steamId;
    private String appId;
    private String pyId;
    private String area;
    private String flag;
    private String flagOne;
    private String flagTwo;

    public SteamGameWishBean() {
    }

    public SteamGameWishBean(String id, String steamId, String appId, String pyId, String area, String flag, String flagOne, String flagTwo) {
        this.id = id;
        this.steamId = steamId;
        this.appId = appId;
        this.pyId = pyId;
        this.area = area;
        this.flag = flag;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSteamId() {
        return steamId;
    }

    public void setSteamId(String steamId) {
        this.steamId = steamId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPyId() {
        return pyId;
    }

    public void setPyId(String pyId) {
        this.pyId = pyId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlagOne() {
        return flagOne;
    }

    public void setFlagOne(String flagOne) {
        this.flagOne = flagOne;
    }

    public String getFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(String flagTwo) {
        this.flagTwo = flagTwo;
    }

}
