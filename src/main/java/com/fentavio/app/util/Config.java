package com.fentavio.app.util;

import com.fentavio.app.base.BaseApplication;

/**
 * Stored settings of the app (through Conf, one SharedPreferences file) and the server addresses.
 *
 * The server addresses are read once, when this class loads, from a setting: the system property
 * (or environment variable) named below, so a run can point the app at a server of its own
 * without a code change. "fentavio.server" (env FENTAVIO_SERVER) gives the root all addresses are
 * built on, default https://fentavio.com; each address can also be set on its own.
 */
public class Config {

    public static final String EMPTY = "";

    /** Root of every server address; e.g. -Dfentavio.server=http://localhost:8089 */
    public static final String SERVER = setting("fentavio.server", "FENTAVIO_SERVER", "https://fentavio.com");

    /** Base URL of the main API (Retrofit; ends with a slash). */
    public static final String PY_API_URL = setting("fentavio.api.url", "FENTAVIO_API_URL", SERVER + "/api/");
    /** Base URL of the second API client (SteamApi, ApiUrls; ends with a slash). */
    public static final String PY_API_URL_TWO = setting("fentavio.api2.url", "FENTAVIO_API2_URL", SERVER + "/api2/");
    /** Web site root; pages are appended as "/share/...". */
    public static final String PY_NET_URL = setting("fentavio.net.url", "FENTAVIO_NET_URL", SERVER);
    /** Page opened to download a new version. */
    public static final String NETURL = setting("fentavio.download.url", "FENTAVIO_DOWNLOAD_URL", SERVER + "/download.html");
    /** Base URL of the community/chat server's REST API (Retrofit; ends with a slash). */
    public static final String CHAT_ALL_URL = setting("fentavio.chat.url", "FENTAVIO_CHAT_URL", SERVER + "/chat/");
    /** Address of the chat server's realtime socket. */
    public static final String CHAT_URL = setting("fentavio.chat.socket", "FENTAVIO_CHAT_SOCKET",
            SERVER.replaceFirst("^http", "ws") + "/chat/websocket");
    /** Port of the chat socket. */
    public static final int CHAT_PORT = Integer.parseInt(setting("fentavio.chat.port", "FENTAVIO_CHAT_PORT",
            String.valueOf(portOf(SERVER))));

    /**
     * Where Steam's hosts are reached (net.steambot.SteamHosts): e.g. -Dfentavio.steam=http://localhost:8089/steam;
     * when only fentavio.server is set, its "/steam"; else empty: Steam itself.
     */
    public static final String STEAM = setting("fentavio.steam", "FENTAVIO_STEAM",
            setting("fentavio.server", "FENTAVIO_SERVER", EMPTY).isEmpty() ? EMPTY : SERVER + "/steam");

    /**
     * Where the app update's fixed mirror hosts are reached (net.download.DownloadClient): when fentavio.server is set,
     * its "/mirror" (https://host/x becomes &lt;MIRRORS&gt;/host/x); else empty: the mirrors themselves.
     */
    public static final String MIRRORS = setting("fentavio.server", "FENTAVIO_SERVER", EMPTY).isEmpty() ? EMPTY : SERVER + "/mirror";

    public static String mirror(String url) {
        return MIRRORS.isEmpty() ? url : url.replaceFirst("^https://", MIRRORS + "/");
    }

    // Area names, as the screens show and compare them
    public static final String CHINA_AREA = "国区";
    public static final String ARS_AREA = "阿根廷区";
    public static final String RU_AREA = "俄罗斯区";
    public static final String TL_AREA = "土耳其区";
    public static final String UA_AREA = "乌克兰区";
    public static final String US_AREA = "全球区";

    // Currency signs put before amounts
    public static final String MONEY = Constant.MONEY;
    public static final String RUMONEY = Constant.MONEY_RU;
    public static final String TLMONEY = Constant.MONEY_TL;
    public static final String ARSMONEY = Constant.MONEY_ARS;
    public static final String UAMONEY = Constant.MONEY_UA;
    public static final String USMONEY = Constant.MONEY_ALL_WORLD;

