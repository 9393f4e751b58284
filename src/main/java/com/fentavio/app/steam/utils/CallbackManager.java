package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.connect.SteamClient;

import java.io.Closeable;

import in.dragonbra.javasteam.steam.steamclient.callbackmgr.ICallbackMsg;
import in.dragonbra.javasteam.util.compat.Consumer;

/**
 * Runs the events a {@link SteamClient} posts: each subscriber gets the events of its class
 * (and subclasses) when runCallbacks/runWaitCallbacks is called on the subscriber's thread.
 */
public class CallbackManager extends in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackManager {

    public CallbackManager(SteamClient client) {
        super(client.getSteamClient());
    }

    public <T extends ICallbackMsg> Closeable register(Class<? extends T> type, Consumer<T> handler) {
        return subscribe(type, handler);
    }

    public <T extends ICallbackMsg> Closeable addHandler(Class<? extends T> type, Consumer<T> handler) {
        return subscribe(type, handler);
    }
}
