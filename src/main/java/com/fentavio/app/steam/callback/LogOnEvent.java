package com.fentavio.app.steam.callback;

import com.fentavio.app.steam.entity.SteamID;
import com.fentavio.app.steam.enums.EAccountType;
import com.fentavio.app.steam.enums.EResult;
import com.fentavio.app.steam.enums.EUniverse;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientLogonResponse;
import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;

/**
 * Posted when the Steam server answers a logon (or when no logon could be sent).
 */
public class LogOnEvent extends CallbackMsg {
    private final EResult result;
    private EResult extendedResult;
    private String emailDomain;
    private long clientSteamId;
    private int cellId;
    private String webApiNonce;
    private int outOfGameSecsPerHeartbeat;
    private int inGameSecsPerHeartbeat;

    public LogOnEvent(EResult result) {
        this.result = result;
    }

    public LogOnEvent(CMsgClientLogonResponse.Builder response) {
        this.result = EResult.from(response.getEresult());
        this.extendedResult = EResult.from(response.getEresultExtended());
        this.emailDomain = response.getEmailDomain();
        this.clientSteamId = response.getClientSuppliedSteamid();
        this.cellId = response.getCellId();
        this.webApiNonce = response.getWebapiAuthenticateUserNonce();
        this.outOfGameSecsPerHeartbeat = response.getLegacyOutOfGameHeartbeatSeconds();
        this.inGameSecsPerHeartbeat = response.getHeartbeatSeconds();
    }

    /** From a non-protobuf answer; the result code is all it carries that the app reads. */
    public LogOnEvent(com.fentavio.app.steam.callbacks.LogOnResponse response) {
        this.result = response.getResult();
        this.clientSteamId = response.getClientSuppliedSteamId();
        this.outOfGameSecsPerHeartbeat = response.getOutOfGameHeartbeatRateSec();
        this.inGameSecsPerHeartbeat = response.getInGameHeartbeatRateSec();
    }

    public EResult getResult() {
        return result;
    }

    public EResult getExtendedResult() {
        return extendedResult;
    }

    /** Domain of the e-mail address a Steam Guard code was sent to, when one was. */
    public String getEmailDomain() {
        return emailDomain;
    }

    /** The account's Steam id as the server gave it, or null when it gave none. */
    public SteamID getSteamId() {
        if (clientSteamId == 0) {
            return null;
        }
        long accountId = clientSteamId & 0xFFFFFFFFL;
        long instance = (clientSteamId >>> 32) & 0xFFFFFL;
        int type = (int) ((clientSteamId >>> 52) & 0xFL);
        int universe = (int) ((clientSteamId >>> 56) & 0xFFL);
        return new SteamID(accountId, instance, EUniverse.from(universe), EAccountType.from(type));
    }

    public long getSteamId64() {
        return clientSteamId;
    }

    public int getCellId() {
        return cellId;
    }

    public String getWebApiNonce() {
        return webApiNonce;
    }

    public int getOutOfGameSecsPerHeartbeat() {
        return outOfGameSecsPerHeartbeat;
    }

    public int getInGameSecsPerHeartbeat() {
        return inGameSecsPerHeartbeat;
    }

    @Override
    public String toString() {
        return "LogOnEvent{result=" + result + ", emailDomain=" + emailDomain + "}";
    }
}
