/*
 * Declares, as a Retrofit service interface, every HTTP call this app makes to its backend: key
 * sale listings and key orders, want-to-buy orders, account binding flows, paid orders and payment
 * checks, wallet and cash-out, promo codes, push messages, login and captcha. Retrofit builds the
 * implementation at runtime, and each method returns a cold RxJava 2 Observable; subscribing sends
 * the request and emits the response body converted into the declared model type. Most calls carry
 * the session string in an accessToken header, which the caller passes on every call. Methods
 * without that parameter send no such header. Many resources repeat under several path prefixes
 * (tl, ru, us, ua, ars, cn and the unprefixed form) with the same signature, so a caller chooses
 * the method by prefix and then handles the result the same way. Paged lists share the pageNumber,
 * pageSize, sort and order query keys.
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
import com.fentavio.app.util.Config;

import io.reactivex.Observable;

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

public interface PyApiService {

    /**
     * Interface fields are implicitly public static final, so apiUrl and netUrl are shared
     * constants holding the Config values. The relative paths below have no leading slash, so
     * Retrofit appends each to the base URL given to its builder. That builder rejects a base URL
     * that does not end in a slash.
     */
    String apiUrl = Config.PY_API_URL;
    String netUrl = Config.PY_NET_URL;
    
    @GET("tlKeySale/listSelf")
    Observable<BaseModel<CDKListBean>> listSelfTlKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Uses the raw BaseModel type, so the payload field has no declared element type. Callers only
     * get whatever the converter builds for an untyped value, not a model class. The capital U in
     * UserCertify is part of the path as sent. initializeUserCertify posts to the same resource.
     */
    @GET("UserCertify/queryCertify")
    Observable<BaseModel> queryCertify(@Header("accessToken") String accessToken);

    /**
     * Looks a game up by its page address, passed as gameUrl. Retrofit percent-encodes query
     * values, so characters such as & and = inside the address cannot split it into extra
     * parameters. ua, us, ru and the unprefixed steamGame path have the same signature and the
     * same CDKShelfBean result.
     */
    @GET("tlSteamGame/saleKeyByUrl")
    Observable<BaseModel<CDKShelfBean>> saleKeyByUrlTlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/refundSelf")
    Observable<BaseModel<PyOrderResultBean>> refundSelfSteamKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Sends sellerSteamId and gameId only. The steamOrder, arsSteamOrder, ruSteamOrder,
     * tlSteamOrder and uaSteamOrder checkOrder calls also take a version. cnOrder and arsOrder
     * checkOrder share this shorter form. All of them return PyOrderCheckBean.
     */
    @POST("ruOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderRuOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2RuWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    /**
     * Same form body as keyFirstV2WantKeyOrder plus token. The answer parses into
     * BindSteamTokenBean, not BindFirstBean, so code moving from the first step to this one
     * switches model types.
     */
    @POST("wantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2WantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * us counterpart of listSelfTlKeySale, with identical paging arguments and CDKListBean result.
     * Both also match steamKeySale and ruKeySale listSelf.
     */
    @GET("usKeySale/listSelf")
    Observable<BaseModel<CDKListBean>> listSelfUsKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Returns every ChatPYAreaBean in one list, with no paging. getSelfSteamBuyer, by contrast,
     * takes an area and returns a single SteanBuyerUserBean.
     */
    @GET("steamBuyer/getSelfAll")
    Observable<BaseModel<List<ChatPYAreaBean>>> getSelfAllSteamBuyer(@Header("accessToken") String accessToken);

    @GET("uaSteamGame/saleKeyByUrl")
    Observable<BaseModel<CDKShelfBean>> saleKeyByUrlUaSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/refundSelf")
    Observable<BaseModel<PyOrderResultBean>> refundSelfRuKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * GET that declares player before orderId, so Retrofit writes the query as
     * ?player=...&orderId=... in that order. agFirstV2, agTokenV2 and agCaptchaV2 of grandOrder
     * send the same player and orderId, but as form fields.
     */
    @GET("grandOrder/agCheckV2")
    Observable<BaseModel<BindFirstBean>> agCheckV2GrandOrder(@Query("player") String player, @Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * tl counterpart of keyFirstV2RuWantKeyOrder. The form fields and the BindFirstBean result are
     * the same.
     */
    @POST("tlWantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2TlWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2RuWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * The query key comes from the annotation, not the Java name. The argument named order is sent
     * as sort, and the one named direction is sent as order. Callers therefore pass the sort field
     * first and the direction second, as in the other paged lists.
     */
    @GET("steamGame/listFree")
    Observable<BaseModel<FreeGameModel>> listFreeSteamGame(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String order, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Carries nothing but the accessToken header, so the request names no account of its own. The
     * ars, ru and tl unlockBind calls have the same form, while steamBuyer/unlockBind also needs
     * an area.
     */
    @POST("steamUser/unlockBind")
    Observable<BaseModel<String>> unlockBindSteamUser(@Header("accessToken") String accessToken);

    @GET("usSteamGame/saleKeyByUrl")
    Observable<BaseModel<CDKShelfBean>> saleKeyByUrlUsSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/refundSelf")
    Observable<BaseModel<PyOrderResultBean>> refundSelfTlKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Pays again for an existing order with a payType string and returns CDKOrderCheckBean.
     * steamOrder-family repay calls return PayOrderBean and steamKeyOrder-family repay calls
     * return PayOrderCheckBean, so response handling differs by family even though the arguments
     * match.
     */
    @POST("wantKeyOrder/repay")
    Observable<BaseModel<CDKOrderCheckBean>> repayWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2UsWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2TlWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * Paged purchase list for the ars collect orders. The argument named direction is sent under
     * the order key. ru and tl collect order buyList calls share the signature and the
     * CollectOrderModel result.
     */
    @GET("arsCollectOrder/buyList")
    Observable<BaseModel<CollectOrderModel>> buyListArsCollectOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/unlockBind")
    Observable<BaseModel<String>> unlockBindArsSteamUser(@Header("accessToken") String accessToken);

    /**
     * The whole JSON response is mapped onto PushMessageBean, with no BaseModel envelope, so any
     * status fields must be declared on that bean. status is an extra filter in front of the
     * paging keys; a null status is simply omitted.
     */
    @GET("pushMessage/getMessage")
    Observable<PushMessageBean> getMessagePushMessage(@Query("status") String status, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/refundSelf")
    Observable<BaseModel<PyOrderResultBean>> refundSelfUsKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/repay")
    Observable<BaseModel<CDKOrderCheckBean>> repayRuWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * steamRegisterOrder version of the keyFirstV2 form call. It sends the same orderId, player
     * and password fields and reads BindFirstBean, so one binding handler can serve it and the
     * want-key variants.
     */
    @POST("steamRegisterOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2SteamRegisterOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2UsWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("ruCollectOrder/buyList")
    Observable<BaseModel<CollectOrderModel>> buyListRuCollectOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/unlockBind")
    Observable<BaseModel<String>> unlockBindRuSteamUser(@Header("accessToken") String accessToken);

    /**
     * Pages want-to-buy entries for one gameId and parses into CdkBuyListNewBean, the same type
     * showAllWantKeyOrder returns. gamePageWantKeyOrder returns CDKBuyAmountBean, and
     * buyListWantKeyOrder returns CdkBuyListBean. Pick the handler by method, not by path prefix.
     */
    @GET("wantKeyOrder/showGame")
    Observable<BaseModel<CdkBuyListNewBean>> showGameWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Bodyless POST with orderId in the query, answered with PyOrderResultBean like refundSelf.
     * ru, tl and us KeyOrder handleSelf calls follow the same form.
     */
    @POST("steamKeyOrder/handleSelf")
    Observable<BaseModel<PyOrderResultBean>> handleSelfSteamKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/repay")
    Observable<BaseModel<CDKOrderCheckBean>> repayTlWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    /**
     * Form body of orderId, name and pwd. The result type is BaseModel<Object>, so only the
     * envelope is typed and the payload is whatever the converter builds for an untyped value.
     */
    @POST("steamRegisterOrder/sendAccount")
    @FormUrlEncoded
    Observable<BaseModel<Object>> sendAccountSteamRegisterOrder(@Field("orderId") String orderId, @Field("name") String name, @Field("pwd") String pwd, @Header("accessToken") String accessToken);

    /**
     * Captcha step of the unprefixed want-key binding. It resends orderId, player and password
     * with captcha, and reads BindSteamTokenBean like the token step. ru, tl, us and
     * steamRegisterOrder keyCaptchaV2 calls have the same form.
     */
    @POST("wantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2WantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @GET("tlCollectOrder/buyList")
    Observable<BaseModel<CollectOrderModel>> buyListTlCollectOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/unlockBind")
    Observable<BaseModel<String>> unlockBindTlSteamUser(@Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/showGame")
    Observable<BaseModel<CdkBuyListNewBean>> showGameRuWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/handleSelf")
    Observable<BaseModel<PyOrderResultBean>> handleSelfRuKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/repay")
    Observable<BaseModel<CDKOrderCheckBean>> repayUsWantKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("steamUser/bindApp")
    Observable<BaseModel<Object>> bindAppSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2RuWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * Paged purchase history of grandOrder entries, parsed into SteamBalanceOrderModel. It uses
     * the standard four paging keys plus the session header.
     */
    @GET("grandOrder/buyList")
    Observable<BaseModel<SteamBalanceOrderModel>> buyListGrandOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Takes only the session header and returns SysTidingBean, the same model
     * getAllMessagePushMessage pages through. A caller can therefore feed either response into one
     * message-list handler.
     */
    @GET("pushMessage/updateAllMessage")
    Observable<BaseModel<SysTidingBean>> updateAllMessagePushMessage(@Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/showGame")
    Observable<BaseModel<CdkBuyListNewBean>> showGameTlWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/handleSelf")
    Observable<BaseModel<PyOrderResultBean>> handleSelfTlKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * GET with orderId and player, answered with BindFirstBean, the same model as
     * keyFirstV2WantKeyOrder. One result handler can cover both. steamRegisterOrder/keyCheckV2
     * takes only orderId, while the steamKeyOrder-family keyCheckV2 calls take both.
     */
    @GET("wantKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2WantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindApp")
    Observable<BaseModel<Object>> bindAppArsSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2TlWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * Shares the path promoCode/listSelfNew with listSelfNewAllPromoCode. The same response is
     * parsed into CouponListBean here and CouponListAllBean there, so the two beans must both fit
     * the server's JSON.
     */
    @GET("promoCode/listSelfNew")
    Observable<BaseModel<CouponListBean>> listSelfNewPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Returns a list of BannerBean using the session header. listBannerSteamCommon returns the
     * same type from steamCommon/listBanner and sends no header.
     */
    @GET("steamCommon/listCom")
    Observable<BaseModel<List<BannerBean>>> listComSteamCommon(@Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/showGame")
    Observable<BaseModel<CdkBuyListNewBean>> showGameUsWantKeyOrder(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/handleSelf")
    Observable<BaseModel<PyOrderResultBean>> handleSelfUsKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2RuWantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindApp")
    Observable<BaseModel<Object>> bindAppRuSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2UsWantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * Expired-code view of the promoCode lists. It has the same paging keys and CouponListBean
     * result as listSelfNew and listSelfUsed, so one adapter can render all three tabs.
     */
    @GET("promoCode/listSelfExp")
    Observable<BaseModel<CouponListBean>> listSelfExpPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("currency/showAll")
    Observable<BaseModel<List<CurrencyBean>>> showAllCurrency(@Header("accessToken") String accessToken);

    /**
     * Pages the games of one issue identified by issueId, parsed into RecommendInfoDetailModel.
     * showIssueListSteamCommon returns the issue list itself as RecommendModel, without a session
     * header.
     */
    @GET("gameIssue/gameList")
    Observable<BaseModel<RecommendInfoDetailModel>> gameListGameIssue(@Query("issueId") String issueId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Polls payment state for a key order. It is a bodyless POST carrying orderId and reads
     * PyOrderResultBean, like the ru, tl and us KeyOrder checkPay calls.
     */
    @POST("steamKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPaySteamKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2TlWantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindApp")
    Observable<BaseModel<Object>> bindAppTlSteamUser(@Query("player") String player, @Query("password") String password, @Query("accInfo") String accInfo, @Header("accessToken") String accessToken);

    /**
     * Sends orderId, invUrl, sendSteamId and steamAccount as query values on a bodyless POST.
     * marketOrder has the same call plus steamReInvUrl with identical arguments.
     */
    @POST("grandOrder/steamInvUrl")
    Observable<BaseModel<Object>> steamInvUrlGrandOrder(@Query("orderId") String orderId, @Query("invUrl") String invUrl, @Query("sendSteamId") String sendSteamId, @Query("steamAccount") String steamAccount, @Header("accessToken") String accessToken);

    @GET("promoCode/listSelfUsed")
    Observable<BaseModel<CouponListBean>> listSelfUsedPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Reads the caller's MsgConfigBean. setSelfUserMsgConfig answers with the same type, so its
     * response can stand in for a fresh getSelf.
     */
    @GET("userMsgConfig/getSelf")
    Observable<BaseModel<MsgConfigBean>> getSelfUserMsgConfig(@Header("accessToken") String accessToken);

    /**
     * The whole response maps onto PanelGameModel, with no BaseModel envelope. The Java parameter
     * pageNum is sent under the pageNumber key, and direction under order.
     */
    @GET("steamAppKey/searchByName")
    Observable<PanelGameModel> searchByNameSteamAppKey(@Query("gameName") String gameName, @Query("pageNumber") int pageNum, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPayRuKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2UsWantKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * Posts orderId with storeListNo, ori and pay, all as query values. marketOrder/storeListNo
     * takes the same four arguments.
     */
    @POST("grandOrder/storeListNo")
    Observable<BaseModel<Object>> storeListNoGrandOrder(@Query("orderId") String orderId, @Query("storeListNo") String storeListNo, @Query("ori") String ori, @Query("pay") String pay, @Header("accessToken") String accessToken);

    /**
     * Pages invite codes for chat access. It pairs with addInviteChatAccess, which creates one
     * from the session alone.
     */
    @GET("chatAccess/listInvite")
    Observable<BaseModel<ChatInviteCodeBean>> listInviteChatAccess(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Maps the response straight onto PyKeyHotBean. Only the session header is sent.
     */
    @GET("keyShow/show")
    Observable<PyKeyHotBean> showKeyShow(@Header("accessToken") String accessToken);

    /**
     * Pages one user's games by id, parsed into ChatPyGameBean. The argument named direction is
     * sent as order. showAchvAppUserDetail pages that same user's achievements.
     */
    @GET("appUserDetail/showGame")
    Observable<BaseModel<ChatPyGameBean>> showGameAppUserDetail(@Query("id") String id, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPayTlKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Bodyless POST pairing an orderId with one key string. ru, tl and us KeySale wantSell calls
     * share the signature and CDKShelfCancelBean result.
     */
    @POST("steamKeySale/wantSell")
    Observable<BaseModel<CDKShelfCancelBean>> wantSellSteamKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    /**
     * Posts orderId, qq, otherAcc and otherPass as query values and gets back PlatformBuyInfoBean.
     * That is the same model getOneGameSellInfo returns.
     */
    @POST("otherOrder/infoEdit")
    Observable<BaseModel<PlatformBuyInfoBean>> infoEditOtherOrder(@Query("orderId") String orderId, @Query("qq") String qq, @Query("otherAcc") String otherAcc, @Query("otherPass") String otherPass, @Header("accessToken") String accessToken);

    /**
     * Second reader of promoCode/listSelfNew, typing the payload as CouponListAllBean. The request
     * is identical to listSelfNewPromoCode.
     */
    @GET("promoCode/listSelfNew")
    Observable<BaseModel<CouponListAllBean>> listSelfNewAllPromoCode(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("payWayLimit/showAll")
    Observable<BaseModel<List<PayTypeAllBean>>> showAllPayWayLimit(@Header("accessToken") String accessToken);

    /**
     * Searches by gameName and returns HotGameBean. listUrlSteamApp does the same by gameUrl, and
     * keyHotSteamApp, appHotKeySteamCommon, appHotSteamCommon, listHotSteamApp and
     * wishGameAppUserDetail also parse into HotGameBean.
     */
    @GET("steamApp/listName")
    Observable<BaseModel<HotGameBean>> listNameSteamApp(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPayUsKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruKeySale/wantSell")
    Observable<BaseModel<CDKShelfCancelBean>> wantSellRuKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    /**
     * The query key is sent exactly as martketStatus, independent of the Java parameter name
     * marketStatus. Changing the annotation text changes what the server receives. area, player
     * and steamId are sent alongside it.
     */
    @POST("steamBuyer/bindApp")
    Observable<BaseModel<SteanBuyerUserBean>> bindAppSteamBuyer(@Query("area") String area, @Query("player") String player, @Query("steamId") String steamId, @Query("martketStatus") String marketStatus, @Header("accessToken") String accessToken);

    /**
     * Paged cash-out records parsed into CashOutRecordBean. It uses the standard paging keys.
     */
    @GET("cashout/selfList")
    Observable<BaseModel<CashOutRecordBean>> selfListCashout(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("mallCategory/showSale")
    Observable<BaseModel<List<MallCategoryBean>>> showSaleMallCategory(@Header("accessToken") String accessToken);

    @GET("steamApp/listUrl")
    Observable<BaseModel<HotGameBean>> listUrlSteamApp(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Sends every token inside one allTokens string. The addTokens calls instead take an
     * ArrayList, which Retrofit expands into repeated keys. ars, ru and tl prefixes each have both
     * forms.
     */
    @POST("steamTempToken/addAll")
    Observable<BaseModel<PyTokenMoreBean>> addAllSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    @POST("tlKeySale/wantSell")
    Observable<BaseModel<CDKShelfCancelBean>> wantSellTlKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    /**
     * Checks a market order before payment using area, gameId, steamId and version. It returns
     * GameMarketCheckBean, not the PyOrderCheckBean used by the steamOrder checkOrder calls.
     */
    @POST("marketOrder/checkOrder")
    Observable<BaseModel<GameMarketCheckBean>> checkOrderMarketOrder(@Query("area") String area, @Query("gameId") String gameId, @Query("steamId") String steamId, @Query("version") String version, @Header("accessToken") String accessToken);

    /**
     * Paged buy list of ru want-key orders. tl and us have the same signature, while the
     * unprefixed wantKeyOrder/buyList adds a direct filter.
     */
    @GET("ruWantKeyOrder/buyList")
    Observable<BaseModel<CdkBuyListBean>> buyListRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Pages the DLC entries of one appId into GameDLCBean. The appId is sent as a string query
     * value.
     */
    @GET("steamApp/listDlc")
    Observable<BaseModel<GameDLCBean>> listDlcSteamApp(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsSteamTempToken/addAll")
    Observable<BaseModel<PyTokenMoreBean>> addAllArsSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    @POST("usKeySale/wantSell")
    Observable<BaseModel<CDKShelfCancelBean>> wantSellUsKeySale(@Query("orderId") String orderId, @Query("key") String key, @Header("accessToken") String accessToken);

    /**
     * Same four arguments as steamInvUrlGrandOrder, posted to the marketOrder resource.
     */
    @POST("marketOrder/steamInvUrl")
    Observable<BaseModel<Object>> steamInvUrlMarketOrder(@Query("orderId") String orderId, @Query("invUrl") String invUrl, @Query("sendSteamId") String sendSteamId, @Query("steamAccount") String steamAccount, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/buyList")
    Observable<BaseModel<CdkBuyListBean>> buyListTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Pages GameVersionBean entries by appId. keyByAppId and directByAppId for steamGame, and the
     * prefixed and prkGame variants, all return GameVersionBean with the same arguments.
     */
    @GET("steamGame/searchByAppId")
    Observable<BaseModel<GameVersionBean>> searchByAppIdSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruSteamTempToken/addAll")
    Observable<BaseModel<PyTokenMoreBean>> addAllRuSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    @GET("common/captcha/sendRegistSms/{mobile}")
    Observable<SendMsgModel> sendRegistSmsCaptcha(@Path("mobile") String mobile, @Query("captchaId") String captchaId, @Query("code") String code);

    @POST("marketOrder/storeListNo")
    Observable<BaseModel<Object>> storeListNoMarketOrder(@Query("orderId") String orderId, @Query("storeListNo") String storeListNo, @Query("ori") String ori, @Query("pay") String pay, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/buyList")
    Observable<BaseModel<CdkBuyListBean>> buyListUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/searchByAppId")
    Observable<BaseModel<GameVersionBean>> searchByAppIdArsSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlSteamTempToken/addAll")
    Observable<BaseModel<PyTokenMoreBean>> addAllTlSteamTempToken(@Query("allTokens") String allTokens, @Header("accessToken") String accessToken);

    /**
     * Posts mobile and code and reads SendMsgModel without a BaseModel envelope. changeMobileUser
     * and closeUserCancellation take the same three arguments and parse the same way.
     */
    @POST("user/unlockMobile")
    Observable<SendMsgModel> unlockMobileUser(@Query("mobile") String mobile, @Query("code") String code, @Header("accessToken") String accessToken);

    /**
     * Starts a register order payment from payType, type, walletFlag and area. It returns
     * PayAccountModel, like the otherOrder, collect order and account order payOrder calls.
     */
    @POST("steamRegisterOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payOrderSteamRegisterOrder(@Query("payType") String payType, @Query("type") String type, @Query("walletFlag") String walletFlag, @Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * Pages all want-key entries without a game filter. The argument named direction is sent as
     * order.
     */
    @GET("wantKeyOrder/showAll")
    Observable<BaseModel<CdkBuyListNewBean>> showAllWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/searchByAppId")
    Observable<BaseModel<GameVersionBean>> searchByAppIdRuSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Deletes one key by keyId. delAllSteamKeySale removes by saleId instead. Both return a bare
     * string payload.
     */
    @POST("steamKeySale/delKey")
    Observable<BaseModel<String>> delKeySteamKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    @POST("user/changeMobile")
    Observable<SendMsgModel> changeMobileUser(@Query("mobile") String mobile, @Query("code") String code, @Header("accessToken") String accessToken);

    /**
     * steamRegisterOrder captcha step, with the same four form fields as the want-key captcha
     * calls and a BindSteamTokenBean result.
     */
    @POST("steamRegisterOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2SteamRegisterOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/showAll")
    Observable<BaseModel<CdkBuyListNewBean>> showAllRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("tlSteamGame/searchByAppId")
    Observable<BaseModel<GameVersionBean>> searchByAppIdTlSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeySale/delKey")
    Observable<BaseModel<String>> delKeyRuKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    @POST("userCancellation/close")
    Observable<SendMsgModel> closeUserCancellation(@Query("mobile") String mobile, @Query("code") String code, @Header("accessToken") String accessToken);

    /**
     * steamRegisterOrder token step, paired with keyCaptchaV2SteamRegisterOrder. It sends the same
     * fields with token in place of captcha.
     */
    @POST("steamRegisterOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2SteamRegisterOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/showAll")
    Observable<BaseModel<CdkBuyListNewBean>> showAllTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("uaSteamGame/searchByAppId")
    Observable<BaseModel<GameVersionBean>> searchByAppIdUaSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeySale/delKey")
    Observable<BaseModel<String>> delKeyTlKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    /**
     * Posts orderId and invAsset for a grandOrder. invAssetMarketOrder is the marketOrder twin.
     */
    @POST("grandOrder/invAsset")
    Observable<BaseModel<Object>> invAssetGrandOrder(@Query("orderId") String orderId, @Query("invAsset") String invAsset, @Header("accessToken") String accessToken);

    /**
     * Re-sends the inventory address for a market order. It takes exactly the arguments of
     * steamInvUrlMarketOrder, only the path differs.
     */
    @POST("marketOrder/steamReInvUrl")
    Observable<BaseModel<Object>> steamReInvUrlMarketOrder(@Query("orderId") String orderId, @Query("invUrl") String invUrl, @Query("sendSteamId") String sendSteamId, @Query("steamAccount") String steamAccount, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/showAll")
    Observable<BaseModel<CdkBuyListNewBean>> showAllUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("steamGame/keyByAppId")
    Observable<BaseModel<GameVersionBean>> keyByAppIdSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeySale/delKey")
    Observable<BaseModel<String>> delKeyUsKeySale(@Query("keyId") String keyId, @Header("accessToken") String accessToken);

    /**
     * Posts free-text content against an orderId. updateRsMarketOrder mirrors it for market
     * orders.
     */
    @POST("grandOrder/updateRs")
    Observable<BaseModel<Object>> updateRsGrandOrder(@Query("orderId") String orderId, @Query("content") String content, @Header("accessToken") String accessToken);

    /**
     * Pages want-key totals per game, parsed into CDKBuyAmountBean. The ru, tl and us gamePage
     * calls are identical apart from the prefix.
     */
    @GET("wantKeyOrder/gamePage")
    Observable<BaseModel<CDKBuyAmountBean>> gamePageWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/keyByAppId")
    Observable<BaseModel<GameVersionBean>> keyByAppIdArsSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamKeySale/delAll")
    Observable<BaseModel<String>> delAllSteamKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @POST("marketOrder/invAsset")
    Observable<BaseModel<Object>> invAssetMarketOrder(@Query("orderId") String orderId, @Query("invAsset") String invAsset, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/gamePage")
    Observable<BaseModel<CDKBuyAmountBean>> gamePageRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/keyByAppId")
    Observable<BaseModel<GameVersionBean>> keyByAppIdRuSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruKeySale/delAll")
    Observable<BaseModel<String>> delAllRuKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * Posts orderId with a gameStatus string for a market order and returns an untyped payload.
     */
    @POST("marketOrder/updateGameStatus")
    Observable<BaseModel<Object>> updateGameStatusMarketOrder(@Query("orderId") String orderId, @Query("gameStatus") String gameStatus, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/gamePage")
    Observable<BaseModel<CDKBuyAmountBean>> gamePageTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("tlSteamGame/keyByAppId")
    Observable<BaseModel<GameVersionBean>> keyByAppIdTlSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlKeySale/delAll")
    Observable<BaseModel<String>> delAllTlKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @POST("marketOrder/updateRs")
    Observable<BaseModel<Object>> updateRsMarketOrder(@Query("orderId") String orderId, @Query("content") String content, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/gamePage")
    Observable<BaseModel<CDKBuyAmountBean>> gamePageUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("uaSteamGame/keyByAppId")
    Observable<BaseModel<GameVersionBean>> keyByAppIdUaSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("usKeySale/delAll")
    Observable<BaseModel<String>> delAllUsKeySale(@Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * The Java names receiveAccount and channelName are not what the server sees. Their values
     * travel under the av and mt keys. The result is a bare string.
     */
    @GET("pyAVS/getAf")
    Observable<BaseModel<String>> getAfPyAvs(@Query("av") String receiveAccount, @Query("mt") String channelName, @Header("accessToken") String accessToken);

    /**
     * Paged list under steamCommon parsed into PlatformBean. Unlike several other steamCommon
     * calls, it still sends the session header.
     */
    @GET("steamCommon/eaSellApk")
    Observable<BaseModel<PlatformBean>> eaSellApkSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usSteamGame/keyByAppId")
    Observable<BaseModel<GameVersionBean>> keyByAppIdUsSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Shares steamCommon/getNoticeByType with getNoticeByTypeSteamCommon2. That method parses the
     * same request into TipInfoNetModel, whereas this one reads NoticeType.
     */
    @GET("steamCommon/getNoticeByType")
    Observable<BaseModel<NoticeType>> getNoticeByTypeSteamCommon(@Query("type") String type, @Header("accessToken") String accessToken);

    /**
     * Sends one name and status pair per call. To change several settings, the caller issues one
     * request per setting and keeps the last MsgConfigBean returned.
     */
    @POST("userMsgConfig/setSelf")
    Observable<BaseModel<MsgConfigBean>> setSelfUserMsgConfig(@Query("name") String name, @Query("status") String status, @Header("accessToken") String accessToken);

    /**
     * Paged list of other orders parsed into PlatformListBean. payOrderOtherOrder and
     * infoEditOtherOrder act on the same resource.
     */
    @GET("otherOrder/buyList")
    Observable<BaseModel<PlatformListBean>> buyListOtherOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("prkGame/keyByAppId")
    Observable<BaseModel<GameVersionBean>> keyByAppIdPrkGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Fetches the review model for one appId, with no paging. PyCommentModel is parsed from the
     * envelope's payload.
     */
    @GET("steamAppReview/findByAppId")
    Observable<BaseModel<PyCommentModel>> findByAppIdSteamAppReview(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * Posts orderId with a signature value and returns an untyped payload. The boxOrderDetail
     * appKeyDone call sends its data as a request body instead.
     */
    @POST("steamKeyOrder/appKeyDone")
    Observable<BaseModel<Object>> appKeyDoneSteamKeyOrder(@Query("orderId") String orderId, @Query("signature") String signature, @Header("accessToken") String accessToken);

    /**
     * Takes no arguments and sends no session header. The whole response maps onto CaptachaModel.
     * initCnCaptchaCn returns the same type but does send the header.
     */
    @GET("common/captcha/init")
    Observable<CaptachaModel> initCaptcha();

    /**
     * txAmount is a double, which Retrofit sends in its toString form by default: 12.5 goes as
     * txAmount=12.5 and 10 as txAmount=10.0. ars, ru, tl and ua getSalesByAmount calls take the
     * same arguments.
     */
    @GET("steamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmountSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Paged sales list that sends no session header. getSalesByConditionSteamUser and its ars, ru
     * and tl variants return the same PyBean with a header.
     */
    @GET("steamCommon/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("steamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> buyListSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * saleId comes after the four paging keys here, while the listSelf key order calls put saleId
     * first. Arguments must follow each method's own order.
     */
    @GET("steamKeyOrder/listSelfSuccess")
    Observable<BaseModel<CDKSuccessBean>> listSelfSuccessSteamKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * startDate and endDate are plain strings passed through unchanged, so their format is
     * whatever the caller builds. Null dates are omitted. The response maps onto NrkAccountBean
     * without an envelope.
     */
    @GET("nrkBoxOrder/buyList")
    Observable<NrkAccountBean> buyListNrkBoxOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * cdFlag, startDate and endDate follow the paging keys. Any of them left null is dropped from
     * the query, so the same method serves filtered and unfiltered wallet bills.
     */
    @GET("walletBill/getList")
    Observable<BaseModel<BalanceListBean>> getListWalletBill(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("cdFlag") String cdFlag, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * area sits between pageNumber and pageSize in the signature, which differs from most paged
     * calls. A swapped argument compiles when both are strings, so check the order.
     * buyListTypeSteamRegisterOrder uses type in that slot.
     */
    @GET("steamRegisterOrder/buyList")
    Observable<RegisterAccountBean> buyListSteamRegisterOrder(@Query("pageNumber") int pageNumber, @Query("area") String area, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * out is a long, sent in its decimal text form, such as out=5000. The answer is the same
     * CashOutBean that dealCashout returns.
     */
    @POST("cashout/test")
    Observable<BaseModel<CashOutBean>> testCashout(@Query("out") long out, @Header("accessToken") String accessToken);

    @GET("captchaCn/initCn")
    Observable<CaptachaModel> initCnCaptchaCn(@Header("accessToken") String accessToken);

    @GET("steamGame/searchByName")
    Observable<BaseModel<SearchByNameBean>> searchByNameSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Pages the stock behind one saleId and also sends an area after the paging keys. The result
     * is CDKStockBean.
     */
    @GET("steamKeySaleDetail/listSelf")
    Observable<BaseModel<CDKStockBean>> listSelfSteamKeySaleDetail(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * appId sits between pageNumber and pageSize, so the positional order is id, pageNumber,
     * appId, pageSize, sort, order.
     */
    @GET("appUserDetail/showAchv")
    Observable<BaseModel<ChatSteamAchieveBean>> showAchvAppUserDetail(@Query("id") String id, @Query("pageNumber") int pageNumber, @Query("appId") String appId, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * amount is an int and goes out as its decimal text. promoCodeId and walletFlag may be null to
     * leave them out of the query. payOrderGrandOrder repeats these six arguments and adds version
     * and time.
     */
    @POST("nrkBoxOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderNrkBoxOrder(@Query("type") String type, @Query("amount") int amount, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("area") String area, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * The Java parameter vs is sent under the version key. time follows it, and both are dropped
     * when null.
     */
    @POST("grandOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderGrandOrder(@Query("type") String type, @Query("amount") int amount, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("area") String area, @Query("walletFlag") String walletFlag, @Query("version") String vs, @Query("time") String time, @Header("accessToken") String accessToken);

    /**
     * The path segment is cancal exactly as written, and the method name follows it. Changing
     * either spelling changes the request or the API surface.
     */
    @POST("cardOrder/cancal")
    Observable<BaseModel<CheckCardPayBean>> cancalCardOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("common/captcha/sendRegistAppSms/{mobile}")
    Observable<SendMsgModel> sendRegistAppSmsCaptcha(@Path("mobile") String mobile, @Query("captchaId") String captchaId, @Query("code") String code);

    /**
     * Adds version to the sellerSteamId and gameId pair used by ruOrder. arsSteamOrder,
     * ruSteamOrder, tlSteamOrder and uaSteamOrder checkOrder take the same three.
     */
    @POST("steamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    /**
     * txPrice is a string here, not a number, so the caller controls its exact text. tradeType,
     * tradeArea and gameId come before the paging keys.
     */
    @GET("promoCode/listSelfCanUse")
    Observable<BaseModel<PyOrderCouponUseBean>> listSelfCanUsePromoCode(@Query("txPrice") String txPrice, @Query("tradeType") String tradeType, @Query("tradeArea") String tradeArea, @Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Sends buyUrl, buyUrl2 and appLogin. The ars, ru, tl and ua urlSend calls have no buyUrl2, so
     * that argument exists only on the unprefixed steamOrder path.
     */
    @POST("steamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSendSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("buyUrl2") String buyUrl2, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    /**
     * orderId, code, payType, promoCodeId and walletFlag form the shared payOrder signature. It is
     * repeated by the arsSteamOrder, ruSteamOrder, tlSteamOrder, uaSteamOrder, cnOrder, arsOrder
     * and ruOrder payOrder calls, all returning PayOrderBean.
     */
    @POST("steamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Posts player, steamId, act, lol, stick and lamp as query values on an empty body and returns
     * an untyped payload.
     */
    @POST("accountBook/tutu")
    Observable<BaseModel<Object>> tutuAccountBook(@Query("player") String player, @Query("steamId") String steamId, @Query("act") String act, @Query("lol") String lol, @Query("stick") String stick, @Query("lamp") String lamp, @Header("accessToken") String accessToken);

    /**
     * vs is sent as version, alongside signFlag and time. Unlike the steamOrder payOrder
     * signature, there is no code argument.
     */
    @POST("marketOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderMarketOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Query("version") String vs, @Query("signFlag") String signFlag, @Query("time") String time, @Header("accessToken") String accessToken);

    /**
     * No session header is sent, and the result maps onto LoginModel directly. saveLogin and
     * mobileLog are booleans sent as true or false, and mobileLog goes out under the key moblieLog
     * as written.
     */
    @POST("user/smsAppLogin")
    Observable<LoginModel> smsAppLoginUser(@Query("cid") String cid, @Query("mobile") String mobile, @Query("code") String code, @Query("inviter") String inviter, @Query("eventId") String eventId, @Query("saveLogin") boolean saveLogin, @Query("moblieLog") boolean mobileLog);

    /**
     * saveLog is a boolean form field sent as true or false. The ru, tl and us KeyOrder keyFirstV2
     * calls carry it, while the want-key and steamRegisterOrder variants have no such field.
     */
    @POST("steamKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2SteamKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    /**
     * txPrice is a BigDecimal sent in its toString form. BigDecimal.valueOf(12.5) goes as 12.5,
     * and new BigDecimal("12.50") as 12.50, so the scale chosen by the caller shows in the URL.
     * The response maps onto AliOrWxPayBean without an envelope.
     */
    @POST("ruWantKeyOrder/payOrder")
    Observable<AliOrWxPayBean> payOrderRuWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Same as the ru, tl and us payOrder calls plus a direct value. buyListWantKeyOrder also
     * carries direct.
     */
    @POST("wantKeyOrder/payOrder")
    Observable<AliOrWxPayBean> payOrderWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Query("direct") String direct, @Header("accessToken") String accessToken);

    /**
     * Sends steamId and a checkLocal boolean. The result is parsed as QQModel, the same type
     * qqQunSteamCommon and getQqWithFlag return.
     */
    @POST("steamPlayerSync/addSync")
    Observable<QQModel> addSyncSteamPlayerSync(@Query("steamId") String steamId, @Query("checkLocal") boolean checkLocal, @Header("accessToken") String accessToken);

    /**
     * An ArrayList query is expanded by Retrofit into one key per element: ["a","b"] becomes
     * tokenList=a&tokenList=b. An empty list adds no parameter, and null elements are skipped.
     */
    @POST("steamTempToken/addTokens")
    Observable<BaseModel<PyTokenMoreBean>> addTokensSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    /**
     * Each map entry becomes a query parameter, in the map's iteration order. A null key or value
     * makes Retrofit throw when the call is built, so filter out absent entries first.
     * cancelV3SteamKeySale and the ru, tl and us variants take the same map shape.
     */
    @POST("steamKeySale/updateV3")
    Observable<BaseModel<CDKSellUpdateBean>> updateV3SteamKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @Multipart
    @POST("upload/file")
    Observable<BaseModel<String>> uploadFile(@Part MultipartBody.Part file, @Header("accessToken") String accessToken);

    /**
     * Sends the boolean isHw and no session header. toolApkSteamCommon returns the same list type
     * keyed by a type string.
     */
    @GET("steamCommon/listArsTool")
    Observable<BaseModel<List<SteamAccountModel>>> listArsToolSteamCommon(@Query("isHw") boolean isHw);

    @GET("steamAppDetail/getOne")
    Observable<BaseModel<SteamAppDetail>> getOneSteamAppDetail(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * Parses the payload into a class nested inside PanelGameModel. Changes to that nesting change
     * this signature too.
     */
    @GET("steamApp/getAbs")
    Observable<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>> getAbsSteamApp(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * Sends appCacheTime as given, with no conversion. A null value drops the key, and the result
     * is SysMsgCountBean.
     */
    @GET("pushMessage/getMessageUnreadCount")
    Observable<BaseModel<SysMsgCountBean>> getMessageUnreadCount(@Query("appCacheTime") String appCacheTime, @Header("accessToken") String accessToken);

    @GET("marketDiscount/showOne")
    Observable<BaseModel<GameDiscountBean>> showOneMarketDiscount(@Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * Reads the payload as MarketOrderBean.ContentBean, the nested type that getMarketOrderContent
     * also returns.
     */
    @POST("marketOrder/checkPay")
    Observable<BaseModel<MarketOrderBean.ContentBean>> checkPayMarketOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Returns GameDetailsBean, which is a different class from GameDetailBean used by the
     * steamGame getOne family. The two are not interchangeable.
     */
    @GET("steamApp/getDetail")
    Observable<BaseModel<GameDetailsBean>> getDetailSteamApp(@Query("appId") String appId, @Header("accessToken") String accessToken);

    @GET("user/bindCode")
    Observable<BaseModel<String>> bindCodeUser(@Query("socialType") String socialType, @Header("accessToken") String accessToken);

    /**
     * Adding returns a SteamGameWishBean, whereas wishRemoveAppUserDetail returns a bare string.
     * The two calls need different result handling.
     */
    @POST("appUserDetail/wishAdd")
    Observable<BaseModel<SteamGameWishBean>> wishAddAppUserDetail(@Query("appId") String appId, @Header("accessToken") String accessToken);

    @POST("appUserDetail/wishRemove")
    Observable<BaseModel<String>> wishRemoveAppUserDetail(@Query("appId") String appId, @Header("accessToken") String accessToken);

    /**
     * The whole string is the request body. How it is written depends on whichever converter
     * factory accepts String for a request body in the Retrofit setup. The orderId-and-signature
     * form is used by the steamKeyOrder variant.
     */
    @POST("boxOrderDetail/appKeyDone")
    Observable<BaseModel<Object>> appKeyDoneBoxOrderDetail(@Body String body, @Header("accessToken") String accessToken);

    @GET("boxOrderDetail/getRoll")
    Observable<BaseModel<List<MhRollBean>>> getRollBoxOrderDetail(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Takes only orderId, unlike the other keyCheckV2 calls, which also send player.
     */
    @GET("steamRegisterOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2SteamRegisterOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Reads the payload as RegisterAccountBean.ResultDTO.ContentDTO, a type nested inside the list
     * model that buyListSteamRegisterOrder returns.
     */
    @POST("steamRegisterOrder/checkPay")
    Observable<BaseModel<RegisterAccountBean.ResultDTO.ContentDTO>> checkPaySteamRegisterOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * The response maps onto SteamAppLogBean directly. showAppLogAppLog uses the same class.
     */
    @POST("logAct/add2")
    Observable<SteamAppLogBean> add2LogAct(@Query("name") String name, @Header("accessToken") String accessToken);

    /**
     * Sends only player on an empty body. ars, ru and tl preCheck calls are identical apart from
     * the prefix.
     */
    @POST("steamUser/preCheck")
    Observable<BaseModel<Object>> preCheckSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/preCheck")
    Observable<BaseModel<Object>> preCheckArsSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/preCheck")
    Observable<BaseModel<Object>> preCheckRuSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/preCheck")
    Observable<BaseModel<Object>> preCheckTlSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * Fetches PyBean for one gameId with no paging, the same model the getSalesBy calls page
     * through.
     */
    @GET("steamUser/salesCross")
    Observable<BaseModel<PyBean>> salesCrossSteamUser(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * Pages through SysTidingBean messages. The argument named direction is sent as order.
     */
    @GET("pushMessage/getAllMessage")
    Observable<BaseModel<SysTidingBean>> getAllMessagePushMessage(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("steamGame/directByAppId")
    Observable<BaseModel<GameVersionBean>> directByAppIdSteamGame(@Query("appId") String appId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Second reader of steamCommon/getNoticeByType, typing the payload as TipInfoNetModel.
     */
    @GET("steamCommon/getNoticeByType")
    Observable<BaseModel<TipInfoNetModel>> getNoticeByTypeSteamCommon2(@Query("type") String type, @Header("accessToken") String accessToken);

    /**
     * Sends cid with a cType string on an empty body.
     */
    @POST("pushCid/upCid")
    Observable<BaseModel<Object>> upCidPushCid(@Query("cid") String cid, @Query("cType") String cType, @Header("accessToken") String accessToken);

    /**
     * The argument named order is sent as sort, and direction as order, as in listFreeSteamGame.
     */
    @GET("marketOrder/buyList")
    Observable<BaseModel<MarketOrderBean>> buyListMarketOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String order, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Claims a promo by typeId and reads CouponGetBean. listAllPubPromoType lists the available
     * types.
     */
    @POST("promoCode/getOne")
    Observable<BaseModel<CouponGetBean>> getOnePromoCode(@Query("typeId") String typeId, @Header("accessToken") String accessToken);

    @GET("steamApp/keyHot")
    Observable<BaseModel<HotGameBean>> keyHotSteamApp(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("cnOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderCnOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Paged HotGameBean list that sends the session header. appHotSteamCommon returns the same
     * type without one.
     */
    @GET("steamCommon/appHotKey")
    Observable<BaseModel<HotGameBean>> appHotKeySteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderArsOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("appUserDetail/wishGame")
    Observable<BaseModel<HotGameBean>> wishGameAppUserDetail(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderRuOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * getSelf, unlockBind and checkSelf of steamBuyer all take area and return SteanBuyerUserBean,
     * so one handler serves all three.
     */
    @GET("steamBuyer/getSelf")
    Observable<BaseModel<SteanBuyerUserBean>> getSelfSteamBuyer(@Query("area") String area, @Header("accessToken") String accessToken);

    @POST("steamBuyer/unlockBind")
    Observable<BaseModel<SteanBuyerUserBean>> unlockBindSteamBuyer(@Query("area") String area, @Header("accessToken") String accessToken);

    @GET("steamBuyer/checkSelf")
    Observable<BaseModel<SteanBuyerUserBean>> checkSelfSteamBuyer(@Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * The response maps onto ChatCheckAccessBean directly. checkAccessChatAccess returns the same
     * class using only the session header.
     */
    @POST("chatAccess/requestAccess")
    Observable<ChatCheckAccessBean> requestAccessChatAccess(@Query("inviteCode") String inviteCode, @Header("accessToken") String accessToken);

    /**
     * Posts one id and reads CouponDoingUpdateBean. listSelfKeyDetail returns the CouponDoingBean
     * list those ids come from.
     */
    @POST("keyDetail/copied")
    Observable<BaseModel<CouponDoingUpdateBean>> copiedKeyDetail(@Query("id") String id, @Header("accessToken") String accessToken);

    /**
     * Polls a grandOrder payment and reads BalanceResultBean. This differs from the BuyWantOrder,
     * PyPayBean and PyOrderResultBean types the other checkPay calls use.
     */
    @POST("grandOrder/checkPay")
    Observable<BaseModel<BalanceResultBean>> checkPayGrandOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("appUserDetail/show")
    Observable<BaseModel<ChatPYInfoBean>> showAppUserDetail(@Query("id") String id, @Header("accessToken") String accessToken);

    /**
     * Posts area and gets back the same ChatPYInfoBean that showAppUserDetail returns.
     */
    @POST("appUserDetail/charge")
    Observable<BaseModel<ChatPYInfoBean>> chargeAppUserDetail(@Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * Same request as checkPayResultWantKeyOrder, parsed into BuyWantOrder instead of
     * PyOrderResultBean. The ru, tl and us pairs follow the same pattern, so choose by the model
     * the screen needs.
     */
    @POST("wantKeyOrder/checkPay")
    Observable<BaseModel<BuyWantOrder>> checkPayWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/checkPay")
    Observable<BaseModel<BuyWantOrder>> checkPayRuWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/checkPay")
    Observable<BaseModel<BuyWantOrder>> checkPayTlWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/checkPay")
    Observable<BaseModel<BuyWantOrder>> checkPayUsWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Cancels by orderId and reads PyOrderResultBean. The ru, tl and us cancel calls are identical
     * apart from the prefix.
     */
    @POST("wantKeyOrder/cancel")
    Observable<BaseModel<PyOrderResultBean>> cancelWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/cancel")
    Observable<BaseModel<PyOrderResultBean>> cancelRuWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/cancel")
    Observable<BaseModel<PyOrderResultBean>> cancelTlWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/cancel")
    Observable<BaseModel<PyOrderResultBean>> cancelUsWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Second reader of wantKeyOrder/checkPay, typing the payload as PyOrderResultBean.
     */
    @POST("wantKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPayResultWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruWantKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPayResultRuWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPayResultTlWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/checkPay")
    Observable<BaseModel<PyOrderResultBean>> checkPayResultUsWantKeyOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("gameSellInfo/getOne")
    Observable<BaseModel<PlatformBuyInfoBean>> getOneGameSellInfo(@Query("id") String id, @Header("accessToken") String accessToken);

    /**
     * No arguments and no session header. The result maps onto QQModel directly.
     */
    @GET("steamCommon/qqQun")
    Observable<QQModel> qqQunSteamCommon();

    @GET("arsSteamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmountArsSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamCommon/appHot")
    Observable<BaseModel<HotGameBean>> appHotSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("arsSteamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> buyListArsSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruKeyOrder/listSelfSuccess")
    Observable<BaseModel<CDKSuccessBean>> listSelfSuccessRuKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * Same as buyListSteamRegisterOrder except that type takes the slot area had, between
     * pageNumber and pageSize.
     */
    @GET("steamRegisterOrder/buyListType")
    Observable<RegisterAccountBean> buyListTypeSteamRegisterOrder(@Query("pageNumber") int pageNumber, @Query("type") String type, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("startDate") String startDate, @Query("endDate") String endDate, @Header("accessToken") String accessToken);

    /**
     * Only the mobile path segment is sent, with no captcha values and no header. A null mobile
     * makes Retrofit throw.
     */
    @GET("common/captcha/sendLoginSms/{mobile}")
    Observable<LoginPhoneModel> sendLoginSmsCaptcha(@Path("mobile") String mobile);

    @GET("arsSteamGame/searchByName")
    Observable<BaseModel<SearchByNameBean>> searchByNameArsSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getOneSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * Form call with just player and password. steamBuyer/bindFirstLoginV2 adds token, captcha and
     * area, and ars, ru and tl steamUser variants repeat this two-field form.
     */
    @POST("steamUser/bindFirstLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> bindFirstLoginV2SteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderArsSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    /**
     * Takes saleId, not an orderId, because this starts the key purchase. repayRuKeyOrder later
     * takes the orderId. steamKeyOrder payOrder adds version.
     */
    @POST("ruKeyOrder/payOrder")
    Observable<BaseModel<PayOrderCheckBean>> payOrderRuKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderArsSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Form body of country, email, emailPass, player, rsv1 and orderId, read back as
     * CollectOrderModel.
     */
    @POST("custAccountOrder/custEdit")
    @FormUrlEncoded
    Observable<BaseModel<CollectOrderModel>> custEditCustAccountOrder(@Field("country") String country, @Field("email") String email, @Field("emailPass") String emailPass, @Field("player") String player, @Field("rsv1") String rsv1, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2RuKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    @POST("tlWantKeyOrder/payOrder")
    Observable<AliOrWxPayBean> payOrderTlWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("arsSteamTempToken/addTokens")
    Observable<BaseModel<PyTokenMoreBean>> addTokensArsSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    @POST("ruKeySale/updateV3")
    Observable<BaseModel<CDKSellUpdateBean>> updateV3RuKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    /**
     * No session header is sent. The banner list has the same type as listComSteamCommon.
     */
    @GET("steamCommon/listBanner")
    Observable<BaseModel<List<BannerBean>>> listBannerSteamCommon();

    @GET("ruSteamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmountRuSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Returns KeyHotBean without a session header. keyHotSteamGame sends one and returns the same
     * class.
     */
    @GET("steamCommon/keyHot")
    Observable<BaseModel<KeyHotBean>> keyHotSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("ruSteamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> buyListRuSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlKeyOrder/listSelfSuccess")
    Observable<BaseModel<CDKSuccessBean>> listSelfSuccessTlKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * The response maps onto BanlanceModel with no BaseModel envelope.
     */
    @GET("payWallet/getBalance")
    Observable<BanlanceModel> getBalancePayWallet(@Header("accessToken") String accessToken);

    @GET("ruSteamGame/searchByName")
    Observable<BaseModel<SearchByNameBean>> searchByNameRuSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getOneArsSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindFirstLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> bindFirstLoginV2ArsSteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderRuSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/payOrder")
    Observable<BaseModel<PayOrderCheckBean>> payOrderTlKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderRuSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * No session header is sent. type, token, processId, authcode, inviter, eventId and cid all go
     * as query values, and null ones are omitted. The result maps onto LoginModel, like
     * smsAppLoginUser.
     */
    @POST("user/oneLogin")
    Observable<LoginModel> oneLoginUser(@Query("type") String type, @Query("token") String token, @Query("processId") String processId, @Query("authcode") String authcode, @Query("inviter") String inviter, @Query("eventId") String eventId, @Query("cid") String cid);

    @POST("tlKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2TlKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    @POST("usWantKeyOrder/payOrder")
    Observable<AliOrWxPayBean> payOrderUsWantKeyOrder(@Query("gameId") String gameId, @Query("txPrice") BigDecimal txPrice, @Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("ruSteamTempToken/addTokens")
    Observable<BaseModel<PyTokenMoreBean>> addTokensRuSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    @POST("tlKeySale/updateV3")
    Observable<BaseModel<CDKSellUpdateBean>> updateV3TlKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    /**
     * Returns a list of SteamBalanceBean and sends no session header.
     */
    @GET("steamCommon/listApkGrand")
    Observable<BaseModel<List<SteamBalanceBean>>> listApkGrandSteamCommon();

    @GET("tlSteamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmountTlSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamCommon/showIssueList")
    Observable<BaseModel<RecommendModel>> showIssueListSteamCommon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order);

    @GET("tlSteamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> buyListTlSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usKeyOrder/listSelfSuccess")
    Observable<BaseModel<CDKSuccessBean>> listSelfSuccessUsKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * The payload is a BigDecimal, so a JSON number such as 12.30 can keep its digits and scale
     * instead of passing through a double.
     */
    @POST("cashout/maxOut")
    Observable<BaseModel<BigDecimal>> maxOutCashout(@Header("accessToken") String accessToken);

    @GET("steamGame/searchByUrl")
    Observable<BaseModel<SearchByNameBean>> searchByUrlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/searchByUrl")
    Observable<BaseModel<SearchByNameBean>> searchByUrlRuSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getOneRuSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindFirstLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> bindFirstLoginV2RuSteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderTlSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/payOrder")
    Observable<BaseModel<PayOrderCheckBean>> payOrderUsKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderTlSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2UsKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("saveLog") boolean saveLog, @Header("accessToken") String accessToken);

    @POST("tlSteamTempToken/addTokens")
    Observable<BaseModel<PyTokenMoreBean>> addTokensTlSteamTempToken(@Query("tokenList") ArrayList<String> tokenList, @Header("accessToken") String accessToken);

    @POST("usKeySale/updateV3")
    Observable<BaseModel<CDKSellUpdateBean>> updateV3UsKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("steamCommon/aliPayPromo")
    Observable<BaseModel<String>> aliPayPromoSteamCommon();

    @GET("uaSteamUser/getSalesByAmount")
    Observable<BaseModel<PyBean>> getSalesByAmountUaSteamUser(@Query("txAmount") double txAmount, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Paged without sort or order keys; the page is selected by pageNumber, pageSize and appId.
     */
    @GET("appLog/appLog")
    Observable<SteamAppLogBean> showAppLogAppLog(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("appId") String appId, @Header("accessToken") String accessToken);

    @GET("uaSteamOrder/buyList")
    Observable<BaseModel<PyOrderBean>> buyListUaSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * type follows the paging keys. buyListCustAccountOrder has the same shape but different Java
     * names.
     */
    @GET("arsAccountOrder/buyList")
    Observable<BaseModel<AccountOrderModel>> buyListArsAccountOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("type") String type, @Header("accessToken") String accessToken);

    /**
     * Same user/info path as getInfoUserWithBase. Here the whole response maps onto UserinfoModel,
     * while that method reads it as BaseModel<User>.
     */
    @GET("user/info")
    Observable<UserinfoModel> getInfoUser(@Header("accessToken") String accessToken);

    @GET("arsSteamGame/searchByUrl")
    Observable<BaseModel<SearchByNameBean>> searchByUrlArsSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getOneTlSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindFirstLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> bindFirstLoginV2TlSteamUser(@Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderUaSteamOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2SteamKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderUaSteamOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Withdraws a sale from a query map of the shape updateV3SteamKeySale uses. The same
     * null-entry rule applies.
     */
    @POST("steamKeySale/cancelV3")
    Observable<BaseModel<CDKSellUpdateBean>> cancelV3SteamKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("steamCommon/getFunSetting")
    Observable<BaseModel<FunSettingBean>> getFunSettingSteamCommon();

    @GET("steamKeyOrder/buyList")
    Observable<BaseModel<CDKOrderBean>> buyListSteamKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * The Java parameter named order is sent under the type key, and direction under order. Pass
     * the sort direction fourth and the type fifth.
     */
    @GET("custAccountOrder/buyList")
    Observable<BaseModel<AccountOrderModel>> buyListCustAccountOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Query("type") String order, @Header("accessToken") String accessToken);

    @GET("user/info")
    Observable<BaseModel<User>> getInfoUserWithBase(@Header("accessToken") String accessToken);

    @GET("uaSteamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getOneUaSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("steamOrder/repay")
    Observable<BaseModel<PayOrderBean>> repaySteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSendArsSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2RuKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * Like the ru, tl and us KeyOrder payOrder calls plus version. All return PayOrderCheckBean.
     */
    @POST("steamKeyOrder/payOrder")
    Observable<BaseModel<PayOrderCheckBean>> payOrderSteamKeyOrder(@Query("saleId") String saleId, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Query("version") String version, @Header("accessToken") String accessToken);

    @POST("ruKeySale/cancelV3")
    Observable<BaseModel<CDKSellUpdateBean>> cancelV3RuKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    /**
     * No arguments and no session header. The whole response maps onto SplashInitBean.
     */
    @GET("common/appInit")
    Observable<SplashInitBean> appInitCommon();

    @GET("ruKeyOrder/buyList")
    Observable<BaseModel<CDKOrderBean>> buyListRuKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Shares promoType/listAllPub with listAllPubPromoTypeCoupon, which reads the payload as
     * CouponListAllBean. deviceType follows the paging keys.
     */
    @GET("promoType/listAllPub")
    Observable<BaseModel<CouponReceiveBean>> listAllPubPromoType(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("deviceType") String deviceType, @Header("accessToken") String accessToken);

    /**
     * POST with only deviceType and no session header. The payload is VersionBean.
     */
    @POST("steamCommon/newVersion")
    Observable<BaseModel<VersionBean>> newVersionSteamCommon(@Query("deviceType") String deviceType);

    @GET("steamKeySale/listSale")
    Observable<BaseModel<KeySaleListBean>> listSaleSteamKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usSteamGame/getOne")
    Observable<BaseModel<GameDetailBean>> getOneUsSteamGame(@Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/repay")
    Observable<BaseModel<PayOrderBean>> repayArsSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSendRuSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2TlKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * Sends player, password, token, captcha and area in a form body. The token and captcha
     * variants of steamBuyer send the same five fields, and a null token or captcha is left out of
     * the body.
     */
    @POST("steamBuyer/bindFirstLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> bindFirstLoginV2SteamBuyer(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("captcha") String captcha, @Field("area") String area, @Header("accessToken") String accessToken);

    @POST("tlKeySale/cancelV3")
    Observable<BaseModel<CDKSellUpdateBean>> cancelV3TlKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("tlKeyOrder/buyList")
    Observable<BaseModel<CDKOrderBean>> buyListTlKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("promoType/listAllPub")
    Observable<BaseModel<CouponListAllBean>> listAllPubPromoTypeCoupon(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("deviceType") String deviceType, @Header("accessToken") String accessToken);

    @GET("steamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSelfSteamUser(@Header("accessToken") String accessToken);

    @GET("ruKeySale/listSale")
    Observable<BaseModel<KeySaleListBean>> listSaleRuKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * id is a path segment, so it must not be null. A value with slashes is percent-encoded into
     * that segment. The ars, ru, tl and ua getSale calls share the shape.
     */
    @GET("steamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getSalePyUserInfo(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/repay")
    Observable<BaseModel<PayOrderBean>> repayRuSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSendTlSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/keyTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyTokenV2UsKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * Same five form fields as bindFirstLoginV2SteamBuyer, read as BindSteamTokenBean instead of
     * BindFirstBean.
     */
    @POST("steamBuyer/bindTokenLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginV2SteamBuyer(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("captcha") String captcha, @Field("area") String area, @Header("accessToken") String accessToken);

    @POST("usKeySale/cancelV3")
    Observable<BaseModel<CDKSellUpdateBean>> cancelV3UsKeySale(@QueryMap Map<String, String> params, @Header("accessToken") String accessToken);

    @GET("usKeyOrder/buyList")
    Observable<BaseModel<CDKOrderBean>> buyListUsKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("wantKeyOrder/buyList")
    Observable<BaseModel<CdkBuyListBean>> buyListWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Query("direct") String direct, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSelfArsSteamUser(@Header("accessToken") String accessToken);

    @GET("tlKeySale/listSale")
    Observable<BaseModel<KeySaleListBean>> listSaleTlKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getSaleArsSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/repay")
    Observable<BaseModel<PayOrderBean>> repayTlSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/urlSend")
    Observable<BaseModel<SendUrlBean>> urlSendUaSteamOrder(@Query("orderId") String orderId, @Query("buyUrl") String buyUrl, @Query("appLogin") String appLogin, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2SteamKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("steamBuyer/bindCaptchaLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2SteamBuyer(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("captcha") String captcha, @Field("area") String area, @Header("accessToken") String accessToken);

    /**
     * Every map entry becomes one form field. A null key or value makes Retrofit throw, and an
     * empty map sends an empty form body. editSelfUser takes fixed query keys instead.
     */
    @POST("user/edit")
    @FormUrlEncoded
    Observable<BaseModel<String>> editUser(@FieldMap Map<String, String> fields, @Header("accessToken") String accessToken);

    @GET("cardOrder/buyList")
    Observable<BaseModel<CardOrderBean>> buyListCardOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Lists completed want-key sales as SellWantOrderBean. saleId follows the paging keys, as in
     * the listSelfSuccess key order calls.
     */
    @GET("wantKeyOrder/listSelfSuccess")
    Observable<BaseModel<SellWantOrderBean>> listSelfSuccessWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSelfRuSteamUser(@Header("accessToken") String accessToken);

    @GET("usKeySale/listSale")
    Observable<BaseModel<KeySaleListBean>> listSaleUsKeySale(@Query("gameId") String gameId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getSaleRuSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/repay")
    Observable<BaseModel<PayOrderBean>> repayUaSteamOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("steamUser/bindTokenLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginV2SteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2RuKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("cnOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderCnOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * PUT with a form body built from the map. Each value is sent in its toString form, so Integer
     * 1 becomes 1 and Boolean true becomes true. A null value makes Retrofit throw before sending.
     */
    @PUT("pushMessage/update")
    @FormUrlEncoded
    Observable<BaseModel<PushMessageResultModel>> updatePushMessage(@FieldMap Map<String, Object> fields, @Header("accessToken") String accessToken);

    /**
     * Lists sales as PYSuccessBean. sellListSuccess and the ars, ru and tl variants return the
     * same class.
     */
    @GET("steamOrder/sellList")
    Observable<BaseModel<PYSuccessBean>> sellListSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/listSelfSuccess")
    Observable<BaseModel<SellWantOrderBean>> listSelfSuccessRuWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSelfTlSteamUser(@Header("accessToken") String accessToken);

    @GET("steamGame/keyByUrl")
    Observable<BaseModel<KeyHotBean>> keyByUrlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getSaleTlSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("steamKeyOrder/repay")
    Observable<BaseModel<PayOrderCheckBean>> repaySteamKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindTokenLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginV2ArsSteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2TlKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("arsOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderArsOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @GET("arsSteamOrder/sellList")
    Observable<BaseModel<PYSuccessBean>> sellListArsSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/listSelfSuccess")
    Observable<BaseModel<SellWantOrderBean>> listSelfSuccessTlWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    @GET("uaSteamUser/getSelf")
    Observable<BaseModel<BindSteamBean>> getSelfUaSteamUser(@Header("accessToken") String accessToken);

    @GET("steamGame/keyByName")
    Observable<BaseModel<KeyHotBean>> keyByNameSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("uaSteamUser/getSale/{id}")
    Observable<BaseModel<Pyuserinfo>> getSaleUaSteamUser(@Path("id") String id, @Header("accessToken") String accessToken);

    @POST("ruKeyOrder/repay")
    Observable<BaseModel<PayOrderCheckBean>> repayRuKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindTokenLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginV2RuSteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/keyCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> keyCaptchaV2UsKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("ruOrder/payOrder")
    Observable<BaseModel<PayOrderBean>> payOrderRuOrder(@Query("orderId") String orderId, @Query("code") String code, @Query("payType") String payType, @Query("promoCodeId") String promoCodeId, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @GET("ruSteamOrder/sellList")
    Observable<BaseModel<PYSuccessBean>> sellListRuSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/listSelfSuccess")
    Observable<BaseModel<SellWantOrderBean>> listSelfSuccessUsWantKeyOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Query("saleId") String saleId, @Header("accessToken") String accessToken);

    /**
     * Ends selling using only the session header and reads PySellBean, the same type
     * startSellSteamUser returns.
     */
    @POST("steamUser/endSell")
    Observable<BaseModel<PySellBean>> endSellSteamUser(@Header("accessToken") String accessToken);

    @GET("steamKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfSteamKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("steamOrder/checkPay")
    Observable<BaseModel<PyPayBean>> checkPaySteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlKeyOrder/repay")
    Observable<BaseModel<PayOrderCheckBean>> repayTlKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindTokenLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginV2TlSteamUser(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Header("accessToken") String accessToken);

    /**
     * keys is a single string, not a list, so several keys must already be joined by the caller.
     * syncUs, gameId and sellPrice are also plain strings.
     */
    @POST("steamKeySale/startSell")
    Observable<BaseModel<CDKShelfCancelBean>> startSellSteamKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * Sends type, cout, cardNo, cardName and cardBranch as query values and reads CashOutBean.
     */
    @POST("cashout/deal")
    Observable<BaseModel<CashOutBean>> dealCashout(@Query("type") String type, @Query("cout") String cout, @Query("cardNo") String cardNo, @Query("cardName") String cardName, @Query("cardBranch") String cardBranch, @Header("accessToken") String accessToken);

    @GET("tlSteamOrder/sellList")
    Observable<BaseModel<PYSuccessBean>> sellListTlSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/endSell")
    Observable<BaseModel<PySellBean>> endSellArsSteamUser(@Header("accessToken") String accessToken);

    @GET("ruKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfRuKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/checkPay")
    Observable<BaseModel<PyPayBean>> checkPayArsSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("usKeyOrder/repay")
    Observable<BaseModel<PayOrderCheckBean>> repayUsKeyOrder(@Query("orderId") String orderId, @Query("payType") String payType, @Header("accessToken") String accessToken);

    @POST("steamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2SteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("ruKeySale/startSell")
    Observable<BaseModel<CDKShelfCancelBean>> startSellRuKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * Sends country, nrkAccount, nrkName, orderId and rsv1 and reads CommonBean.
     */
    @POST("nrkBoxOrder/nrkEdit")
    Observable<BaseModel<CommonBean>> nrkEditNrkBoxOrder(@Query("country") String country, @Query("nrkAccount") String nrkAccount, @Query("nrkName") String nrkName, @Query("orderId") String orderId, @Query("rsv1") String rsv1, @Header("accessToken") String accessToken);

    @GET("steamOrder/sellListSuccess")
    Observable<BaseModel<PYSuccessBean>> sellListSuccessSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/endSell")
    Observable<BaseModel<PySellBean>> endSellRuSteamUser(@Header("accessToken") String accessToken);

    @GET("tlKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfTlKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/checkPay")
    Observable<BaseModel<PyPayBean>> checkPayRuSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2SteamKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("arsSteamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2ArsSteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("tlKeySale/startSell")
    Observable<BaseModel<CDKShelfCancelBean>> startSellTlKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * amount is a string here, unlike the int amount of the nrkBoxOrder and grandOrder payOrder
     * calls. Its text is sent exactly as given.
     */
    @POST("otherOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payOrderOtherOrder(@Query("payType") String payType, @Query("amount") String amount, @Query("skuId") String skuId, @Query("walletFlag") String walletFlag, @Query("promoCodeId") String promoCodeId, @Header("accessToken") String accessToken);

    @GET("arsSteamOrder/sellListSuccess")
    Observable<BaseModel<PYSuccessBean>> sellListSuccessArsSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/endSell")
    Observable<BaseModel<PySellBean>> endSellTlSteamUser(@Header("accessToken") String accessToken);

    @GET("usKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfUsKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/checkPay")
    Observable<BaseModel<PyPayBean>> checkPayTlSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("ruKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2RuKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2RuSteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    @POST("usKeySale/startSell")
    Observable<BaseModel<CDKShelfCancelBean>> startSellUsKeySale(@Query("syncUs") String syncUs, @Query("gameId") String gameId, @Query("keys") String keys, @Query("sellPrice") String sellPrice, @Header("accessToken") String accessToken);

    /**
     * Sends orderId, email, username, password and mailPost as query values and returns an untyped
     * payload.
     */
    @POST("steamRegisterOrder/regCard")
    Observable<BaseModel<Object>> regCardSteamRegisterOrder(@Query("orderId") String orderId, @Query("email") String email, @Query("username") String username, @Query("password") String password, @Query("mailPost") String mailPost, @Header("accessToken") String accessToken);

    /**
     * The argument named direction is sent as order, matching the sort-then-direction order of the
     * other paged lists.
     */
    @GET("ruSteamOrder/sellListSuccess")
    Observable<BaseModel<PYSuccessBean>> sellListSuccessRuSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Same path, argument and result type as endSellTlSteamUser, so the two are interchangeable.
     */
    @POST("tlSteamUser/endSell")
    Observable<BaseModel<PySellBean>> endSellTlSteamUserAlt(@Header("accessToken") String accessToken);

    @GET("wantKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/checkPay")
    Observable<BaseModel<PyPayBean>> checkPayUaSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("tlKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2TlKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/bindCaptchaLoginV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> bindCaptchaLoginV2TlSteamUser(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Header("accessToken") String accessToken);

    /**
     * Fixed query keys avatar, nickName, description and username. A null argument drops that key
     * rather than sending an empty value.
     */
    @POST("user/editSelf")
    Observable<BaseModel<String>> editSelfUser(@Query("avatar") String avatar, @Query("nickName") String nickName, @Query("description") String description, @Query("username") String username, @Header("accessToken") String accessToken);

    @GET("tlSteamOrder/sellListSuccess")
    Observable<BaseModel<PYSuccessBean>> sellListSuccessTlSteamOrder(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Lists stored tokens as TokenListBean entries, the read side of addAll and addTokens.
     */
    @GET("steamTempToken/listTokens")
    Observable<BaseModel<List<TokenListBean>>> listTokensSteamTempToken(@Header("accessToken") String accessToken);

    @GET("ruWantKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfRuWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    /**
     * Only player is sent with the session. steamBuyer/bindCheckV2 adds area.
     */
    @GET("steamUser/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> bindCheckV2SteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @GET("usKeyOrder/keyCheckV2")
    Observable<BaseModel<BindFirstBean>> keyCheckV2UsKeyOrder(@Query("orderId") String orderId, @Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * saleAmount, saleMini and discount are strings, so the caller formats the numbers.
     */
    @POST("steamUser/startSell")
    Observable<BaseModel<PySellBean>> startSellSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    /**
     * Form body of password, player, orderId and token, read back as AccountOrderModel. The ru and
     * tl collectEdit calls share it.
     */
    @POST("arsCollectOrder/collectEdit")
    @FormUrlEncoded
    Observable<BaseModel<AccountOrderModel>> collectEditArsCollectOrder(@Field("password") String password, @Field("player") String player, @Field("orderId") String orderId, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("steamUser/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("arsSteamTempToken/listTokens")
    Observable<BaseModel<List<TokenListBean>>> listTokensArsSteamTempToken(@Header("accessToken") String accessToken);

    @GET("tlWantKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfTlWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> bindCheckV2ArsSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * Sends modulus, publicExponent and password as form fields. No session header is sent, and
     * the answer is a bare string.
     */
    @POST("steamCommon/steamEData")
    @FormUrlEncoded
    Observable<BaseModel<String>> steamEDataSteamCommon(@Field("modulus") String modulus, @Field("publicExponent") String publicExponent, @Field("password") String password);

    @POST("arsSteamUser/startSell")
    Observable<BaseModel<PySellBean>> startSellArsSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    @POST("ruCollectOrder/collectEdit")
    @FormUrlEncoded
    Observable<BaseModel<AccountOrderModel>> collectEditRuCollectOrder(@Field("password") String password, @Field("player") String player, @Field("orderId") String orderId, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("arsSteamUser/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionArsSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("ruSteamTempToken/listTokens")
    Observable<BaseModel<List<TokenListBean>>> listTokensRuSteamTempToken(@Header("accessToken") String accessToken);

    @GET("usWantKeyOrder/listSelf")
    Observable<BaseModel<CdkSellOrderBean>> listSelfUsWantKeyOrder(@Query("saleId") String saleId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String direction, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> bindCheckV2RuSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    /**
     * Only payType and walletFlag are sent. The arsAccountOrder and custAccountOrder payOrder
     * calls add type.
     */
    @POST("arsCollectOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payOrderArsCollectOrder(@Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("ruSteamUser/startSell")
    Observable<BaseModel<PySellBean>> startSellRuSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    @POST("tlCollectOrder/collectEdit")
    @FormUrlEncoded
    Observable<BaseModel<AccountOrderModel>> collectEditTlCollectOrder(@Field("password") String password, @Field("player") String player, @Field("orderId") String orderId, @Field("token") String token, @Header("accessToken") String accessToken);

    @GET("ruSteamUser/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionRuSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamTempToken/listTokens")
    Observable<BaseModel<List<TokenListBean>>> listTokensTlSteamTempToken(@Header("accessToken") String accessToken);

    @GET("steamGame/saleKeyByUrl")
    Observable<BaseModel<CDKShelfBean>> saleKeyByUrlSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> bindCheckV2TlSteamUser(@Query("player") String player, @Header("accessToken") String accessToken);

    @POST("ruCollectOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payOrderRuCollectOrder(@Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("tlSteamUser/startSell")
    Observable<BaseModel<PySellBean>> startSellTlSteamUser(@Query("saleAmount") String saleAmount, @Query("saleMini") String saleMini, @Query("discount") String discount, @Header("accessToken") String accessToken);

    /**
     * Form fields steamAccount, orderId, qq and area, read as SendBalanceModel.
     */
    @POST("grandOrder/grandEdit")
    @FormUrlEncoded
    Observable<BaseModel<SendBalanceModel>> grandEditGrandOrder(@Field("steamAccount") String steamAccount, @Field("orderId") String orderId, @Field("qq") String qq, @Field("area") String area, @Header("accessToken") String accessToken);

    @GET("tlSteamUser/getSalesByCondition")
    Observable<BaseModel<PyBean>> getSalesByConditionTlSteamUser(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("steamCommon/toolApk")
    Observable<BaseModel<List<SteamAccountModel>>> toolApkSteamCommon(@Query("type") String type);

    @GET("steamGame/saleKeyByName")
    Observable<BaseModel<CDKShelfBean>> saleKeyByNameSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("steamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("tlCollectOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payOrderTlCollectOrder(@Query("payType") String payType, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    @POST("arsAccountOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payOrderArsAccountOrder(@Query("payType") String payType, @Query("type") String type, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Form fields player, password, rsv1 and orderId, read as CommonBean.
     */
    @POST("cardOrder/cardEdit")
    @FormUrlEncoded
    Observable<BaseModel<CommonBean>> cardEditCardOrder(@Field("player") String player, @Field("password") String password, @Field("rsv1") String rsv1, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamApp/listHot")
    Observable<BaseModel<HotGameBean>> listHotSteamApp(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("chatAccess/checkAccess")
    Observable<ChatCheckAccessBean> checkAccessChatAccess(@Header("accessToken") String accessToken);

    @GET("ruSteamGame/saleKeyByName")
    Observable<BaseModel<CDKShelfBean>> saleKeyByNameRuSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("arsSteamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderArsSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Posts sellerId and area and reads AddFriendBean.
     */
    @POST("addFriend/addFriend")
    Observable<BaseModel<AddFriendBean>> addFriendAddFriend(@Query("sellerId") String sellerId, @Query("area") String area, @Header("accessToken") String accessToken);

    @POST("custAccountOrder/payOrder")
    Observable<BaseModel<PayAccountModel>> payOrderCustAccountOrder(@Query("payType") String payType, @Query("type") String type, @Query("walletFlag") String walletFlag, @Header("accessToken") String accessToken);

    /**
     * Query keys client_id, redirect_uri, response_type and state are the OAuth 2.0 authorization
     * request names. redirect_uri is percent-encoded as a query value, and the result is
     * LoginOauthEntity.
     */
    @GET("oauth2Token/authorize")
    Observable<BaseModel<LoginOauthEntity>> authorizeOauth2Token(@Query("client_id") String clientId, @Query("redirect_uri") String redirectUri, @Query("response_type") String responseType, @Query("state") String state, @Header("accessToken") String accessToken);

    @GET("steamGame/keyHot")
    Observable<BaseModel<KeyHotBean>> keyHotSteamGame(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Raw BaseModel with only the session header, so the payload has no declared type.
     */
    @POST("chatAccess/addInvite")
    Observable<BaseModel> addInviteChatAccess(@Header("accessToken") String accessToken);

    @GET("usSteamGame/saleKeyByName")
    Observable<BaseModel<CDKShelfBean>> saleKeyByNameUsSteamGame(@Query("gameName") String gameName, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("ruSteamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderRuSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamBuyer/bindCheckV2")
    Observable<BaseModel<BindFirstBean>> bindCheckV2SteamBuyer(@Query("player") String player, @Query("area") String area, @Header("accessToken") String accessToken);

    /**
     * Sends gameId, wantedPrice and smsFlag as strings and reads WantBuyModel.
     */
    @POST("steamKeyWanted/add")
    Observable<BaseModel<WantBuyModel>> addSteamKeyWanted(@Query("gameId") String gameId, @Query("wantedPrice") String wantedPrice, @Query("smsFlag") String smsFlag, @Header("accessToken") String accessToken);

    /**
     * Form fields player, password, token and orderId, read as BindFirstBean. agTokenV2 repeats
     * the four and reads BindSteamTokenBean. agCaptchaV2 sends captcha in place of token.
     */
    @POST("grandOrder/agFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> agFirstV2GrandOrder(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("steamKeySale/listSelf")
    Observable<BaseModel<CDKListBean>> listSelfSteamKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    /**
     * Same keyDetail/listSelf request as listSelfAllKeyDetail, typed here as CouponDoingBean
     * instead of CouponListAllBean.
     */
    @GET("keyDetail/listSelf")
    Observable<BaseModel<CouponDoingBean>> listSelfKeyDetail(@Header("accessToken") String accessToken);

    /**
     * Same path and arguments as saleKeyByUrlSteamGame, so either method issues the identical
     * request.
     */
    @GET("steamGame/saleKeyByUrl")
    Observable<BaseModel<CDKShelfBean>> saleKeyByUrlSteamGame2(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("tlSteamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderTlSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("cnOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderCnOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    /**
     * Sends certName, certNo and certType and reads CertifyBean. queryCertify reads the same
     * resource without typing.
     */
    @POST("UserCertify/initialize")
    Observable<BaseModel<CertifyBean>> initializeUserCertify(@Query("certName") String certName, @Query("certNo") String certNo, @Query("certType") String certType, @Header("accessToken") String accessToken);

    @POST("grandOrder/agTokenV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> agTokenV2GrandOrder(@Field("player") String player, @Field("password") String password, @Field("token") String token, @Field("orderId") String orderId, @Header("accessToken") String accessToken);

    @GET("ruKeySale/listSelf")
    Observable<BaseModel<CDKListBean>> listSelfRuKeySale(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @GET("keyDetail/listSelf")
    Observable<BaseModel<CouponListAllBean>> listSelfAllKeyDetail(@Header("accessToken") String accessToken);

    @GET("ruSteamGame/saleKeyByUrl")
    Observable<BaseModel<CDKShelfBean>> saleKeyByUrlRuSteamGame(@Query("gameUrl") String gameUrl, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort, @Query("order") String order, @Header("accessToken") String accessToken);

    @POST("uaSteamOrder/getOrder")
    Observable<BaseModel<PyOrderResultBean>> getOrderUaSteamOrder(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    @POST("arsOrder/checkOrder")
    Observable<BaseModel<PyOrderCheckBean>> checkOrderArsOrder(@Query("sellerSteamId") String sellerSteamId, @Query("gameId") String gameId, @Header("accessToken") String accessToken);

    @POST("wantKeyOrder/keyFirstV2")
    @FormUrlEncoded
    Observable<BaseModel<BindFirstBean>> keyFirstV2WantKeyOrder(@Field("orderId") String orderId, @Field("player") String player, @Field("password") String password, @Header("accessToken") String accessToken);

    @POST("grandOrder/agCaptchaV2")
    @FormUrlEncoded
    Observable<BaseModel<BindSteamTokenBean>> agCaptchaV2GrandOrder(@Field("player") String player, @Field("password") String password, @Field("captcha") String captcha, @Field("orderId") String orderId, @Header("accessToken") String accessToken);


    /**
     * Sends id, loginSecured, tradeOfferKey and tradeAccesstoken as query values, using that exact
     * spelling for the last key.
     */
    @POST("ruSteamTokenQuad/bind")
    Observable<BaseModel<Object>> bindSteamTokenQuadRu(@Query("id") String id, @Query("loginSecured") String loginSecured, @Query("tradeOfferKey") String tradeOfferKey, @Query("tradeAccesstoken") String tradeAccesstoken, @Header("accessToken") String accessToken);

    /**
     * Sends steamId, twoCheck and keyWord and reads BindSteamTokenBean.
     */
    @POST("arsTokenLogin/bind")
    Observable<BaseModel<BindSteamTokenBean>> bindTokenLoginArs(@Query("steamId") String steamId, @Query("twoCheck") String twoCheck, @Query("keyWord") String keyWord, @Header("accessToken") String accessToken);

    /**
     * Posts tradeOfferId and log and returns an untyped payload.
     */
    @POST("item/cancel")
    Observable<BaseModel<Object>> cancelItem(@Query("tradeOfferId") String tradeOfferId, @Query("log") String log, @Header("accessToken") String accessToken);

    /**
     * GET that sends qId and cookies as query values, percent-encoded, and reads BindFirstBean.
     */
    @GET("bind/check")
    Observable<BaseModel<BindFirstBean>> checkBind(@Query("qId") String qId, @Query("cookies") String cookies, @Header("accessToken") String accessToken);

    /**
     * Sends appId, buySteam, price, payModes, arg5, robotCode and remark as strings and reads
     * PayOrderBean. Null values are omitted.
     */
    @POST("order/create")
    Observable<BaseModel<PayOrderBean>> createOrder(@Query("appId") String appId, @Query("buySteam") String buySteam, @Query("price") String price, @Query("payModes") String payModes, @Query("arg5") String arg5, @Query("robotCode") String robotCode, @Query("remark") String remark, @Header("accessToken") String accessToken);

    @POST("steamGameWish/delete")
    Observable<BaseModel<Object>> deleteSteamGameWish(@Query("appId") String appId, @Header("accessToken") String accessToken);



    /**
     * Raw BaseModel with only the session header. The payload stays untyped.
     */
    @GET("baseModelEmpty/get")
    Observable<BaseModel> getBaseModelEmpty(@Header("accessToken") String accessToken);


    /**
     * Sends loginId, salt and share and returns an untyped payload.
     */
    @GET("bindResult/get")
    Observable<BaseModel<Object>> getBindResult(@Query("loginId") String loginId, @Query("salt") String salt, @Query("share") String share, @Header("accessToken") String accessToken);


    /**
     * Sends orderId, account, password and ship and reads CommonBean. getCommonWithDefault reads
     * the same type with different keys.
     */
    @GET("common/get")
    Observable<BaseModel<CommonBean>> getCommon(@Query("orderId") String orderId, @Query("account") String account, @Query("password") String password, @Query("ship") String ship, @Header("accessToken") String accessToken);

    @GET("commonWithDefault/get")
    Observable<BaseModel<CommonBean>> getCommonWithDefault(@Query("orderSN") String orderSN, @Query("consignee") String consignee, @Query("email") String email, @Query("tel") String tel, @Header("accessToken") String accessToken);



    /**
     * Every map entry becomes a query parameter. Null keys or values make Retrofit throw, and an
     * empty map sends none.
     */
    @GET("mapRequest/get")
    Observable<BaseModel<String>> getMapRequest(@QueryMap Map<String, String> map, @Header("accessToken") String accessToken);

    @GET("marketOrderContent/get")
    Observable<BaseModel<MarketOrderBean.ContentBean>> getMarketOrderContent(@Query("txId") String txId, @Header("accessToken") String accessToken);

    @GET("message/get")
    Observable<BaseModel<String>> getMessage(@Header("accessToken") String accessToken);

    /**
     * Raw BaseModel reached with orderId and error.
     */
    @GET("objectByArea/get")
    Observable<BaseModel> getObjectByArea(@Query("orderId") String orderId, @Query("error") String error, @Header("accessToken") String accessToken);

    @GET("objectPair/get")
    Observable<BaseModel<Object>> getObjectPair(@Query("orderId") String orderId, @Query("account") String account, @Header("accessToken") String accessToken);

    /**
     * Sends orderId, email, account, password and confirmAccount and returns an untyped payload.
     */
    @GET("objectQuint/get")
    Observable<BaseModel<Object>> getObjectQuint(@Query("orderId") String orderId, @Query("email") String email, @Query("account") String account, @Query("password") String password, @Query("confirmAccount") String confirmAccount, @Header("accessToken") String accessToken);

    /**
     * Shares objectResult/get with getObjectResultCn, which sends only orderNo and userId.
     * ruObjectResult/get takes these same four keys.
     */
    @GET("objectResult/get")
    Observable<BaseModel> getObjectResult(@Query("orderNo") String orderNo, @Query("assetId") String assetId, @Query("userId") String userId, @Query("fundCode") String fundCode, @Header("accessToken") String accessToken);

    @GET("objectResult/get")
    Observable<BaseModel> getObjectResultCn(@Query("orderNo") String orderNo, @Query("userId") String userId, @Header("accessToken") String accessToken);

    @GET("ruObjectResult/get")
    Observable<BaseModel> getObjectResultRu(@Query("orderNo") String orderNo, @Query("assetId") String assetId, @Query("userId") String userId, @Query("fundCode") String fundCode, @Header("accessToken") String accessToken);

    /**
     * Sends one cdk value and returns an untyped payload.
     */
    @GET("objectSingle/get")
    Observable<BaseModel<Object>> getObjectSingle(@Query("cdk") String cdk, @Header("accessToken") String accessToken);

    /**
     * Only the session header is sent, and the payload is a bare string. getPayToken, getMessage
     * and getStringList have the same shape.
     */
    @GET("orderCode/get")
    Observable<BaseModel<String>> getOrderCode(@Header("accessToken") String accessToken);

    @GET("orderStatus/get")
    Observable<BaseModel<Object>> getOrderStatus(@Query("orderId") String orderId, @Query("userId") String userId, @Header("accessToken") String accessToken);



    @GET("payToken/get")
    Observable<BaseModel<String>> getPayToken(@Header("accessToken") String accessToken);

    /**
     * Map values are sent in their toString form, so Integer 2 becomes 2. A null key or value
     * makes Retrofit throw.
     */
    @GET("pushResult/get")
    Observable<BaseModel<Object>> getPushResult(@QueryMap Map<String, Object> map, @Header("accessToken") String accessToken);


    /**
     * Sends orderNo and arg2 and returns an untyped payload.
     */
    @GET("pyOrderResult/get")
    Observable<BaseModel<Object>> getPyOrderResultCn(@Query("orderNo") String orderNo, @Query("arg2") String arg2, @Header("accessToken") String accessToken);

    @GET("pySellByArea/get")
    Observable<BaseModel<Object>> getPySellByArea(@Query("arg1") String arg1, @Header("accessToken") String accessToken);

    /**
     * flag is a boolean sent as true or false beside steamId. The response maps onto QQModel
     * directly.
     */
    @GET("qqWithFlag/get")
    Observable<QQModel> getQqWithFlag(@Query("steamId") String steamId, @Query("flag") boolean flag, @Header("accessToken") String accessToken);

    /**
     * Sends tradeOfferId and tradeOfferUserName and returns an untyped payload.
     */
    @GET("repoRecord/get")
    Observable<BaseModel<Object>> getRepoRecord(@Query("tradeOfferId") String tradeOfferId, @Query("tradeOfferUserName") String tradeOfferUserName, @Header("accessToken") String accessToken);

    @GET("stringList/get")
    Observable<BaseModel<String>> getStringList(@Header("accessToken") String accessToken);

    /**
     * Sends one dataType and reads a bare string.
     */
    @GET("stringOnly/get")
    Observable<BaseModel<String>> getStringOnly(@Query("dataType") String dataType, @Header("accessToken") String accessToken);

    /**
     * Posts to steamGameWish/delete like deleteSteamGameWish but reads the payload as a string.
     * The Java parameter gameId is sent under the appId key.
     */
    @POST("steamGameWish/delete")
    Observable<BaseModel<String>> getStringOnlyB(@Query("appId") String gameId, @Header("accessToken") String accessToken);

    @GET("stringResult/get")
    Observable<BaseModel<String>> getStringResultCn(@Query("arg1") String arg1, @Header("accessToken") String accessToken);


    /**
     * Posts orderNo and paymentMethod on an empty body. The notify calls below all return untyped
     * payloads.
     */
    @POST("cancel/notify")
    Observable<BaseModel<Object>> notifyCancel(@Query("orderNo") String orderNo, @Query("paymentMethod") String paymentMethod, @Header("accessToken") String accessToken);

    @POST("listing/notify")
    Observable<BaseModel<Object>> notifyListing(@Query("orderId") String orderId, @Query("assetId") String assetId, @Header("accessToken") String accessToken);

    /**
     * paymentInfo, orderInfo, paymentDetails and link travel as query values, each
     * percent-encoded, so long text lengthens the URL rather than filling a body.
     */
    @POST("payment/notify")
    Observable<BaseModel<Object>> notifyPayment(@Query("paymentInfo") String paymentInfo, @Query("orderInfo") String orderInfo, @Query("paymentDetails") String paymentDetails, @Query("link") String link, @Header("accessToken") String accessToken);

    @POST("tradeUrl/notify")
    Observable<BaseModel<Object>> notifyTradeUrl(@Query("orderId") String orderId, @Query("content") String content, @Query("keyCode") String keyCode, @Query("paymentId") String paymentId, @Header("accessToken") String accessToken);

    /**
     * Posts type and guid and returns an untyped payload.
     */
    @POST("repoAction/post")
    Observable<BaseModel<Object>> postRepoAction(@Query("type") String type, @Query("guid") String guid, @Header("accessToken") String accessToken);

    /**
     * Sends itemOrderId, assetId, contextId and itemOrderNo.
     */
    @POST("item/resend")
    Observable<BaseModel<Object>> resendItem(@Query("itemOrderId") String itemOrderId, @Query("assetId") String assetId, @Query("contextId") String contextId, @Query("itemOrderNo") String itemOrderNo, @Header("accessToken") String accessToken);

    /**
     * The page key here is pageNum, not the pageNumber used by the other paged lists. arg4, arg5
     * and arg6 follow pageSize.
     */
    @GET("gameList/search")
    Observable<BaseModel<Object>> searchGameList(@Query("keyword") String keyword, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("arg4") String arg4, @Query("arg5") String arg5, @Query("arg6") String arg6, @Header("accessToken") String accessToken);

    /**
     * Posts one id query value on an empty body and reads a bare string.
     */
    @POST("bind/unlock")
    Observable<BaseModel<String>> unlockBind(@Query("fentaVioId") String fentaVioId, @Header("accessToken") String accessToken);

    /**
     * Same shape as uploadFile, at image/upload. Annotation order does not matter to Retrofit, and
     * the part must carry its own name and content type.
     */
    @POST("image/upload")
    @Multipart
    Observable<BaseModel<String>> uploadImage(@Part MultipartBody.Part body, @Header("accessToken") String accessToken);
}