    // Pictures shown where the server gives none
    public static final String DEFAULT_AVATAR = PY_NET_URL + "/static/img/default_avatar.png";
    public static final String DEFAULT_STEAM = PY_NET_URL + "/static/img/default_steam.png";
    public static final String DEFAULT_STEAM_GAME = PY_NET_URL + "/static/img/default_steam_game.png";
    public static final String DEFAULT_CHAT_CDK_LOTTERY = PY_NET_URL + "/static/img/default_cdk_lottery.png";
    /** A Steam store page: the app id is appended. */
    public static final String DEFAULT_STEAM_GAME_HEADER = "https://store.steampowered.com/app/";

    /** Last part of the blind-box jump key (with the other parts it makes a 16-byte AES key). */
    public static final String DEFAULT_BLIND_BOX_KEY = "3a5c";

    // Keys of objects kept with Util.saveObject/readObject
    public static final String MESSGE_LIST = "MESSGE_LIST";
    public static final String EMOTION_LIST = "EMOTION_LIST";
    public static final String EMOTION_DISCUSS_LIST = "EMOTION_DISCUSS_LIST";

    // Chat
    public static final int CHAT_MESSAGE_PAGE_SIZE = 20;
    public static final int CHAT_DISCUSS_PAGE_SIZE = 10;
    public static final int CHAT_ATTENTION_PAGE_SIZE = 10;
    public static final String CHAT_ROBOT_NAME = "fentavio.bot";
    /** Vibration on a long press, in milliseconds. */
    public static final long VIBRATE_TIME = 50L;

    /** Set while the product being bought takes no balance payment; hides the balance row. */
    public static boolean productFlag = false;

    private static String setting(String property, String env, String def) {
        String v = System.getProperty(property);
        if (v == null || v.isEmpty()) {
            try {
                v = System.getenv(env);
            } catch (SecurityException ignored) {
                v = null;
            }
        }
        return v == null || v.isEmpty() ? def : v;
    }

    private static int portOf(String url) {
        try {
            java.net.URL u = new java.net.URL(url);
            int p = u.getPort();
            return p > 0 ? p : u.getDefaultPort();
        } catch (java.net.MalformedURLException e) {
            return 80;
        }
    }

    private static Conf conf() {
        return new Conf(BaseApplication.getContext());
    }

    public static String getAppController() {
        return conf().getConfigString("app_controller");
    }

    public static void setAppController(String value) {
        conf().createString("app_controller", value);
    }

    public static String getAreaMoney() {
        return conf().getConfigString("area_money");
    }

    public static void setAreaMoney(String value) {
        conf().createString("area_money", value);
    }

    public static String getAreaName() {
        return conf().getConfigString("area_name");
    }

    public static void setAreaName(String value) {
        conf().createString("area_name", value);
    }

    public static String getBaiBaoVersion() {
        return conf().getConfigString("bai_bao_version");
    }

    public static void setBaiBaoVersion(String value) {
        conf().createString("bai_bao_version", value);
    }

    public static String getBlindBoxJumpKey() {
        return conf().getConfigString("blind_box_jump_key");
    }

    public static void setBlindBoxJumpKey(String value) {
        conf().createString("blind_box_jump_key", value);
    }

    public static String getCDKBuyAreaName() {
        return conf().getConfigString("cdkbuy_area_name");
    }

    public static void setCDKBuyAreaName(String value) {
        conf().createString("cdkbuy_area_name", value);
    }

    public static String getCDKSearch() {
        return conf().getConfigString("cdksearch");
    }

    public static void setCDKSearch(String value) {
        conf().createString("cdksearch", value);
    }

    public static String getChartTopUserRole() {
        return conf().getConfigString("chart_top_user_role");
    }

