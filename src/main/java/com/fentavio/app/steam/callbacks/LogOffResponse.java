package com.fentavio.app.steam.callbacks;

import com.fentavio.app.steam.enums.EResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import in.dragonbra.javasteam.base.ISteamSerializableMessage;
import in.dragonbra.javasteam.enums.EMsg;
import in.dragonbra.javasteam.util.stream.BinaryReader;
import in.dragonbra.javasteam.util.stream.BinaryWriter;

/**
 * Body of the non-protobuf ClientLoggedOff message: the result and the reconnect hints.
 */
public class LogOffResponse implements ISteamSerializableMessage {
    private EResult result;
    private int secMinReconnectHint;
    private int secMaxReconnectHint;

    public LogOffResponse() {
    }

    @Override
    public EMsg getEMsg() {
        return EMsg.ClientLoggedOff;
    }

    public EResult getResult() {
        return result;
    }

    public int getSecMinReconnectHint() {
        return secMinReconnectHint;
    }

    public int getSecMaxReconnectHint() {
        return secMaxReconnectHint;
    }

    @Override
    public void serialize(OutputStream stream) throws IOException {
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt(result == null ? 0 : result.code());
        writer.writeInt(secMinReconnectHint);
        writer.writeInt(secMaxReconnectHint);
    }

    @Override
    public void deserialize(InputStream stream) throws IOException {
        BinaryReader reader = new BinaryReader(stream);
        result = EResult.from(reader.readInt());
        secMinReconnectHint = reader.readInt();
        secMaxReconnectHint = reader.readInt();
    }
}
