package com.fentavio.app.steam.utils;

/**
 * Handles one received packet of the type it is registered for.
 */
public interface PacketCallback<T> {

    void accept(T packet);
}
