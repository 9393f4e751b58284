package com.fentavio.app.steam.callbacks;

import com.fentavio.app.steam.enums.EResult;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientLogonResponse;

/**
 * The logon answer as {@link com.fentavio.app.steam.connect.LogOnHandler} posts it; subscribers
 * of either LogOnEvent class receive it.
 */
public class LogOnEvent extends com.fentavio.app.steam.callback.LogOnEvent {

    public LogOnEvent(EResult result) {
        super(result);
    }

    public LogOnEvent(CMsgClientLogonResponse.Builder response) {
        super(response);
    }

    public LogOnEvent(LogOnResponse response) {
        super(response);
    }
}
