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

import io.reactivex.q;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ad;
import okhttp3.y;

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
    public q<ad> getFile(String str) {
        return service.getCurrentPlayerCount(str);
    }

    public q<BaseModel<ReviewBean>> getReview(String appId) {
        // Config.getLoginToken() is evaluated when this method is called, so the returned request
        // carries whatever token is current at that moment. After a login or logout, call the
        // method again to pick up the new value. The same holds for every method below that
        // appends the token.
        return service.getSelfReview(appId, Config.getLoginToken());
    }

    public q<BaseModel<GameDetailsBean>> getGameDetails(String appId) {
        return service.getSteamAppDetail(appId, Config.getLoginToken());
    }

    /**
     * The multipart part is forwarded exactly as the caller built it; its name and content type
     * are not set here.
     */
    public q<BaseModel<String>> uploadPart(y.c file) {
        return service.uploadFile(file, Config.getLoginToken());
    }

    /**
     * All six parameters are String and are forwarded by position. A swapped pair still compiles,
     * so keep the order matching addReview's parameters.
     */
    public q<BaseModel<String>> submitSixFields(
            String jsonInfo1, String jsonInfo2, String name, String key,
            String reviewType, String content) {
        return service.addReview(
                jsonInfo1, jsonInfo2, name, key, reviewType, content,
                Config.getLoginToken());
    }

    /**
     * The response is parsed straight into FirstReviewBean, not wrapped in BaseModel, so the usual
     * wrapper fields are not available on it. The same applies to the other methods that return a
     * bare bean type.
     */
    public q<FirstReviewBean> searchFirstReview(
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
    public q<PyCommentZanBean> getCommentZan(String str) {
        return service.likeReview(str, Config.getLoginToken());
    }

    public q<PyCommentZanBean> getCommentZanCount(String str) {
        return service.funReview(str, Config.getLoginToken());
    }

    public q<BaseModel<String>> submitTwoFields(String str, String str2) {
        return service.addReply(str, str2, Config.getLoginToken());
    }

    /**
     * Paging methods in this class do not share one argument order. Some take page and size first,
     * others take an id or name first. Check each signature rather than copying a call from a
     * neighbour.
     */
    public q<BaseModel<ReviewReplyBean>> getReplyList(
            String appId, int page, int size, String title, String tag) {
        return service.getReplyPage(
                appId, page, size, title, tag, Config.getLoginToken());
    }

    public q<PyCommentZanBean> getCommentZanInfo(String str) {
        return service.likeReply(str, Config.getLoginToken());
    }

    public q<BaseModel<String>> postTwoFields(String str, String str2) {
        return service.addThirdReply(str, str2, Config.getLoginToken());
    }

    public q<PyThirdCommentBean> getThirdComments(String str, int page, int size) {
        return service.getThirdReplyPage(str, page, size, Config.getLoginToken());
    }

    public q<BaseModel<String>> submitThreeFields(
            String jsonInfo, String content, String reviewId) {
        return service.editReview(
                jsonInfo, content, reviewId, Config.getLoginToken());
    }

    public q<FirstReviewBean> getFirstReview(int page, int size, String appId, String deck) {
        return service.getSelfReviewPage(
                page, size, appId, deck, Config.getLoginToken());
    }

    public q<FirstReviewBean> searchFirstReviewByName(
            String name, int page, int size, String tag, String date) {
        return service.getOtherReviewPage(
                name, page, size, tag, date, Config.getLoginToken());
    }

    public q<BaseModel<ReviewReplyBean>> getReplyListById(
            int page, int size, String userId, String reviewId) {
        return service.getSelfReplyPage(
                page, size, userId, reviewId, Config.getLoginToken());
    }

    public q<BaseModel<ReviewBean>> getReviewById(String reviewId) {
        return service.getOtherReview(reviewId, Config.getLoginToken());
    }

    public q<BaseModel<ReviewReplyBean>> getReplyListByName(
            String name, int page, int size, String tag, String date) {
        return service.getOtherReplyPage(
                name, page, size, tag, date, Config.getLoginToken());
    }

    /**
     * The response is a bare AliOrWxPayBean with no BaseModel wrapper, like the other bare-bean
     * returns in this class.
     */
    public q<AliOrWxPayBean> getAliOrWxPay(String str, String str2) {
        return service.payGamePlay(str, str2, Config.getLoginToken());
    }

    public q<BaseModel<PyBean>> submitFourFields(
            String appId, String mode, String title, String desc) {
        return service.setGamePlayContent(
                appId, mode, title, desc, Config.getLoginToken());
    }

    public q<BaseModel<GamePlayOrder>> getGamePlayOrder(
            int page, int size, String type, String status, String uid) {
        return service.getGamePlayBuyList(
                page, size, type, status, uid, Config.getLoginToken());
    }

    /**
     * price is sent as a String, so no numeric formatting or rounding happens here. Whatever text
     * the caller passes is what the server receives.
     */
    public q<BaseModel<Object>> postThreeFields(
            String orderNo, String uuid, String price) {
        return service.payPreOrder(
                orderNo, uuid, price, Config.getLoginToken());
    }

    public q<UpComingBean> getUpComing(
            int page, int size, String appId, String status) {
        return service.getUpcomingGames(
                page, size, appId, status, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPreSaleListBean>> getPreSaleList(
            String id, int page, int size, String categoryId, String categoryCode) {
        return service.getPreSaleList(
                id, page, size, categoryId, categoryCode, Config.getLoginToken());
    }

    public q<BaseModel<PayOrderCheckBean>> getPayOrderCheck(
            String orderType, String phone, String email, String note) {
        return service.getPayOrderCheck(
                orderType, phone, email, note, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPreOrderBean>> getPreOrderList(
            int page, int size, String orderNo, String status) {
        return service.getPreOrderBuyList(
                page, size, orderNo, status, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringById(String id) {
        return service.showMyPreKey(id, Config.getLoginToken());
    }

    /**
     * The service call made here is refundPreOrder. The get prefix does not make this a read, so
     * only call it where that request is intended.
     */
    public q<BaseModel<CdkPreOrderBean>> getPreOrderById(String id) {
        return service.refundPreOrder(id, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirst(
            String name, String key, String steamUid) {
        return service.firstBindPreKey(
                name, key, steamUid, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstByAccount(String steamUid, String accountId) {
        return service.checkPreKey(steamUid, accountId, Config.getLoginToken());
    }

    /**
     * bindSteamToken and bindSteamTokenAlt take the same four strings but reach different service
     * calls: bindPreKeyToken here, bindPreKeyCaptcha in the other.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamToken(
            String id1, String id2, String id3, String id4) {
        return service.bindPreKeyToken(
                id1, id2, id3, id4, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenAlt(
            String id1, String id2, String id3, String id4) {
        return service.bindPreKeyCaptcha(
                id1, id2, id3, id4, Config.getLoginToken());
    }

    public q<BaseModel<PyOrderResultBean>> getPyOrderResult(String orderNo) {
        return service.checkPreOrderResult(orderNo, Config.getLoginToken());
    }

    /**
     * BaseModel<Object> leaves the payload untyped. Callers of this and the other Object-returning
     * methods must cast it or ignore it.
     */
    public q<BaseModel<Object>> postObjectThree(
            String status, String errorMsg, String str3) {
        return service.saveLoginLog(
                status, errorMsg, str3, Config.getLoginToken());
    }

    /**
     * The payload is a plain List inside BaseModel, not a BaseModelList. Both shapes occur in this
     * class and they are not interchangeable at call sites.
     */
    public q<BaseModel<List<HotTodayBuyBean>>> getHotTodayBuy() {
        return service.getRecommendedKeys(Config.getLoginToken());
    }

    public q<BaseModelList<CdkAliveSteamListBean>> getAliveSteamList(
            String startDate, String endDate, int page, int size,
            String level, String category) {
        return service.getAccountBookUsers(
                startDate, endDate, page, size, level, category,
                Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectById(String id) {
        return service.deleteAccountBookUsers(id, Config.getLoginToken());
    }

    /**
     * The boolean is forwarded unchanged. It is the only difference in shape from bindFirst, which
     * calls firstBindPreKey instead.
     */
    public q<BaseModel<BindFirstBean>> bindFirstWithFlag(
            String name, String key, String steamUid, boolean flag) {
        return service.firstBindGrandOrder(
                name, key, steamUid, flag, Config.getLoginToken());
    }

    /**
     * This is the grand-order counterpart of bindSteamToken. It uses the same four-string shape
     * with a different target.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenE(
            String id1, String id2, String id3, String id4) {
        return service.bindGrandOrderToken(
                id1, id2, id3, id4, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstE(String steamUid, String verifyCode) {
        return service.checkGrandOrderKey(
                steamUid, verifyCode, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectM(String orderNo) {
        return service.checkAlipayAgent(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<SteamItemInfoBean>> getSteamItemInfo() {
        return service.getSyncItemInfo(Config.getLoginToken());
    }

    /**
     * The caller's bean instance is forwarded as is; this facade neither copies nor validates it.
     */
    public q<BaseModel<SteamItemInfoBean>> updateSteamItemInfo(SteamItemInfoBean info) {
        return service.uploadSteamItemInfo(info, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectN(String orderNo) {
        return service.getAppAudit(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringPair(String str, String str2) {
        return service.saveAppAudit(str, str2, Config.getLoginToken());
    }

    /**
     * There are several no-argument Object calls (postObjectNoArg, postObjectNoArgD,
     * postObjectNoArgI). Each sends only the token, to getPendingCheck, getMarketPendingCheck and
     * getBuApplyForm respectively.
     */
    public q<BaseModel<Object>> postObjectNoArg() {
        return service.getPendingCheck(Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectSix(
            String orderNo, int page, String extra1, String extra2,
            String extra3, String extra4) {
        return service.getPendingPrice(
                orderNo, page, extra1, extra2, extra3, extra4,
                Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectE(String orderNo, String extra1, String extra2) {
        return service.getMarketPendingPrice(orderNo, extra1, extra2, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectNoArgD() {
        return service.getMarketPendingCheck(Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectO(String orderNo) {
        return service.applyMarketRefund(orderNo, Config.getLoginToken());
    }

    public q<BaseModelList<BlindBoxBean>> getBlindBoxList(
            int page, int size, String orderNo, String status) {
        return service.getChestPage(
                page, size, orderNo, status, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectG(String id1, String id2) {
        return service.addApplyForm(id1, id2, Config.getLoginToken());
    }

    public q<BaseModelList<BlindBoxDetailBean>> getBlindBoxDetails(
            String chestId, int page, int size, String orderNo, String status) {
        return service.getChestGames(
                chestId, page, size, orderNo, status, Config.getLoginToken());
    }

    public q<BaseModel<Object>> getBlindBoxApplyStatus() {
        return service.getApplyFormShow(Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxApplySellStatusBean>> getBlindBoxApplySellStatus() {
        return service.getSelfApplyForm(Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectF(
            String orderNo, String appId, String detailId) {
        return service.initializeCertify(
                orderNo, appId, detailId, Config.getLoginToken());
    }

    /**
     * code is the only int among these parameters. The strings are forwarded by position, so their
     * order must match getBlindBoxPayOrder.
     */
    public q<BaseModel<BlindBoxPayOrderBean>> getBlindBoxPayOrder(String id1, String id2, int code, String from) {
        return service.getBlindBoxPayOrder(id1, id2, code, from, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxPayResultBean>> getBlindBoxPayResult(String orderNo) {
        return service.checkBlindBoxPay(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxResultBean>> getBlindBoxResult(String orderNo) {
        return service.getBlindBoxOrder(orderNo, Config.getLoginToken());
    }

    /**
     * from and to are forwarded as strings with no parsing or range check here. Any date format
     * the server expects must already be applied by the caller.
     */
    public q<BaseModelList<BlindBoxOrderBean>> getBlindBoxOrders(int page, int size, String orderNo, String from, String to) {
        return service.getBlindBoxBuyList(page, size, orderNo, from, to, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectR(String orderNo) {
        return service.recycleBlindBoxOrder(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectGThree(String orderNo, String extra, String name) {
        return service.resellBlindBoxDetail(orderNo, extra, name, Config.getLoginToken());
    }

    public q<BaseModelList<BlindBoxMarketOrderBean>> getBlindBoxMarketOrders(String orderNo, int page, int size, String from, String to) {
        return service.getBlindBoxDetailPageByAct(orderNo, page, size, from, to, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectS(String orderNo) {
        return service.cancelBlindBoxDetailResell(orderNo, Config.getLoginToken());
    }

    /**
     * This has the same shape as firstBindCdkPackKey, but the request goes to the blind box
     * endpoint. Keep the two families apart when reusing call sites.
     */
    public q<BaseModel<BindFirstBean>> bindFirstFlagB(String name, String key, String orderNo, boolean flag) {
        return service.firstBindBlindBoxKey(name, key, orderNo, flag, Config.getLoginToken());
    }

    /**
     * The F and G variants mirror the pre-key pair for blind boxes. F calls the token endpoint and
     * G calls the captcha endpoint.
     */
    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenF(String id1, String id2, String id3, String id4) {
        return service.bindBlindBoxToken(id1, id2, id3, id4, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindSteamTokenG(String id1, String id2, String id3, String id4) {
        return service.bindBlindBoxCaptcha(id1, id2, id3, id4, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> bindFirstH(String orderNo, String verifyCode) {
        return service.checkBlindBoxKey(orderNo, verifyCode, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectI(String orderNo, String str2) {
        return service.logBlindBoxKey(orderNo, str2, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxMarketOrderBean>> getBlindBoxMarketOrder(String orderNo) {
        return service.getBlindBoxOrderDetail(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxShowKeyBean>> getBlindBoxShowKey(String str) {
        return service.showBlindBoxDetailKey(str, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringV(String extra) {
        return service.getRecyclePrice(extra, Config.getLoginToken());
    }

    /**
     * The single chest is fetched by uid. The paged form is getBlindBoxList.
     */
    public q<BaseModel<BlindBoxBean>> getBlindBox(String uid) {
        return service.getChest(uid, Config.getLoginToken());
    }

    public q<BaseModelList<BlindBoxAwardBean>> getBlindBoxAwards(String str1, int page, int size, String str2, String str3) {
        return service.getDetailLog(str1, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<UserCertifyBean>> getUserCertify() {
        return service.queryCertifyNew(Config.getLoginToken());
    }

    public q<BaseModel<PayTypeAllBean>> getPayTypeAll(String str) {
        return service.getPayWayLimit(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectY(String str) {
        return service.confirmDelivery(str, Config.getLoginToken());
    }

    public q<BaseModelList<BlindBoxMarketOrderBean>> getBlindBoxMarketOrdersC(int page, int size, String str1, String str2, String str3) {
        return service.getBlindBoxDetailPage(page, size, str1, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxAreaEditBean>> getBlindBoxAreaEdit() {
        return service.getSelfExpressAddress(Config.getLoginToken());
    }

    public q<BaseModel<List<BlindBoxAreaBean>>> getBlindBoxAreas(String orderNo) {
        return service.getAreas(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxAreaEditBean>> getBlindBoxAreaEditH(String str1, String str2, String str3, String str4) {
        return service.editExpressAddress(str1, str2, str3, str4, Config.getLoginToken());
    }

    /**
     * The amount comes back as BigDecimal. Keep arithmetic on it in BigDecimal, because converting
     * to double reintroduces binary rounding, such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    public q<BaseModel<BigDecimal>> getBigDecimal(String str) {
        return service.addExpress(str, Config.getLoginToken());
    }

    /**
     * The three-argument overload of this name calls calcTechFee and returns CdkTechFeeBean. This
     * two-argument form calls payExpressOrder and returns a pay-order bean.
     */
    public q<BaseModel<BlindBoxPayOrderBean>> getCdkTechFeeJ(String str1, String str2) {
        return service.payExpressOrder(str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxPayResultBean>> getBlindBoxPayResultB(String orderNo) {
        return service.checkExpressPay(orderNo, Config.getLoginToken());
    }

    public q<BaseModelList<BlindBoxExpressBean>> getBlindBoxExpress(int page, int size, String orderNo, String status) {
        return service.getExpressBuyList(page, size, orderNo, status, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxExpressDetailBean>> getBlindBoxExpressDetail(String orderNo) {
        return service.getBlindBoxExpressDetail(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<PYServiceBean>> getPYService(String str) {
        return service.getServiceByCode(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectFive(
            String str1, String str2, String str3,
            String str4, String str5) {
        return service.saveUserTicket(
                str1, str2, str3, str4, str5,
                Config.getLoginToken());
    }

    /**
     * This is the same part-forwarding shape as uploadPart, but it targets uploadAppFile and
     * returns an untyped payload instead of a String.
     */
    public q<BaseModel<Object>> postObjectPart(y.c file) {
        return service.uploadAppFile(file, Config.getLoginToken());
    }

    public q<BaseModelList<PyServiceHistoryBean>> getPyServiceHistory(int page, int size, String str1, String str2) {
        return service.getUserTicketList(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModelList<PyServiceDetailBean>> getPyServiceDetails(String str1, int page, int size, String str2, String str3) {
        return service.getUserTicketDetail(str1, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectK(String str1, String str2) {
        return service.saveUserTicketDetail(str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectIFour(String str1, String str2, String str3, String str4) {
        return service.tipOffReport(str1, str2, str3, str4, Config.getLoginToken());
    }

    public q<BaseModelList<ReportHistoryBean>> getReportHistory(int page, int size, String str1, String str2) {
        return service.getReportHistory(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPackInfoBean>> getCdkPackInfo(int page, int size, String str1, String str2) {
        return service.getCdkPackPage(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<CdkPackInfoBean>> getCdkPackInfoById(String str) {
        return service.getCdkPackInfo(str, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPackGameBean>> getCdkPackGames(String str) {
        return service.getCdkPackGames(str, Config.getLoginToken());
    }

    /**
     * This returns the same PayOrderCheckBean type as getPayOrderCheck, but through
     * payCdkPackOrder with five positional strings.
     */
    public q<BaseModel<PayOrderCheckBean>> getPayOrderCheckFive(
            String str1, String str2, String str3, String str4, String str5) {
        return service.payCdkPackOrder(str1, str2, str3, str4, str5, Config.getLoginToken());
    }

    public q<BaseModel<CdkPackPayOrderBean>> getCdkPackPayOrder(String str) {
        return service.checkCdkPackPay(str, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPackOrderBean>> getCdkPackOrders(int page, int size, String str1, String str2, String str3) {
        return service.getCdkPackBuyList(page, size, str1, str2, str3, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPackInfoBean>> getCdkPackInfoList(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackByAppId(str, page, size, str2, str3, Config.getLoginToken());
    }

    /**
     * These three lookups share one signature and differ only in the service call: by app id, by
     * url, and by name.
     */
    public q<BaseModelList<CdkPackInfoBean>> getCdkPackInfoListJ(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackByUrl(str, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPackInfoBean>> getCdkPackInfoListK(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackByName(str, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectL(String str1, String str2) {
        return service.logCdkPackKey(str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxMarketOrderBean>> getCdkPackOrderDetail(String orderNo) {
        return service.getCdkPackOrderDetail(orderNo, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> firstBindCdkPackKey(String name, String key, String orderNo, boolean flag) {
        return service.firstBindCdkPackKey(name, key, orderNo, flag, Config.getLoginToken());
    }

    /**
     * The CdkPack token and captcha calls keep the same four-argument shape as the other bind
     * families.
     */
    public q<BaseModel<BindSteamTokenBean>> bindCdkPackToken(String id1, String id2, String id3, String id4) {
        return service.bindCdkPackToken(id1, id2, id3, id4, Config.getLoginToken());
    }

    public q<BaseModel<BindSteamTokenBean>> bindCdkPackCaptcha(String id1, String id2, String id3, String id4) {
        return service.bindCdkPackCaptcha(id1, id2, id3, id4, Config.getLoginToken());
    }

    public q<BaseModel<BindFirstBean>> checkCdkPackKey(String orderNo, String verifyCode) {
        return service.checkCdkPackKey(orderNo, verifyCode, Config.getLoginToken());
    }

    public q<BaseModelList<CdkPackExchangeBean>> getCdkPackExchange(String str, int page, int size, String str2, String str3) {
        return service.getCdkPackDetailPage(str, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<BlindBoxShowKeyBean>> getBlindBoxShowKeyI(String str) {
        return service.showBlindBoxKey(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectH(String str1, String str2, String str3) {
        return service.resellCdkPackDetail(str1, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectJ(String str) {
        return service.cancelBlindBoxResell(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectNoArgI() {
        return service.getBuApplyForm(Config.getLoginToken());
    }

    /**
     * Its name is close to postObjectK, which takes two strings and calls saveUserTicketDetail.
     * This one-string form calls refundSteamOrder.
     */
    public q<BaseModel<Object>> postObjectK2(String str) {
        return service.refundSteamOrder(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectL2(String str) {
        return service.confirmSteamOrderReceived(str, Config.getLoginToken());
    }

    public q<BaseModel<CertifyBean>> getCertify(String str1, String str2, String str3) {
        return service.initializeBlCertify(str1, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectM2(String str) {
        return service.queryCertify(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectLFour(
            String phone, String email, String extra, String str4) {
        return service.applyForBsSeller(
                phone, email, extra, str4, Config.getLoginToken());
    }

    public q<BaseModel<CdkPrePayOrderBean>> getCdkPrePayOrder(String str) {
        return service.checkPrePay(str, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringO(String str) {
        return service.getAccountOrderToken(str, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringP(String str) {
        return service.confirmAccountOrder(str, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringQ(String str) {
        return service.getGrandOrderArea(str, Config.getLoginToken());
    }

    public q<BaseModelList<GameBean>> getGames(String str, int page, int size, String str2, String str3) {
        return service.getMoreLikeGames(str, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModelList<GameAccountBean>> getGameAccounts(String str, int page, int size, String str2, String str3) {
        return service.getMallSpuSale(str, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<List<MallDetailBean>>> getMallDetail(String str) {
        return service.getMallSkuDetails(str, Config.getLoginToken());
    }

    public q<BaseModelList<MallSellerBean>> getMallSellers(String str, int page, int size, String str2, String str3) {
        return service.getSkuSalePage(str, page, size, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<MallCreateOrderBean>> getMallCreateOrder(String str) {
        return service.getSkuSale(str, Config.getLoginToken());
    }

    /**
     * This is the mall counterpart of getPayOrderCheckFive. It has the same five-string shape and
     * calls payMallOrder.
     */
    public q<BaseModel<PayOrderCheckBean>> getPayOrderCheckC(String str1, String str2, String str3, String str4, String str5) {
        return service.payMallOrder(str1, str2, str3, str4, str5, Config.getLoginToken());
    }

    public q<BaseModel<MallPayOrderBean>> getMallPayOrder(String str) {
        return service.checkMallPay(str, Config.getLoginToken());
    }

    public q<BaseModelList<MallOrderBean>> getMallOrders(int page, int size, String str, String str2) {
        return service.getMallOrderList(page, size, str, str2, Config.getLoginToken());
    }

    public q<BaseModel<MallOrderInfoBean>> getMallOrderInfo(String str) {
        return service.getMallOrderInfo(str, Config.getLoginToken());
    }

    /**
     * Its name is close to getStringV but the target differs: getStringV calls getRecyclePrice,
     * while this one calls getMallOrderToken.
     */
    public q<BaseModel<String>> getStringV2(String str) {
        return service.getMallOrderToken(str, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringW(String str) {
        return service.confirmMallOrder(str, Config.getLoginToken());
    }

    public q<BaseModel<CdkTechFeeBean>> getCdkTechFee(String str, String str2) {
        return service.getTechFee(str, str2, Config.getLoginToken());
    }

    /**
     * This is an overload of the two-argument getCdkTechFeeJ above, but it reaches a different
     * endpoint (calcTechFee) and returns a different type. Adding or dropping one argument at a
     * call site silently switches endpoints.
     */
    public q<BaseModel<CdkTechFeeBean>> getCdkTechFeeJ(String str1, String str2, String str3) {
        return service.calcTechFee(str1, str2, str3, Config.getLoginToken());
    }

    public q<BaseModelList<CupBoardCardBean>> getCupBoardCards(int page, int size, String str, String str2) {
        return service.getAppCardList(page, size, str, str2, Config.getLoginToken());
    }

    public q<BaseModel<CupBoardCardBean>> getCupBoardCard(String str) {
        return service.unlockAppCard(str, Config.getLoginToken());
    }

    public q<BaseModel<CupBoardCardBean>> getCupBoardCardO(String str1, String str2) {
        return service.checkAppCardTx(str1, str2, Config.getLoginToken());
    }

    /**
     * Both version-check arguments are forwarded as strings, with the login token appended.
     */
    public q<BaseModel<VersionControllerBean>> getVersionController(String str1, String str2) {
        return service.getAppVersion(str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<VersionControllerBean>> getVersionControllerY(String str) {
        // This routes to rejectCdkPackPay, yet the response is typed as VersionControllerBean.
        // Callers must read it with that type, whatever the endpoint name suggests.
        return service.rejectCdkPackPay(str, Config.getLoginToken());
    }

    /**
     * The array reference is passed through as given; no copy is made here. Changing it after this
     * call but before the request is built would change what is sent.
     */
    public q<BaseModel<String>> postStringArray(String str1, String str2, String str3, String[] strArr, String str4) {
        return service.editMallOrder(str1, str2, str3, strArr, str4, Config.getLoginToken());
    }

    public q<BaseModel<String>> getStringZ(String str) {
        return service.confirmMallOrderReceived(str, Config.getLoginToken());
    }

    public q<BaseModel<CupBoardSharePromoBean>> getCupBoardSharePromo(String str) {
        return service.getSharePromo(str, Config.getLoginToken());
    }

    public q<BaseModel<CupBoardSharePromoBean>> getCupBoardSharePromoAb(String str) {
        return service.createShareAct(str, Config.getLoginToken());
    }

    public q<BaseModel<PyTokenMoreBean>> getPyTokenMore(String str) {
        return service.addAllTempTokens(str, Config.getLoginToken());
    }

    /**
     * The parameter is ArrayList rather than List, matching addTempTokens. A caller holding
     * another List type must copy it into an ArrayList first.
     */
    public q<BaseModel<PyTokenMoreBean>> getPyTokenMoreList(ArrayList<String> list) {
        return service.addTempTokens(list, Config.getLoginToken());
    }

    public q<BaseModel<List<TokenListBean>>> getTokenList() {
        return service.listTempTokens(Config.getLoginToken());
    }

    public q<BaseModel<AccBindInfoBean>> getAccBindInfo() {
        return service.getAccSellerInfo(Config.getLoginToken());
    }

    /**
     * Nine positional strings are forwarded to bindAccSeller. Nothing checks their order, so a
     * swap only shows up in the server's response.
     */
    public q<BaseModel<AccBindBean>> getAccBind(
            String str1, String str2, String str3, String str4, String str5,
            String str6, String str7, String str8, String str9) {
        return service.bindAccSeller(
                str1, str2, str3, str4, str5, str6, str7, str8, str9,
                Config.getLoginToken());
    }

    public q<BaseModel<AccBindBean>> getAccBindQ(String str, String str2) {
        return service.bindAccSaleAmount(str, str2, Config.getLoginToken());
    }

    /**
     * getAccBindL, getAccBindM and getAccBindN take no arguments and each sends only the token.
     * They reach approveAccSeller, offSellAccount and unbindAccount, so they are not
     * interchangeable.
     */
    public q<BaseModel<AccBindBean>> getAccBindL() {
        return service.approveAccSeller(Config.getLoginToken());
    }

    public q<BaseModel<AccBindBean>> getAccBindM() {
        return service.offSellAccount(Config.getLoginToken());
    }

    public q<BaseModel<AccBindBean>> getAccBindR(String str, String str2) {
        return service.startAccSell(str, str2, Config.getLoginToken());
    }

    public q<BaseModelList<AccSellerOrderBean>> getAccSellerOrders(int page, int size, String str1, String str2) {
        return service.getAccSellList(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<AccBindBean>> getAccBindN() {
        return service.unbindAccount(Config.getLoginToken());
    }

    public q<BaseModelList<AccSellerBean>> getAccSellers(int page, int size, String str1, String str2) {
        return service.getAccSellerList(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<CurrencyBean>> getCurrency(String str) {
        return service.getCurrency(str, Config.getLoginToken());
    }

    public q<BaseModel<GameMarketCheckBean>> getGameMarketCheck(String str1, String str2, String str3, String str4) {
        return service.checkAccOrder(str1, str2, str3, str4, Config.getLoginToken());
    }

    /**
     * Six positional strings are forwarded to payAccSaleOrder. The result type matches
     * getPayOrderT, which calls repayMarketOrder.
     */
    public q<BaseModel<PayOrderBean>> getPayOrder(String str1, String str2, String str3, String str4, String str5, String str6) {
        return service.payAccSaleOrder(str1, str2, str3, str4, str5, str6, Config.getLoginToken());
    }

    public q<BaseModel<MallC2cCheckPayBean>> getMallC2cCheckPay(String str) {
        return service.checkAccSalePay(str, Config.getLoginToken());
    }

    public q<BaseModelList<AccBuyerOrderBean>> getAccBuyerOrders(int page, int size, String str1, String str2) {
        return service.getAccBuyList(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectN4(String str1, String str2, String str3, String str4) {
        return service.updateSteamInvUrl(str1, str2, str3, str4, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectS2(String str1, String str2) {
        return service.updateInvAsset(str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectO4(String str1, String str2, String str3, String str4) {
        return service.updateStoreListNo(str1, str2, str3, str4, Config.getLoginToken());
    }

    /**
     * This takes page and size, yet the result is a single BaseModel<CDKOrderBean>, not a
     * BaseModelList. Any paging data must come from inside that bean.
     */
    public q<BaseModel<CDKOrderBean>> getCdkOrder(int page, int size, String str1, String str2) {
        return service.getHistoryKeyOrderList(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModel<CdkSellOrderBean>> getCdkSellOrder(int page, int size, String str1, String str2) {
        return service.getSelfHistoryKeyOrders(page, size, str1, str2, Config.getLoginToken());
    }

    /**
     * Eight strings are forwarded to addTxActLog in order, with the token appended last.
     */
    public q<BaseModel<Object>> postObjectA8(String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        return service.addTxActLog(str1, str2, str3, str4, str5, str6, str7, str8, Config.getLoginToken());
    }

    public q<BaseModel<PayOrderBean>> getPayOrderT(String str, String str2) {
        return service.repayMarketOrder(str, str2, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectU(String str, String str2) {
        return service.editDictData(str, str2, Config.getLoginToken());
    }

    /**
     * page and size are followed by seven strings. getCdkAllOrdersB has the identical signature
     * but calls getHistoryKeyOrderByCondition instead of getSteamKeyOrderByCondition.
     */
    public q<BaseModelList<CdkAllOrderBean>> getCdkAllOrders(int page, int size, String str1, String str2, String str3, String str4, String str5, String str6, String str7) {
        return service.getSteamKeyOrderByCondition(page, size, str1, str2, str3, str4, str5, str6, str7, Config.getLoginToken());
    }

    public q<BaseModelList<CdkAllOrderBean>> getCdkAllOrdersB(int page, int size, String str1, String str2, String str3, String str4, String str5, String str6, String str7) {
        return service.getHistoryKeyOrderByCondition(page, size, str1, str2, str3, str4, str5, str6, str7, Config.getLoginToken());
    }

    /**
     * getLotteryAir and getLotteryAirB take the same page and size but call getLotteryAir and
     * getLotteryDone respectively.
     */
    public q<BaseModelList<LotteryAirBean>> getLotteryAir(int page, int size) {
        return service.getLotteryAir(page, size, Config.getLoginToken());
    }

    public q<BaseModelList<LotteryAirBean>> getLotteryAirB(int page, int size) {
        return service.getLotteryDone(page, size, Config.getLoginToken());
    }

    public q<BaseModel<LotteryInfoBean>> getLotteryInfo(String str) {
        return service.getLotteryDetail(str, Config.getLoginToken());
    }

    public q<BaseModel<LotteryMyDetBean>> getLotteryMyDet(String str) {
        return service.getMyRaffleTicket(str, Config.getLoginToken());
    }

    /**
     * Both list methods take the id first and then page and size, unlike most paging calls here.
     */
    public q<BaseModelList<LotteryMyDetBean>> getLotteryMyDetList(String str, int page, int size) {
        return service.getRaffleUsers(str, page, size, Config.getLoginToken());
    }

    public q<BaseModelList<LotteryMyDetBean>> getLotteryMyDetListC(String str, int page, int size) {
        return service.getJackpotDetails(str, page, size, Config.getLoginToken());
    }

    public q<BaseModel<List<LotteryActBean>>> getLotteryActs(String str) {
        return service.getUserMissions(str, Config.getLoginToken());
    }

    public q<BaseModel<LotteryActBean>> getLotteryAct(String str) {
        return service.joinUserMission(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectAJ(String str) {
        return service.claimMissionTicket(str, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectAK(String str) {
        return service.showSteamKey(str, Config.getLoginToken());
    }

    /**
     * Unlike postObjectAK above, which returns an untyped payload from showSteamKey, this one
     * returns a String from showAdminSteamKey.
     */
    public q<BaseModel<String>> getStringAL(String str) {
        return service.showAdminSteamKey(str, Config.getLoginToken());
    }

    public q<BaseModelList<SuperSalePubBean>> getSuperSalePub(int page, int size, String str1, String str2) {
        return service.getPublisherList(page, size, str1, str2, Config.getLoginToken());
    }

    public q<BaseModelList<CategoryGameBean>> getCategoryGames(int page, int size, String str1, String str2, String str3) {
        return service.getHotPublisherGames(page, size, str1, str2, str3, Config.getLoginToken());
    }

    public q<BaseModel<Object>> postObjectP(String str1, String str2, String str3, String str4) {
        return service.livePersonCertify(str1, str2, str3, str4, Config.getLoginToken());
    }

}