    public static void setChartTopUserRole(String value) {
        conf().createString("chart_top_user_role", value);
    }

    public static String getChartUserRole() {
        return conf().getConfigString("chart_user_role");
    }

    public static void setChartUserRole(String value) {
        conf().createString("chart_user_role", value);
    }

    public static String getChatAccessToken() {
        return conf().getConfigString("chat_access_token");
    }

    public static void setChatAccessToken(String value) {
        conf().createString("chat_access_token", value);
    }

    public static String getChatAuthToken() {
        return conf().getConfigString("chat_auth_token");
    }

    public static void setChatAuthToken(String value) {
        conf().createString("chat_auth_token", value);
    }

    public static String getChatClientId() {
        return conf().getConfigString("chat_client_id");
    }

    public static void setChatClientId(String value) {
        conf().createString("chat_client_id", value);
    }

    public static String getChatUserId() {
        return conf().getConfigString("chat_user_id");
    }

    public static void setChatUserId(String value) {
        conf().createString("chat_user_id", value);
    }

    public static String getChatUserName() {
        return conf().getConfigString("chat_user_name");
    }

    public static void setChatUserName(String value) {
        conf().createString("chat_user_name", value);
    }

    public static String getCouponStatusTime() {
        return conf().getConfigString("coupon_status_time");
    }

    public static void setCouponStatusTime(String value) {
        conf().createString("coupon_status_time", value);
    }

    public static String getDisSearch() {
        return conf().getConfigString("dis_search");
    }

    public static void setDisSearch(String value) {
        conf().createString("dis_search", value);
    }

    public static String getEmotionList() {
        return conf().getConfigString("emotion_list");
    }

    public static void setEmotionList(String value) {
        conf().createString("emotion_list", value);
    }

    public static String getEmotionRecent() {
        return conf().getConfigString("emotion_recent");
    }

    public static void setEmotionRecent(String value) {
        conf().createString("emotion_recent", value);
    }

    public static String getGameSearch() {
        return conf().getConfigString("game_search");
    }

    public static void setGameSearch(String value) {
        conf().createString("game_search", value);
    }

    public static String getGetuiClientId() {
        return conf().getConfigString("getui_client_id");
    }

    public static void setGetuiClientId(String value) {
        conf().createString("getui_client_id", value);
    }

    public static String getLastSteamName() {
        return conf().getConfigString("last_steam_name");
    }

    public static void setLastSteamName(String value) {
        conf().createString("last_steam_name", value);
    }

    public static String getLoginAvator() {
        return conf().getConfigString("login_avator");
    }

    public static void setLoginAvator(String value) {
        conf().createString("login_avator", value);
    }

    public static String getLoginInvite() {
        return conf().getConfigString("login_invite");
    }

    public static void setLoginInvite(String value) {
        conf().createString("login_invite", value);
    }

    public static String getLoginName() {
        return conf().getConfigString("login_name");
    }

    public static void setLoginName(String value) {
        conf().createString("login_name", value);
    }

    public static String getLoginPhone() {
        return conf().getConfigString("login_phone");
    }

    public static void setLoginPhone(String value) {
        conf().createString("login_phone", value);
    }

    public static String getLoginToken() {
        return conf().getConfigString("login_token");
    }

    public static void setLoginToken(String value) {
        conf().createString("login_token", value);
    }

    public static String getMallCategory() {
        return conf().getConfigString("mall_category");
    }

    public static void setMallCategory(String value) {
        conf().createString("mall_category", value);
    }

    public static String getMessageId() {
        return conf().getConfigString("message_id");
    }

    public static String getMiPushRegisterId() {
        return conf().getConfigString("mi_push_register_id");
    }

    public static String getNewVersion() {
        return conf().getConfigString("new_version");
    }

    public static void setNewVersion(String value) {
        conf().createString("new_version", value);
    }

