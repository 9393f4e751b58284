package com.fentavio.app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with Base64 text. The key text is taken as UTF-8 bytes, cut or padded
 * with zeros to 16 bytes, so any key string works. Failures give "" rather than an exception.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec key(String key) {
        byte[] raw = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(raw, "AES");
    }

    private static byte[] encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(key));
        return cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    /** Encrypted content as one line of Base64; "" on failure. */
    public static String aesEncrypt(String content, String key) {
        if (content == null) {
            return "";
        }
        try {
            return Base64.encodeToString(encrypt(content, key), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Decrypted text of Base64 content made by aesEncrypt or encryptData; "" on failure. */
    public static String aesDecrypt(String content, String key) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Encrypted data as Base64 in lines of 76 characters (callers strip the line breaks); "" on failure. */
    public static String encryptData(String data, String key) {
        if (data == null) {
            return "";
        }
        try {
            return Base64.encodeToString(encrypt(data, key), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
