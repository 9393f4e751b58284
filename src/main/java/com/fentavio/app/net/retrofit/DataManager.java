/*
 * Wraps a single ApiStoreBase object behind one shared DataManager and returns its RxJava
 * Observables unchanged, with no scheduler, retry or error mapping added here. Most methods pass
 * their arguments through in the same order and add Config.getLoginToken() as the last argument. A
 * smaller group sends no token, for example the card lists, captcha and SMS login calls, version
 * check, not-logged-in listings, banners and recommendations. Several methods take an area string
 * and choose among parallel backend calls by comparing it with Config area constants, and each has
 * its own fallback for values that match none of them. The ApiStoreBase is fetched once, when
 * getInstance first builds the instance, and every later call reuses it.
 */
package com.fentavio.app.net.retrofit;

import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.CDKBuyModel;
import com.fentavio.app.entity.CDKListBean;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.CDKStockBean;
import com.fentavio.app.entity.CDKSuccessBean;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.CardLoginBean;
import com.fentavio.app.entity.CardOrderBean;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.entity.CheckCardPayBean;
import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.entity.CommonBean;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.CouponListBean;
import com.fentavio.app.entity.CouponReceiveBean;
import com.fentavio.app.entity.FreeGameModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.LoginModel;
import com.fentavio.app.entity.LoginPhoneModel;
import com.fentavio.app.entity.MessageModel;
import com.fentavio.app.entity.MessageResultModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PayOrderBean;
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
import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.entity.SendBalanceModel;
import com.fentavio.app.entity.SendMsgModel;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.entity.SteamBalanceBean;
import com.fentavio.app.entity.SteamBalanceOrderModel;
import com.fentavio.app.entity.SteamChargeModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.User;
import com.fentavio.app.entity.UserinfoModel;
import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.WantBuyModel;
import com.fentavio.app.util.Config;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Keeps no per-request state. Each method builds one backend call and returns it, so subscribing,
 * choosing threads and handling errors are left to the caller.
 */
public class DataManager {

    /**
     * Built lazily by getInstance and never cleared, so the ApiStoreBase captured by the first
     * construction stays in use while the class is loaded.
     */
    private static DataManager instance;
    /**
     * The backend handle that every method delegates to. It is assigned only in the constructor
     * and never reassigned.
     */
    private ApiStoreBase apiStoreBase;

    /**
     * The first call constructs the instance, and that construction asks RetrofitHelper for its
     * service. Every later call returns the same object without contacting RetrofitHelper again.
     */
    public static DataManager getInstance() {
        if (instance == null)
            instance = new DataManager();
        return instance;
    }

    /**
     * Private, so instances come only from getInstance. If getRetrofitService throws, the
     * assignment in getInstance never happens, instance stays null, and the next getInstance call
     * tries again.
     */
    private DataManager() {
        apiStoreBase = RetrofitHelper.getInstance().getRetrofitService();
    }

    /**
     * Token-free. page, limit, uid and sort go to the backend unchanged, and no stored login token
     * is attached to this request.
     */
    public Observable<SteamChargeModel> loadSteamCharge(int page, int limit, String uid, String sort) {
        return apiStoreBase.loadSteamCharge(page, limit, uid, sort);
    }

    public Observable<SteamChargeModel> loadSteamCard() {
        return apiStoreBase.loadSteamCard();
    }

    /**
     * Uses area.equals, so a null area throws NullPointerException before any backend call is
     * made. CHINA_AREA, ARS_AREA, RU_AREA and US_AREA each select their own card list. Any other
     * string falls through to loadCNSteamCard, the same result CHINA_AREA gives. This is the only
     * method in the class with a branch for US_AREA.
     */
    public Observable<SteamChargeModel> loadSteamCardType(String area) {
        if (area.equals(Config.CHINA_AREA)) {
            return loadCNSteamCard();
        } else if (area.equals(Config.ARS_AREA)) {
            return loadARSteamCard();
        } else if (area.equals(Config.RU_AREA)) {
            return loadRUSteamCard();
        } else if (area.equals(Config.US_AREA)) {
            return loadUSSteamCard();
        }
        return loadCNSteamCard();
    }

    public Observable<SteamChargeModel> loadCNSteamCard() {
        return apiStoreBase.loadCNSteamCard();
    }

    public Observable<SteamChargeModel> loadRUSteamCard() {
        return apiStoreBase.loadRUSteamCard();
    }

    public Observable<SteamChargeModel> loadARSteamCard() {
        return apiStoreBase.loadARSteamCard();
    }

    public Observable<SteamChargeModel> loadUSSteamCard() {
        return apiStoreBase.loadUSSteamCard();
    }

    /**
     * Token-free like the card lists above. It takes no arguments and returns the backend result
     * as is.
     */
    public Observable<CaptachaModel> captchaInit() {
        return apiStoreBase.captchaInit();
    }

