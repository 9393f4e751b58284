/*
 * Builds and sends the client logon request and turns incoming login-related packets into events
 * posted on the client. The constructor fills a map from message type to callback, and
 * handlePacket looks up each packet's type there and calls the matching private handler. Handlers
 * decode the body either as a protobuf message or through PacketDecoder, wrap it in an event and
 * post it with client.postCallback. The logon-response and logged-off handlers choose between the
 * two decoders by the packet's isProto flag. The nonce handler also keeps the latest nonce in
 * webApiNonce for getWebApiNonce.
 */
package com.fentavio.app.steam.connect;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.fentavio.app.steam.callbacks.AccountInfoEvent;
import com.fentavio.app.steam.callbacks.LogOffResponse;
import com.fentavio.app.steam.callbacks.LogOnEvent;
import com.fentavio.app.steam.callbacks.LogOnResponse;
import com.fentavio.app.steam.callbacks.LoggedOffEvent;
import com.fentavio.app.steam.callbacks.LoginKeyEvent;
import com.fentavio.app.steam.callbacks.MarketingEvent;
import com.fentavio.app.steam.callbacks.MarketingMessage;
import com.fentavio.app.steam.callbacks.NonceEvent;
import com.fentavio.app.steam.packet.PacketDecoder;
import com.fentavio.app.steam.messages.PacketMsg;
import com.fentavio.app.steam.message.ProtoMessage;
import com.fentavio.app.steam.entity.LogOnDetails;
import com.fentavio.app.steam.entity.SteamID;
import com.fentavio.app.steam.enums.EAccountType;
import com.fentavio.app.steam.enums.EMsg;
import com.fentavio.app.steam.enums.EResult;
import com.fentavio.app.steam.utils.IpAddressConverter;
import com.fentavio.app.steam.utils.MachineIdUtil;
import com.fentavio.app.steam.utils.PacketCallback;
import com.fentavio.app.steam.utils.SteamHandler;
import com.fentavio.app.util.LogUtil;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientAccountInfo;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientLoggedOff;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientLogon;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientNewLoginKey;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientRequestWebAPIAuthenticateUserNonce;
import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientRequestWebAPIAuthenticateUserNonceResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The client field used for connection state, sending, job ids and posting events is not declared
 * here, so it comes from SteamHandler.
 */
public final class LogOnHandler extends SteamHandler {

    /**
     * Keyed by message type; once the constructor finishes it holds an unmodifiable view, so no
     * entries can be added later, and a packet whose type has no entry is ignored by handlePacket.
     */
    private Map<EMsg, PacketCallback<PacketMsg>> handlers;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Null until the first nonce response is handled; each later response overwrites it, so only
     * the most recent nonce is kept.
     */
    private byte[] webApiNonce;

    /**
     * Returns the field itself, so the caller gets the same array reference the handler stores.
     */
    public byte[] getWebApiNonce() {
        return webApiNonce;
    }

