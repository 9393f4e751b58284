package com.fentavio.app.steam.connect;

import com.fentavio.app.steam.config.SteamGlobal;
import com.fentavio.app.steam.entity.SteamID;
import com.fentavio.app.steam.enums.EAccountType;
import com.fentavio.app.steam.enums.EMsg;
import com.fentavio.app.steam.enums.EUniverse;
import com.fentavio.app.steam.messages.PacketMsg;
import com.fentavio.app.steam.utils.LegacyMessage;
import com.fentavio.app.steam.utils.ProtoMessage;
import com.fentavio.app.steam.utils.SteamAuthUtils;
import com.fentavio.app.steam.utils.SteamHandler;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.dragonbra.javasteam.base.ClientMsgProtobuf;
import in.dragonbra.javasteam.base.IClientMsg;
import in.dragonbra.javasteam.base.IPacketMsg;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientLogonResponse;
import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;
import in.dragonbra.javasteam.steam.steamclient.configuration.SteamConfiguration;
import in.dragonbra.javasteam.types.JobID;

/**
 * A connection to the Steam network (a CM server, found and reached through javasteam). Every
 * message received goes to the handlers added here ({@link LogOnHandler} from the start); events
 * are posted for a {@link com.fentavio.app.steam.utils.CallbackManager} to run.
 */
public class SteamClient {

    private final Connection connection = new Connection();
    private final List<SteamHandler> handlers = new ArrayList<>();
    private volatile String logonNonce;
    private Map<String, String> cookies;

    public SteamClient() {
        addHandler(new LogOnHandler());
    }

    /** The javasteam client underneath, for a CallbackManager to read the posted events from. */
    public in.dragonbra.javasteam.steam.steamclient.SteamClient getSteamClient() {
        return connection;
    }

    public synchronized void addHandler(SteamHandler handler) {
        handler.setup(this);
        handlers.add(handler);
    }

    public synchronized <T extends SteamHandler> T getHandler(Class<T> type) {
        for (SteamHandler handler : handlers) {
            if (type.isInstance(handler)) {
                return type.cast(handler);
            }
        }
        return null;
    }

    public void connect() {
        connection.connect();
    }

    public void disconnect() {
        connection.disconnect();
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public EUniverse getUniverse() {
        in.dragonbra.javasteam.enums.EUniverse universe = connection.getUniverse();
        return universe == null ? EUniverse.Public : EUniverse.from(universe.code());
    }

    public InetAddress getLocalIP() {
        return connection.getLocalIP();
    }

    public JobID getNextJobID() {
        return connection.getNextJobID();
    }

    public void send(IClientMsg msg) {
        connection.send(msg);
    }

    public void postCallback(CallbackMsg msg) {
        connection.postCallback(msg);
    }

    /** The logged-on account's Steam id, or null before logon. */
    public SteamID getSteamId() {
        in.dragonbra.javasteam.types.SteamID id = connection.getSteamID();
        if (id == null) {
            return null;
        }
        return new SteamID(id.getAccountID(), id.getAccountInstance(),
                EUniverse.from(id.getAccountUniverse().code()), EAccountType.from(id.getAccountType().code()));
    }

    public SteamID getSteamID() {
        return getSteamId();
    }

    /** Ids of the logged-on account. */
    public User getUser() {
        in.dragonbra.javasteam.types.SteamID id = connection.getSteamID();
        return id == null ? new User(0, 0) : new User(id.convertToUInt64(), id.getAccountID());
    }

    /**
     * The web session cookies (sessionid, steamLogin, steamLoginSecure) of the logged-on account:
     * on first use the logon's web API nonce is exchanged for them. Null when that fails.
     */
    public synchronized Map<String, String> getCookies() {
        if (cookies == null && logonNonce != null && getSteamId() != null) {
            cookies = SteamAuthUtils.authenticateUser(SteamGlobal.SteamConfig.sessionKey,
                    logonNonce.getBytes(StandardCharsets.UTF_8), getSteamId());
        }
        return cookies;
    }

    /** A copy of the web session cookies the caller may add to. */
    public Map<String, String> getSessionData() {
        Map<String, String> data = getCookies();
        return data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    private void dispatch(IPacketMsg packet) {
        EMsg type = EMsg.from(packet.getMsgType().code());
        if (type == null) {
            return;
        }
        if (type == EMsg.ClientLogOnResponse && packet.isProto()) {
            CMsgClientLogonResponse.Builder body = new ClientMsgProtobuf<CMsgClientLogonResponse.Builder>(
                    CMsgClientLogonResponse.class, packet).getBody();
            if (body.hasWebapiAuthenticateUserNonce()) {
                logonNonce = body.getWebapiAuthenticateUserNonce();
                synchronized (this) {
                    cookies = null;
                }
            }
        }
        PacketMsg msg;
        try {
            msg = packet.isProto() ? new ProtoMessage(type, packet.getData()) : new LegacyMessage(type, packet.getData());
        } catch (Exception e) {
            return;
        }
        List<SteamHandler> current;
        synchronized (this) {
            current = new ArrayList<>(handlers);
        }
        for (SteamHandler handler : current) {
            handler.handlePacket(msg);
        }
    }

    /** Ids of an account: the 64-bit Steam id and the 32-bit account id. */
    public static class User {
        private final long steamId;
        private final long accountId;

        User(long steamId, long accountId) {
            this.steamId = steamId;
            this.accountId = accountId;
        }

        public long getSteamId() {
            return steamId;
        }

        public long getAccountId() {
            return accountId;
        }
    }

    private final class Connection extends in.dragonbra.javasteam.steam.steamclient.SteamClient {

        /** With the setting Config.STEAM (Steam's stand-in) no server is known: connecting fails at once. */
        Connection() {
            super(com.fentavio.app.util.Config.STEAM.isEmpty() ? SteamConfiguration.createDefault()
                    : SteamConfiguration.create(b -> b.withDirectoryFetch(false)));
        }

        @Override
        protected boolean onClientMsgReceived(IPacketMsg packetMsg) {
            if (!super.onClientMsgReceived(packetMsg)) {
                return false;
            }
            dispatch(packetMsg);
            return true;
        }

        @Override
        protected void onClientConnected() {
            super.onClientConnected();
            postCallback(new ConnectedEvent());
        }

        @Override
        protected void onClientDisconnected(boolean userInitiated) {
            super.onClientDisconnected(userInitiated);
            postCallback(new DisconnectedEvent(userInitiated));
        }
    }
}
