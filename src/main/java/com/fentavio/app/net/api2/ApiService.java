/*
 * Declares the Retrofit bindings between the app and its HTTP backend. Each abstract method names
 * a verb and a relative path, and Retrofit builds the request from the annotated arguments: @Query
 * goes into the URL, @Field into a form body, @Part into a multipart body, @Body to the configured
 * converter, and @Path into the path. Every method returns an RxJava Observable, so a request is
 * built and sent only when the caller subscribes, and each new subscription sends it again. Apart
 * from the loginToken constant, the methods share no state, and each call takes the access token
 * as an explicit header argument.
 */
package com.fentavio.app.net.api2;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.entity.CertifyBean;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.buy.LotteryActBean;
import com.fentavio.app.entity.buy.LotteryAirBean;
import com.fentavio.app.entity.buy.LotteryInfoBean;
import com.fentavio.app.entity.buy.LotteryMyDetBean;
import com.fentavio.app.entity.cdk.CategoryGameBean;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;
import com.fentavio.app.entity.cdk.CdkAllOrderBean;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;
import com.fentavio.app.entity.cdk.CdkPackGameBean;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.entity.cdk.CdkPackPayOrderBean;
import com.fentavio.app.entity.cdk.CdkPreOrderBean;
import com.fentavio.app.entity.cdk.CdkPrePayOrderBean;
import com.fentavio.app.entity.cdk.CdkPreSaleListBean;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.cdk.CupBoardSharePromoBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.cdk.SuperSalePubBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.entity.mall.MallC2cCheckPayBean;
import com.fentavio.app.entity.mall.MallCreateOrderBean;
import com.fentavio.app.entity.mall.MallDetailBean;
import com.fentavio.app.entity.mall.MallOrderBean;
import com.fentavio.app.entity.mall.MallOrderInfoBean;
import com.fentavio.app.entity.mall.MallPayOrderBean;
import com.fentavio.app.entity.mall.MallSellerBean;
import com.fentavio.app.entity.other.SteamItemInfoBean;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BlindBoxApplySellStatusBean;
import com.fentavio.app.entity.py.BlindBoxAreaBean;
import com.fentavio.app.entity.py.BlindBoxAreaEditBean;
import com.fentavio.app.entity.py.BlindBoxAwardBean;
import com.fentavio.app.entity.py.BlindBoxBean;
import com.fentavio.app.entity.py.BlindBoxDetailBean;
import com.fentavio.app.entity.py.BlindBoxExpressBean;
import com.fentavio.app.entity.py.BlindBoxExpressDetailBean;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.entity.py.BlindBoxOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.entity.py.BlindBoxResultBean;
import com.fentavio.app.entity.py.BlindBoxShowKeyBean;
import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.entity.py.GameBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;
import com.fentavio.app.entity.py.GamePlayOrder;
import com.fentavio.app.entity.py.HotTodayBuyBean;
import com.fentavio.app.entity.py.PYServiceBean;
import com.fentavio.app.entity.py.PyCommentZanBean;
import com.fentavio.app.entity.py.PyServiceDetailBean;
import com.fentavio.app.entity.py.PyServiceHistoryBean;
import com.fentavio.app.entity.py.PyThirdCommentBean;
import com.fentavio.app.entity.py.ReportHistoryBean;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.entity.py.ReviewReplyBean;
import com.fentavio.app.entity.py.UpComingBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.entity.seller.AccBindBean;
import com.fentavio.app.entity.seller.AccBindInfoBean;
import com.fentavio.app.entity.seller.AccBuyerOrderBean;
import com.fentavio.app.entity.seller.AccSellerBean;
import com.fentavio.app.entity.seller.AccSellerOrderBean;
import com.fentavio.app.util.Config;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    //登陆Token
    String loginToken = Config.getLoginToken();

    /**
     * 盲盒-快递地区列表
     */
    @GET("xboot/area/getArea")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<List<BlindBoxAreaBean>>> getMyExpressAreaList(@Query("fid") String fid,
                                                                      @Header("accessToken") String accessToken);

    /**
     * 盲盒-新增/编辑快递地址
     */
    @POST("xboot/blExpAddress/edit")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxAreaEditBean>> editMyExpressArea(@Query("name") String name,
                                                         @Query("phone") String phone,
                                                         @Query("address") String address,
                                                         @Query("areaId") String areaId,
                                                         @Header("accessToken") String accessToken);

    /**
     * 盲盒-获取快递地址
     */
    @GET("xboot/blExpAddress/getSelf")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxAreaEditBean>> getMyLastExpressArea(@Header("accessToken") String accessToken);

    /**
     * 盲盒-计算邮费
     */
    @POST("xboot/blExpOrder/addExp")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BigDecimal>> calculateExpressPrice(@Query("ids") String ids,
                                                   @Header("accessToken") String accessToken);


    /**
     * 盲盒-调起微信/支付宝支付
     */
    @POST("xboot/blExpOrder/payOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxPayOrderBean>> blindBoxExpressPay(@Query("payType") String payType, @Query("walletFlag") String walletFlag,
                                                          @Header("accessToken") String accessToken);

    /**
     * 盲盒-支付结果
     */
    @POST("xboot/blExpOrder/checkPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxPayResultBean>> blindBoxExpressCheckPay(@Query("orderId") String orderId,
                                                                @Header("accessToken") String accessToken);

    /**
     * 盲盒-购买记录 -区分活动购买和正常购买
     */
    @GET("xboot/blOrder/detPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<BlindBoxMarketOrderBean>> getHistoryByAct(@Query("act") String act,
                                                                      @Query("pageNumber") int pageNumber,
                                                                      @Query("pageSize") int pageSize,
                                                                      @Query("sort") String sort,
                                                                      @Query("order") String order,
                                                                      @Header("accessToken") String accessToken);

    /**
     * 盲盒-我的道具-取消转卖
     */
    @POST("xboot/blOrderDetail/resellOff")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> blindBoxDetailDelete(@Query("detailId") String detailId,
                                              @Header("accessToken") String accessToken);

    /**
     * 盲盒-我的道具-库存提货排行-转现
     */
    @POST("xboot/blOrder/recycle")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> blindBoxOrderConvertCash(@Query("orderId") String orderId,
                                                  @Header("accessToken") String accessToken);

    /**
     * 盲盒-我的道具-- 查询转卖价格
     */
    @GET("xboot/blOrder/recPrice")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> blindBoxOrderGetSalePrice(@Query("orderId") String orderId,
                                                   @Header("accessToken") String accessToken);

    /**
     * 盲盒-盲盒详情
     */
    @GET("xboot/chest/showOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxBean>> getBlindBoxChest(@Query("chestId") String chestId,
                                                @Header("accessToken") String accessToken);



    /**
     * 盲盒-盲盒列表
     */
    @GET("xboot/chest/showPageV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<BlindBoxBean>> getBlindBoxChestPage(@Query("pageNumber") int pageNumber,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("sort") String sort,
                                                               @Query("order") String order,
                                                               @Header("accessToken") String accessToken);



    /**
     * 盲盒-下单支付
     */
    @POST("xboot/blOrder/payOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxPayOrderBean>> blindBoxOrderPay(@Query("chestId") String chestId,
                                                   @Query("payType") String payType,
                                                   @Query("draws") int draws,
                                                   @Query("walletFlag") String walletFlag,
                                                   @Header("accessToken") String accessToken);

    /**
     * 盲盒-中奖列表
     */
    @GET("xboot/detLog/show")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<BlindBoxAwardBean>> getBlindBoxChestAwardList(@Query("chestId") String chestId,
                                                                  @Query("pageNumber") int pageNumber,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("sort") String sort,
                                                                  @Query("order") String order,
                                                                  @Header("accessToken") String accessToken);

    /**
     * 盲盒-奖池内的饰品--参与活动的饰品
     */
    @GET("xboot/chest/showGame")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<BlindBoxDetailBean>> getBlindBoxChestGameList(@Query("chestId") String chestId,
                                                                  @Query("pageNumber") int pageNumber,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("sort") String sort,
                                                                  @Query("order") String order,
                                                                  @Header("accessToken") String accessToken);

    /**
     * 盲盒-获取盲盒结果
     */
    @GET("xboot/blOrder/getOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxResultBean>> getBlindBoxResult(@Query("orderId") String orderId,
                                                       @Header("accessToken") String accessToken);


    /**
     * 盲盒-支付结果
     */
    @POST("xboot/blOrder/checkPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxPayResultBean>> blindBoxCheckPay(@Query("orderId") String orderId,
                                                         @Header("accessToken") String accessToken);

    /**
     * 盲盒-我的道具-详情
     */
    @GET("xboot/blOrder/detOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxMarketOrderBean>> blindBoxPropDetail(@Query("detailId") String detailId,
                                                             @Header("accessToken") String accessToken);

    /**
     * 盲盒-我的道具-库存提货排行
     */
    @GET("xboot/blOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<BlindBoxOrderBean>> blindBoxOrderList(@Query("pageNumber") int pageNumber,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("sort") String sort,
                                                                  @Query("order") String order,
                                                                  @Query("txStatus") String txStatus,
                                                                  @Header("accessToken") String accessToken);


    /**
     * 商城-开通供应商
     */
    @POST("xboot/bsSellerLog/applyForBs")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> openBsSeller(@Query("mobile") String mobile,
                                      @Query("qq") String qq,
                                      @Query("taobaoUrl") String taobaoUrl,
                                      @Query("projects") String projects,
                                      @Header("accessToken") String accessToken);


    /**
     * 盲盒-查询经销商申请的状态:
     */
    @GET("xboot/applyForm/getSelf")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxApplySellStatusBean>> getApplySellStatus(@Header("accessToken") String accessToken);

    /**
     * 盲盒-经销商申请信息提交
     */
    @POST("xboot/applyForm/add")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> blindBoxApplySellerDealer(@Query("qq") String qq,
                                                   @Query("mobile") String mobile,
                                                   @Header("accessToken") String accessToken);

    /**
     * STEAMAPI-当前玩家人数-STEAMAPI
     */
    @GET("ISteamUserStats/GetNumberOfCurrentPlayers/v1")
    @Headers("url_name:STEAMAPI")
    Observable<ResponseBody> getSteamGamePlayerCount(@Query("appid") String appId);


    /**
     * 上传图片
     */
    @Multipart
    @POST("xboot/upload/file")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> uploadImage(@Part MultipartBody.Part part, @Header("accessToken") String accessToken);


    /**
     * FENTAVIO-上传游戏创作图片接口
     */
    @Multipart
    @POST("xboot/upload/fileApp")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> uploadReviewImage(@Part MultipartBody.Part part, @Header("accessToken") String accessToken);


    /**
     * 预上架-添加临时令牌
     */
    @POST("xboot/saTempToken/addTokens")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PyTokenMoreBean>> blindBoxPreListTuneToken(@Query("tokenList") ArrayList<String> tokenList,
                                                           @Header("accessToken") String accessToken);

    /**
     * 预上架-修改令牌
     */
    @POST("xboot/saTempToken/addAll")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PyTokenMoreBean>> blindBoxPreListBatchUpdateToken(@Query("allTokens") String allTokens,
                                                                  @Header("accessToken") String accessToken);

    /**
     * 支付宝代理状态
     */
    @GET("xboot/payWayLimit/checkAlAgt")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getZfbProxyStatus(@Query("orderType") String orderType,
                                            @Header("accessToken") String accessToken);

    /**
     * 预上架-临时令牌列表
     */
    @GET("xboot/saTempToken/listTokens")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<List<TokenListBean>>> blindBoxPreListTokenListAll(@Header("accessToken") String accessToken);


    /**
     * FENTAVIO-更新操作记录
     */
    @POST("xboot/appTxActLog/add")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> fentavioUpdateHandHistory(@Query("txId") String txId,
                                                  @Query("txStatus") String txStatus,
                                                  @Query("txType") String txType,
                                                  @Query("device") String device,
                                                  @Query("version") String version,
                                                  @Query("area") String area,
                                                  @Query("act") String act,
                                                  @Query("record") String record,
                                                  @Header("accessToken") String accessToken);


    //登陆cdk卖家
    @POST("xboot/accSeller/bind")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<AccBindBean>> getCdkSellerLogin(@Query("player") String player,
                                                @Query("password") String password,
                                                @Query("steamId") String steamId,
                                                @Query("area") String area,
                                                @Query("cent") String cent,
                                                @Query("steamAva") String steamAva,
                                                @Query("steamName") String steamName,
                                                @Query("stick") String stick,
                                                @Query("lamp") String lamp,
                                                @Header("accessToken") String loginToken);
    //第一次绑定令牌
    @FormUrlEncoded
    @POST("xboot/grandOrder/agFirstV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> getFirstBindToken(@Field("orderId") String orderId,
                                                  @Field("player") String player,
                                                  @Field("password") String password,
                                                  @Field("saveLog") boolean saveLog,
                                                  @Header("accessToken") String loginToken);

    //第二次绑定令牌
    @FormUrlEncoded
    @POST("xboot/grandOrder/agTokenV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindSteamTokenBean>> getBindToken(@Field("orderId") String orderId,
                                                  @Field("player") String player,
                                                  @Field("password") String password,
                                                  @Field("token") String token,
                                                  @Header("accessToken") String loginToken);

    //检查-令牌状态
    @GET("xboot/grandOrder/agCheckV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> getCheckToken(@Query("orderId") String orderId,
                                              @Query("player") String player,
                                              @Header("accessToken") String loginToken);
    //检查-预上架令牌状态
    @GET("xboot/prkOrder/keyCheckV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> getCheckPreToken(@Query("orderId") String orderId,
                                                 @Query("player") String player,
                                                 @Header("accessToken") String loginToken);
    //获取-cdkorder交易费用
    @GET("xboot/grandOrder/pendingCheck")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getCDKOrderTradeFee(@Header("accessToken") String loginToken);

    //获取-cdkorderprice总价
    @GET("xboot/grandOrder/pendingPrice")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getCDKOrderTradePrice(@Query("type") String type,
                                               @Query("amount") int amount,
                                               @Query("payType") String payType,
                                               @Query("promoCodeId") String promoCodeId,
                                               @Query("area") String area,
                                               @Query("time") String time,
                                               @Header("accessToken") String loginToken);

    //查询-CDK-token搜索
    @GET("xboot/grandOrder/getArea")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> getCdkTokenSearch(@Query("steamId") String steamId,
                                           @Header("accessToken") String loginToken);

    //查询-预上架-需要验证令牌
    @FormUrlEncoded
    @POST("xboot/prkOrder/keyFirstV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> getPreCdkToken(@Field("orderId") String orderId,
                                               @Field("player") String player,
                                               @Field("password") String password,
                                               @Header("accessToken") String loginToken);
    //三次令牌绑定
    @FormUrlEncoded
    @POST("xboot/prkOrder/keyTokenV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindSteamTokenBean>> bindPreToken(@Field("orderId") String orderId,
                                                  @Field("player") String player,
                                                  @Field("password") String password,
                                                  @Field("token") String token,
                                                  @Header("accessToken") String loginToken);

    //添加评论
    @POST("xboot/bunAppReview/addReview")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> addComment(@Query("appId") String appId,
                                    @Query("imgUrl") String imgUrl,
                                    @Query("imgHigh") String imgHigh,
                                    @Query("imgWidth") String imgWidth,
                                    @Query("recommend") String recommend,
                                    @Query("review") String review,
                                    @Header("accessToken") String loginToken);
    //添加回复
    @POST("xboot/bunAppReply/addReply")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> addReply(@Query("reviewId") String reviewId,
                                  @Query("review") String review,
                                  @Header("accessToken") String loginToken);

    //编辑评论
    @POST("xboot/bunAppReview/editReview")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> editComment(@Query("reviewId") String reviewId,
                                     @Query("review") String review,
                                     @Query("recommend") String recommend,
                                     @Header("accessToken") String loginToken);

    //编辑-商城订单
    @POST("xboot/mallOrder/editMaOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> editMallOrder(@Query("orderId") String orderId,
                                       @Query("account") String account,
                                       @Query("password") String password,
                                       @Query("tokenList") String[] tokenList,
                                       @Query("qq") String qq,
                                       @Header("accessToken") String loginToken);
    //账号订单-提交库存资产
    @POST("xboot/saOrder/invAsset")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> editMallOrderNew(@Query("orderId") String orderId,
                                          @Query("invAsset") String invAsset,
                                          @Header("accessToken") String loginToken);

    //咨询客服
    @POST("xboot/userTicket/userSave")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> consultCustomerService(@Query("title") String title,
                                                @Query("content") String content,
                                                @Query("orderId") String orderId,
                                                @Query("code") String code,
                                                @Query("lastTypeId") String lastTypeId,
                                                @Header("accessToken") String loginToken);


    //Web-Cloud-用户交互记录
    @POST("xboot/userInter/saveAddInter")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> addUserInterLog(@Query("type") String type,
                                         @Query("orderId") String orderId,
                                         @Query("rv") String rv,
                                         @Header("accessToken") String loginToken);

    //工单类型
    @GET("xboot/typeTicket/getCode")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PYServiceBean>> getServiceTypeList(@Query("code") String code,
                                                   @Header("accessToken") String loginToken);

    //商城订单接口
    @GET("xboot/mallOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<MallOrderBean>> getMallOrderList(@Query("pageNumber") int pageNumber,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("sort") String sort,
                                                 @Query("order") String Order,
                                                 @Header ("accessToken") String loginToken);

    //预上架-下单支付
    @POST("xboot/prkOrder/payOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PayOrderCheckBean>> getGoTryMe(@Query("saleId") String saleId,
                                               @Query("payType") String payType,
                                               @Query("promoCodeId") String promoCodeId,
                                               @Query("walletFlag") String walletFlag,
                                               @Header("accessToken") String loginToken);

    //预上架-支付结果
    @POST("xboot/prkOrder/checkPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CdkPrePayOrderBean>> prayPreCheckPay(@Query("orderId") String orderId,
                                                     @Header("accessToken") String loginToken);

    //预上架-查询支付订单
    @POST("xboot/prkOrder/checkPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PyOrderResultBean>> checkPayOrder(@Query("orderId") String orderId,
                                                  @Header("accessToken") String loginToken);


    //账号交易-支付
    @POST("xboot/saOrder/payOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PayOrderBean>> pay(@Query("orderId") String orderId,
                                   @Query("payType") String payType,
                                   @Query("walletFlag") String walletFlag,
                                   @Query("promoCodeId") String promoCodeId,
                                   @Query("signFlag") String signFlag,
                                   @Query("time") String time,
                                   @Header("accessToken") String loginToken);

    //查看自己评论
    @GET("xboot/bunAppReview/selfReview")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<ReviewBean>> checkMyComment(@Query("appId") String appId,
                                            @Header("accessToken") String loginToken);

    //查看评论回复
    @GET("xboot/bunAppReply/showPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<ReviewReplyBean>> checkCommentReply(@Query("reviewId") String reviewId,
                                                    @Query("pageNumber") int pageNumber,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("sort") String sort,
                                                    @Query("order") String order,
                                                    @Header("accessToken") String loginToken);

    //申请退款
    @POST("xboot/prkOrder/refundSelf")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CdkPreOrderBean>> preApplyRefund(@Query("orderId") String orderId,
                                                 @Header("accessToken") String loginToken);
    //查询-预上架-订单列表
    @GET("xboot/prkOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPreOrderBean>> preCheckOrderList(@Query("pageNumber") int pageNumber,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("sort") String sort,
                                                        @Query("order") String order,
                                                        @Header("accessToken") String loginToken);
    //查询-绑定steam令牌
    @FormUrlEncoded
    @POST("xboot/prkOrder/keyCaptchaV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindSteamTokenBean>> getBindCaptcha(@Field("orderId") String orderId,
                                                    @Field("player") String player,
                                                    @Field("password") String password,
                                                    @Field("captcha") String captcha,
                                                    @Header("accessToken") String loginToken);

    //查询-预览预上架key
    @POST("xboot/prkOrder/showMyKey")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> getPreOverviewAccout(@Query("orderId") String orderId,
                                              @Header("accessToken") String loginToken);

    //查询-预上架在售列表
    @GET("xboot/prkSale/listSale")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPreSaleListBean>> getListStoreSalesList(@Query("prkGameId") String prkGameId,
                                                               @Query("pageNumber") int pageNumber,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("sort") String sort,
                                                               @Query("order") String order,
                                                               @Header("accessToken") String loginToken);


    //点赞
    @POST("xboot/bunAppReply/liked")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<PyCommentZanBean> pyCommentZan(@Query("replyId") String replyId,
                                     @Header("accessToken") String loginToken);

    //点赞
    @POST("xboot/bunAppReview/funned")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<PyCommentZanBean> pyCommentZanTwo(@Query("reviewId") String reviewId,
                                        @Header("accessToken") String loginToken);

    //第三评论接口
    @GET("xboot/bunAppReplyThird/showPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<PyThirdCommentBean> thirdCommentPage(@Query("replyId") String replyId,
                                           @Query("pageNumber") int pageNumber,
                                           @Query("pageSize") int pageSize,
                                           @Header("accessToken") String loginToken);
    //添加三级回复
    @POST("xboot/bunAppReplyThird/addThird")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> getPtReply(@Query("replyId") String replyId,
                                    @Query("review") String review,
                                    @Header("accessToken") String loginToken);

    //版本控制
    @GET("xboot/pyAVS/getAst")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<VersionControllerBean>> getVersionController(@Query("av") String av,
                                                             @Query("mt") String mt,
                                                             @Header("accessToken") String loginToken);

    //r18解锁
    @POST("xboot/pyAppAuditUser/saveAu")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> unlockTr18(@Query("appMarketType") String appMarketType,
                                    @Query("appVersion") String appVersion,
                                    @Header("accessToken") String loginToken);

    //查询r18解锁
    @GET("xboot/pyAppAuditUser/getAu")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> checkUnLock18(@Query("appMarketType") String appMarketType,
                                       @Header("accessToken") String loginToken);

    //计算技术服务费
    @GET("xboot/techFee/calc")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CdkTechFeeBean>> getFinalData(@Query("orderType") String orderType,
                                              @Query("para") String para,
                                              @Query("txPrice") String txPrice,
                                              @Header("accessToken") String loginToken);

    //steam商店游戏详情
    @GET("xboot/steamApp/getDetail")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<GameDetailsBean>> GameDetail(@Query("appId") String appId,
                                             @Header("accessToken") String loginToken);

    //今日购买
    @GET("xboot/steamApp/recKey")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<List<HotTodayBuyBean>>> getHotTodayList(@Header("accessToken") String loginToken);

    //steam商店即将推出游戏详情
    @GET("xboot/steamApp/listUpcoming")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<UpComingBean> getUpcomingPage(@Query("pageNumber") int pageNumber,
                                    @Query("pageSize") int pageSize,
                                    @Query("sort") String sort,
                                    @Query("order") String order,
                                    @Header("accessToken") String loginToken);

    //查询实名认证
    @GET("xboot/UserCertify/queryCertifyNew")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<UserCertifyBean>> getIsCertify(@Header("accessToken") String loginToken);

    //活动-抽奖
    @GET("xboot/lottery/ltAir")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<LotteryAirBean>> getLotteryAirList(@Query("pageNumber") int pageNumber,
                                                       @Query("pageSize") int pageSize,
                                                       @Header("accessToken") String loginToken);

    //活动-抽奖详情
    @GET("xboot/lottery/det")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<LotteryInfoBean>> getLotteryDetails(@Query("ltId") String ltId,
                                                    @Header("accessToken") String loginToken);

    //活动-我的参与
    @GET("xboot/lottery/ltDone")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<LotteryAirBean>> getMyLotteryJoinList(@Query("pageNumber") int pageNumber,
                                                          @Query("pageSize") int pageSize,
                                                          @Header("accessToken") String loginToken);

    //活动-验证码
    @GET("xboot/raffleTicket/myShow")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<LotteryMyDetBean>> getMyLotteryDetailList(@Query("ltId") String ltId,
                                                          @Header("accessToken") String loginToken);

    //活动-任务列表
    @GET("xboot/userMission/show")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<List<LotteryActBean>>> getLotteryActList(@Query("ltId") String ltId,
                                                         @Header("accessToken") String loginToken);

    //活动-验证码列表
    @GET("xboot/raffleTicket/showUser")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<LotteryMyDetBean>> getLotteryMyTicketDetail(@Query("ltId") String ltId,
                                                                @Query("pageNumber") int pageNumber,
                                                                @Query("pageSize") int pageSize,
                                                                @Header("accessToken") String loginToken);

    //活动-验证码-奖池
    @GET("xboot/raffleTicket/jackDet")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<LotteryMyDetBean>> getLotteryJackDetailList(@Query("ltId") String ltId,
                                                                @Query("pageNumber") int pageNumber,
                                                                @Query("pageSize") int pageSize,
                                                                @Header("accessToken") String loginToken);

    //活动-任务-去完成
    @POST("xboot/userMission/join")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<LotteryActBean>> getLotteryActEnjoy(@Query("id") String id,
                                                    @Header("accessToken") String loginToken);

    //活动-任务-兑换
    @POST("xboot/userMission/cliTkt")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getLotteryActChange(@Query("id") String id,
                                             @Header("accessToken") String loginToken);

    //商城-详情
    @GET("xboot/mallSku/show")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<List<MallDetailBean>>> mallDetailSingle(@Query("spuId") String spuId,
                                                        @Header("accessToken") String loginToken);

    //商城-创建订单
    @GET("xboot/skuSale/showOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<MallCreateOrderBean>> mallCreateSingleOrder(@Query("sksId") String sksId,
                                                            @Header("accessToken") String loginToken);

    //商城-查询支付结果
    @POST("xboot/mallOrder/checkPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<MallPayOrderBean>> mallPayOrder(@Query("orderId") String orderId,
                                                          @Header("accessToken") String loginToken);

    //商城-订单详情
    @GET("xboot/mallOrder/buyDet")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<MallOrderInfoBean>> mallOrderDetailSingle(@Query("orderId") String orderId,
                                                          @Header("accessToken") String loginToken);

    //商城-更换令牌
    @POST("xboot/mallOrder/getToken")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> mallChangeToken(@Query("orderId") String orderId,
                                         @Header("accessToken") String loginToken);

    //商城-确认收货
    @POST("xboot/mallOrder/confirm")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> mallOrderAffirmReceipt(@Query("orderId") String orderId,
                                                @Header("accessToken") String loginToken);

    //商城-支付
    @POST("xboot/mallOrder/payOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PayOrderCheckBean>> pyMallOrderPay(@Query("sksId") String sksId,
                                                         @Query("payType") String payType,
                                                         @Query("walletFlag") String walletFlag,
                                                         @Query("version") String version,
                                                         @Query("skuId") String skuId,
                                                         @Header("accessToken") String loginToken);

    //市场订单-待处理检查
    @GET("xboot/marketOrder/pendingCheck")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getSteamCheck(@Header("accessToken") String loginToken);

    //市场订单-待支付价格
    @GET("xboot/marketOrder/pendingPrice")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getSteamCheckPrice(@Query("promoCodeId") String promoCodeId,
                                            @Query("orderId") String orderId,
                                            @Query("walletFlag") String walletFlag,
                                            @Header("accessToken") String loginToken);


    /*------------------CUP BOARD（CB）--------------*/

    //查询-cup-inviteCode(New)
    @GET("xboot/sharePromo/appSharePromo")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CupBoardSharePromoBean>> checkCupInviteCode(@Query("appId") String appId,
                                                            @Header("accessToken") String loginToken);
    //邀请成功
    @POST("xboot/shareAct/create")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CupBoardSharePromoBean>> inviteSuccess(@Query("pId") String pId,
                                                       @Header("accessToken") String loginToken);
    //我的抽奖卡
    @GET("xboot/appCard/listSelf")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CupBoardCardBean>> myLotteryCard(@Query("pageNumber") int pageNumber,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("sort") String sort,
                                                      @Query("order") String order,
                                                      @Header("accessToken") String loginToken);

    //我的记录
    @GET("xboot/appCard/checkTx")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CupBoardCardBean>> myCardRecord(@Query("orderId") String orderId,
                                                @Query("orderType") String orderType,
                                                     @Header("accessToken") String loginToken);

    //cup-购买抽奖卡
    @POST("xboot/appCard/unlock")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CupBoardCardBean>> gotoUnLockClaim(@Query("id") String id,
                                                    @Header("accessToken") String loginToken);


    /*--------------------CDK----------------------*/
    //查询-CDK游戏
    @GET("xboot/steamKeyOrder/getByCondition")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkAllOrderBean>> checkCdkGameList(@Query("pageNumber") int pageNumber,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("sort") String sort,
                                                       @Query("order") String order,
                                                       @Query("id") String id,
                                                       @Query("buyerId") String buyerId,
                                                       @Query("gameId") String gameId,
                                                       @Query("sellerId") String sellerId,
                                                       @Query("txStatus") String txStatus,
                                                       @Header("accessToken") String loginToken);

    //查询-CDK游戏history
    @GET("xboot/hisKeyOrder/getByCondition")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkAllOrderBean>> checkCdkGameListHis(@Query("pageNumber") int pageNumber,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("sort") String sort,
                                                       @Query("order") String order,
                                                       @Query("id") String id,
                                                       @Query("buyerId") String buyerId,
                                                       @Query("gameId") String gameId,
                                                       @Query("sellerId") String sellerId,
                                                       @Query("txStatus") String txStatus,
                                                       @Header("accessToken") String loginToken);

    //查询-CDK-代办
    @GET("xboot/hisKeyOrder/listHisSelf")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CdkSellOrderBean>> checkCdkUserOrder(@Query("pageNumber") int pageNumber,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("sort") String sort,
                                                           @Query("order") String order,
                                                           @Header("accessToken") String loginToken);

    //FENTAVIO-用户保留steam的key
    @POST("xboot/steamKeyOrder/showAdminKey")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> fentaVioShowAdminKey(@Query("orderId") String orderId,
                                           @Header("accessToken") String loginToken);


    //查询-Steam版本上架
    @GET("xboot/accountBook/userList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkAliveSteamListBean>> checkCdkAliveSteam(@Query("type") String type,
                                                               @Query("area") String area,
                                                       @Query("pageNumber") int pageNumber,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("sort") String sort,
                                                       @Query("order") String order,
                                                       @Header("accessToken") String loginToken);

    //显示-物流订单详情
    @GET("xboot/blExpOrder/getOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxExpressDetailBean>> getBlindboxOutLinkQuery(@Query("orderId") String orderId,
                                                               @Header("accessToken") String loginToken);

    //删除-账号本记录
    @DELETE("xboot/accountBook/userDelAll/{ids}")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> deleteAccountBooks(@Path("ids") String ids,
                                            @Header("accessToken") String loginToken);

    //查询-CDK订单列表
    @GET("xboot/hisKeyOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CDKOrderBean>> getCdkOrderList(@Query("pageNumber") int pageNumber,
                                               @Query("pageSize") int pageSize,
                                               @Query("sort") String sort,
                                               @Query("order") String order,
                                               @Header("accessToken") String loginToken);

    //CDK-查看key
    @POST("xboot/steamKeyOrder/showKey")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> steamKeyOrderShowKey(@Query("id") String id,
                                              @Header("accessToken") String loginToken);

    //CDK-发行商热门游戏
    @GET("xboot/steamGame/keyHotPublisher")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CategoryGameBean>> getPublisherHotGameList(@Query("pageNumber") int pageNumber,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("sort") String sort,
                                                               @Query("order") String order,
                                                               @Query("publisher") String publisher,
                                                               @Header("accessToken") String loginToken);

    //CDK-发行商列表
    @GET("xboot/steamPublisher/getList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<SuperSalePubBean>> getSteamPublisherList(@Query("pageNumber") int pageNumber,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("sort") String sort,
                                                             @Query("order") String order,
                                                             @Header("accessToken") String loginToken);

    //技术服务费
    @GET("xboot/pyCommon/techFee")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CdkTechFeeBean>> getTechFee(@Query("orderType") String orderType,
                                            @Query("txPrice") String txPrice,
                                            @Header("accessToken") String loginToken);

    //支付方式列表
    @GET("xboot/payWayLimit/showOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PayTypeAllBean>> getPayTypeAll(@Query("orderType") String orderType,
                                               @Header("accessToken") String loginToken);

    //查询-汇率
    @GET("xboot/currency/getOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CurrencyBean>> getCurrency(@Query("area") String area,
                                           @Header("accessToken") String loginToken);

    //字典数据-编辑
    @POST("xboot/dictData/edit")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> editDictData(@Query("title") String title,
                                      @Query("value") String value,
                                      @Header("accessToken") String loginToken);

    //登录日志
    @POST("xboot/appLoginLog/save")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> saveAppLoginLog(@Query("remark") String remark,
                                         @Query("name") String name,
                                         @Query("status") String status,
                                         @Header("accessToken") String loginToken);

    /*--------------------捆绑包----------------------*/

    //捆绑包-列表
    @GET("xboot/bundle/showPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPackInfoBean>> getCdkPackPage(@Query("pageNumber") int pageNumber,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("sort") String sort,
                                                     @Query("order") String order,
                                                     @Header("accessToken") String loginToken);

    //捆绑包-按appId查询
    @GET("xboot/bundle/showAppId")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPackInfoBean>> getCdkPackPageByAppId(@Query("appId") String appId,
                                                            @Query("pageNumber") int pageNumber,
                                                            @Query("pageSize") int pageSize,
                                                            @Query("sort") String sort,
                                                            @Query("order") String order,
                                                            @Header("accessToken") String loginToken);

    //捆绑包-按链接查询
    @GET("xboot/bundle/showUrl")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPackInfoBean>> getCdkPackPageByUrl(@Query("gameUrl") String gameUrl,
                                                          @Query("pageNumber") int pageNumber,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("sort") String sort,
                                                          @Query("order") String order,
                                                          @Header("accessToken") String loginToken);

    //捆绑包-按名称查询
    @GET("xboot/bundle/showName")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPackInfoBean>> getCdkPackPageByName(@Query("gameName") String gameName,
                                                           @Query("pageNumber") int pageNumber,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("sort") String sort,
                                                           @Query("order") String order,
                                                           @Header("accessToken") String loginToken);

    //捆绑包-详情
    @GET("xboot/bundle/showOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CdkPackInfoBean>> getCdkPackInfo(@Query("buId") String buId,
                                                 @Header("accessToken") String loginToken);

    //捆绑包-包含游戏
    @GET("xboot/bundle/showGame")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPackGameBean>> getCdkPackGameList(@Query("buId") String buId,
                                                         @Header("accessToken") String loginToken);

    //捆绑包-下单支付
    @POST("xboot/buOrder/payOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PayOrderCheckBean>> cdkPackPayOrder(@Query("buId") String buId,
                                                    @Query("payType") String payType,
                                                    @Query("promoCodeId") String promoCodeId,
                                                    @Query("walletFlag") String walletFlag,
                                                    @Query("signFlag") String signFlag,
                                                    @Header("accessToken") String loginToken);

    //捆绑包-支付结果
    @POST("xboot/buOrder/checkPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CdkPackPayOrderBean>> cdkPackCheckPay(@Query("orderId") String orderId,
                                                      @Header("accessToken") String loginToken);

    //捆绑包-拒绝支付
    @POST("xboot/buOrder/rejectPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<VersionControllerBean>> cdkPackRejectPay(@Query("orderId") String orderId,
                                                         @Header("accessToken") String loginToken);

    //捆绑包-订单列表
    @GET("xboot/buOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPackOrderBean>> cdkPackOrderList(@Query("pageNumber") int pageNumber,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("sort") String sort,
                                                        @Query("order") String order,
                                                        @Query("txStatus") String txStatus,
                                                        @Header("accessToken") String loginToken);

    //捆绑包-兑换记录
    @GET("xboot/buOrder/detPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<CdkPackExchangeBean>> getCdkPackExchangeList(@Query("act") String act,
                                                                 @Query("pageNumber") int pageNumber,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("sort") String sort,
                                                                 @Query("order") String order,
                                                                 @Header("accessToken") String loginToken);

    //捆绑包-订单明细详情
    @GET("xboot/buOrder/detOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxMarketOrderBean>> getCdkPackOrderDetail(@Query("detailId") String detailId,
                                                                @Header("accessToken") String loginToken);

    //捆绑包-查看key
    @POST("xboot/buOrderDetail/showKey")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxShowKeyBean>> cdkPackShowKey(@Query("detailId") String detailId,
                                                     @Header("accessToken") String loginToken);

    //捆绑包-转卖
    @POST("xboot/buOrderDetail/resell")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> cdkPackDetailResell(@Query("orderId") String orderId,
                                             @Query("detailId") String detailId,
                                             @Query("sellPrice") String sellPrice,
                                             @Header("accessToken") String loginToken);

    //捆绑包-取消转卖
    @POST("xboot/buOrderDetail/resellOff")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> cdkPackDetailResellOff(@Query("detailId") String detailId,
                                                @Header("accessToken") String loginToken);

    //捆绑包-key记录
    @POST("xboot/buOrderDetail/keyLog")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> cdkPackKeyLog(@Query("detailId") String detailId,
                                       @Query("orderId") String orderId,
                                       @Header("accessToken") String loginToken);

    //捆绑包-第一次绑定令牌
    @FormUrlEncoded
    @POST("xboot/buOrderDetail/keyFirstV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> cdkPackFirstBindToken(@Field("detailId") String detailId,
                                                      @Field("player") String player,
                                                      @Field("password") String password,
                                                      @Field("saveLog") boolean saveLog,
                                                      @Header("accessToken") String loginToken);

    //捆绑包-绑定令牌
    @FormUrlEncoded
    @POST("xboot/buOrderDetail/keyTokenV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindSteamTokenBean>> cdkPackBindToken(@Field("detailId") String detailId,
                                                      @Field("player") String player,
                                                      @Field("password") String password,
                                                      @Field("token") String token,
                                                      @Header("accessToken") String loginToken);

    //捆绑包-验证码绑定
    @FormUrlEncoded
    @POST("xboot/buOrderDetail/keyCaptchaV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindSteamTokenBean>> cdkPackBindCaptcha(@Field("detailId") String detailId,
                                                        @Field("player") String player,
                                                        @Field("password") String password,
                                                        @Field("captcha") String captcha,
                                                        @Header("accessToken") String loginToken);

    //捆绑包-检查令牌状态
    @GET("xboot/buOrderDetail/keyCheckV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> cdkPackCheckToken(@Query("detailId") String detailId,
                                                  @Query("player") String player,
                                                  @Header("accessToken") String loginToken);

    //捆绑包-申请信息
    @GET("xboot/buApplyForm/show")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getCdkPackApplyFormInfo(@Header("accessToken") String loginToken);

    /*--------------------盲盒----------------------*/

    //盲盒-购买记录
    @GET("xboot/blOrder/detPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<BlindBoxMarketOrderBean>> getHistoryPageByAct(@Query("pageNumber") int pageNumber,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("sort") String sort,
                                                                  @Query("order") String order,
                                                                  @Query("act") String act,
                                                                  @Header("accessToken") String loginToken);

    //盲盒-查看key
    @POST("xboot/blOrderDetail/showKey")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BlindBoxShowKeyBean>> blindBoxShowKey(@Query("detailId") String detailId,
                                                      @Header("accessToken") String loginToken);

    //盲盒-转卖
    @POST("xboot/blOrderDetail/resell")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> blindBoxDetailResell(@Query("orderId") String orderId,
                                              @Query("detailId") String detailId,
                                              @Query("sellPrice") String sellPrice,
                                              @Header("accessToken") String loginToken);

    //盲盒-key记录
    @POST("xboot/blOrderDetail/keyLog")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> blindBoxKeyLog(@Query("detailId") String detailId,
                                        @Query("orderId") String orderId,
                                        @Header("accessToken") String loginToken);

    //盲盒-第一次绑定令牌
    @FormUrlEncoded
    @POST("xboot/blOrderDetail/keyFirstV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> blindBoxFirstBindToken(@Field("detailId") String detailId,
                                                       @Field("player") String player,
                                                       @Field("password") String password,
                                                       @Field("saveLog") boolean saveLog,
                                                       @Header("accessToken") String loginToken);

    //盲盒-绑定令牌
    @FormUrlEncoded
    @POST("xboot/blOrderDetail/keyTokenV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindSteamTokenBean>> blindBoxBindToken(@Field("detailId") String detailId,
                                                       @Field("player") String player,
                                                       @Field("password") String password,
                                                       @Field("token") String token,
                                                       @Header("accessToken") String loginToken);

    //盲盒-验证码绑定
    @FormUrlEncoded
    @POST("xboot/blOrderDetail/keyCaptchaV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindSteamTokenBean>> blindBoxBindCaptcha(@Field("detailId") String detailId,
                                                         @Field("player") String player,
                                                         @Field("password") String password,
                                                         @Field("captcha") String captcha,
                                                         @Header("accessToken") String loginToken);

    //盲盒-检查令牌状态
    @GET("xboot/blOrderDetail/keyCheckV2")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> blindBoxCheckToken(@Query("detailId") String detailId,
                                                   @Query("player") String player,
                                                   @Header("accessToken") String loginToken);

    //盲盒-确认收货
    @POST("xboot/blOrder/takeDeliver")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> blindBoxTakeDeliver(@Query("orderId") String orderId,
                                             @Header("accessToken") String loginToken);

    //盲盒-快递订单列表
    @GET("xboot/blExpOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<BlindBoxExpressBean>> getBlindBoxExpressOrderList(@Query("pageNumber") int pageNumber,
                                                                      @Query("pageSize") int pageSize,
                                                                      @Query("sort") String sort,
                                                                      @Query("order") String order,
                                                                      @Header("accessToken") String loginToken);

    //盲盒-经销商申请信息
    @GET("xboot/applyForm/show")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getApplyFormInfo(@Header("accessToken") String loginToken);

    //盲盒-实名认证初始化
    @POST("xboot/blCertify/initialize")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<CertifyBean>> blCertifyInitialize(@Query("certName") String certName,
                                                  @Query("certNo") String certNo,
                                                  @Query("certType") String certType,
                                                  @Header("accessToken") String loginToken);

    //盲盒-查询实名认证结果
    @GET("xboot/blCertify/queryCertify")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> queryBlCertify(@Query("certifyId") String certifyId,
                                        @Header("accessToken") String loginToken);

    /*--------------------实名认证----------------------*/

    //实名认证-初始化
    @POST("xboot/UserCertify/initialize")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> userCertifyInitialize(@Query("certName") String certName,
                                               @Query("certNo") String certNo,
                                               @Query("certType") String certType,
                                               @Header("accessToken") String loginToken);

    //实名认证-活体认证
    @POST("xboot/UserCertify/livePerson")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> userCertifyLivePerson(@Query("certName") String certName,
                                               @Query("certNo") String certNo,
                                               @Query("certType") String certType,
                                               @Query("token") String token,
                                               @Header("accessToken") String loginToken);

    /*--------------------评论----------------------*/

    //我的评论列表
    @GET("xboot/bunAppReview/selfPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<FirstReviewBean> getMyReviewPage(@Query("pageNumber") int pageNumber,
                                       @Query("pageSize") int pageSize,
                                       @Query("sort") String sort,
                                       @Query("order") String order,
                                       @Header("accessToken") String loginToken);

    //我的回复列表
    @GET("xboot/bunAppReply/selfPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<ReviewReplyBean>> getMyReplyPage(@Query("pageNumber") int pageNumber,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("sort") String sort,
                                                 @Query("order") String order,
                                                 @Header("accessToken") String loginToken);

    //游戏评论列表
    @GET("xboot/bunAppReview/showPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<FirstReviewBean> getReviewPage(@Query("appId") String appId,
                                     @Query("sortType") String sortType,
                                     @Query("pageNumber") int pageNumber,
                                     @Query("pageSize") int pageSize,
                                     @Query("sort") String sort,
                                     @Query("order") String order,
                                     @Header("accessToken") String loginToken);

    //他人评论列表
    @GET("xboot/bunAppReview/otherPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<FirstReviewBean> getOtherReviewPage(@Query("otherId") String otherId,
                                          @Query("pageNumber") int pageNumber,
                                          @Query("pageSize") int pageSize,
                                          @Query("sort") String sort,
                                          @Query("order") String order,
                                          @Header("accessToken") String loginToken);

    //他人回复列表
    @GET("xboot/bunAppReply/otherPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<ReviewReplyBean>> getOtherReplyPage(@Query("otherId") String otherId,
                                                    @Query("pageNumber") int pageNumber,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("sort") String sort,
                                                    @Query("order") String order,
                                                    @Header("accessToken") String loginToken);

    //查看单条评论
    @GET("xboot/bunAppReview/otherOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<ReviewBean>> getOtherReview(@Query("reviewId") String reviewId,
                                            @Header("accessToken") String loginToken);

    //评论点赞
    @POST("xboot/bunAppReview/liked")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<PyCommentZanBean> pyReviewZan(@Query("reviewId") String reviewId,
                                    @Header("accessToken") String loginToken);

    //举报
    @POST("xboot/bunAppTip/tipOff")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> tipOff(@Query("pId") String pId,
                                @Query("tipType") String tipType,
                                @Query("reason") String reason,
                                @Query("title") String title,
                                @Header("accessToken") String loginToken);

    //举报记录
    @GET("xboot/bunAppTip/showPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<ReportHistoryBean>> getReportHistoryList(@Query("pageNumber") int pageNumber,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("sort") String sort,
                                                             @Query("order") String order,
                                                             @Header("accessToken") String loginToken);

    //相似游戏
    @GET("xboot/steamApp/moreLike")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<GameBean>> getMoreLikeGameList(@Query("appId") String appId,
                                                   @Query("pageNumber") int pageNumber,
                                                   @Query("pageSize") int pageSize,
                                                   @Query("sort") String sort,
                                                   @Query("order") String order,
                                                   @Header("accessToken") String loginToken);

    /*--------------------客服工单----------------------*/

    //工单记录
    @GET("xboot/userTicket/userList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<PyServiceHistoryBean>> getServiceHistoryList(@Query("pageNumber") int pageNumber,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("sort") String sort,
                                                                 @Query("order") String order,
                                                                 @Header("accessToken") String loginToken);

    //工单详情
    @GET("xboot/userTicketDetail/getOneDetail")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<PyServiceDetailBean>> getServiceDetailList(@Query("userTicketId") String userTicketId,
                                                               @Query("pageNumber") int pageNumber,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("sort") String sort,
                                                               @Query("order") String order,
                                                               @Header("accessToken") String loginToken);

    //工单追加内容
    @POST("xboot/userTicketDetail/userSave")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> addServiceDetail(@Query("userTicketId") String userTicketId,
                                          @Query("content") String content,
                                          @Header("accessToken") String loginToken);

    /*--------------------账号交易----------------------*/

    //卖家-信息
    @GET("xboot/accSeller/show")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<AccBindInfoBean>> getAccSellerInfo(@Header("accessToken") String loginToken);

    //卖家-列表
    @GET("xboot/accSeller/list")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<AccSellerBean>> getAccSellerList(@Query("pageNumber") int pageNumber,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("sort") String sort,
                                                     @Query("order") String order,
                                                     @Header("accessToken") String loginToken);

    //卖家-审核
    @POST("xboot/accSeller/apv")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<AccBindBean>> accSellerApprove(@Header("accessToken") String loginToken);

    //卖家-下架
    @POST("xboot/accSeller/offSell")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<AccBindBean>> accSellerOffSell(@Header("accessToken") String loginToken);

    //卖家-解绑
    @POST("xboot/accSeller/unbind")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<AccBindBean>> accSellerUnbind(@Header("accessToken") String loginToken);

    //卖家-设置售价
    @POST("xboot/accSeller/bindSaleAmt")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<AccBindBean>> accSellerBindSaleAmt(@Query("saleAmt") String saleAmt,
                                                   @Query("discount") String discount,
                                                   @Header("accessToken") String loginToken);

    //卖家-开始出售
    @POST("xboot/accSeller/startSell")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<AccBindBean>> accSellerStartSell(@Query("saleAmt") String saleAmt,
                                                 @Query("discount") String discount,
                                                 @Header("accessToken") String loginToken);

    //账号订单-卖出列表
    @GET("xboot/saOrder/sellList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<AccSellerOrderBean>> getAccSellerOrderList(@Query("pageNumber") int pageNumber,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("sort") String sort,
                                                               @Query("order") String order,
                                                               @Header("accessToken") String loginToken);

    //账号订单-买入列表
    @GET("xboot/saOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<AccBuyerOrderBean>> getAccBuyerOrderList(@Query("pageNumber") int pageNumber,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("sort") String sort,
                                                             @Query("order") String order,
                                                             @Header("accessToken") String loginToken);

    //账号订单-检查订单
    @POST("xboot/saOrder/checkOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<GameMarketCheckBean>> accOrderCheckOrder(@Query("area") String area,
                                                         @Query("realTarget") String realTarget,
                                                         @Query("steamId") String steamId,
                                                         @Query("accId") String accId,
                                                         @Header("accessToken") String loginToken);

    //账号订单-支付结果
    @POST("xboot/saOrder/checkPay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<MallC2cCheckPayBean>> accOrderCheckPay(@Query("orderId") String orderId,
                                                       @Header("accessToken") String loginToken);

    //账号订单-提交库存链接
    @POST("xboot/saOrder/steamInvUrl")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> accOrderSteamInvUrl(@Query("orderId") String orderId,
                                             @Query("invUrl") String invUrl,
                                             @Query("sendSteamId") String sendSteamId,
                                             @Query("steamAccount") String steamAccount,
                                             @Header("accessToken") String loginToken);

    //账号订单-提交商店清单号
    @POST("xboot/saOrder/storeListNo")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> accOrderStoreListNo(@Query("orderId") String orderId,
                                             @Query("storeListNo") String storeListNo,
                                             @Query("ori") String ori,
                                             @Query("pay") String pay,
                                             @Header("accessToken") String loginToken);

    //市场订单-申请退款
    @POST("xboot/marketOrder/refundApply")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> marketOrderRefundApply(@Query("id") String id,
                                                @Header("accessToken") String loginToken);

    //市场订单-重新支付
    @POST("xboot/marketOrder/repay")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PayOrderBean>> marketOrderRepay(@Query("orderId") String orderId,
                                                @Query("payType") String payType,
                                                @Header("accessToken") String loginToken);

    //Steam订单-申请退款
    @POST("xboot/steamOrder/refundSelf")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> steamOrderRefundSelf(@Query("orderId") String orderId,
                                              @Header("accessToken") String loginToken);

    //Steam订单-确认收货
    @POST("xboot/steamOrder/buyerDone")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> steamOrderBuyerDone(@Query("orderId") String orderId,
                                             @Header("accessToken") String loginToken);

    //账号租售订单-获取令牌
    @POST("xboot/arsAccountOrder/getToken")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> arsAccountOrderGetToken(@Query("orderId") String orderId,
                                                 @Header("accessToken") String loginToken);

    //账号租售订单-确认
    @POST("xboot/arsAccountOrder/confirm")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> arsAccountOrderConfirm(@Query("orderId") String orderId,
                                                @Header("accessToken") String loginToken);

    /*--------------------商城----------------------*/

    //商城-在售游戏账号
    @GET("xboot/mallSpu/showSale")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<GameAccountBean>> getMallGameAccountList(@Query("pid") String pid,
                                                             @Query("pageNumber") int pageNumber,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("sort") String sort,
                                                             @Query("order") String order,
                                                             @Header("accessToken") String loginToken);

    //商城-卖家列表
    @GET("xboot/skuSale/showPage")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModelList<MallSellerBean>> getMallSellerList(@Query("skuId") String skuId,
                                                       @Query("pageNumber") int pageNumber,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("sort") String sort,
                                                       @Query("order") String order,
                                                       @Header("accessToken") String loginToken);

    //商城-买家确认完成
    @POST("xboot/mallOrder/buyerDone")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> mallOrderBuyerDone(@Query("orderId") String orderId,
                                            @Header("accessToken") String loginToken);

    /*--------------------其他----------------------*/

    //游戏陪玩-订单列表
    @GET("xboot/gamePlayOrder/buyList")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<GamePlayOrder>> getGamePlayOrderList(@Query("pageNumber") int pageNumber,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("sort") String sort,
                                                     @Query("order") String order,
                                                     @Query("type") String type,
                                                     @Header("accessToken") String loginToken);

    //游戏陪玩-填写收货信息
    @POST("xboot/gamePlayOrder/setContent")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<PyBean>> setGamePlayOrderContent(@Query("orderId") String orderId,
                                                 @Query("phone") String phone,
                                                 @Query("address") String address,
                                                 @Query("name") String name,
                                                 @Header("accessToken") String loginToken);

    //游戏陪玩-支付
    @POST("xboot/gamePlayOrder/payOrder")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<AliOrWxPayBean> gamePlayOrderPay(@Query("payType") String payType,
                                       @Query("type") String type,
                                       @Header("accessToken") String loginToken);

    //上传Steam物品信息
    @POST("xboot/itemInfo/uploadInfo")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<SteamItemInfoBean>> uploadSteamItemInfo(@Body SteamItemInfoBean steamItemInfo,
                                                        @Header("accessToken") String loginToken);

    //获取待同步的Steam物品信息
    @GET("xboot/itemInfo/getSyncOne")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<SteamItemInfoBean>> getSyncSteamItemInfo(@Header("accessToken") String loginToken);



    /**
     * Posts a recharge request with receiptId, price and robotCode as URL query parameters, so the
     * POST carries no body. price is a String, so the caller decides its exact text, and Retrofit
     * only URL-encodes it, with no rounding or scale applied here. A null argument is dropped from
     * the query instead of being sent empty, and a null accessToken means no token header is sent.
     * The result is typed BaseModel<Object>, so the caller must inspect and cast any payload
     * itself.
     */
    @POST("xboot/recharge/apply")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> applyRecharge(@Query("receiptId") String receiptId, @Query("price") String price, @Query("robotCode") String robotCode, @Header("accessToken") String accessToken);


    /**
     * Looks up an order by orderNo with a GET, and Retrofit URL-encodes the value into the query
     * string. For example, an orderNo of "A 1" goes out as orderNo=A%201. The Observable is cold:
     * one subscription sends one request. A caller that waits for an order to change state must
     * therefore resubscribe or repeat the Observable, because holding on to the first result never
     * refreshes it. As with applyRecharge, the payload is typed Object.
     */
    @GET("xboot/order/check")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> checkOrder(@Query("orderNo") String orderNo, @Header("accessToken") String accessToken);

    @POST("xboot/androidOrder/create")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> createAndroidOrder(@Query("appId") String appId, @Query("steamId") String steamId, @Query("payPrice") String payPrice, @Query("arg4") String arg4, @Query("version") String version, @Query("couponId") String couponId, @Query("userName") String userName, @Query("robotCode") String robotCode, @Header("accessToken") String accessToken);


    /**
     * Fetches an account status by id. The return type is the raw BaseModel with no type argument,
     * so generic checking is off for this call. Whatever the wrapper exposes as its payload is
     * seen through its erased type, and callers have to cast it themselves. Adding a type argument
     * later would change what callers see at compile time, even though the request sent over the
     * network stays the same.
     */
    @GET("xboot/accountStatus/get")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel> getAccountStatus(@Query("id") String id, @Header("accessToken") String accessToken);


    /**
     * Queries binding status by customerId and orderId and types the result as BindFirstBean. That
     * is the same type returned by getFirstBindToken, getCheckToken, getCheckPreToken,
     * getPreCdkToken, cdkPackFirstBindToken, blindBoxFirstBindToken, cdkPackCheckToken and
     * blindBoxCheckToken, so the same result handling can serve all of them. Unlike those check
     * calls, which pass player alongside orderId or detailId, this one identifies the party by
     * customerId. If either argument is null, Retrofit omits that parameter from the query.
     */
    @GET("xboot/bindStatus/get")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<BindFirstBean>> getBindStatus(@Query("customerId") String customerId, @Query("orderId") String orderId, @Header("accessToken") String accessToken);


    /**
     * Reads a buy configuration whose only input is the accessToken header, so the request URL is
     * the same on every call and the header is the only per-call value sent. The payload is typed
     * Object, so the caller has to interpret whatever structure comes back. Passing a null token
     * sends the request with no token header at all, not with an empty one.
     */
    @GET("xboot/buyConfig/get")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getBuyConfig(@Header("accessToken") String accessToken);

    /**
     * Gets the key for an order by orderId using a GET. Like getAccountStatus, it returns the raw
     * BaseModel, so the payload type is unchecked and callers must cast. Compare
     * steamKeyOrderShowKey, cdkPackShowKey, blindBoxShowKey and getCdkKey: those send a POST to a
     * showKey path and declare a payload type, while this call reads a different path and declares
     * none.
     */
    @GET("xboot/orderKey/get")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel> getOrderKey(@Query("orderId") String orderId, @Header("accessToken") String accessToken);

    /**
     * Fetches an order's status by orderNo and user, both sent as query parameters in that order.
     * orderNo has the same parameter name as in checkOrder but targets a different path, so the
     * two calls are not interchangeable. When user is null, Retrofit omits it and the request
     * carries only orderNo plus the token header. The payload is typed Object.
     */
    @GET("xboot/orderStatus/get")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getOrderStatus(@Query("orderNo") String orderNo, @Query("user") String user, @Header("accessToken") String accessToken);




    /**
     * Queries binding status with a single query parameter named map, which holds a String, so the
     * caller must serialize any structured data before the call. Retrofit then URL-encodes the
     * whole text as one value. For example, a=1&b=2 is sent as map=a%3D1%26b%3D2, not as two
     * separate parameters. The answer is typed as a String and must be parsed by the caller.
     */
    @GET("xboot/bindStatus/query")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<String>> queryBindStatus(@Query("map") String map, @Header("accessToken") String accessToken);

    /**
     * Queries a payment by outTradeNo, sent as a GET query parameter. The feature-specific checks,
     * such as blindBoxCheckPay, mallPayOrder, cdkPackCheckPay and accOrderCheckPay, are POSTs
     * keyed by orderId. This call therefore needs the trade number rather than an order id, and it
     * cannot stand in for those checks. The payload is typed Object.
     */
    @GET("xboot/payOrder/query")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> queryPayOrder(@Query("outTradeNo") String outTradeNo, @Header("accessToken") String accessToken);

    /**
     * Reports a purchase with type, toLocalShopId, purchasePrice and arg4 as query parameters on a
     * POST, so the request body is empty. purchasePrice is a String and is sent exactly as the
     * caller formatted it after URL encoding. For example, "12.50" arrives as 12.50, with no scale
     * or rounding applied here. Null arguments are dropped from the URL, and the response payload
     * is typed Object.
     */
    @POST("xboot/purchase/report")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> reportPurchase(@Query("type") String type, @Query("toLocalShopId") String toLocalShopId, @Query("purchasePrice") String purchasePrice, @Query("arg4") String arg4, @Header("accessToken") String accessToken);



    //捆绑包-查看key（不限定返回类型）
    @POST("xboot/buOrderDetail/showKey")
    @Headers({"url_name:FENTAVIO", "User-Agent: APPAPK"})
    Observable<BaseModel<Object>> getCdkKey(@Query("detailId") String detailId, @Header("accessToken") String accessToken);
}
