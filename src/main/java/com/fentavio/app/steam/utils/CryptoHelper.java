package com.fentavio.app.steam.utils;

/**
 * Crypto settings of the Steam classes.
 */
public class CryptoHelper {

    private CryptoHelper() {
    }

    /** The security provider that has RSA with OAEP padding in "None" mode (Bouncy Castle). */
    public static final String SECURITY_PROVIDER = in.dragonbra.javasteam.util.crypto.CryptoHelper.SEC_PROV;
}
