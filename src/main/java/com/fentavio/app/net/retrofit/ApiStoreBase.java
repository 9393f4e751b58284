/*
 * Declares the Retrofit contract for the app's backend. Each abstract method binds one HTTP call,
 * made of a verb, a relative path, and query, path, form, multipart or header values, to an RxJava
 * Observable whose response body is parsed into an entity, usually wrapped in BaseModel. A
 * Retrofit instance built with a base URL and an RxJava call adapter generates the implementation,
 * and no request goes out until the returned Observable is subscribed. Most calls carry the
 * session token in an accessToken header. Many endpoints come in parallel families that differ
 * only by path prefix, such as steamUser, ruSteamUser and arsSteamUser, with identical parameters
 * and result types.
 */
package com.fentavio.app.net.retrofit;

import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PanelGameModel;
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

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import com.fentavio.app.util.Config;

/**
 * Retrofit's create() accepts only interfaces, so every member here is either an annotated
 * abstract method or an implicitly public static final constant; adding a default or static method
 * is allowed, but any abstract method without an HTTP annotation makes Retrofit throw when it is
 * first invoked.
 */
public interface ApiStoreBase {
    /**
     * Built from Config.PY_NET_URL when the interface is initialised. The trailing slash matters:
     * Retrofit resolves a relative path such as user/info beneath the last slash of its base,
     * giving PY_NET_URL + "/xboot/user/info".
     */
    String API_SERVER_URL = Config.PY_NET_URL + "/xboot/";
    /**
     * Differs from API_SERVER_URL only by lacking the trailing slash, so appending a path that
     * starts with a slash gives the same address as API_SERVER_URL plus that path without one;
     * Retrofit's builder accepts only base URLs ending in a slash.
     */
    String API_SERVER_URL_TWO = Config.PY_NET_URL + "/xboot";
    /**
     * The bare root without the xboot segment; whether it ends in a slash depends entirely on
     * Config.PY_NET_URL.
     */
    String API_SERVER_URL_THREE = Config.PY_NET_URL;

    /**
     * A POST with no body: orderId travels in the query string and the token in the header.
     * Retrofit leaves out a header whose value is null, so a null token sends the request with no
     * accessToken at all. The result type is the same as checkCardPay's, so both responses can
     * share handling.
     */
    @POST("cardOrder/cancal")
    Observable<BaseModel<CheckCardPayBean>> cancelCardOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * The query keys player, password, rsv1 and orderId come from the annotations, not from the
     * Java parameter order. All four are Strings, so swapping two arguments still compiles but
     * sends the wrong values.
     */
    @POST("cardOrder/cardEdit")
    Observable<BaseModel<CommonBean>> cardEdit(@Query("player") String player, @Query("password") String password, @Query("rsv1") String rsv1, @Query("orderId") String orderId, @Header("accessToken") String accessToken);


