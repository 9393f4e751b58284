package com.fentavio.app.steam.packet;

import com.fentavio.app.steam.messages.PacketMsg;

import in.dragonbra.javasteam.base.ClientMsg;
import in.dragonbra.javasteam.base.ISteamSerializableMessage;
import in.dragonbra.javasteam.steam.CMClient;

/**
 * Reads a received non-protobuf Steam message into its body class; the bytes after the body
 * stay available through getPayload().
 */
public class PacketDecoder<T extends ISteamSerializableMessage> extends ClientMsg<T> {

    public PacketDecoder(Class<T> bodyType, PacketMsg packetMsg) {
        super(bodyType, CMClient.getPacketMsg(packetMsg.getPayload()));
    }
}
