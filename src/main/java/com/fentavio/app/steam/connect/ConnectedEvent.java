package com.fentavio.app.steam.connect;

import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;

/**
 * Posted when the client has connected to a Steam server and the channel is encrypted.
 */
public class ConnectedEvent extends CallbackMsg {
}
