package com.fentavio.app.steam.messages;

import com.fentavio.app.steam.enums.EMsg;

/**
 * One message received from a Steam server: its type, its raw bytes (header and body) and
 * whether it is a protobuf message.
 */
public interface PacketMsg {

    EMsg getMsgType();

    byte[] getPayload();

    boolean isProto();
}
