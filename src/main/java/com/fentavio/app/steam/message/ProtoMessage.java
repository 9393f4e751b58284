package com.fentavio.app.steam.message;

import com.fentavio.app.steam.enums.EMsg;
import com.fentavio.app.steam.messages.PacketMsg;
import com.google.protobuf.AbstractMessage;
import com.google.protobuf.GeneratedMessageV3;

import in.dragonbra.javasteam.base.ClientMsgProtobuf;
import in.dragonbra.javasteam.steam.CMClient;

/**
 * A protobuf Steam message: a new one to send (built from the body's protobuf class and the
 * message type), or one read back from a received packet.
 */
public class ProtoMessage<T extends GeneratedMessageV3.Builder<T>> extends ClientMsgProtobuf<T> {

    public ProtoMessage(Class<? extends AbstractMessage> bodyType, EMsg msgType) {
        super(bodyType, in.dragonbra.javasteam.enums.EMsg.from(msgType.code()));
    }

    public ProtoMessage(Class<? extends AbstractMessage> bodyType, PacketMsg packetMsg) {
        super(bodyType, CMClient.getPacketMsg(packetMsg.getPayload()));
    }
}
