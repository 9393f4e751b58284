package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

/**
 * A game a Steam account owns, with its play times (table STEAM_GAME_OWNER_BEAN). Stored by SteamGameOwnerBeanDao; the id is made on creation.
 */
public class SteamGameOwnerBean {
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);
    private String id = String.valueOf(IDS.nextId()) + System.currentTimeMillis();
    private String steamId;
    private String appId;
    private int playtimeForever;
    private int playtimeWindowsForever;
    private int playtimeMacForever;
    private int playtimeLinuxForever;
    private int achieved;
    private String flagOne;
    private String flagTwo;

    public SteamGameOwnerBean() {
    }

    public SteamGameOwnerBean(String id, String steamId, String appId, int playtimeForever, int playtimeWindowsForever, int playtimeMacForever, int playtimeLinuxForever, int achieved, String flagOne, String flagTwo) {
        this.id = id;
        this.steamId = steamId;
        this.appId = appId;
        this.playtimeForever = playtimeForever;
        this.playtimeWindowsForever = playtimeWindowsForever;
        this.playtimeMacForever = playtimeMacForever;
        this.playtimeLinuxForever = playtimeLinuxForever;
        this.achieved = achieved;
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

    public int getPlaytimeForever() {
        return playtimeForever;
    }

    public void setPlaytimeForever(int playtimeForever) {
        this.playtimeForever = playtimeForever;
    }

    public int getPlaytimeWindowsForever() {
        return playtimeWindowsForever;
    }

    public void setPlaytimeWindowsForever(int playtimeWindowsForever) {
        this.playtimeWindowsForever = playtimeWindowsForever;
    }

    public int getPlaytimeMacForever() {
        return playtimeMacForever;
    }

    public void setPlaytimeMacForever(int playtimeMacForever) {
        this.playtimeMacForever = playtimeMacForever;
    }

    public int getPlaytimeLinuxForever() {
        return playtimeLinuxForever;
    }

    public void setPlaytimeLinuxForever(int playtimeLinuxForever) {
        this.playtimeLinuxForever = playtimeLinuxForever;
    }

    public int getAchieved() {
        return achieved;
    }

    public void setAchieved(int achieved) {
        this.achieved = achieved;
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
