package com.fentavio.app.util;

import android.os.Environment;

/**
 * Fixed values shared by the screens: area names and currency signs, pay types, the keys of
 * values kept with Util.saveObject, and the addresses of the pictures the app shows.
 */
public class Constant {

    // Area names (the same text the screens show and Config stores)
    public static final String AREA_CHINA = "国区";
    public static final String AREA_ARS = "阿根廷区";
    public static final String AREA_RU = "俄罗斯区";
    public static final String AREA_TL = "土耳其区";
    public static final String AREA_UA = "乌克兰区";
    public static final String AREA_ALL_WORLD = "全球区";

    // Area codes the screens hand in (the balance card's), each asking for its currency's Steam accounts
    public static final String AREA_CHINA_SIGN = "cn";
    public static final String AREA_ARS_SIGN = "ars";
    public static final String AREA_RU_SIGN = "ru";
    public static final String AREA_TL_SIGN = "tl";

    // Currency signs, paired with the areas above
    public static final String MONEY = "¥";
    public static final String MONEY_ARS = "ARS$";
    public static final String MONEY_RU = "₽";
    public static final String MONEY_TL = "₺";
    public static final String MONEY_UA = "₴";
    public static final String MONEY_ALL_WORLD = "$";

    // Pay types as the server names them
    public static final String AliPAY_TYPE = "AA";
    public static final String WeiXinPAY_TYPE = "wx";
    /** WeChat app id used for the WeChat pay API. */
    public static final String WX_PAY_APP = "wx_fentavio_app";

    /**
     * Feature flags used when the server gives none: dash-separated fields read by index (12:
     * balance pay needs identity check, 13: fast balance order screen, 14: hold result screen).
     */
    public static final String APP_VERSION_FUN_FLAG = "0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0";

    /** Added to the blind-box jump key (see Config.DEFAULT_BLIND_BOX_KEY). */
    public static final String BLIND_BOX_KEY = "6f72";

    // Keys of values kept with Util.saveObject
    public static final String ALIPAY_BALANCE_AG_FIRST = "ALIPAY_BALANCE_AG_FIRST";
    public static final String ALIPAY_BALANCE_AG_SIGN = "ALIPAY_BALANCE_AG_SIGN";
    public static final String STEAM_BALANCE_TEST_UPLOAD = "STEAM_BALANCE_TEST_UPLOAD";

    /** Folder the app downloads into. */
    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fentavio";

    /** Part of the Steam page address that is opened in the activity's own web view. */
    public static final String STEAM_URL_INFO = "store.steampowered.com";

    // Pictures and animations served from the app's web site
    private static final String IMG = Config.PY_NET_URL + "/static/img/";

    public static final String FENTAVIO_LOGIN_TIP_URL = IMG + "login_tip.png";
    public static final String STEAM_BLIND_LOGIN_TIP_URL = IMG + "steam_blind_login_tip.png";
    public static final String FENTAVIO_CARD_DEFAULT_BG_URL = IMG + "card_default_bg.png";
    public static final String FENTAVIO_CARD_UNLOCK_BG_URL = IMG + "card_unlock_bg.png";
    public static final String SHARE_SSR_LOGO_URL = IMG + "share_ssr_logo.png";
    public static final String SHARE_SR_LOGO_URL = IMG + "share_sr_logo.png";
    public static final String FENTAVIO_PY_PENDING_BALANCE_URL = IMG + "py_pending_balance.png";
    public static final String FENTAVIO_PY_SERVICE_AVATAR_URL = IMG + "py_service_avatar.png";
    public static final String FENTAVIO_SELL_C2C_LOGO_URL = IMG + "sell_c2c_logo.png";
    public static final String FENTAVIO_MALL_CSGO_BOX_URL = IMG + "mall_csgo_box.png";
    public static final String FENTAVIO_MALL_CSGO_BOX_OPEN_URL = IMG + "mall_csgo_box_open.mp4";
    public static final String FENTAVIO_MALL_CSGO_PROP_TRADE_URL = IMG + "mall_csgo_prop_trade.png";
    public static final String FENTAVIO_AUTO_BOX_ROOM_BG_URL = IMG + "auto_box_room_bg.png";
    public static final String FENTAVIO_WELCOME_ONE_URL = IMG + "welcome_1.png";
    public static final String FENTAVIO_WELCOME_TWO_URL = IMG + "welcome_2.png";
    public static final String FENTAVIO_WELCOME_THREE_URL = IMG + "welcome_3.png";
    public static final String FENTAVIO_WELCOME_FOUR_URL = IMG + "welcome_4.png";
    public static final String BLIND_BOX_RULE_BACKPACK_URL = IMG + "blind_box_rule_backpack.png";
    public static final String BLIND_BOX_ORDER_TITLE_URL = IMG + "blind_box_order_title.png";
    public static final String BLIND_BOX_ORDER_GIF_URL = IMG + "blind_box_order.gif";
    public static final String BLIND_BOX_ORDER_GIF_TWO_URL = IMG + "blind_box_order_two.gif";
    public static final String BALANCE_BUY_ONE_URL = IMG + "balance_buy_1.png";
    public static final String BALANCE_BUY_TWO_URL = IMG + "balance_buy_2.png";
    public static final String DAI_GOU_BUY_THREE_URL = IMG + "dai_gou_buy_3.png";
    public static final String ME_IDENTITY_URL = IMG + "me_identity.png";
    public static final String CN_AREA_URL = IMG + "area_cn.png";
    public static final String ARS_AREA_URL = IMG + "area_ars.png";
    public static final String RU_AREA_URL = IMG + "area_ru.png";
    public static final String TL_AREA_URL = IMG + "area_tl.png";
}
