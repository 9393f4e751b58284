package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

/**
 * When a Steam account's data was last updated (table STEAM_GAME_UPDATE_BEAN). Stored by SteamGameUpdateBeanDao; the id is made on creation.
 */
public class SteamGameUpdateBean {
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);
    private String id = String.valueOf(IDS.nextId()) + System.currentTimeMillis();
    private String steamId;
    private String date;
    private String flag;
    private String flagOne;
    private String flagTwo;

    public SteamGameUpdateBean() {
    }

    public SteamGameUpdateBean(String id, String steamId, String date, String flag, String flagOne, String flagTwo) {
        this.id = id;
        this.steamId = steamId;
        this.date = date;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
