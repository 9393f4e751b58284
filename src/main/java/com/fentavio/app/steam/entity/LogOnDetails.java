/*
 * Holds the credentials and client settings for one log-on request as mutable fields with getters
 * and some setters. The constructor fills in the client OS type and language. Strings default to
 * empty and the numeric fields to fixed starting values, so a new instance can be read before
 * anything is set. toString renders every field except sessionToken into one line.
 */
package com.fentavio.app.steam.entity;

import com.fentavio.app.steam.enums.EOSType;
import com.fentavio.app.steam.utils.OsTypeUtils;

import java.util.Arrays;

public class LogOnDetails {
    /**
     * Starts as null, and this class offers no setter for it.
     */
    private String sessionToken;
    private String username ="";
    private String password ="";
    /**
     * Defaults to 0. cellId, loginId, sentryFileHash, accountInstance, accountID and
     * requestSteam2Ticket have getters but no setters, so through this class's methods they keep
     * their field defaults.
     */
    private int cellId;
    /**
     * Boxed so it can be null, which it is until assigned; toString then prints null for it.
     */
    private Integer loginId;
    private String authCode ="";
    private String twoFactorCode ="";
    private String loginKey ="";
    private boolean shouldRememberPassword;
    private byte[] sentryFileHash;
    /**
     * Starts at 1, while accountID below starts at 0.
     */
    private long accountInstance = 1;
    private long accountID = 0;
    private boolean requestSteam2Ticket;
    private EOSType clientOsType;
    /**
     * The empty initializer runs first, and the constructor then replaces it.
     */
    private String clientLanguage="";

    /**
     * Field initializers run before this body, so clientLanguage ends as english and clientOsType
     * holds whatever OsTypeUtils.getOsType returns.
     */
    public LogOnDetails() {
        this.clientOsType = OsTypeUtils.getOsType();
        this.clientLanguage = "english";
    }
    public String getSessionToken() {
        return sessionToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCellId() {
        return cellId;
    }

    public Integer getLoginId() {
        return loginId;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getTwoFactorCode() {
        return twoFactorCode;
    }

    public void setTwoFactorCode(String twoFactorCode) {
        this.twoFactorCode = twoFactorCode;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public boolean isShouldRememberPassword() {
        return shouldRememberPassword;
    }

    public void setShouldRememberPassword(boolean shouldRememberPassword) {
        this.shouldRememberPassword = shouldRememberPassword;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this object; it is
     * null until assigned.
     */
    public byte[] getSentryFileHash() {
        return sentryFileHash;
    }

    public long getAccountInstance() {
        return accountInstance;
    }

    public long getAccountID() {
        return accountID;
    }

    public boolean isRequestSteam2Ticket() {
        return requestSteam2Ticket;
    }

    public String getClientLanguage() {
        return clientLanguage;
    }

    /**
     * Arrays.toString prints the hash bytes one by one, or null when no hash is held.
     */
    @Override
    public String toString() {
        return "LogOnDetails{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", cellID=" + cellId +
                ", loginID=" + loginId +
                ", authCode='" + authCode + '\'' +
                ", twoFactorCode='" + twoFactorCode + '\'' +
                ", loginKey='" + loginKey + '\'' +
                ", shouldRememberPassword=" + shouldRememberPassword +
                ", sentryFileHash=" + Arrays.toString(sentryFileHash) +
                ", accountInstance=" + accountInstance +
                ", accountID=" + accountID +
                ", requestSteam2Ticket=" + requestSteam2Ticket +
                ", clientOSType=" + clientOsType +
                ", clientLanguage='" + clientLanguage + '\'' +
                '}';
    }
}