    public static String getNewVersionCode() {
        return conf().getConfigString("new_version_code");
    }

    public static void setNewVersionCode(String value) {
        conf().createString("new_version_code", value);
    }

    public static String getNewVersionUrl() {
        return conf().getConfigString("new_version_url");
    }

    public static void setNewVersionUrl(String value) {
        conf().createString("new_version_url", value);
    }

    public static String getNickName() {
        return conf().getConfigString("nick_name");
    }

    public static void setNickName(String value) {
        conf().createString("nick_name", value);
    }

    public static String getPYBalance() {
        return conf().getConfigString("pybalance");
    }

    public static void setPYBalance(String value) {
        conf().createString("pybalance", value);
    }

    public static String getPYUserTempToken() {
        return conf().getConfigString("pyuser_temp_token");
    }

    public static void setPYUserTempToken(String value) {
        conf().createString("pyuser_temp_token", value);
    }

    public static String getPyBalancePayWithAuth() {
        return conf().getConfigString("py_balance_pay_with_auth");
    }

    public static void setPyBalancePayWithAuth(String value) {
        conf().createString("py_balance_pay_with_auth", value);
    }

    public static String getPyDevice() {
        return conf().getConfigString("py_device");
    }

    public static void setPyDevice(String value) {
        conf().createString("py_device", value);
    }

    public static String getPyHuaWeiSH() {
        return conf().getConfigString("py_hua_wei_sh");
    }

    public static void setPyHuaWeiSH(String value) {
        conf().createString("py_hua_wei_sh", value);
    }

    public static String getQQ() {
        return conf().getConfigString("qq");
    }

    public static void setQQ(String value) {
        conf().createString("qq", value);
    }

    public static String getShareInvite() {
        return conf().getConfigString("share_invite");
    }

    public static void setShareInvite(String value) {
        conf().createString("share_invite", value);
    }

    public static String getSoftInputHeight() {
        return conf().getConfigString("soft_input_height");
    }

    public static void setSoftInputHeight(String value) {
        conf().createString("soft_input_height", value);
    }

    public static String getSteamAreaName() {
        return conf().getConfigString("steam_area_name");
    }

    public static void setSteamAreaName(String value) {
        conf().createString("steam_area_name", value);
    }

    public static String getSteamLoginLocalOrNet() {
        return conf().getConfigString("steam_login_local_or_net");
    }

    public static void setSteamLoginLocalOrNet(String value) {
        conf().createString("steam_login_local_or_net", value);
    }

    public static String getSteamMoneyName() {
        return conf().getConfigString("steam_money_name");
    }

    public static void setSteamMoneyName(String value) {
        conf().createString("steam_money_name", value);
    }

    public static String getSteamSession() {
        return conf().getConfigString("steam_session");
    }

    public static String getSteamTradeUrl() {
        return conf().getConfigString("steam_trade_url");
    }

    public static void setSteamTradeUrl(String value) {
        conf().createString("steam_trade_url", value);
    }

    public static String getSysTidingTime() {
        return conf().getConfigString("sys_tiding_time");
    }

    public static void setSysTidingTime(String value) {
        conf().createString("sys_tiding_time", value);
    }

    public static String getTopDialog() {
        return conf().getConfigString("top_dialog");
    }

    public static void setTopDialog(String value) {
        conf().createString("top_dialog", value);
    }

    public static String getUserCoupon() {
        return conf().getConfigString("user_coupon");
    }

    public static void setUserCoupon(String value) {
        conf().createString("user_coupon", value);
    }

    public static String getUserId() {
        return conf().getConfigString("user_id");
    }

    public static void setUserId(String value) {
        conf().createString("user_id", value);
    }

    public static String getUserSign() {
        return conf().getConfigString("user_sign");
    }

    public static void setUserSign(String value) {
        conf().createString("user_sign", value);
    }

    public static String getVersionTime() {
        return conf().getConfigString("version_time");
    }