    public LogOnHandler() {
        handlers = new HashMap<>();

        // Every entry follows the same shape: accept forwards to the callback's own handle method,
        // which calls one private on-method of this handler, so adding a message type means adding
        // one such entry before the map is wrapped.
        handlers.put(EMsg.ClientLogOnResponse, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onLogOnResponse(packetMsg);
            }
        });

        handlers.put(EMsg.ClientLoggedOff, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onLoggedOff(packetMsg);
            }
        });

        handlers.put(EMsg.ClientNewLoginKey, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onNewLoginKey(packetMsg);
            }
        });

        handlers.put(EMsg.ClientSessionToken, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onSessionToken(packetMsg);
            }
        });

        handlers.put(EMsg.ClientUpdateMachineAuth, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onUpdateMachineAuth(packetMsg);
            }
        });

        handlers.put(EMsg.ClientAccountInfo, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onAccountInfo(packetMsg);
            }
        });

        handlers.put(EMsg.ClientWalletInfoUpdate, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onWalletInfoUpdate(packetMsg);
            }
        });

        handlers.put(EMsg.ClientRequestWebAPIAuthenticateUserNonceResponse, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onWebApiNonceResponse(packetMsg);
            }
        });

        handlers.put(EMsg.ClientMarketingMessageUpdate2, new PacketCallback<PacketMsg>() {
            @Override
            public void accept(PacketMsg packetMsg) {
                this.handle(packetMsg);
            }

            public void handle(PacketMsg packetMsg) {
                onMarketingMessage(packetMsg);
            }
        });

        // Wrapping last means all nine puts above go into the mutable map, and the field then
        // holds only the read-only view.
        handlers = Collections.unmodifiableMap(handlers);
    }

    /**
     * Validation throws before the connection is checked, so bad details fail even when offline. A
     * username is required, plus a password or a login key, and a login key is accepted only when
     * ShouldRememberPassword is true. With valid details but no connection, a LogOnEvent with
     * NoConnection is posted and nothing is sent.
     */
    public void logOn(LogOnDetails details) {
        if (details == null) {
            throw new IllegalArgumentException("details is null");
        }

        if (TextUtils.isEmpty(details.getUsername()) || (TextUtils.isEmpty(details.getPassword()) && TextUtils.isEmpty(details.getLoginKey()))) {
            throw new IllegalArgumentException("LogOn requires a username and password to be set in 'details'.");
        }
        if (!TextUtils.isEmpty(details.getLoginKey()) && !details.isShouldRememberPassword()) {
            throw new IllegalArgumentException("ShouldRememberPassword is required to be set to true in order to use LoginKey.");
        }

        if (!client.isConnected()) {
            client.postCallback(new LogOnEvent(EResult.NoConnection));
            return;
        }

        ProtoMessage<CMsgClientLogon.Builder> logon = new ProtoMessage<CMsgClientLogon.Builder>(CMsgClientLogon.class, EMsg.ClientLogon);
        // The SteamID built from account id, instance, the client's universe and the Individual
        // type is written to the proto header as a 64-bit value, next to session id 0.
        SteamID steamId = new SteamID(details.getAccountID(), details.getAccountInstance(), client.getUniverse(), EAccountType.Individual);

        // obfuscated private ip: the given login id, else the local address xor 0xBAADF00D
        if (details.getLoginId() != null) {
            logon.getBody().setDeprecatedObfustucatedPrivateIp(details.getLoginId());
        } else {
            // The local address is turned into an int before the xor; a non-null login id is sent
            // as given and skips this.
            int ipOctets = IpAddressConverter.inetAddressToInt(client.getLocalIP());
            logon.getBody().setDeprecatedObfustucatedPrivateIp(ipOctets ^ 0xBAADF00D);
        }

        // The same username fills three fields: anon target account name, machine name and account
        // name.
        logon.getBody().setAnonUserTargetAccountName(details.getUsername());
        logon.getProtoHeader().setClientSessionid(0);
        logon.getProtoHeader().setSteamid(steamId.convertToUInt64());
        logon.getBody().setMachineName(details.getUsername());
        logon.getBody().setAccountName(details.getUsername());
        // The password field is only set when non-empty, so a logon that relies on a login key
        // alone leaves it unset.
        if (!TextUtils.isEmpty(details.getPassword())) {
            logon.getBody().setPassword(details.getPassword());
        }

        logon.getBody().setShouldRememberPassword(details.isShouldRememberPassword());

        logon.getBody().setProtocolVersion(65580);
        logon.getBody().setClientOsType(-500);
        logon.getBody().setClientLanguage(details.getClientLanguage());

        // The reported ping is random in the range 4 to 33. floor(random * 30) gives 0 to 29, plus
        // 4. For example, random 0.5 gives 15 + 4 = 19.
        // javasteam 1.2.0 (the served version) has no ping_ms_from_cell_search field in CMsgClientLogon,
        // so the ping is not sent: logon.getBody().setPingMsFromCellSearch((int) (Math.floor(Math.random() * 30) + 4));
        logon.getBody().setCellId(details.getCellId());

        logon.getBody().setSteam2TicketRequest(details.isRequestSteam2Ticket());
        logon.getBody().setClientPackageVersion(1771);
        logon.getBody().setSupportsRateLimitResponse(true);
        // A machine id is generated and copied into a ByteString on every call to logOn.
        logon.getBody().setMachineId(ByteString.copyFrom(MachineIdUtil.generateMachineId()));

        // Auth code, two-factor code and login key are each added only when non-empty, so the
        // proto fields stay unset otherwise.
        if (!TextUtils.isEmpty(details.getAuthCode())) {
            logon.getBody().setAuthCode(details.getAuthCode());
        }

        if (!TextUtils.isEmpty(details.getTwoFactorCode())) {
            logon.getBody().setTwoFactorCode(details.getTwoFactorCode());
        }

        if (!TextUtils.isEmpty(details.getLoginKey())) {
            logon.getBody().setLoginKey(details.getLoginKey());
        }

        if (details.getSentryFileHash() != null) {
            logon.getBody().setShaSentryfile(ByteString.copyFrom(details.getSentryFileHash()));
        }

        // Mirrors the null check above: OK when a sentry hash was supplied and FileNotFound when
        // it is null, so this field agrees with whether sha_sentryfile was set.
        logon.getBody().setEresultSentryfile((details.getSentryFileHash() != null ? EResult.OK : EResult.FileNotFound).code());

        client.send(logon);
    }

    @Override
    public void handlePacket(PacketMsg packetMsg) {
        if (packetMsg == null) {
            throw new IllegalArgumentException("packetMsg is null");
        }

        PacketCallback<PacketMsg> handler = handlers.get(packetMsg.getMsgType());

        if (handler != null) {
            handler.accept(packetMsg);
        }

    }

    // 请求 WebAPI 认证 nonce
    public void requestWebApiNonce() {
        // The request gets a fresh source job id from the client. The reply's target job id is
        // passed into the NonceEvent, so a listener can pair the nonce with this request.
        ProtoMessage<CMsgClientRequestWebAPIAuthenticateUserNonce.Builder> request = new ProtoMessage<>(CMsgClientRequestWebAPIAuthenticateUserNonce.class, EMsg.ClientRequestWebAPIAuthenticateUserNonce);
        request.setSourceJobID(client.getNextJobID());
        client.send(request);
    }

    /**
     * Proto packets are read as CMsgClientLogonResponse and others through PacketDecoder into
     * LogOnResponse. Both paths end in a LogOnEvent, and the return keeps a proto packet from also
     * going through the non-proto decoder.
     */
    private void onLogOnResponse(PacketMsg packetMsg) {
        if (packetMsg.isProto()) {
            ProtoMessage<SteammessagesClientserverLogin.CMsgClientLogonResponse.Builder> response =
                    new ProtoMessage<>(SteammessagesClientserverLogin.CMsgClientLogonResponse.class, packetMsg);
            client.postCallback(new LogOnEvent(response.getBody()));
            return;
        }

        PacketDecoder<LogOnResponse> logOnResponsePacketDecoder = new PacketDecoder<>(LogOnResponse.class, packetMsg);
        client.postCallback(new LogOnEvent(logOnResponsePacketDecoder.getBody()));
    }


    /**
     * The result comes from the proto eresult code or from the decoded LogOffResponse. The
     * LoggedOffEvent is posted first and disconnect is called after it.
     */
    private void onLoggedOff(PacketMsg packetMsg) {
        EResult result;

        if (packetMsg.isProto()) {
            ProtoMessage<CMsgClientLoggedOff.Builder> loggedOff = new ProtoMessage<CMsgClientLoggedOff.Builder>(CMsgClientLoggedOff.class, packetMsg);
            result = EResult.from(loggedOff.getBody().getEresult());
        } else {
            PacketDecoder<LogOffResponse> response = new PacketDecoder<>(LogOffResponse.class, packetMsg);
            result = response.getBody().getResult();
        }

        client.postCallback(new LoggedOffEvent(result));
        client.disconnect();
    }

    /**
     * Decoded as a proto message with no isProto check, and the body is handed to LoginKeyEvent as
     * is.
     */
    private void onNewLoginKey(PacketMsg packetMsg) {
        ProtoMessage<CMsgClientNewLoginKey.Builder> loginKey = new ProtoMessage<CMsgClientNewLoginKey.Builder>(CMsgClientNewLoginKey.class, packetMsg);
        client.postCallback(new LoginKeyEvent(loginKey.getBody()));
    }

    private void onSessionToken(PacketMsg packetMsg) {
        // 未处理
    }

    private void onUpdateMachineAuth(PacketMsg packetMsg) {
        // 未处理
    }

    /**
     * Decoded as a proto message with no isProto check; the whole body goes into AccountInfoEvent.
     */
    private void onAccountInfo(PacketMsg packetMsg) {
        ProtoMessage<CMsgClientAccountInfo.Builder> accountInfo = new ProtoMessage<CMsgClientAccountInfo.Builder>(CMsgClientAccountInfo.class, packetMsg);
        client.postCallback(new AccountInfoEvent(accountInfo.getBody()));
    }

    /**
     * The event is posted first and the field is set afterward from the event's nonce, so
     * getWebApiNonce returns the same value that subscribers receive.
     */
    private void onWebApiNonceResponse(PacketMsg packetMsg) {
        ProtoMessage<CMsgClientRequestWebAPIAuthenticateUserNonceResponse.Builder> response = new ProtoMessage<CMsgClientRequestWebAPIAuthenticateUserNonceResponse.Builder>(CMsgClientRequestWebAPIAuthenticateUserNonceResponse.class, packetMsg);
        NonceEvent nonceEvent = new NonceEvent(response.getTargetJobID(), response.getBody());
        client.postCallback(nonceEvent);

        logger.e("WebapiAuthenticateUserNonceBytes:" + nonceEvent.getNonce());

        this.webApiNonce = nonceEvent.getNonce();
    }

    private void onWalletInfoUpdate(PacketMsg packetMsg) {
        // 未处理
    }

    /**
     * Always decoded through PacketDecoder, whatever the isProto flag; the remaining payload is
     * turned into a byte array and passed with the body to MarketingEvent.
     */
    private void onMarketingMessage(PacketMsg packetMsg) {
        PacketDecoder<MarketingMessage> response = new PacketDecoder<MarketingMessage>(MarketingMessage.class, packetMsg);
        byte[] payload = response.getPayload().toByteArray();

        MarketingEvent marketingEvent = new MarketingEvent(response.getBody(), payload);
        client.postCallback(marketingEvent);
    }
}
