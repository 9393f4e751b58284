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
 * Body of the non-protobuf ClientLogOnResponse message.
 */
public class LogOnResponse implements ISteamSerializableMessage {
    private EResult result;
    private int outOfGameHeartbeatRateSec;
    private int inGameHeartbeatRateSec;
    private long clientSuppliedSteamId;
    private int ipPublic;
    private int serverRealTime;

    public LogOnResponse() {
    }

    @Override
    public EMsg getEMsg() {
        return EMsg.ClientLogOnResponse;
    }

    public EResult getResult() {
        return result;
    }

    public int getOutOfGameHeartbeatRateSec() {
        return outOfGameHeartbeatRateSec;
    }

    public int getInGameHeartbeatRateSec() {
        return inGameHeartbeatRateSec;
    }

    public long getClientSuppliedSteamId() {
        return clientSuppliedSteamId;
    }

    public int getIpPublic() {
        return ipPublic;
    }

    public int getServerRealTime() {
        return serverRealTime;
    }

    @Override
    public void serialize(OutputStream stream) throws IOException {
        BinaryWriter writer = new BinaryWriter(stream);
        writer.writeInt(result == null ? 0 : result.code());
        writer.writeInt(outOfGameHeartbeatRateSec);
        writer.writeInt(inGameHeartbeatRateSec);
        writer.writeLong(clientSuppliedSteamId);
        writer.writeInt(ipPublic);
        writer.writeInt(serverRealTime);
    }

    @Override
    public void deserialize(InputStream stream) throws IOException {
        BinaryReader reader = new BinaryReader(stream);
        result = EResult.from(reader.readInt());
        outOfGameHeartbeatRateSec = reader.readInt();
        inGameHeartbeatRateSec = reader.readInt();
        clientSuppliedSteamId = reader.readLong();
        ipPublic = reader.readInt();
        serverRealTime = reader.readInt();
    }
}
