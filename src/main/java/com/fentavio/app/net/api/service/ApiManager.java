package com.fentavio.app.net.api.service;

import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.AddFriendBean;
import com.fentavio.app.entity.BalanceListBean;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.CDKListBean;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.CDKStockBean;
import com.fentavio.app.entity.CDKSuccessBean;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.CardOrderBean;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.CashOutRecordBean;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.entity.CertifyBean;
import com.fentavio.app.entity.ChatCheckAccessBean;
import com.fentavio.app.entity.CheckCardPayBean;
import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.entity.CommonBean;
import com.fentavio.app.entity.CouponDoingBean;
import com.fentavio.app.entity.CouponDoingUpdateBean;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.CouponListAllBean;
import com.fentavio.app.entity.CouponListBean;
import com.fentavio.app.entity.CouponReceiveBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.FreeGameModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.LoginPhoneModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.NrkAccountBean;
import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PushMessageBean;
import com.fentavio.app.entity.PushMessageResultModel;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.PyCommentModel;
import com.fentavio.app.entity.PyOrderBean;
import com.fentavio.app.entity.PyOrderCheckBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.Pyuserinfo;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.RecommendInfoDetailModel;
import com.fentavio.app.entity.RecommendModel;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.entity.SendBalanceModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.SteamBalanceOrderModel;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.User;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.WantBuyModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.chatentity.ChatInviteCodeBean;
import com.fentavio.app.entity.chatentity.LoginOauthEntity;
import com.fentavio.app.entity.chatentity.SysMsgCountBean;
import com.fentavio.app.entity.chatentity.SysTidingBean;
import com.fentavio.app.entity.mall.MallCategoryBean;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.CDKBuyAmountBean;
import com.fentavio.app.entity.py.CdkBuyListBean;
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.entity.py.FunSettingBean;
import com.fentavio.app.entity.py.GameDLCBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.entity.py.HotGameBean;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.entity.py.MhRollBean;
import com.fentavio.app.entity.py.MsgConfigBean;
import com.fentavio.app.entity.py.PlatformBean;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;
import com.fentavio.app.entity.py.PlatformListBean;
import com.fentavio.app.entity.py.PyKeyHotBean;
import com.fentavio.app.entity.py.PyPayBean;
import com.fentavio.app.entity.py.SellWantOrderBean;
import com.fentavio.app.entity.py.SplashInitBean;
import com.fentavio.app.entity.py.SteamAppLogBean;
import com.fentavio.app.entity.userinfo.ChatPYAreaBean;
import com.fentavio.app.entity.userinfo.ChatPYInfoBean;
import com.fentavio.app.entity.userinfo.ChatPyGameBean;
import com.fentavio.app.entity.userinfo.ChatSteamAchieveBean;
import com.fentavio.app.model.database.SteamGameWishBean;
import com.fentavio.app.net.client.RetrofitClient;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;

import io.reactivex.q;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.y;

/**
 * Thin layer over PyApiService. Each method forwards its arguments and, in most cases, appends the
 * current login token. The area-aware methods choose an endpoint by comparing the area string.
 * Most of them call equals on the argument, so a null area throws NullPointerException before any
 * service method is called.
 */
public class ApiManager {
    private static ApiManager instance;
    private PyApiService service;

    /**
     * Returns the shared instance and creates it on the first call. The constructor is public, so
     * other instances can exist, and each holds its own service reference.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * The service is fetched once here and kept for the life of this object. Every method below
     * goes through this one reference.
     */
    public ApiManager() {
        service = RetrofitClient.getInstance().getApiService();
    }

    /**
     * Sends no login token, so it can be called before the user has signed in.
     */
    public q<CaptachaModel> getCaptcha() {
        return service.initCaptcha();
    }

    public q<CaptachaModel> getCaptchaWithToken() {
        // Same captcha setup as getCaptcha, but sent with the current login token.
        return service.initCnCaptchaCn(Config.getLoginToken());
    }

    public q<SendMsgModel> sendMsg(String sms, String authenticateId, String scene) {
        return service.sendRegistAppSmsCaptcha(sms, authenticateId,scene );
    }

    /**
     * Sends no login token. All seven arguments reach the service in the order given.
     */
    public q<LoginModel> login(String username, String password, String retCode, String ticket, String authenticateId,
                               boolean isGetSteamGaShowCode, boolean isToken) {
        return service.smsAppLoginUser(username, password, retCode, ticket, authenticateId, isGetSteamGaShowCode, isToken);
    }

    public q<LoginPhoneModel> getLoginPhone(String sms) {
        return service.sendLoginSmsCaptcha(sms);
    }

    public  q<QQModel> getQq() {
        return service.qqQunSteamCommon();
    }

    /**
     * Config.getLoginToken() is read again on every call rather than stored, so a changed token
     * takes effect on the next request.
     */
    public q<UserinfoModel> getUserinfo() {
        return service.getInfoUser(Config.getLoginToken());
    }

    /**
     * Hits a different endpoint from getUserinfo and returns the user wrapped in BaseModel rather
     * than a UserinfoModel.
     */
    public q<BaseModel<User>> getUser() {
        return service.getInfoUserWithBase(Config.getLoginToken());
    }

    public q <BanlanceModel> getBalanceModel() {
        return service.getBalancePayWallet(Config.getLoginToken());
    }

    /**
     * The amount comes from the maxOutCashout endpoint as a BigDecimal.
     */
    public q<BaseModel<BigDecimal>> getBalanceAmount() {
        return service.maxOutCashout(Config.getLoginToken());
    }

