package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.connect.SteamClient;
import com.fentavio.app.steam.messages.PacketMsg;

/**
 * Base of the handlers a {@link SteamClient} hands every received packet to.
 */
public abstract class SteamHandler {

    protected SteamClient client;

    public void setup(SteamClient client) {
        this.client = client;
    }

    public SteamClient getClient() {
        return client;
    }

    public abstract void handlePacket(PacketMsg packetMsg);
}
