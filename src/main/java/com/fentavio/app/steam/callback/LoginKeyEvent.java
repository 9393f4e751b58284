package com.fentavio.app.steam.callback;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientNewLoginKey;
import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;

/**
 * Posted when the Steam server hands out a new login key (to log on later without the password).
 */
public class LoginKeyEvent extends CallbackMsg {
    private final String loginKey;
    private final int uniqueId;

    public LoginKeyEvent(CMsgClientNewLoginKey.Builder body) {
        this.loginKey = body.getLoginKey();
        this.uniqueId = body.getUniqueId();
    }

    public String getLoginKey() {
        return loginKey;
    }

    public int getUniqueId() {
        return uniqueId;
    }
}
