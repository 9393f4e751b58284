package com.fentavio.app.steam.callbacks;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientRequestWebAPIAuthenticateUserNonceResponse;
import in.dragonbra.javasteam.types.JobID;

/**
 * The web API nonce as {@link com.fentavio.app.steam.connect.LogOnHandler} posts it; subscribers
 * of either NonceEvent class receive it.
 */
public class NonceEvent extends com.fentavio.app.steam.callback.NonceEvent {

    public NonceEvent(JobID jobID, CMsgClientRequestWebAPIAuthenticateUserNonceResponse.Builder body) {
        super(jobID, body);
    }
}
