package com.fentavio.app.steam.callbacks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import in.dragonbra.javasteam.base.ISteamSerializableMessage;
import in.dragonbra.javasteam.enums.EMsg;
import in.dragonbra.javasteam.util.stream.BinaryReader;
import in.dragonbra.javasteam.util.stream.BinaryWriter;

/**
 * Fixed body of the ClientMarketingMessageUpdate2 message: when the messages were updated and
 * how many follow in the payload.
 */
public class MarketingMessage implements ISteamSerializableMessage {
    private int marketingMessageUpdateTime;
    private int count;

    public MarketingMessage() {
    }

    @Override
    public EMsg getEMsg() {
        return EMsg.ClientMarketingMessageUpdate2;
    }

    public int getMarketingMessageUpdateTime() {
        return marketingMessageUpdateTime;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void serialize(OutputStream stream) throws IOException {
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt(marketingMessageUpdateTime);
        writer.writeInt(count);
    }

    @Override
    public void deserialize(InputStream stream) throws IOException {
        BinaryReader reader = new BinaryReader(stream);
        marketingMessageUpdateTime = reader.readInt();
        count = reader.readInt();
    }
}
