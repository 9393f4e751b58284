package com.fentavio.app.steam.callback;

import com.fentavio.app.steam.enums.EResult;

import java.nio.charset.StandardCharsets;

import in.dragonbra.javasteam.protobufs.steamclient.SteammessagesClientserverLogin.CMsgClientRequestWebAPIAuthenticateUserNonceResponse;
import in.dragonbra.javasteam.steam.steamclient.callbackmgr.CallbackMsg;
import in.dragonbra.javasteam.types.JobID;

/**
 * Posted with the nonce the Steam server gives for authenticating the user on the web API.
 */
public class NonceEvent extends CallbackMsg {
    private final EResult result;
    private final byte[] nonce;

    public NonceEvent(JobID jobID, CMsgClientRequestWebAPIAuthenticateUserNonceResponse.Builder body) {
        setJobID(jobID);
        this.result = EResult.from(body.getEresult());
        String text = body.getWebapiAuthenticateUserNonce();
        this.nonce = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public EResult getResult() {
        return result;
    }

    public byte[] getNonce() {
        return nonce;
    }
}
