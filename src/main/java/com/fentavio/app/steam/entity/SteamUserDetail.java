/*
 * Carries session details for a Steam user: the id, a partner value, general, store and community
 * cookies, the session id, login tokens, the username and a balance. It is a plain holder. Most
 * fields have both a getter and a setter; steamLoginSecure and steamLogin can only be set, and
 * balance has no accessor. toString prints all ten fields, with null for any not yet set.
 */
package com.fentavio.app.steam.entity;

public class SteamUserDetail {
    /**
     * steamid
     */
    private String steamId;

    private String partner;

    private String cookie;

    private String sessionid;

    /**
     * Has a setter but no getter, as does steamLogin, so both show only through toString.
     */
    private String steamLoginSecure;

    private String steamLogin;

    /**
     * Reads storeCookie, which is declared further down; Java allows a field to be declared after
     * the methods that use it.
     */
    public String getStoreCookie() {
        return storeCookie;
    }

    /**
     * Creates an instance with every field null.
     */
    public SteamUserDetail() {
    }

    public void setStoreCookie(String storeCookie) {
        this.storeCookie = storeCookie;
    }

    public String getCommunityCookie() {
        return communityCookie;
    }

    public void setCommunityCookie(String communityCookie) {
        this.communityCookie = communityCookie;
    }

    private String username;

    /**
     * No method in this class assigns it, so it stays null and appears only in toString.
     */
    private String balance;

    private String communityCookie;

    private String storeCookie;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSteamId() {
        return steamId;
    }

    public void setSteamId(String steamId) {
        this.steamId = steamId;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSteamLoginSecure(String steamLoginSecure) {
        this.steamLoginSecure = steamLoginSecure;
    }

    public void setSteamLogin(String steamLogin) {
        this.steamLogin = steamLogin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes the cookie and token values out in full.
     */
    @Override
    public String toString() {
        return "SteamUserDetail{" +
                "steamId='" + steamId + '\'' +
                ", partner='" + partner + '\'' +
                ", cookie='" + cookie + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", steamLoginSecure='" + steamLoginSecure + '\'' +
                ", steamLogin='" + steamLogin + '\'' +
                ", username='" + username + '\'' +
                ", balance='" + balance + '\'' +
                ", storeCookie='" + storeCookie + '\'' +
                ", communityCookie='" + communityCookie + '\'' +
                '}';
    }
}
