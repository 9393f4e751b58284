package com.fentavio.app.steam.callbacks;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientNewLoginKey;

/**
 * The new login key as {@link com.fentavio.app.steam.connect.LogOnHandler} posts it; subscribers
 * of either LoginKeyEvent class receive it.
 */
public class LoginKeyEvent extends com.fentavio.app.steam.callback.LoginKeyEvent {

    public LoginKeyEvent(CMsgClientNewLoginKey.Builder body) {
        super(body);
    }
}
