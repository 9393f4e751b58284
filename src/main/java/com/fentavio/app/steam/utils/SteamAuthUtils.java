package com.fentavio.app.steam.utils;

import com.fentavio.app.steam.config.SteamGlobal;
import com.fentavio.app.steam.entity.SteamID;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import in.dragonbra.javasteam.enums.EUniverse;
import in.dragonbra.javasteam.util.KeyDictionary;
import in.dragonbra.javasteam.util.Strings;
import in.dragonbra.javasteam.util.crypto.CryptoHelper;
import in.dragonbra.javasteam.util.crypto.RSACrypto;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns the web API nonce of a logged-on Steam client into web session cookies, through
 * ISteamUserAuth/AuthenticateUser: the session key goes RSA-encrypted with Steam's public key,
 * the nonce AES-encrypted with the session key.
 */
public class SteamAuthUtils {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new com.fentavio.app.net.steambot.SteamHosts())
            .build();

    private SteamAuthUtils() {
    }

    /**
     * @return sessionid, steamLogin and steamLoginSecure, or null when Steam refused or could
     * not be reached
     */
    public static Map<String, String> authenticateUser(byte[] sessionKey, byte[] nonce, SteamID steamId) {
        if (sessionKey == null || nonce == null || steamId == null) {
            return null;
        }
        try {
            byte[] publicKey = KeyDictionary.getPublicKey(EUniverse.Public);
            byte[] encryptedSessionKey = new RSACrypto(publicKey).encrypt(sessionKey);
            byte[] encryptedNonce = CryptoHelper.symmetricEncrypt(nonce, sessionKey);
            String steamId64 = String.valueOf(steamId.convertToUInt64());

            FormBody body = new FormBody.Builder()
                    .add("steamid", steamId64)
                    .addEncoded("sessionkey", urlEncode(encryptedSessionKey))
                    .addEncoded("encrypted_loginkey", urlEncode(encryptedNonce))
                    .build();
            Request request = new Request.Builder()
                    .url(SteamGlobal.SteamConfig.WEB_API_URL + "ISteamUserAuth/AuthenticateUser/v0001/")
                    .post(body)
                    .build();
            try (Response response = HTTP.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                JSONObject auth = new JSONObject(response.body().string()).optJSONObject("authenticateuser");
                if (auth == null) {
                    return null;
                }
                Map<String, String> cookies = new HashMap<>();
                cookies.put("sessionid", Strings.toHex(CryptoHelper.generateRandomBlock(12)).toLowerCase());
                cookies.put("steamLogin", auth.optString("token"));
                cookies.put("steamLoginSecure", auth.optString("tokensecure"));
                return cookies;
            }
        } catch (Exception e) {
            Logger.getInstance().log(e);
            return null;
        }
    }

    /** Percent-encodes every byte, as the endpoint wants binary form values. */
    private static String urlEncode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            sb.append('%').append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
