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
import com.fentavio.app.util.Config;

import io.reactivex.q;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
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
import retrofit2.http.QueryMap;

/**
 * Retrofit service interface. Each method is one HTTP call on the path in its annotation, resolved
 * against the base URL of whatever Retrofit instance creates it. The strings inside Query, Field,
 * Path and Header decide the wire keys, not the Java parameter names. Renaming a Java parameter
 * therefore changes nothing on the wire, while editing an annotation string changes the request. A
 * null Query, Field or Header argument is left out of the request. A null Path argument makes
 * Retrofit throw before anything is sent.
 */
public interface PyApiService {

    /**
     * Interface fields are implicitly public static final, so both values are fixed once the
     * interface is initialised and cannot be reassigned.
     */
    String apiUrl = Config.PY_API_URL;
    String netUrl = Config.PY_NET_URL;
    
    /**
     * Paged list. pageNumber and pageSize go out as decimal text, and sort and order exactly as
     * given. The same five-argument shape repeats across the listSelf, buyList, showAll, gamePage
     * and sellList calls below, each keyed only by its path. Callers pass the arguments by
     * position, so their order must stay as declared.
     */
    @GET("tlKeySale/listSelf")
    q<BaseModel<CDKListBean>> listSelfTlKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Declared with a raw BaseModel, so the payload type is unchecked and callers must cast
     * whatever the converter produced.
     */
    @GET("UserCertify/queryCertify")
    q<BaseModel> queryCertify(@Header("accessToken") String accessToken);