    //app短信
    public Observable<SendMsgModel> sendRegistAppSms(String phone, String geetest_validate, String geetest_seccode) {
        // Forwards the phone and the two geetest values exactly as given, with no token. Nothing
        // here checks that the values are present or well formed.
        return apiStoreBase.sendRegistAppSms(phone, geetest_validate, geetest_seccode);
    }

    public Observable<LoginModel> smsAppLogin(String mobile, String code, String inviter, String eventId, boolean saveLogin, boolean moblieLog) {
        // No stored login token is sent. saveLogin and moblieLog are forwarded as given, together
        // with inviter and eventId in the backend's parameter order.
        return apiStoreBase.smsAppLogin(mobile, code, inviter, eventId, saveLogin, moblieLog);
    }

    public Observable<LoginPhoneModel> sendLoginSms(String mobile) {
        return apiStoreBase.sendLoginSms(mobile);
    }

    public Observable<QQModel> qqQun() {
        return apiStoreBase.qqQun();
    }


    public Observable<UserinfoModel> loadUserInfo() {
        // Config.getLoginToken() is read when this method runs, not when the Observable is
        // subscribed. The same holds for every token-bearing method below, so an Observable built
        // before a login change carries the token value it was built with.
        return apiStoreBase.loadUserInfo(Config.getLoginToken());
    }
    public Observable<BaseModel<User>> getUserInfo() {
        // Uses the same token as loadUserInfo but a different backend call and result type,
        // BaseModel<User> rather than UserinfoModel. It is overloaded by the two-string
        // getUserInfo further down, which returns Pyuserinfo.
        return apiStoreBase.getUserInfo(Config.getLoginToken());
    }
    public Observable<BanlanceModel> getBalance() {
        return apiStoreBase.getBalance(Config.getLoginToken());
    }
    /**
     * First of a three-way family (loadPYOrder, loadPYOrderArs, loadPYOrderRu) with identical
     * parameters. Here the caller picks the area by picking the method, unlike the area-switching
     * methods that take an area string.
     */
    public Observable<BaseModel<PyOrderBean>> loadPYOrder(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYOrder(page, limit, sort, order, Config.getLoginToken());
    }
    public Observable<BaseModel<PyOrderBean>> loadPYOrderArs(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYOrderArs(page, limit, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderBean>> loadPYOrderRu(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYOrderRu(page, limit, sort, order, Config.getLoginToken());
    }

    /**
     * Same paging shape as the order family above, with a single method for CDK orders and no area
     * variants.
     */
    public Observable<BaseModel<CDKOrderBean>> loadCDKOrder(int page, int limit, String sort, String order) {
        return apiStoreBase.loadCDKOrder(page, limit, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CardOrderBean>> loadCardOrder(int page, int limit, String sort, String order) {
        return apiStoreBase.loadCardOrder(page, limit, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PYSuccessBean>> loadPYSuccess(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYSuccess(page, limit, sort, order, Config.getLoginToken());
    }


    public Observable<BaseModel<PYSuccessBean>> loadPYSuccessArs(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYSuccessArs(page, limit, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PYSuccessBean>> loadPYSuccessRu(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYSuccessRu(page, limit, sort, order, Config.getLoginToken());
    }

    /**
     * Unlike the other success lists, this one takes saleId, which is placed after order and
     * before the login token.
     */
    public Observable<BaseModel<CDKSuccessBean>> loadCDKSuccess(int page, int limit, String sort, String order, String saleId) {
        return apiStoreBase.loadCDKSuccess(page, limit, sort, order, saleId, Config.getLoginToken());
    }

    public Observable<BaseModel<PYSuccessBean>> loadPYAll(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYAll(page, limit, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PYSuccessBean>> loadPYAllArs(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYAllArs(page, limit, sort, order, Config.getLoginToken());
    }

    /**
     * The public name ends in RU while the backend method it calls is loadPYAllRu. Both names
     * refer to the same single call.
     */
    public Observable<BaseModel<PYSuccessBean>> loadPYAllRU(int page, int limit, String sort, String order) {
        return apiStoreBase.loadPYAllRu(page, limit, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> payOrder(String money, int payType, String type, String token) {
        // Two tokens travel here. The caller-supplied token is the fourth argument, and the stored
        // login token comes last, so the two must not be swapped. payType is the only int among
        // the payment arguments.
        return apiStoreBase.payOrder(money, payType, type, token, Config.getLoginToken());
    }

    public Observable<BaseModel<CheckCardPayBean>> checkCardPay(String orderId) {
        // Returns the same CheckCardPayBean type as cancelCardOrder, so callers can read both
        // results with one model.
        return apiStoreBase.checkCardPay(orderId, Config.getLoginToken());
    }
    public Observable<BaseModel<CardLoginBean>> cardCharge(String type, String no, String pass, String phone, String steam_name, String idcard, String idname) {
        // Forwards card number, password, phone and identity fields in the given order with no
        // local checks. Null or empty values reach the backend call exactly as they were passed.
        return apiStoreBase.cardCharge(type, no, pass, phone, steam_name, idcard, idname, Config.getLoginToken());
    }

    public Observable<BaseModel<VersionBean>> checkVersion(String os) {
        // Token-free. Only the os string is sent.
        return apiStoreBase.checkVersion(os);
    }

    public Observable<BaseModel<CheckCardPayBean>> cancelCardOrder(String orderId) {
        return apiStoreBase.cancelCardOrder(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> getSalesByConditionUnLogin(int page, int limit, String sort, String order) {
        // Token-free listing for callers without a login. getSalesByConditionLogin and its Ars and
        // RU forms send the same four paging arguments plus the stored token.
        return apiStoreBase.getSalesByConditionUnLogin(page, limit, sort, order);
    }

    public Observable<BaseModel<PyBean>> getSalesByConditionLogin(int page, int limit, String sort, String order) {
        return apiStoreBase.getSalesByConditionLogin(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> getSalesByConditionLoginArs(int page, int limit, String sort, String order) {
        return apiStoreBase.getSalesByConditionLoginArs(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> getSalesByConditionLoginRU(int page, int limit, String sort, String order) {
        return apiStoreBase.getSalesByConditionLoginRU(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<List<BannerBean>>> loadBanner(String area) {
        // Only ARS_AREA selects loadBannerArs. CHINA_AREA, RU_AREA and every other value, US_AREA
        // included, end at the plain loadBanner call. A null area throws NullPointerException from
        // equals. No banner call attaches a login token.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.loadBanner();
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.loadBannerArs();
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.loadBanner();
        }
        return apiStoreBase.loadBanner();
    }

    public Observable<BaseModel<List<BannerBean>>> loadBannerArs() {
        // Calls the same backend method that loadBanner reaches for ARS_AREA, without any area
        // comparison.
        return apiStoreBase.loadBannerArs();
    }

    public Observable<BaseModel<HotGameBean>> getHotGameListUnLogin(int page, int limit, String sort, String order) {
        // Token-free counterpart of the three getHotGameListLogin variants below, which share its
        // paging parameters.
        return apiStoreBase.getHotGameListUnLogin(page, limit, sort, order);
    }


    public Observable<BaseModel<HotGameBean>> getHotGameListLogin(int page, int limit, String sort, String order) {
        return apiStoreBase.getHotGameListLogin(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<HotGameBean>> getHotGameListLoginArs(int page, int limit, String sort, String order) {
        return apiStoreBase.getHotGameListLoginArs(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<HotGameBean>> getHotGameListLoginRU(int page, int limit, String sort, String order) {
        return apiStoreBase.getHotGameListLoginRU(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> getSalesByAmount(String price, int page, int limit, String uid, String sort, String area) {
        // area is compared first, so a null area throws NullPointerException before price is
        // touched. In every branch price goes through Double.parseDouble inside this method:
        // "12.5" is sent as 12.5, a non-numeric string throws NumberFormatException, and null
        // throws NullPointerException. These exceptions are thrown directly to the caller, not
        // delivered through the Observable. Unmatched areas, including US_AREA, use
        // getSalesByAmountArs.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.getSalesByAmount(Double.parseDouble(price), page, limit, uid, sort,Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.getSalesByAmountArs(Double.parseDouble(price), page, limit, uid, sort,Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.getSalesByAmountRU(Double.parseDouble(price), page, limit, uid, sort,Config.getLoginToken());
        }
        return apiStoreBase.getSalesByAmountArs(Double.parseDouble(price), page, limit, uid, sort,Config.getLoginToken());
    }


    public Observable<BaseModel<PyBean>> getSalesByAmountRU(String price, int page, int limit, String sort, String order) {
        // Uses the same price parsing and the same synchronous exceptions as getSalesByAmount.
        // Here sort and order fill the two positions that getSalesByAmount fills with uid and
        // sort.
        return apiStoreBase.getSalesByAmountRU(Double.parseDouble(price), page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> getSalesByAmountArs(String price, int page, int limit, String sort, String order) {
        return apiStoreBase.getSalesByAmountArs(Double.parseDouble(price), page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<GameDetailBean>> getGameDetail(String type, String area) {
        // Like getSalesByAmount, this checks the area with equals. Any area other than the three
        // listed, US_AREA included, gets the Ars detail call.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.getGameDetail(type,Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.getGameDetailArs(type,Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.getGameDetailRU(type,Config.getLoginToken());
        }
        return apiStoreBase.getGameDetailArs(type,Config.getLoginToken());
    }

    public Observable<BaseModel<GameDetailBean>> getGameDetailRU(String gameId) {
        // Calls the RU detail endpoint directly and does no area comparison.
        return apiStoreBase.getGameDetailRU(gameId,Config.getLoginToken());
    }

    public Observable<BaseModel<Pyuserinfo>> getUserInfo(String type, String area) {
        // Dispatches by area with the same pattern as getGameDetail, and unmatched values go to
        // getUserInfoArs. This overload returns Pyuserinfo, not the User model of the no-argument
        // getUserInfo.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.getUserInfo(type,Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.getUserInfoArs(type,Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.getUserInfoRU(type,Config.getLoginToken());
        }
        return apiStoreBase.getUserInfoArs(type,Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderCheckBean>> checkGameOrder(String gameId, String type) {
        // First of an area-by-method family, alongside checkGameOrderArs and checkGameOrderRu.
        // gameId comes before type in each of the three.
        return apiStoreBase.checkGameOrder(gameId, type,Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderCheckBean>> checkGameOrderArs(String gameId, String type) {
        return apiStoreBase.checkGameOrderArs(gameId, type,Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderCheckBean>> checkGameOrderRu(String gameId, String type) {
        return apiStoreBase.checkGameOrderRu(gameId, type,Config.getLoginToken());
    }

    public Observable<BaseModel<SearchByNameBean>> searchByName(String name, int page, int limit, String uid, String sort, String area) {
        // Same dispatch and fallback as getGameDetail: CHINA, ARS and RU each get their own
        // search, and every other value uses searchByNameArs.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.searchByName(name, page, limit, uid, sort,Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.searchByNameArs(name, page, limit, uid, sort,Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.searchByNameRU(name, page, limit, uid, sort,Config.getLoginToken());
        }
        return apiStoreBase.searchByNameArs(name, page, limit, uid, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<SearchByNameBean>> searchByNames(String name, int page, int limit, String sort, String order) {
        // Calls the same backend searchByName as the CHINA_AREA branch above. Here sort and order
        // occupy the two positions that branch fills with uid and sort.
        return apiStoreBase.searchByName(name, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<SearchByNameBean>> searchByNameArs(String name, int page, int limit, String sort, String order) {
        return apiStoreBase.searchByNameArs(name, page, limit, sort, order,Config.getLoginToken());
    }


    public Observable<BaseModel<SearchByNameBean>> searchByNameRU(String name, int page, int limit, String sort, String order) {
        return apiStoreBase.searchByNameRU(name, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> payPyOrder(String gameId, String token, String type, String area, String afs_token) {
        // area decides the endpoint but is not sent. The backend receives gameId, token, type,
        // afs_token and then the login token, so afs_token moves ahead of its place in this
        // method's own parameter list. Unmatched areas use payPyOrderArs.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.payPyOrder(gameId, token, type, afs_token,Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.payPyOrderArs(gameId, token, type, afs_token,Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.payPyOrderRU(gameId, token, type, afs_token,Config.getLoginToken());
        }
        return apiStoreBase.payPyOrderArs(gameId, token, type, afs_token,Config.getLoginToken());
    }

    public Observable<BaseModel<SendUrlBean>> urlSend(String orderId, String buyUrl) {
        // Area-by-method family, with urlSendArs and urlSendRU taking the same orderId and buyUrl.
        return apiStoreBase.urlSend(orderId, buyUrl,Config.getLoginToken());
    }

    public Observable<BaseModel<SendUrlBean>> urlSendArs(String orderId, String buyUrl) {
        return apiStoreBase.urlSendArs(orderId, buyUrl,Config.getLoginToken());
    }

    public Observable<BaseModel<SendUrlBean>> urlSendRU(String orderId, String buyUrl) {
        return apiStoreBase.urlSendRU(orderId, buyUrl,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstLogin(String player, String password) {
        // player and password are forwarded unchanged to the selected area's call, and nothing is
        // checked or transformed here.
        return apiStoreBase.bindFirstLogin(player, password,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstLoginArs(String player, String password) {
        return apiStoreBase.bindFirstLoginArs(player, password,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstLoginRU(String player, String password) {
        return apiStoreBase.bindFirstLoginRU(player, password,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamBean>> checkSelfData() {
        // The public name differs from the backend call getSteamSelf. The Ars and RU forms below
        // follow the same mapping.
        return apiStoreBase.getSteamSelf(Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamBean>> checkSelfDataArs() {
        return apiStoreBase.getSteamSelfArs(Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamBean>> checkSelfDataRU() {
        return apiStoreBase.getSteamSelfRU(Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindTokenLogin(String player, String password, String token) {
        // Same player and password as bindFirstLogin, plus a third value token that sits just
        // before the stored login token.
        return apiStoreBase.bindTokenLogin(player, password, token,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginArs(String player, String password, String token) {
        return apiStoreBase.bindTokenLoginArs(player, password, token,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginRu(String player, String password, String token) {
        return apiStoreBase.bindTokenLoginRU(player, password, token,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLogin(String player, String password, String captcha) {
        // Same shape as bindTokenLogin with captcha in the third slot. The four-argument overload
        // of this name further down calls a different backend method.
        return apiStoreBase.bindCaptchaLogin(player, password, captcha,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginArs(String player, String password, String captcha) {
        return apiStoreBase.bindCaptchaLoginArs(player, password, captcha,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginRu(String player, String password, String captcha) {
        return apiStoreBase.bindCaptchaLoginRu(player, password, captcha,Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getOrderResult(String orderId) {
        // Calls the backend getOrderInfo. The Ars and RU forms map to getOrderInfoArs and
        // getOrderInfoRU.
        return apiStoreBase.getOrderInfo(orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getOrderResultArs(String orderId) {
        return apiStoreBase.getOrderInfoArs(orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getOrderResultRU(String orderId) {
        return apiStoreBase.getOrderInfoRU(orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> rePayPYOrder(String code, String orderId) {
        // code is sent before orderId in all three area forms.
        return apiStoreBase.rePayPYOrder(code, orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> rePayPYOrderArs(String code, String orderId) {
        return apiStoreBase.rePayPYOrderArs(code, orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> rePayPYOrderRu(String code, String orderId) {
        return apiStoreBase.rePayPYOrderRu(code, orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<String>> uploadPhoto(MultipartBody.Part file) {
        // The caller builds the multipart part. This method attaches the login token and expects a
        // string payload back inside BaseModel.
        return apiStoreBase.uploadPhoto(file,Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> sendBack(String email, String report, String img) {
        // img is sent as a plain string, and this method sends no file data itself.
        return apiStoreBase.sendBack(email, report, img,Config.getLoginToken());
    }


    public Observable<BaseModel<SearchByNameBean>> searchByURL(String url, int page, int limit, String uid, String sort, String area) {
        // Uses the same three-way dispatch as searchByName, with searchByURLArs for any unmatched
        // area.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.searchByURL(url, page, limit, uid, sort,Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.searchByURLArs(url, page, limit, uid, sort,Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.searchByURLRu(url, page, limit, uid, sort,Config.getLoginToken());
        }
        return apiStoreBase.searchByURLArs(url, page, limit, uid, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<SearchByNameBean>> searchByURLs(String gameUrl, int page, int limit, String sort, String order) {
        // Calls the same backend searchByURL as the CHINA_AREA branch of the method above, with
        // sort and order in the positions that branch fills with uid and sort.
        return apiStoreBase.searchByURL(gameUrl, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<SearchByNameBean>> searchByURLArs(String gameUrl, int page, int limit, String sort, String order) {
        return apiStoreBase.searchByURLArs(gameUrl, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<SearchByNameBean>> searchByURLRu(String gameUrl, int page, int limit, String sort, String order) {
        return apiStoreBase.searchByURLRu(gameUrl, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<KeyHotBean>> getCDKByConditionUnLogin(int page, int limit, String sort, String order) {
        // Token-free listing. getCDKByConditionLogin sends the same paging plus the stored token.
        return apiStoreBase.getCDKByConditionUnLogin(page, limit, sort, order);
    }

    public Observable<BaseModel<KeyHotBean>> getCDKByConditionLogin(int page, int limit, String sort, String order) {
        return apiStoreBase.getCDKByConditionLogin(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<KeySaleListBean>> getCDKSaleList(String gameId, int page, int limit, String sort, String order) {
        return apiStoreBase.getCDKSaleList(gameId, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<CDKOrderCheckBean>> checkCDKOrder(String gameId, String count, String type) {
        // Despite its name, this forwards to the backend payCDKOrder. count stays a string and is
        // not parsed here, so a bad value fails in the backend call, not in this method.
        return apiStoreBase.payCDKOrder(gameId, count, type,Config.getLoginToken());
    }

    public Observable<BaseModel<CDKOrderCheckBean>> rePayCDK(String code, String orderId) {
        // Returns CDKOrderCheckBean, not the PayOrderBean that rePayPYOrder returns.
        return apiStoreBase.rePayCDK(code, orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> keyFirst(String orderId, String player, String password) {
        // orderId comes first, ahead of the player and password that the bindFirstLogin family
        // sends.
        return apiStoreBase.keyFirst(orderId, player, password,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> keyFirstV2(String orderId, String player, String password) {
        return apiStoreBase.keyFirstV2(orderId, player, password,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> beginCheckSteamUser(String sessionId, String area) {
        // Unlike most area switches in this class, an unmatched area falls back to the CHINA_AREA
        // call beginCheckSteamUser rather than the Ars one. A null area throws
        // NullPointerException.
        if (area.equals(Config.CHINA_AREA)) {
            return apiStoreBase.beginCheckSteamUser(sessionId,Config.getLoginToken());
        } else if (area.equals(Config.ARS_AREA)) {
            return apiStoreBase.beginCheckSteamUserArs(sessionId,Config.getLoginToken());
        } else if (area.equals(Config.RU_AREA)) {
            return apiStoreBase.beginCheckSteamUserRu(sessionId,Config.getLoginToken());
        }
        return apiStoreBase.beginCheckSteamUser(sessionId,Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> beginCheckV2(String sessionId, String captcha) {
        // Takes no area. sessionId and captcha are sent in that order.
        return apiStoreBase.beginCheckV2(sessionId, captcha,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> keyTokenLogin(String orderId, String player, String password, String token) {
        // Calls the backend keyToken. keyTokenLoginV2 calls keyTokenV2 with the same four
        // arguments.
        return apiStoreBase.keyToken(orderId, player, password, token,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> keyTokenLoginV2(String orderId, String player, String password, String token) {
        return apiStoreBase.keyTokenV2(orderId, player, password, token,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> keyCaptcha(String orderId, String player, String password, String captcha) {
        return apiStoreBase.keyCaptcha(orderId, player, password, captcha,Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2(String orderId, String player, String password, String captcha) {
        return apiStoreBase.keyCaptchaV2(orderId, player, password, captcha,Config.getLoginToken());
    }


    public Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLogin(String orderId, String player, String password, String captcha) {
        // This four-argument overload calls the backend keyCaptcha, so it behaves exactly like
        // keyCaptcha(orderId, player, password, captcha) above. It is unrelated to the
        // three-argument bindCaptchaLogin.
        return apiStoreBase.keyCaptcha(orderId, player, password, captcha,Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getKeyOrderResult(String orderId) {
        // Calls the backend checkCDKPay but returns the same PyOrderResultBean type as
        // getOrderResult.
        return apiStoreBase.checkCDKPay(orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<KeyHotBean>> searchKeyByURL(String gameUrl, int page, int limit, String sort, String order) {
        return apiStoreBase.searchKeyByURL(gameUrl, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<KeyHotBean>> searchKeyByName(String name, int page, int limit, String sort, String order) {
        return apiStoreBase.searchKeyByName(name, page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> startSell(String saleAmount, String saleMini, String discount) {
        // saleAmount, saleMini and discount stay strings and are not parsed or range-checked here.
        return apiStoreBase.startSell(saleAmount, saleMini, discount,Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> startSellArs(String saleAmount, String saleMini, String discount) {
        return apiStoreBase.startSellArs(saleAmount, saleMini, discount,Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> startSellRu(String saleAmount, String saleMini, String discount) {
        return apiStoreBase.startSellRu(saleAmount, saleMini, discount,Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> endSell() {
        // Takes no arguments besides the login token. endSellArs and endSellRu follow the same
        // pattern.
        return apiStoreBase.endSell(Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> endSellArs() {
        return apiStoreBase.endSellArs(Config.getLoginToken());
    }

    public Observable<BaseModel<PySellBean>> endSellRu() {
        return apiStoreBase.endSellRu(Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> addAllToken(String allTokens) {
        // Sends all tokens as one string. addTokens below sends them as an ArrayList instead.
        return apiStoreBase.addAllToken(allTokens,Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> addAllTokenArs(String allTokens) {
        return apiStoreBase.addAllTokenArs(allTokens,Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> addAllTokenRu(String allTokens) {
        return apiStoreBase.addAllTokenRu(allTokens,Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> listToken() {
        // The Ars and Ru forms below return the same List<TokenListBean> type.
        return apiStoreBase.listToken(Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> listTokenArs() {
        return apiStoreBase.listTokenArs(Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> listTokenRu() {
        return apiStoreBase.listTokenRu(Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> addTokens(ArrayList<String> tokenList) {
        // The list is forwarded as given, so an empty list still produces a call.
        return apiStoreBase.addTokens(tokenList,Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> addTokensArs(ArrayList<String> tokenList) {
        return apiStoreBase.addTokensArs(tokenList,Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> addTokensRu(ArrayList<String> tokenList) {
        return apiStoreBase.addTokensRu(tokenList,Config.getLoginToken());
    }

    public Observable<BaseModel<CDKListBean>> getCDKList(int page, int limit, String sort, String order) {
        return apiStoreBase.getCDKList(page, limit, sort, order,Config.getLoginToken());
    }

    public Observable<BaseModel<CDKStockBean>> loadCdkStock(String uid, int page, int limit, String uid_two, String sort) {
        // uid and uid_two bracket page and limit. The argument order is passed through unchanged.
        return apiStoreBase.loadCdkStock(uid, page, limit, uid_two, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<String>> delKey(String keyId) {
        // Like delAllCDK, this expects a string payload in BaseModel.
        return apiStoreBase.delKey(keyId,Config.getLoginToken());
    }

    public Observable<BaseModel<CdkSellOrderBean>> getKeyOrder(String uid, int page, int limit, String uid_two, String sort) {
        return apiStoreBase.getKeyOrder(uid, page, limit, uid_two, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<String>> delAllCDK(String saleId) {
        return apiStoreBase.delAllCDK(saleId,Config.getLoginToken());
    }

    public Observable<BaseModel<CDKSellUpdateBean>> updateCDKSell(String saleId, String sellPrice) {
        // sellPrice is a string and is forwarded without parsing.
        return apiStoreBase.updateCDKSell(saleId, sellPrice,Config.getLoginToken());
    }

    public Observable<BaseModel<CDKShelfBean>> saleKeyByUrl(String gameUrl, int page, int limit, String sort, String order) {
        return apiStoreBase.saleKeyByUrl(gameUrl, page, limit, sort, order,Config.getLoginToken());
    }
    public Observable<BaseModel<CDKShelfCancelBean>> startSellCDK(String gameId, String keys, String sellPrice) {
        // keys is one string, not a list, and sellPrice is forwarded unparsed.
        return apiStoreBase.startSellCDK(gameId, keys, sellPrice,Config.getLoginToken());
    }
    public Observable<BaseModel<CDKSellUpdateBean>> cancelSell(String saleId) {
        return apiStoreBase.cancelSell(saleId,Config.getLoginToken());
    }
    public Observable<BaseModel<String>> editUser(Map<String, String> params) {
        // The map goes through as given, so its keys and values are whatever the caller put in it.
        return apiStoreBase.editUser(params,Config.getLoginToken());
    }
    public Observable<MessageModel> loadMessageList(String uid, String uid_two, int page, int limit, String uid_three, String sort) {
        return apiStoreBase.loadMessageList(uid, uid_two, page, limit, uid_three, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<MessageResultModel>> editMsg(Map<String, Object> params) {
        // Unlike editUser, this takes a Map<String, Object>, so values may be non-string objects.
        return apiStoreBase.editMsg(params,Config.getLoginToken());
    }
    public Observable<BaseModel<String>> editUserInfo(String avatar, String nickName, String description, String username) {
        return apiStoreBase.editUserInfo(avatar, nickName, description, username,Config.getLoginToken());
    }

    public Observable<BaseModel<String>> doRsakey(String modulus, String publicExponent, String password) {
        // Token-free. No cryptography is done in this method, and modulus, publicExponent and
        // password are sent unchanged.
        return apiStoreBase.doRsakey(modulus, publicExponent, password);
    }

    /**
     * Sends only the isHw flag and no login token.
     */
    public Observable<BaseModel<List<SteamAccountModel>>> loadSteamAccount(boolean isHw) {
        return apiStoreBase.loadSteamAccount(isHw);
    }

    public Observable<BaseModel<FreeGameModel>> loadFreeGame(int page, int limit, String uid, String sort) {
        // Calls the backend listFree.
        return apiStoreBase.listFree(page, limit, uid, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payAccountOrder(String uid, String type) {
        // payCUSTAccountOrder below sends the same uid and type to a separate backend call.
        return apiStoreBase.payAccountOrder(uid, type,Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payCUSTAccountOrder(String uid, String type) {
        return apiStoreBase.payCUSTAccountOrder(uid, type,Config.getLoginToken());
    }

    public Observable<BaseModel<AccountOrderModel>> buyAccountList(int page, int limit, String uid, String sort, String type) {
        // buyCUSTAccountList mirrors this list with the same five arguments.
        return apiStoreBase.buyAccountList(page, limit, uid, sort, type,Config.getLoginToken());
    }

    public Observable<BaseModel<AccountOrderModel>> buyCUSTAccountList(int page, int limit, String uid, String sort, String type) {
        return apiStoreBase.buyCUSTAccountList(page, limit, uid, sort, type,Config.getLoginToken());
    }
    public Observable<BaseModel<AccountOrderModel>> collectEdit(String name, String pass, String shang, String cover, String flag) {
        // flag is compared with the literals "collect" and "ruCollect". Any other value, however
        // spelled, goes to collectTLEdit, and a null flag throws NullPointerException. In all
        // three branches pass is sent before name, which is the reverse of this method's own
        // parameter order.
        if (flag.equals("collect")) {
            return apiStoreBase.collectEdit(pass, name, shang, cover,Config.getLoginToken());
        } else if (flag.equals("ruCollect")) {
            return apiStoreBase.collectRUEdit(pass, name, shang, cover,Config.getLoginToken());
        } else {
            return apiStoreBase.collectTLEdit(pass, name, shang, cover,Config.getLoginToken());
        }
    }

    public Observable<BaseModel<PayAccountModel>> payCollectOrder(String uid) {
        // Area is chosen by the method name rather than a flag. payRUCollectOrder and
        // payTLCollectOrder take the same single uid.
        return apiStoreBase.payCollectOrder(uid,Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payRUCollectOrder(String uid) {
        return apiStoreBase.payRUCollectOrder(uid,Config.getLoginToken());
    }

    public Observable<BaseModel<PayAccountModel>> payTLCollectOrder(String uid) {
        return apiStoreBase.payTLCollectOrder(uid,Config.getLoginToken());
    }

    public Observable<BaseModel<CollectOrderModel>> buyCollectList(int page, int limit, String uid, String sort) {
        // The RU and TL list forms below share these four arguments.
        return apiStoreBase.buyCollectList(page, limit, uid, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<CollectOrderModel>> buyRUCollectList(int page, int limit, String uid, String sort) {
        return apiStoreBase.buyRUCollectList(page, limit, uid, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<CollectOrderModel>> buyTLCollectList(int page, int limit, String uid, String sort) {
        return apiStoreBase.buyTLCollectList(page, limit, uid, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<CollectOrderModel>> sendContent(String country, String email, String emailPass, String player, String rsv1, String orderId) {
        // The six strings, including emailPass, are forwarded unchanged and in the given order
        // before the login token.
        return apiStoreBase.sendContent(country, email, emailPass, player, rsv1, orderId,Config.getLoginToken());
    }

    public Observable<BaseModel<NoticeType>> getNoticeByType(String type) {
        return apiStoreBase.getNoticeByType(type,Config.getLoginToken());
    }

    public Observable<BaseModel<PyCommentModel>> getGameComment(String appId) {
        return apiStoreBase.getGameComment(appId,Config.getLoginToken());
    }

    public Observable<BaseModel<TipInfoNetModel>> getNetInfo(String type) {
        return apiStoreBase.getNetInfo(type,Config.getLoginToken());
    }

    public Observable<BaseModel<CDKBuyModel>> getBuyCDKList(String uid, int page, int limit, String uid_two, String sort) {
        return apiStoreBase.getBuyCDKList(uid, page, limit, uid_two, sort,Config.getLoginToken());
    }

    public Observable<BaseModel<WantBuyModel>> addBuyCDKey(String search, String steam, String uid) {
        return apiStoreBase.addBuyCDKey(search, steam, uid,Config.getLoginToken());
    }
    public Observable<BaseModel<List<SteamBalanceBean>>> getSteamBalance() {
        // Token-free, and takes no arguments.
        return apiStoreBase.getSteamBalance();
    }
    public Observable<BaseModel<PayOrderBean>> paySteamBalanceOrder(String uid, int paymoney, String type) {
        // paymoney is an int, unlike the string amounts used elsewhere in the class.
        return apiStoreBase.paySteamBalanceOrder(uid, paymoney, type,Config.getLoginToken());
    }
    public Observable<BaseModel<SendBalanceModel>> grandEdit(String steamAccount, String orderId, String qq) {
        // Always sends an empty string after qq, so callers cannot set the fourth backend argument
        // through this method.
        return apiStoreBase.grandEdit(steamAccount, orderId,qq, "",Config.getLoginToken());
    }
    public Observable<BaseModel<SteamBalanceOrderModel>> buySteamBalanceList(int page, int limit, String uid, String sort) {
        return apiStoreBase.buySteamBalanceList(page, limit, uid, sort,Config.getLoginToken());
    }

    //获取推荐游戏列表
    public Observable<BaseModel<RecommendModel>> recommendList(int page, int limit, String sort, String order) {
        // Token-free, while getIssueGameList below attaches the login token.
        return apiStoreBase.recommendList(page, limit, sort, order);
    }

    //推荐游戏
    public Observable<BaseModel<RecommendInfoDetailModel>> getIssueGameList(String gameId, int page, int limit, String uid, String sort) {
        // Calls the backend gameRecommendList, with gameId placed before the paging arguments.
        return apiStoreBase.gameRecommendList(gameId, page, limit, uid, sort,Config.getLoginToken());
    }

    // 优惠券列表
    public Observable<BaseModel<CouponListBean>> couponUnUseList( int page, int limit, String sort, String order) {
        // couponOutDateList and couponUseList share this exact signature and result type, each
        // calling its own backend list.
        return apiStoreBase.couponUnUseList(page,limit,sort,order,Config.getLoginToken());
    }
    public Observable<BaseModel<CouponListBean>> couponOutDateList( int page, int limit, String sort, String order) {
        return apiStoreBase.couponOutDateList(page,limit,sort,order,Config.getLoginToken());
    }
    public Observable<BaseModel<CouponListBean>> couponUseList( int page, int limit, String sort, String order) {
        return apiStoreBase.couponUseList(page,limit,sort,order,Config.getLoginToken());
    }


    public Observable<BaseModel<CouponReceiveBean>> couponReceiveList(int page, int limit, String sort, String order){
        // Returns CouponReceiveBean, the same result type as getCouponList.
        return apiStoreBase.couponReceiveList(page,limit,sort,order,Config.getLoginToken());
    }
    //获取优惠券
    public Observable<BaseModel<CouponGetBean>> getCouponReceive(String typeId){
        // Sends only typeId plus the login token.
        return apiStoreBase.getCouponReceive(typeId,Config.getLoginToken());
    }
    //点击购买可用优惠券列表
    public Observable<BaseModel<PyOrderCouponUseBean>> getCouponCanUse(String uid, String uid_two, String uid_three, int page, int limit, String uid_four, String sort){
        // Four opaque string arguments wrap page and limit, and all are forwarded in the given
        // order.
        return apiStoreBase.getCouponCanUse(uid,uid_two,uid_three,page,limit,uid_four,sort,Config.getLoginToken());
    }
    //优惠券选择列表
    public Observable<BaseModel<CouponReceiveBean>> getCouponList(String uid, String uid_two, String uid_three, int page, int limit, String uid_four, String sort){
        // Same parameters as getCouponCanUse, but a different backend call and CouponReceiveBean
        // as the result type.
        return apiStoreBase.getCouponList(uid,uid_two,uid_three,page,limit,uid_four,sort,Config.getLoginToken());
    }
    public Observable<BaseModel<CommonBean>> cardEdit(String uid , String uid_two,String uid_three,String uid_four){
        // The four strings are forwarded in the given order before the login token.
        return apiStoreBase.cardEdit(uid,uid_two,uid_three,uid_four,Config.getLoginToken());
    }
    public Observable<BaseModel<String>> getAliPayInfo() {
        // Token-free, and takes no arguments.
        return apiStoreBase.getAliPayInfo();
    }

}
