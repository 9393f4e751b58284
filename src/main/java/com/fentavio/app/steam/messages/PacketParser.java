package com.fentavio.app.steam.messages;

import in.dragonbra.javasteam.generated.MsgHdrProtoBuf;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesBase.CMsgProtoBufHeader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the header of a protobuf Steam message (message type, header length, then the
 * CMsgProtoBufHeader protobuf).
 */
public class PacketParser {
    private final MsgHdrProtoBuf header = new MsgHdrProtoBuf();

    public void read(InputStream stream) throws IOException {
        header.deserialize(stream);
    }

    public CMsgProtoBufHeader.Builder getHeader() {
        return header.getProto();
    }
}