    /**
     * saleKeyByUrl is declared for the unprefixed, tl, ua, us and ru paths, all with the same
     * arguments and the CDKShelfBean result. A change to one usually has to be made to all of
     * them.
     */
    @GET("tlSteamGame/saleKeyByUrl")
    q<BaseModel<CDKShelfBean>> saleKeyByUrlTlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * A POST carrying only query parameters. orderId rides in the URL and Retrofit sends an empty
     * request body. The same holds for every POST here without Field, FieldMap, Part or Body.
     */
    @POST("steamKeyOrder/refundSelf")
    q<BaseModel<PyOrderResultBean>> refundSelfSteamKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Unlike the steamOrder, ars, ru, tl and ua checkOrder calls, this one and the cn and ars
     * Order variants take no version argument.
     */
    @POST("ruOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderRuOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * Form-encoded, so orderId, player and password go in the request body, not the URL. Retrofit
     * refuses a FormUrlEncoded method that has no Field at all, so at least one must remain. This
     * step returns BindFirstBean, while the keyTokenV2 and keyCaptchaV2 calls on the same prefix
     * return BindSteamTokenBean.
     */
    @POST("ruWantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2RuWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    /**
     * Same form fields as keyFirstV2, plus token.
     */
    @POST("wantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2WantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("usKeySale/listSelf")
    q<BaseModel<CDKListBean>> listSelfUsKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamBuyer/getSelfAll")
    q<BaseModel<List<ChatPYAreaBean>>> getSelfAllSteamBuyer(@Header("accessToken") String accessToken);

    @GET("uaSteamGame/saleKeyByUrl")
    q<BaseModel<CDKShelfBean>> saleKeyByUrlUaSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/refundSelf")
    q<BaseModel<PyOrderResultBean>> refundSelfRuKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * The argument order here is player then orderId, the reverse of the keyCheckV2 calls.
     * Swapping them at a call site sends each value under the other key without any error.
     */
    @GET("grandOrder/agCheckV2")
    q<BaseModel<BindFirstBean>> agCheckV2GrandOrder(@Query("player") String player, @Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2TlWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2RuWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * The Java names are shifted: the argument called order is sent as sort, and the one called
     * direction is sent as order. By position, the first String is still the sort key.
     */
    @GET("steamGame/listFree")
    q<BaseModel<FreeGameModel>> listFreeSteamGame(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String order, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Only the header is sent, so the server can tell which account to act on from accessToken
     * alone. The ars, ru and tl unlockBind calls have the same shape.
     */
    @POST("steamUser/unlockBind")
    q<BaseModel<String>> unlockBindSteamUser(@Header("accessToken") String accessToken);

    @GET("usSteamGame/saleKeyByUrl")
    q<BaseModel<CDKShelfBean>> saleKeyByUrlUsSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/refundSelf")
    q<BaseModel<PyOrderResultBean>> refundSelfTlKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * payType travels in the query string. Want-key repay returns CDKOrderCheckBean, key-order
     * repay returns PayOrderCheckBean, and steamOrder-style repay returns PayOrderBean. Pick the
     * method whose type the caller reads.
     */
    @POST("wantKeyOrder/repay")
    q<BaseModel<CDKOrderCheckBean>> repayWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2UsWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2TlWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * Collect-order buyList. The ars, ru and tl prefixes share this signature and the
     * CollectOrderModel result, and the argument named direction is sent as order.
     */
    @GET("arsCollectOrder/buyList")
    q<BaseModel<CollectOrderModel>> buyListArsCollectOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/unlockBind")
    q<BaseModel<String>> unlockBindArsSteamUser(@Header("accessToken") String accessToken);

    /**
     * Parsed straight into PushMessageBean instead of through the BaseModel wrapper, so any
     * envelope fields have to come from that type. status comes before the paging arguments.
     */
    @GET("pushMessage/getMessage")
    q<PushMessageBean> getMessagePushMessage(@Query("status") String status, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/refundSelf")
    q<BaseModel<PyOrderResultBean>> refundSelfUsKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/repay")
    q<BaseModel<CDKOrderCheckBean>> repayRuWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * Register-order keyFirstV2 has the same form fields as the want-key version and no saveLog.
     */
    @POST("steamRegisterOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2SteamRegisterOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2UsWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("ruCollectOrder/buyList")
    q<BaseModel<CollectOrderModel>> buyListRuCollectOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/unlockBind")
    q<BaseModel<String>> unlockBindRuSteamUser(@Header("accessToken") String accessToken);

    /**
     * showGame puts gameId ahead of the usual paging arguments. The ru, tl and us variants match.
     */
    @GET("wantKeyOrder/showGame")
    q<BaseModel<CdkBuyListNewBean>> showGameWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * handleSelf and refundSelf take just orderId and answer with PyOrderResultBean for every
     * key-order prefix.
     */
    @POST("steamKeyOrder/handleSelf")
    q<BaseModel<PyOrderResultBean>> handleSelfSteamKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/repay")
    q<BaseModel<CDKOrderCheckBean>> repayTlWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * The form keys here are name and pwd, not the player and password used by the keyFirstV2
     * calls.
     */
    @POST("steamRegisterOrder/sendAccount")
    @FormUrlEncoded
    q<BaseModel<Object>> sendAccountSteamRegisterOrder(@Field("orderId") String orderId, @Field("name") String name, @Field("pwd") String pwd, @Header("accessToken") String accessToken);

    /**
     * Captcha step: the keyFirstV2 fields plus captcha, answered with BindSteamTokenBean.
     */
    @POST("wantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2WantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @GET("tlCollectOrder/buyList")
    q<BaseModel<CollectOrderModel>> buyListTlCollectOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/unlockBind")
    q<BaseModel<String>> unlockBindTlSteamUser(@Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/showGame")
    q<BaseModel<CdkBuyListNewBean>> showGameRuWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/handleSelf")
    q<BaseModel<PyOrderResultBean>> handleSelfRuKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/repay")
    q<BaseModel<CDKOrderCheckBean>> repayUsWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * player, password and accInfo are each one query value. Retrofit percent-encodes reserved
     * characters in them, so an accInfo containing & or = arrives as a single value. The ars, ru
     * and tl bindApp calls match.
     */
    @POST("steamUser/bindApp")
    q<BaseModel<Object>> bindAppSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2RuWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * This buyList result is SteamBalanceOrderModel, unlike the CollectOrderModel and
     * CdkBuyListBean results of the other buyList calls with this shape.
     */
    @GET("grandOrder/buyList")
    q<BaseModel<SteamBalanceOrderModel>> buyListGrandOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * A GET with only the header that returns SysTidingBean, the same type as getAllMessage.
     */
    @GET("pushMessage/updateAllMessage")
    q<BaseModel<SysTidingBean>> updateAllMessagePushMessage(@Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/showGame")
    q<BaseModel<CdkBuyListNewBean>> showGameTlWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/handleSelf")
    q<BaseModel<PyOrderResultBean>> handleSelfTlKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * keyCheckV2 sends orderId, then player, as query parameters. The register-order variant sends
     * only orderId.
     */
    @GET("wantKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2WantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindApp")
    q<BaseModel<Object>> bindAppArsSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2TlWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * promoCode/listSelfNew is declared twice: here into CouponListBean and as
     * listSelfNewAllPromoCode into CouponListAllBean. The requests are identical and only the
     * deserialised type differs.
     */
    @GET("promoCode/listSelfNew")
    q<BaseModel<CouponListBean>> listSelfNewPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamCommon/listCom")
    q<BaseModel<List<BannerBean>>> listComSteamCommon(@Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/showGame")
    q<BaseModel<CdkBuyListNewBean>> showGameUsWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/handleSelf")
    q<BaseModel<PyOrderResultBean>> handleSelfUsKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2RuWantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindApp")
    q<BaseModel<Object>> bindAppRuSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2UsWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * listSelfExp and listSelfUsed share the listSelfNew signature and the CouponListBean result.
     */
    @GET("promoCode/listSelfExp")
    q<BaseModel<CouponListBean>> listSelfExpPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * A showAll result is a List inside BaseModel, and an empty list is a valid answer.
     */
    @GET("currency/showAll")
    q<BaseModel<List<CurrencyBean>>> showAllCurrency(@Header("accessToken") String accessToken);

    /**
     * issueId comes before the paging arguments.
     */
    @GET("gameIssue/gameList")
    q<BaseModel<RecommendInfoDetailModel>> gameListGameIssue(@Query("issueId") String issueId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPaySteamKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2TlWantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindApp")
    q<BaseModel<Object>> bindAppTlSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    /**
     * steamInvUrl exists for grandOrder and marketOrder with the same four query values.
     * marketOrder also has steamReInvUrl with that shape.
     */
    @POST("grandOrder/steamInvUrl")
    q<BaseModel<Object>> steamInvUrlGrandOrder(@Query("orderId") String orderId, @Query("invUrl") String invUrl, @Query("sendSteamId") String sendSteamId, @Query("steamAccount") String steamAccount, @Header("accessToken") String accessToken);

    @GET("promoCode/listSelfUsed")
    q<BaseModel<CouponListBean>> listSelfUsedPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("userMsgConfig/getSelf")
    q<BaseModel<MsgConfigBean>> getSelfUserMsgConfig(@Header("accessToken") String accessToken);

    /**
     * The Java name pageNum is sent as pageNumber, and direction as order. The result is
     * PanelGameModel without the BaseModel wrapper.
     */
    @GET("steamAppKey/searchByName")
    q<PanelGameModel> searchByNameSteamAppKey(@Query("gameName") String gameName, @Query("pageNumber") int pageNum, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPayRuKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2UsWantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * storeListNo, ori and pay are passed as strings, so no number formatting happens on the
     * client. The marketOrder variant matches.
     */
    @POST("grandOrder/storeListNo")
    q<BaseModel<Object>> storeListNoGrandOrder(@Query("orderId") String orderId, @Query("storeListNo") String storeListNo, @Query("ori") String ori, @Query("pay") String pay, @Header("accessToken") String accessToken);

    /**
     * Paged invite list. chatAccess also has checkAccess and requestAccess, which return
     * ChatCheckAccessBean unwrapped.
     */
    @GET("chatAccess/listInvite")
    q<BaseModel<ChatInviteCodeBean>> listInviteChatAccess(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * No paging arguments, and PyKeyHotBean is parsed without the BaseModel wrapper.
     */
    @GET("keyShow/show")
    q<PyKeyHotBean> showKeyShow(@Header("accessToken") String accessToken);

    /**
     * The argument named direction is sent as order. id comes first.
     */
    @GET("appUserDetail/showGame")
    q<BaseModel<ChatPyGameBean>> showGameAppUserDetail(@Query("id") String id, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPayTlKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * wantSell puts orderId and key in the URL. The key is percent-encoded, so reserved characters
     * in it reach the server intact. The ru, tl and us variants match.
     */
    @POST("steamKeySale/wantSell")
    q<BaseModel<CDKShelfCancelBean>> wantSellSteamKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    /**
     * infoEdit returns PlatformBuyInfoBean, the same type as gameSellInfo/getOne.
     */
    @POST("otherOrder/infoEdit")
    q<BaseModel<PlatformBuyInfoBean>> infoEditOtherOrder(@Query("orderId") String orderId, @Query("qq") String qq, @Query("otherAcc") String otherAcc, @Query("otherPass") String otherPass, @Header("accessToken") String accessToken);

    /**
     * Same request as listSelfNewPromoCode. Use this one when the caller reads the
     * CouponListAllBean shape.
     */
    @GET("promoCode/listSelfNew")
    q<BaseModel<CouponListAllBean>> listSelfNewAllPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("payWayLimit/showAll")
    q<BaseModel<List<PayTypeAllBean>>> showAllPayWayLimit(@Header("accessToken") String accessToken);

    @GET("steamApp/listName")
    q<BaseModel<HotGameBean>> listNameSteamApp(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPayUsKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruKeySale/wantSell")
    q<BaseModel<CDKShelfCancelBean>> wantSellRuKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    /**
     * The wire key is spelled martketStatus while the Java parameter is marketStatus. The server
     * only sees the annotation string, so it must stay exactly as written.
     */
    @POST("steamBuyer/bindApp")
    q<BaseModel<SteanBuyerUserBean>> bindAppSteamBuyer(@Query("area") String area, @Query("player") String player, @Query("steamId") String steamId, @Query("martketStatus") String marketStatus, @Header("accessToken") String accessToken);

    /**
     * Paged cash-out history. maxOut, test and deal are the other cashout calls.
     */
    @GET("cashout/selfList")
    q<BaseModel<CashOutRecordBean>> selfListCashout(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("mallCategory/showSale")
    q<BaseModel<List<MallCategoryBean>>> showSaleMallCategory(@Header("accessToken") String accessToken);

    @GET("steamApp/listUrl")
    q<BaseModel<HotGameBean>> listUrlSteamApp(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * addAll sends all tokens as one allTokens query value. addTokens instead sends a list under
     * repeated tokenList keys. The ars, ru and tl prefixes follow the same split.
     */
    @POST("steamTempToken/addAll")
    q<BaseModel<PyTokenMoreBean>> addAllSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    @POST("tlKeySale/wantSell")
    q<BaseModel<CDKShelfCancelBean>> wantSellTlKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    /**
     * Market checkOrder adds area, steamId and version to the gameId that other checkOrder calls
     * send.
     */
    @POST("marketOrder/checkOrder")
    q<BaseModel<GameMarketCheckBean>> checkOrderMarketOrder(@Query("area") String area, @Query("gameId") String gameId, @Query("steamId") String steamId, @Query("version") String version, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/buyList")
    q<BaseModel<CdkBuyListBean>> buyListRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * listDlc and searchByAppId put appId ahead of the paging arguments.
     */
    @GET("steamApp/listDlc")
    q<BaseModel<GameDLCBean>> listDlcSteamApp(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsSteamTempToken/addAll")
    q<BaseModel<PyTokenMoreBean>> addAllArsSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    @POST("usKeySale/wantSell")
    q<BaseModel<CDKShelfCancelBean>> wantSellUsKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    @POST("marketOrder/steamInvUrl")
    q<BaseModel<Object>> steamInvUrlMarketOrder(@Query("orderId") String orderId, @Query("invUrl") String invUrl, @Query("sendSteamId") String sendSteamId, @Query("steamAccount") String steamAccount, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/buyList")
    q<BaseModel<CdkBuyListBean>> buyListTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("steamGame/searchByAppId")
    q<BaseModel<GameVersionBean>> searchByAppIdSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruSteamTempToken/addAll")
    q<BaseModel<PyTokenMoreBean>> addAllRuSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    /**
     * mobile fills the path segment and is percent-encoded, so a slash inside it cannot add a
     * segment. A null mobile throws before any request is made. The call is sent without
     * accessToken, like the other captcha and SMS calls.
     */
    @GET("common/captcha/sendRegistSms/{mobile}")
    q<SendMsgModel> sendRegistSmsCaptcha(@Path("mobile") String mobile, @Query("captchaId") String captchaId, @Query("code") String code);

    @POST("marketOrder/storeListNo")
    q<BaseModel<Object>> storeListNoMarketOrder(@Query("orderId") String orderId, @Query("storeListNo") String storeListNo, @Query("ori") String ori, @Query("pay") String pay, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/buyList")
    q<BaseModel<CdkBuyListBean>> buyListUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/searchByAppId")
    q<BaseModel<GameVersionBean>> searchByAppIdArsSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlSteamTempToken/addAll")
    q<BaseModel<PyTokenMoreBean>> addAllTlSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    /**
     * unlockMobile, changeMobile and userCancellation/close share the mobile-plus-code shape and
     * the SendMsgModel result, which is not wrapped in BaseModel.
     */
    @POST("user/unlockMobile")
    q<SendMsgModel> unlockMobileUser(@Query("mobile") String mobile, @Query("code") String code, @Header("accessToken") String accessToken);

    /**
     * Register-order payOrder takes no orderId. It sends payType, type, walletFlag and area.
     */
    @POST("steamRegisterOrder/payOrder")
    q<BaseModel<PayAccountModel>> payOrderSteamRegisterOrder(@Query("payType") String payType, @Query("type") String type, @Query("walletFlag") String walletFlag, @Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * The argument named direction is sent as order. The ru, tl and us showAll calls match.
     */
    @GET("wantKeyOrder/showAll")
    q<BaseModel<CdkBuyListNewBean>> showAllWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/searchByAppId")
    q<BaseModel<GameVersionBean>> searchByAppIdRuSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * delKey removes by keyId. delAll removes by saleId.
     */
    @POST("steamKeySale/delKey")
    q<BaseModel<String>> delKeySteamKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    @POST("user/changeMobile")
    q<SendMsgModel> changeMobileUser(@Query("mobile") String mobile, @Query("code") String code, @Header("accessToken") String accessToken);

    @POST("steamRegisterOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2SteamRegisterOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/showAll")
    q<BaseModel<CdkBuyListNewBean>> showAllRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("tlSteamGame/searchByAppId")
    q<BaseModel<GameVersionBean>> searchByAppIdTlSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeySale/delKey")
    q<BaseModel<String>> delKeyRuKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    @POST("userCancellation/close")
    q<SendMsgModel> closeUserCancellation(@Query("mobile") String mobile, @Query("code") String code, @Header("accessToken") String accessToken);

    @POST("steamRegisterOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2SteamRegisterOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/showAll")
    q<BaseModel<CdkBuyListNewBean>> showAllTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("uaSteamGame/searchByAppId")
    q<BaseModel<GameVersionBean>> searchByAppIdUaSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeySale/delKey")
    q<BaseModel<String>> delKeyTlKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    /**
     * invAsset, updateRs and updateGameStatus each post orderId plus one value in the query, and
     * all return an untyped BaseModel<Object>.
     */
    @POST("grandOrder/invAsset")
    q<BaseModel<Object>> invAssetGrandOrder(@Query("orderId") String orderId, @Query("invAsset") String invAsset, @Header("accessToken") String accessToken);

    @POST("marketOrder/steamReInvUrl")
    q<BaseModel<Object>> steamReInvUrlMarketOrder(@Query("orderId") String orderId, @Query("invUrl") String invUrl, @Query("sendSteamId") String sendSteamId, @Query("steamAccount") String steamAccount, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/showAll")
    q<BaseModel<CdkBuyListNewBean>> showAllUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * keyByAppId is declared for the unprefixed, ars, ru, tl, ua, us and prk paths, all with the
     * same arguments and GameVersionBean.
     */
    @GET("steamGame/keyByAppId")
    q<BaseModel<GameVersionBean>> keyByAppIdSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeySale/delKey")
    q<BaseModel<String>> delKeyUsKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    @POST("grandOrder/updateRs")
    q<BaseModel<Object>> updateRsGrandOrder(@Query("orderId") String orderId, @Query("content") String content, @Header("accessToken") String accessToken);

    /**
     * gamePage returns CDKBuyAmountBean, and the argument named direction is sent as order.
     */
    @GET("wantKeyOrder/gamePage")
    q<BaseModel<CDKBuyAmountBean>> gamePageWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/keyByAppId")
    q<BaseModel<GameVersionBean>> keyByAppIdArsSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamKeySale/delAll")
    q<BaseModel<String>> delAllSteamKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @POST("marketOrder/invAsset")
    q<BaseModel<Object>> invAssetMarketOrder(@Query("orderId") String orderId, @Query("invAsset") String invAsset, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/gamePage")
    q<BaseModel<CDKBuyAmountBean>> gamePageRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/keyByAppId")
    q<BaseModel<GameVersionBean>> keyByAppIdRuSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeySale/delAll")
    q<BaseModel<String>> delAllRuKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @POST("marketOrder/updateGameStatus")
    q<BaseModel<Object>> updateGameStatusMarketOrder(@Query("orderId") String orderId, @Query("gameStatus") String gameStatus, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/gamePage")
    q<BaseModel<CDKBuyAmountBean>> gamePageTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("tlSteamGame/keyByAppId")
    q<BaseModel<GameVersionBean>> keyByAppIdTlSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeySale/delAll")
    q<BaseModel<String>> delAllTlKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @POST("marketOrder/updateRs")
    q<BaseModel<Object>> updateRsMarketOrder(@Query("orderId") String orderId, @Query("content") String content, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/gamePage")
    q<BaseModel<CDKBuyAmountBean>> gamePageUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("uaSteamGame/keyByAppId")
    q<BaseModel<GameVersionBean>> keyByAppIdUaSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeySale/delAll")
    q<BaseModel<String>> delAllUsKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * The wire keys are av and mt. The Java names receiveAccount and channelName never appear in
     * the request.
     */
    @GET("pyAVS/getAf")
    q<BaseModel<String>> getAfPyAvs(@Query("av") String receiveAccount, @Query("mt") String channelName, @Header("accessToken") String accessToken);

    @GET("steamCommon/eaSellApk")
    q<BaseModel<PlatformBean>> eaSellApkSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usSteamGame/keyByAppId")
    q<BaseModel<GameVersionBean>> keyByAppIdUsSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * steamCommon/getNoticeByType is declared twice: here into NoticeType and as
     * getNoticeByTypeSteamCommon2 into TipInfoNetModel. Both send the same request.
     */
    @GET("steamCommon/getNoticeByType")
    q<BaseModel<NoticeType>> getNoticeByTypeSteamCommon(@Query("type") String type, @Header("accessToken") String accessToken);

    @POST("userMsgConfig/setSelf")
    q<BaseModel<MsgConfigBean>> setSelfUserMsgConfig(@Query("name") String name, @Query("status") String status, @Header("accessToken") String accessToken);

    @GET("otherOrder/buyList")
    q<BaseModel<PlatformListBean>> buyListOtherOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("prkGame/keyByAppId")
    q<BaseModel<GameVersionBean>> keyByAppIdPrkGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamAppReview/findByAppId")
    q<BaseModel<PyCommentModel>> findByAppIdSteamAppReview(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * signature is sent as query text, percent-encoded, next to orderId.
     */
    @POST("steamKeyOrder/appKeyDone")
    q<BaseModel<Object>> appKeyDoneSteamKeyOrder(@Query("orderId") String orderId, @Query("signature") String signature, @Header("accessToken") String accessToken);

    /**
     * No accessToken header, so this can be called before login. initCnCaptchaCn is the variant
     * that carries one.
     */
    @GET("common/captcha/init")
    q<CaptachaModel> initCaptcha();

    /**
     * txAmount is a double and goes out through its toString form. 25.5 becomes "25.5" and 10
     * becomes "10.0". From 10^7 up it switches to exponent form, so 12345678 is sent as
     * "1.2345678E7". The ars, ru, tl and ua variants behave the same.
     */
    @GET("steamUser/getSalesByAmount")
    q<BaseModel<PyBean>> getSalesByAmountSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * A public listing sent without accessToken. steamUser/getSalesByCondition is the
     * authenticated counterpart.
     */
    @GET("steamCommon/getSalesByCondition")
    q<BaseModel<PyBean>> getSalesByConditionSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("steamOrder/buyList")
    q<BaseModel<PyOrderBean>> buyListSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamKeyOrder/listSelfSuccess")
    q<BaseModel<CDKSuccessBean>> listSelfSuccessSteamKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * startDate and endDate are sent exactly as the caller formatted them. The client does not
     * check them. NrkAccountBean is parsed without the BaseModel wrapper.
     */
    @GET("nrkBoxOrder/buyList")
    q<NrkAccountBean> buyListNrkBoxOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * cdFlag and both date bounds are passed through as strings after the paging arguments.
     */
    @GET("walletBill/getList")
    q<BaseModel<BalanceListBean>> getListWalletBill(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("cdFlag") String cdFlag, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * The positional order is pageNumber, area, pageSize, with area between the two paging ints. A
     * call written from the usual list pattern would put the page size into area.
     * RegisterAccountBean is unwrapped.
     */
    @GET("steamRegisterOrder/buyList")
    q<RegisterAccountBean> buyListSteamRegisterOrder(@Query("pageNumber") int pageNumber, @Query("area") String area, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * out is a long sent as plain decimal text, so 1500 goes out as "1500".
     */
    @POST("cashout/test")
    q<BaseModel<CashOutBean>> testCashout(@Query("out") long out, @Header("accessToken") String accessToken);

    @GET("captchaCn/initCn")
    q<CaptachaModel> initCnCaptchaCn(@Header("accessToken") String accessToken);

    @GET("steamGame/searchByName")
    q<BaseModel<SearchByNameBean>> searchByNameSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * area comes last, after order, and saleId comes first.
     */
    @GET("steamKeySaleDetail/listSelf")
    q<BaseModel<CDKStockBean>> listSelfSteamKeySaleDetail(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * appId sits between pageNumber and pageSize, unlike showGame where the paging ints are
     * adjacent.
     */
    @GET("appUserDetail/showAchv")
    q<BaseModel<ChatSteamAchieveBean>> showAchvAppUserDetail(@Query("id") String id, @Query("pageNumber") int pageNumber, @Query("appId") String appId, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * amount is an int and goes out as decimal text. promoCodeId, when null, is omitted rather
     * than sent empty.
     */
    @POST("nrkBoxOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderNrkBoxOrder(@Query("type") String type, @Query("amount") int amount, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("area") String area, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * The Java name vs is sent as version. time is a plain string, so no clock or format is
     * applied here.
     */
    @POST("grandOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderGrandOrder(@Query("type") String type, @Query("amount") int amount, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("area") String area, @Query("walletFlag") String walletFlag, @Query("version") String vs, @Query("time") String time, @Header("accessToken") String accessToken);

    @POST("cardOrder/cancal")
    q<BaseModel<CheckCardPayBean>> cancalCardOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Same shape as sendRegistSms. Only the path differs.
     */
    @GET("common/captcha/sendRegistAppSms/{mobile}")
    q<SendMsgModel> sendRegistAppSmsCaptcha(@Path("mobile") String mobile, @Query("captchaId") String captchaId, @Query("code") String code);

    @POST("steamOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    /**
     * Four filters come before the paging arguments. txPrice is a String, so the caller's own
     * formatting is what the server receives.
     */
    @GET("promoCode/listSelfCanUse")
    q<BaseModel<PyOrderCouponUseBean>> listSelfCanUsePromoCode(@Query("txPrice") String txPrice, @Query("tradeType") String tradeType, @Query("tradeArea") String tradeArea, @Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Only this urlSend takes buyUrl2. The ars, ru, tl and ua urlSend calls take a single buyUrl.
     */
    @POST("steamOrder/urlSend")
    q<BaseModel<SendUrlBean>> urlSendSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("buyUrl2") String buyUrl2, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    /**
     * Order payOrder for steam, ars, ru, tl, ua, cn and ru/ars Order shares this shape. A null
     * code or promoCodeId is dropped from the URL instead of being sent empty.
     */
    @POST("steamOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("accountBook/tutu")
    q<BaseModel<Object>> tutuAccountBook(@Query("player") String player, @Query("steamId") String steamId, @Query("act") String act, @Query("lol") String lol, @Query("stick") String stick, @Query("lamp") String lamp, @Header("accessToken") String accessToken);

    /**
     * vs is sent as version. signFlag and time are extra compared with the other payOrder calls.
     */
    @POST("marketOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderMarketOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Query("version") String vs, @Query("signFlag") String signFlag, @Query("time") String time, @Header("accessToken") String accessToken);

    /**
     * Sent without accessToken. The booleans go out as "true" or "false". The wire key is spelled
     * moblieLog while the Java name is mobileLog, and the annotation string is what counts.
     * LoginModel is unwrapped.
     */
    @POST("user/smsAppLogin")
    q<LoginModel> smsAppLoginUser(@Query("cid") String cid, @Query("mobile") String mobile, @Query("code") String code, @Query("inviter") String inviter, @Query("eventId") String eventId, @Query("saveLogin") boolean saveLogin, @Query("moblieLog") boolean mobileLog);

    /**
     * Key-order keyFirstV2 adds saveLog, sent in the form body as "true" or "false". The want-key
     * and register variants have no such field.
     */
    @POST("steamKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2SteamKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    /**
     * txPrice is a BigDecimal sent through toString. new BigDecimal("12.50") goes out as "12.50"
     * with its trailing zero kept. A value with negative scale, such as 1E+2, stays in exponent
     * form. AliOrWxPayBean is unwrapped.
     */
    @POST("ruWantKeyOrder/payOrder")
    q<AliOrWxPayBean> payOrderRuWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Only the unprefixed want-key payOrder sends direct. The ru, tl and us variants stop at
     * walletFlag.
     */
    @POST("wantKeyOrder/payOrder")
    q<AliOrWxPayBean> payOrderWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Query("direct") String direct, @Header("accessToken") String accessToken);

    /**
     * checkLocal is sent as "true" or "false". The result type QQModel is shared with qqQun.
     */
    @POST("steamPlayerSync/addSync")
    q<QQModel> addSyncSteamPlayerSync(@Query("steamId") String steamId, @Query("checkLocal") boolean checkLocal, @Header("accessToken") String accessToken);

    /**
     * Retrofit expands the list into one query pair per element, for example
     * tokenList=a&tokenList=b. An empty list adds no parameter, and null elements are skipped.
     */
    @POST("steamTempToken/addTokens")
    q<BaseModel<PyTokenMoreBean>> addTokensSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    /**
     * Each map entry becomes a query parameter. A null map, key or value makes Retrofit throw
     * IllegalArgumentException while building the request. The update and cancel V3 calls for
     * every prefix share this rule.
     */
    @POST("steamKeySale/updateV3")
    q<BaseModel<CDKSellUpdateBean>> updateV3SteamKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    /**
     * The Part annotation has no name because MultipartBody.Part carries its own headers. Retrofit
     * rejects a name on this parameter type.
     */
    @Multipart
    @POST("upload/file")
    q<BaseModel<String>> uploadFile(@Part MultipartBody.Part file, @Header("accessToken") String accessToken);

    /**
     * isHw is sent as "true" or "false", with no header.
     */
    @GET("steamCommon/listArsTool")
    q<BaseModel<List<SteamAccountModel>>> listArsToolSteamCommon(@Query("isHw") boolean isHw);

    @GET("steamAppDetail/getOne")
    q<BaseModel<SteamAppDetail>> getOneSteamAppDetail(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * The result is typed as an inner class nested three levels inside PanelGameModel, so
     * restructuring that model breaks this call.
     */
    @GET("steamApp/getAbs")
    q<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>> getAbsSteamApp(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * appCacheTime is a String and is passed through as given.
     */
    @GET("pushMessage/getMessageUnreadCount")
    q<BaseModel<SysMsgCountBean>> getMessageUnreadCount(@Query("appCacheTime") String appCacheTime, @Header("accessToken") String accessToken);

    @GET("marketDiscount/showOne")
    q<BaseModel<GameDiscountBean>> showOneMarketDiscount(@Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * The result is MarketOrderBean.ContentBean, a single entry of what buyListMarketOrder
     * returns, not a whole page.
     */
    @POST("marketOrder/checkPay")
    q<BaseModel<MarketOrderBean.ContentBean>> checkPayMarketOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamApp/getDetail")
    q<BaseModel<GameDetailsBean>> getDetailSteamApp(@Query("appId") String appId, @Header("accessToken") String accessToken);

    @GET("user/bindCode")
    q<BaseModel<String>> bindCodeUser(@Query("socialType") String socialType, @Header("accessToken") String accessToken);

    @POST("appUserDetail/wishAdd")
    q<BaseModel<SteamGameWishBean>> wishAddAppUserDetail(@Query("appId") String appId, @Header("accessToken") String accessToken);

    @POST("appUserDetail/wishRemove")
    q<BaseModel<String>> wishRemoveAppUserDetail(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * The String body is serialised by whichever converter the Retrofit instance registers for
     * String, and the content type comes from that converter.
     */
    @POST("boxOrderDetail/appKeyDone")
    q<BaseModel<Object>> appKeyDoneBoxOrderDetail(@Body String body, @Header("accessToken") String accessToken);

    @GET("boxOrderDetail/getRoll")
    q<BaseModel<List<MhRollBean>>> getRollBoxOrderDetail(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Register-order keyCheckV2 sends only orderId. The other keyCheckV2 calls also send player.
     */
    @GET("steamRegisterOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2SteamRegisterOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * The result is a nested ContentDTO, one entry of RegisterAccountBean, not the full page.
     */
    @POST("steamRegisterOrder/checkPay")
    q<BaseModel<RegisterAccountBean.ResultDTO.ContentDTO>> checkPaySteamRegisterOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Unwrapped SteamAppLogBean, the same type as appLog/appLog.
     */
    @POST("logAct/add2")
    q<SteamAppLogBean> add2LogAct(@Query("name") String name, @Header("accessToken") String accessToken);

    /**
     * preCheck has the same single-player shape for the unprefixed, ars, ru and tl paths.
     */
    @POST("steamUser/preCheck")
    q<BaseModel<Object>> preCheckSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/preCheck")
    q<BaseModel<Object>> preCheckArsSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/preCheck")
    q<BaseModel<Object>> preCheckRuSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/preCheck")
    q<BaseModel<Object>> preCheckTlSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @GET("steamUser/salesCross")
    q<BaseModel<PyBean>> salesCrossSteamUser(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @GET("pushMessage/getAllMessage")
    q<BaseModel<SysTidingBean>> getAllMessagePushMessage(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * The argument named direction is sent as order.
     */
    @GET("steamGame/directByAppId")
    q<BaseModel<GameVersionBean>> directByAppIdSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("steamCommon/getNoticeByType")
    q<BaseModel<TipInfoNetModel>> getNoticeByTypeSteamCommon2(@Query("type") String type, @Header("accessToken") String accessToken);

    @POST("pushCid/upCid")
    q<BaseModel<Object>> upCidPushCid(@Query("cid") String cid, @Query("cType") String cType, @Header("accessToken") String accessToken);

    /**
     * The shifted names again: order goes out as sort and direction as order.
     */
    @GET("marketOrder/buyList")
    q<BaseModel<MarketOrderBean>> buyListMarketOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String order, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("promoCode/getOne")
    q<BaseModel<CouponGetBean>> getOnePromoCode(@Query("typeId") String typeId, @Header("accessToken") String accessToken);

    @GET("steamApp/keyHot")
    q<BaseModel<HotGameBean>> keyHotSteamApp(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("cnOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderCnOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamCommon/appHotKey")
    q<BaseModel<HotGameBean>> appHotKeySteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderArsOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("appUserDetail/wishGame")
    q<BaseModel<HotGameBean>> wishGameAppUserDetail(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderRuOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * The steamBuyer getSelf, unlockBind and checkSelf calls take area and return
     * SteanBuyerUserBean.
     */
    @GET("steamBuyer/getSelf")
    q<BaseModel<SteanBuyerUserBean>> getSelfSteamBuyer(@Query("area") String area, @Header("accessToken") String accessToken);

    @POST("steamBuyer/unlockBind")
    q<BaseModel<SteanBuyerUserBean>> unlockBindSteamBuyer(@Query("area") String area, @Header("accessToken") String accessToken);

    @GET("steamBuyer/checkSelf")
    q<BaseModel<SteanBuyerUserBean>> checkSelfSteamBuyer(@Query("area") String area, @Header("accessToken") String accessToken);

    @POST("chatAccess/requestAccess")
    q<ChatCheckAccessBean> requestAccessChatAccess(@Query("inviteCode") String inviteCode, @Header("accessToken") String accessToken);

    @POST("keyDetail/copied")
    q<BaseModel<CouponDoingUpdateBean>> copiedKeyDetail(@Query("id") String id, @Header("accessToken") String accessToken);

    /**
     * grandOrder checkPay returns BalanceResultBean. The key-order checkPay calls return
     * PyOrderResultBean and the steamOrder ones PyPayBean.
     */
    @POST("grandOrder/checkPay")
    q<BaseModel<BalanceResultBean>> checkPayGrandOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("appUserDetail/show")
    q<BaseModel<ChatPYInfoBean>> showAppUserDetail(@Query("id") String id, @Header("accessToken") String accessToken);

    @POST("appUserDetail/charge")
    q<BaseModel<ChatPYInfoBean>> chargeAppUserDetail(@Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * wantKeyOrder/checkPay is declared twice: here into BuyWantOrder and as
     * checkPayResultWantKeyOrder into PyOrderResultBean. The request is the same. The ru, tl and
     * us prefixes repeat the pair.
     */
    @POST("wantKeyOrder/checkPay")
    q<BaseModel<BuyWantOrder>> checkPayWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/checkPay")
    q<BaseModel<BuyWantOrder>> checkPayRuWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/checkPay")
    q<BaseModel<BuyWantOrder>> checkPayTlWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/checkPay")
    q<BaseModel<BuyWantOrder>> checkPayUsWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("wantKeyOrder/cancel")
    q<BaseModel<PyOrderResultBean>> cancelWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/cancel")
    q<BaseModel<PyOrderResultBean>> cancelRuWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/cancel")
    q<BaseModel<PyOrderResultBean>> cancelTlWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/cancel")
    q<BaseModel<PyOrderResultBean>> cancelUsWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Same request as checkPayWantKeyOrder, parsed into PyOrderResultBean.
     */
    @POST("wantKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPayResultWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPayResultRuWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPayResultTlWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/checkPay")
    q<BaseModel<PyOrderResultBean>> checkPayResultUsWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("gameSellInfo/getOne")
    q<BaseModel<PlatformBuyInfoBean>> getOneGameSellInfo(@Query("id") String id, @Header("accessToken") String accessToken);

    /**
     * No header, and QQModel is unwrapped.
     */
    @GET("steamCommon/qqQun")
    q<QQModel> qqQunSteamCommon();

    @GET("arsSteamUser/getSalesByAmount")
    q<BaseModel<PyBean>> getSalesByAmountArsSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * The public hot list is sent without accessToken, unlike appHotKey and listHot.
     */
    @GET("steamCommon/appHot")
    q<BaseModel<HotGameBean>> appHotSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("arsSteamOrder/buyList")
    q<BaseModel<PyOrderBean>> buyListArsSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruKeyOrder/listSelfSuccess")
    q<BaseModel<CDKSuccessBean>> listSelfSuccessRuKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * type sits between pageNumber and pageSize, the same trap as area in
     * buyListSteamRegisterOrder.
     */
    @GET("steamRegisterOrder/buyListType")
    q<RegisterAccountBean> buyListTypeSteamRegisterOrder(@Query("pageNumber") int pageNumber, @Query("type") String type, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * Only the path value is sent, with no captchaId or code, unlike the registration SMS calls.
     */
    @GET("common/captcha/sendLoginSms/{mobile}")
    q<LoginPhoneModel> sendLoginSmsCaptcha(@Path("mobile") String mobile);

    @GET("arsSteamGame/searchByName")
    q<BaseModel<SearchByNameBean>> searchByNameArsSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamGame/getOne")
    q<BaseModel<GameDetailBean>> getOneSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * steamUser bindFirstLoginV2 sends just player and password. The steamBuyer version sends
     * player, password, token, captcha and area.
     */
    @POST("steamUser/bindFirstLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> bindFirstLoginV2SteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderArsSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    /**
     * Key-order payOrder names the sale by saleId, not orderId. Only the steamKeyOrder variant
     * adds version.
     */
    @POST("ruKeyOrder/payOrder")
    q<BaseModel<PayOrderCheckBean>> payOrderRuKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderArsSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * All six values go in the form body. rsv1 is passed through untouched.
     */
    @POST("custAccountOrder/custEdit")
    @FormUrlEncoded
    q<BaseModel<CollectOrderModel>> custEditCustAccountOrder(@Field("country") String country, @Field("email") String email, @Field("emailPass") String emailPass, @Field("player") String player, @Field("rsv1") String rsv1, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2RuKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/payOrder")
    q<AliOrWxPayBean> payOrderTlWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("arsSteamTempToken/addTokens")
    q<BaseModel<PyTokenMoreBean>> addTokensArsSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    @POST("ruKeySale/updateV3")
    q<BaseModel<CDKSellUpdateBean>> updateV3RuKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    /**
     * Sent without accessToken.
     */
    @GET("steamCommon/listBanner")
    q<BaseModel<List<BannerBean>>> listBannerSteamCommon();

    @GET("ruSteamUser/getSalesByAmount")
    q<BaseModel<PyBean>> getSalesByAmountRuSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamCommon/keyHot")
    q<BaseModel<KeyHotBean>> keyHotSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("ruSteamOrder/buyList")
    q<BaseModel<PyOrderBean>> buyListRuSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlKeyOrder/listSelfSuccess")
    q<BaseModel<CDKSuccessBean>> listSelfSuccessTlKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * BanlanceModel is parsed without the BaseModel wrapper.
     */
    @GET("payWallet/getBalance")
    q<BanlanceModel> getBalancePayWallet(@Header("accessToken") String accessToken);

    @GET("ruSteamGame/searchByName")
    q<BaseModel<SearchByNameBean>> searchByNameRuSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/getOne")
    q<BaseModel<GameDetailBean>> getOneArsSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindFirstLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> bindFirstLoginV2ArsSteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderRuSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/payOrder")
    q<BaseModel<PayOrderCheckBean>> payOrderTlKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderRuSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Sent without accessToken. All values are query strings, and null ones are dropped.
     */
    @POST("user/oneLogin")
    q<LoginModel> oneLoginUser(@Query("type") String type, @Query("token") String token, @Query("processId") String processId, @Query("authcode") String authcode, @Query("inviter") String inviter, @Query("eventId") String eventId, @Query("cid") String cid);

    @POST("tlKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2TlKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/payOrder")
    q<AliOrWxPayBean> payOrderUsWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("ruSteamTempToken/addTokens")
    q<BaseModel<PyTokenMoreBean>> addTokensRuSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    @POST("tlKeySale/updateV3")
    q<BaseModel<CDKSellUpdateBean>> updateV3TlKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("steamCommon/listApkGrand")
    q<BaseModel<List<SteamBalanceBean>>> listApkGrandSteamCommon();

    @GET("tlSteamUser/getSalesByAmount")
    q<BaseModel<PyBean>> getSalesByAmountTlSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamCommon/showIssueList")
    q<BaseModel<RecommendModel>> showIssueListSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("tlSteamOrder/buyList")
    q<BaseModel<PyOrderBean>> buyListTlSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usKeyOrder/listSelfSuccess")
    q<BaseModel<CDKSuccessBean>> listSelfSuccessUsKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * The amount is typed BigDecimal inside BaseModel.
     */
    @POST("cashout/maxOut")
    q<BaseModel<BigDecimal>> maxOutCashout(@Header("accessToken") String accessToken);

    @GET("steamGame/searchByUrl")
    q<BaseModel<SearchByNameBean>> searchByUrlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/getOne")
    q<BaseModel<GameDetailBean>> getOneRuSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindFirstLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> bindFirstLoginV2RuSteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderTlSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/payOrder")
    q<BaseModel<PayOrderCheckBean>> payOrderUsKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderTlSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2UsKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    @POST("tlSteamTempToken/addTokens")
    q<BaseModel<PyTokenMoreBean>> addTokensTlSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    @POST("usKeySale/updateV3")
    q<BaseModel<CDKSellUpdateBean>> updateV3UsKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("steamCommon/aliPayPromo")
    q<BaseModel<String>> aliPayPromoSteamCommon();

    @GET("uaSteamUser/getSalesByAmount")
    q<BaseModel<PyBean>> getSalesByAmountUaSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * The paging arguments come first, then appId. The path repeats appLog, and the result is
     * unwrapped.
     */
    @GET("appLog/appLog")
    q<SteamAppLogBean> showAppLogAppLog(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("appId") String appId, @Header("accessToken") String accessToken);

    @GET("uaSteamOrder/buyList")
    q<BaseModel<PyOrderBean>> buyListUaSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsAccountOrder/buyList")
    q<BaseModel<AccountOrderModel>> buyListArsAccountOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("type") String type, @Header("accessToken") String accessToken);

    /**
     * user/info is declared twice: here into UserinfoModel as the whole body, and as
     * getInfoUserWithBase into BaseModel<User>.
     */
    @GET("user/info")
    q<UserinfoModel> getInfoUser(@Header("accessToken") String accessToken);

    @GET("arsSteamGame/searchByUrl")
    q<BaseModel<SearchByNameBean>> searchByUrlArsSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamGame/getOne")
    q<BaseModel<GameDetailBean>> getOneTlSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindFirstLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> bindFirstLoginV2TlSteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderUaSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2SteamKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderUaSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("steamKeySale/cancelV3")
    q<BaseModel<CDKSellUpdateBean>> cancelV3SteamKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("steamCommon/getFunSetting")
    q<BaseModel<FunSettingBean>> getFunSettingSteamCommon();

    @GET("steamKeyOrder/buyList")
    q<BaseModel<CDKOrderBean>> buyListSteamKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * The names are shifted: the argument called direction is sent as order, and the one called
     * order is sent as type. The fifth positional String is therefore the type.
     */
    @GET("custAccountOrder/buyList")
    q<BaseModel<AccountOrderModel>> buyListCustAccountOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Query("type") String order, @Header("accessToken") String accessToken);

    /**
     * Same request as getInfoUser, parsed into BaseModel<User>.
     */
    @GET("user/info")
    q<BaseModel<User>> getInfoUserWithBase(@Header("accessToken") String accessToken);

    @GET("uaSteamGame/getOne")
    q<BaseModel<GameDetailBean>> getOneUaSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("steamOrder/repay")
    q<BaseModel<PayOrderBean>> repaySteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/urlSend")
    q<BaseModel<SendUrlBean>> urlSendArsSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2RuKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * Of the key-order payOrder calls, only this one sends version.
     */
    @POST("steamKeyOrder/payOrder")
    q<BaseModel<PayOrderCheckBean>> payOrderSteamKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("ruKeySale/cancelV3")
    q<BaseModel<CDKSellUpdateBean>> cancelV3RuKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    /**
     * Sent without accessToken, and SplashInitBean is unwrapped.
     */
    @GET("common/appInit")
    q<SplashInitBean> appInitCommon();

    @GET("ruKeyOrder/buyList")
    q<BaseModel<CDKOrderBean>> buyListRuKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("promoType/listAllPub")
    q<BaseModel<CouponReceiveBean>> listAllPubPromoType(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("deviceType") String deviceType, @Header("accessToken") String accessToken);

    /**
     * A POST with deviceType in the query, no header and an empty body.
     */
    @POST("steamCommon/newVersion")
    q<BaseModel<VersionBean>> newVersionSteamCommon(@Query("deviceType") String deviceType);

    @GET("steamKeySale/listSale")
    q<BaseModel<KeySaleListBean>> listSaleSteamKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usSteamGame/getOne")
    q<BaseModel<GameDetailBean>> getOneUsSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/repay")
    q<BaseModel<PayOrderBean>> repayArsSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/urlSend")
    q<BaseModel<SendUrlBean>> urlSendRuSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2TlKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * The three steamBuyer bind steps, First, Token and Captcha, declare the same five form
     * fields. A null token or captcha is left out of the body.
     */
    @POST("steamBuyer/bindFirstLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> bindFirstLoginV2SteamBuyer(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("captcha") String captcha, @Field("area") String area, @Header("accessToken") String accessToken);

    @POST("tlKeySale/cancelV3")
    q<BaseModel<CDKSellUpdateBean>> cancelV3TlKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("tlKeyOrder/buyList")
    q<BaseModel<CDKOrderBean>> buyListTlKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * promoType/listAllPub is declared twice: CouponReceiveBean in listAllPubPromoType and
     * CouponListAllBean here.
     */
    @GET("promoType/listAllPub")
    q<BaseModel<CouponListAllBean>> listAllPubPromoTypeCoupon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("deviceType") String deviceType, @Header("accessToken") String accessToken);

    @GET("steamUser/getSelf")
    q<BaseModel<BindSteamBean>> getSelfSteamUser(@Header("accessToken") String accessToken);

    @GET("ruKeySale/listSale")
    q<BaseModel<KeySaleListBean>> listSaleRuKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * id fills the path. It is percent-encoded, and null throws. The ars, ru, tl and ua getSale
     * calls match.
     */
    @GET("steamUser/getSale/{id}")
    q<BaseModel<Pyuserinfo>> getSalePyUserInfo(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/repay")
    q<BaseModel<PayOrderBean>> repayRuSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/urlSend")
    q<BaseModel<SendUrlBean>> urlSendTlSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/keyTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyTokenV2UsKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("steamBuyer/bindTokenLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindTokenLoginV2SteamBuyer(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("captcha") String captcha, @Field("area") String area, @Header("accessToken") String accessToken);

    @POST("usKeySale/cancelV3")
    q<BaseModel<CDKSellUpdateBean>> cancelV3UsKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("usKeyOrder/buyList")
    q<BaseModel<CDKOrderBean>> buyListUsKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * The unprefixed want-key buyList adds direct after the sort arguments. The ru, tl and us
     * variants do not.
     */
    @GET("wantKeyOrder/buyList")
    q<BaseModel<CdkBuyListBean>> buyListWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Query("direct") String direct, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSelf")
    q<BaseModel<BindSteamBean>> getSelfArsSteamUser(@Header("accessToken") String accessToken);

    @GET("tlKeySale/listSale")
    q<BaseModel<KeySaleListBean>> listSaleTlKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSale/{id}")
    q<BaseModel<Pyuserinfo>> getSaleArsSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/repay")
    q<BaseModel<PayOrderBean>> repayTlSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/urlSend")
    q<BaseModel<SendUrlBean>> urlSendUaSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2SteamKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("steamBuyer/bindCaptchaLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2SteamBuyer(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("captcha") String captcha, @Field("area") String area, @Header("accessToken") String accessToken);

    /**
     * Each map entry becomes a form field. A null map, key or value throws while building the
     * request. Retrofit requires FormUrlEncoded for FieldMap.
     */
    @POST("user/edit")
    @FormUrlEncoded
    q<BaseModel<String>> editUser(@FieldMap Map<String, String> fields, @Header("accessToken") String accessToken);

    @GET("cardOrder/buyList")
    q<BaseModel<CardOrderBean>> buyListCardOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * The argument named saleId comes after the sort arguments.
     */
    @GET("wantKeyOrder/listSelfSuccess")
    q<BaseModel<SellWantOrderBean>> listSelfSuccessWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSelf")
    q<BaseModel<BindSteamBean>> getSelfRuSteamUser(@Header("accessToken") String accessToken);

    @GET("usKeySale/listSale")
    q<BaseModel<KeySaleListBean>> listSaleUsKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSale/{id}")
    q<BaseModel<Pyuserinfo>> getSaleRuSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/repay")
    q<BaseModel<PayOrderBean>> repayUaSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * steamUser bindTokenLoginV2 sends player, password and token, with no captcha or area.
     */
    @POST("steamUser/bindTokenLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindTokenLoginV2SteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2RuKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("cnOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderCnOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * A PUT with a form body. Map values are Objects turned into text with toString, and a null
     * key or value throws.
     */
    @PUT("pushMessage/update")
    @FormUrlEncoded
    q<BaseModel<PushMessageResultModel>> updatePushMessage(@FieldMap Map<String, Object> fields, @Header("accessToken") String accessToken);

    @GET("steamOrder/sellList")
    q<BaseModel<PYSuccessBean>> sellListSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/listSelfSuccess")
    q<BaseModel<SellWantOrderBean>> listSelfSuccessRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/getSelf")
    q<BaseModel<BindSteamBean>> getSelfTlSteamUser(@Header("accessToken") String accessToken);

    @GET("steamGame/keyByUrl")
    q<BaseModel<KeyHotBean>> keyByUrlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/getSale/{id}")
    q<BaseModel<Pyuserinfo>> getSaleTlSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    /**
     * Key-order repay returns PayOrderCheckBean, unlike steamOrder repay.
     */
    @POST("steamKeyOrder/repay")
    q<BaseModel<PayOrderCheckBean>> repaySteamKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindTokenLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindTokenLoginV2ArsSteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2TlKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("arsOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderArsOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @GET("arsSteamOrder/sellList")
    q<BaseModel<PYSuccessBean>> sellListArsSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/listSelfSuccess")
    q<BaseModel<SellWantOrderBean>> listSelfSuccessTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @GET("uaSteamUser/getSelf")
    q<BaseModel<BindSteamBean>> getSelfUaSteamUser(@Header("accessToken") String accessToken);

    @GET("steamGame/keyByName")
    q<BaseModel<KeyHotBean>> keyByNameSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("uaSteamUser/getSale/{id}")
    q<BaseModel<Pyuserinfo>> getSaleUaSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/repay")
    q<BaseModel<PayOrderCheckBean>> repayRuKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindTokenLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindTokenLoginV2RuSteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> keyCaptchaV2UsKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("ruOrder/payOrder")
    q<BaseModel<PayOrderBean>> payOrderRuOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @GET("ruSteamOrder/sellList")
    q<BaseModel<PYSuccessBean>> sellListRuSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/listSelfSuccess")
    q<BaseModel<SellWantOrderBean>> listSelfSuccessUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * endSell takes only the header. ars, ru and tl match.
     */
    @POST("steamUser/endSell")
    q<BaseModel<PySellBean>> endSellSteamUser(@Header("accessToken") String accessToken);

    /**
     * The argument named direction is sent as order, and saleId comes first.
     */
    @GET("steamKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfSteamKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Order checkPay returns PyPayBean for the steam, ars, ru, tl and ua prefixes.
     */
    @POST("steamOrder/checkPay")
    q<BaseModel<PyPayBean>> checkPaySteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/repay")
    q<BaseModel<PayOrderCheckBean>> repayTlKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindTokenLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindTokenLoginV2TlSteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * keys is one query value. The client does not split it, and any separator inside is
     * percent-encoded. sellPrice is a String, so its formatting is the caller's.
     */
    @POST("steamKeySale/startSell")
    q<BaseModel<CDKShelfCancelBean>> startSellSteamKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * All cash-out values, including the card fields, go in the query string of this POST.
     */
    @POST("cashout/deal")
    q<BaseModel<CashOutBean>> dealCashout(@Query("type") String type, @Query("cout") String cout, @Query("cardNo") String cardNo, @Query("cardName") String cardName, @Query("cardBranch") String cardBranch, @Header("accessToken") String accessToken);

    @GET("tlSteamOrder/sellList")
    q<BaseModel<PYSuccessBean>> sellListTlSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/endSell")
    q<BaseModel<PySellBean>> endSellArsSteamUser(@Header("accessToken") String accessToken);

    @GET("ruKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfRuKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/checkPay")
    q<BaseModel<PyPayBean>> checkPayArsSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/repay")
    q<BaseModel<PayOrderCheckBean>> repayUsKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * steamUser bindCaptchaLoginV2 has no token field, while steamBuyer's captcha step does.
     */
    @POST("steamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2SteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("ruKeySale/startSell")
    q<BaseModel<CDKShelfCancelBean>> startSellRuKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * nrkEdit puts all five values in the query. rsv1 is passed through.
     */
    @POST("nrkBoxOrder/nrkEdit")
    q<BaseModel<CommonBean>> nrkEditNrkBoxOrder(@Query("country") String country, @Query("nrkAccount") String nrkAccount, @Query("nrkName") String nrkName, @Query("orderId") String orderId, @Query("rsv1") String rsv1, @Header("accessToken") String accessToken);

    @GET("steamOrder/sellListSuccess")
    q<BaseModel<PYSuccessBean>> sellListSuccessSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/endSell")
    q<BaseModel<PySellBean>> endSellRuSteamUser(@Header("accessToken") String accessToken);

    @GET("tlKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfTlKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/checkPay")
    q<BaseModel<PyPayBean>> checkPayRuSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2SteamKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2ArsSteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("tlKeySale/startSell")
    q<BaseModel<CDKShelfCancelBean>> startSellTlKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    @POST("otherOrder/payOrder")
    q<BaseModel<PayAccountModel>> payOrderOtherOrder(@Query("payType") String payType, @Query("amount") String amount, @Query("skuId") String skuId, @Query("walletFlag") String walletFlag, @Query("promoCodeId") String promoCodeId, @Header("accessToken") String accessToken);

    @GET("arsSteamOrder/sellListSuccess")
    q<BaseModel<PYSuccessBean>> sellListSuccessArsSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/endSell")
    q<BaseModel<PySellBean>> endSellTlSteamUser(@Header("accessToken") String accessToken);

    @GET("usKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfUsKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/checkPay")
    q<BaseModel<PyPayBean>> checkPayTlSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("ruKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2RuKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2RuSteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("usKeySale/startSell")
    q<BaseModel<CDKShelfCancelBean>> startSellUsKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    @POST("steamRegisterOrder/regCard")
    q<BaseModel<Object>> regCardSteamRegisterOrder(@Query("orderId") String orderId, @Query("email") String email, @Query("username") String username, @Query("password") String password, @Query("mailPost") String mailPost, @Header("accessToken") String accessToken);

    /**
     * The argument named direction is sent as order.
     */
    @GET("ruSteamOrder/sellListSuccess")
    q<BaseModel<PYSuccessBean>> sellListSuccessRuSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Same path and result as endSellTlSteamUser. Both names send the same request.
     */
    @POST("tlSteamUser/endSell")
    q<BaseModel<PySellBean>> endSellTlSteamUserAlt(@Header("accessToken") String accessToken);

    @GET("wantKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/checkPay")
    q<BaseModel<PyPayBean>> checkPayUaSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("tlKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2TlKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2TlSteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * editSelf puts its four values in the query. user/edit instead takes an arbitrary FieldMap
     * body.
     */
    @POST("user/editSelf")
    q<BaseModel<String>> editSelfUser(@Query("avatar") String avatar, @Query("nickName") String nickName, @Query("description") String description, @Query("username") String username, @Header("accessToken") String accessToken);

    @GET("tlSteamOrder/sellListSuccess")
    q<BaseModel<PYSuccessBean>> sellListSuccessTlSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamTempToken/listTokens")
    q<BaseModel<List<TokenListBean>>> listTokensSteamTempToken(@Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfRuWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * bindCheckV2 sends player only. The steamBuyer variant adds area.
     */
    @GET("steamUser/bindCheckV2")
    q<BaseModel<BindFirstBean>> bindCheckV2SteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @GET("usKeyOrder/keyCheckV2")
    q<BaseModel<BindFirstBean>> keyCheckV2UsKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * startSell takes amount, minimum and discount as Strings, so the caller's formatting reaches
     * the server unchanged.
     */
    @POST("steamUser/startSell")
    q<BaseModel<PySellBean>> startSellSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    /**
     * collectEdit sends password, player, orderId and token in the form body for the ars, ru and
     * tl prefixes.
     */
    @POST("arsCollectOrder/collectEdit")
    @FormUrlEncoded
    q<BaseModel<AccountOrderModel>> collectEditArsCollectOrder(@Field("password") String password, @Field("player") String player, @Field("orderId") String orderId, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("steamUser/getSalesByCondition")
    q<BaseModel<PyBean>> getSalesByConditionSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamTempToken/listTokens")
    q<BaseModel<List<TokenListBean>>> listTokensArsSteamTempToken(@Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfTlWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/bindCheckV2")
    q<BaseModel<BindFirstBean>> bindCheckV2ArsSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * Sent without accessToken. modulus, publicExponent and password go in the form body.
     */
    @POST("steamCommon/steamEData")
    @FormUrlEncoded
    q<BaseModel<String>> steamEDataSteamCommon(@Field("modulus") String modulus, @Field("publicExponent") String publicExponent, @Field("password") String password);

    @POST("arsSteamUser/startSell")
    q<BaseModel<PySellBean>> startSellArsSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    @POST("ruCollectOrder/collectEdit")
    @FormUrlEncoded
    q<BaseModel<AccountOrderModel>> collectEditRuCollectOrder(@Field("password") String password, @Field("player") String player, @Field("orderId") String orderId, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSalesByCondition")
    q<BaseModel<PyBean>> getSalesByConditionArsSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamTempToken/listTokens")
    q<BaseModel<List<TokenListBean>>> listTokensRuSteamTempToken(@Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/listSelf")
    q<BaseModel<CdkSellOrderBean>> listSelfUsWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/bindCheckV2")
    q<BaseModel<BindFirstBean>> bindCheckV2RuSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * Collect-order payOrder sends only payType and walletFlag. No order or amount argument exists
     * here.
     */
    @POST("arsCollectOrder/payOrder")
    q<BaseModel<PayAccountModel>> payOrderArsCollectOrder(@Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/startSell")
    q<BaseModel<PySellBean>> startSellRuSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    @POST("tlCollectOrder/collectEdit")
    @FormUrlEncoded
    q<BaseModel<AccountOrderModel>> collectEditTlCollectOrder(@Field("password") String password, @Field("player") String player, @Field("orderId") String orderId, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSalesByCondition")
    q<BaseModel<PyBean>> getSalesByConditionRuSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamTempToken/listTokens")
    q<BaseModel<List<TokenListBean>>> listTokensTlSteamTempToken(@Header("accessToken") String accessToken);

    @GET("steamGame/saleKeyByUrl")
    q<BaseModel<CDKShelfBean>> saleKeyByUrlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/bindCheckV2")
    q<BaseModel<BindFirstBean>> bindCheckV2TlSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruCollectOrder/payOrder")
    q<BaseModel<PayAccountModel>> payOrderRuCollectOrder(@Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/startSell")
    q<BaseModel<PySellBean>> startSellTlSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    /**
     * grandEdit sends steamAccount, orderId, qq and area in the form body and returns
     * SendBalanceModel.
     */
    @POST("grandOrder/grandEdit")
    @FormUrlEncoded
    q<BaseModel<SendBalanceModel>> grandEditGrandOrder(@Field("steamAccount") String steamAccount, @Field("orderId") String orderId, @Field("qq") String qq, @Field("area") String area, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/getSalesByCondition")
    q<BaseModel<PyBean>> getSalesByConditionTlSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Sent without accessToken. type is the only argument.
     */
    @GET("steamCommon/toolApk")
    q<BaseModel<List<SteamAccountModel>>> toolApkSteamCommon(@Query("type") String type);

    @GET("steamGame/saleKeyByName")
    q<BaseModel<CDKShelfBean>> saleKeyByNameSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlCollectOrder/payOrder")
    q<BaseModel<PayAccountModel>> payOrderTlCollectOrder(@Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Account-order payOrder adds type to payType and walletFlag. The custAccountOrder call
     * matches.
     */
    @POST("arsAccountOrder/payOrder")
    q<BaseModel<PayAccountModel>> payOrderArsAccountOrder(@Query("payType") String payType, @Query("type") String type, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * cardEdit sends player, password, rsv1 and orderId in the form body.
     */
    @POST("cardOrder/cardEdit")
    @FormUrlEncoded
    q<BaseModel<CommonBean>> cardEditCardOrder(@Field("player") String player, @Field("password") String password, @Field("rsv1") String rsv1, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamApp/listHot")
    q<BaseModel<HotGameBean>> listHotSteamApp(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("chatAccess/checkAccess")
    q<ChatCheckAccessBean> checkAccessChatAccess(@Header("accessToken") String accessToken);

    @GET("ruSteamGame/saleKeyByName")
    q<BaseModel<CDKShelfBean>> saleKeyByNameRuSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderArsSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("addFriend/addFriend")
    q<BaseModel<AddFriendBean>> addFriendAddFriend(@Query("sellerId") String sellerId, @Query("area") String area, @Header("accessToken") String accessToken);

    @POST("custAccountOrder/payOrder")
    q<BaseModel<PayAccountModel>> payOrderCustAccountOrder(@Query("payType") String payType, @Query("type") String type, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * The wire keys are snake_case, client_id, redirect_uri, response_type and state, matching the
     * OAuth 2.0 authorization request names. Only the Java names are camelCase.
     */
    @GET("oauth2Token/authorize")
    q<BaseModel<LoginOauthEntity>> authorizeOauth2Token(@Query("client_id") String clientId, @Query("redirect_uri") String redirectUri, @Query("response_type") String responseType, @Query("state") String state, @Header("accessToken") String accessToken);

    @GET("steamGame/keyHot")
    q<BaseModel<KeyHotBean>> keyHotSteamGame(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Raw BaseModel, so the payload type is unchecked.
     */
    @POST("chatAccess/addInvite")
    q<BaseModel> addInviteChatAccess(@Header("accessToken") String accessToken);

    @GET("usSteamGame/saleKeyByName")
    q<BaseModel<CDKShelfBean>> saleKeyByNameUsSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderRuSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamBuyer/bindCheckV2")
    q<BaseModel<BindFirstBean>> bindCheckV2SteamBuyer(@Query("player") String player, @Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * wantedPrice and smsFlag are Strings passed through as given.
     */
    @POST("steamKeyWanted/add")
    q<BaseModel<WantBuyModel>> addSteamKeyWanted(@Query("gameId") String gameId, @Query("wantedPrice") String wantedPrice, @Query("smsFlag") String smsFlag, @Header("accessToken") String accessToken);

    /**
     * The grandOrder ag steps send orderId last, while keyFirstV2 sends it first. The form key
     * order follows the parameter order. agFirstV2 also sends token.
     */
    @POST("grandOrder/agFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> agFirstV2GrandOrder(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamKeySale/listSelf")
    q<BaseModel<CDKListBean>> listSelfSteamKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * keyDetail/listSelf is declared twice: CouponDoingBean here and CouponListAllBean in
     * listSelfAllKeyDetail.
     */
    @GET("keyDetail/listSelf")
    q<BaseModel<CouponDoingBean>> listSelfKeyDetail(@Header("accessToken") String accessToken);

    /**
     * The same request and result type as saleKeyByUrlSteamGame.
     */
    @GET("steamGame/saleKeyByUrl")
    q<BaseModel<CDKShelfBean>> saleKeyByUrlSteamGame2(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderTlSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("cnOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderCnOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("UserCertify/initialize")
    q<BaseModel<CertifyBean>> initializeUserCertify(@Query("certName") String certName, @Query("certNo") String certNo, @Query("certType") String certType, @Header("accessToken") String accessToken);

    @POST("grandOrder/agTokenV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> agTokenV2GrandOrder(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("ruKeySale/listSelf")
    q<BaseModel<CDKListBean>> listSelfRuKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("keyDetail/listSelf")
    q<BaseModel<CouponListAllBean>> listSelfAllKeyDetail(@Header("accessToken") String accessToken);

    @GET("ruSteamGame/saleKeyByUrl")
    q<BaseModel<CDKShelfBean>> saleKeyByUrlRuSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/getOrder")
    q<BaseModel<PyOrderResultBean>> getOrderUaSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("arsOrder/checkOrder")
    q<BaseModel<PyOrderCheckBean>> checkOrderArsOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * The unprefixed want-key keyFirstV2 has no saveLog field, unlike the steamKeyOrder one.
     */
    @POST("wantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    q<BaseModel<BindFirstBean>> keyFirstV2WantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    /**
     * The captcha step for grandOrder has the same field order as agFirstV2, with captcha in place
     * of token.
     */
    @POST("grandOrder/agCaptchaV2")
    @FormUrlEncoded
    q<BaseModel<BindSteamTokenBean>> agCaptchaV2GrandOrder(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

}
