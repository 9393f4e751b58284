package com.fentavio.app.steam.callbacks;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientAccountInfo;
import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;

/**
 * Posted with the account details the Steam server sends after logon.
 */
public class AccountInfoEvent extends CallbackMsg {
    private final String personaName;
    private final String country;
    private final int countAuthedComputers;
    private final int accountFlags;

    public AccountInfoEvent(CMsgClientAccountInfo.Builder body) {
        this.personaName = body.getPersonaName();
        this.country = body.getIpCountry();
        this.countAuthedComputers = body.getCountAuthedComputers();
        this.accountFlags = body.getAccountFlags();
    }

    public String getPersonaName() {
        return personaName;
    }

    public String getCountry() {
        return country;
    }

    public int getCountAuthedComputers() {
        return countAuthedComputers;
    }

    public int getAccountFlags() {
        return accountFlags;
    }
}
