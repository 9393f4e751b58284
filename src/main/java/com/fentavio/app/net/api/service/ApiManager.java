/*
 * Wraps one API service object, fetched from RetrofitClient, and exposes request methods that
 * mostly return the service's Observable unchanged, without subscribing or mapping. Most methods
 * append the login token from Config.getLoginToken(); the token is read when the method is called,
 * so it is fixed before anyone subscribes. Many methods pick one of several per-area endpoint
 * variants by comparing an area string with constants from Config or from Constant, and each such
 * chain ends in an else branch that serves as the default for unmatched values. All but two of
 * those chains call equals on the argument, so a null area throws NullPointerException at call
 * time; getKeySaleList and getCdkList put the constant first and treat null as unmatched. A long
 * tail of methods near the end only forward to earlier methods, mapping arguments by position even
 * where the parameter names differ.
 */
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
import com.fentavio.app.entity.HotGameBean;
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
import okhttp3.MultipartBody;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Holds the service handle and nothing else; request methods either call the service directly or
 * pass through another method of this class, so the same endpoint can be reached under several
 * names.
 */
public class ApiManager {
    /**
     * Stays null until the first getInstance call creates it; after that the same object is
     * returned.
     */
    private static ApiManager instance;
    private PyApiService service;

    /**
     * Lazily creates the shared instance on first use and returns that same object on later calls.
     * Constructing it also fetches the service from RetrofitClient, so RetrofitClient must be
     * usable by the time of the first call.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Public, so code can also build its own instance apart from the shared one; each instance
     * fetches its own service reference from RetrofitClient here. service is assigned only in this
     * constructor.
     */
    public ApiManager() {
        service = RetrofitClient.getInstance().getApiService();
    }

    /**
     * Sends no login token; the parameterless service call is returned as it is, so this works the
     * same whether or not a token is stored.
     */
    public Observable<CaptachaModel> getCaptcha() {
        return service.initCaptcha();
    }

    /**
     * Same result type as getCaptcha but through a different service call that carries the current
     * login token.
     */
    public Observable<CaptachaModel> getCaptchaWithToken() {
        return service.initCnCaptchaCn(Config.getLoginToken());
    }

    /**
     * Forwards mobile, captchaId and code in that order and sends no login token. sendMsgCode
     * further down has the same signature but calls sendRegistSmsCaptcha instead of
     * sendRegistAppSmsCaptcha.
     */
    public Observable<SendMsgModel> sendMsg(String mobile, String captchaId, String code) {
        return service.sendRegistAppSmsCaptcha(mobile, captchaId,code );
    }

    /**
     * Sends no login token; the five strings and then the two booleans reach smsAppLoginUser in
     * the declared order, so swapping saveLogin and moblieLog at a call site would not be caught
     * by the compiler.
     */
    public Observable<LoginModel> login(String cid, String mobile, String code, String inviter, String eventId,
                               boolean saveLogin, boolean moblieLog) {
        return service.smsAppLoginUser(cid, mobile, code, inviter, eventId, saveLogin, moblieLog);
    }

    /**
     * Takes only the mobile number and sends no login token; loginByPhone near the end forwards
     * its vericode argument here as that mobile number.
     */
    public Observable<LoginPhoneModel> getLoginPhone(String mobile) {
        return service.sendLoginSmsCaptcha(mobile);
    }

    /**
     * Requests without a login token and returns a QQModel directly rather than a BaseModel
     * wrapper.
     */
    public  Observable<QQModel> getQq() {
        return service.qqQunSteamCommon();
    }

    /**
     * Returns the plain UserinfoModel, while getUser right below wraps a User in BaseModel; both
     * send the current login token but reach different service calls.
     */
    public Observable<UserinfoModel> getUserinfo() {
        return service.getInfoUser(Config.getLoginToken());
    }

    public Observable<BaseModel<User>> getUser() {
        return service.getInfoUserWithBase(Config.getLoginToken());
    }

    /**
     * Returns the wallet model; getBalance near the end delegates here. Compare getBalanceAmount,
     * which returns only a BigDecimal inside BaseModel.
     */
    public Observable <BanlanceModel> getBalanceModel() {
        return service.getBalancePayWallet(Config.getLoginToken());
    }

    /**
     * The amount comes from maxOutCashout, not from the wallet call used by getBalanceModel;
     * getAvailableBalance delegates here.
     */
    public Observable<BaseModel<BigDecimal>> getBalanceAmount() {
        return service.maxOutCashout(Config.getLoginToken());
    }