    public static void setVersionTime(String value) {
        conf().createString("version_time", value);
    }

    public static void setPayTypeAll(String value) {
        conf().createString("pay_type_all", value);
    }

    public static boolean getUserBind() {
        return conf().getConfigBoolean("user_bind", false);
    }

    public static void setUserBind(boolean value) {
        conf().createBoolean("user_bind", value);
    }

    public static boolean getUserBindArs() {
        return conf().getConfigBoolean("user_bind_ars", false);
    }

    public static void setUserBindArs(boolean value) {
        conf().createBoolean("user_bind_ars", value);
    }

    public static boolean getUserBindRU() {
        return conf().getConfigBoolean("user_bind_ru", false);
    }

    public static void setUserBindRU(boolean value) {
        conf().createBoolean("user_bind_ru", value);
    }

    public static void setUserBindTL(boolean value) {
        conf().createBoolean("user_bind_tl", value);
    }

    public static boolean getWelcome() {
        return conf().getConfigBoolean("welcome", false);
    }

    public static void setWelcome(boolean value) {
        conf().createBoolean("welcome", value);
    }

    public static boolean getChatPermission() {
        return conf().getConfigBoolean("chat_permission", false);
    }

    public static void setChatPermission(boolean value) {
        conf().createBoolean("chat_permission", value);
    }

    public static boolean getAutoBoxDelayOpen() {
        return conf().getConfigBoolean("auto_box_delay_open", false);
    }

    public static void setAutoBoxDelayOpen(boolean value) {
        conf().createBoolean("auto_box_delay_open", value);
    }

    public static boolean getBlindBoxJumpOpen() {
        return conf().getConfigBoolean("blind_box_jump_open", false);
    }

    public static void setBlindBoxJumpOpen(boolean value) {
        conf().createBoolean("blind_box_jump_open", value);
    }

    public static boolean getCDKBuyTipLayout() {
        return conf().getConfigBoolean("cdkbuy_tip_layout", false);
    }

    public static void setCDKBuyTipLayout(boolean value) {
        conf().createBoolean("cdkbuy_tip_layout", value);
    }

    public static boolean getUserService() {
        return conf().getConfigBoolean("user_service", false);
    }

    public static void setUserService(boolean value) {
        conf().createBoolean("user_service", value);
    }

    public static void setUserPrivate(boolean value) {
        conf().createBoolean("user_private", value);
    }

    public static void setFloatView(boolean value) {
        conf().createBoolean("float_view", value);
    }

    public static void setVersionUpdate(boolean value) {
        conf().createBoolean("version_update", value);
    }

    public static boolean isChatCode() {
        return conf().getConfigBoolean("chat_code", false);
    }

    public static void createChatCode(boolean value) {
        conf().createBoolean("chat_code", value);
    }

    public static boolean getDiscountUI() {
        return conf().getConfigBoolean("discount_ui", false);
    }

    public static long getChatExpire() {
        return conf().getConfigLong("chat_expire");
    }

    public static void setChatExpire(long value) {
        conf().createLong("chat_expire", value);
    }

    public static int getSteamLoginChoose() {
        return conf().getConfigInt("steam_login_choose");
    }

    public static void setSteamLoginChoose(int value) {
        conf().createInt("steam_login_choose", value);
    }

    public static int getSteamPICChoose() {
        return conf().getConfigInt("steam_pic_choose");
    }

    /** Bytes of the file at url already downloaded. */
    public static long getDownloadInfo(String url) {
        return conf().getConfigLong("download_" + url);
    }

    public static void setDownloadInfo(String url, long length) {
        conf().createLong("download_" + url, length);
    }

    public static void clearGameSearch() {
        conf().remove("game_search");
    }

    public static void clearCDKSearch() {
        conf().remove("cdksearch");
    }

    public static void clearDisSearch() {
        conf().remove("dis_search");
    }
}
