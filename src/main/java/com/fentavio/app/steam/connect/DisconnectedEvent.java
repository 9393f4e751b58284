package com.fentavio.app.steam.connect;

import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;

/**
 * Posted when the connection to the Steam server ends.
 */
public class DisconnectedEvent extends CallbackMsg {
    private final boolean userInitiated;

    public DisconnectedEvent(boolean userInitiated) {
        this.userInitiated = userInitiated;
    }

    /** True when the app itself asked to disconnect. */
    public boolean isUserInitiated() {
        return userInitiated;
    }
}