    /**
     * Compares currencyType with the Config areas in the order CHINA, ARS, RU, TL, UA and calls
     * the buy-list variant for the first match. A value matching none of them falls to the else
     * branch, which repeats the RU call, so an unknown area silently lists the Ru orders. Example:
     * UA_AREA reaches buyListUaSteamOrder, while a mistyped area reaches buyListRuSteamOrder.
     * currencyType must not be null, because equals is called on it before any request is built.
     */
    public Observable<BaseModel<PyOrderBean>> getPyOrders(int page,int size,  String sort, String order, String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.buyListSteamOrder(page,size, sort,order,Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)){
            return service.buyListArsSteamOrder( page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)){
            return service.buyListRuSteamOrder( page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.TL_AREA)){
            return service.buyListTlSteamOrder( page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.UA_AREA)){
            return service.buyListUaSteamOrder( page, size, sort, order, Config.getLoginToken());
        }else {
            return service.buyListRuSteamOrder( page, size, sort, order, Config.getLoginToken());
        }
    }

    /**
     * Uses the Constant area strings rather than the Config ones used by getPyOrders, so a caller
     * must pass the family this method tests. Only CHINA, RU and TL have their own branches; every
     * other value, including any Config value not equal to those three, reaches the Us variant
     * through the else branch.
     */
    public Observable<BaseModel<CDKOrderBean>> getCdkOrders(int page, int size, String sort, String order, String currencyType) {
        if (currencyType.equals(Constant.AREA_CHINA)){
            return service.buyListSteamKeyOrder(page, size, sort ,order ,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)){
            return service.buyListRuKeyOrder(page, size, sort, order ,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)){
            return service.buyListTlKeyOrder(page, size, sort, order ,Config.getLoginToken());
        } else {
            return service.buyListUsKeyOrder(page, size, sort ,order ,Config.getLoginToken());
        }
    }

    /**
     * No area choice: a single card-order list call with the paging values and the token.
     */
    public Observable<BaseModel<CardOrderBean>> getCardOrders(int page, int size, String sort, String order) {
        return service.buyListCardOrder(page, size, sort, order, Config.getLoginToken());
    }

    /**
     * Same dispatch shape as getPyOrders but without a UA branch, so UA_AREA and any other
     * unmatched value go to sellListSuccessSteamOrder, the same endpoint CHINA_AREA uses.
     */
    public Observable<BaseModel<PYSuccessBean>> getPySuccess(int page, int size, String sort, String order, String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.sellListSuccessSteamOrder(page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)){
            return service.sellListSuccessArsSteamOrder( page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)){
            return service.sellListSuccessRuSteamOrder( page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.TL_AREA)){
            return service.sellListSuccessTlSteamOrder( page, size, sort, order, Config.getLoginToken());
        }else {
            return service.sellListSuccessSteamOrder( page, size, sort, order, Config.getLoginToken());
        }
    }

    /**
     * platform is forwarded unchanged into whichever variant is chosen; only currencyType selects
     * the endpoint, compared against the Constant areas, and values other than CHINA, RU and TL
     * reach the Us variant.
     */
    public Observable<BaseModel<CDKSuccessBean>> getCdkSuccess(int page, int size, String sort, String order,String platform, String currencyType) {
        if (currencyType.equals(Constant.AREA_CHINA)){
            return service.listSelfSuccessSteamKeyOrder(page, size, sort, order, platform,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)){
            return service.listSelfSuccessRuKeyOrder(page, size, sort, order, platform,Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)){
            return service.listSelfSuccessTlKeyOrder(page, size, sort, order, platform,Config.getLoginToken());
        } else{
            return service.listSelfSuccessUsKeyOrder(page, size, sort, order, platform,Config.getLoginToken());
        }
    }

    /**
     * Fixed to sellListSteamOrder with no area test; getPySuccessForArea reaches the same call for
     * CHINA_AREA, UA_AREA and any unmatched area.
     */
    public Observable<BaseModel<PYSuccessBean>> getPySuccessByCard(int page, int size, String sort, String order) {
        return service.sellListSteamOrder(page, size, sort, order, Config.getLoginToken());
    }

    /**
     * Dispatches on the Config areas; CHINA_AREA and every value matching none of ARS, RU and TL
     * share sellListSteamOrder, so UA_AREA also lists through the base variant here.
     */
    public Observable<BaseModel<PYSuccessBean>> getPySuccessForArea(int page, int size, String sort, String order, String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.sellListSteamOrder(page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)){
            return service.sellListArsSteamOrder( page, size, sort, order, Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)){
            return service.sellListRuSteamOrder( page, size, sort, order, Config.getLoginToken());
        }else if (currencyType.equals(Config.TL_AREA)){
            return service.sellListTlSteamOrder( page, size, sort, order, Config.getLoginToken());
        } else {
            return service.sellListSteamOrder( page, size, sort, order, Config.getLoginToken());
        }
    }

    /**
     * Sends no login token; deviceType is the only argument forwarded to newVersionSteamCommon.
     */
    public Observable<BaseModel<VersionBean>> getVersion(String deviceType) {
        return service.newVersionSteamCommon(deviceType);
    }

    /**
     * Forwards sign and the token to cancalCardOrder and reads the reply as CheckCardPayBean.
     */
    public Observable<BaseModel<CheckCardPayBean>> checkCardPay(String sign) {
        return service.cancalCardOrder(sign, Config.getLoginToken());
    }

    /**
     * The only one of the three sale-list calls here that sends no login token; getPyRu and
     * getPyTl take the same four paging values and add it.
     */
    public Observable<BaseModel<PyBean>> getPy(int currentPage,int pageSize, String sort, String order) {
        return service.getSalesByConditionSteamCommon(currentPage, pageSize, sort, order);
    }

    /**
     * Reaches the same service call that getPyArea uses for CHINA_AREA, with the token appended.
     */
    public Observable<BaseModel<PyBean>> getPyRu(int currentPage,int pageSize, String sort, String order) {
        return service.getSalesByConditionSteamUser(currentPage, pageSize, sort, order, Config.getLoginToken());
    }

    /**
     * Reaches the same service call that getPyArea uses for ARS_AREA.
     */
    public Observable<BaseModel<PyBean>> getPyTl(int currentPage,int pageSize, String sort, String order) {
        return service.getSalesByConditionArsSteamUser( currentPage, pageSize, sort, order, Config.getLoginToken());
    }

    /**
     * orderType and key fill the two string slots that other list calls name sort and order. The
     * Config areas CHINA, ARS and RU select their own variants; every other value, UA_AREA and
     * TL_AREA included, goes to the Tl variant through the else branch.
     */
    public Observable<BaseModel<PyBean>> getPyArea(int page, int size, String orderType, String key, String area) {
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

    /**
     * Sends no login token and no argument to the service.
     */
    public Observable<BaseModel<List<BannerBean>>> getBanners(String type) {
        return service.listBannerSteamCommon();
    }

    /**
     * Token-free hot list through appHotSteamCommon; getHotGamesTl below sends the same four
     * paging values plus the token to listHotSteamApp instead.
     */
    public Observable<BaseModel<HotGameBean>> getHotGames(int page, int size, String sort, String order) {
        return service.appHotSteamCommon(page, size, sort, order);
    }

    public Observable<BaseModel<HotGameBean>> getHotGamesTl(int page, int size, String sort, String order) {
        return service.listHotSteamApp(page, size, sort, order, Config.getLoginToken());
    }

    /**
     * selectedKey is parsed with Double.parseDouble inside the chosen branch, before the request
     * is built: "12.5" is sent as 12.5, a non-numeric string throws NumberFormatException and a
     * null throws NullPointerException from this method, not through the Observable. currencyType
     * is tested first, so a null area throws before parsing. Values matching none of the five
     * Config areas reuse the Ars variant, the one ARS_AREA also selects.
     */
    public Observable<BaseModel<PyBean>> getPyPrice(String selectedKey,int currentPageNum, int pageSize, String priceOrderType, String productLabels,String currencyType) {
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
     * Each of the five Config areas has its own variant; any other value goes to the Us variant,
     * which no Config constant tested here selects. The token is appended on every branch.
     */
    public Observable<BaseModel<GameDetailBean>> getGameDetail(String gameId, String country) {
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
     * CHINA_AREA reaches getSalePyUserInfo and ARS, RU and UA their Steam-user variants. TL_AREA
     * has no explicit test and, like any unmatched value, gets the Tl variant from the else
     * branch. getPyBindArea near the end delegates here with its data argument as userId.
     */
    public  Observable<BaseModel<Pyuserinfo>> getUserInfoByArea(String userId, String area) {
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
     * A fixed "1" is sent as the third service argument on every branch; only the endpoint changes
     * with currency. CHINA, ARS, RU and UA are tested; TL_AREA and unmatched values reach the Tl
     * variant.
     */
    public Observable<BaseModel<PyOrderCheckBean>> getPyOrderCheck(String note, String gameId, String currency) {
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
     * Uses the order family (checkOrderCnOrder and its siblings) rather than the SteamOrder checks
     * of getPyOrderCheck, and sends no fixed flag. The RU branch and the else branch call the same
     * checkOrderRuOrder, so TL_AREA, UA_AREA and unmatched values behave exactly like RU_AREA.
     */
    public Observable<BaseModel<PyOrderCheckBean>> getPyOrderCheckBean(String orderId, String gameId, String currency) {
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
     * Name search on the base variant; searchByNameRu and searchByNameTl below have the same five
     * parameters and differ only in the service call.
     */
    public Observable<BaseModel<SearchByNameBean>> searchByName(String name,int currentPage,int pageSize, String sort, String order) {
        return service.searchByNameSteamGame(name, currentPage, pageSize, sort, order, Config.getLoginToken());
    }

    /**
     * Reaches searchByNameArsSteamGame. searchByCategory near the end delegates to this
     * five-argument form; two further overloads named searchByNameRu with other signatures go
     * elsewhere.
     */
    public Observable<BaseModel<SearchByNameBean>> searchByNameRu(String name, int currentPage, int pageSize, String sort, String order) {
        return service.searchByNameArsSteamGame(name, currentPage, pageSize, sort, order, Config.getLoginToken());
    }

    /**
     * Reaches searchByNameRuSteamGame; searchByPlatform near the end delegates here.
     */
    public Observable<BaseModel<SearchByNameBean>> searchByNameTl(String name, int currentPage, int pageSize, String sort, String order) {
        return service.searchByNameRuSteamGame(name, currentPage, pageSize, sort, order, Config.getLoginToken());
    }


    /**
     * area only selects the endpoint and is not sent; sign, key, gameId, rendStr and ticket keep
     * their relative order and the token is appended. CHINA, ARS, RU, TL and UA have branches, and
     * any other value uses the Ars variant, the same one ARS_AREA selects. Example: a call with
     * RU_AREA reaches payOrderRuSteamOrder(sign, key, gameId, rendStr, ticket, token).
     */
    public Observable<BaseModel<PayOrderBean>> getPayOrder(String sign,String key, String gameId, String area,String rendStr,String ticket) {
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
     * Five Config areas have their own check calls; unmatched values share checkPaySteamOrder with
     * CHINA_AREA. getPyOrderStatus near the end delegates here, its orderType argument arriving as
     * orderId.
     */
    public Observable<BaseModel<PyPayBean>> getPyPay(String orderId, String area) {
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
     * Uses the order-family pay calls rather than the SteamOrder ones of getPayOrder, and amount
     * stays a String. Only CHINA, ARS and RU have branches; the else branch repeats the Ars call,
     * so TL_AREA and UA_AREA pay through the Ars variant.
     */
    public Observable<BaseModel<PayOrderBean>> getPayOrderRu(String key ,String amount, String gameId ,String area,String rendStr,String ticket) {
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
     * The parameter named gameId is the one compared with the Config areas, so callers pass an
     * area there. change is sent only on the CHINA_AREA branch; the other branches call
     * four-argument variants and drop it. Values matching none of the five areas use the Ru
     * variant.
     */
    public Observable<BaseModel<SendUrlBean>> getSendUrl(String superboss, String order_id, String gameId,String change, String key) {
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
     * CHINA, ARS, RU and TL have branches; UA_AREA and unmatched values share the Tl variant
     * through the else branch. The token parameter is a second value sent alongside the login
     * token, not a replacement for it.
     */
    public Observable<BaseModel<BindFirstBean>> getBindFirst(String account, String token, String area) {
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
     * Fixed to the base SteamUser bind variant; the three methods after it have the same call
     * shape against other variants.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirst(String account, String password) {
        return  service.bindFirstLoginV2SteamUser(account, password, Config.getLoginToken());
    }

    /**
     * Reaches the Ars variant, the one getBindFirst picks for ARS_AREA; bindFirstLoginTl and
     * bindFirstTr delegate here.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstTl(String account, String password) {
        return  service.bindFirstLoginV2ArsSteamUser(account, password, Config.getLoginToken());
    }

    /**
     * Reaches the Ru variant, the one getBindFirst picks for RU_AREA.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstUa(String account, String password) {
        return  service.bindFirstLoginV2RuSteamUser(account, password, Config.getLoginToken());
    }

    /**
     * Reaches the Tl variant, the one getBindFirst picks for TL_AREA; bindFirstLoginRu delegates
     * here.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstRu(String account, String password) {
        return  service.bindFirstLoginV2TlSteamUser(account, password, Config.getLoginToken());
    }

    /**
     * Each of the five Config areas has its own branch, and unmatched values reuse the CHINA_AREA
     * call. getSelfData near the end delegates here, passing its steamId argument as the area.
     */
    public Observable<BaseModel<BindSteamBean>> getBindSteam(String area) {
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
     * Fixed to the Ars variant, the same call getBindSteam makes for ARS_AREA.
     */
    public Observable<BaseModel<BindSteamBean>> getBindSteamInfo() {
        return  service.getSelfArsSteamUser(Config.getLoginToken());
    }

    /**
     * captchaId, clientJwtToken and authCode keep their order on every branch. CHINA, ARS and RU
     * are tested; UA_AREA, TL_AREA and unmatched values reach the Tl variant. The four single-area
     * methods after this call the same four endpoints without the test.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamToken(String captchaId, String clientJwtToken, String authCode, String area) {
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

    /**
     * Same call as bindSteamToken with CHINA_AREA, skipping the area test.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenCn(String captchaId, String clientJwtToken, String authCode) {
            return  service.bindTokenLoginV2SteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());

    }

    /**
     * Same call as bindSteamToken with ARS_AREA.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenAr(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindTokenLoginV2ArsSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    /**
     * Same call as bindSteamToken with RU_AREA; bindSteamTokenTr and bindTokenLoginRu delegate
     * here.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenRu(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindTokenLoginV2RuSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    /**
     * Same call as bindSteamToken with TL_AREA; bindTokenLoginTl and the three-argument
     * bindSteamTokenUa near the end delegate here.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenTl(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindTokenLoginV2TlSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }


    /**
     * Shares its name with a three-argument overload near the end that reaches bindSteamTokenTl;
     * this four-argument form calls the bindCaptcha family instead. CHINA, ARS and RU are tested,
     * and all other values go to the Tl captcha variant.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenUa(String captchaId, String clientJwtToken, String authCode, String area) {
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
     * Fixed to the base captcha variant, the one the four-argument bindSteamTokenUa picks for
     * CHINA_AREA; bindCaptchaLogin delegates here.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenKr(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2SteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    /**
     * Fixed to the Ars captcha variant; bindCaptchaLoginArs and bindTokenLogin both delegate here.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenJp(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2ArsSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    /**
     * Fixed to the Ru captcha variant; bindCaptchaLoginRu delegates here.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenIn(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2RuSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    /**
     * Fixed to the Tl captcha variant; bindCaptchaLoginTl delegates here.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenBr(String captchaId, String clientJwtToken, String authCode) {
        return  service.bindCaptchaLoginV2TlSteamUser(captchaId, clientJwtToken, authCode, Config.getLoginToken());
    }

    /**
     * Base order lookup. In the next four methods the suffix and the service variant are one step
     * apart: the Ru method reaches the Ars call, Tl reaches Ru, Ua reaches Tl and Kr reaches Ua. A
     * two-argument overload near the end goes to getCdkOrderResult instead.
     */
    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResult(String orderId) {
        return service.getOrderSteamOrder(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResultRu(String orderId) {
        return service.getOrderArsSteamOrder(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResultTl(String orderId) {
        return service.getOrderRuSteamOrder(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResultUa(String orderId) {
        return service.getOrderTlSteamOrder(orderId, Config.getLoginToken());
    }

    /**
     * The only method here that reaches getOrderUaSteamOrder.
     */
    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResultKr(String orderId) {
        return service.getOrderUaSteamOrder(orderId, Config.getLoginToken());
    }

    /**
     * Uses the Config areas and the SteamOrder repay family; unmatched values reuse the CHINA_AREA
     * call, and payType is forwarded unchanged. checkCdkPayOrder, by contrast, uses the Constant
     * areas and the KeyOrder repay family.
     */
    public Observable<BaseModel<PayOrderBean>> getPayOrderCdk(String orderId, String payType, String area) {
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


    /**
     * The multipart part is passed through as the caller built it; uploadImage near the end has
     * the same shape but calls a different service method.
     */
    public Observable<BaseModel<String>> uploadFile(MultipartBody.Part part) {
        return service.uploadFile(part,Config.getLoginToken());
    }



    /**
     * URL search on the base variant; searchByTag delegates here.
     */
    public Observable<BaseModel<SearchByNameBean>> searchByUrl(String gameUrl,int page,int size, String sort, String order) {
        return service.searchByUrlSteamGame(gameUrl, page, size, sort, order, Config.getLoginToken());
    }

    /**
     * searchByPublisher and searchByRegion both delegate here with their own argument names.
     */
    public Observable<BaseModel<SearchByNameBean>> searchByUrlArs(String gameUrl, int page, int size, String sort, String order) {
        return service.searchByUrlArsSteamGame(gameUrl, page, size, sort, order, Config.getLoginToken());
    }

    /**
     * searchByDeveloper and searchByDiscount both delegate here with the same arguments, so those
     * two aliases issue identical requests.
     */
    public Observable<BaseModel<SearchByNameBean>> searchByUrlRu(String gameUrl,int page,int size, String sort, String order) {
        return service.searchByUrlRuSteamGame(gameUrl, page, size, sort, order, Config.getLoginToken());
    }


    /**
     * Sends no login token; getKeyHotGame below is the token-bearing counterpart. getHotKeys
     * delegates here, passing orderType and productLabels as sort and order.
     */
    public Observable<BaseModel<KeyHotBean>> getKeyHotSteam(int currentPageNum, int pageSize, String sort, String order) {
        return service.keyHotSteamCommon(currentPageNum,pageSize,sort,order);
    }

    /**
     * getNewKeys delegates here with the same position mapping as getHotKeys.
     */
    public Observable<BaseModel<KeyHotBean>> getKeyHotGame(int currentPageNum, int pageSize, String sort, String order) {
        return service.keyHotSteamGame(currentPageNum,pageSize,sort,order, Config.getLoginToken());
    }


    //查询售卖列表
    public Observable<BaseModel<KeySaleListBean>> getKeySaleList(String gameId, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        // The constant is on the left of equals, so a null currencyBean matches nothing and falls
        // to the Us variant instead of throwing. getSaleList and the six-argument searchByNameRu
        // near the end delegate here unchanged.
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
    public Observable<BaseModel<PayOrderCheckBean>> checkPayOrderKey(String orderId, String payType, String rendStr, String ticket, String currencyBean) {
        // Only the CHINA branch sends the extra fixed "v1" argument; the RU, TL and Us branches
        // call five-argument variants without it. Unlike getKeySaleList, equals is called on
        // currencyBean here, so a null value throws. The five-argument checkPayOrder overload
        // delegates here.
        if (currencyBean.equals(Constant.AREA_CHINA)) {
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
    public Observable<BaseModel<PayOrderCheckBean>> checkCdkPayOrder(String orderId, String payType, String area) {
        // Constant areas pick the KeyOrder repay variants, with Us as the fallback. The
        // three-argument checkPayOrder overload delegates here and passes its third argument,
        // named type, as the area.
        if (area.equals(Constant.AREA_CHINA)) {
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
    public Observable<BaseModel<PyOrderResultBean>> getOrderResultByArea(String orderId, String currencyBean) {
        // Calls the refundSelf family and reads the reply as PyOrderResultBean. createPyOrder near
        // the end delegates here, so its buyerUid argument becomes the area selector; a value
        // equal to none of CHINA, RU and TL reaches the Us variant.
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.refundSelfSteamKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.refundSelfRuKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.refundSelfTlKeyOrder(orderId, Config.getLoginToken());
        } else {
            return service.refundSelfUsKeyOrder(orderId, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<PyOrderResultBean>> getOrderResultByAreaB(String orderId, String currencyBean) {
        // Same area choice as getOrderResultByArea, but through the handleSelf family;
        // getPyOrderResultArea2 and queryPyOrder delegate here, the latter passing buyerUid as the
        // area.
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
    public Observable<BaseModel<Object>> checkWantKeyOrder(String steamId, String game, String key, String price, String amount, String source) {
        // No area dispatch: the six strings go to tutuAccountBook in the declared order and the
        // reply body is typed as Object.
        return service.tutuAccountBook(steamId, game, key, price, amount, source, Config.getLoginToken());
    }

    /**
     * isToken is a boolean here, while bindSteamByToken and its kin take it as a String. CHINA, RU
     * and TL are tested against Constant areas and anything else reaches the Us variant. The
     * five-argument bindFirst overload near the end delegates here.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstWithToken(String account, String password, String authenticateId, String area, boolean isToken) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.keyFirstV2SteamKeyOrder(account, password, authenticateId, isToken,Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyFirstV2RuKeyOrder(account, password, authenticateId, isToken,Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyFirstV2TlKeyOrder(account, password, authenticateId, isToken,Config.getLoginToken());
        } else {
            return service.keyFirstV2UsKeyOrder(account, password, authenticateId, isToken,Config.getLoginToken());
        }
    }

    /**
     * Tests the Config areas although the neighbouring bind methods use Constant ones; UA_AREA and
     * unmatched values go to the Tl variant. bindFirstLoginArs, bindFirstPoll and
     * getBindFirstStatus delegate here; bindFirstPoll passes its account argument and
     * getBindFirstStatus its md5Ak argument as the area, so those values must be Config area
     * strings to reach anything but the Tl variant.
     */
    public Observable<BaseModel<BindFirstBean>>  bindFirstByCode(String code,String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return  service.bindCheckV2SteamUser(code,Config.getLoginToken());
        }else if (currencyType.equals(Config.ARS_AREA)){
            return  service.bindCheckV2ArsSteamUser(code,Config.getLoginToken());
        }else if (currencyType.equals(Config.RU_AREA)){
            return  service.bindCheckV2RuSteamUser(code,Config.getLoginToken());
        }else {
            return  service.bindCheckV2TlSteamUser(code,Config.getLoginToken());
        }
    }

    /**
     * Check step with account and password only, over the KeyOrder keyCheck family; Us is the
     * fallback for areas other than CHINA, RU and TL.
     */
    public Observable<BaseModel<BindFirstBean>>  bindFirstAccount(String account, String password, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.keyCheckV2SteamKeyOrder(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyCheckV2RuKeyOrder(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyCheckV2TlKeyOrder(account, password, Config.getLoginToken());
        } else {
            return service.keyCheckV2UsKeyOrder(account, password, Config.getLoginToken());
        }
    }

    /**
     * The four strings, isToken among them, reach the chosen KeyOrder keyToken variant in the
     * declared order. The five-argument bindSteamToken overload near the end delegates here.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamByToken(String token, String gaCode, String account, String isToken, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.keyTokenV2SteamKeyOrder(token, gaCode, account, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyTokenV2RuKeyOrder(token, gaCode, account, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyTokenV2TlKeyOrder(token, gaCode, account, isToken, Config.getLoginToken());
        } else {
            return service.keyTokenV2UsKeyOrder(token, gaCode, account, isToken, Config.getLoginToken());
        }
    }

    /**
     * Captcha counterpart of bindSteamByToken over the KeyOrder family. refreshSteamToken
     * delegates here, so its token argument lands in the account slot and its account argument in
     * the clientJwtToken slot.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamByJwt(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        if (area.equals(Constant.AREA_CHINA)) {
            return service.keyCaptchaV2SteamKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyCaptchaV2RuKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyCaptchaV2TlKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else {
            return service.keyCaptchaV2UsKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        }
    }

    /**
     * Uses the KeyOrder checkPay family; queryPayResult delegates here, passing its buyerUid
     * argument as the area.
     */
    public Observable<BaseModel<PyOrderResultBean>> getKeyOrderResult(String orderId, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.checkPaySteamKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.checkPayRuKeyOrder(orderId, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.checkPayTlKeyOrder(orderId, Config.getLoginToken());
        } else {
            return service.checkPayUsKeyOrder(orderId, Config.getLoginToken());
        }
    }

    /**
     * Name search returning KeyHotBean; getGameListSorted delegates here.
     */
    public Observable<BaseModel<KeyHotBean>> searchKeyHot(String gameName, int currentPageNum, int pageSize, String sort, String order) {
        return service.keyByNameSteamGame(gameName, currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    /**
     * URL search counterpart of searchKeyHot; getHotGamesSorted delegates here and passes its
     * gameId argument as the URL.
     */
    public Observable<BaseModel<KeyHotBean>> searchKeyHotGame(String gameUrl, int currentPageNum, int pageSize, String sort, String order) {
        return service.keyByUrlSteamGame(gameUrl, currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    /**
     * CHINA, ARS, RU and TL are tested; UA_AREA has no branch and shares the CHINA_AREA call with
     * every other unmatched value. getPySellOrder delegates here.
     */
    public Observable<BaseModel<PySellBean>> getPySell(String name, String by, String type,String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)){
            return service.startSellSteamUser(name, by, type, Config.getLoginToken());
        }else if (currencyType.equals(Config.ARS_AREA)){
            return  service.startSellArsSteamUser(name, by, type, Config.getLoginToken());
        }else if (currencyType.equals(Config.RU_AREA)){
            return  service.startSellRuSteamUser(name, by, type, Config.getLoginToken());
        }else if (currencyType.equals(Config.TL_AREA)){
            return  service.startSellTlSteamUser(name, by, type, Config.getLoginToken());
        }else {
            return service.startSellSteamUser(name, by, type, Config.getLoginToken());
        }
    }

    /**
     * Fixed to the Ars start-sell variant; getArsPySell delegates here.
     */
    public Observable<BaseModel<PySellBean>> getPySellArs(String name, String by, String type) {
        return  service.startSellArsSteamUser(name, by, type, Config.getLoginToken());
    }

    /**
     * Fixed to the Ru start-sell variant; getRuPySell delegates here.
     */
    public Observable<BaseModel<PySellBean>> getPySellRu(String name, String by, String type) {
        return  service.startSellRuSteamUser(name, by, type, Config.getLoginToken());
    }

    /**
     * The else branch is the only caller here of endSellTlSteamUserAlt, so UA_AREA and unmatched
     * values reach a different service method from TL_AREA. getPySellInfo delegates here and
     * passes a value named steamId as the area.
     */
    public Observable<BaseModel<PySellBean>>getPySellSelf(String currencyType) {
        if (currencyType.equals(Config.CHINA_AREA)) {
            return service.endSellSteamUser(Config.getLoginToken());
        } else if (currencyType.equals(Config.ARS_AREA)) {
            return service.endSellArsSteamUser(Config.getLoginToken());
        } else if (currencyType.equals(Config.RU_AREA)) {
            return service.endSellRuSteamUser(Config.getLoginToken());
        } else  if (currencyType.equals(Config.TL_AREA)) {
            return service.endSellTlSteamUser(Config.getLoginToken());
        } else {
            return service.endSellTlSteamUserAlt(Config.getLoginToken());
        }
    }

    /**
     * Sends all tokens as one string; the ByList methods further down take an ArrayList instead.
     * The Ars, Ru and Tl methods after this differ only in the service call.
     */
    public Observable<BaseModel<PyTokenMoreBean>> getTokenMore(String allTokens) {
        return service.addAllSteamTempToken(allTokens, Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> getTokenMoreArs(String allTokens) {
        return service.addAllArsSteamTempToken(allTokens, Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> getTokenMoreRu(String allTokens) {
        return service.addAllRuSteamTempToken(allTokens, Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> getTokenMoreTl(String allTokens) {
        return service.addAllTlSteamTempToken(allTokens, Config.getLoginToken());
    }

    /**
     * Lists stored tokens for the base variant; the Ars, Ru and Tl methods after it have the same
     * shape.
     */
    public Observable<BaseModel<List<TokenListBean>>> getTokenList() {
        return service.listTokensSteamTempToken(Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> getTokenListArs() {
        return service.listTokensArsSteamTempToken(Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> getTokenListRu() {
        return service.listTokensRuSteamTempToken(Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> getTokenListTl() {
        return service.listTokensTlSteamTempToken(Config.getLoginToken());
    }


    /**
     * tokenList is declared as ArrayList rather than List, so callers holding another List type must
     * copy into an ArrayList first.
     */
    public Observable<BaseModel<PyTokenMoreBean>> getTokenMoreByList(ArrayList<String> tokenList) {
        return service.addTokensSteamTempToken(tokenList, Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> getTokenMoreByListArs(ArrayList<String> tokenList) {
        return service.addTokensArsSteamTempToken(tokenList, Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> getTokenMoreByListRu(ArrayList<String> tokenList) {
        return service.addTokensRuSteamTempToken(tokenList, Config.getLoginToken());
    }


    public Observable<BaseModel<PyTokenMoreBean>> getTokenMoreByListTl(ArrayList<String> tokenList) {
        return service.addTokensTlSteamTempToken(tokenList, Config.getLoginToken());
    }

    public Observable<BaseModel<CDKListBean>> getCdkList(int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        // The constant is on the left, so null is tolerated and treated as unmatched. The Us
        // variant is chosen only for AREA_ALL_WORLD, not as the fallback; any value equal to none
        // of the four tested constants, null included, lists through the China variant.
        if (Constant.AREA_CHINA.equals(currencyBean)) {
            return service.listSelfSteamKeySale(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_RU.equals(currencyBean)) {
            return service.listSelfRuKeySale(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_TL.equals(currencyBean)) {
            return service.listSelfTlKeySale(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (Constant.AREA_ALL_WORLD.equals(currencyBean)) {
            return service.listSelfUsKeySale(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.listSelfSteamKeySale(currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    /**
     * area is sent as a field and does not select an endpoint.
     */
    public Observable<BaseModel<CDKStockBean>> getCdkStock(String saleId, int currentPageNum, int pageSize, String sort, String order, String area) {
        return service.listSelfSteamKeySaleDetail(saleId, currentPageNum, pageSize, sort, order, area, Config.getLoginToken());
    }

    /**
     * Reaches the delKey family; getCdkStatus delegates here and passes its argument named token
     * as the area, not as a login token. Values other than CHINA, RU and TL reach the Us variant.
     */
    public Observable<BaseModel<String>> getCdkText(String key, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.delKeySteamKeySale(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.delKeyRuKeySale(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.delKeyTlKeySale(key, Config.getLoginToken());
        } else {
            return service.delKeyUsKeySale(key, Config.getLoginToken());
        }
    }

    /**
     * Uses the KeyOrder listSelf family; a different getCdkOrderList overload near the end, whose
     * first argument is an int, routes to getCdkBuyList instead.
     */
    public Observable<BaseModel<CdkSellOrderBean>> getCdkOrderList(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.listSelfSteamKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.listSelfRuKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.listSelfTlKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.listSelfUsKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    /**
     * Uses the WantKeyOrder listSelf family with Us as fallback; getGameVersionC delegates here.
     */
    public Observable<BaseModel<CdkSellOrderBean>> getCdkSellOrders(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.listSelfWantKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.listSelfRuWantKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.listSelfTlWantKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.listSelfUsWantKeyOrder(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    /**
     * Reaches the delAll family, the bulk counterpart of getCdkText; getCdkMessage delegates here
     * with its argument named token as the area.
     */
    public Observable<BaseModel<String>> getCdkResult(String key, String currencyBean) {
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.delAllSteamKeySale(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.delAllRuKeySale(key, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.delAllTlKeySale(key, Config.getLoginToken());
        } else {
            return service.delAllUsKeySale(key, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<CDKSellUpdateBean>> updateCdkSell(String saleId, String sellPrice, String rendStr, String cardData, String currencyBean) {
        // A new map is built on each call, so nothing leaks between requests. cardData is stored
        // under the key "ticket", which is the name the service receives. HashMap accepts null
        // values, so a null argument is stored as is and handling it is left to the service call.
        Map<String, String> map = new HashMap<>();
        map.put("saleId", saleId);
        map.put("sellPrice", sellPrice);
        map.put("rendStr", rendStr);
        map.put("ticket", cardData);
        // The same map goes to whichever area variant matches, with Us as the fallback for values
        // other than CHINA, RU and TL.
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.updateV3SteamKeySale(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.updateV3RuKeySale(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.updateV3TlKeySale(map, Config.getLoginToken());
        } else {
            return service.updateV3UsKeySale(map, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<CDKSellUpdateBean>> updateCdkSellState(String saleId, String currencyBean, String cardData, String rendStr) {
        // Same map keys as updateCdkSell minus sellPrice. The parameter order here is saleId,
        // currencyBean, cardData, rendStr, unlike updateCdkSell, so positional callers must not
        // assume the two match. updateCdkStock near the end delegates here.
        Map<String, String> map = new HashMap<>();
        map.put("saleId", saleId);
        map.put("rendStr", rendStr);
        map.put("ticket", cardData);
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.cancelV3SteamKeySale(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.cancelV3RuKeySale(map, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.cancelV3TlKeySale(map, Config.getLoginToken());
        } else {
            return service.cancelV3UsKeySale(map, Config.getLoginToken());
        }
    }

    /**
     * China by-name shelf search with no area test; getCdkShelfByStatus uses it for AREA_CHINA. A
     * six-argument overload near the end routes to getCdkShelfByArea instead.
     */
    public Observable<BaseModel<CDKShelfBean>> getCdkShelf(String gameName, int currentPageNum, int pageSize, String sort, String order) {
        return service.saleKeyByNameSteamGame(gameName, currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CDKShelfBean>> getCdkShelfByArea(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) { //货币区
        // AREA_CHINA searches by URL while AREA_RU and the fallback search by name, so AREA_TL and
        // any unmatched value reach saleKeyByNameUsSteamGame. Example: getCdkShelfByArea(key, 1,
        // 10, by, order, AREA_TL) issues the Us by-name search.
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.saleKeyByUrlSteamGame(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.saleKeyByNameRuSteamGame(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.saleKeyByNameUsSteamGame(key, currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<CDKShelfCancelBean>> cancelCdkShelf(String gameId, String rendStr, String ticket, String currencyBean, String saleId) {
        // saleId is the last parameter but the first service argument; every branch calls a
        // startSell variant, with Us as the fallback. getCdkCancel delegates here with the same
        // order.
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.startSellSteamKeySale(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.startSellRuKeySale(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.startSellTlKeySale(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        } else {
            return service.startSellUsKeySale(saleId, gameId, rendStr, ticket, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<String>> submitForm(Map<String, String> map) {
        // The caller-built map is forwarded to editUser unchanged; its keys are whatever the
        // caller put in.
        return service.editUser(map, Config.getLoginToken());
    }

    public Observable<PushMessageBean> getPushMessages(String status, int currentPageNum, int pageSize, String sort, String order) {
        // Returns PushMessageBean directly, without a BaseModel wrapper; status precedes the
        // paging values.
        return service.getMessagePushMessage(status, currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PushMessageResultModel>> sendPushMessage(Map<String, Object> body) {
        // The body map is forwarded as given, with the token appended.
        return service.updatePushMessage(body, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> submitCdk(String avatar, String nickName, String description, String username) {
        // Sends the four profile strings to editSelfUser in order. getCommonResult near the end
        // delegates here, so its cdkId fills avatar, rendStr fills nickName, ticket fills
        // description and unitBean fills username.
        return service.editSelfUser(avatar, nickName, description, username, Config.getLoginToken());
    }

    /**
     * Sends no login token. password is passed explicitly instead.
     */
    public Observable<BaseModel<String>> submitUserData(String modulus, String publicExponent, String password) {
        return service.steamEDataSteamCommon(modulus, publicExponent, password);
    }

    public Observable<BaseModel<List<SteamAccountModel>>> getSteamAccounts(boolean isHw) {
        // No login token; the boolean is the only argument.
        return service.listArsToolSteamCommon(isHw);
    }

    public Observable<BaseModel<FreeGameModel>> getFreeGames(int currentPageNum, int pageSize, String sort, String order) {
        return service.listFreeSteamGame(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payAccount(String accountId, String amount, String payType) {
        // amount is a String here; payAccountRu below is the Ars-family twin. getPayAccount
        // delegates here.
        return service.payOrderCustAccountOrder(accountId, amount, payType, Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payAccountRu(String accountId, String amount, String payType) {
        // getPayAccountRu delegates here.
        return service.payOrderArsAccountOrder(accountId, amount, payType, Config.getLoginToken());
    }

    public Observable<BaseModel<AccountOrderModel>> getAccountOrders(int currentPageNum, int pageSize, String sort, String order, String type) {
        // type follows the four paging values; getAccountOrdersRu below reaches the Ars-family
        // list with the same arguments.
        return service.buyListCustAccountOrder(currentPageNum, pageSize, sort, order, type, Config.getLoginToken());
    }

    //查询账号列表
    public Observable<BaseModel<AccountOrderModel>> getAccountOrdersRu(int currentPageNum, int pageSize, String sort, String order, String type) {
        return service.buyListArsAccountOrder(currentPageNum, pageSize, sort, order, type, Config.getLoginToken());
    }

    public Observable<BaseModel<AccountOrderModel>> getCollectOrders(String buyer, String status, String order, String by, String area) {
        // The area is compared with the literals "collect" and "ruCollect", not with the Config or
        // Constant areas; anything else, including an area constant, reaches the Tl variant.
        // status is sent before buyer, swapping this method's first two parameters.
        // getAccountOrdersType delegates here.
        if (area.equals("collect")) {
            return service.collectEditArsCollectOrder(status, buyer, order, by, Config.getLoginToken());
        } else if (area.equals("ruCollect")) {
            return service.collectEditRuCollectOrder(status, buyer, order, by, Config.getLoginToken());
        } else {
            return service.collectEditTlCollectOrder(status, buyer, order, by, Config.getLoginToken());
        }

    }

    public Observable<BaseModel<PayAccountModel>> confirmPayAccount(String uuid, String gaCode) {
        // Ars collect payment; the Ru and Default methods below differ only in the service call.
        // getPayAccountKr delegates here.
        return service.payOrderArsCollectOrder(uuid, gaCode, Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> confirmPayAccountRu(String signupToken, String authCode) {
        // getPayAccountUa delegates here.
        return service.payOrderRuCollectOrder(signupToken, authCode, Config.getLoginToken());
    }


    public Observable<BaseModel<PayAccountModel>> confirmPayAccountDefault(String signupToken, String authCode) {
        // getPayAccountTl delegates here.
        return service.payOrderTlCollectOrder(signupToken, authCode, Config.getLoginToken());
    }

    public Observable<BaseModel<CollectOrderModel>> getCollectOrderList(int currentPageNum, int pageSize, String sort, String order) {
        // The four-argument getCollectOrders overload near the end delegates here.
        return service.buyListArsCollectOrder(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CollectOrderModel>> getCollectOrderListRu(int currentPageNum, int pageSize, String sort, String order) {
        // getCollectOrdersRu delegates here.
        return service.buyListRuCollectOrder(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CollectOrderModel>> getCollectOrderListDefault(int currentPageNum, int pageSize, String sort, String order) {
        // getCollectOrdersTl delegates here.
        return service.buyListTlCollectOrder(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }


    public Observable<BaseModel<CollectOrderModel>> createCollectOrder(String country, String email, String emailPass, String player, String rsv1, String orderId) {
        // Six strings go to custEditCustAccountOrder in order. getCollectOrdersAll delegates here
        // by position, so its steamId becomes country, game becomes email and source becomes
        // orderId.
        return service.custEditCustAccountOrder(country, email, emailPass, player, rsv1, orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<NoticeType>> getNoticeType(String type) {
        return service.getNoticeByTypeSteamCommon(type, Config.getLoginToken());
    }

    public Observable<BaseModel<PyCommentModel>> getPyComment(String appId) {
        return service.findByAppIdSteamAppReview(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<TipInfoNetModel>> getTipInfo(String type) {
        // Reaches getNoticeByTypeSteamCommon2 and reads the reply as TipInfoNetModel, while
        // getNoticeType uses the other notice call and NoticeType.
        return service.getNoticeByTypeSteamCommon2(type, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkBuyListNewBean>> getCdkBuyListNew(String gameId, int currentPageNum, int pageSize, String order, String by, String area) {
        // order is sent before by on every branch, matching the parameter order; values other than
        // CHINA, RU and TL reach the Us variant.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.showGameWantKeyOrder(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.showGameRuWantKeyOrder(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.showGameTlWantKeyOrder(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        } else {
            return service.showGameUsWantKeyOrder(gameId, currentPageNum, pageSize, order, by, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<WantBuyModel>> getWantBuy(String sign, String label, String currencyType) {
        // No area dispatch: currencyType is sent as a field to addSteamKeyWanted.
        return service.addSteamKeyWanted(sign, label, currencyType, Config.getLoginToken());
    }

    public Observable<AliOrWxPayBean> payAliOrWx(String orderId, BigDecimal decimal, String rendStr, String ticket, String currencyBean, String cardNo) {
        // Only the CHINA branch sends cardNo; the RU, TL and Us branches drop it. decimal reaches
        // the service as a BigDecimal without conversion. getAliOrWxPay delegates here.
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return service.payOrderWantKeyOrder(orderId, decimal, rendStr, ticket, cardNo, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_RU)) {
            return service.payOrderRuWantKeyOrder(orderId, decimal, rendStr, ticket, Config.getLoginToken());
        } else if (currencyBean.equals(Constant.AREA_TL)) {
            return service.payOrderTlWantKeyOrder(orderId, decimal, rendStr, ticket, Config.getLoginToken());
        } else {
            return service.payOrderUsWantKeyOrder(orderId, decimal, rendStr, ticket, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<List<SteamBalanceBean>>> getSteamBalances() {
        // No login token.
        return service.listApkGrandSteamCommon();
    }

    public Observable<BaseModel<PayOrderBean>> payBalanceOrder(String sign, int amount, String rendStr, String ticket, String payType, String cardNo, String payId, String platform) {
        // amount is an int; all eight values plus the token go to payOrderGrandOrder in order. The
        // eight-argument createOrder overload and getPayOrderFull delegate here; getPayOrderFull
        // maps gameId, count, price and the rest by position onto sign, amount, rendStr and so on.
        return service.payOrderGrandOrder(sign, amount, rendStr, ticket, payType, cardNo, payId, platform, Config.getLoginToken());
    }

    public Observable<BaseModel<SendBalanceModel>> sendBalance(String steamAccount, String orderId, String qq) {
        // The fourth service argument is the literal "" instead of a caller value. getSendBalance
        // delegates here by position, so its orderId fills steamAccount, account fills orderId and
        // password fills qq.
        return service.grandEditGrandOrder(steamAccount, orderId, qq, "", Config.getLoginToken());
    }

    public Observable<BaseModel<SteamBalanceOrderModel>> getSteamBalanceOrders(int currentPageNum, int pageSize, String sort, String order) {
        return service.buyListGrandOrder(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<RecommendModel>> getRecommends(int currentPageNum, int pageSize, String sort, String order) {
        // No login token.
        return service.showIssueListSteamCommon(currentPageNum, pageSize, sort, order);
    }

    public Observable<BaseModel<RecommendInfoDetailModel>> getRecommendDetail(String issueId, int currentPageNum, int pageSize, String sort, String order) {
        return service.gameListGameIssue(issueId, currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CouponListBean>> getCouponsUnused(int currentPageNum, int pageSize, String sort, String order) {
        // Unused, used and expired coupons come from three service calls with the same paging
        // shape; getCouponList, getCouponListTl and getCouponListRu delegate to them in that
        // order.
        return service.listSelfNewPromoCode(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CouponListBean>> getCouponsUsed(int currentPageNum, int pageSize, String sort, String order) {
        return service.listSelfUsedPromoCode(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CouponListBean>> getCouponsExpired(int currentPageNum, int pageSize, String by, String order) {
        return service.listSelfExpPromoCode(currentPageNum, pageSize, by, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CouponReceiveBean>> getCouponReceive(int currentPageNum, int pageSize, String sort, String order, String deviceType) {
        // deviceType follows the paging values.
        return service.listAllPubPromoType(currentPageNum, pageSize, sort, order, deviceType, Config.getLoginToken());
    }

    public Observable<BaseModel<CouponGetBean>> getCoupon(String typeId) {
        // getCouponGet delegates here.
        return service.getOnePromoCode(typeId, Config.getLoginToken());
    }


    /**
     * pageNumber and pageSize are ints. All eight values reach the service in the order given.
     */
    public Observable<BaseModel<PyOrderCouponUseBean>> useOrderCoupon(String txPrice, String tradeType, String tradeArea, String gameId, int pageNumber, int pageSize, String sort, String order) {
        // getCouponList (eight arguments), getCouponUseList and getPyOrderCoupon all delegate here
        // by position. getCouponUseList passes its ints status and reward as pageNumber and
        // pageSize, and its ticket and payId as sort and order.
        return service.listSelfCanUsePromoCode(txPrice, tradeType, tradeArea, gameId, pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CommonBean>> commitSteamInfo(String player, String password, String rsv1, String orderId) {
        // Four strings go to cardEditCardOrder in order.
        return service.cardEditCardOrder(player, password, rsv1, orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getCommonText() {
        // No login token; getPayInfo delegates here.
        return service.aliPayPromoSteamCommon();
    }

    public Observable<BaseModel<AddFriendBean>> addFriend(String sellerId, String area) {
        // area is sent as a field and does not select an endpoint.
        return service.addFriendAddFriend(sellerId, area, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstExtra(String player, String password, String token, String captcha, String area) {
        // Buyer-family first bind; area is a field here as well.
        return service.bindFirstLoginV2SteamBuyer(player, password, token, captcha, area, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstByKey(String orderId, String player) {
        // Sends orderId and player to the WantKeyOrder check; bindFirstLogin delegates here, and
        // getBindFirstByArea uses it for AREA_CHINA.
        return service.keyCheckV2WantKeyOrder(orderId, player, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>>  bindSteamTokenExtra(String token, String gaCode, String account, String isToken, String area) {
        // isToken and area are passed as fields to the buyer-family token bind.
        return service.bindTokenLoginV2SteamBuyer(token, gaCode, account, isToken, area, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>>  bindSteamCaptchaExtra(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        // Captcha twin of bindSteamTokenExtra with the same field handling.
        return service.bindCaptchaLoginV2SteamBuyer(account, gaCode, clientJwtToken, isToken, area, Config.getLoginToken());
    }


    public Observable<BaseModel<PyOrderResultBean>> getOrderResult(String orderId, String currency) {
        // Order-family lookup by Config area; TL_AREA, UA_AREA and unmatched values reuse the
        // CHINA_AREA call.
        if (currency.equals(Config.CHINA_AREA)){
            return service.getOrderCnOrder(orderId,Config.getLoginToken());
        }else if (currency.equals(Config.ARS_AREA)){
            return service.getOrderArsOrder(orderId,Config.getLoginToken());
        }else if (currency.equals(Config.RU_AREA)){
            return service.getOrderRuOrder(orderId,Config.getLoginToken());
        }else {
            return service.getOrderCnOrder(orderId,Config.getLoginToken());
        }
    }

    public Observable<BaseModel<SteanBuyerUserBean>>  getBuyerUser(String steamId) {
        // This and the two methods below share one signature but reach getSelf, checkSelf and
        // unlockBind service calls respectively.
        return service.getSelfSteamBuyer(steamId,Config.getLoginToken());
    }
    public Observable<BaseModel<SteanBuyerUserBean>> getBuyerUserArs(String steamId) {
        return service.checkSelfSteamBuyer(steamId,Config.getLoginToken());
    }
    public Observable<BaseModel<SteanBuyerUserBean>> getBuyerUserRu(String steamId) {
        return service.unlockBindSteamBuyer(steamId,Config.getLoginToken());
    }

    public Observable<BaseModel<LoginOauthEntity>> loginOauth(String clientId, String redirectUri, String responseType, String state) {
        // The four values go through in order; getOauth delegates here, mapping account, game,
        // isToken and area onto clientId, redirectUri, responseType and state.
        return service.authorizeOauth2Token(clientId, redirectUri, responseType, state, Config.getLoginToken());
    }


    public Observable<PanelGameModel> getPanelGames(String gameName,int currentPageNum, int pageSize, String sort, String order) {
        // Returns PanelGameModel without a BaseModel wrapper; getPanelGame delegates here.
        return service.searchByNameSteamAppKey( gameName,currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }


    public Observable<ChatCheckAccessBean> checkChatAccess() {
        // Sends only the token; checkChatAccessWith below adds a steamId and calls the request
        // variant. getChatAccess and getChatAccessCode delegate to these two.
        return service.checkAccessChatAccess(Config.getLoginToken());
    }

    public Observable<ChatCheckAccessBean> checkChatAccessWith(String steamId) {
        return service.requestAccessChatAccess(steamId,Config.getLoginToken());
    }

    public Observable<BaseModel<ChatInviteCodeBean>> getChatInviteCodes(int currentPageNum, int pageSize, String sort, String order) {
        return service.listInviteChatAccess(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel> requestChat() {
        // Returns a raw BaseModel with no type argument; getBaseModel delegates here.
        return service.addInviteChatAccess(Config.getLoginToken());
    }


    public Observable<BaseModel<CouponDoingBean>> getCouponDoing() {
        // Reaches listSelfKeyDetail; updateCouponDoing below sends one id to copiedKeyDetail.
        return service.listSelfKeyDetail(Config.getLoginToken());
    }


    public Observable<BaseModel<CouponDoingUpdateBean>> updateCouponDoing(String id) {
        // getCouponDoingUpdate delegates here.
        return service.copiedKeyDetail(id,Config.getLoginToken());
    }

    public Observable<BaseModel<CouponListAllBean>> getCouponListAll() {
        return service.listSelfAllKeyDetail(Config.getLoginToken());
    }


    public Observable<BaseModel<CouponListAllBean>> getCouponListAllPaged(int currentPageNum, int pageSize, String sort, String order) {
        // getCouponListAllRu delegates here.
        return service.listSelfNewAllPromoCode(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CouponListAllBean>> getCouponListAllFiltered(int currentPageNum, int pageSize, String sort, String order, String deviceType) {
        // getCouponListAllTl delegates here; its parameters named order, by and status fill sort,
        // order and deviceType.
        return service.listAllPubPromoTypeCoupon(currentPageNum, pageSize, sort, order, deviceType, Config.getLoginToken());
    }

    public Observable<BaseModel> requestCoupon() {
        // Reaches queryCertify and returns a raw BaseModel.
        return service.queryCertify(Config.getLoginToken());
    }


    public Observable<BaseModel<CertifyBean>> certify(String name, String idNumber, String phoneNumber) {
        // getCertify delegates here, its type argument filling phoneNumber.
        return service.initializeUserCertify(name, idNumber, phoneNumber, Config.getLoginToken());
    }


    public Observable<BaseModel<BindFirstBean>> bindFirstWithCode(String player, String password, String token, String orderId) {
        // Grand-order family bind with four strings; bindFirstQuad delegates here and sends its
        // area argument as orderId.
        return service.agFirstV2GrandOrder(player, password, token, orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstPair(String player, String orderId) {
        // getFirstBindStatus delegates here.
        return service.agCheckV2GrandOrder(player,orderId,Config.getLoginToken());
    }


    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenWithCode(String player, String password, String token, String orderId) {
        return service.agTokenV2GrandOrder(player, password, token, orderId, Config.getLoginToken());
    }
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenWithJwt(String orderId, String player, String password, String token) {
        // orderId comes first here, unlike bindSteamTokenWithCode. The service method is the same
        // keyTokenV2WantKeyOrder that bindSteamTokenAuth uses for AREA_CHINA.
        return service.keyTokenV2WantKeyOrder(orderId, player, password, token, Config.getLoginToken());
    }


    public Observable<BaseModel<BalanceResultBean>> getBalanceResult(String orderId) {
        return service.checkPayGrandOrder(orderId, Config.getLoginToken());
    }

    //提现
    public Observable<BaseModel<CashOutBean>> cashOut(String type, String cout, String cardNo, String cardName, String cardBranch) {
        // The amount travels as the String cout; cashOutAmount takes a long instead.
        return service.dealCashout(type, cout, cardNo, cardName, cardBranch, Config.getLoginToken());
    }

    //提现记录
    public Observable<BaseModel<CashOutRecordBean>> getCashOutRecords(int currentPageNum, int pageSize, String sort, String order) {
        return service.selfListCashout(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> payOrderByAmount(String id, int amount, String rendStr, String ticket, String payType, String cardId) {
        // getPayOrderSimple delegates here.
        return service.payOrderNrkBoxOrder(id, amount, rendStr, ticket, payType, cardId, Config.getLoginToken());
    }

    public Observable<BaseModel<CommonBean>> commitCommon(String country, String nrkAccount, String nrkName, String orderId) {
        // The fifth service argument is the literal "" instead of a caller value;
        // getCommonWithDefault delegates here with its own argument names.
        return service.nrkEditNrkBoxOrder(country, nrkAccount, nrkName, orderId, "", Config.getLoginToken());
    }

    public Observable<NrkAccountBean> getNrkAccounts(int currentPageNum, int pageSize, String sort, String order) {
        // Two literal "" arguments follow the paging values; the reply is NrkAccountBean without a
        // BaseModel wrapper. getNrkAccount delegates here.
        return service.buyListNrkBoxOrder(currentPageNum, pageSize, sort, order, "","",Config.getLoginToken());
    }

    public Observable<BaseModel<BalanceListBean>> getBalanceList(int currentPageNum, int pageSize, String sort, String order, String cdFlag, String startDate, String endDate) {
        // cdFlag and the two date strings are forwarded without parsing or formatting.
        return service.getListWalletBill(currentPageNum, pageSize, sort, order, cdFlag, startDate, endDate, Config.getLoginToken());
    }


    public Observable<BaseModel<ChatPYInfoBean>> getChatPyInfo(String area){
        // area is sent as a field.
        return service.chargeAppUserDetail(area,Config.getLoginToken());
    }

    public Observable<BaseModel<ChatPyGameBean>> getChatPyGames(String id, int currentPageNum, int pageSize, String sort, String order) {
        // getChatPyGame delegates here.
        return service.showGameAppUserDetail(id, currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<QQModel> getQqByKey(String steamId, boolean checkLocal) {
        // checkLocal is sent as given; getQqWithFlag near the end has the same shape but calls a
        // different service method.
        return service.addSyncSteamPlayerSync(steamId, checkLocal, Config.getLoginToken());

    }

    public Observable<BaseModel<ChatSteamAchieveBean>>  getSteamAchievements(String key, String gameId, int currentPageNum, int pageSize, String by, String productLabels) {
        // The service takes currentPageNum before gameId, so those two are swapped relative to
        // this method's parameters; passing them straight through by position would mix them up.
        // getChatSteamAchieve delegates here.
        return  service.showAchvAppUserDetail(key, currentPageNum, gameId, pageSize, by, productLabels, Config.getLoginToken());
    }

    public Observable<BaseModel<List<ChatPYAreaBean>>> getChatPyAreas() {
        return service.getSelfAllSteamBuyer(Config.getLoginToken());
    }

    public Observable<BaseModel<ChatPYInfoBean>> getChatPyUserInfo(String id) {
        // getChatPyInfoById delegates here.
        return service.showAppUserDetail(id, Config.getLoginToken());
    }

    public Observable<BaseModel<BuyWantOrder>> getBuyWantOrder(String orderId, String area) {
        // WantKeyOrder checkPay family, with Us as the fallback for areas other than CHINA, RU and
        // TL.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.checkPayWantKeyOrder(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.checkPayRuWantKeyOrder(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.checkPayTlWantKeyOrder(orderId, Config.getLoginToken());
        } else {
            return service.checkPayUsWantKeyOrder(orderId, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<CdkBuyListBean>> getCdkBuyList(int currentPageNum, int pageSize, String by, String order, String area, String type) {
        // type is sent only on the AREA_CHINA branch; the RU, TL and Us branches drop it. The
        // six-argument getCdkOrderList overload near the end delegates here.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.buyListWantKeyOrder(currentPageNum, pageSize, by, order,type, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.buyListRuWantKeyOrder(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.buyListTlWantKeyOrder(currentPageNum, pageSize, by, order, Config.getLoginToken());
        } else {
            return service.buyListUsWantKeyOrder(currentPageNum, pageSize, by, order, Config.getLoginToken());
        }
    }



    //检查卡密订单
    public Observable<BaseModel<CDKOrderCheckBean>> checkCdkOrder(String signupToken, String authCode, String area) {
        // Each branch calls a WantKeyOrder repay variant with signupToken and authCode in order.
        // getCdkOrderCheck delegates here and passes an orderId and a payType into those two
        // slots.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.repayWantKeyOrder(signupToken, authCode, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.repayRuWantKeyOrder(signupToken, authCode, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.repayTlWantKeyOrder(signupToken, authCode, Config.getLoginToken());
        } else {
            return service.repayUsWantKeyOrder(signupToken, authCode, Config.getLoginToken());
        }
    }

    //查询订单详情
    public Observable<BaseModel<PyOrderResultBean>> getCdkOrderResult(String orderId, String area) {
        // Each branch calls a cancel variant of the WantKeyOrder family. The two-argument
        // getPyOrderResult overload near the end delegates here.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.cancelWantKeyOrder(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.cancelRuWantKeyOrder(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.cancelTlWantKeyOrder(orderId, Config.getLoginToken());
        } else {
            return service.cancelUsWantKeyOrder(orderId, Config.getLoginToken());
        }
    }


    public Observable<BaseModel<BindFirstBean>> bindFirstAuth (String account, String password, String authenticateId, String area) {
        // getBindFirstArea delegates here.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.keyFirstV2WantKeyOrder(account, password, authenticateId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyFirstV2RuWantKeyOrder(account, password, authenticateId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyFirstV2TlWantKeyOrder(account, password, authenticateId, Config.getLoginToken());
        } else {
            return service.keyFirstV2UsWantKeyOrder(account, password, authenticateId, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenAuth(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        // getBindSteamTokenArea delegates here, its token argument landing in the account slot.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.keyTokenV2WantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyTokenV2RuWantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyTokenV2TlWantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else {
            return service.keyTokenV2UsWantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamCaptchaAuth(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        // getBindSteamTokenArea2 delegates here; bindSteamTokenImport further down calls the same
        // China service method with its own four values.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.keyCaptchaV2WantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyCaptchaV2RuWantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyCaptchaV2TlWantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        } else {
            return service.keyCaptchaV2UsWantKeyOrder(account, gaCode, clientJwtToken, isToken, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstAccountAuth(String account, String password, String area) {
        // AREA_CHINA goes to bindCheckV2SteamBuyer, outside the WantKeyOrder family the other
        // branches use. The three-argument bindFirst and getBindFirstByArea (for non-China areas)
        // delegate here.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.bindCheckV2SteamBuyer(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.keyCheckV2RuWantKeyOrder(account, password, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.keyCheckV2TlWantKeyOrder(account, password, Config.getLoginToken());
        } else {
            return service.keyCheckV2UsWantKeyOrder(account, password, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<PyOrderResultBean>>  getWantOrderResult(String orderId,String area) {
        // WantKeyOrder checkPayResult family with Us as the fallback.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.checkPayResultWantKeyOrder(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.checkPayResultRuWantKeyOrder(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.checkPayResultTlWantKeyOrder(orderId, Config.getLoginToken());
        } else {
            return service.checkPayResultUsWantKeyOrder(orderId, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<CDKShelfCancelBean>> cancelCdkShelfByName(String name, String status, String area) {
        // wantSell family with Us as the fallback; getCdkShelfCancel delegates here.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.wantSellSteamKeySale(name, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.wantSellRuKeySale(name, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.wantSellTlKeySale(name, status, Config.getLoginToken());
        } else {
            return service.wantSellUsKeySale(name, status, Config.getLoginToken());
        }
    }

    /**
     * 获取我的求购卡
     */
    public Observable<BaseModel<CdkBuyListNewBean>> getMyCdkBuyList(int current, int size, String status, String cardType, String area) {
        // getCdkBuyAmountList near the end delegates here, not to getCdkBuyAmount.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.showAllWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.showAllRuWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.showAllTlWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        } else {
            return service.showAllUsWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        }
    }
    /**
     * 获取我的求购数量
     */
    public Observable<BaseModel<CDKBuyAmountBean>> getCdkBuyAmount(int current, int size, String status, String cardType, String area) {
        // Same arguments as getMyCdkBuyList but through the gamePage family, read as
        // CDKBuyAmountBean.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.gamePageWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.gamePageRuWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.gamePageTlWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        } else {
            return service.gamePageUsWantKeyOrder(current, size, status, cardType, Config.getLoginToken());
        }
    }

    public Observable<SendMsgModel> sendMsgCode(String mobile, String captchaId, String code) {
        // No login token, unlike the three mobile calls after it; getSendMsgCn delegates here.
        return service.sendRegistSmsCaptcha(mobile, captchaId, code);
    }

    public Observable<SendMsgModel> submitMsgCode(String mobile, String code) {
        // getSendMsgAr delegates here.
        return service.unlockMobileUser(mobile, code, Config.getLoginToken());
    }


    public Observable<SendMsgModel> confirmMsgCode(String mobile, String code) {
        // getSendMsgTl delegates here.
        return service.closeUserCancellation(mobile, code, Config.getLoginToken());
    }

    public Observable<SendMsgModel> bindMsgCode(String mobile, String code) {
        // getSendMsgRu delegates here.
        return service.changeMobileUser(mobile, code, Config.getLoginToken());
    }

    /**
     * 卖盘-卡密查询列表
     */
    public Observable<BaseModel<SellWantOrderBean>> getSellWantOrders(int currentPage, int size, String by, String type, String status, String area) {
        // getCdkBuySuccessOrders delegates here.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.listSelfSuccessWantKeyOrder(currentPage, size, by, type, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.listSelfSuccessRuWantKeyOrder(currentPage, size, by, type, status, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.listSelfSuccessTlWantKeyOrder(currentPage, size, by, type, status, Config.getLoginToken());
        } else {
            return service.listSelfSuccessUsWantKeyOrder(currentPage, size, by, type, status, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<String>> getAreaKey(String area) {
        // UA_AREA and unmatched values reuse the CHINA_AREA call. getSellerKey delegates here and
        // passes its steamId argument as the area.
        if (area.equals(Config.CHINA_AREA)) {
            return service.unlockBindSteamUser(Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return service.unlockBindArsSteamUser(Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return service.unlockBindRuSteamUser(Config.getLoginToken());
        } else if (area.equals(Config.TL_AREA)) {
            return service.unlockBindTlSteamUser(Config.getLoginToken());
        }else {
            return service.unlockBindSteamUser(Config.getLoginToken());
        }
    }

    public Observable<BaseModel<Object>> submitPhoneInfo(String orderId, String storeListNo, String ori, String pay) {
        // The four strings go to storeListNoGrandOrder; updateMarketOrder sends the same shape to
        // the market-order family.
        return service.storeListNoGrandOrder(orderId, storeListNo, ori, pay, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> updatePhone(String cid, String cType) {
        // bindPushId and registerPush both delegate here.
        return service.upCidPushCid(cid, cType, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> bindPhone(String orderId, String invUrl, String sendSteamId, String steamAccount) {
        // Same shape as submitSteamInfo but against the grand-order family.
        return service.steamInvUrlGrandOrder(orderId, invUrl, sendSteamId, steamAccount, Config.getLoginToken());
    }

    //获取平台list
    public Observable<BaseModel<PlatformBean>> getPlatforms(int currentPageNum, int pageSize, String sort, String order) {
        // getPlatform delegates here.
        return service.eaSellApkSteamCommon(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    //创建平台订单
    public Observable<BaseModel<PlatformBuyInfoBean>> createPlatformOrder(String id) {
        // The one-argument getPlatformBuyInfo overload near the end delegates here.
        return service.getOneGameSellInfo(id, Config.getLoginToken());
    }

    public Observable<BaseModel<PlatformBuyInfoBean>> getPlatformBuyInfo(String platformId, String rendStr, String ticket, String payType) {
        // getPlatformBuyInfoTl delegates here.
        return service.infoEditOtherOrder(platformId, rendStr, ticket, payType, Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payPlatform(String rendStr, String ticket, String orderId, String paysource, String cardno) {
        // getPayAccountFull delegates here.
        return service.payOrderOtherOrder(rendStr, ticket, orderId, paysource, cardno, Config.getLoginToken());
    }

    public Observable<BaseModel<PlatformListBean>> getPlatformList(int currentPage, int size, String sort, String order) {
        // The four-argument searchByNameRu overload delegates here and passes its name argument as
        // sort.
        return service.buyListOtherOrder(currentPage, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<SteamAppDetail>> getSteamAppDetail(String appId) {
        return service.getOneSteamAppDetail(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>> getSteamApp(String appId) {
        // The result type is a nested class of PanelGameModel; getPanelGameApp delegates here.
        return service.getAbsSteamApp(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<SysTidingBean>> getSysTidings(int currentPageNum, int pageSize, String sort, String order) {
        // getSysTiding delegates here.
        return service.getAllMessagePushMessage(currentPageNum, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<SysTidingBean>> getAllSysTidings() {
        // Sends only the token; getSysTidingLatest delegates here.
        return service.updateAllMessagePushMessage(Config.getLoginToken());
    }


    public Observable<BaseModel<SysMsgCountBean>> getSysMsgCount(String appCacheTime) {
        // appCacheTime is forwarded as a string without parsing.
        return service.getMessageUnreadCount(appCacheTime, Config.getLoginToken());
    }


    //首页轮播图
    public Observable<BaseModel<List<BannerBean>>> getHomeBanners() {
        // Sends the token, unlike getBanners; getBannersList delegates here.
        return service.listComSteamCommon(Config.getLoginToken());
    }

    public Observable<BaseModel<List<CurrencyBean>>> getCurrencies() {
        // getCurrencyList delegates here.
        return service.showAllCurrency(Config.getLoginToken());
    }

    public Observable<BaseModel<SteanBuyerUserBean>> getBuyerUserByInfo(String steamId, String currency, String type, String language) {
        // getSteanBuyerUser delegates here.
        return service.bindAppSteamBuyer(steamId, currency, type, language, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> updateUserInfo(String orderId, String content) {
        // Grand-order family; deleteMarketOrder sends the same two values to the market-order
        // family.
        return service.updateRsGrandOrder(orderId, content, Config.getLoginToken());
    }


    public Observable<BaseModel<GameDiscountBean>> getGameDiscount(String area) {
        // area is sent as a field.
        return service.showOneMarketDiscount(area, Config.getLoginToken());
    }

    public Observable<BaseModel<GameMarketCheckBean>> checkGameMarket(String steamId, String rated, String currency,String query) {
        // rated is sent before steamId, the reverse of this method's parameter order.
        return service.checkOrderMarketOrder(rated,steamId, currency, query, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> payMarketOrder(String orderId, String rendStr, String ticket, String payway, String type, String cdKey,String source) {
        // Seven strings in order plus the token; the seven-argument createOrder overload delegates
        // here.
        return service.payOrderMarketOrder(orderId, rendStr, ticket, payway, type, cdKey,source,Config.getLoginToken());
    }

    public Observable<BaseModel<MarketOrderBean.ContentBean>> getMarketOrder(String id) {
        return service.checkPayMarketOrder(id, Config.getLoginToken());
    }

    /**
     * pay is a String here, not an int as in the list calls.
     */
    public Observable<BaseModel<Object>> updateMarketOrder(String id, String storeListNo, String ori, String pay) {
        // getObjectQuadB delegates here, sending its currency, type and currentPageNum as
        // storeListNo, ori and pay.
        return service.storeListNoMarketOrder(id, storeListNo, ori,pay, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> cancelMarketOrder(String id, String invAsset) {
        // Market-order family; cancelOrder sends the same pair to the grand-order family.
        return service.invAssetMarketOrder(id, invAsset, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> editMarketOrder(String id, String invUrl, String sendSteamId, String steamAccount) {
        return service.steamReInvUrlMarketOrder(id, invUrl, sendSteamId,steamAccount, Config.getLoginToken());
    }


    public Observable<BaseModel<MarketOrderBean>> getMarketOrders(int currentPage, int pageSize, String sort, String order) {
        // The four-argument getMarketOrder overload delegates here.
        return service.buyListMarketOrder(currentPage, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> deleteMarketOrder(String orderId, String content) {
        return service.updateRsMarketOrder(orderId, content, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> confirmMarketOrder(String orderId, String gameStatus) {
        return service.updateGameStatusMarketOrder(orderId, gameStatus, Config.getLoginToken());
    }

    public Observable<BaseModel<FunSettingBean>> getFunSetting() {
        // No login token.
        return service.getFunSettingSteamCommon();
    }

    // 最后一个参数不会发送
    public Observable<BaseModel<HotGameBean>> getHotGamesByCurrency(String gameName, int pageNumber, int pageSize, String sort, String order, String by) {
        // searchGameList, getHotGameList and getHotGameListRu delegate here.
        return service.listNameSteamApp(gameName, pageNumber, pageSize, sort, order, Config.getLoginToken());
    }
    // 最后一个参数不会发送
    public Observable<BaseModel<HotGameBean>> getNewGamesByCurrency(String gameUrl, int pageNumber, int pageSize, String sort, String order, String by) {
        // searchGameListByUrl delegates here.
        return service.listUrlSteamApp(gameUrl, pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    /**
     * 获取游戏详情
     * */
    public Observable<BaseModel<GameDetailsBean>> getGameDetails(String appId) {
        return service.getDetailSteamApp(appId, Config.getLoginToken());
    }
    public Observable<BaseModel<GameDLCBean>> getGameDlcs(String appId,int currentPage,int pageSize,String sort,String order) {
        // getGameDlc delegates here.
        return service.listDlcSteamApp(appId, currentPage, pageSize, sort, order, Config.getLoginToken());
    }
    /**
     * crurrencyType is sent as a field while area picks the endpoint; each of the five Config
     * areas has a branch, and unmatched values reuse the CHINA_AREA call.
     */
    public Observable<BaseModel<GameVersionBean>> getGameVersions(String appId, int currentPage, int pageSize, String crurrencyType, String by, String area) {
        if (area.equals(Config.CHINA_AREA)) {
            return service.searchByAppIdSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return service.searchByAppIdArsSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return service.searchByAppIdRuSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.TL_AREA)) {
            return service.searchByAppIdTlSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.UA_AREA)) {
            return service.searchByAppIdUaSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else {
            return service.searchByAppIdSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        }
    }
    /**
     * Same shape as getGameVersions but the keyByAppId family, and unmatched areas go to a Us
     * variant that no Config constant tested here selects. getGameVersionRu delegates here.
     */
    public Observable<BaseModel<GameVersionBean>> getGameEditions(String appId, int currentPage, int pageSize, String crurrencyType, String by, String area) {
        if (area.equals(Config.CHINA_AREA)) {
            return service.keyByAppIdSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return service.keyByAppIdArsSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return service.keyByAppIdRuSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else if (area.equals(Config.TL_AREA)) {
            return service.keyByAppIdTlSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        } else  if (area.equals(Config.UA_AREA)) {
            return service.keyByAppIdUaSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        }else {
            return service.keyByAppIdUsSteamGame(appId, currentPage, pageSize, crurrencyType, by, Config.getLoginToken());
        }
    }
    /**
     * 获取热门游戏
     * */
    public Observable<BaseModel<HotGameBean>> getHotProducts(int currentPage, int pageSize, String sort, String order) {
        // getHotGameC delegates here.
        return service.wishGameAppUserDetail(currentPage, pageSize, sort, order, Config.getLoginToken());
    }
    public Observable<BaseModel<HotGameBean>> getHotProductsRecent(int currentPage, int pageSize, String sort, String order) {
        // getHotGameA delegates here.
        return service.keyHotSteamApp(currentPage, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CDKShelfBean>> getCdkInSale(String gameId, int currentPage, int pageSize, String productName, String slotValue, String currencyType) {
        // The only Constant-based method here with an AREA_UA branch. China reaches
        // saleKeyByUrlSteamGame2, not the saleKeyByUrlSteamGame used by getCdkShelfByArea.
        // getCdkShelfList delegates here.
        if (currencyType.equals(Constant.AREA_CHINA)) {
            return service.saleKeyByUrlSteamGame2(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)) {
            return service.saleKeyByUrlRuSteamGame(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)) {
            return service.saleKeyByUrlTlSteamGame(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_UA)) {
            return service.saleKeyByUrlUaSteamGame(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        } else {
            return service.saleKeyByUrlUsSteamGame(gameId, currentPage, pageSize, productName, slotValue, Config.getLoginToken());
        }
    }


    public Observable<BaseModel<String>> updateShelfState(String av, String mt) {
        return service.getAfPyAvs(av, mt, Config.getLoginToken());
    }

    /**
     * Sends no login token. eventId and cid are forwarded as given, not computed here.
     */
    public Observable<LoginModel> loginWithSign(String type, String token, String processId, String authcode, String inviter,
                           String eventId, String cid) {
        // oneKeyLogin delegates here, mapping its seven arguments by position.
        return service.oneLoginUser( type, token, processId,authcode,inviter,eventId,cid);
    }

    /**
     * out is a long, so no fractional amount can be passed.
     */
    public Observable<BaseModel<CashOutBean>> cashOutAmount(long out) {
        // getCashOutByLong delegates here.
        return service.testCashout(out, Config.getLoginToken());
    }

    public Observable<BaseModel<MsgConfigBean>> getMsgConfig() {
        return service.getSelfUserMsgConfig(Config.getLoginToken());
    }

    public Observable<BaseModel<MsgConfigBean>> updateMsgConfig(String name, String status) {
        // getMsgConfigArea delegates here.
        return service.setSelfUserMsgConfig(name, status, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getSteamText(String appId) {
        // getSteamNickname delegates here.
        return service.wishRemoveAppUserDetail(appId, Config.getLoginToken());
    }

    //steam wish
    public Observable<BaseModel<SteamGameWishBean>> getSteamWish(String appId) {
        // getSteamGameWish delegates here.
        return service.wishAddAppUserDetail(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> createSteamOrder(String socialType) {
        return service.bindCodeUser(socialType, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> checkAccountBuy(String buyer, String orderNo) {
        // steamBindCheck delegates here.
        return service.appKeyDoneSteamKeyOrder(buyer, orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> checkBuyer(String buyer) {
        return service.preCheckSteamUser(buyer, Config.getLoginToken());
    }

    public Observable<BaseModel<List<MhRollBean>>> getMhRolls(String orderId) {
        // getMhRollList delegates here.
        return service.getRollBoxOrderDetail(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<HotGameBean>> getHotProductsByPlatform(int pageNumber, int pageSize, String sort, String order) {
        // getHotGameB delegates here.
        return service.appHotKeySteamCommon(pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<RegisterAccountBean> getRegisterAccounts(int pageNumber, String type, int pageSize, String sort, String order) {
        // type sits between pageNumber and pageSize, and two literal "" arguments follow sort and
        // order. getRegisterAccount delegates here.
        return service.buyListTypeSteamRegisterOrder(pageNumber, type, pageSize, sort, order,"","",Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payRegisterAccount(String orderNo, String rendStr, String ticket, String paysource) {
        // getPayAccountQuad delegates here, mapping userName, password, inviteCode and arg4 onto
        // orderNo, rendStr, ticket and paysource.
        return service.payOrderSteamRegisterOrder(orderNo, rendStr, ticket, paysource, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstByName(String orderId, String player, String password) {
        // getBindFirstTriple delegates here.
        return service.keyFirstV2SteamRegisterOrder(orderId, player, password, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenByJwt(String clientJwtToken, String captchaId, String authCode, String area) {
        // area is sent as a field here.
        return  service.agCaptchaV2GrandOrder(clientJwtToken,captchaId,authCode,area,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenImport(String redirectUri, String steamId, String contentId, String importUrl) {
        // Reaches the same China service method as bindSteamCaptchaAuth, filling its four slots
        // with these values; bindSteamTokenQuad delegates here.
        return  service.keyCaptchaV2WantKeyOrder(redirectUri,steamId,contentId,importUrl,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> setGaToken(String token) {
        // getBindFirstSingle delegates here.
        return  service.keyCheckV2SteamRegisterOrder(token,Config.getLoginToken());
    }

    public Observable<BaseModel<RegisterAccountBean.ResultDTO.ContentDTO>> getRegisterAccountContent(String area) {
        // The result type is a nested class of RegisterAccountBean.
        return  service.checkPaySteamRegisterOrder(area,Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> submitGaToken(String clientToken, String jwtToken, String area) {
        return  service.bindAppSteamUser(clientToken,jwtToken,area,Config.getLoginToken());
    }

    public Observable<SteamAppLogBean> getSteamAppLog(int remoteType, int type, String clientToken) {
        // Two ints and the client token are forwarded, with the login token last.
        return  service.showAppLogAppLog(remoteType, type, clientToken,Config.getLoginToken());
    }

    public Observable<SteamAppLogBean> getSteamAppLogByOrder(String orderId) {
        // getSteamAppLogByName delegates here.
        return  service.add2LogAct(orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<List<SteamAccountModel>>> getSteamAccountsByKey(String type) {
        // No login token; getSteamAccountList delegates here.
        return service.toolApkSteamCommon(type);
    }

    public Observable<PyKeyHotBean> getPyKeyHot() {
        // getKeyHot delegates here.
        return service.showKeyShow(Config.getLoginToken());
    }

    public Observable<SplashInitBean> getSplashInit() {
        // No arguments and no login token.
        return service.appInitCommon();
    }

    public Observable<BaseModel<Object>> submitSteamInfo(String orderId, String invUrl, String sendSteamId, String steamAccount) {
        // steamBindApp delegates here.
        return service.steamInvUrlMarketOrder(orderId, invUrl, sendSteamId, steamAccount, Config.getLoginToken());
    }

    public Observable<RegisterAccountBean> pollRegisterAccounts(int pageNumber, String area, int pageSize, String sort, String order) {
        // Same shape as getRegisterAccounts against buyListSteamRegisterOrder, with area where
        // type was; getRegisterAccountB delegates here.
        return service.buyListSteamRegisterOrder(pageNumber, area, pageSize, sort, order,"","",Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> bindRegisterToken(String orderId, String email, String username, String password, String mailPost) {
        // getObjectQuint delegates here.
        return service.regCardSteamRegisterOrder(orderId, email, username, password, mailPost, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> cancelOrderByArea(String orderId, String area) {
        // One of two methods here, with submitOrderEmail, that test Constant.AREA_ARS. China and
        // unmatched areas share appKeyDoneBoxOrderDetail, while ARS, RU and TL call preCheck
        // variants with orderId.
        if (area.equals(Constant.AREA_CHINA)) {
            return service.appKeyDoneBoxOrderDetail(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_ARS)) {
            return service.preCheckArsSteamUser(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_RU)) {
            return service.preCheckRuSteamUser(orderId, Config.getLoginToken());
        } else if (area.equals(Constant.AREA_TL)) {
            return service.preCheckTlSteamUser(orderId, Config.getLoginToken());
        }else {
            return service.appKeyDoneBoxOrderDetail(orderId, Config.getLoginToken());
        }
    }

    public Observable<BaseModel<Object>> submitOrderEmail(String account, String orderNo, String email, String currencyType) {
        // China and unmatched areas share sendAccountSteamRegisterOrder; ARS, RU and TL reach
        // bindApp variants with the same three values.
        if (currencyType.equals(Constant.AREA_CHINA)) {
            return service.sendAccountSteamRegisterOrder(account, orderNo, email, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_ARS)) {
            return service.bindAppArsSteamUser(account, orderNo, email, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_RU)) {
            return service.bindAppRuSteamUser(account, orderNo, email, Config.getLoginToken());
        } else if (currencyType.equals(Constant.AREA_TL)) {
            return service.bindAppTlSteamUser(account, orderNo, email, Config.getLoginToken());
        }else {
            return service.sendAccountSteamRegisterOrder(account, orderNo, email, Config.getLoginToken());
        }
    }

    //获取支持支付列表
    public Observable<BaseModel<List<PayTypeAllBean>>> getPayTypes() {
        // getPayTypeAll delegates here.
        return service.showAllPayWayLimit(Config.getLoginToken());
    }

    /**
     * invAsset is sent as a field and does not select an endpoint.
     */
    public Observable<BaseModel<Object>> cancelOrder(String id, String invAsset) {
        return service.invAssetGrandOrder(id, invAsset, Config.getLoginToken());
    }


    // 最后一个参数不会发送
    public Observable<BaseModel<GameVersionBean>> getGameVersionList(String appId, int currentPage, int pageSize, String sort, String order, String query) {
        // getGameVersion delegates here.
        return service.directByAppIdSteamGame(appId, currentPage, pageSize, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<GameVersionBean>> getGameVersionsByBuyer(String buyer, int currentPage, int pageSize, String steamId, String status) {
        // getGameVersionD delegates here.
        return service.keyByAppIdPrkGame(buyer, currentPage, pageSize, steamId, status, Config.getLoginToken());
    }

    public Observable<BaseModel<List<MallCategoryBean>>> getMallCategories() {
        // getMallCategory delegates here.
        return service.showSaleMallCategory(Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> getPyByApp(String gameId) {
        // getPyBean delegates here.
        return service.salesCrossSteamUser(gameId, Config.getLoginToken());
    }

    /**
     * From here on most methods only forward to an earlier method, mapping arguments by position,
     * so the callee's parameter meaning is what the server receives.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLogin(String captchaGid, String value, String keyWord) {
        return bindSteamTokenKr(captchaGid, value, keyWord);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginArs(String one, String two, String three) {
        return bindSteamTokenJp(one, two, three);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginRu(String one, String two, String three) {
        return bindSteamTokenIn(one, two, three);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginTl(String one, String two, String three) {
        return bindSteamTokenBr(one, two, three);
    }

    /**
     * Passes key as orderId and account as player to the WantKeyOrder check.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstLogin(String key, String account) {
        return bindFirstByKey(key, account);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstLoginArs(String code, String currencyType) {
        return bindFirstByCode(code, currencyType);
    }

    /**
     * Ends at the Tl bind variant through bindFirstRu.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstLoginRu(String account, String password) {
        return bindFirstRu(account, password);
    }

    /**
     * Ends at the Ars bind variant through bindFirstTl.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstLoginTl(String account, String password) {
        return bindFirstTl(account, password);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstPoll(String symbol, String account) {
        return bindFirstByCode(symbol, account);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstQuad(String account, String password, String authenticateId, String area) {
        return bindFirstWithCode(account, password, authenticateId, area);
    }

    /**
     * symbol fills the password slot of bindFirstTl.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstTr(String account, String symbol) {
        return bindFirstTl(account, symbol);
    }

    public Observable<BaseModel<Object>> bindPushId(String cid, String cType) {
        return updatePhone(cid, cType);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenQuad(String redirectUri, String steamId, String contentId, String importUrl) {
        return bindSteamTokenImport(redirectUri, steamId, contentId, importUrl);
    }

    /**
     * Calls the service directly with the four strings in order.
     */
    public Observable<BaseModel<Object>> bindSteamTokenQuadRu(String id, String loginSecured, String tradeOfferKey, String tradeAccesstoken) {
        return service.bindSteamTokenQuadRu(id, loginSecured, tradeOfferKey, tradeAccesstoken, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenTr(String captchaId, String account, String captcha) {
        return bindSteamTokenRu(captchaId, account, captcha);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindTokenLogin(String captchaId, String clientJwtToken, String authCode) {
        return bindSteamTokenJp(captchaId, clientJwtToken, authCode);
    }

    /**
     * Calls the service directly, unlike the other bindTokenLogin methods, which forward to
     * earlier bind methods.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginArs(String steamId, String twoCheck, String keyWord) {
        return service.bindTokenLoginArs(steamId, twoCheck, keyWord, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginRu(String captchaId, String clientJwtToken, String authCode) {
        return bindSteamTokenRu(captchaId, clientJwtToken, authCode);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginTl(String captchaId, String clientJwtToken, String authCode) {
        return bindSteamTokenTl(captchaId, clientJwtToken, authCode);
    }

    public Observable<BaseModel<Object>> cancelItem(String tradeOfferId, String log) {
        return service.cancelItem(tradeOfferId, log, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> checkBind(String qId, String cookies) {
        return service.checkBind(qId, cookies, Config.getLoginToken());
    }

    /**
     * Two checkPayOrder overloads: three arguments route to checkCdkPayOrder with type as the
     * area, five to checkPayOrderKey.
     */
    public Observable<BaseModel<PayOrderCheckBean>> checkPayOrder(String orderNo, String value, String type) {
        return checkCdkPayOrder(orderNo, value, type);
    }

    public Observable<BaseModel<PayOrderCheckBean>> checkPayOrder(String orderId, String payType, String rendStr, String ticket, String currencyBean) {
        return checkPayOrderKey(orderId, payType, rendStr, ticket, currencyBean);
    }

    public Observable<BaseModel<PayOrderBean>> createOrder(String appId, String buySteam, String price, String payModes, String arg5, String robotCode, String remark) {
        return payMarketOrder(appId, buySteam, price, payModes, arg5, robotCode, remark);
    }

    public Observable<BaseModel<PayOrderBean>> createOrder(String sign, int amount, String rendStr, String ticket, String payType, String cardNo, String payId, String platform) {
        return payBalanceOrder(sign, amount, rendStr, ticket, payType, cardNo, payId, platform);
    }

    public Observable<BaseModel<PyOrderResultBean>> createPyOrder(String orderNo, String buyerUid) {
        return getOrderResultByArea(orderNo, buyerUid);
    }

    public Observable<BaseModel<Object>> deleteSteamGameWish(String appId) {
        return service.deleteSteamGameWish(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<AccountOrderModel>> getAccountOrdersType(String buyer, String status, String order, String by, String area) {
        return getCollectOrders(buyer, status, order, by, area);
    }

    public Observable<AliOrWxPayBean> getAliOrWxPay(String orderId, BigDecimal decimal, String rendStr, String ticket, String currencyBean, String cardNo) {
        return payAliOrWx(orderId, decimal, rendStr, ticket, currencyBean, cardNo);
    }

    public Observable<BaseModel<PySellBean>> getArsPySell(String name, String by, String type) {
        return getPySellArs(name, by, type);
    }

    /**
     * Same result as getBalanceAmount.
     */
    public Observable<BaseModel<BigDecimal>> getAvailableBalance() {
        return getBalanceAmount();
    }

    public Observable<BanlanceModel> getBalance() {
        return getBalanceModel();
    }

    public Observable<BaseModel<List<BannerBean>>> getBannersList() {
        return getHomeBanners();
    }

    public Observable<BaseModel> getBaseModel() {
        return requestChat();
    }

    /**
     * Calls the service directly with only the token.
     */
    public Observable<BaseModel> getBaseModelEmpty() {
        return service.getBaseModelEmpty(Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> getBindFirstArea(String account, String password, String code, String area) {
        return bindFirstAuth(account, password, code, area);
    }

    public Observable<BaseModel<BindFirstBean>> getBindFirstByArea(String name, String key, String area) {
        // AREA_CHINA goes to bindFirstByKey, so name is sent as orderId and key as player; other
        // areas go to bindFirstAccountAuth with name and key as account and password. A null area
        // throws at equals.
        return area.equals(Constant.AREA_CHINA) ? bindFirstByKey(name, key) : bindFirstAccountAuth(name, key, area);
    }

    public Observable<BaseModel<BindFirstBean>> getBindFirstSingle(String userAccountId) {
        return setGaToken(userAccountId);
    }

    public Observable<BaseModel<BindFirstBean>> getBindFirstStatus(String guid, String md5Ak) {
        return bindFirstByCode(guid, md5Ak);
    }

    public Observable<BaseModel<BindFirstBean>> getBindFirstTriple(String orderId, String account, String password) {
        return bindFirstByName(orderId, account, password);
    }

    public Observable<BaseModel<Object>> getBindResult(String loginId, String salt, String share) {
        return service.getBindResult(loginId, salt, share, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> getBindSteamGuard(String orderId, String player, String password, String captcha) {
        // Register-order family captcha bind; the four strings go in order.
        return service.keyCaptchaV2SteamRegisterOrder(orderId, player, password, captcha, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> getBindSteamToken(String orderId, String player, String password, String token) {
        // Register-order family token bind; the four strings go in order.
        return service.keyTokenV2SteamRegisterOrder(orderId, player, password, token, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> getBindSteamTokenArea(String token, String gaCode, String account, String isToken, String area) {
        return bindSteamTokenAuth(token, gaCode, account, isToken, area);
    }

    public Observable<BaseModel<BindSteamTokenBean>> getBindSteamTokenArea2(String account, String gaCode, String clientJwtToken, String isToken, String area) {
        return bindSteamCaptchaAuth(account, gaCode, clientJwtToken, isToken, area);
    }

    public Observable<BaseModel<CashOutBean>> getCashOutByLong(long price) {
        return cashOutAmount(price);
    }

    public Observable<BaseModel<CdkBuyListNewBean>> getCdkBuyAmountList(int current, int size, String status, String cardType, String area) {
        return getMyCdkBuyList(current, size, status, cardType, area);
    }

    public Observable<BaseModel<SellWantOrderBean>> getCdkBuySuccessOrders(int currentPage, int size, String by, String type, String status, String area) {
        return getSellWantOrders(currentPage, size, by, type, status, area);
    }

    public Observable<BaseModel<CDKShelfCancelBean>> getCdkCancel(String gameId, String rendStr, String ticket, String currencyBean, String saleId) {
        return cancelCdkShelf(gameId, rendStr, ticket, currencyBean, saleId);
    }

    public Observable<BaseModel<String>> getCdkMessage(String id, String token) {
        return getCdkResult(id, token);
    }

    public Observable<BaseModel<CDKOrderCheckBean>> getCdkOrderCheck(String orderId, String payType, String area) {
        return checkCdkOrder(orderId, payType, area);
    }

    public Observable<BaseModel<CdkBuyListBean>> getCdkOrderList(int currentPageNum, int pageSize, String by, String order, String area, String type) {
        return getCdkBuyList(currentPageNum, pageSize, by, order, area, type);
    }

    public Observable<BaseModel<CDKShelfBean>> getCdkShelfByStatus(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        // The name search: China's by-name shelf; the other areas' shelves search by name already.
        if (currencyBean.equals(Constant.AREA_CHINA)) {
            return getCdkShelf(key, currentPageNum, pageSize, by, order);
        }
        // For AREA_TL and unmatched values this reaches the Us by-name call inside
        // getCdkShelfByArea.
        return getCdkShelfByArea(key, currentPageNum, pageSize, by, order, currencyBean);
    }

    public Observable<BaseModel<CDKShelfCancelBean>> getCdkShelfCancel(String name, String status, String area) {
        return cancelCdkShelfByName(name, status, area);
    }

    public Observable<BaseModel<CDKShelfBean>> getCdkShelfList(String gameId, int currentPage, int pageSize, String productName, String slotValue, String currencyType) {
        return getCdkInSale(gameId, currentPage, pageSize, productName, slotValue, currencyType);
    }

    public Observable<BaseModel<String>> getCdkStatus(String id, String token) {
        return getCdkText(id, token);
    }

    public Observable<BaseModel<CDKSuccessBean>> getCdkSuccessOrders(int page, int size, String sort, String order, String platform, String currencyType) {
        return getCdkSuccess(page, size, sort, order, platform, currencyType);
    }

    public Observable<BaseModel<CDKSellUpdateBean>> getCdkUpdate(String saleId, String sellPrice, String rendStr, String cardData, String currencyBean) {
        return updateCdkSell(saleId, sellPrice, rendStr, cardData, currencyBean);
    }

    public Observable<BaseModel<CertifyBean>> getCertify(String realName, String idcard, String type) {
        return certify(realName, idcard, type);
    }

    public Observable<ChatCheckAccessBean> getChatAccess() {
        return checkChatAccess();
    }

    public Observable<ChatCheckAccessBean> getChatAccessCode(String steamId) {
        return checkChatAccessWith(steamId);
    }

    public Observable<BaseModel<ChatInviteCodeBean>> getChatInviteCode(int currentPageNum, int pageSize, String by, String order) {
        return getChatInviteCodes(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<ChatPyGameBean>> getChatPyGame(String steamId, int currentPageNum, int pageSize, String by, String productLabels) {
        return getChatPyGames(steamId, currentPageNum, pageSize, by, productLabels);
    }

    public Observable<BaseModel<ChatPYInfoBean>> getChatPyInfoById(String steamId) {
        return getChatPyUserInfo(steamId);
    }

    public Observable<BaseModel<ChatSteamAchieveBean>> getChatSteamAchieve(String key, String gameId, int currentPageNum, int pageSize, String by, String productLabels) {
        return getSteamAchievements(key, gameId, currentPageNum, pageSize, by, productLabels);
    }

    public Observable<BaseModel<CollectOrderModel>> getCollectOrdersAll(String steamId, String game, String key, String price, String amount, String source) {
        return createCollectOrder(steamId, game, key, price, amount, source);
    }

    public Observable<BaseModel<CollectOrderModel>> getCollectOrdersRu(int currentPageNum, int pageSize, String by, String order) {
        return getCollectOrderListRu(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<CollectOrderModel>> getCollectOrdersTl(int currentPageNum, int pageSize, String by, String order) {
        return getCollectOrderListDefault(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<CommonBean>> getCommon(String orderId, String account, String password, String ship) {
        return service.getCommon(orderId, account, password, ship, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getCommonResult(String cdkId, String rendStr, String ticket, String unitBean) {
        return submitCdk(cdkId, rendStr, ticket, unitBean);
    }

    public Observable<BaseModel<CommonBean>> getCommonWithDefault(String orderSN, String consignee, String email, String tel) {
        return commitCommon(orderSN, consignee, email, tel);
    }

    public Observable<BaseModel<CouponDoingUpdateBean>> getCouponDoingUpdate(String couponId) {
        return updateCouponDoing(couponId);
    }

    public Observable<BaseModel<CouponGetBean>> getCouponGet(String couponId) {
        return getCoupon(couponId);
    }

    public Observable<BaseModel<CouponListBean>> getCouponList(int currentPageNum, int pageSize, String by, String order) {
        return getCouponsUnused(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<PyOrderCouponUseBean>> getCouponList(String sid, String gameId, String type, String status, int page, int pageSize, String sort, String order) {
        // Routes to useOrderCoupon, so sid becomes txPrice, gameId tradeType, type tradeArea and
        // status gameId.
        return useOrderCoupon(sid, gameId, type, status, page, pageSize, sort, order);
    }

    public Observable<BaseModel<CouponListAllBean>> getCouponListAllRu(int currentPageNum, int pageSize, String by, String order) {
        return getCouponListAllPaged(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<CouponListAllBean>> getCouponListAllTl(int currentPageNum, int pageSize, String order, String by, String status) {
        return getCouponListAllFiltered(currentPageNum, pageSize, order, by, status);
    }

    public Observable<BaseModel<CouponListBean>> getCouponListRu(int currentPageNum, int pageSize, String by, String order) {
        return getCouponsExpired(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<CouponListBean>> getCouponListTl(int currentPageNum, int pageSize, String by, String order) {
        return getCouponsUsed(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<PyOrderCouponUseBean>> getCouponUseList(String gameId, String pyOrderId, String discountUserCoupon, String rendStr, int status, int reward, String ticket, String payId) {
        return useOrderCoupon(gameId, pyOrderId, discountUserCoupon, rendStr, status, reward, ticket, payId);
    }

    public Observable<BaseModel<List<CurrencyBean>>> getCurrencyList() {
        return getCurrencies();
    }

    public Observable<BaseModel<BindFirstBean>> getFirstBindStatus(String pollid, String orderId) {
        return bindFirstPair(pollid, orderId);
    }

    public Observable<BaseModel<GameDLCBean>> getGameDlc(String appID, int currentPage, int pageSize, String price, String platform) {
        // price and platform fill sort and order of getGameDlcs.
        return getGameDlcs(appID, currentPage, pageSize, price, platform);
    }

    public Observable<BaseModel<KeyHotBean>> getGameListSorted(String gameName, int pageNo, int pageSize, String sortField, String order) {
        return searchKeyHot(gameName, pageNo, pageSize, sortField, order);
    }

    public Observable<BaseModel<GameVersionBean>> getGameVersion(String id, int currentPage, int pageSize, String currency, String by, String query) {
        return getGameVersionList(id, currentPage, pageSize, currency, by, query);
    }

    public Observable<BaseModel<CdkSellOrderBean>> getGameVersionC(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        return getCdkSellOrders(key, currentPageNum, pageSize, by, order, currencyBean);
    }

    public Observable<BaseModel<GameVersionBean>> getGameVersionD(String buyer, int currentPage, int pageSize, String steamId, String status) {
        return getGameVersionsByBuyer(buyer, currentPage, pageSize, steamId, status);
    }

    public Observable<BaseModel<GameVersionBean>> getGameVersionRu(String appId, int currentPage, int pageSize, String crurrencyType, String by, String area) {
        return getGameEditions(appId, currentPage, pageSize, crurrencyType, by, area);
    }

    public Observable<BaseModel<HotGameBean>> getHotGameA(int currentPage, int pageSize, String by, String productName) {
        return getHotProductsRecent(currentPage, pageSize, by, productName);
    }

    public Observable<BaseModel<HotGameBean>> getHotGameB(int currentById, int pageSize, String price, String platform) {
        // price and platform fill sort and order of getHotProductsByPlatform.
        return getHotProductsByPlatform(currentById, pageSize, price, platform);
    }

    public Observable<BaseModel<HotGameBean>> getHotGameC(int currentPage, int pageSize, String by, String productName) {
        return getHotProducts(currentPage, pageSize, by, productName);
    }

    public Observable<BaseModel<HotGameBean>> getHotGameList(String currency, int currentById, int pageSize, String price, String platform, String by) {
        // currency fills gameName, price fills sort and platform fills order.
        return getHotGamesByCurrency(currency, currentById, pageSize, price, platform, by);
    }

    public Observable<BaseModel<HotGameBean>> getHotGameListRu(String key, int page, int size, String sort, String order, String by) {
        return getHotGamesByCurrency(key, page, size, sort, order, by);
    }

    public Observable<BaseModel<KeyHotBean>> getHotGamesSorted(String gameId, int currentPageNum, int pageSize, String by, String order) {
        return searchKeyHotGame(gameId, currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<KeyHotBean>> getHotKeys(int currentPageNum, int pageSize, String orderType, String productLabels) {
        return getKeyHotSteam(currentPageNum, pageSize, orderType, productLabels);
    }

    public Observable<PyKeyHotBean> getKeyHot() {
        return getPyKeyHot();
    }

    public Observable<BaseModel<List<MallCategoryBean>>> getMallCategory() {
        return getMallCategories();
    }

    public Observable<BaseModel<String>> getMapRequest(Map<String, String> map) {
        // The map goes through as built.
        return service.getMapRequest(map, Config.getLoginToken());
    }

    public Observable<BaseModel<MarketOrderBean.ContentBean>> getMarketOrderContent(String txId) {
        return service.getMarketOrderContent(txId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getMessage() {
        return service.getMessage(Config.getLoginToken());
    }

    public Observable<BaseModel<List<MhRollBean>>> getMhRollList(String orderId) {
        return getMhRolls(orderId);
    }

    public Observable<BaseModel<MsgConfigBean>> getMsgConfigArea(String config, String returnPrice) {
        return updateMsgConfig(config, returnPrice);
    }

    public Observable<BaseModel<KeyHotBean>> getNewKeys(int currentPageNum, int pageSize, String orderType, String productLabels) {
        return getKeyHotGame(currentPageNum, pageSize, orderType, productLabels);
    }

    public Observable<NrkAccountBean> getNrkAccount(int currentPageNum, int pageSize, String status, String by) {
        // status and by fill sort and order.
        return getNrkAccounts(currentPageNum, pageSize, status, by);
    }

    public Observable<BaseModel<LoginOauthEntity>> getOauth(String account, String game, String isToken, String area) {
        return loginOauth(account, game, isToken, area);
    }

    public Observable<BaseModel> getObjectByArea(String orderId, String error) {
        return service.getObjectByArea(orderId, error, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getObjectPair(String orderId, String account) {
        return service.getObjectPair(orderId, account, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getObjectQuadB(String id, String currency, String type, String currentPageNum) {
        return updateMarketOrder(id, currency, type, currentPageNum);
    }

    public Observable<BaseModel<Object>> getObjectQuint(String orderId, String email, String account, String password, String confirmAccount) {
        return bindRegisterToken(orderId, email, account, password, confirmAccount);
    }

    public Observable<BaseModel> getObjectResult(String orderNo, String assetId, String userId, String fundCode) {
        return service.getObjectResult(orderNo, assetId, userId, fundCode, Config.getLoginToken());
    }

    public Observable<BaseModel> getObjectResultCn(String orderNo, String userId) {
        return service.getObjectResultCn(orderNo, userId, Config.getLoginToken());
    }

    public Observable<BaseModel> getObjectResultRu(String orderNo, String assetId, String userId, String fundCode) {
        return service.getObjectResultRu(orderNo, assetId, userId, fundCode, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getObjectSingle(String cdk) {
        return service.getObjectSingle(cdk, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getOrderCode() {
        return service.getOrderCode(Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getOrderStatus(String orderId, String userId) {
        return service.getOrderStatus(orderId, userId, Config.getLoginToken());
    }

    public Observable<PanelGameModel> getPanelGame(String steamId, int currentPageNum, int pageSize, String by, String productLabels) {
        return getPanelGames(steamId, currentPageNum, pageSize, by, productLabels);
    }

    public Observable<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>> getPanelGameApp(String appId) {
        return getSteamApp(appId);
    }

    public Observable<BaseModel<PayAccountModel>> getPayAccount(String accountId, String amount, String payType) {
        return payAccount(accountId, amount, payType);
    }

    public Observable<BaseModel<PayAccountModel>> getPayAccountFull(String rendStr, String ticket, String orderId, String paysource, String cardno) {
        return payPlatform(rendStr, ticket, orderId, paysource, cardno);
    }

    public Observable<BaseModel<PayAccountModel>> getPayAccountKr(String uuid, String gaCode) {
        return confirmPayAccount(uuid, gaCode);
    }

    public Observable<BaseModel<PayAccountModel>> getPayAccountQuad(String userName, String password, String inviteCode, String arg4) {
        return payRegisterAccount(userName, password, inviteCode, arg4);
    }

    public Observable<BaseModel<PayAccountModel>> getPayAccountRu(String accountId, String amount, String payType) {
        return payAccountRu(accountId, amount, payType);
    }

    public Observable<BaseModel<PayAccountModel>> getPayAccountTl(String signupToken, String authCode) {
        return confirmPayAccountDefault(signupToken, authCode);
    }

    public Observable<BaseModel<PayAccountModel>> getPayAccountUa(String signupToken, String authCode) {
        return confirmPayAccountRu(signupToken, authCode);
    }

    public Observable<BaseModel<String>> getPayInfo() {
        return getCommonText();
    }

    public Observable<BaseModel<PayOrderBean>> getPayOrderFull(String gameId, int count, String price, String currency, String coupon, String region, String arg7, String arg8) {
        return payBalanceOrder(gameId, count, price, currency, coupon, region, arg7, arg8);
    }

    public Observable<BaseModel<PayOrderBean>> getPayOrderSimple(String id, int amount, String rendStr, String ticket, String payType, String cardId) {
        return payOrderByAmount(id, amount, rendStr, ticket, payType, cardId);
    }

    public Observable<BaseModel<String>> getPayToken() {
        return service.getPayToken(Config.getLoginToken());
    }

    public Observable<BaseModel<List<PayTypeAllBean>>> getPayTypeAll() {
        return getPayTypes();
    }

    public Observable<BaseModel<PlatformBean>> getPlatform(int currentPageNum, int pageSize, String by, String order) {
        return getPlatforms(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<PlatformBuyInfoBean>> getPlatformBuyInfoTl(String platformId, String rendStr, String ticket, String payType) {
        return getPlatformBuyInfo(platformId, rendStr, ticket, payType);
    }

    public Observable<BaseModel<Object>> getPushResult(Map<String, Object> map) {
        return service.getPushResult(map, Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> getPyBean(String appId) {
        return getPyByApp(appId);
    }

    public Observable<BaseModel<Pyuserinfo>> getPyBindArea(String data, String area) {
        // data is the userId, and area picks the Config variant.
        return getUserInfoByArea(data, area);
    }

    public Observable<BaseModel<PyOrderCouponUseBean>> getPyOrderCoupon(String appId, String saleProductId, String price, String hasProcess, int page, int pageSize, String sort, String order) {
        return useOrderCoupon(appId, saleProductId, price, hasProcess, page, pageSize, sort, order);
    }

    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResultArea2(String orderId, String currencyBean) {
        return getOrderResultByAreaB(orderId, currencyBean);
    }

    public Observable<BaseModel<Object>> getPyOrderResultCn(String orderNo, String arg2) {
        return service.getPyOrderResultCn(orderNo, arg2, Config.getLoginToken());
    }

    public Observable<BaseModel<PyPayBean>> getPyOrderStatus(String orderType, String currentArea) {
        return getPyPay(orderType, currentArea);
    }

    public Observable<BaseModel<Object>> getPySellByArea(String area) {
        return service.getPySellByArea(area, Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> getPySellInfo(String steamId) {
        return getPySellSelf(steamId);
    }

    public Observable<BaseModel<PySellBean>> getPySellOrder(String name, String by, String type, String currencyType) {
        return getPySell(name, by, type, currencyType);
    }

    public Observable<QQModel> getQqWithFlag(String steamId, boolean flag) {
        return service.getQqWithFlag(steamId, flag, Config.getLoginToken());
    }

    public Observable<BaseModel<RecommendModel>> getRecommend(int currentPageNum, int pageSize, String by, String order) {
        return getRecommends(currentPageNum, pageSize, by, order);
    }

    public Observable<RegisterAccountBean> getRegisterAccount(int total, String key, int count, String period, String rentLong) {
        // total, key, count, period and rentLong map by position onto pageNumber, type, pageSize,
        // sort and order.
        return getRegisterAccounts(total, key, count, period, rentLong);
    }

    public Observable<RegisterAccountBean> getRegisterAccountB(int total, String key, int count, String period, String rentLong) {
        // Same position mapping onto pollRegisterAccounts.
        return pollRegisterAccounts(total, key, count, period, rentLong);
    }

    public Observable<BaseModel<Object>> getRepoRecord(String tradeOfferId, String tradeOfferUserName) {
        return service.getRepoRecord(tradeOfferId, tradeOfferUserName, Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> getRuPySell(String name, String by, String type) {
        return getPySellRu(name, by, type);
    }

    public Observable<BaseModel<KeySaleListBean>> getSaleList(String gameId, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        return getKeySaleList(gameId, currentPageNum, pageSize, by, order, currencyBean);
    }

    public Observable<BaseModel<BindSteamBean>> getSelfData(String steamId) {
        return getBindSteam(steamId);
    }

    public Observable<BaseModel<String>> getSellerKey(String steamId) {
        return getAreaKey(steamId);
    }

    public Observable<BaseModel<SendBalanceModel>> getSendBalance(String orderId, String account, String password) {
        return sendBalance(orderId, account, password);
    }

    public Observable<SendMsgModel> getSendMsgAr(String phone, String code) {
        return submitMsgCode(phone, code);
    }

    public Observable<SendMsgModel> getSendMsgCn(String sign, String scene, String email) {
        return sendMsgCode(sign, scene, email);
    }

    public Observable<SendMsgModel> getSendMsgRu(String phone, String code) {
        return bindMsgCode(phone, code);
    }

    public Observable<SendMsgModel> getSendMsgTl(String mobile, String code) {
        return confirmMsgCode(mobile, code);
    }

    public Observable<BaseModel<List<SteamAccountModel>>> getSteamAccountList(String key) {
        return getSteamAccountsByKey(key);
    }

    public Observable<SteamAppLogBean> getSteamAppLogByName(String orderId) {
        return getSteamAppLogByOrder(orderId);
    }

    public Observable<BaseModel<List<SteamBalanceBean>>> getSteamBalanceList() {
        return getSteamBalances();
    }

    public Observable<BaseModel<SteamBalanceOrderModel>> getSteamBalanceOrder(int currentPageNum, int pageSize, String by, String order) {
        return getSteamBalanceOrders(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<SteamGameWishBean>> getSteamGameWish(String gameId) {
        return getSteamWish(gameId);
    }

    public Observable<BaseModel<String>> getSteamNickname(String gameId) {
        return getSteamText(gameId);
    }

    public Observable<BaseModel<SteanBuyerUserBean>> getSteanBuyerUser(String steamId, String currency, String type, String language) {
        return getBuyerUserByInfo(steamId, currency, type, language);
    }

    public Observable<BaseModel<String>> getStringList() {
        return service.getStringList(Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringOnly(String dataType) {
        return service.getStringOnly(dataType, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringOnlyB(String appId) {
        return service.getStringOnlyB(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringResultCn(String arg1) {
        return service.getStringResultCn(arg1, Config.getLoginToken());
    }

    public Observable<BaseModel<SysTidingBean>> getSysTiding(int currentPageNum, int pageSize, String by, String order) {
        return getSysTidings(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<SysTidingBean>> getSysTidingLatest() {
        return getAllSysTidings();
    }

    public Observable<LoginPhoneModel> loginByPhone(String vericode) {
        // The vericode argument is sent as the mobile number of getLoginPhone.
        return getLoginPhone(vericode);
    }

    public Observable<BaseModel<Object>> notifyCancel(String orderNo, String paymentMethod) {
        return service.notifyCancel(orderNo, paymentMethod, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> notifyListing(String orderId, String assetId) {
        return service.notifyListing(orderId, assetId, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> notifyPayment(String paymentInfo, String orderInfo, String paymentDetails, String link) {
        return service.notifyPayment(paymentInfo, orderInfo, paymentDetails, link, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> notifyTradeUrl(String orderId, String content, String keyCode, String paymentId) {
        return service.notifyTradeUrl(orderId, content, keyCode, paymentId, Config.getLoginToken());
    }

    public Observable<LoginModel> oneKeyLogin(String account, String password, String captcha, String mobile, String id, String sign, String timestamp) {
        // Positions map onto type, token, processId, authcode, inviter, eventId and cid, so
        // account becomes type and timestamp becomes cid.
        return loginWithSign(account, password, captcha, mobile, id, sign, timestamp);
    }

    public Observable<BaseModel<Object>> postRepoAction(String type, String guid) {
        return service.postRepoAction(type, guid, Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> queryPayResult(String orderNo, String buyerUid) {
        return getKeyOrderResult(orderNo, buyerUid);
    }

    public Observable<BaseModel<PyOrderResultBean>> queryPyOrder(String orderNo, String buyerUid) {
        return getOrderResultByAreaB(orderNo, buyerUid);
    }

    public Observable<BaseModel<BindSteamTokenBean>> refreshSteamToken(String token, String gaCode, String account, String isToken, String area) {
        return bindSteamByJwt(token, gaCode, account, isToken, area);
    }

    public Observable<BaseModel<Object>> registerPush(String cid, String cType) {
        return updatePhone(cid, cType);
    }

    public Observable<BaseModel<Object>> resendItem(String itemOrderId, String assetId, String contextId, String itemOrderNo) {
        return service.resendItem(itemOrderId, assetId, contextId, itemOrderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<SearchByNameBean>> searchByCategory(String keyword, int page, int size, String returnPrice, String rechargeSite) {
        // These search aliases pass returnPrice and rechargeSite as the callee's sort and order.
        return searchByNameRu(keyword, page, size, returnPrice, rechargeSite);
    }

    public Observable<BaseModel<SearchByNameBean>> searchByDeveloper(String keyword, int page, int size, String returnPrice, String rechargeSite) {
        return searchByUrlRu(keyword, page, size, returnPrice, rechargeSite);
    }

    public Observable<BaseModel<SearchByNameBean>> searchByDiscount(String keyword, int page, int size, String returnPrice, String rechargeSite) {
        return searchByUrlRu(keyword, page, size, returnPrice, rechargeSite);
    }

    public Observable<BaseModel<SearchByNameBean>> searchByPlatform(String keyword, int page, int size, String returnPrice, String rechargeSite) {
        return searchByNameTl(keyword, page, size, returnPrice, rechargeSite);
    }

    public Observable<BaseModel<SearchByNameBean>> searchByPublisher(String keyword, int page, int size, String returnPrice, String rechargeSite) {
        return searchByUrlArs(keyword, page, size, returnPrice, rechargeSite);
    }

    public Observable<BaseModel<SearchByNameBean>> searchByRegion(String keyword, int currentPageNum, int pageSize, String by, String order) {
        return searchByUrlArs(keyword, currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<SearchByNameBean>> searchByTag(String keyword, int currentPageNum, int pageSize, String by, String order) {
        return searchByUrl(keyword, currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<HotGameBean>> searchGameList(String keyword, int pageNum, int pageSize, String sort, String order, String by) {
        return getHotGamesByCurrency(keyword, pageNum, pageSize, sort, order, by);
    }

    public Observable<BaseModel<HotGameBean>> searchGameListByUrl(String currency, int currentById, int pageSize, String price, String platform, String by) {
        return getNewGamesByCurrency(currency, currentById, pageSize, price, platform, by);
    }

    public Observable<BaseModel<Object>> steamBindApp(String steamId, String returnPrice, String requestEx, String isfix) {
        // steamId, returnPrice, requestEx and isfix fill orderId, invUrl, sendSteamId and
        // steamAccount.
        return submitSteamInfo(steamId, returnPrice, requestEx, isfix);
    }

    public Observable<BaseModel<Object>> steamBindCheck(String buyer, String orderNo) {
        return checkAccountBuy(buyer, orderNo);
    }

    /**
     * Ends the sale of the Steam account for the given area (the area names of Config).
     */
    public Observable<BaseModel<PySellBean>> stopSell(String area) {
        return getPySellSelf(area);
    }

    public Observable<BaseModel<String>> unlockBind(String fentaVioId) {
        return service.unlockBind(fentaVioId, Config.getLoginToken());
    }

    public Observable<BaseModel<CDKSellUpdateBean>> updateCdkStock(String saleId, String currencyBean, String cardData, String rendStr) {
        return updateCdkSellState(saleId, currencyBean, cardData, rendStr);
    }

    public Observable<BaseModel<String>> uploadImage(MultipartBody.Part body) {
        return service.uploadImage(body, Config.getLoginToken());
    }

    public Observable<BaseModel<CDKShelfBean>> getCdkShelf(String key, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        // Unlike getCdkShelfByStatus, this overload sends AREA_CHINA to the by-URL search inside
        // getCdkShelfByArea.
        return getCdkShelfByArea(key, currentPageNum, pageSize, by, order, currencyBean);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirst(String account, String password, String authenticateId, String area, boolean isToken) {
        return bindFirstWithToken(account, password, authenticateId, area, isToken);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamToken(String token, String gaCode, String account, String isToken, String area) {
        return bindSteamByToken(token, gaCode, account, isToken, area);
    }

    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResult(String orderId, String currencyBean) {
        return getCdkOrderResult(orderId, currencyBean);
    }

    public Observable<BaseModel<MarketOrderBean>> getMarketOrder(int currentPage, int pageSize, String currency, String state) {
        return getMarketOrders(currentPage, pageSize, currency, state);
    }

    public Observable<BaseModel<CollectOrderModel>> getCollectOrders(int currentPageNum, int pageSize, String by, String order) {
        return getCollectOrderList(currentPageNum, pageSize, by, order);
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenUa(String captchaId, String account, String captcha) {
        return bindSteamTokenTl(captchaId, account, captcha);
    }

    public Observable<BaseModel<KeySaleListBean>> searchByNameRu(String gameId, int currentPageNum, int pageSize, String by, String order, String currencyBean) {
        return getKeySaleList(gameId, currentPageNum, pageSize, by, order, currencyBean);
    }

    public Observable<BaseModel<PlatformListBean>> searchByNameRu(int currentPage, int size, String name, String order) {
        return getPlatformList(currentPage, size, name, order);
    }

    public Observable<BaseModel<PlatformBuyInfoBean>> getPlatformBuyInfo(String platformId) {
        return createPlatformOrder(platformId);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirst(String account, String password, String area) {
        // Three-argument bindFirst; the two- and five-argument overloads reach different service
        // families.
        return bindFirstAccountAuth(account, password, area);
    }
}
