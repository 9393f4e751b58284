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

/**
 * Singleton facade over the remote service; most calls append the login token.
 */
public class SteamApi {
    private ApiService service;
    private static SteamApi instance;

    /**
     * Creates the shared instance on the first call only. The url is used just that once; later
     * calls return the existing instance and ignore their url argument, so passing a different url
     * afterwards has no effect.
     */
    public static SteamApi getInstance(String url) {
        return instance == null ? (instance = new SteamApi(url)) : instance;
    }

    private SteamApi(String url) {
        this.service = ApiServiceHolder.getInstance(url).getService();
    }

    /**
     * This is the only method here that sends no login token: str is passed to
     * getCurrentPlayerCount unchanged and nothing from Config is attached.
     */
    public Observable<ResponseBody> getFile(String str) {
        return service.getSteamGamePlayerCount(str);
    }

    public Observable<BaseModel<ReviewBean>> getReview(String appId) {
        // Config.getLoginToken() is evaluated when this method is called, so the returned request
        // carries whatever token is current at that moment. After a login or logout, call the
        // method again to pick up the new value. The same holds for every method below that
        // appends the token.
        return service.checkMyComment(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<GameDetailsBean>> getGameDetails(String appId) {
        return service.GameDetail(appId, Config.getLoginToken());
    }

    /**
     * The multipart part is forwarded exactly as the caller built it; its name and content type
     * are not set here.
     */
    public Observable<BaseModel<String>> uploadPart(MultipartBody.Part file) {
        return service.uploadImage(file, Config.getLoginToken());
    }

    /**
     * All six parameters are String and are forwarded by position. A swapped pair still compiles,
     * so keep the order matching addReview's parameters.
     */
    public Observable<BaseModel<String>> submitSixFields(
            String jsonInfo1, String jsonInfo2, String name, String key,
            String reviewType, String content) {
        return service.addComment(
                jsonInfo1, jsonInfo2, name, key, reviewType, content,
                Config.getLoginToken());
    }

    /**
     * The response is parsed straight into FirstReviewBean, not wrapped in BaseModel, so the usual
     * wrapper fields are not available on it. The same applies to the other methods that return a
     * bare bean type.
     */
    public Observable<FirstReviewBean> searchFirstReview(
            String appId, String deck, int type, int page,
            String tag, String date) {
        return service.getReviewPage(
                appId, deck, type, page, tag, date,
                Config.getLoginToken());
    }

    /**
     * getCommentZan, getCommentZanCount and getCommentZanInfo all return PyCommentZanBean. They
     * call likeReview, funReview and likeReply respectively.
     */
    public Observable<PyCommentZanBean> getCommentZan(String str) {
        return service.pyReviewZan(str, Config.getLoginToken());
    }

    public Observable<PyCommentZanBean> getCommentZanCount(String str) {
        return service.pyCommentZanTwo(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> submitTwoFields(String str, String str2) {
        return service.addReply(str, str2, Config.getLoginToken());
    }

    /**
     * Paging methods in this class do not share one argument order. Some take page and size first,
     * others take an id or name first. Check each signature rather than copying a call from a
     * neighbour.
     */
    public Observable<BaseModel<ReviewReplyBean>> getReplyList(
            String appId, int page, int size, String title, String tag) {
        return service.checkCommentReply(
                appId, page, size, title, tag, Config.getLoginToken());
    }

    public Observable<PyCommentZanBean> getCommentZanInfo(String str) {
        return service.pyCommentZan(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> postTwoFields(String str, String str2) {
        return service.getPtReply(str, str2, Config.getLoginToken());
    }

    public Observable<PyThirdCommentBean> getThirdComments(String str, int page, int size) {
        return service.thirdCommentPage(str, page, size, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> submitThreeFields(
            String jsonInfo, String content, String reviewId) {
        return service.editComment(
                jsonInfo, content, reviewId, Config.getLoginToken());
    }

    public Observable<FirstReviewBean> getFirstReview(int page, int size, String appId, String deck) {
        return service.getMyReviewPage(
                page, size, appId, deck, Config.getLoginToken());
    }

    public Observable<FirstReviewBean> searchFirstReviewByName(
            String name, int page, int size, String tag, String date) {
        return service.getOtherReviewPage(
                name, page, size, tag, date, Config.getLoginToken());
    }

    public Observable<BaseModel<ReviewReplyBean>> getReplyListById(
            int page, int size, String userId, String reviewId) {
        return service.getMyReplyPage(
                page, size, userId, reviewId, Config.getLoginToken());
    }

    public Observable<BaseModel<ReviewBean>> getReviewById(String reviewId) {
        return service.getOtherReview(reviewId, Config.getLoginToken());
    }

    public Observable<BaseModel<ReviewReplyBean>> getReplyListByName(
            String name, int page, int size, String tag, String date) {
        return service.getOtherReplyPage(
                name, page, size, tag, date, Config.getLoginToken());
    }

    /**
     * The response is a bare AliOrWxPayBean with no BaseModel wrapper, like the other bare-bean
     * returns in this class.
     */
    public Observable<AliOrWxPayBean> getAliOrWxPay(String str, String str2) {
        return service.gamePlayOrderPay(str, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> submitFourFields(
            String appId, String mode, String title, String desc) {
        return service.setGamePlayOrderContent(
                appId, mode, title, desc, Config.getLoginToken());
    }

    public Observable<BaseModel<GamePlayOrder>> getGamePlayOrder(
            int page, int size, String type, String status, String uid) {
        return service.getGamePlayOrderList(
                page, size, type, status, uid, Config.getLoginToken());
    }

    /**
     * price is sent as a String, so no numeric formatting or rounding happens here. Whatever text
     * the caller passes is what the server receives.
     */
    public Observable<BaseModel<Object>> postThreeFields(
            String orderNo, String uuid, String price) {
        return service.addUserInterLog(
                orderNo, uuid, price, Config.getLoginToken());
    }

    public Observable<UpComingBean> getUpComing(
            int page, int size, String appId, String status) {
        return service.getUpcomingPage(
                page, size, appId, status, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPreSaleListBean>> getPreSaleList(
            String id, int page, int size, String categoryId, String categoryCode) {
        return service.getListStoreSalesList(
                id, page, size, categoryId, categoryCode, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderCheckBean>> getPayOrderCheck(
            String orderType, String phone, String email, String note) {
        return service.getGoTryMe(
                orderType, phone, email, note, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPreOrderBean>> getPreOrderList(
            int page, int size, String orderNo, String status) {
        return service.preCheckOrderList(
                page, size, orderNo, status, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringById(String id) {
        return service.getPreOverviewAccout(id, Config.getLoginToken());
    }

    /**
     * The service call made here is refundPreOrder. The get prefix does not make this a read, so
     * only call it where that request is intended.
     */
    public Observable<BaseModel<CdkPreOrderBean>> getPreOrderById(String id) {
        return service.preApplyRefund(id, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirst(
            String name, String key, String steamUid) {
        return service.getPreCdkToken(
                name, key, steamUid, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstByAccount(String steamUid, String accountId) {
        return service.getCheckPreToken(steamUid, accountId, Config.getLoginToken());
    }

    /**
     * bindSteamToken and bindSteamTokenAlt take the same four strings but reach different service
     * calls: bindPreKeyToken here, bindPreKeyCaptcha in the other.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamToken(
            String id1, String id2, String id3, String id4) {
        return service.bindPreToken(
                id1, id2, id3, id4, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenAlt(
            String id1, String id2, String id3, String id4) {
        return service.getBindCaptcha(
                id1, id2, id3, id4, Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResult(String orderNo) {
        return service.checkPayOrder(orderNo, Config.getLoginToken());
    }

    /**
     * BaseModel<Object> leaves the payload untyped. Callers of this and the other Object-returning
     * methods must cast it or ignore it.
     */
    public Observable<BaseModel<Object>> postObjectThree(
            String status, String errorMsg, String str3) {
        return service.saveAppLoginLog(
                status, errorMsg, str3, Config.getLoginToken());
    }

    /**
     * The payload is a plain List inside BaseModel, not a BaseModelList. Both shapes occur in this
     * class and they are not interchangeable at call sites.
     */
    public Observable<BaseModel<List<HotTodayBuyBean>>> getHotTodayBuy() {
        return service.getHotTodayList(Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkAliveSteamListBean>> getAliveSteamList(
            String startDate, String endDate, int page, int size,
            String level, String category) {
        return service.checkCdkAliveSteam(
                startDate, endDate, page, size, level, category,
                Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectById(String id) {
        return service.deleteAccountBooks(id, Config.getLoginToken());
    }

    /**
     * The boolean is forwarded unchanged. It is the only difference in shape from bindFirst, which
     * calls firstBindPreKey instead.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstWithFlag(
            String name, String key, String steamUid, boolean flag) {
        return service.getFirstBindToken(
                name, key, steamUid, flag, Config.getLoginToken());
    }

    /**
     * This is the grand-order counterpart of bindSteamToken. It uses the same four-string shape
     * with a different target.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenE(
            String id1, String id2, String id3, String id4) {
        return service.getBindToken(
                id1, id2, id3, id4, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstE(String steamUid, String verifyCode) {
        return service.getCheckToken(
                steamUid, verifyCode, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectM(String orderNo) {
        return service.getZfbProxyStatus(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<SteamItemInfoBean>> getSteamItemInfo() {
        return service.getSyncSteamItemInfo(Config.getLoginToken());
    }

    /**
     * The caller's bean instance is forwarded as is; this facade neither copies nor validates it.
     */
    public Observable<BaseModel<SteamItemInfoBean>> updateSteamItemInfo(SteamItemInfoBean info) {
        return service.uploadSteamItemInfo(info, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectN(String orderNo) {
        return service.checkUnLock18(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringPair(String str, String str2) {
        return service.unlockTr18(str, str2, Config.getLoginToken());
    }

    /**
     * There are several no-argument Object calls (postObjectNoArg, postObjectNoArgD,
     * postObjectNoArgI). Each sends only the token, to getPendingCheck, getMarketPendingCheck and
     * getBuApplyForm respectively.
     */
    public Observable<BaseModel<Object>> postObjectNoArg() {
        return service.getCDKOrderTradeFee(Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectSix(
            String orderNo, int page, String extra1, String extra2,
            String extra3, String extra4) {
        return service.getCDKOrderTradePrice(
                orderNo, page, extra1, extra2, extra3, extra4,
                Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectE(String orderNo, String extra1, String extra2) {
        return service.getSteamCheckPrice(orderNo, extra1, extra2, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectNoArgD() {
        return service.getSteamCheck(Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectO(String orderNo) {
        return service.marketOrderRefundApply(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxBean>> getBlindBoxList(
            int page, int size, String orderNo, String status) {
        return service.getBlindBoxChestPage(
                page, size, orderNo, status, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectG(String id1, String id2) {
        return service.blindBoxApplySellerDealer(id1, id2, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxDetailBean>> getBlindBoxDetails(
            String chestId, int page, int size, String orderNo, String status) {
        return service.getBlindBoxChestGameList(
                chestId, page, size, orderNo, status, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getBlindBoxApplyStatus() {
        return service.getApplyFormInfo(Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxApplySellStatusBean>> getBlindBoxApplySellStatus() {
        return service.getApplySellStatus(Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectF(
            String orderNo, String appId, String detailId) {
        return service.userCertifyInitialize(
                orderNo, appId, detailId, Config.getLoginToken());
    }

    /**
     * code is the only int among these parameters. The strings are forwarded by position, so their
     * order must match getBlindBoxPayOrder.
     */
    public Observable<BaseModel<BlindBoxPayOrderBean>> getBlindBoxPayOrder(String id1, String id2, int code, String from) {
        return service.blindBoxOrderPay(id1, id2, code, from, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxPayResultBean>> getBlindBoxPayResult(String orderNo) {
        return service.blindBoxCheckPay(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxResultBean>> getBlindBoxResult(String orderNo) {
        return service.getBlindBoxResult(orderNo, Config.getLoginToken());
    }

    /**
     * from and to are forwarded as strings with no parsing or range check here. Any date format
     * the server expects must already be applied by the caller.
     */
    public Observable<BaseModelList<BlindBoxOrderBean>> getBlindBoxOrders(int page, int size, String orderNo, String from, String to) {
        return service.blindBoxOrderList(page, size, orderNo, from, to, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectR(String orderNo) {
        return service.blindBoxOrderConvertCash(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectGThree(String orderNo, String extra, String name) {
        return service.blindBoxDetailResell(orderNo, extra, name, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxMarketOrderBean>> getBlindBoxMarketOrders(String orderNo, int page, int size, String from, String to) {
        return service.getHistoryByAct(orderNo, page, size, from, to, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectS(String orderNo) {
        return service.blindBoxDetailDelete(orderNo, Config.getLoginToken());
    }

    /**
     * This has the same shape as firstBindCdkPackKey, but the request goes to the blind box
     * endpoint. Keep the two families apart when reusing call sites.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstFlagB(String name, String key, String orderNo, boolean flag) {
        return service.blindBoxFirstBindToken(name, key, orderNo, flag, Config.getLoginToken());
    }

    /**
     * The F and G variants mirror the pre-key pair for blind boxes. F calls the token endpoint and
     * G calls the captcha endpoint.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenF(String id1, String id2, String id3, String id4) {
        return service.blindBoxBindToken(id1, id2, id3, id4, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindSteamTokenG(String id1, String id2, String id3, String id4) {
        return service.blindBoxBindCaptcha(id1, id2, id3, id4, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstH(String orderNo, String verifyCode) {
        return service.blindBoxCheckToken(orderNo, verifyCode, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectI(String orderNo, String str2) {
        return service.blindBoxKeyLog(orderNo, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxMarketOrderBean>> getBlindBoxMarketOrder(String orderNo) {
        return service.blindBoxPropDetail(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxShowKeyBean>> getBlindBoxShowKey(String str) {
        return service.blindBoxShowKey(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringV(String extra) {
        return service.blindBoxOrderGetSalePrice(extra, Config.getLoginToken());
    }

    /**
     * The single chest is fetched by uid. The paged form is getBlindBoxList.
     */
    public Observable<BaseModel<BlindBoxBean>> getBlindBox(String uid) {
        return service.getBlindBoxChest(uid, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxAwardBean>> getBlindBoxAwards(String str1, int page, int size, String str2, String str3) {
        return service.getBlindBoxChestAwardList(str1, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<UserCertifyBean>> getUserCertify() {
        return service.getIsCertify(Config.getLoginToken());
    }

    public Observable<BaseModel<PayTypeAllBean>> getPayTypeAll(String str) {
        return service.getPayTypeAll(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectY(String str) {
        return service.blindBoxTakeDeliver(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxMarketOrderBean>> getBlindBoxMarketOrdersC(int page, int size, String str1, String str2, String str3) {
        return service.getHistoryPageByAct(page, size, str1, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxAreaEditBean>> getBlindBoxAreaEdit() {
        return service.getMyLastExpressArea(Config.getLoginToken());
    }

    public Observable<BaseModel<List<BlindBoxAreaBean>>> getBlindBoxAreas(String orderNo) {
        return service.getMyExpressAreaList(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxAreaEditBean>> getBlindBoxAreaEditH(String str1, String str2, String str3, String str4) {
        return service.editMyExpressArea(str1, str2, str3, str4, Config.getLoginToken());
    }

    /**
     * The amount comes back as BigDecimal. Keep arithmetic on it in BigDecimal, because converting
     * to double reintroduces binary rounding, such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    public Observable<BaseModel<BigDecimal>> getBigDecimal(String str) {
        return service.calculateExpressPrice(str, Config.getLoginToken());
    }

    /**
     * The three-argument overload of this name calls calcTechFee and returns CdkTechFeeBean. This
     * two-argument form calls payExpressOrder and returns a pay-order bean.
     */
    public Observable<BaseModel<BlindBoxPayOrderBean>> getCdkTechFeeJ(String str1, String str2) {
        return service.blindBoxExpressPay(str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxPayResultBean>> getBlindBoxPayResultB(String orderNo) {
        return service.blindBoxExpressCheckPay(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxExpressBean>> getBlindBoxExpress(int page, int size, String orderNo, String status) {
        return service.getBlindBoxExpressOrderList(page, size, orderNo, status, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxExpressDetailBean>> getBlindBoxExpressDetail(String orderNo) {
        return service.getBlindboxOutLinkQuery(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<PYServiceBean>> getPYService(String str) {
        return service.getServiceTypeList(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectFive(
            String str1, String str2, String str3,
            String str4, String str5) {
        return service.consultCustomerService(
                str1, str2, str3, str4, str5,
                Config.getLoginToken());
    }

    /**
     * This is the same part-forwarding shape as uploadPart, but it targets uploadAppFile and
     * returns an untyped payload instead of a String.
     */
    public Observable<BaseModel<Object>> postObjectPart(MultipartBody.Part file) {
        return service.uploadReviewImage(file, Config.getLoginToken());
    }

    public Observable<BaseModelList<PyServiceHistoryBean>> getPyServiceHistory(int page, int size, String str1, String str2) {
        return service.getServiceHistoryList(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModelList<PyServiceDetailBean>> getPyServiceDetails(String str1, int page, int size, String str2, String str3) {
        return service.getServiceDetailList(str1, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectK(String str1, String str2) {
        return service.addServiceDetail(str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectIFour(String str1, String str2, String str3, String str4) {
        return service.tipOff(str1, str2, str3, str4, Config.getLoginToken());
    }

    public Observable<BaseModelList<ReportHistoryBean>> getReportHistory(int page, int size, String str1, String str2) {
        return service.getReportHistoryList(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackInfo(int page, int size, String str1, String str2) {
        return service.getCdkPackPage(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkPackInfoBean>> getCdkPackInfoById(String str) {
        return service.getCdkPackInfo(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackGameBean>> getCdkPackGames(String str) {
        return service.getCdkPackGameList(str, Config.getLoginToken());
    }

    /**
     * This returns the same PayOrderCheckBean type as getPayOrderCheck, but through
     * payCdkPackOrder with five positional strings.
     */
    public Observable<BaseModel<PayOrderCheckBean>> getPayOrderCheckFive(
            String str1, String str2, String str3, String str4, String str5) {
        return service.cdkPackPayOrder(str1, str2, str3, str4, str5, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkPackPayOrderBean>> getCdkPackPayOrder(String str) {
        return service.cdkPackCheckPay(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackOrderBean>> getCdkPackOrders(int page, int size, String str1, String str2, String str3) {
        return service.cdkPackOrderList(page, size, str1, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackInfoList(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackPageByAppId(str, page, size, str2, str3, Config.getLoginToken());
    }

    /**
     * These three lookups share one signature and differ only in the service call: by app id, by
     * url, and by name.
     */
    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackInfoListJ(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackPageByUrl(str, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackInfoListK(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackPageByName(str, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectL(String str1, String str2) {
        return service.cdkPackKeyLog(str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxMarketOrderBean>> getCdkPackOrderDetail(String orderNo) {
        return service.getCdkPackOrderDetail(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> firstBindCdkPackKey(String name, String key, String orderNo, boolean flag) {
        return service.cdkPackFirstBindToken(name, key, orderNo, flag, Config.getLoginToken());
    }

    /**
     * The CdkPack token and captcha calls keep the same four-argument shape as the other bind
     * families.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindCdkPackToken(String id1, String id2, String id3, String id4) {
        return service.cdkPackBindToken(id1, id2, id3, id4, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCdkPackCaptcha(String id1, String id2, String id3, String id4) {
        return service.cdkPackBindCaptcha(id1, id2, id3, id4, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> checkCdkPackKey(String orderNo, String verifyCode) {
        return service.cdkPackCheckToken(orderNo, verifyCode, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackExchangeBean>> getCdkPackExchange(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackExchangeList(str, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxShowKeyBean>> getBlindBoxShowKeyI(String str) {
        return service.cdkPackShowKey(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectH(String str1, String str2, String str3) {
        return service.cdkPackDetailResell(str1, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectJ(String str) {
        return service.cdkPackDetailResellOff(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectNoArgI() {
        return service.getCdkPackApplyFormInfo(Config.getLoginToken());
    }

    /**
     * Its name is close to postObjectK, which takes two strings and calls saveUserTicketDetail.
     * This one-string form calls refundSteamOrder.
     */
    public Observable<BaseModel<Object>> postObjectK2(String str) {
        return service.steamOrderRefundSelf(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectL2(String str) {
        return service.steamOrderBuyerDone(str, Config.getLoginToken());
    }

    public Observable<BaseModel<CertifyBean>> getCertify(String str1, String str2, String str3) {
        return service.blCertifyInitialize(str1, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectM2(String str) {
        return service.queryBlCertify(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectLFour(
            String phone, String email, String extra, String str4) {
        return service.openBsSeller(
                phone, email, extra, str4, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkPrePayOrderBean>> getCdkPrePayOrder(String str) {
        return service.prayPreCheckPay(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringO(String str) {
        return service.arsAccountOrderGetToken(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringP(String str) {
        return service.arsAccountOrderConfirm(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringQ(String str) {
        return service.getCdkTokenSearch(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<GameBean>> getGames(String str, int page, int size, String str2, String str3) {
        return service.getMoreLikeGameList(str, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModelList<GameAccountBean>> getGameAccounts(String str, int page, int size, String str2, String str3) {
        return service.getMallGameAccountList(str, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<List<MallDetailBean>>> getMallDetail(String str) {
        return service.mallDetailSingle(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<MallSellerBean>> getMallSellers(String str, int page, int size, String str2, String str3) {
        return service.getMallSellerList(str, page, size, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<MallCreateOrderBean>> getMallCreateOrder(String str) {
        return service.mallCreateSingleOrder(str, Config.getLoginToken());
    }

    /**
     * This is the mall counterpart of getPayOrderCheckFive. It has the same five-string shape and
     * calls payMallOrder.
     */
    public Observable<BaseModel<PayOrderCheckBean>> getPayOrderCheckC(String str1, String str2, String str3, String str4, String str5) {
        return service.pyMallOrderPay(str1, str2, str3, str4, str5, Config.getLoginToken());
    }

    public Observable<BaseModel<MallPayOrderBean>> getMallPayOrder(String str) {
        return service.mallPayOrder(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<MallOrderBean>> getMallOrders(int page, int size, String str, String str2) {
        return service.getMallOrderList(page, size, str, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<MallOrderInfoBean>> getMallOrderInfo(String str) {
        return service.mallOrderDetailSingle(str, Config.getLoginToken());
    }

    /**
     * Its name is close to getStringV but the target differs: getStringV calls getRecyclePrice,
     * while this one calls getMallOrderToken.
     */
    public Observable<BaseModel<String>> getStringV2(String str) {
        return service.mallChangeToken(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringW(String str) {
        return service.mallOrderBuyerDone(str, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkTechFeeBean>> getCdkTechFee(String str, String str2) {
        return service.getTechFee(str, str2, Config.getLoginToken());
    }

    /**
     * This is an overload of the two-argument getCdkTechFeeJ above, but it reaches a different
     * endpoint (calcTechFee) and returns a different type. Adding or dropping one argument at a
     * call site silently switches endpoints.
     */
    public Observable<BaseModel<CdkTechFeeBean>> getCdkTechFeeJ(String str1, String str2, String str3) {
        return service.getFinalData(str1, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModelList<CupBoardCardBean>> getCupBoardCards(int page, int size, String str, String str2) {
        return service.myLotteryCard(page, size, str, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardCardBean>> getCupBoardCard(String str) {
        return service.gotoUnLockClaim(str, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardCardBean>> getCupBoardCardO(String str1, String str2) {
        return service.myCardRecord(str1, str2, Config.getLoginToken());
    }

    /**
     * Both version-check arguments are forwarded as strings, with the login token appended.
     */
    public Observable<BaseModel<VersionControllerBean>> getVersionController(String str1, String str2) {
        return service.getVersionController(str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<VersionControllerBean>> getVersionControllerY(String str) {
        // This routes to rejectCdkPackPay, yet the response is typed as VersionControllerBean.
        // Callers must read it with that type, whatever the endpoint name suggests.
        return service.cdkPackRejectPay(str, Config.getLoginToken());
    }

    /**
     * The array reference is passed through as given; no copy is made here. Changing it after this
     * call but before the request is built would change what is sent.
     */
    public Observable<BaseModel<String>> postStringArray(String str1, String str2, String str3, String[] strArr, String str4) {
        return service.editMallOrder(str1, str2, str3, strArr, str4, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getStringZ(String str) {
        return service.mallOrderAffirmReceipt(str, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> getCupBoardSharePromo(String str) {
        return service.checkCupInviteCode(str, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> getCupBoardSharePromoAb(String str) {
        return service.inviteSuccess(str, Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> getPyTokenMore(String str) {
        return service.blindBoxPreListBatchUpdateToken(str, Config.getLoginToken());
    }

    /**
     * The parameter is ArrayList rather than List, matching addTempTokens. A caller holding
     * another List type must copy it into an ArrayList first.
     */
    public Observable<BaseModel<PyTokenMoreBean>> getPyTokenMoreList(ArrayList<String> list) {
        return service.blindBoxPreListTuneToken(list, Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> getTokenList() {
        return service.blindBoxPreListTokenListAll(Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindInfoBean>> getAccBindInfo() {
        return service.getAccSellerInfo(Config.getLoginToken());
    }

    /**
     * Nine positional strings are forwarded to bindAccSeller. Nothing checks their order, so a
     * swap only shows up in the server's response.
     */
    public Observable<BaseModel<AccBindBean>> getAccBind(
            String str1, String str2, String str3, String str4, String str5,
            String str6, String str7, String str8, String str9) {
        return service.getCdkSellerLogin(
                str1, str2, str3, str4, str5, str6, str7, str8, str9,
                Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> getAccBindQ(String str, String str2) {
        return service.accSellerBindSaleAmt(str, str2, Config.getLoginToken());
    }

    /**
     * getAccBindL, getAccBindM and getAccBindN take no arguments and each sends only the token.
     * They reach approveAccSeller, offSellAccount and unbindAccount, so they are not
     * interchangeable.
     */
    public Observable<BaseModel<AccBindBean>> getAccBindL() {
        return service.accSellerApprove(Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> getAccBindM() {
        return service.accSellerOffSell(Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> getAccBindR(String str, String str2) {
        return service.accSellerStartSell(str, str2, Config.getLoginToken());
    }

    public Observable<BaseModelList<AccSellerOrderBean>> getAccSellerOrders(int page, int size, String str1, String str2) {
        return service.getAccSellerOrderList(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> getAccBindN() {
        return service.accSellerUnbind(Config.getLoginToken());
    }

    public Observable<BaseModelList<AccSellerBean>> getAccSellers(int page, int size, String str1, String str2) {
        return service.getAccSellerList(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<CurrencyBean>> getCurrency(String str) {
        return service.getCurrency(str, Config.getLoginToken());
    }

    public Observable<BaseModel<GameMarketCheckBean>> getGameMarketCheck(String str1, String str2, String str3, String str4) {
        return service.accOrderCheckOrder(str1, str2, str3, str4, Config.getLoginToken());
    }

    /**
     * Six positional strings are forwarded to payAccSaleOrder. The result type matches
     * getPayOrderT, which calls repayMarketOrder.
     */
    public Observable<BaseModel<PayOrderBean>> getPayOrder(String str1, String str2, String str3, String str4, String str5, String str6) {
        return service.pay(str1, str2, str3, str4, str5, str6, Config.getLoginToken());
    }

    public Observable<BaseModel<MallC2cCheckPayBean>> getMallC2cCheckPay(String str) {
        return service.accOrderCheckPay(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<AccBuyerOrderBean>> getAccBuyerOrders(int page, int size, String str1, String str2) {
        return service.getAccBuyerOrderList(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectN4(String str1, String str2, String str3, String str4) {
        return service.accOrderSteamInvUrl(str1, str2, str3, str4, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectS2(String str1, String str2) {
        return service.editMallOrderNew(str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectO4(String str1, String str2, String str3, String str4) {
        return service.accOrderStoreListNo(str1, str2, str3, str4, Config.getLoginToken());
    }

    /**
     * This takes page and size, yet the result is a single BaseModel<CDKOrderBean>, not a
     * BaseModelList. Any paging data must come from inside that bean.
     */
    public Observable<BaseModel<CDKOrderBean>> getCdkOrder(int page, int size, String str1, String str2) {
        return service.getCdkOrderList(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkSellOrderBean>> getCdkSellOrder(int page, int size, String str1, String str2) {
        return service.checkCdkUserOrder(page, size, str1, str2, Config.getLoginToken());
    }

    /**
     * Eight strings are forwarded to addTxActLog in order, with the token appended last.
     */
    public Observable<BaseModel<Object>> postObjectA8(String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return service.fentavioUpdateHandHistory(str1, str2, str3, str4, str5, str6, str7, str8, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> getPayOrderT(String str, String str2) {
        return service.marketOrderRepay(str, str2, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectU(String str, String str2) {
        return service.editDictData(str, str2, Config.getLoginToken());
    }

    /**
     * page and size are followed by seven strings. getCdkAllOrdersB has the identical signature
     * but calls getHistoryKeyOrderByCondition instead of getSteamKeyOrderByCondition.
     */
    public Observable<BaseModelList<CdkAllOrderBean>> getCdkAllOrders(int page, int size, String str1, String str2, String str3, String str4, String str5, String str6, String str7) {
        return service.checkCdkGameList(page, size, str1, str2, str3, str4, str5, str6, str7, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkAllOrderBean>> getCdkAllOrdersB(int page, int size, String str1, String str2, String str3, String str4, String str5, String str6, String str7) {
        return service.checkCdkGameListHis(page, size, str1, str2, str3, str4, str5, str6, str7, Config.getLoginToken());
    }

    /**
     * getLotteryAir and getLotteryAirB take the same page and size but call getLotteryAir and
     * getLotteryDone respectively.
     */
    public Observable<BaseModelList<LotteryAirBean>> getLotteryAir(int page, int size) {
        return service.getLotteryAirList(page, size, Config.getLoginToken());
    }

    public Observable<BaseModelList<LotteryAirBean>> getLotteryAirB(int page, int size) {
        return service.getMyLotteryJoinList(page, size, Config.getLoginToken());
    }

    public Observable<BaseModel<LotteryInfoBean>> getLotteryInfo(String str) {
        return service.getLotteryDetails(str, Config.getLoginToken());
    }

    public Observable<BaseModel<LotteryMyDetBean>> getLotteryMyDet(String str) {
        return service.getMyLotteryDetailList(str, Config.getLoginToken());
    }

    /**
     * Both list methods take the id first and then page and size, unlike most paging calls here.
     */
    public Observable<BaseModelList<LotteryMyDetBean>> getLotteryMyDetList(String str, int page, int size) {
        return service.getLotteryMyTicketDetail(str, page, size, Config.getLoginToken());
    }

    public Observable<BaseModelList<LotteryMyDetBean>> getLotteryMyDetListC(String str, int page, int size) {
        return service.getLotteryJackDetailList(str, page, size, Config.getLoginToken());
    }

    public Observable<BaseModel<List<LotteryActBean>>> getLotteryActs(String str) {
        return service.getLotteryActList(str, Config.getLoginToken());
    }

    public Observable<BaseModel<LotteryActBean>> getLotteryAct(String str) {
        return service.getLotteryActEnjoy(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectAJ(String str) {
        return service.getLotteryActChange(str, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectAK(String str) {
        return service.steamKeyOrderShowKey(str, Config.getLoginToken());
    }

    /**
     * Unlike postObjectAK above, which returns an untyped payload from showSteamKey, this one
     * returns a String from showAdminSteamKey.
     */
    public Observable<BaseModel<String>> getStringAL(String str) {
        return service.fentaVioShowAdminKey(str, Config.getLoginToken());
    }

    public Observable<BaseModelList<SuperSalePubBean>> getSuperSalePub(int page, int size, String str1, String str2) {
        return service.getSteamPublisherList(page, size, str1, str2, Config.getLoginToken());
    }

    public Observable<BaseModelList<CategoryGameBean>> getCategoryGames(int page, int size, String str1, String str2, String str3) {
        return service.getPublisherHotGameList(page, size, str1, str2, str3, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> postObjectP(String str1, String str2, String str3, String str4) {
        return service.userCertifyLivePerson(str1, str2, str3, str4, Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> accBind(String acc_balance, String type_price) {
        return getAccBindQ(acc_balance, type_price);
    }

    public Observable<BaseModel<AccBindBean>> accBindWithHand(String acc_balance, String type_price) {
        return getAccBindR(acc_balance, type_price);
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> appSharePromo(String txCardNo) {
        return getCupBoardSharePromo(txCardNo);
    }

    public Observable<BaseModel<Object>> applyBlindBoxSeller(String strLQQ, String strPhop) {
        return postObjectG(strLQQ, strPhop);
    }

    public Observable<BaseModel<Object>> applyRecharge(String receiptId, String price, String robotCode) {
        return service.applyRecharge(receiptId, price, robotCode, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> applyRefund(String orderNo) {
        return postObjectK2(orderNo);
    }

    public Observable<BaseModel<Object>> applySeller(String str1, String str2, String str3, String str4) {
        return postObjectLFour(str1, str2, str3, str4);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstFlag(String name, String key, String orderNo, boolean flag) {
        return bindFirstFlagB(name, key, orderNo, flag);
    }

    public Observable<BaseModel<Object>> checkHuaweiShield(String mt) {
        return postObjectN(mt);
    }

    public Observable<BaseModel<Object>> checkOrder(String orderNo) {
        return service.checkOrder(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderCheckBean>> checkPayOrder(String str1, String str2, String str3, String str4, String str5) {
        return getPayOrderCheckC(str1, str2, str3, str4, str5);
    }

    public Observable<BaseModel<CupBoardCardBean>> checkTxCard(String str1, String str2) {
        return getCupBoardCardO(str1, str2);
    }

    public Observable<BaseModel<Object>> claimLotteryAct(String lotteryActId) {
        return postObjectAJ(lotteryActId);
    }

    public Observable<BaseModel<String>> confirmMallReceipt(String orderId) {
        return getStringZ(orderId);
    }

    public Observable<BaseModel<String>> confirmMallTrade(String orderId) {
        return getStringW(orderId);
    }

    public Observable<BaseModel<Object>> confirmReceipt(String orderNo) {
        return postObjectL2(orderNo);
    }

    public Observable<BaseModel<Object>> createAndroidOrder(String appId, String steamId, String payPrice, String arg4, String version, String couponId, String userName, String robotCode) {
        return service.createAndroidOrder(appId, steamId, payPrice, arg4, version, couponId, userName, robotCode, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> createC2cOrder(String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return postObjectA8(str1, str2, str3, str4, str5, str6, str7, str8);
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> createShareAct(String txCardNo) {
        return getCupBoardSharePromoAb(txCardNo);
    }

    public Observable<BaseModel<AccBindBean>> getAccBindCheck() {
        return getAccBindN();
    }

    public Observable<BaseModel<AccBindBean>> getAccBindUnlock() {
        return getAccBindM();
    }

    public Observable<BaseModel<String>> getAccountStatus(String id) {
        return getStringP(id);
    }

    public Observable<BaseModel<String>> getAccountToken(String id) {
        return getStringO(id);
    }

    public Observable<BaseModel<String>> getAmidKey(String orderId) {
        return getStringById(orderId);
    }

    public Observable<BaseModel<BindFirstBean>> getBindFirstStatus(String userName, String bindId) {
        return bindFirstE(userName, bindId);
    }

    public Observable<BaseModel<BindFirstBean>> getBindStatus(String customerId, String orderId) {
        return service.getBindStatus(customerId, orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<List<BlindBoxAreaBean>>> getBlindBoxAreaList(String orderNo) {
        return getBlindBoxAreas(orderNo);
    }

    public Observable<BaseModelList<BlindBoxMarketOrderBean>> getBlindBoxMarketOrderList(int page, int size, String str1, String str2, String str3) {
        return getBlindBoxMarketOrdersC(page, size, str1, str2, str3);
    }

    public Observable<BaseModel<String>> getBlindBoxStatus(String key) {
        return getStringV(key);
    }

    public Observable<BaseModel<AccBindBean>> getBoundAccount() {
        return getAccBindL();
    }

    public Observable<BaseModel<Object>> getBuyConfig() {
        return service.getBuyConfig(Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getCdkAmidKey(String orderId) {
        return getStringById(orderId);
    }

    public Observable<BaseModel<Object>> getCdkKey(String orderId) {
        return service.getCdkKey(orderId, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkAllOrderBean>> getCdkOrderList(int page, int size, String str1, String str2, String str3, String str4, String str5, String str6, String str7) {
        return getCdkAllOrdersB(page, size, str1, str2, str3, str4, str5, str6, str7);
    }

    public Observable<BaseModelList<CdkPreSaleListBean>> getCdkPreSaleList(String id, int page, int size, String categoryId, String categoryCode) {
        return getPreSaleList(id, page, size, categoryId, categoryCode);
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> getCupBoardShareActivity(String str) {
        return getCupBoardSharePromoAb(str);
    }

    public Observable<BaseModelList<LotteryMyDetBean>> getLotteryDetailList(String str, int page, int size) {
        return getLotteryMyDetListC(str, page, size);
    }

    public Observable<BaseModel<String>> getMallOrderToken(String orderId) {
        return getStringV2(orderId);
    }

    public Observable<BaseModel<List<MallDetailBean>>> getMallSkuList(String categoryId) {
        return getMallDetail(categoryId);
    }

    public Observable<BaseModel<MallOrderInfoBean>> getOrderDetail(String orderNo) {
        return getMallOrderInfo(orderNo);
    }

    public Observable<BaseModel> getOrderKey(String orderId) {
        return service.getOrderKey(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getOrderStatus(String orderNo, String user) {
        return service.getOrderStatus(orderNo, user, Config.getLoginToken());
    }

    public Observable<BaseModel<PayTypeAllBean>> getPayTypes(String payType) {
        return getPayTypeAll(payType);
    }

    public Observable<BaseModel<Object>> getPyOrderCancel(String orderId) {
        return postObjectById(orderId);
    }

    public Observable<BaseModel<Object>> getSellerStatus() {
        return postObjectNoArgI();
    }

    public Observable<BaseModel<CdkTechFeeBean>> getTechFee(String str1, String str2, String str3) {
        return getCdkTechFeeJ(str1, str2, str3);
    }

    public Observable<BaseModel<Object>> postBlindBoxOperation(String key) {
        return postObjectY(key);
    }

    public Observable<BaseModel<Object>> postBlindBoxOrder(String key) {
        return postObjectR(key);
    }

    public Observable<BaseModel<Object>> postBlindBoxOrderWithKey(String key, String access) {
        return postObjectI(key, access);
    }

    public Observable<BaseModel<Object>> postBlindBoxResult(String key) {
        return postObjectS(key);
    }

    public Observable<BaseModel<String>> postDeviceVersion(String mt, String arg2) {
        return getStringPair(mt, arg2);
    }

    public Observable<BaseModel<Object>> postVerifyLog(String flag, String data, String msg) {
        return postThreeFields(flag, data, msg);
    }

    public Observable<BaseModel<BindFirstBean>> queryBindFirst(String cdkNo, String taobaoAccount) {
        return bindFirstH(cdkNo, taobaoAccount);
    }

    public Observable<BaseModel<String>> queryBindStatus(String map) {
        return service.queryBindStatus(map, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> queryCertifyResult(String certifyId) {
        return postObjectM2(certifyId);
    }

    public Observable<BaseModel<Object>> queryPayOrder(String outTradeNo) {
        return service.queryPayOrder(outTradeNo, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> refreshSteamToken(String id1, String id2, String id3, String id4) {
        return bindSteamTokenG(id1, id2, id3, id4);
    }

    public Observable<BaseModel<Object>> reportPurchase(String type, String toLocalShopId, String purchasePrice, String arg4) {
        return service.reportPurchase(type, toLocalShopId, purchasePrice, arg4, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxAreaEditBean>> saveBlindBoxAreaEdit(String str1, String str2, String str3, String str4) {
        return getBlindBoxAreaEditH(str1, str2, str3, str4);
    }

    public Observable<BaseModelList<CdkPackInfoBean>> searchCdkPacks(String str, int page, int size, String str2, String str3) {
        return getCdkPackInfoListK(str, page, size, str2, str3);
    }

    public Observable<BaseModelList<CdkPackInfoBean>> searchCdkPacksByType(String str, int page, int size, String str2, String str3) {
        return getCdkPackInfoListJ(str, page, size, str2, str3);
    }

    public Observable<BaseModel<Object>> sellCdkPackOnMarket(String str1, String str2, String str3) {
        return postObjectH(str1, str2, str3);
    }

    public Observable<BaseModel<Object>> sendTicketMessage(String ticketId, String content) {
        return postObjectK(ticketId, content);
    }

    public Observable<BaseModel<Object>> submitIdentity(String name, String card, String type) {
        return postObjectF(name, card, type);
    }

    public Observable<BaseModel<BindSteamTokenBean>> unbindSteamToken(String id1, String id2, String id3, String id4) {
        return bindSteamTokenG(id1, id2, id3, id4);
    }

    public Observable<BaseModel<CupBoardCardBean>> unlockCard(String txCardNo) {
        return getCupBoardCard(txCardNo);
    }

    public Observable<BaseModel<Object>> uploadLog(String status, String errorMsg, String str3) {
        return postObjectThree(status, errorMsg, str3);
    }

    public Observable<BaseModel<Object>> uploadLog(String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return postObjectA8(str1, str2, str3, str4, str5, str6, str7, str8);
    }

    public Observable<BaseModel<Object>> uploadVersionInfo(String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return postObjectA8(str1, str2, str3, str4, str5, str6, str7, str8);
    }

    /** Tells the server the trade offer sent for a C2C order (saOrder/steamInvUrl). */
    public Observable<BaseModel<Object>> notifySendTradeUrl(String orderId, String invUrl, String sendSteamId, String steamAccount) {
        return service.accOrderSteamInvUrl(orderId, invUrl, sendSteamId, steamAccount, Config.getLoginToken());
    }

    /** Tells the server the item of a C2C order has been listed (saOrder/invAsset). */
    public Observable<BaseModel<Object>> notifyListing(String orderId, String invAsset) {
        return service.editMallOrderNew(orderId, invAsset, Config.getLoginToken());
    }

    public Observable<BaseModel<VersionControllerBean>> getVersionController(String str) {
        return getVersionControllerY(str);
    }

    public Observable<BaseModel<CdkTechFeeBean>> getCdkTechFee(String str1, String str2, String str3) {
        return getCdkTechFeeJ(str1, str2, str3);
    }

    public Observable<BaseModel<BlindBoxPayOrderBean>> getBlindBoxPayOrder(String str1, String str2) {
        return getCdkTechFeeJ(str1, str2);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirst(String name, String key, String orderNo, boolean flag) {
        return bindFirstFlagB(name, key, orderNo, flag);
    }
}
