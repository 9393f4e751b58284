/*
 * Groups the objects and status tied to one Steam login: the client, its callback manager, the
 * log-on handler, the account ids and the outcome of an operation. It is a plain holder with no
 * logic. Setters store values and some fields can be read back through getters. toString reports
 * all twelve fields, including those without getters.
 */
package com.fentavio.app.steam.entity;

import com.fentavio.app.steam.connect.LogOnHandler;
import com.fentavio.app.steam.connect.SteamClient;
import com.fentavio.app.steam.utils.CallbackManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginHelper {

    /**
     * Steam id
     */
    private String steamId64;

    /**
     * user name
     */
    private String userName;

    /**
     * steamClient
     */
    private SteamClient steamClient;

    /**
     * Has a setter but no getter, so it can be read back only through toString.
     */
    private CallbackManager manager;

    private LogOnHandler steamUser;

    /**
     * 操作类型
     */
    private String type;

    /**
     * Like result, maps, userName and createTime, this can be set but is visible only through
     * toString.
     */
    private String txStatus;

    /**
     * 操作结果
     */
    private String result;

    /**
     * Starts as an empty HashMap, so toString prints {} rather than null. setMaps replaces the
     * reference without copying entries, and passing null leaves the field null.
     */
    private Map<String, String> maps = new HashMap<>();

    /**
     * No setter or getter in this class touches it, so it stays false, and toString reports it
     * under the name isRunning.
     */
    private boolean running;

    private SteamID steamID;

    private Date createTime;

    public void setSteamId64(String steamId64) {
        this.steamId64 = steamId64;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public SteamClient getSteamClient() {
        return steamClient;
    }

    public void setSteamClient(SteamClient steamClient) {
        this.steamClient = steamClient;
    }

    public void setManager(CallbackManager manager) {
        this.manager = manager;
    }

    public LogOnHandler getSteamUser() {
        return steamUser;
    }

    public void setSteamUser(LogOnHandler steamUser) {
        this.steamUser = steamUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMaps(Map<String, String> maps) {
        this.maps = maps;
    }

    public SteamID getSteamID() {
        return steamID;
    }

    public void setSteamID(SteamID steamID) {
        this.steamID = steamID;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Calls toString on steamClient, manager, steamUser and steamID, so the output depends on how
     * those classes print themselves.
     */
    @Override
    public String toString() {
        return "LoginHelper{" +
                "steamId64='" + steamId64 + '\'' +
                ", userName='" + userName + '\'' +
                ", steamClient=" + steamClient +
                ", manager=" + manager +
                ", steamUser=" + steamUser +
                ", type='" + type + '\'' +
                ", txStatus='" + txStatus + '\'' +
                ", result='" + result + '\'' +
                ", maps=" + maps +
                ", isRunning=" + running +
                ", steamID=" + steamID +
                ", createTime=" + createTime +
                '}';
    }
}