    /**
     * Compares against the Config area constants. CHINA, ARS, RU, TL and UA each have an endpoint,
     * and any other value falls back to the RU list, the same as RU_AREA.
     */
    public q<BaseModel<PyOrderBean>> getPyOrders(int page,int size,  String param, String status, String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.buyListSteamOrder(page,size, param,status,Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)){
            return service.buyListArsSteamOrder( page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)){
            return service.buyListRuSteamOrder( page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.TL_AREA)){
            return service.buyListTlSteamOrder( page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.UA_AREA)){
            return service.buyListUaSteamOrder( page, size, param, status, Config.getLoginToken());
        }else {
            return service.buyListRuSteamOrder( page, size, param, status, Config.getLoginToken());
        }
    }

    /**
     * Compares against the Constant area values, not the Config ones. Only China, RU and TL have
     * their own endpoints, and every other value uses the Us key-order list.
     */
    public q<BaseModel<CDKOrderBean>> getCdkOrders(int page, int size, String param, String status, String currencyType) {
        if (currencyType.equals(Constant.AREA_CHINA)){
            return service.buyListSteamKeyOrder(page, size, param ,status ,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)){
            return service.buyListRuKeyOrder(page, size, param, status ,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)){
            return service.buyListTlKeyOrder(page, size, param, status ,Config.getLoginToken());
        } else {
            return service.buyListUsKeyOrder(page, size, param ,status ,Config.getLoginToken());
        }
    }

    public q<BaseModel<CardOrderBean>> getCardOrders(int page, int size, String param, String status) {
        return service.buyListCardOrder(page, size, param, status, Config.getLoginToken());
    }

    /**
     * UA_AREA has no branch here, so it goes to the China success list along with any unknown
     * value.
     */
    public q<BaseModel<PYSuccessBean>> getPySuccess(int page, int size, String param, String status, String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.sellListSuccessSteamOrder(page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)){
            return service.sellListSuccessArsSteamOrder( page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)){
            return service.sellListSuccessRuSteamOrder( page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.TL_AREA)){
            return service.sellListSuccessTlSteamOrder( page, size, param, status, Config.getLoginToken());
        }else {
            return service.sellListSuccessSteamOrder( page, size, param, status, Config.getLoginToken());
        }
    }

    /**
     * platform is forwarded unchanged on every branch. Unknown areas use the Us endpoint.
     */
    public q<BaseModel<CDKSuccessBean>> getCdkSuccess(int page, int size, String param, String status,String platform, String currencyType) {
        if (currencyType.equals(Constant.AREA_CHINA)){
            return service.listSelfSuccessSteamKeyOrder(page, size, param, status, platform,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)){
            return service.listSelfSuccessRuKeyOrder(page, size, param, status, platform,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)){
            return service.listSelfSuccessTlKeyOrder(page, size, param, status, platform,Config.getLoginToken());
        } else{
            return service.listSelfSuccessUsKeyOrder(page, size, param, status, platform,Config.getLoginToken());
        }
    }

    /**
     * Always hits sellListSteamOrder, the same endpoint getPySuccessForArea uses for CHINA_AREA.
     */
    public q<BaseModel<PYSuccessBean>> getPySuccessByCard(int page, int size, String param, String status) {
        return service.sellListSteamOrder(page, size, param, status, Config.getLoginToken());
    }

    /**
     * UA_AREA and unknown values fall back to sellListSteamOrder.
     */
    public q<BaseModel<PYSuccessBean>> getPySuccessForArea(int page, int size, String param, String status, String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.sellListSteamOrder(page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)){
            return service.sellListArsSteamOrder( page, size, param, status, Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)){
            return service.sellListRuSteamOrder( page, size, param, status, Config.getLoginToken());
        }else if (currencyType.equals(Config.TL_AREA)){
            return service.sellListTlSteamOrder( page, size, param, status, Config.getLoginToken());
        } else {
            return service.sellListSteamOrder( page, size, param, status, Config.getLoginToken());
        }
    }

    public q<BaseModel<VersionBean>> getVersion(String platform) {
        return service.newVersionSteamCommon(platform);
    }

    public q<BaseModel<CheckCardPayBean>> checkCardPay(String sign) {
        return service.cancalCardOrder(sign, Config.getLoginToken());
    }

    /**
     * Sends no login token. getPyRu and getPyTl send the same paging and sort fields with the
     * token.
     */
    public q<BaseModel<PyBean>> getPy(int currentPage,int pageSize, String orderType, String key) {
        return service.getSalesByConditionSteamCommon(currentPage, pageSize, orderType, key);
    }

    public q<BaseModel<PyBean>> getPyRu(int currentPage,int pageSize, String orderType, String key) {
        return service.getSalesByConditionSteamUser(currentPage, pageSize, orderType, key, Config.getLoginToken());
    }

    public q<BaseModel<PyBean>> getPyTl(int currentPage,int pageSize, String orderType, String key) {
        return service.getSalesByConditionArsSteamUser( currentPage, pageSize, orderType, key, Config.getLoginToken());
    }

    /**
     * CHINA, ARS and RU have their own endpoints. TL_AREA, UA_AREA and any unknown value all use
     * the Tl endpoint.
     */
    public q<BaseModel<PyBean>> getPyArea(int page, int size, String orderType, String key, String area) {
        if (area.equals(Config.CHINA_AREA)){
            return service.getSalesByConditionSteamUser(page, size, orderType, key, Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)){
            return service.getSalesByConditionArsSteamUser(page, size, orderType, key, Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)){
            return service.getSalesByConditionRuSteamUser(page, size, orderType, key, Config.getLoginToken());
        }else {
            return service.getSalesByConditionTlSteamUser(page, size, orderType, key, Config.getLoginToken());
        }
    }

    public q<BaseModel<List<BannerBean>>> getBanners(String type) {
        return service.listBannerSteamCommon();
    }

    /**
     * Sends no login token. getHotGamesTl sends the same four fields with the token to a different
     * endpoint.
     */
    public q<BaseModel<HotGameBean>> getHotGames(int page, int size, String returnPrice, String id) {
        return service.appHotSteamCommon(page, size, returnPrice, id);
    }

    public q<BaseModel<HotGameBean>> getHotGamesTl(int page, int size, String returnPrice, String id) {
        return service.listHotSteamApp(page, size, returnPrice, id, Config.getLoginToken());
    }

    /**
     * The area is compared first, and then selectedKey is parsed with Double.parseDouble inside
     * the chosen branch. For example, "12.50" becomes 12.5 and " 3 " becomes 3.0. A non-numeric
     * string throws NumberFormatException and null throws NullPointerException, in the caller's
     * thread, before any request object exists. Unknown areas fall back to the ARS endpoint.
     */
    public q<BaseModel<PyBean>> getPyPrice(String selectedKey,int currentPageNum, int pageSize, String priceOrderType, String productLabels,String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.getSalesByAmountSteamUser(Double.parseDouble(selectedKey), currentPageNum, pageSize, priceOrderType, productLabels, Config.getLoginToken());
        }else if (currencyType.equals(Config.ARS_AREA)){
            return service.getSalesByAmountArsSteamUser(Double.parseDouble(selectedKey), currentPageNum, pageSize, priceOrderType, productLabels, Config.getLoginToken());
        }else if (currencyType.equals(Config.RU_AREA)){
            return service.getSalesByAmountRuSteamUser(Double.parseDouble(selectedKey), currentPageNum, pageSize, priceOrderType, productLabels, Config.getLoginToken());
        }else if (currencyType.equals(Config.TL_AREA)){
            return service.getSalesByAmountTlSteamUser(Double.parseDouble(selectedKey), currentPageNum, pageSize, priceOrderType, productLabels, Config.getLoginToken());
        }else if (currencyType.equals(Config.UA_AREA)){
            return service.getSalesByAmountUaSteamUser(Double.parseDouble(selectedKey), currentPageNum, pageSize, priceOrderType, productLabels, Config.getLoginToken());
        }else {
            return service.getSalesByAmountArsSteamUser(Double.parseDouble(selectedKey), currentPageNum, pageSize, priceOrderType, productLabels, Config.getLoginToken());
        }
    }

    /**
     * Every named area has its own endpoint. Only an unrecognised country value reaches the Us
     * endpoint.
     */
    public q<BaseModel<GameDetailBean>> getGameDetail(String gameId, String country) {
        if (country.equals(Config.CHINA_AREA)){
            return service.getOneSteamGame(gameId, Config.getLoginToken());
        }else if (country.equals(Config.ARS_AREA)){
            return service.getOneArsSteamGame(gameId, Config.getLoginToken());
        }else if (country.equals(Config.RU_AREA)){
            return service.getOneRuSteamGame(gameId, Config.getLoginToken());
        }else if (country.equals(Config.TL_AREA)){
            return service.getOneTlSteamGame(gameId, Config.getLoginToken());
        }else if (country.equals(Config.UA_AREA)){
            return service.getOneUaSteamGame(gameId, Config.getLoginToken());
        }else {
            return service.getOneUsSteamGame(gameId, Config.getLoginToken());
        }
    }

    /**
     * TL_AREA has no branch of its own, so it shares the Tl endpoint with any unknown value.
     */
    public  q<BaseModel<Pyuserinfo>> getUserInfoByArea(String userId, String area) {
        if (area.equals(Config.CHINA_AREA)){
            return service.getSalePyUserInfo(userId, Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return service.getSaleArsSteamUser(userId, Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return service.getSaleRuSteamUser(userId, Config.getLoginToken());
        }else if (area.equals(Config.UA_AREA)){
            return service.getSaleUaSteamUser(userId, Config.getLoginToken());
        }else {
            return service.getSaleTlSteamUser(userId, Config.getLoginToken());
        }
    }

    /**
     * The third service argument is always the literal "1". TL_AREA and unknown areas share the Tl
     * endpoint.
     */
    public q<BaseModel<PyOrderCheckBean>> getPyOrderCheck(String note, String gameId, String currency) {
        if (currency.equals(Config.CHINA_AREA)){
            return  service.checkOrderSteamOrder(note, gameId,"1", Config.getLoginToken());
        }else if (currency.equals(Config.ARS_AREA)){
            return  service.checkOrderArsSteamOrder(note, gameId,"1", Config.getLoginToken());
        }else if (currency.equals(Config.RU_AREA)){
            return  service.checkOrderRuSteamOrder(note, gameId,"1", Config.getLoginToken());
        }else if (currency.equals(Config.UA_AREA)){
            return  service.checkOrderUaSteamOrder(note, gameId,"1", Config.getLoginToken());
        }else {
            return  service.checkOrderTlSteamOrder(note, gameId,"1", Config.getLoginToken());
        }
    }

    /**
     * Only CHINA, ARS and RU are distinguished. TL, UA and anything else use the RU endpoint.
     */
    public q<BaseModel<PyOrderCheckBean>> getPyOrderCheckBean(String orderId, String gameId, String currency) {
        if (currency.equals(Config.CHINA_AREA)){
            return service.checkOrderCnOrder(orderId, gameId, Config.getLoginToken());
        }else if (currency.equals(Config.ARS_AREA)){
            return service.checkOrderArsOrder(orderId, gameId, Config.getLoginToken());
        }else if (currency.equals(Config.RU_AREA)){
            return service.checkOrderRuOrder(orderId, gameId, Config.getLoginToken());
        }else {
            return  service.checkOrderRuOrder(orderId, gameId, Config.getLoginToken());
        }
    }

    /**
     * The searchByName variants take no area argument. Each calls one fixed endpoint: China, ARS
     * and RU in that order.
     */
    public q<BaseModel<SearchByNameBean>> searchByName(String name,int currentPage,int pageSize, String returnPrice, String rechargeSite) {
        return service.searchByNameSteamGame(name, currentPage, pageSize, returnPrice, rechargeSite, Config.getLoginToken());
    }

    public q<BaseModel<SearchByNameBean>> searchByNameRu(String name, int currentPage, int pageSize, String type, String by) {
        return service.searchByNameArsSteamGame(name, currentPage, pageSize, type, by, Config.getLoginToken());
    }

    public q<BaseModel<SearchByNameBean>> searchByNameTl(String name, int currentPage, int pageSize, String type, String by) {
        return service.searchByNameRuSteamGame(name, currentPage, pageSize, type, by, Config.getLoginToken());
    }


    /**
     * area is consumed here and not sent. rendStr and ticket come last in this signature but
     * follow gameId in the service call. Unknown areas use the ARS endpoint.
     */
    public q<BaseModel<PayOrderBean>> getPayOrder(String sign,String key, String gameId, String area,String rendStr,String ticket) {
        if (area.equals(Config.CHINA_AREA)){
            return service.payOrderSteamOrder( sign, key, gameId, rendStr, ticket, Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return service.payOrderArsSteamOrder( sign, key, gameId, rendStr, ticket, Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return service.payOrderRuSteamOrder(sign, key, gameId, rendStr, ticket, Config.getLoginToken());
        }else if (area.equals(Config.TL_AREA)){
            return service.payOrderTlSteamOrder(sign, key, gameId, rendStr, ticket, Config.getLoginToken());
        }else if (area.equals(Config.UA_AREA)){
            return service.payOrderUaSteamOrder( sign, key, gameId, rendStr, ticket, Config.getLoginToken());
        }else {
            return  service.payOrderArsSteamOrder( sign, key, gameId, rendStr, ticket, Config.getLoginToken());
        }
    }

    /**
     * Unknown areas use the China endpoint.
     */
    public q<BaseModel<PyPayBean>> getPyPay(String orderId, String area) {
        if (area.equals(Config.CHINA_AREA)){
            return service.checkPaySteamOrder(orderId, Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return service.checkPayArsSteamOrder(orderId, Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return service.checkPayRuSteamOrder(orderId, Config.getLoginToken());
        }else if (area.equals(Config.TL_AREA)){
            return service.checkPayTlSteamOrder(orderId, Config.getLoginToken());
        }else if (area.equals(Config.UA_AREA)){
            return service.checkPayUaSteamOrder(orderId, Config.getLoginToken());
        }else {
            return service.checkPaySteamOrder(orderId, Config.getLoginToken());
        }
    }

    /**
     * Only CHINA, ARS and RU have endpoints. TL, UA and unknown values all use the ARS one.
     */
    public q<BaseModel<PayOrderBean>> getPayOrderRu(String key ,String amount, String gameId ,String area,String rendStr,String ticket) {
        if (area.equals(Config.CHINA_AREA)){
            return service.payOrderCnOrder(key, amount, gameId, rendStr, ticket, Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return service.payOrderArsOrder(key, amount, gameId, rendStr, ticket, Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return service.payOrderRuOrder(key, amount, gameId, rendStr, ticket, Config.getLoginToken());
        }else {
            return service.payOrderArsOrder(key, amount, gameId, rendStr, ticket, Config.getLoginToken());
        }
    }

    /**
     * The gameId parameter is what selects the area, compared against the Config area constants.
     * change is sent only on the CHINA_AREA branch, because the other endpoints take no such
     * argument. Unknown values use the RU endpoint.
     */
    public q<BaseModel<SendUrlBean>> getSendUrl(String superboss, String order_id, String gameId,String change, String key) {
        if (gameId.equals(Config.CHINA_AREA)){
            return service.urlSendSteamOrder(superboss, order_id, change, key, Config.getLoginToken());
        }else if (gameId.equals(Config.ARS_AREA)){
            return service.urlSendArsSteamOrder(superboss, order_id, key, Config.getLoginToken());
        }else if (gameId.equals(Config.RU_AREA)){
            return service.urlSendRuSteamOrder(superboss, order_id, key, Config.getLoginToken());
        }else if (gameId.equals(Config.TL_AREA)){
            return service.urlSendTlSteamOrder(superboss, order_id, key, Config.getLoginToken());
        }else if (gameId.equals(Config.UA_AREA)){
            return service.urlSendUaSteamOrder(superboss, order_id, key, Config.getLoginToken());
        }else {
            return service.urlSendRuSteamOrder(superboss, order_id, key, Config.getLoginToken());
        }
    }



    /**
     * UA_AREA has no branch, so it and any unknown area share the Tl endpoint.
     */
    public q<BaseModel<BindFirstBean>> getBindFirst(String account, String token, String area) {
        if (area.equals(Config.CHINA_AREA)){
            return  service.bindFirstLoginV2SteamUser(account, token, Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return  service.bindFirstLoginV2ArsSteamUser(account, token, Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return  service.bindFirstLoginV2RuSteamUser(account, token, Config.getLoginToken());
        }else if (area.equals(Config.TL_AREA)){
            return  service.bindFirstLoginV2TlSteamUser(account, token, Config.getLoginToken());
        }else {
            return  service.bindFirstLoginV2TlSteamUser(account, token, Config.getLoginToken());
        }
    }

    /**
     * These four wrappers take no area and each is fixed to one endpoint. bindFirst goes to China,
     * bindFirstTl to ARS, bindFirstUa to RU and bindFirstRu to Tl. Choose by the service method
     * called, not by the wrapper's suffix.
     */
    public q<BaseModel<BindFirstBean>> bindFirst(String account, String password) {
        return  service.bindFirstLoginV2SteamUser(account, password, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstTl(String account, String password) {
        return  service.bindFirstLoginV2ArsSteamUser(account, password, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstUa(String account, String password) {
        return  service.bindFirstLoginV2RuSteamUser(account, password, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstRu(String account, String password) {
        return  service.bindFirstLoginV2TlSteamUser(account, password, Config.getLoginToken());
    }

    /**
     * Unknown areas use the China endpoint.
     */
    public q<BaseModel<BindSteamBean>> getBindSteam(String area) {
        if (area.equals(Config.CHINA_AREA)){
            return  service.getSelfSteamUser(Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return  service.getSelfArsSteamUser(Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return  service.getSelfRuSteamUser(Config.getLoginToken());
        }else if (area.equals(Config.TL_AREA)){
            return  service.getSelfTlSteamUser(Config.getLoginToken());
        }else if (area.equals(Config.UA_AREA)){
            return  service.getSelfUaSteamUser(Config.getLoginToken());
        }else {
            return  service.getSelfSteamUser(Config.getLoginToken());
        }
    }

    /**
     * Always reads the ARS binding, whatever area the user is in.
     */
    public q<BaseModel<BindSteamBean>> getBindSteamInfo() {
        return  service.getSelfArsSteamUser(Config.getLoginToken());
    }

    /**
     * TL, UA and unknown areas all use the Tl token-binding endpoint.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamToken(String captchaId, String clientJwtToken, String authCode, String area) {
        if (area.equals(Config.CHINA_AREA)){
            return  service.bindTokenLoginV2SteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return  service.bindTokenLoginV2ArsSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return  service.bindTokenLoginV2RuSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }else {
            return  service.bindTokenLoginV2TlSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenCn(String captchaId, String clientJwtToken, String authCode) {
            return  service.bindTokenLoginV2SteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());

    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenAr(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindTokenLoginV2ArsSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenRu(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindTokenLoginV2RuSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenTl(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindTokenLoginV2TlSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }


    /**
     * Goes to the captcha-binding endpoints, not the token-binding ones that bindSteamToken uses.
     * TL, UA and unknown areas go to Tl.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenUa(String captchaId, String clientJwtToken, String authCode, String area) {
        if (area.equals(Config.CHINA_AREA)){
            return  service.bindCaptchaLoginV2SteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }else if (area.equals(Config.ARS_AREA)){
            return  service.bindCaptchaLoginV2ArsSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }else if (area.equals(Config.RU_AREA)){
            return  service.bindCaptchaLoginV2RuSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }else {
            return  service.bindCaptchaLoginV2TlSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
        }
    }

    /**
     * The Kr, Jp, In and Br wrappers each call one fixed captcha-binding endpoint: China, ARS, RU
     * and Tl respectively.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenKr(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2SteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenJp(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2ArsSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenIn(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2RuSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenBr(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2TlSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    /**
     * getPyOrderResult and its Ru, Tl, Ua and Kr variants each call one fixed endpoint, in this
     * order: China, ARS, RU, Tl and UA.
     */
    public q<BaseModel<PyOrderResultBean>> getPyOrderResult(String orderId) {
        return service.getOrderSteamOrder(orderId, Config.getLoginToken());
    }

    public q<BaseModel<PyOrderResultBean>> getPyOrderResultRu(String orderId) {
        return service.getOrderArsSteamOrder(orderId, Config.getLoginToken());
    }

    public q<BaseModel<PyOrderResultBean>> getPyOrderResultTl(String orderId) {
        return service.getOrderRuSteamOrder(orderId, Config.getLoginToken());
    }

    public q<BaseModel<PyOrderResultBean>> getPyOrderResultUa(String orderId) {
        return service.getOrderTlSteamOrder(orderId, Config.getLoginToken());
    }

    public q<BaseModel<PyOrderResultBean>> getPyOrderResultKr(String orderId) {
        return service.getOrderUaSteamOrder(orderId, Config.getLoginToken());
    }

    /**
     * Unknown areas use the China repay endpoint.
     */
    public q<BaseModel<PayOrderBean>> getPayOrderCdk(String orderId, String payType, String area) {
        if (area.equals(Config.CHINA_AREA)) {
            return service.repaySteamOrder(orderId, payType, Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return service.repayArsSteamOrder(orderId, payType, Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return service.repayRuSteamOrder(orderId, payType, Config.getLoginToken());
        } else if (area.equals(Config.TL_AREA)) {
            return service.repayTlSteamOrder(orderId, payType, Config.getLoginToken());
        } else if (area.equals(Config.UA_AREA)) {
            return service.repayUaSteamOrder(orderId, payType, Config.getLoginToken());
        } else {
            return service.repaySteamOrder(orderId, payType, Config.getLoginToken());
        }
    }


    public q<BaseModel<String>> uploadFile(y.c part) {
        return service.uploadFile(part,Config.getLoginToken());
    }



    public q<BaseModel<SearchByNameBean>> searchByUrl(String keyword,int page,int size, String returnPrice, String rechargeSite) {
        return service.searchByUrlSteamGame(keyword, page, size, returnPrice, rechargeSite, Config.getLoginToken());
    }

    public q<BaseModel<SearchByNameBean>> searchByUrlArs(String keyword, int page, int size, String returnPrice, String rechargeSite) {
        return service.searchByUrlArsSteamGame(keyword, page, size, returnPrice, rechargeSite, Config.getLoginToken());
    }

    public q<BaseModel<SearchByNameBean>> searchByUrlRu(String keyword,int page,int size, String returnPrice, String rechargeSite) {
        return service.searchByUrlRuSteamGame(keyword, page, size, returnPrice, rechargeSite, Config.getLoginToken());
    }


    /**
     * Sends no login token. getKeyHotGame sends the same fields with the token.
     */
    public q<BaseModel<KeyHotBean>> getKeyHotSteam(int currentPageNum, int pageSize, String orderType, String productLabels) {
        return service.keyHotSteamCommon(currentPageNum,pageSize,orderType,productLabels);
    }

    public q<BaseModel<KeyHotBean>> getKeyHotGame(int currentPageNum, int pageSize, String orderType, String productLabels) {
        return service.keyHotSteamGame(currentPageNum,pageSize,orderType,productLabels, Config.getLoginToken());
    }


    //查询售卖列表
    public q<BaseModel<KeySaleListBean>> getKeySaleList(String gameId, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        // Here the constant is the receiver of equals, so a null currencyBean raises no error.
        // Like any unknown area, it ends up at the Us endpoint.
        if (Constant.AREA_CHINA.equals(currencyBean)) {
            return service.listSaleSteamKeySale(gameId, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_RU.equals(currencyBean)) {
            return service.listSaleRuKeySale(gameId, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_TL.equals(currencyBean)) {
            return service.listSaleTlKeySale(gameId, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.listSaleUsKeySale(gameId, currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    //订单支付
    public q<BaseModel<PayOrderCheckBean>> checkPayOrderKey(String orderId, String payType, String rendStr, String ticket, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            // Only the China endpoint gets the extra literal "v1". The others receive the same
            // fields without it, and unknown areas use Us.
            return service.payOrderSteamKeyOrder(orderId, payType, rendStr, ticket, "v1", Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.payOrderRuKeyOrder(orderId, payType, rendStr, ticket, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.payOrderTlKeyOrder(orderId, payType, rendStr, ticket, Config.getLoginToken());
        } else {
            return service.payOrderUsKeyOrder(orderId, payType, rendStr, ticket, Config.getLoginToken());
        }
    }

    //CDK订单支付
    public q<BaseModel<PayOrderCheckBean>> checkCdkPayOrder(String orderId, String payType, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            // Unknown areas use the Us repay endpoint.
            return service.repaySteamKeyOrder(orderId, payType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.repayRuKeyOrder(orderId, payType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.repayTlKeyOrder(orderId, payType, Config.getLoginToken());
        } else {
            return service.repayUsKeyOrder(orderId, payType, Config.getLoginToken());
        }
    }

    //订单详情
    public q<BaseModel<PyOrderResultBean>> getOrderResultByArea(String orderId, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            // These branches call the refundSelf endpoints. getOrderResultByAreaB takes the same
            // arguments but calls handleSelf. Unknown areas use Us.
            return service.refundSelfSteamKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.refundSelfRuKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.refundSelfTlKeyOrder(orderId, Config.getLoginToken());
        } else {
            return service.refundSelfUsKeyOrder(orderId, Config.getLoginToken());
        }
    }

    public q<BaseModel<PyOrderResultBean>> getOrderResultByAreaB(String orderId, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.handleSelfSteamKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.handleSelfRuKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.handleSelfTlKeyOrder(orderId, Config.getLoginToken());
        } else {
            return service.handleSelfUsKeyOrder(orderId, Config.getLoginToken());
        }
    }

    //求购下单检查
    public q<BaseModel<Object>> checkWantKeyOrder(String steamId, String game, String key, String price, String amount, String source) {
        return service.keyCheckV2WantKeyOrder(steamId, game, key, price, amount, source, Config.getLoginToken());
    }

    /**
     * isToken is a boolean here, while bindSteamByToken and bindSteamByJwt take it as a String.
     * Unknown areas use Us.
     */
    public q<BaseModel<BindFirstBean>> bindFirstWithToken(String account, String password, String authenticateId, String area, boolean isToken) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindFirstWithTokenCn(account, password, authenticateId, isToken,Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindFirstWithTokenRu(account, password, authenticateId, isToken,Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindFirstWithTokenTl(account, password, authenticateId, isToken,Config.getLoginToken());
        } else {
            return service.bindFirstWithTokenUs(account, password, authenticateId, isToken,Config.getLoginToken());
        }
    }

    /**
     * Compares against the Config constants, unlike the neighbouring bindFirst dispatchers that
     * use Constant. TL, UA and unknown values share the Tl endpoint.
     */
    public q<BaseModel<BindFirstBean>>  bindFirstByCode(String code,String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return  service.bindFirstByCodeCn(code,Config.getLoginToken());
        }else if (currencyType.equals(Config.ARS_AREA)){
            return  service.bindFirstByCodeArs(code,Config.getLoginToken());
        }else if (currencyType.equals(Config.RU_AREA)){
            return  service.bindFirstByCodeRu(code,Config.getLoginToken());
        }else {
            return  service.bindFirstByCodeTl(code,Config.getLoginToken());
        }
    }

    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<BindFirstBean>>  bindFirstAccount(String account, String password, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindFirstAccountCn(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindFirstAccountRu(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindFirstAccountTl(account, password, Config.getLoginToken());
        } else {
            return service.bindFirstAccountUs(account, password, Config.getLoginToken());
        }
    }

    /**
     * token comes first here, whereas bindSteamByJwt starts with account. Keep the order when
     * calling either one. Unknown areas use Us.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamByToken(String token, String gaCode, String account, String isToken, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindSteamByTokenCn(token, gaCode, account, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindSteamByTokenRu(token, gaCode, account, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindSteamByTokenTl(token, gaCode, account, isToken, Config.getLoginToken());
        } else {
            return service.bindSteamByTokenUs(token, gaCode, account, isToken, Config.getLoginToken());
        }
    }

    /**
     * The service receives account, gaCode and clientJwtToken in that order. Unknown areas use Us.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamByJwt(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindSteamByJwtCn(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindSteamByJwtRu(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindSteamByJwtTl(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else {
            return service.bindSteamByJwtUs(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        }
    }

    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<PyOrderResultBean>> getKeyOrderResult(String orderId, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.getKeyOrderResultCn(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.getKeyOrderResultRu(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.getKeyOrderResultTl(orderId, Config.getLoginToken());
        } else {
            return service.getKeyOrderResultUs(orderId, Config.getLoginToken());
        }
    }

    public q<BaseModel<KeyHotBean>> searchKeyHot(String keyword, int currentPageNum, int pageSize, String by, String order) {
        return service.searchKeyHot(keyword, currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<KeyHotBean>> searchKeyHotGame(String keyword, int currentPageNum, int pageSize, String by, String order) {
        return service.searchKeyHotGame(keyword, currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    /**
     * UA_AREA and unknown values fall back to the China endpoint. getPySellSelf sends the same
     * kind of values to Us instead.
     */
    public q<BaseModel<PySellBean>> getPySell(String name, String by, String type,String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.getPySellCn(name, by, type, Config.getLoginToken());
        }else if (currencyType.equals(Config.ARS_AREA)){
            return  service.getPySellArs(name, by, type, Config.getLoginToken());
        }else if (currencyType.equals(Config.RU_AREA)){
            return  service.getPySellRu(name, by, type, Config.getLoginToken());
        }else if (currencyType.equals(Config.TL_AREA)){
            return  service.getPySellTl(name, by, type, Config.getLoginToken());
        }else {
            return service.getPySellCn(name, by, type, Config.getLoginToken());
        }
    }

    public q<BaseModel<PySellBean>> getPySellArs(String name, String by, String type) {
        return  service.getPySellArs(name, by, type, Config.getLoginToken());
    }

    public q<BaseModel<PySellBean>> getPySellRu(String name, String by, String type) {
        return  service.getPySellRu(name, by, type, Config.getLoginToken());
    }

    /**
     * UA and every unknown value go to the Us endpoint, which getPySell never reaches.
     */
    public q<BaseModel<PySellBean>>getPySellSelf(String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)) {
            return service.getPySellSelfCn(Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)) {
            return service.getPySellSelfArs(Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)) {
            return service.getPySellSelfRu(Config.getLoginToken());
        } else  if (currencyType.equals(Config.TL_AREA)) {
            return service.getPySellSelfTl(Config.getLoginToken());
        } else {
            return service.getPySellSelfUs(Config.getLoginToken());
        }
    }

    /**
     * Each getTokenMore, getTokenList and getTokenMoreByList variant calls one fixed endpoint. No
     * suffix means China, and the others are ARS, RU and Tl.
     */
    public q<BaseModel<PyTokenMoreBean>> getTokenMore(String gameId) {
        return service.getTokenMoreCn(gameId, Config.getLoginToken());
    }

    public q<BaseModel<PyTokenMoreBean>> getTokenMoreArs(String gameId) {
        return service.getTokenMoreArs(gameId, Config.getLoginToken());
    }

    public q<BaseModel<PyTokenMoreBean>> getTokenMoreRu(String gameId) {
        return service.getTokenMoreRu(gameId, Config.getLoginToken());
    }

    public q<BaseModel<PyTokenMoreBean>> getTokenMoreTl(String gameId) {
        return service.getTokenMoreTl(gameId, Config.getLoginToken());
    }

    public q<BaseModel<List<TokenListBean>>> getTokenList() {
        return service.getTokenListCn(Config.getLoginToken());
    }

    public q<BaseModel<List<TokenListBean>>> getTokenListArs() {
        return service.getTokenListArs(Config.getLoginToken());
    }

    public q<BaseModel<List<TokenListBean>>> getTokenListRu() {
        return service.getTokenListRu(Config.getLoginToken());
    }

    public q<BaseModel<List<TokenListBean>>> getTokenListTl() {
        return service.getTokenListTl(Config.getLoginToken());
    }


    /**
     * gameIds is declared as ArrayList rather than List, so callers holding another List type must
     * copy into an ArrayList first.
     */
    public q<BaseModel<PyTokenMoreBean>> getTokenMoreByList(ArrayList<String> gameIds) {
        return service.getTokenMoreByListCn(gameIds, Config.getLoginToken());
    }

    public q<BaseModel<PyTokenMoreBean>> getTokenMoreByListArs(ArrayList<String> gameIds) {
        return service.getTokenMoreByListArs(gameIds, Config.getLoginToken());
    }

    public q<BaseModel<PyTokenMoreBean>> getTokenMoreByListRu(ArrayList<String> gameIds) {
        return service.getTokenMoreByListRu(gameIds, Config.getLoginToken());
    }


    public q<BaseModel<PyTokenMoreBean>> getTokenMoreByListTl(ArrayList<String> gameIds) {
        return service.getTokenMoreByListTl(gameIds, Config.getLoginToken());
    }

    /**
     * A null currencyBean raises no error here. AREA_ALL_WORLD has its own endpoint, and UA or
     * unknown values fall back to China.
     */
    public q<BaseModel<CDKListBean>> getCdkList(int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        if (Constant.AREA_CHINA.equals(currencyBean)) {
            return service.getCdkListCn(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_RU.equals(currencyBean)) {
            return service.getCdkListRu(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_TL.equals(currencyBean)) {
            return service.getCdkListTl(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_ALL_WORLD.equals(currencyBean)) {
            return service.getCdkListWorld(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.getCdkListCn(currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    /**
     * currency is sent as a field and does not select an endpoint.
     */
    public q<BaseModel<CDKStockBean>> getCdkStock(String keyword, int currentPageNum, int pageSize, String sortType, String sortField, String currency) {
        return service.getCdkStock(keyword, currentPageNum, pageSize, sortType, sortField, currency, Config.getLoginToken());
    }

    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<String>> getCdkText(String key, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.getCdkTextCn(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.getCdkTextRu(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.getCdkTextTl(key, Config.getLoginToken());
        } else {
            return service.getCdkTextUs(key, Config.getLoginToken());
        }
    }

    /**
     * The sell and sold list calls below both send the same six fields, and unknown areas use Us
     * for both.
     */
    public q<BaseModel<CdkSellOrderBean>> getCdkSellOrders(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.listCdkSellOrderCn(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.listCdkSellOrderRu(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.listCdkSellOrderTl(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.listCdkSellOrderUs(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    public q<BaseModel<CdkSellOrderBean>> getCdkSoldOrders(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.listCdkSoldOrderCn(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.listCdkSoldOrderRu(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.listCdkSoldOrderTl(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.listCdkSoldOrderUs(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<String>> getCdkResult(String key, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.getCdkResultCn(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.getCdkResultRu(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.getCdkResultTl(key, Config.getLoginToken());
        } else {
            return service.getCdkResultUs(key, Config.getLoginToken());
        }
    }

    /**
     * The form map is built before the branch, so every area receives the same four keys. The
     * cardData argument goes under the key "ticket". HashMap accepts null values, so a null
     * argument is stored as is. Unknown areas use Us.
     */
    public q<BaseModel<CDKSellUpdateBean>> updateCdkSell(String saleId, String sellPrice, String rendStr, String cardData, String currencyBean) {
        Map<String, String> map = new HashMap<>();
        map.put("saleId", saleId);
        map.put("sellPrice", sellPrice);
        map.put("rendStr", rendStr);
        map.put("ticket", cardData);
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.updateCdkSellCn(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.updateCdkSellRu(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.updateCdkSellTl(map, Config.getLoginToken());
        } else {
            return service.updateCdkSellUs(map, Config.getLoginToken());
        }
    }

    /**
     * Parameter order is saleId, currencyBean, cardData, rendStr, which differs from
     * updateCdkSell. Here too cardData is sent as "ticket", and no sellPrice key is written.
     */
    public q<BaseModel<CDKSellUpdateBean>> updateCdkSellState(String saleId, String currencyBean, String cardData, String rendStr) {
        Map<String, String> map = new HashMap<>();
        map.put("saleId", saleId);
        map.put("rendStr", rendStr);
        map.put("ticket", cardData);
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.updateCdkSellStateCn(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.updateCdkSellStateRu(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.updateCdkSellStateTl(map, Config.getLoginToken());
        } else {
            return service.updateCdkSellStateUs(map, Config.getLoginToken());
        }
    }

    /**
     * Takes no area and always calls the same shelf endpoint.
     */
    public q<BaseModel<CDKShelfBean>> getCdkShelf(String key, int currentPageNum, int pageSize, String by, String order) {
        return service.getCdkShelf(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    /**
     * Only China and RU have their own shelf endpoints. TL and every other area use Us.
     */
    public q<BaseModel<CDKShelfBean>> getCdkShelfByArea(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) { //货币区
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.getCdkShelfCn(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.getCdkShelfRu(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.getCdkShelfUs(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    /**
     * saleId is the last parameter here but the first argument in every service call. Unknown
     * areas use Us.
     */
    public q<BaseModel<CDKShelfCancelBean>> cancelCdkShelf(String gameId, String rendStr, String ticket, String currencyBean, String saleId) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.cancelCdkShelfCn(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.cancelCdkShelfRu(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.cancelCdkShelfTl(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        } else {
            return service.cancelCdkShelfUs(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        }
    }

    /**
     * The map is sent as given, so its keys and values are entirely up to the caller.
     */
    public q<BaseModel<String>> submitForm(Map<String, String> map) {
        return service.submitForm(map, Config.getLoginToken());
    }

    public q<PushMessageBean> getPushMessages(String key, int currentPageNum, int pageSize, String by, String sort) {
        return service.getPushMessages(key, currentPageNum, pageSize, by, sort, Config.getLoginToken());
    }

    public q<BaseModel<PushMessageResultModel>> sendPushMessage(Map<String, Object> body) {
        return service.sendPushMessage(body, Config.getLoginToken());
    }

    public q<BaseModel<String>> submitCdk(String cdkId, String rendStr, String ticket, String unitBean) {
        return service.submitCdk(cdkId, rendStr, ticket, unitBean, Config.getLoginToken());
    }

    /**
     * Sends no login token. userId is passed explicitly instead.
     */
    public q<BaseModel<String>> submitUserData(String type, String value, String userId) {
        return service.submitUserData(type, value, userId);
    }

    /**
     * Sends no login token.
     */
    public q<BaseModel<List<SteamAccountModel>>> getSteamAccounts(boolean isLooper) {
        return service.getSteamAccounts(isLooper);
    }

    public q<BaseModel<FreeGameModel>> getFreeGames(int currentPageNum, int pageSize, String by, String order) {
        return service.getFreeGames(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<PayAccountModel>> payAccount(String accountId, String amount, String payType) {
        return service.payAccount(accountId, amount, payType, Config.getLoginToken());
    }

    public q<BaseModel<PayAccountModel>> payAccountRu(String accountId, String amount, String payType) {
        return service.payAccountRu(accountId, amount, payType, Config.getLoginToken());
    }

    public q<BaseModel<AccountOrderModel>> getAccountOrders(int currentPageNum, int pageSize, String by, String order, String status) {
        return service.getAccountOrders(currentPageNum, pageSize, by, order, status, Config.getLoginToken());
    }

    //查询账号列表
    public q<BaseModel<AccountOrderModel>> getAccountOrdersRu(int currentPageNum, int pageSize, String by, String order, String status) {
        return service.getAccountOrdersRu(currentPageNum, pageSize, by, order, status, Config.getLoginToken());
    }

    /**
     * area is not an area constant here. Only the literals "collect" and "ruCollect" are matched,
     * and anything else goes to the default endpoint. buyer and status swap places on the way,
     * because the service takes status first.
     */
    public q<BaseModel<AccountOrderModel>> getCollectOrders(String buyer, String status, String order, String by, String area) {
        if (area.equals("collect")) {
            return service.getCollectOrder(status, buyer, order, by, Config.getLoginToken());
        } else if (area.equals("ruCollect")) {
            return service.getCollectOrderRu(status, buyer, order, by, Config.getLoginToken());
        } else {
            return service.getCollectOrderDefault(status, buyer, order, by, Config.getLoginToken());
        }

    }

    public q<BaseModel<PayAccountModel>> confirmPayAccount(String uuid, String gaCode) {
        return service.confirmPayAccount(uuid, gaCode, Config.getLoginToken());
    }

    public q<BaseModel<PayAccountModel>> confirmPayAccountRu(String signupToken, String authCode) {
        return service.confirmPayAccountRu(signupToken, authCode, Config.getLoginToken());
    }


    public q<BaseModel<PayAccountModel>> confirmPayAccountDefault(String signupToken, String authCode) {
        return service.confirmPayAccountDefault(signupToken, authCode, Config.getLoginToken());
    }

    public q<BaseModel<CollectOrderModel>> getCollectOrderList(int currentPageNum, int pageSize, String by, String order) {
        return service.getCollectOrderList(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CollectOrderModel>> getCollectOrderListRu(int currentPageNum, int pageSize, String by, String order) {
        return service.getCollectOrderListRu(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CollectOrderModel>> getCollectOrderListDefault(int currentPageNum, int pageSize, String by, String order) {
        return service.getCollectOrderListDefault(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }


    public q<BaseModel<CollectOrderModel>> createCollectOrder(String keyId, String authCode, String buyer, String sector, String region, String steamSteamNick) {
        return service.createCollectOrder(keyId, authCode, buyer, sector, region, steamSteamNick, Config.getLoginToken());
    }

    public q<BaseModel<NoticeType>> getNoticeType(String type) {
        return service.getNoticeType(type, Config.getLoginToken());
    }

    public q<BaseModel<PyCommentModel>> getPyComment(String type) {
        return service.getPyComment(type, Config.getLoginToken());
    }

    public q<BaseModel<TipInfoNetModel>> getTipInfo(String type) {
        return service.getTipInfo(type, Config.getLoginToken());
    }

    /**
     * order is passed before by, the reverse of most list calls in this class. Unknown areas use
     * Us.
     */
    public q<BaseModel<CdkBuyListNewBean>> getCdkBuyListNew(String gameId, int currentPageNum, int pageSize, String order, String by, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getCdkBuyListNewCn(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getCdkBuyListNewRu(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getCdkBuyListNewTl(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        } else {
            return service.getCdkBuyListNewUs(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        }
    }

    /**
     * currencyType is sent as a field and does not pick an endpoint.
     */
    public q<BaseModel<WantBuyModel>> getWantBuy(String sign, String label, String currencyType) {
        return service.getWantBuy(sign, label, currencyType, Config.getLoginToken());
    }

    /**
     * cardNo is sent only on the China branch, and the other areas drop it. The BigDecimal is
     * forwarded without rounding, and unknown areas use Us.
     */
    public q<AliOrWxPayBean> payAliOrWx(String orderId, BigDecimal decimal, String rendStr, String ticket, String currencyBean, String cardNo) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.payAliOrWxCn(orderId, decimal, rendStr, ticket, cardNo, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.payAliOrWxRu(orderId, decimal, rendStr, ticket, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.payAliOrWxTl(orderId, decimal, rendStr, ticket, Config.getLoginToken());
        } else {
            return service.payAliOrWxUs(orderId, decimal, rendStr, ticket, Config.getLoginToken());
        }
    }

    /**
     * Sends no login token.
     */
    public q<BaseModel<List<SteamBalanceBean>>> getSteamBalances() {
        return service.getSteamBalances();
    }

    /**
     * amount is an int here, while payAliOrWx takes a BigDecimal.
     */
    public q<BaseModel<PayOrderBean>> payBalanceOrder(String sign, int amount, String rendStr, String ticket, String payType, String cardNo, String payId, String platform) {
        return service.payBalanceOrder(sign, amount, rendStr, ticket, payType, cardNo, payId, platform, Config.getLoginToken());
    }

    /**
     * The fourth service argument is always an empty string.
     */
    public q<BaseModel<SendBalanceModel>> sendBalance(String sign, String amount, String payType) {
        return service.sendBalance(sign, amount, payType, "", Config.getLoginToken());
    }

    public q<BaseModel<SteamBalanceOrderModel>> getSteamBalanceOrders(int currentPageNum, int pageSize, String by, String order) {
        return service.getSteamBalanceOrders(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    /**
     * Sends no login token.
     */
    public q<BaseModel<RecommendModel>> getRecommends(int currentPageNum, int pageSize, String by, String order) {
        return service.getRecommends(currentPageNum, pageSize, by, order);
    }

    public q<BaseModel<RecommendInfoDetailModel>> getRecommendDetail(String gameId, int currentPageNum, int pageSize, String by, String order) {
        return service.getRecommendDetail(gameId, currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CouponListBean>> getCouponsUnused(int currentPageNum, int pageSize, String by, String order) {
        return service.getCouponsUnused(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CouponListBean>> getCouponsUsed(int currentPageNum, int pageSize, String by, String order) {
        return service.getCouponsUsed(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CouponListBean>> getCouponsExpired(int currentPageNum, int pageSize, String by, String order) {
        return service.getCouponsExpired(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CouponReceiveBean>> getCouponReceive(int currentPageNum, int pageSize, String status, String by, String order) {
        return service.getCouponReceive(currentPageNum, pageSize, status, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CouponGetBean>> getCoupon(String couponId) {
        return service.getCoupon(couponId, Config.getLoginToken());
    }


    /**
     * status and reward are ints. All eight values reach the service in the order given.
     */
    public q<BaseModel<PyOrderCouponUseBean>> useOrderCoupon(String gameId, String pyOrderId, String discountUserCoupon, String rendStr, int status, int reward, String ticket, String payId) {
        return service.useOrderCoupon(gameId, pyOrderId, discountUserCoupon, rendStr, status, reward, ticket, payId, Config.getLoginToken());
    }

    public q<BaseModel<CommonBean>> commitSteamInfo(String steamId, String rendStr, String ticket, String area) {
        return service.commitSteamInfo(steamId, rendStr, ticket, area, Config.getLoginToken());
    }

    /**
     * Sends no login token.
     */
    public q<BaseModel<String>> getCommonText() {
        return service.getCommonText();
    }

    public q<BaseModel<AddFriendBean>> addFriend(String steamId, String account) {
        return service.addFriend(steamId, account, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstExtra(String account, String password, String authenticateId, String isToken, String area) {
        return service.bindFirstExtra(account, password, authenticateId, isToken, area, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstByKey(String key, String account) {
        return service.bindFirstByKey(key, account, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>>  bindSteamTokenExtra(String token, String gaCode, String account, String isToken, String area) {
        return service.bindSteamTokenExtra(token, gaCode, account, isToken, area, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>>  bindSteamCaptchaExtra(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        return service.bindSteamCaptchaExtra(account, gaCode, clientJwtToken, isToken, area, Config.getLoginToken());
    }


    /**
     * Only CHINA, ARS and RU have endpoints. TL, UA and unknown values fall back to China.
     */
    public q<BaseModel<PyOrderResultBean>> getOrderResult(String orderId, String currency) {
        if (currency.equals(Config.CHINA_AREA)){
            return service.getOrderResultCn(orderId,Config.getLoginToken());
        }else if (currency.equals(Config.ARS_AREA)){
            return service.getOrderResultArs(orderId,Config.getLoginToken());
        }else if (currency.equals(Config.RU_AREA)){
            return service.getOrderResultRu(orderId,Config.getLoginToken());
        }else {
            return service.getOrderResultCn(orderId,Config.getLoginToken());
        }
    }

    public q<BaseModel<SteanBuyerUserBean>>  getBuyerUser(String steamId) {
        return service.getBuyerUser(steamId,Config.getLoginToken());
    }
    public q<BaseModel<SteanBuyerUserBean>> getBuyerUserArs(String steamId) {
        return service.getBuyerUserArs(steamId,Config.getLoginToken());
    }
    public q<BaseModel<SteanBuyerUserBean>> getBuyerUserRu(String steamId) {
        return service.getBuyerUserRu(steamId,Config.getLoginToken());
    }

    public q<BaseModel<LoginOauthEntity>> loginOauth(String account, String game, String isToken, String area) {
        return service.loginOauth(account, game, isToken, area, Config.getLoginToken());
    }


    public q<PanelGameModel> getPanelGames(String steamId,int currentPageNum, int pageSize, String by, String productLabels) {
        return service.getPanelGames( steamId,currentPageNum, pageSize, by, productLabels, Config.getLoginToken());
    }


    public q<ChatCheckAccessBean> checkChatAccess() {
        return service.checkChatAccess(Config.getLoginToken());
    }

    public q<ChatCheckAccessBean> checkChatAccessWith(String steamId) {
        return service.checkChatAccessWith(steamId,Config.getLoginToken());
    }

    public q<BaseModel<ChatInviteCodeBean>> getChatInviteCodes(int currentPageNum, int pageSize, String by, String order) {
        return service.getChatInviteCodes(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel> requestChat() {
        return service.requestChat(Config.getLoginToken());
    }


    public q<BaseModel<CouponDoingBean>> getCouponDoing() {
        return service.getCouponDoing(Config.getLoginToken());
    }


    public q<BaseModel<CouponDoingUpdateBean>> updateCouponDoing(String couponId) {
        return service.updateCouponDoing(couponId,Config.getLoginToken());
    }

    public q<BaseModel<CouponListAllBean>> getCouponListAll() {
        return service.getCouponListAll(Config.getLoginToken());
    }


    public q<BaseModel<CouponListAllBean>> getCouponListAllPaged(int currentPageNum, int pageSize, String by, String order) {
        return service.getCouponListAllPaged(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<CouponListAllBean>> getCouponListAllFiltered(int currentPageNum, int pageSize, String order, String by, String status) {
        return service.getCouponListAllFiltered(currentPageNum, pageSize, order, by, status, Config.getLoginToken());
    }

    public q<BaseModel> requestCoupon() {
        return service.requestCoupon(Config.getLoginToken());
    }


    public q<BaseModel<CertifyBean>> certify(String name, String idNumber, String phoneNumber) {
        return service.certify(name, idNumber, phoneNumber, Config.getLoginToken());
    }


    public q<BaseModel<BindFirstBean>> bindFirstWithCode(String account, String password, String code, String area) {
        return service.bindFirstWithCode(account, password, code, area, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstPair(String account, String code) {
        return service.bindFirstPair(account,code,Config.getLoginToken());
    }


    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenWithCode(String account, String isToken, String gaCode, String area) {
        return service.bindSteamTokenWithCode(account, isToken, gaCode, area, Config.getLoginToken());
    }
    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenWithJwt(String steamId, String captchaId, String xJwtToken, String code) {
        return service.bindSteamTokenWithJwt(steamId, captchaId, xJwtToken, code, Config.getLoginToken());
    }


    public q<BaseModel<BalanceResultBean>> getBalanceResult(String type) {
        return service.getBalanceResult(type, Config.getLoginToken());
    }

    //提现
    public q<BaseModel<CashOutBean>> cashOut(String payPwd, String ticket, String peerNumber, String orderId, String sign) {
        return service.cashOut(payPwd, ticket, peerNumber, orderId, sign, Config.getLoginToken());
    }

    //提现记录
    public q<BaseModel<CashOutRecordBean>> getCashOutRecords(int currentPageNum, int pageSize, String by, String order) {
        return service.getCashOutRecords(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    /**
     * amount is an int, as in payBalanceOrder.
     */
    public q<BaseModel<PayOrderBean>> payOrderByAmount(String id, int amount, String rendStr, String ticket, String payType, String cardId) {
        return service.payOrderByAmount(id, amount, rendStr, ticket, payType, cardId, Config.getLoginToken());
    }

    /**
     * The fifth service argument is always an empty string.
     */
    public q<BaseModel<CommonBean>> commitCommon(String signupToken, String authCode, String rendStr, String account) {
        return service.commitCommon(signupToken, authCode, rendStr, account, "", Config.getLoginToken());
    }

    /**
     * The two extra service arguments are always empty strings.
     */
    public q<NrkAccountBean> getNrkAccounts(int currentPageNum, int pageSize, String status, String by) {
        return service.getNrkAccounts(currentPageNum, pageSize, status, by, "","",Config.getLoginToken());
    }

    public q<BaseModel<BalanceListBean>> getBalanceList(int currentPageNum, int pageSize, String transType, String timeOrder, String order, String startTime, String endTime) {
        return service.getBalanceList(currentPageNum, pageSize, transType, timeOrder, order, startTime, endTime, Config.getLoginToken());
    }


    public q<BaseModel<ChatPYInfoBean>> getChatPyInfo(String steamId){
        return service.getChatPyInfo(steamId,Config.getLoginToken());
    }

    public q<BaseModel<ChatPyGameBean>> getChatPyGames(String steamId, int currentPageNum, int pageSize, String by, String productLabels) {
        return service.getChatPyGames(steamId, currentPageNum, pageSize, by, productLabels, Config.getLoginToken());
    }

    public q<QQModel> getQqByKey(String key, boolean isZh) {
        return service.getQqByKey(key, isZh, Config.getLoginToken());

    }

    public q<BaseModel<ChatSteamAchieveBean>>  getSteamAchievements(String key, String gameId, int currentPageNum, int pageSize, String by, String productLabels) {
        // gameId and currentPageNum swap places on the way, because the service takes
        // currentPageNum second.
        return  service.getSteamAchievements(key, currentPageNum, gameId, pageSize, by, productLabels, Config.getLoginToken());
    }

    public q<BaseModel<List<ChatPYAreaBean>>> getChatPyAreas() {
        return service.getChatPyAreas(Config.getLoginToken());
    }

    public q<BaseModel<ChatPYInfoBean>> getChatPyUserInfo(String steamId) {
        return service.getChatPyUserInfo(steamId, Config.getLoginToken());
    }

    public q<BaseModel<BuyWantOrder>> getBuyWantOrder(String orderId, String area) {
        // Unknown areas use the Us endpoint.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getBuyWantOrderCn(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getBuyWantOrderRu(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getBuyWantOrderTl(orderId, Config.getLoginToken());
        } else {
            return service.getBuyWantOrderUs(orderId, Config.getLoginToken());
        }
    }

    public q<BaseModel<CdkBuyListBean>> getCdkBuyList(int currentPageNum, int pageSize, String by, String order, String area, String type) {
        // type is sent only on the China branch. Other areas drop it, and unknown ones use Us.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getCdkBuyListCn(currentPageNum, pageSize, by, order,type, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getCdkBuyListRu(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getCdkBuyListTl(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.getCdkBuyListUs(currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }



    //检查卡密订单
    public q<BaseModel<CDKOrderCheckBean>> checkCdkOrder(String signupToken, String authCode, String area) {
        // Unknown areas use the Us endpoint.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.checkCdkOrderCn(signupToken, authCode, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.checkCdkOrderRu(signupToken, authCode, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.checkCdkOrderTl(signupToken, authCode, Config.getLoginToken());
        } else {
            return service.checkCdkOrderUs(signupToken, authCode, Config.getLoginToken());
        }
    }

    //查询订单详情
    public q<BaseModel<PyOrderResultBean>> getCdkOrderResult(String orderId, String area) {
        // Unknown areas use the Us endpoint.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getCdkOrderResultCn(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getCdkOrderResultRu(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getCdkOrderResultTl(orderId, Config.getLoginToken());
        } else {
            return service.getCdkOrderResultUs(orderId, Config.getLoginToken());
        }
    }


    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<BindFirstBean>> bindFirstAuth (String account, String password, String authenticateId, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindFirstAuthCn(account, password, authenticateId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindFirstAuthRu(account, password, authenticateId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindFirstAuthTl(account, password, authenticateId, Config.getLoginToken());
        } else {
            return service.bindFirstAuthUs(account, password, authenticateId, Config.getLoginToken());
        }
    }

    /**
     * Same argument order as bindSteamCaptchaAuth, which goes to the captcha endpoints instead.
     * Unknown areas use Us.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenAuth(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindSteamTokenAuthCn(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindSteamTokenAuthRu(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindSteamTokenAuthTl(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else {
            return service.bindSteamTokenAuthUs(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        }
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamCaptchaAuth(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindSteamCaptchaAuthCn(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindSteamCaptchaAuthRu(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindSteamCaptchaAuthTl(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else {
            return service.bindSteamCaptchaAuthUs(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        }
    }

    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<BindFirstBean>> bindFirstAccountAuth(String account, String password, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindFirstAccountAuthCn(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.bindFirstAccountAuthRu(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.bindFirstAccountAuthTl(account, password, Config.getLoginToken());
        } else {
            return service.bindFirstAccountAuthUs(account, password, Config.getLoginToken());
        }
    }

    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<PyOrderResultBean>>  getWantOrderResult(String orderId,String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getWantOrderResultCn(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getWantOrderResultRu(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getWantOrderResultTl(orderId, Config.getLoginToken());
        } else {
            return service.getWantOrderResultUs(orderId, Config.getLoginToken());
        }
    }

    /**
     * Unknown areas use the Us endpoint.
     */
    public q<BaseModel<CDKShelfCancelBean>> cancelCdkShelfByName(String name, String status, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.cancelCdkShelfByNameCn(name, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.cancelCdkShelfByNameRu(name, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.cancelCdkShelfByNameTl(name, status, Config.getLoginToken());
        } else {
            return service.cancelCdkShelfByNameUs(name, status, Config.getLoginToken());
        }
    }

    /**
     * 获取我的求购卡
     */
    public q<BaseModel<CdkBuyListNewBean>> getMyCdkBuyList(int current, int size, String status, String cardType, String area) {
        // Unknown areas use the Us endpoint.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getMyCdkBuyListCn(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getMyCdkBuyListRu(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getMyCdkBuyListTl(current, size, status, cardType, Config.getLoginToken());
        } else {
            return service.getMyCdkBuyListUs(current, size, status, cardType, Config.getLoginToken());
        }
    }
    /**
     * 获取我的求购数量
     */
    public q<BaseModel<CDKBuyAmountBean>> getCdkBuyAmount(int current, int size, String status, String cardType, String area) {
        // Same four filter fields as getMyCdkBuyList. Unknown areas use Us.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getCdkBuyAmountCn(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getCdkBuyAmountRu(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getCdkBuyAmountTl(current, size, status, cardType, Config.getLoginToken());
        } else {
            return service.getCdkBuyAmountUs(current, size, status, cardType, Config.getLoginToken());
        }
    }

    /**
     * Sends no login token.
     */
    public q<SendMsgModel> sendMsgCode(String sign, String scene, String email) {
        return service.sendMsgCode(sign, scene, email);
    }

    public q<SendMsgModel> submitMsgCode(String email, String code) {
        return service.submitMsgCode(email, code, Config.getLoginToken());
    }


    public q<SendMsgModel> confirmMsgCode(String email, String code) {
        return service.confirmMsgCode(email, code, Config.getLoginToken());
    }

    public q<SendMsgModel> bindMsgCode(String guge, String code) {
        return service.bindMsgCode(guge, code, Config.getLoginToken());
    }

    /**
     * 卖盘-卡密查询列表
     */
    public q<BaseModel<SellWantOrderBean>> getSellWantOrders(int currentPage, int size, String by, String type, String status, String area) {
        // Unknown areas use the Us endpoint.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.getSellWantOrdersCn(currentPage, size, by, type, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.getSellWantOrdersRu(currentPage, size, by, type, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.getSellWantOrdersTl(currentPage, size, by, type, status, Config.getLoginToken());
        } else {
            return service.getSellWantOrdersUs(currentPage, size, by, type, status, Config.getLoginToken());
        }
    }

    /**
     * Compares against the Config constants. UA and unknown values fall back to China.
     */
    public q<BaseModel<String>> getAreaKey(String area) {
        if (area.equals(Config.CHINA_AREA)) {
            return service.getAreaKeyCn(Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return service.getAreaKeyArs(Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return service.getAreaKeyRu(Config.getLoginToken());
        } else if (area.equals(Config.TL_AREA)) {
            return service.getAreaKeyTl(Config.getLoginToken());
        }else {
            return service.getAreaKeyCn(Config.getLoginToken());
        }
    }

    public q<BaseModel<Object>> submitPhoneInfo(String phone, String code, String steamGuard, String steamId) {
        return service.submitPhoneInfo(phone, code, steamGuard, steamId, Config.getLoginToken());
    }

    public q<BaseModel<Object>> updatePhone(String phone, String isToken) {
        return service.updatePhone(phone, isToken, Config.getLoginToken());
    }

    public q<BaseModel<Object>> bindPhone(String phone, String steamId, String isToken, String code) {
        return service.bindPhone(phone, steamId, isToken, code, Config.getLoginToken());
    }

    //获取平台list
    public q<BaseModel<PlatformBean>> getPlatforms(int currentPageNum, int pageSize, String by, String order) {
        return service.getPlatforms(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    //创建平台订单
    public q<BaseModel<PlatformBuyInfoBean>> createPlatformOrder(String platformId) {
        return service.createPlatformOrder(platformId, Config.getLoginToken());
    }

    public q<BaseModel<PlatformBuyInfoBean>> getPlatformBuyInfo(String platformId, String rendStr, String ticket, String payType) {
        return service.getPlatformBuyInfo(platformId, rendStr, ticket, payType, Config.getLoginToken());
    }

    public q<BaseModel<PayAccountModel>> payPlatform(String rendStr, String ticket, String orderId, String paysource, String cardno) {
        return service.payPlatform(rendStr, ticket, orderId, paysource, cardno, Config.getLoginToken());
    }

    public q<BaseModel<PlatformListBean>> getPlatformList(int currentPage, int size, String name, String order) {
        return service.getPlatformList(currentPage, size, name, order, Config.getLoginToken());
    }

    public q<BaseModel<SteamAppDetail>> getSteamAppDetail(String gameId) {
        return service.getSteamAppDetail(gameId, Config.getLoginToken());
    }

    public q<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>> getSteamApp(String gameId) {
        return service.getSteamApp(gameId, Config.getLoginToken());
    }

    public q<BaseModel<SysTidingBean>> getSysTidings(int currentPageNum, int pageSize, String by, String order) {
        return service.getSysTidings(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public q<BaseModel<SysTidingBean>> getAllSysTidings() {
        return service.getAllSysTidings(Config.getLoginToken());
    }


    public q<BaseModel<SysMsgCountBean>> getSysMsgCount(String type) {
        return service.getSysMsgCount(type, Config.getLoginToken());
    }


    //首页轮播图
    public q<BaseModel<List<BannerBean>>> getHomeBanners() {
        return service.getHomeBanners(Config.getLoginToken());
    }

    public q<BaseModel<List<CurrencyBean>>> getCurrencies() {
        return service.getCurrencies(Config.getLoginToken());
    }

    public q<BaseModel<SteanBuyerUserBean>> getBuyerUserByInfo(String steamId, String currency, String type, String language) {
        return service.getBuyerUserByInfo(steamId, currency, type, language, Config.getLoginToken());
    }

    public q<BaseModel<Object>> updateUserInfo(String name, String email) {
        return service.updateUserInfo(name, email, Config.getLoginToken());
    }


    public q<BaseModel<GameDiscountBean>> getGameDiscount(String name) {
        return service.getGameDiscount(name, Config.getLoginToken());
    }

    /**
     * steamId and rated swap places on the way, because the service takes rated first.
     */
    public q<BaseModel<GameMarketCheckBean>> checkGameMarket(String steamId, String rated, String currency,String query) {
        return service.checkGameMarket(rated,steamId, currency, query, Config.getLoginToken());
    }

    public q<BaseModel<PayOrderBean>> payMarketOrder(String orderId, String rendStr, String ticket, String payway, String type, String cdKey,String source) {
        return service.payMarketOrder(orderId, rendStr, ticket, payway, type, cdKey,source,Config.getLoginToken());
    }

    public q<BaseModel<MarketOrderBean.ContentBean>> getMarketOrder(String id) {
        return service.getMarketOrder(id, Config.getLoginToken());
    }

    /**
     * currentPageNum is a String here, not an int as in the list calls.
     */
    public q<BaseModel<Object>> updateMarketOrder(String id, String currency, String type, String currentPageNum) {
        return service.updateMarketOrder(id, currency, type,currentPageNum, Config.getLoginToken());
    }

    public q<BaseModel<Object>> cancelMarketOrder(String id, String area) {
        return service.cancelMarketOrder(id, area, Config.getLoginToken());
    }

    public q<BaseModel<Object>> editMarketOrder(String id, String currency, String status, String rated) {
        return service.editMarketOrder(id, currency, status,rated, Config.getLoginToken());
    }


    public q<BaseModel<MarketOrderBean>> getMarketOrders(int currentPage, int pageSize, String currency, String state) {
        return service.getMarketOrders(currentPage, pageSize, currency, state, Config.getLoginToken());
    }

    public q<BaseModel<Object>> deleteMarketOrder(String currency, String id) {
        return service.deleteMarketOrder(currency, id, Config.getLoginToken());
    }

    public q<BaseModel<Object>> confirmMarketOrder(String currency, String id) {
        return service.confirmMarketOrder(currency, id, Config.getLoginToken());
    }

    /**
     * Sends no login token.
     */
    public q<BaseModel<FunSettingBean>> getFunSetting() {
        return service.getFunSetting();
    }

    // 最后一个参数不会发送
    public q<BaseModel<HotGameBean>> getHotGamesByCurrency(String currency, int currentById, int pageSize, String price, String platform, String by) {
        return service.getHotGamesByCurrency(currency, currentById, pageSize, price, platform, Config.getLoginToken());
    }
    // 最后一个参数不会发送
    public q<BaseModel<HotGameBean>> getNewGamesByCurrency(String currency, int currentById, int pageSize, String price, String platform, String by) {
        return service.getNewGamesByCurrency(currency, currentById, pageSize, price, platform, Config.getLoginToken());
    }

    /**
     * 获取游戏详情
     * */
    public q<BaseModel<GameDetailsBean>> getGameDetails(String appID) {
        return service.getGameDetails(appID, Config.getLoginToken());
    }
    public q<BaseModel<GameDLCBean>> getGameDlcs(String appID,int currentPage,int pageSize,String price,String platform) {
        return service.getGameDlcs(appID, currentPage, pageSize, price, platform, Config.getLoginToken());
    }
    public q<BaseModel<GameVersionBean>> getGameVersions(String appId, int currentPage, int pageSize, String crurrencyType, String by, String area) {
        // crurrencyType is forwarded as a field, while area picks the endpoint. UA has its own
        // branch, and unknown values fall back to China.
        if (area.equals(Config.CHINA_AREA)) {
            return service.getGameVersionsCn(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return service.getGameVersionsArs(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return service.getGameVersionsRu(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.TL_AREA)) {
            return service.getGameVersionsTl(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.UA_AREA)) {
            return service.getGameVersionsUa(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else {
            return service.getGameVersionsCn(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        }
    }
    public q<BaseModel<GameVersionBean>> getGameEditions(String appId, int currentPage, int pageSize, String crurrencyType, String by, String area) {
        // Unlike getGameVersions, unknown areas go to the Us editions endpoint rather than China.
        if (area.equals(Config.CHINA_AREA)) {
            return service.getGameEditionsCn(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return service.getGameEditionsArs(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return service.getGameEditionsRu(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.TL_AREA)) {
            return service.getGameEditionsTl(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else  if (area.equals(Config.UA_AREA)) {
            return service.getGameEditionsUa(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        }else {
            return service.getGameEditionsUs(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        }
    }
    /**
     * 获取热门游戏
     * */
    public q<BaseModel<HotGameBean>> getHotProducts(int currentPage, int pageSize, String by, String productName) {
        return service.getHotProducts(currentPage, pageSize, by, productName, Config.getLoginToken());
    }
    public q<BaseModel<HotGameBean>> getHotProductsRecent(int currentPage, int pageSize, String by, String productName) {
        return service.getHotProductsRecent(currentPage, pageSize, by, productName, Config.getLoginToken());
    }

    public q<BaseModel<CDKShelfBean>> getCdkInSale(String gameId, int currentPage, int pageSize, String productName, String slotValue, String currencyType) {
        // Compares against the Constant values, including AREA_UA. Unknown areas use Us.
        if (currencyType.equals(Constant.AREA_CHINA)) {
            return service.getCdkInSaleCn(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)) {
            return service.getCdkInSaleRu(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)) {
            return service.getCdkInSaleTl(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_UA)) {
            return service.getCdkInSaleUa(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else {
            return service.getCdkInSaleUs(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        }
    }


    public q<BaseModel<String>> updateShelfState(String ownedValue, String currencyType) {
        return service.updateShelfState(ownedValue, currencyType, Config.getLoginToken());
    }

    /**
     * Sends no login token. sign and timestamp are forwarded as given, not computed here.
     */
    public q<LoginModel> loginWithSign(String account, String password, String captcha, String mobile, String id,
                           String sign, String timestamp) {
        return service.loginWithSign( account, password, captcha,mobile,id,sign,timestamp);
    }

    /**
     * price is a long, so no fractional amount can be passed.
     */
    public q<BaseModel<CashOutBean>> cashOutAmount(long price) {
        return service.cashOutAmount(price, Config.getLoginToken());
    }

    public q<BaseModel<MsgConfigBean>> getMsgConfig() {
        return service.getMsgConfig(Config.getLoginToken());
    }

    public q<BaseModel<MsgConfigBean>> updateMsgConfig(String config, String returnPrice) {
        return service.updateMsgConfig(config, returnPrice, Config.getLoginToken());
    }

    public q<BaseModel<String>> getSteamText(String gameId) {
        return service.getSteamText(gameId, Config.getLoginToken());
    }

    //steam wish
    public q<BaseModel<SteamGameWishBean>> getSteamWish(String name) {
        return service.getSteamWish(name, Config.getLoginToken());
    }

    public q<BaseModel<String>> createSteamOrder(String gameId) {
        return service.createSteamOrder(gameId, Config.getLoginToken());
    }

    public q<BaseModel<Object>> checkAccountBuy(String buyer, String orderNo) {
        return service.checkAccountBuy(buyer, orderNo, Config.getLoginToken());
    }

    public q<BaseModel<Object>> checkBuyer(String buyer) {
        return service.checkBuyer(buyer, Config.getLoginToken());
    }

    public q<BaseModel<List<MhRollBean>>> getMhRolls(String gameId) {
        return service.getMhRolls(gameId, Config.getLoginToken());
    }

    public q<BaseModel<HotGameBean>> getHotProductsByPlatform(int currentById, int pageSize, String price, String platform) {
        return service.getHotProductsByPlatform(currentById, pageSize, price, platform, Config.getLoginToken());
    }

    /**
     * The two trailing service arguments are always empty strings, as in pollRegisterAccounts.
     */
    public q<RegisterAccountBean> getRegisterAccounts(int total, String key, int count, String period, String rentLong) {
        return service.getRegisterAccounts(total, key, count, period, rentLong,"","",Config.getLoginToken());
    }

    public q<BaseModel<PayAccountModel>> payRegisterAccount(String orderNo, String rendStr, String ticket, String paysource) {
        return service.payRegisterAccount(orderNo, rendStr, ticket, paysource, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstByName(String name, String key, String steamId) {
        return service.bindFirstByName(name, key, steamId, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenByJwt(String clientJwtToken, String captchaId, String authCode, String area) {
        return  service.bindSteamTokenByJwt(clientJwtToken,captchaId,authCode,area,Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenImport(String redirectUri, String steamId, String contentId, String importUrl) {
        return  service.bindSteamTokenImport(redirectUri,steamId,contentId,importUrl,Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> setGaToken(String token) {
        return  service.setGaToken(token,Config.getLoginToken());
    }

    public q<BaseModel<RegisterAccountBean.ResultDTO.ContentDTO>> getRegisterAccountContent(String area) {
        return  service.getRegisterAccountContent(area,Config.getLoginToken());
    }

    public q<BaseModel<Object>> submitGaToken(String clientToken, String jwtToken, String area) {
        return  service.submitGaToken(clientToken,jwtToken,area,Config.getLoginToken());
    }

    /**
     * clientToken is sent in addition to the login token, not in place of it.
     */
    public q<SteamAppLogBean> getSteamAppLog(int remoteType, int type, String clientToken) {
        return  service.getSteamAppLog(remoteType, type, clientToken,Config.getLoginToken());
    }

    public q<SteamAppLogBean> getSteamAppLogByOrder(String orderId) {
        return  service.getSteamAppLogByOrder(orderId,Config.getLoginToken());
    }

    /**
     * Sends no login token.
     */
    public q<BaseModel<List<SteamAccountModel>>> getSteamAccountsByKey(String key) {
        return service.getSteamAccountsByKey(key);
    }

    public q<PyKeyHotBean> getPyKeyHot() {
        return service.getPyKeyHot(Config.getLoginToken());
    }

    /**
     * Sends no login token.
     */
    public q<SplashInitBean> getSplashInit() {
        return service.getSplashInit();
    }

    public q<BaseModel<Object>> submitSteamInfo(String steamId, String returnPrice, String requestEx, String isfix) {
        return service.submitSteamInfo(steamId, returnPrice, requestEx, isfix, Config.getLoginToken());
    }

    public q<RegisterAccountBean> pollRegisterAccounts(int total, String key, int count, String period, String rentLong) {
        return service.pollRegisterAccounts(total, key, count, period, rentLong,"","",Config.getLoginToken());
    }

    public q<BaseModel<Object>> bindRegisterToken(String steamId, String returnPrice, String requestEx, String isfix, String token) {
        return service.bindRegisterToken(steamId, returnPrice, requestEx, isfix, token, Config.getLoginToken());
    }

    public q<BaseModel<Object>> cancelOrderByArea(String orderId, String area) {
        // Compares against Constant.AREA_ARS, alongside China, RU and TL. UA and unknown values
        // fall back to China.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.cancelOrderCn(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_ARS)) {
            return service.cancelOrderArs(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.cancelOrderRu(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.cancelOrderTl(orderId, Config.getLoginToken());
        }else {
            return service.cancelOrderCn(orderId, Config.getLoginToken());
        }
    }

    public q<BaseModel<Object>> submitOrderEmail(String account, String orderNo, String email, String currencyType) {
        // Same area handling as cancelOrderByArea: UA and unknown values fall back to China.
        if (currencyType.equals(Constant.AREA_CHINA)) {
            return service.submitOrderEmailCn(account, orderNo, email, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_ARS)) {
            return service.submitOrderEmailArs(account, orderNo, email, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)) {
            return service.submitOrderEmailRu(account, orderNo, email, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)) {
            return service.submitOrderEmailTl(account, orderNo, email, Config.getLoginToken());
        }else {
            return service.submitOrderEmailCn(account, orderNo, email, Config.getLoginToken());
        }
    }

    //获取支持支付列表
    public q<BaseModel<List<PayTypeAllBean>>> getPayTypes() {
        return service.getPayTypes(Config.getLoginToken());
    }

    /**
     * currency is sent as a field and does not select an endpoint.
     */
    public q<BaseModel<Object>> cancelOrder(String id, String currency) {
        return service.cancelOrder(id, currency, Config.getLoginToken());
    }


    // 最后一个参数不会发送
    public q<BaseModel<GameVersionBean>> getGameVersionList(String id, int currentPage, int pageSize, String currency, String by, String query) {
        return service.getGameVersionList(id, currentPage, pageSize, currency, by, Config.getLoginToken());
    }

    public q<BaseModel<GameVersionBean>> getGameVersionsByBuyer(String buyer, int currentPage, int pageSize, String steamId, String status) {
        return service.getGameVersionsByBuyer(buyer, currentPage, pageSize, steamId, status, Config.getLoginToken());
    }

    public q<BaseModel<List<MallCategoryBean>>> getMallCategories() {
        return service.getMallCategories(Config.getLoginToken());
    }

    public q<BaseModel<PyBean>> getPyByApp(String appId) {
        return service.getPyByApp(appId, Config.getLoginToken());
    }

}
