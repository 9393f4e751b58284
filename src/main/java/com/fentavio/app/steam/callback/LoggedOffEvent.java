package com.fentavio.app.steam.callback;

import com.fentavio.app.steam.enums.EResult;

import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;

/**
 * Posted when the Steam server logs the account off; the client disconnects right after.
 */
public class LoggedOffEvent extends CallbackMsg {
    private final EResult result;

    public LoggedOffEvent(EResult result) {
        this.result = result;
    }

    public EResult getResult() {
        return result;
    }

    /** The result, as the reason for the logoff. */
    public EResult getReason() {
        return result;
    }
}
