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
    private String emailDomain;
    private long clientSteamId;

    public LogOnEvent(EResult result) {
        this.result = result;
    }

    public LogOnEvent(CMsgClientLogonResponse.Builder response) {
        this.result = EResult.from(response.getEresult());
        this.emailDomain = response.getEmailDomain();
        this.clientSteamId = response.getClientSuppliedSteamid();
    }

    /** From a non-protobuf answer. */
    public LogOnEvent(com.fentavio.app.steam.callbacks.LogOnResponse response) {
        this.result = response.getResult();
        this.clientSteamId = response.getClientSuppliedSteamId();
    }

    public EResult getResult() {
        return result;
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

    @Override
    public String toString() {
        return "LogOnEvent{result=" + result + ", emailDomain=" + emailDomain + "}";
    }
}