    /**
     * Takes every value for a multi-step exchange, with step telling the server which stage is
     * meant. Any of the String values passed as null is dropped from the query string entirely
     * rather than sent empty, so one signature can serve stages that supply only some of them.
     */
    @POST("cardOrder/cardCharge")
    Observable<BaseModel<CardLoginBean>> cardCharge(@Query("player") String player, @Query("password") String password, @Query("token") String token,
                                                    @Query("captcha") String captcha, @Query("tempToken") String tempToken, @Query("step") String step,
                                                    @Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Same path family and result type as cancelCardOrder; only the action segment differs.
     */
    @POST("cardOrder/checkPay")
    Observable<BaseModel<CheckCardPayBean>> checkCardPay(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Sends no accessToken header. The modulus, exponent and password are each percent-encoded as
     * query values by Retrofit, and the server's answer arrives as a plain String inside
     * BaseModel.
     */
    @POST("steamCommon/steamEData")
    Observable<BaseModel<String>> doRsakey(@Query("modulus") String modulus, @Query("publicExponent") String publicExponent, @Query("password") String password);

    /**
     * Returns LoginModel directly rather than a BaseModel wrapper. The two boolean parameters are
     * primitives, so they are always present and are sent as the literal text true or false.
     */
    @POST("user/smsAppLogin")
    Observable<LoginModel> smsAppLogin(@Query("mobile") String mobile, @Query("code") String code, @Query("inviter") String inviter, @Query("eventId") String eventId, @Query("saveLogin") boolean saveLogin, @Query("moblieLog") boolean moblieLog);

    /**
     * Same endpoint as getUserInfo below; only the target type differs. The same response JSON is
     * parsed either into UserinfoModel or into BaseModel<User>, so choose the method whose shape
     * the caller reads.
     */
    @GET("user/info")
    Observable<UserinfoModel> loadUserInfo(@Header("accessToken") String accessToken);

    /**
     * This overload takes one argument; the two-argument getUserInfo further down hits a different
     * path entirely, and Java picks between them by argument count.
     */
    @GET("user/info")
    Observable<BaseModel<User>> getUserInfo(@Header("accessToken") String accessToken);

    /**
     * Each map entry becomes one form field in a URL-encoded body. Retrofit rejects a null map, a
     * null key or a null value with IllegalArgumentException when the call is built, so callers
     * must filter out absent fields first.
     */
    @FormUrlEncoded
    @POST("user/edit")
    Observable<BaseModel<String>> editUser(@FieldMap Map<String, String> params, @Header("accessToken") String accessToken);

    /**
     * A POST whose profile fields all travel as query parameters; a field passed as null is
     * omitted, leaving the server to receive only the fields actually supplied.
     */
    @POST("user/editSelf")
    Observable<BaseModel<String>> editUserInfo(@Query("avatar") String avatar, @Query("nickName") String nickName, @Query("description") String description, @Query("username") String username, @Header("accessToken") String accessToken);

    /**
     * Uses the paging quartet pageNumber, pageSize, sort and order that recurs throughout this
     * interface. The int values are always sent; for example page 2 of 10 adds
     * pageNumber=2&pageSize=10, while null sort or order strings are simply left out.
     */
    @GET("messageSend/getByCondition")
    Observable<MessageModel> loadMessageList(@Query("userId") String userId, @Query("status") String status, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * The mobile value replaces {mobile} in the path and is percent-encoded by Retrofit, so
     * characters such as a slash cannot split the path. captchaId and code ride in the query
     * alongside it.
     */
    @GET("common/captcha/sendRegistAppSms/{mobile}")
    Observable<SendMsgModel> sendRegistAppSms(@Path("mobile") String mobile, @Query("captchaId") String captchaId, @Query("code") String code);

    /**
     * Needs only the mobile number and no captcha values; the response is the unwrapped
     * LoginPhoneModel.
     */
    @GET("common/captcha/sendLoginSms/{mobile}")
    Observable<LoginPhoneModel> sendLoginSms(@Path("mobile") String mobile);

    /**
     * The unprefixed member of the steamTempToken family; listTokenArs and listTokenRu below
     * return the same list type for the arsSteamTempToken and ruSteamTempToken prefixes.
     */
    @GET("steamTempToken/listTokens")
    Observable<BaseModel<List<TokenListBean>>> listToken(@Header("accessToken") String accessToken);

    /**
     * Takes no parameters and no token, and is the only call here that returns CaptachaModel.
     */
    @GET("common/captcha/init")
    Observable<CaptachaModel> captchaInit();

    /**
     * Same path and query as getNetInfo; the response is parsed as NoticeType here and as
     * TipInfoNetModel there.
     */
    @GET("steamCommon/getNoticeByType")
    Observable<BaseModel<NoticeType>> getNoticeByType(@Query("type") String type, @Header("accessToken") String accessToken);

    /**
     * The first of three getSelf variants that differ only in prefix; all return BindSteamBean
     * under the same token header.
     */
    @GET("arsSteamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSteamSelfArs(@Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSteamSelfRU(@Header("accessToken") String accessToken);

    @GET("steamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSteamSelf(@Header("accessToken") String accessToken);

    /**
     * Shares steamCommon/getNoticeByType with getNoticeByType; the type string selects the notice
     * on the server and the method selects the parse target.
     */
    @GET("steamCommon/getNoticeByType")
    Observable<BaseModel<TipInfoNetModel>> getNetInfo(@Query("type") String type, @Header("accessToken") String accessToken);

    /**
     * Unlike most calls, the response body is parsed straight into BanlanceModel without a
     * BaseModel wrapper.
     */
    @GET("userBalance/getBalance")
    Observable<BanlanceModel> getBalance(@Header("accessToken") String accessToken);

    /**
     * The Java parameter is named authorization, but the annotation sends it as the accessToken
     * header like every other call. amount is an int and is always sent; a null promoCodeId is
     * dropped from the query.
     */
    @POST("cardOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrder(@Query("cardId") String cardId, @Query("amount") int amount, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Header("accessToken") String authorization);

    /**
     * The annotation order does not matter to Retrofit. Map values are Objects converted to text
     * with Retrofit's string conversion, which for most values is their toString result, and null
     * keys or values are rejected just as in editUser.
     */
    @PUT("messageSend/update")
    @FormUrlEncoded
    Observable<BaseModel<MessageResultModel>> editMsg(@FieldMap Map<String, Object> params, @Header("accessToken") String accessToken);

    /**
     * Public and parameterless; no token header is attached.
     */
    @GET("steamCommon/aliPayPromo")
    Observable<BaseModel<String>> getAliPayInfo();

    /**
     * The logged-in sales listing; the Ars and RU variants below share its signature, and
     * getSalesByConditionUnLogin serves the same query from steamCommon without any header.
     */
    @GET("steamUser/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionLogin(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionLoginRU(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionLoginArs(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * The only member of this group with no accessToken parameter, so it can be called before
     * sign-in.
     */
    @GET("steamCommon/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionUnLogin(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    /**
     * txAmount is a double and is sent through its string form, so a value of 50 travels as
     * txAmount=50.0.
     */
    @GET("steamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmount(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmountRU(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmountArs(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Same method name as the user/info call above but with a path id. The id fills {id} after
     * percent-encoding, and the result is parsed as Pyuserinfo.
     */
    @GET("steamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getUserInfo(@Path(value = "id") String id, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getUserInfoRU(@Path(value = "id") String id, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getUserInfoArs(@Path(value = "id") String id, @Header("accessToken") String accessToken);

    /**
     * Same result type and token-only signature as listToken; only the prefix differs.
     */
    @GET("arsSteamTempToken/listTokens")
    Observable<BaseModel<List<TokenListBean>>> listTokenArs(@Header("accessToken") String accessToken);


    @GET("ruSteamTempToken/listTokens")
    Observable<BaseModel<List<TokenListBean>>> listTokenRu(@Header("accessToken") String accessToken);

    /**
     * Takes nothing but the token; the server decides which listing to end. endSellArs and
     * endSellRu mirror it.
     */
    @POST("steamUser/endSell")
    Observable<BaseModel<PySellBean>> endSell(@Header("accessToken") String accessToken);

    @POST("arsSteamUser/endSell")
    Observable<BaseModel<PySellBean>> endSellArs(@Header("accessToken") String accessToken);

    @POST("ruSteamUser/endSell")
    Observable<BaseModel<PySellBean>> endSellRu(@Header("accessToken") String accessToken);

    /**
     * The Java parameter saleMin is sent under the query key saleMini, because the annotation, not
     * the parameter name, sets the key. All three amounts are Strings, so the caller chooses their
     * number format.
     */
    @POST("steamUser/startSell")
    Observable<BaseModel<PySellBean>> startSell(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMin, @Query("discount") String discount, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/startSell")
    Observable<BaseModel<PySellBean>> startSellArs(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMin, @Query("discount") String discount, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/startSell")
    Observable<BaseModel<PySellBean>> startSellRu(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMin, @Query("discount") String discount, @Header("accessToken") String accessToken);

    /**
     * loadBanner and loadBannerArs point to the same path with the same type and no parameters, so
     * they produce identical requests.
     */
    @GET("steamCommon/listBanner")
    Observable<BaseModel<List<BannerBean>>> loadBanner();

    @GET("steamCommon/listBanner")
    Observable<BaseModel<List<BannerBean>>> loadBannerArs();

    /**
     * Returns the unwrapped QQModel with no parameters or header.
     */
    @GET("steamCommon/qqQun")
    Observable<QQModel> qqQun();

    /**
     * The logged-in key listing under steamGame; getCDKByConditionUnLogin reads the same
     * KeyHotBean shape from steamCommon without a token.
     */
    @GET("steamGame/keyHot")
    Observable<BaseModel<KeyHotBean>> getCDKByConditionLogin(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamCommon/keyHot")
    Observable<BaseModel<KeyHotBean>> getCDKByConditionUnLogin(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    /**
     * isHw is a primitive boolean, so every request carries either isHw=true or isHw=false.
     */
    @GET("steamCommon/listArsTool")
    Observable<BaseModel<List<SteamAccountModel>>> loadSteamAccount(@Query("isHw") boolean isHw);

    /**
     * steamCommon/listHot is also bound by loadSteamCharge further down, with the same paging
     * parameters but parsed as SteamChargeModel instead of HotGameBean.
     */
    @GET("steamCommon/listHot")
    Observable<BaseModel<HotGameBean>> getHotGameListUnLogin(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    /**
     * The logged-in hot-game list; the RU and Ars variants share its signature under their own
     * prefixes.
     */
    @GET("steamGame/listHot")
    Observable<BaseModel<HotGameBean>> getHotGameListLogin(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/listHot")
    Observable<BaseModel<HotGameBean>> getHotGameListLoginRU(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/listHot")
    Observable<BaseModel<HotGameBean>> getHotGameListLoginArs(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * One step of the binding sequence. The check and first-login calls return BindFirstBean,
     * while the captcha and token calls return BindSteamTokenBean and take the same player and
     * password plus one more value. Each step exists under three prefixes.
     */
    @POST("steamUser/bindFirstLoginV2")
    Observable<BaseModel<BindFirstBean>> bindFirstLogin(@Query("player") String player, @Query("password") String password, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindFirstLoginV2")
    Observable<BaseModel<BindFirstBean>> bindFirstLoginRU(@Query("player") String player, @Query("password") String password, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindFirstLoginV2")
    Observable<BaseModel<BindFirstBean>> bindFirstLoginArs(@Query("player") String player, @Query("password") String password, @Header("accessToken") String accessToken);

    /**
     * Repeats player and password and adds captcha; a null captcha is left out of the query rather
     * than sent empty.
     */
    @POST("steamUser/bindCaptchaLoginV2")
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLogin(@Query("player") String player, @Query("password") String password, @Query("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindCaptchaLoginV2")
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginArs(@Query("player") String player, @Query("password") String password, @Query("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindCaptchaLoginV2")
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginRu(@Query("player") String player, @Query("password") String password, @Query("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * Repeats player and password and adds token in place of captcha.
     */
    @POST("steamUser/bindTokenLoginV2")
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLogin(@Query("player") String player, @Query("password") String password, @Query("token") String token, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindTokenLoginV2")
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginArs(@Query("player") String player, @Query("password") String password, @Query("token") String token, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindTokenLoginV2")
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginRU(@Query("player") String player, @Query("password") String password, @Query("token") String token, @Header("accessToken") String accessToken);

    /**
     * Three prefix variants of the same game lookup by gameId, all parsed as GameDetailBean.
     */
    @GET("steamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getGameDetail(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getGameDetailRU(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getGameDetailArs(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * Fetches an order with POST even though it only reads data; orderId goes in the query, not in
     * a body.
     */
    @POST("steamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderInfo(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderInfoRU(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderInfoArs(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Lives under steamKeyOrder but parses into the same PyOrderResultBean as the getOrder calls.
     */
    @POST("steamKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkCDKPay(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Re-issues payment for an existing order under a given payType; the Ars and RU variants
     * follow the same pattern.
     */
    @POST("steamOrder/repay")
    Observable<BaseModel<PayOrderBean>> rePayPYOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/repay")
    Observable<BaseModel<PayOrderBean>> rePayPYOrderArs(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/repay")
    Observable<BaseModel<PayOrderBean>> rePayPYOrderRu(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * No token header; deviceType is the only input.
     */
    @POST("steamCommon/newVersion")
    Observable<BaseModel<VersionBean>> checkVersion(@Query("deviceType") String deviceType);

    /**
     * Three listing kinds, sellList, buyList and sellListSuccess, each in three prefix variants
     * with the standard paging quartet. The sell lists parse as PYSuccessBean and the buy lists as
     * PyOrderBean.
     */
    @GET("steamOrder/sellList")
    Observable<BaseModel<PYSuccessBean>> loadPYAll(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamOrder/sellList")
    Observable<BaseModel<PYSuccessBean>> loadPYAllArs(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamOrder/sellList")
    Observable<BaseModel<PYSuccessBean>> loadPYAllRu(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> loadPYOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> loadPYOrderArs(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> loadPYOrderRu(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamOrder/sellListSuccess")
    Observable<BaseModel<PYSuccessBean>> loadPYSuccess(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamOrder/sellListSuccess")
    Observable<BaseModel<PYSuccessBean>> loadPYSuccessRu(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamOrder/sellListSuccess")
    Observable<BaseModel<PYSuccessBean>> loadPYSuccessArs(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * A GET taking only the player name; it returns the same BindFirstBean as the first-login
     * step.
     */
    @GET("steamUser/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> beginCheckSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> beginCheckSteamUserArs(@Query("player") String player, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> beginCheckSteamUserRu(@Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * The Java parameter url is sent under the key buyUrl. Retrofit percent-encodes the value, so
     * a link containing its own ? or & does not split the outer query.
     */
    @POST("steamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSend(@Query("orderId") String orderId, @Query("buyUrl") String url, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSendArs(@Query("orderId") String orderId, @Query("buyUrl") String url, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSendRU(@Query("orderId") String orderId, @Query("buyUrl") String url, @Header("accessToken") String accessToken);

    /**
     * Takes a seller id and a game id and returns PyOrderCheckBean; the Ars and RU variants differ
     * only in prefix.
     */
    @POST("steamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkGameOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkGameOrderArs(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkGameOrderRu(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * Name search and URL search (searchByURL below) both parse into SearchByNameBean, each in
     * three prefix variants.
     */
    @GET("steamGame/searchByName")
    Observable<BaseModel<SearchByNameBean>> searchByName(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/searchByName")
    Observable<BaseModel<SearchByNameBean>> searchByNameRU(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/searchByName")
    Observable<BaseModel<SearchByNameBean>> searchByNameArs(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamGame/searchByUrl")
    Observable<BaseModel<SearchByNameBean>> searchByURL(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/searchByUrl")
    Observable<BaseModel<SearchByNameBean>> searchByURLArs(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/searchByUrl")
    Observable<BaseModel<SearchByNameBean>> searchByURLRu(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Same query shape as searchByURL, but under saleKeyByUrl and parsed as CDKShelfBean.
     */
    @GET("steamGame/saleKeyByUrl")
    Observable<BaseModel<CDKShelfBean>> saleKeyByUrl(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Search by name and by URL over keys; both reuse KeyHotBean, the type returned by the keyHot
     * listings.
     */
    @GET("steamGame/keyByName")
    Observable<BaseModel<KeyHotBean>> searchKeyByName(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamGame/keyByUrl")
    Observable<BaseModel<KeyHotBean>> searchKeyByURL(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Lists sales for one gameId with the standard paging quartet.
     */
    @GET("steamKeySale/listSale")
    Observable<BaseModel<KeySaleListBean>> getCDKSaleList(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Takes an appId rather than the gameId used by the neighbouring calls.
     */
    @GET("steamAppReview/findByAppId")
    Observable<BaseModel<PyCommentModel>> getGameComment(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * Lists the caller's own key sales. The following calls delete one key, page through stock per
     * saleId, reprice a sale and delete all keys of a sale.
     */
    @GET("steamKeySale/listSelf")
    Observable<BaseModel<CDKListBean>> getCDKList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamKeySale/delKey")
    Observable<BaseModel<String>> delKey(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    @GET("steamKeySaleDetail/listSelf")
    Observable<BaseModel<CDKStockBean>> loadCdkStock(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamKeySale/updateSell")
    Observable<BaseModel<CDKSellUpdateBean>> updateCDKSell(@Query("saleId") String saleId, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * The Java parameter is named delAll, but it is sent under the query key saleId.
     */
    @POST("steamKeySale/delAll")
    Observable<BaseModel<String>> delAllCDK(@Query("saleId") String delAll, @Header("accessToken") String accessToken);

    /**
     * Sends every token as one String in allTokens; splitting it into entries is left to the
     * server.
     */
    @POST("steamTempToken/addAll")
    Observable<BaseModel<PyTokenMoreBean>> addAllToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);


    /**
     * Ars variant of addAllToken with the same single-string contract.
     */
    @POST("arsSteamTempToken/addAll")
    Observable<BaseModel<PyTokenMoreBean>> addAllTokenArs(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);
    /**
     * RU variant of addAllToken with the same single-string contract.
     */
    @POST("ruSteamTempToken/addAll")
    Observable<BaseModel<PyTokenMoreBean>> addAllTokenRu(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);
    /**
     * Retrofit expands an Iterable query into one parameter per element, so ["a","b"] becomes
     * tokenList=a&tokenList=b. An empty list adds no tokenList parameter at all, and null elements
     * are skipped.
     */
    @POST("steamTempToken/addTokens")
    Observable<BaseModel<PyTokenMoreBean>> addTokens(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    /**
     * Ars variant with the same repeated-parameter encoding as addTokens.
     */
    @POST("arsSteamTempToken/addTokens")
    Observable<BaseModel<PyTokenMoreBean>> addTokensArs(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);
    /**
     * RU variant with the same repeated-parameter encoding as addTokens.
     */
    @POST("ruSteamTempToken/addTokens")
    Observable<BaseModel<PyTokenMoreBean>> addTokensRu(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    /**
     * Keyed by orderId as well as player, unlike the account-binding check, and it returns
     * BindFirstBean.
     */
    @GET("steamKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> beginCheckV2(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * Both the unversioned and V2 forms of each key-order step are declared here with identical
     * signatures; only the path decides which server handler runs.
     */
    @POST("steamKeyOrder/keyFirst")
    Observable<BaseModel<BindFirstBean>> keyFirst(@Query("orderId") String orderId, @Query("player") String player, @Query("password") String password, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/keyFirstV2")
    Observable<BaseModel<BindFirstBean>> keyFirstV2(@Query("orderId") String orderId, @Query("player") String player, @Query("password") String password, @Header("accessToken") String accessToken);

    /**
     * Adds captcha to the keyFirst inputs and returns BindSteamTokenBean, mirroring the binding
     * sequence.
     */
    @POST("steamKeyOrder/keyCaptcha")
    Observable<BaseModel<BindSteamTokenBean>> keyCaptcha(@Query("orderId") String orderId, @Query("player") String player, @Query("password") String password, @Query("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/keyCaptchaV2")
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2(@Query("orderId") String orderId, @Query("player") String player, @Query("password") String password, @Query("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * Adds token instead of captcha; keyTokenV2 below is the V2 path with the same inputs.
     */
    @POST("steamKeyOrder/keyToken")
    Observable<BaseModel<BindSteamTokenBean>> keyToken(@Query("orderId") String orderId, @Query("player") String player, @Query("password") String password, @Query("token") String token, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/keyTokenV2")
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2(@Query("orderId") String orderId, @Query("player") String player, @Query("password") String password, @Query("token") String token, @Header("accessToken") String accessToken);

    /**
     * Only the logged-in steamGame form exists here.
     */
    @GET("steamGame/listFree")
    Observable<BaseModel<FreeGameModel>> listFree(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Key orders and card orders use the same paging inputs but parse into CDKOrderBean and
     * CardOrderBean respectively.
     */
    @GET("steamKeyOrder/buyList")
    Observable<BaseModel<CDKOrderBean>> loadCDKOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("cardOrder/buyList")
    Observable<BaseModel<CardOrderBean>> loadCardOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Lists wanted entries for one gameId; addBuyCDKey below creates one from a price and smsFlag,
     * both sent as Strings.
     */
    @GET("steamKeyWanted/showGame")
    Observable<BaseModel<CDKBuyModel>> getBuyCDKList(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamKeyWanted/add")
    Observable<BaseModel<WantBuyModel>> addBuyCDKey(@Query("gameId") String gameId, @Query("wantedPrice") String wantedPrice, @Query("smsFlag") String smsFlag, @Header("accessToken") String accessToken);

    /**
     * keys is a single String, so the caller decides how several keys are joined before sending.
     */
    @POST("steamKeySale/startSell")
    Observable<BaseModel<CDKShelfCancelBean>> startSellCDK(@Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * Returns the same CDKSellUpdateBean as updateCDKSell.
     */
    @POST("steamKeySale/cancelSell")
    Observable<BaseModel<CDKSellUpdateBean>> cancelSell(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * Both calls filter by saleId. In loadCDKSuccess, saleId comes after the paging values, so
     * positional callers must pass it fifth, not first.
     */
    @GET("steamKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> getKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamKeyOrder/listSelfSuccess")
    Observable<BaseModel<CDKSuccessBean>> loadCDKSuccess(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * Repay and first payment for key orders both return CDKOrderCheckBean. payCDKOrder starts
     * from a saleId rather than an orderId, and drops promoCodeId when it is null.
     */
    @POST("steamKeyOrder/repay")
    Observable<BaseModel<CDKOrderCheckBean>> rePayCDK(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/payOrder")
    Observable<BaseModel<CDKOrderCheckBean>> payCDKOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Header("accessToken") String accessToken);

    /**
     * One of several parameterless card lists (list, listCn, listUs, listRu, listAr) that return
     * the unwrapped SteamChargeModel.
     */
    @GET("steamCommon/listAr")
    Observable<SteamChargeModel> loadARSteamCard();

    /**
     * Coupon types open to be claimed, parsed as CouponReceiveBean. The three promoCode lists
     * below split the caller's own coupons into new, expired and used.
     */
    @GET("promoType/listAllPub")
    Observable<BaseModel<CouponReceiveBean>> couponReceiveList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("promoCode/listSelfNew")
    Observable<BaseModel<CouponListBean>> couponUnUseList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("promoCode/listSelfExp")
    Observable<BaseModel<CouponListBean>> couponOutDateList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("promoCode/listSelfUsed")
    Observable<BaseModel<CouponListBean>> couponUseList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Filters claimable coupon types by tradeType, tradeArea and gameId; any of them passed as
     * null is dropped from the query.
     */
    @GET("promoType/listPubGame")
    Observable<BaseModel<CouponReceiveBean>> getCouponList(@Query("tradeType") String tradeType, @Query("tradeArea") String tradeArea, @Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Same filters as getCouponList but over the caller's own usable coupons, parsed as
     * PyOrderCouponUseBean.
     */
    @GET("promoCode/listSelfCanUse")
    Observable<BaseModel<PyOrderCouponUseBean>> getCouponCanUse(@Query("tradeType") String tradeType, @Query("tradeArea") String tradeArea, @Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Claims one coupon by typeId using POST with no body.
     */
    @POST("promoCode/getOne")
    Observable<BaseModel<CouponGetBean>> getCouponReceive(@Query("typeId") String typeId, @Header("accessToken") String accessToken);

    /**
     * The feedback call reuses PayOrderBean as its result type. img is a String, so any image data
     * must already be reduced to text by the caller.
     */
    @POST("feedback/add")
    Observable<BaseModel<PayOrderBean>> sendBack(@Query("email") String email, @Query("report") String report, @Query("img") String img, @Header("accessToken") String accessToken);

    @Multipart
    @POST("upload/file")
    Observable<BaseModel<String>> uploadPhoto(@Part MultipartBody.Part file, @Header("accessToken") String accessToken);

    /**
     * Parameterless card list parsed as SteamChargeModel, with no token.
     */
    @GET("steamCommon/list")
    Observable<SteamChargeModel> loadSteamCard();

    @GET("steamCommon/listCn")
    Observable<SteamChargeModel> loadCNSteamCard();

    /**
     * Same path as getHotGameListUnLogin, but parsed as SteamChargeModel.
     */
    @GET("steamCommon/listHot")
    Observable<SteamChargeModel> loadSteamCharge(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    /**
     * grandOrder purchase history with the paging quartet.
     */
    @GET("grandOrder/buyList")
    Observable<BaseModel<SteamBalanceOrderModel>> buySteamBalanceList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Three collect-order histories under the arsCollectOrder, ruCollectOrder and tlCollectOrder
     * prefixes, all parsed as CollectOrderModel.
     */
    @GET("arsCollectOrder/buyList")
    Observable<BaseModel<CollectOrderModel>> buyCollectList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruCollectOrder/buyList")
    Observable<BaseModel<CollectOrderModel>> buyRUCollectList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlCollectOrder/buyList")
    Observable<BaseModel<CollectOrderModel>> buyTLCollectList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Account-order histories add a type filter after the paging values; arsAccountOrder and
     * custAccountOrder share this signature.
     */
    @GET("arsAccountOrder/buyList")
    Observable<BaseModel<AccountOrderModel>> buyAccountList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("type") String type, @Header("accessToken") String accessToken);

    @GET("custAccountOrder/buyList")
    Observable<BaseModel<AccountOrderModel>> buyCUSTAccountList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("type") String type, @Header("accessToken") String accessToken);

    /**
     * Public list with paging only and no token; gameRecommendList below pages the games of one
     * issueId.
     */
    @GET("steamCommon/showIssueList")
    Observable<BaseModel<RecommendModel>> recommendList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("gameIssue/gameList")
    Observable<BaseModel<RecommendInfoDetailModel>> gameRecommendList(@Query("issueId") String issueId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Parameterless list returned as BaseModel<List<SteamBalanceBean>>.
     */
    @GET("steamCommon/listApkGrand")
    Observable<BaseModel<List<SteamBalanceBean>>> getSteamBalance();

    /**
     * Four String inputs go in by annotation key, so callers must watch argument order; the
     * server's reply is SendBalanceModel.
     */
    @POST("grandOrder/grandEdit")
    Observable<BaseModel<SendBalanceModel>> grandEdit(@Query("steamAccount") String steamAccount, @Query("orderId") String orderId, @Query("qq") String qq, @Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * amount is a primitive int and is always sent, next to type and payType.
     */
    @POST("grandOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> paySteamBalanceOrder(@Query("type") String type, @Query("amount") int amount, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @GET("steamCommon/listUs")
    Observable<SteamChargeModel> loadUSSteamCard();

    @GET("steamCommon/listRu")
    Observable<SteamChargeModel> loadRUSteamCard();

    /**
     * Note the parameter order, password then player, which differs from the player-first order of
     * the binding calls. All are Strings, so a swap compiles silently; the RU and TL variants keep
     * the same order.
     */
    @POST("arsCollectOrder/collectEdit")
    Observable<BaseModel<AccountOrderModel>> collectEdit(@Query("password") String password, @Query("player") String player, @Query("orderId") String orderId, @Query("token") String token, @Header("accessToken") String accessToken);

    @POST("ruCollectOrder/collectEdit")
    Observable<BaseModel<AccountOrderModel>> collectRUEdit(@Query("password") String password, @Query("player") String player, @Query("orderId") String orderId, @Query("token") String token, @Header("accessToken") String accessToken);

    @POST("tlCollectOrder/collectEdit")
    Observable<BaseModel<AccountOrderModel>> collectTLEdit(@Query("password") String password, @Query("player") String player, @Query("orderId") String orderId, @Query("token") String token, @Header("accessToken") String accessToken);

    /**
     * Sends country, email, emailPass, player, rsv1 and orderId as query values, and returns
     * CollectOrderModel rather than the AccountOrderModel returned by the collect edits.
     */
    @POST("custAccountOrder/custEdit")
    Observable<BaseModel<CollectOrderModel>> sendContent(@Query("country") String country, @Query("email") String email, @Query("emailPass") String emailPass, @Query("player") String player, @Query("rsv1") String rsv1, @Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * The account-order payments take payType and type; the collect-order payments below take
     * payType only. All of them return PayAccountModel.
     */
    @POST("arsAccountOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payAccountOrder(@Query("payType") String payType, @Query("type") String type, @Header("accessToken") String accessToken);

    @POST("custAccountOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payCUSTAccountOrder(@Query("payType") String payType, @Query("type") String type, @Header("accessToken") String accessToken);

    @POST("ruCollectOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payRUCollectOrder(@Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("arsCollectOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payCollectOrder(@Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("tlCollectOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payTLCollectOrder(@Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * Adds code to the usual order, payType and coupon inputs; promoCodeId is dropped when null.
     * The RU and Ars variants below mirror it.
     */
    @POST("steamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payPyOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payPyOrderRU(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payPyOrderArs(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Header("accessToken") String accessToken);

    /** The Steam app shown in a discussion. */
    @GET("steamApp/getAbs")
    Observable<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>> getAppDetails(@Query("appId") String appId, @Header("accessToken") String accessToken);
}
