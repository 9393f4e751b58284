/*
 * Holds one row of the Steam user table as strings: account names, Steam ids, cookie values and
 * status fields. A bean made with the no-argument constructor gets a fresh id from a shared
 * SnowflakeIdWorker, while the full constructor sets every field, id included. querySessionInfo
 * filters these rows by fentaVioId and username, and decrypts username, sessionid, steamLogin and
 * steamLoginSecure with the helper's AES key, so on that path those fields hold ciphertext.
 */
package com.fentavio.app.steam.database;

public class SteamUserBean {
    /**
     * Created when the class loads; because the id initializer runs first, a clock-moved-back
     * exception from nextId comes out of either constructor.
     */
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0, 0);

    /**
     * One worker with ids 0 and 0 is shared by all beans, so its sequence and last-timestamp
     * state carry over between beans created in the same millisecond. This
     * generation also runs before the full constructor overwrites the value.
     */
    private String id = String.valueOf(IDS.nextId());

    /**
     * querySessionInfo compares this with the encrypted, upper-cased account name and decrypts it
     * when building a detail.
     */
    private String username;

    private String password;

    private String steamId;

    /**
     * Copied into the detail's partner field as stored, without decryption.
     */
    private String accountId;

    /**
     * This value and the two steamLogin values are decrypted and joined into the cookie string by
     * querySessionInfo.
     */
    private String sessionid;

    private String steamLogin;

    private String steamLoginSecure;

    private String loginKey;

    private String txStatus;

    private String secret;

    /**
     * Compared with Config.getUserId() so that lookups only see the signed-in app user's rows.
     */
    private String fentaVioId;

    private String area;

    /**
     * Returned by getType, getGuardType and getLoginType, which all give this same value.
     */
    private String type;

    private String pyType;

    private String pyStatus;

    private String flag;

    /**
     * Takes all seventeen values from the caller, in the order the fields are declared.
     */
    public SteamUserBean(String id, String username, String password, String steamId, String accountId, String sessionid, String steamLogin, String steamLoginSecure, String loginKey, String txStatus, String secret, String fentaVioId, String area, String type, String pyType, String pyStatus, String flag) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.steamId = steamId;
        this.accountId = accountId;
        this.sessionid = sessionid;
        this.steamLogin = steamLogin;
        this.steamLoginSecure = steamLoginSecure;
        this.loginKey = loginKey;
        this.txStatus = txStatus;
        this.secret = secret;
        this.fentaVioId = fentaVioId;
        this.area = area;
        this.type = type;
        this.pyType = pyType;
        this.pyStatus = pyStatus;
        this.flag = flag;
    }

    /**
     * Every field except id stays null.
     */
    public SteamUserBean() {
    }

    @Override
    public String toString() {
        // Prints every field as held in memory, including the password and any encrypted values.
        return "SteamUserBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", steamId='" + steamId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", steamLogin='" + steamLogin + '\'' +
                ", steamLoginSecure='" + steamLoginSecure + '\'' +
                ", loginKey='" + loginKey + '\'' +
                ", txStatus='" + txStatus + '\'' +
                ", secret='" + secret + '\'' +
                ", fentaVioId='" + fentaVioId + '\'' +
                ", area='" + area + '\'' +
                ", type='" + type + '\'' +
                ", pyType='" + pyType + '\'' +
                ", pyStatus='" + pyStatus + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }

    public String getFentaVioId() {
        return fentaVioId;
    }

    public void setFentaVioId(String fentaVioId) {
        this.fentaVioId = fentaVioId;
    }

    public String getId() {
        return this.id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSteamId() {
        return this.steamId;
    }

    public void setSteamId(String steamId) {
        this.steamId = steamId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSteamLogin() {
        return this.steamLogin;
    }

    public void setSteamLogin(String steamLogin) {
        this.steamLogin = steamLogin;
    }

    public String getSteamLoginSecure() {
        return this.steamLoginSecure;
    }

    public void setSteamLoginSecure(String steamLoginSecure) {
        this.steamLoginSecure = steamLoginSecure;
    }

    public String getLoginKey() {
        return this.loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getTxStatus() {
        return this.txStatus;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public String getSecret() {
        return this.secret;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArea() {
        return area;
    }

    public String getPyStatus() {
        return pyStatus;
    }

    public String getFlag() {
        return flag;
    }

    public String getType() {
        return type;
    }

    /** The account's Steam Guard type (the TYPE column), under the names the screens read it by. */
    public String getGuardType() {
        return type;
    }

    public String getLoginType() {
        return type;
    }

    public String getPyType() {
        return pyType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPyType(String pyType) {
        this.pyType = pyType;
    }

    public void setPyStatus(String pyStatus) {
        this.pyStatus = pyStatus;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
