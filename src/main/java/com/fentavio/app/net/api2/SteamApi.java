/*
 * Wraps one shared service object in methods that pass their arguments straight to a service call,
 * without checks or conversion, and return that call's Observable as is. Apart from
 * getSteamGamePlayerCount, each service call gets Config.getLoginToken() as its last argument. The
 * token is fetched again on every request rather than kept in a field, so a change of login shows
 * up on the next call. The service comes from ApiServiceHolder for the url given to the first
 * getInstance call, and every method shares it. The later methods are aliases that call earlier
 * ones, so several names can reach one endpoint, while some overloads of one name reach different
 * endpoints.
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

/**
 * Singleton facade over the remote service; most calls append the login token.
 */
public class SteamApi {
    /**
     * Assigned once in the constructor and only read afterwards. Every request method ends in a
     * call on it, directly or through an alias.
     */
    private ApiService service;
    /**
     * Stays null until the first getInstance call. After that the same object is returned for as
     * long as the class stays loaded.
     */
    private static SteamApi instance;

    /**
     * Only the first url counts. For example, getInstance("a") followed by getInstance("b")
     * returns the object built for "a", because the second url is ignored once instance is
     * non-null. Nothing here replaces or resets the instance.
     */
    public static SteamApi getInstance(String url) {
        return instance == null ? (instance = new SteamApi(url)) : instance;
    }

    /**
     * Private, so getInstance is the only way to create one. The url goes to
     * ApiServiceHolder.getInstance, and the service it yields is kept for all later calls.
     */
    private SteamApi(String url) {
        this.service = ApiServiceHolder.getInstance(url).getService();
    }

    /**
     * This is the only method here that sends no login token: appId is passed to
     * getSteamGamePlayerCount unchanged and nothing from Config is attached.
     */
    public Observable<ResponseBody> getSteamGamePlayerCount(String appId) {
        // The result is a bare ResponseBody, not a BaseModel wrapper, so the caller has to parse
        // the body itself.
        return service.getSteamGamePlayerCount(appId);
    }

    public Observable<BaseModel<ReviewBean>> getReview(String appId) {
        // getReview and getReviewById both return ReviewBean. This one looks up by appId through
        // checkMyComment, and the other looks up by reviewId through getOtherReview.
        return service.checkMyComment(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<GameDetailsBean>> getGameDetails(String appId) {
        // Sends appId and the token to service.GameDetail, whose capitalised name is used as it
        // stands. The payload arrives inside BaseModel.
        return service.GameDetail(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> uploadImage(MultipartBody.Part file) {
        // The multipart part is forwarded exactly as the caller built it, so its headers and body
        // come from how that part was made. The payload is typed String.
        return service.uploadImage(file, Config.getLoginToken());
    }

    /**
     * All six parameters are String and are forwarded by position. A swapped pair still compiles,
     * so keep the order matching addComment's parameters.
     */
    public Observable<BaseModel<String>> addComment(
            String appId, String imgUrl, String imgHigh, String imgWidth,
            String recommend, String review) {
        // imgHigh and imgWidth are Strings as well, so the caller formats the image dimensions as
        // text before calling.
        return service.addComment(
                appId, imgUrl, imgHigh, imgWidth, recommend, review,
                Config.getLoginToken());
    }

    public Observable<FirstReviewBean> searchFirstReview(
            String appId, String sortType, int pageNumber, int pageSize,
            String sort, String order) {
        // pageNumber and pageSize are the only ints. The response is FirstReviewBean itself, not
        // wrapped in BaseModel as getReview's response is.
        return service.getReviewPage(
                appId, sortType, pageNumber, pageSize, sort, order,
                Config.getLoginToken());
    }

    /**
     * getCommentZan, getCommentZanCount and getCommentZanInfo all return PyCommentZanBean. They
     * call pyReviewZan, pyCommentZanTwo and pyCommentZan respectively.
     */
    public Observable<PyCommentZanBean> getCommentZan(String reviewId) {
        return service.pyReviewZan(reviewId, Config.getLoginToken());
    }

    public Observable<PyCommentZanBean> getCommentZanCount(String reviewId) {
        return service.pyCommentZanTwo(reviewId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> addReply(String reviewId, String review) {
        // Replies to a review by reviewId. addThirdReply is the counterpart for replying to a
        // reply by replyId, and it goes through getPtReply.
        return service.addReply(reviewId, review, Config.getLoginToken());
    }

    public Observable<BaseModel<ReviewReplyBean>> getReplyList(
            String reviewId, int page, int size, String sort, String order) {
        // page and size are passed as given. A page of 0 or a negative size is not checked here
        // and reaches checkCommentReply unchanged.
        return service.checkCommentReply(
                reviewId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<PyCommentZanBean> getCommentZanInfo(String replyId) {
        return service.pyCommentZan(replyId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> addThirdReply(String replyId, String review) {
        return service.getPtReply(replyId, review, Config.getLoginToken());
    }

    public Observable<PyThirdCommentBean> getThirdComments(String replyId, int page, int size) {
        // Pages the replies under one replyId. As with searchFirstReview, the response is a plain
        // bean rather than a BaseModel.
        return service.thirdCommentPage(replyId, page, size, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> editComment(
            String reviewId, String review, String recommend) {
        // The order differs from addComment: here review comes before recommend, which matches
        // editComment's own parameter order.
        return service.editComment(
                reviewId, review, recommend, Config.getLoginToken());
    }

    public Observable<FirstReviewBean> getFirstReview(int page, int size, String sort, String order) {
        // Sends only the four paging values and the token, with no appId or user id.
        // searchFirstReviewByName adds otherId in front.
        return service.getMyReviewPage(
                page, size, sort, order, Config.getLoginToken());
    }

    public Observable<FirstReviewBean> searchFirstReviewByName(
            String otherId, int page, int size, String sort, String order) {
        return service.getOtherReviewPage(
                otherId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<ReviewReplyBean>> getReplyListById(
            int page, int size, String sort, String order) {
        // Takes no id despite its name. Only paging values and the token go to getMyReplyPage.
        return service.getMyReplyPage(
                page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<ReviewBean>> getReviewById(String reviewId) {
        return service.getOtherReview(reviewId, Config.getLoginToken());
    }

    public Observable<BaseModel<ReviewReplyBean>> getReplyListByName(
            String otherId, int page, int size, String sort, String order) {
        // Same paging shape as getReplyList, but keyed by otherId and sent to getOtherReplyPage.
        return service.getOtherReplyPage(
                otherId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<AliOrWxPayBean> getAliOrWxPay(String payType, String type) {
        // Returns AliOrWxPayBean directly rather than inside BaseModel. payType and type go to
        // gamePlayOrderPay in that order.
        return service.gamePlayOrderPay(payType, type, Config.getLoginToken());
    }

    public Observable<BaseModel<PyBean>> setGamePlayOrderContent(
            String orderId, String phone, String address, String name) {
        // Four strings for one order are forwarded by position. phone, address and name are not
        // checked for null or empty here.
        return service.setGamePlayOrderContent(
                orderId, phone, address, name, Config.getLoginToken());
    }

    public Observable<BaseModel<GamePlayOrder>> getGamePlayOrder(
            int page, int size, String sort, String order, String type) {
        // type is the caller's last argument, after the paging values, and is forwarded just
        // before the token.
        return service.getGamePlayOrderList(
                page, size, sort, order, type, Config.getLoginToken());
    }

    /**
     * rv is sent as a String, so no numeric formatting or rounding happens here. Whatever text
     * the caller passes is what the server receives.
     */
    public Observable<BaseModel<Object>> addUserInterLog(
            String type, String orderId, String rv) {
        return service.addUserInterLog(
                type, orderId, rv, Config.getLoginToken());
    }

    public Observable<UpComingBean> getUpComing(
            int page, int size, String sort, String order) {
        // Returns UpComingBean unwrapped, and the paging values go to getUpcomingPage as given.
        return service.getUpcomingPage(
                page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPreSaleListBean>> getPreSaleList(
            String prkGameId, int page, int size, String sort, String order) {
        // prkGameId is forwarded first, ahead of the paging values. getCdkPreSaleList further down
        // is an alias for this method.
        return service.getListStoreSalesList(
                prkGameId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderCheckBean>> getPayOrderCheck(
            String saleId, String payType, String promoCodeId, String walletFlag) {
        // All four arguments are strings, walletFlag included, so the flag is sent in whatever
        // text form the caller uses. The service call is getGoTryMe.
        return service.getGoTryMe(
                saleId, payType, promoCodeId, walletFlag, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPreOrderBean>> getPreOrderList(
            int page, int size, String sort, String order) {
        // A paged result in BaseModelList, the list wrapper that most paged calls here use.
        return service.preCheckOrderList(
                page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getPreOrderKey(String id) {
        // getAmidKey and getCdkAmidKey further down both call this method, so all three names send
        // the id to getPreOverviewAccout.
        return service.getPreOverviewAccout(id, Config.getLoginToken());
    }

    /**
     * The service call made here is preApplyRefund. The get prefix does not make this a read, so
     * only call it where that request is intended.
     */
    public Observable<BaseModel<CdkPreOrderBean>> getPreOrderById(String id) {
        return service.preApplyRefund(id, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirst(
            String orderId, String player, String password) {
        // The overload of bindFirst further down adds a boolean. That overload reaches
        // blindBoxFirstBindToken rather than getPreCdkToken, so adding the flag changes the
        // endpoint.
        return service.getPreCdkToken(
                orderId, player, password, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstByAccount(String orderId, String player) {
        // Same two-string shape as getCheckToken, but this one calls getCheckPreToken.
        return service.getCheckPreToken(orderId, player, Config.getLoginToken());
    }

    /**
     * bindSteamToken and bindPreCaptcha take the same four strings but reach different service
     * calls: bindPreToken here, getBindCaptcha in the other.
     */
    public Observable<BaseModel<BindSteamTokenBean>> bindSteamToken(
            String orderId, String player, String password, String token) {
        return service.bindPreToken(
                orderId, player, password, token, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindPreCaptcha(
            String orderId, String player, String password, String captcha) {
        return service.getBindCaptcha(
                orderId, player, password, captcha, Config.getLoginToken());
    }

    public Observable<BaseModel<PyOrderResultBean>> getPyOrderResult(String orderNo) {
        // Asks checkPayOrder by orderNo. The method named checkPayOrder in this class is a
        // different thing: it delegates to pyMallOrderPay.
        return service.checkPayOrder(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> saveAppLoginLog(
            String remark, String name, String status) {
        // The three-string uploadLog further down is an alias for this method, with remark, name
        // and status in the same order.
        return service.saveAppLoginLog(
                remark, name, status, Config.getLoginToken());
    }

    public Observable<BaseModel<List<HotTodayBuyBean>>> getHotTodayBuy() {
        // Sends nothing but the token. The list comes as List<HotTodayBuyBean> inside BaseModel,
        // not in a BaseModelList.
        return service.getHotTodayList(Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkAliveSteamListBean>> getAliveSteamList(
            String type, String area, int page, int size,
            String sort, String order) {
        // type and area come before the paging values, and all six are forwarded in this order to
        // checkCdkAliveSteam.
        return service.checkCdkAliveSteam(
                type, area, page, size, sort, order,
                Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> deleteAccountBooks(String id) {
        // getPyOrderCancel further down is an alias that passes its orderId here, so both names
        // reach deleteAccountBooks.
        return service.deleteAccountBooks(id, Config.getLoginToken());
    }

    /**
     * The boolean is forwarded unchanged. It is the only difference in shape from bindFirst, which
     * calls getPreCdkToken instead.
     */
    public Observable<BaseModel<BindFirstBean>> bindFirstWithFlag(
            String orderId, String player, String password, boolean saveLog) {
        return service.getFirstBindToken(
                orderId, player, password, saveLog, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindGrandOrderToken(
            String orderId, String player, String password, String token) {
        // Same four-string shape as bindSteamToken, but this one reaches getBindToken.
        return service.getBindToken(
                orderId, player, password, token, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> getCheckToken(String orderId, String player) {
        // getBindFirstStatus further down is an alias for this method.
        return service.getCheckToken(
                orderId, player, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getZfbProxyStatus(String orderType) {
        // orderType is the only value sent besides the token, and the payload is untyped.
        return service.getZfbProxyStatus(orderType, Config.getLoginToken());
    }

    public Observable<BaseModel<SteamItemInfoBean>> getSteamItemInfo() {
        // Reads through getSyncSteamItemInfo. updateSteamItemInfo sends a whole SteamItemInfoBean
        // back through uploadSteamItemInfo.
        return service.getSyncSteamItemInfo(Config.getLoginToken());
    }

    public Observable<BaseModel<SteamItemInfoBean>> updateSteamItemInfo(SteamItemInfoBean info) {
        // The caller's bean object is forwarded itself, with no field read, copied or checked
        // here.
        return service.uploadSteamItemInfo(info, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> checkUnLock18(String appMarketType) {
        // checkHuaweiShield further down is an alias that passes the same appMarketType here.
        return service.checkUnLock18(appMarketType, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> unlockTr18(String appMarketType, String appVersion) {
        // postDeviceVersion further down calls this method, so both send appMarketType and then
        // appVersion to unlockTr18.
        return service.unlockTr18(appMarketType, appVersion, Config.getLoginToken());
    }

    /**
     * There are several no-argument Object calls (getCDKOrderTradeFee, getSteamCheck,
     * getCdkPackApplyFormInfo). Each sends only the token.
     */
    public Observable<BaseModel<Object>> getCDKOrderTradeFee() {
        return service.getCDKOrderTradeFee(Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getCDKOrderTradePrice(
            String type, int amount, String payType, String promoCodeId,
            String area, String time) {
        // amount is the only int. The five strings go to getCDKOrderTradePrice in the order type,
        // payType, promoCodeId, area, time.
        return service.getCDKOrderTradePrice(
                type, amount, payType, promoCodeId, area, time,
                Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getSteamCheckPrice(String promoCodeId, String orderId, String walletFlag) {
        // promoCodeId comes first here, while getPayOrderCheck puts it after payType, so each call
        // needs its own order.
        return service.getSteamCheckPrice(promoCodeId, orderId, walletFlag, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getSteamCheck() {
        return service.getSteamCheck(Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> marketOrderRefundApply(String id) {
        // Sends only the id and gets back an untyped payload.
        return service.marketOrderRefundApply(id, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxBean>> getBlindBoxList(
            int page, int size, String sort, String order) {
        return service.getBlindBoxChestPage(
                page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> blindBoxApplySellerDealer(String qq, String mobile) {
        // The order is qq, then mobile. applyBlindBoxSeller further down keeps that order, while
        // openBsSeller takes mobile before qq.
        return service.blindBoxApplySellerDealer(qq, mobile, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxDetailBean>> getBlindBoxDetails(
            String chestId, int page, int size, String sort, String order) {
        // chestId selects the chest whose game list is paged, and it comes before the paging
        // values.
        return service.getBlindBoxChestGameList(
                chestId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getBlindBoxApplyStatus() {
        // The request is getApplyFormInfo, and its payload is untyped. getBlindBoxApplySellStatus
        // returns the typed BlindBoxApplySellStatusBean instead.
        return service.getApplyFormInfo(Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxApplySellStatusBean>> getBlindBoxApplySellStatus() {
        return service.getApplySellStatus(Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> userCertifyInitialize(
            String certName, String certNo, String certType) {
        // submitIdentity further down maps its name, card and type onto these three slots.
        // getCertify takes the same three strings but calls blCertifyInitialize and returns
        // CertifyBean.
        return service.userCertifyInitialize(
                certName, certNo, certType, Config.getLoginToken());
    }

    /**
     * draws is the only int among these parameters. The strings are forwarded by position, so their
     * order must match blindBoxOrderPay.
     */
    public Observable<BaseModel<BlindBoxPayOrderBean>> getBlindBoxPayOrder(String chestId, String payType, int draws, String walletFlag) {
        return service.blindBoxOrderPay(chestId, payType, draws, walletFlag, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxPayResultBean>> getBlindBoxPayResult(String orderNo) {
        // Pay result for a chest order, looked up by orderNo. The express pay result goes through
        // blindBoxExpressCheckPay instead.
        return service.blindBoxCheckPay(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxResultBean>> getBlindBoxResult(String orderNo) {
        // The draw result by orderNo, a separate request from the pay result above.
        return service.getBlindBoxResult(orderNo, Config.getLoginToken());
    }

    /**
     * sort, order and txStatus are forwarded as strings with no parsing or check here.
     */
    public Observable<BaseModelList<BlindBoxOrderBean>> getBlindBoxOrders(int page, int size, String sort, String order, String txStatus) {
        return service.blindBoxOrderList(page, size, sort, order, txStatus, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> blindBoxOrderConvertCash(String orderNo) {
        // postBlindBoxOrder further down is an alias for this method.
        return service.blindBoxOrderConvertCash(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> blindBoxDetailResell(String orderNo, String detailId, String sellPrice) {
        // sellPrice is a String, so no rounding happens here. orderNo comes before detailId, the
        // same order cdkPackDetailResell uses.
        return service.blindBoxDetailResell(orderNo, detailId, sellPrice, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxMarketOrderBean>> getBlindBoxMarketOrders(String act, int page, int size, String sort, String order) {
        // act comes first here. getHistoryPageByAct takes the same values with act last and calls
        // a different service method.
        return service.getHistoryByAct(act, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> blindBoxDetailDelete(String detailId) {
        // postBlindBoxResult further down is an alias that calls this method.
        return service.blindBoxDetailDelete(detailId, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> blindBoxFirstBindToken(String detailId, String player, String password, boolean saveLog) {
        // bindFirstFlag and the four-argument bindFirst further down both call this method.
        return service.blindBoxFirstBindToken(detailId, player, password, saveLog, Config.getLoginToken());
    }

    /**
     * blindBoxBindToken and blindBoxBindCaptcha mirror the pre-key pair for blind boxes: the first
     * calls the token endpoint and the second the captcha endpoint.
     */
    public Observable<BaseModel<BindSteamTokenBean>> blindBoxBindToken(String detailId, String player, String password, String token) {
        return service.blindBoxBindToken(detailId, player, password, token, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> blindBoxBindCaptcha(String detailId, String player, String password, String captcha) {
        // refreshSteamToken and unbindSteamToken further down both delegate here, so those two
        // names send the identical captcha request.
        return service.blindBoxBindCaptcha(detailId, player, password, captcha, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> blindBoxCheckToken(String detailId, String player) {
        // queryBindFirst further down is an alias for this method.
        return service.blindBoxCheckToken(detailId, player, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> blindBoxKeyLog(String detailId, String orderId) {
        // postBlindBoxOrderWithKey further down calls this method with detailId first and orderId
        // second.
        return service.blindBoxKeyLog(detailId, orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxMarketOrderBean>> getBlindBoxMarketOrder(String detailId) {
        // Fetches one market order by detailId. getCdkPackOrderDetail returns the same
        // BlindBoxMarketOrderBean type for CDK packs.
        return service.blindBoxPropDetail(detailId, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxShowKeyBean>> getBlindBoxShowKey(String detailId) {
        // cdkPackShowKey returns the same BlindBoxShowKeyBean type for CDK pack details.
        return service.blindBoxShowKey(detailId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> blindBoxOrderGetSalePrice(String orderId) {
        // getBlindBoxStatus further down is an alias for this method.
        return service.blindBoxOrderGetSalePrice(orderId, Config.getLoginToken());
    }

    /**
     * The single chest is fetched by chestId. The paged form is getBlindBoxList.
     */
    public Observable<BaseModel<BlindBoxBean>> getBlindBox(String chestId) {
        return service.getBlindBoxChest(chestId, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxAwardBean>> getBlindBoxAwards(String chestId, int page, int size, String sort, String order) {
        // The award list of one chest, paged, with chestId ahead of the paging values.
        return service.getBlindBoxChestAwardList(chestId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<UserCertifyBean>> getUserCertify() {
        // Sends only the token, through getIsCertify.
        return service.getIsCertify(Config.getLoginToken());
    }

    public Observable<BaseModel<PayTypeAllBean>> getPayTypeAll(String orderType) {
        // getPayTypes further down is an alias for this method.
        return service.getPayTypeAll(orderType, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> blindBoxTakeDeliver(String orderId) {
        // postBlindBoxOperation further down is an alias for this method.
        return service.blindBoxTakeDeliver(orderId, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxMarketOrderBean>> getHistoryPageByAct(int page, int size, String sort, String order, String act) {
        // getBlindBoxMarketOrderList further down calls this method with its arguments in the same
        // order.
        return service.getHistoryPageByAct(page, size, sort, order, act, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxAreaEditBean>> getBlindBoxAreaEdit() {
        // Reads through getMyLastExpressArea. editMyExpressArea returns the same
        // BlindBoxAreaEditBean type.
        return service.getMyLastExpressArea(Config.getLoginToken());
    }

    public Observable<BaseModel<List<BlindBoxAreaBean>>> getBlindBoxAreas(String fid) {
        // fid is the only argument. The list comes inside BaseModel rather than BaseModelList, and
        // getBlindBoxAreaList further down is an alias.
        return service.getMyExpressAreaList(fid, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxAreaEditBean>> editMyExpressArea(String name, String phone, String address, String areaId) {
        // saveBlindBoxAreaEdit further down calls this method with name, phone, address and areaId
        // in the same order.
        return service.editMyExpressArea(name, phone, address, areaId, Config.getLoginToken());
    }

    public Observable<BaseModel<BigDecimal>> calculateExpressPrice(String ids) {
        // ids is a single String, so any set of ids must already be in one string. The payload is
        // a BigDecimal, so compare amounts with compareTo, because equals also checks scale and
        // 1.0 does not equal 1.00.
        return service.calculateExpressPrice(ids, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxPayOrderBean>> blindBoxExpressPay(String payType, String walletFlag) {
        // The two-argument getBlindBoxPayOrder overload further down calls this method. That
        // overload therefore reaches blindBoxExpressPay, while the four-argument one reaches
        // blindBoxOrderPay.
        return service.blindBoxExpressPay(payType, walletFlag, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxPayResultBean>> blindBoxExpressCheckPay(String orderNo) {
        return service.blindBoxExpressCheckPay(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModelList<BlindBoxExpressBean>> getBlindBoxExpress(int page, int size, String sort, String order) {
        // Pages the express orders. getBlindBoxExpressDetail fetches one of them by orderNo
        // through getBlindboxOutLinkQuery.
        return service.getBlindBoxExpressOrderList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxExpressDetailBean>> getBlindBoxExpressDetail(String orderNo) {
        return service.getBlindboxOutLinkQuery(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<PYServiceBean>> getPYService(String code) {
        // code goes to getServiceTypeList, which returns PYServiceBean. consultCustomerService
        // also takes a code, in its fourth slot.
        return service.getServiceTypeList(code, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> consultCustomerService(
            String title, String content, String orderId,
            String code, String lastTypeId) {
        // Five strings are forwarded by position, with lastTypeId last before the token.
        return service.consultCustomerService(
                title, content, orderId, code, lastTypeId,
                Config.getLoginToken());
    }

    /**
     * This is the same part-forwarding shape as uploadImage, but it targets uploadReviewImage and
     * returns an untyped payload instead of a String.
     */
    public Observable<BaseModel<Object>> uploadReviewImage(MultipartBody.Part file) {
        return service.uploadReviewImage(file, Config.getLoginToken());
    }

    public Observable<BaseModelList<PyServiceHistoryBean>> getPyServiceHistory(int page, int size, String sort, String order) {
        return service.getServiceHistoryList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModelList<PyServiceDetailBean>> getPyServiceDetails(String userTicketId, int page, int size, String sort, String order) {
        // userTicketId selects the ticket being paged. sendTicketMessage further down is an alias
        // for addServiceDetail with the same ticket id.
        return service.getServiceDetailList(userTicketId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> addServiceDetail(String userTicketId, String content) {
        return service.addServiceDetail(userTicketId, content, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> tipOff(String pId, String tipType, String reason, String title) {
        // Four strings are forwarded by position in the order pId, tipType, reason, title.
        return service.tipOff(pId, tipType, reason, title, Config.getLoginToken());
    }

    public Observable<BaseModelList<ReportHistoryBean>> getReportHistory(int page, int size, String sort, String order) {
        return service.getReportHistoryList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackInfo(int page, int size, String sort, String order) {
        // The single-pack lookup is getCdkPackInfoById, which calls service.getCdkPackInfo, a
        // different service method from this page call.
        return service.getCdkPackPage(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkPackInfoBean>> getCdkPackInfoById(String buId) {
        return service.getCdkPackInfo(buId, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackGameBean>> getCdkPackGames(String buId) {
        // Keyed by one buId and given no page values, yet the response uses the BaseModelList
        // wrapper.
        return service.getCdkPackGameList(buId, Config.getLoginToken());
    }

    /**
     * This returns the same PayOrderCheckBean type as getPayOrderCheck, but through
     * cdkPackPayOrder with five positional strings.
     */
    public Observable<BaseModel<PayOrderCheckBean>> cdkPackPayOrder(
            String buId, String payType, String promoCodeId, String walletFlag, String signFlag) {
        return service.cdkPackPayOrder(buId, payType, promoCodeId, walletFlag, signFlag, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkPackPayOrderBean>> getCdkPackPayOrder(String orderId) {
        // Sends orderId to cdkPackCheckPay and returns CdkPackPayOrderBean.
        return service.cdkPackCheckPay(orderId, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackOrderBean>> getCdkPackOrders(int page, int size, String sort, String order, String txStatus) {
        // txStatus is last, as in getBlindBoxOrders.
        return service.cdkPackOrderList(page, size, sort, order, txStatus, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackInfoList(String appId, int page, int size, String sort, String order) {
        // One of three pack lookups: by appId here, by gameUrl and by gameName in the next two.
        return service.getCdkPackPageByAppId(appId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackPageByUrl(String gameUrl, int page, int size, String sort, String order) {
        // searchCdkPacksByType further down is an alias of this url lookup.
        return service.getCdkPackPageByUrl(gameUrl, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackInfoBean>> getCdkPackPageByName(String gameName, int page, int size, String sort, String order) {
        // searchCdkPacks further down is an alias of this name lookup.
        return service.getCdkPackPageByName(gameName, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> cdkPackKeyLog(String detailId, String orderId) {
        // Uses the same detailId then orderId order as blindBoxKeyLog.
        return service.cdkPackKeyLog(detailId, orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxMarketOrderBean>> getCdkPackOrderDetail(String detailId) {
        return service.getCdkPackOrderDetail(detailId, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> firstBindCdkPackKey(String detailId, String player, String password, boolean saveLog) {
        // firstBindCdkPackKey, bindCdkPackToken, bindCdkPackCaptcha and checkCdkPackKey have the
        // same argument shapes as the four blind box bind methods, but they call the cdkPack
        // endpoints.
        return service.cdkPackFirstBindToken(detailId, player, password, saveLog, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCdkPackToken(String detailId, String player, String password, String token) {
        return service.cdkPackBindToken(detailId, player, password, token, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> bindCdkPackCaptcha(String detailId, String player, String password, String captcha) {
        return service.cdkPackBindCaptcha(detailId, player, password, captcha, Config.getLoginToken());
    }

    public Observable<BaseModel<BindFirstBean>> checkCdkPackKey(String detailId, String player) {
        return service.cdkPackCheckToken(detailId, player, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkPackExchangeBean>> getCdkPackExchange(String act, int page, int size, String sort, String order) {
        // act comes first, as in getBlindBoxMarketOrders.
        return service.getCdkPackExchangeList(act, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxShowKeyBean>> cdkPackShowKey(String detailId) {
        return service.cdkPackShowKey(detailId, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> cdkPackDetailResell(String orderId, String detailId, String sellPrice) {
        // sellCdkPackOnMarket further down is an alias, and sellPrice stays a String.
        return service.cdkPackDetailResell(orderId, detailId, sellPrice, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> cdkPackDetailResellOff(String detailId) {
        // Sends only detailId, while the resell call above also needs orderId and sellPrice.
        return service.cdkPackDetailResellOff(detailId, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getCdkPackApplyFormInfo() {
        return service.getCdkPackApplyFormInfo(Config.getLoginToken());
    }

    /**
     * This one-string form calls steamOrderRefundSelf.
     */
    public Observable<BaseModel<Object>> steamOrderRefundSelf(String orderId) {
        // applyRefund further down delegates here, passing its orderNo as orderId.
        return service.steamOrderRefundSelf(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> steamOrderBuyerDone(String orderId) {
        // confirmReceipt further down is an alias for this method.
        return service.steamOrderBuyerDone(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<CertifyBean>> getCertify(String certName, String certNo, String certType) {
        return service.blCertifyInitialize(certName, certNo, certType, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> queryBlCertify(String certifyId) {
        // queryCertifyResult further down is an alias for this method.
        return service.queryBlCertify(certifyId, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> openBsSeller(
            String mobile, String qq, String taobaoUrl, String projects) {
        // mobile comes before qq, the reverse of blindBoxApplySellerDealer. applySeller further
        // down keeps this order.
        return service.openBsSeller(
                mobile, qq, taobaoUrl, projects, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkPrePayOrderBean>> getCdkPrePayOrder(String orderId) {
        // The service call is prayPreCheckPay, and the result is typed CdkPrePayOrderBean.
        return service.prayPreCheckPay(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> arsAccountOrderGetToken(String orderId) {
        // getAccountToken further down is an alias for this method.
        return service.arsAccountOrderGetToken(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> arsAccountOrderConfirm(String orderId) {
        // getAccountStatus further down is an alias, so that name reaches arsAccountOrderConfirm.
        return service.arsAccountOrderConfirm(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getCdkTokenSearch(String steamId) {
        // steamId is the only argument, and the payload is a String.
        return service.getCdkTokenSearch(steamId, Config.getLoginToken());
    }

    public Observable<BaseModelList<GameBean>> getGames(String appId, int page, int size, String sort, String order) {
        // appId comes before the paging values and goes to getMoreLikeGameList.
        return service.getMoreLikeGameList(appId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModelList<GameAccountBean>> getGameAccounts(String pid, int page, int size, String sort, String order) {
        // pid comes before the paging values and goes to getMallGameAccountList.
        return service.getMallGameAccountList(pid, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<List<MallDetailBean>>> getMallDetail(String spuId) {
        // Returns a List inside BaseModel for one spuId. getMallSkuList further down is an alias.
        return service.mallDetailSingle(spuId, Config.getLoginToken());
    }

    public Observable<BaseModelList<MallSellerBean>> getMallSellers(String skuId, int page, int size, String sort, String order) {
        // skuId comes before the paging values.
        return service.getMallSellerList(skuId, page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<MallCreateOrderBean>> getMallCreateOrder(String sksId) {
        // sksId is the only argument. pyMallOrderPay takes the same value as its first argument.
        return service.mallCreateSingleOrder(sksId, Config.getLoginToken());
    }

    /**
     * This is the mall counterpart of cdkPackPayOrder. It has the same five-string shape and
     * calls pyMallOrderPay.
     */
    public Observable<BaseModel<PayOrderCheckBean>> pyMallOrderPay(String sksId, String payType, String walletFlag, String version, String skuId) {
        return service.pyMallOrderPay(sksId, payType, walletFlag, version, skuId, Config.getLoginToken());
    }

    public Observable<BaseModel<MallPayOrderBean>> getMallPayOrder(String orderId) {
        // Sends orderId to mallPayOrder and returns MallPayOrderBean.
        return service.mallPayOrder(orderId, Config.getLoginToken());
    }

    public Observable<BaseModelList<MallOrderBean>> getMallOrders(int page, int size, String sort, String order) {
        return service.getMallOrderList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<MallOrderInfoBean>> getMallOrderInfo(String orderId) {
        // getOrderDetail further down is an alias for this method.
        return service.mallOrderDetailSingle(orderId, Config.getLoginToken());
    }

    /**
     * Unlike blindBoxOrderGetSalePrice, which asks the blind box sale price, this one calls
     * mallChangeToken.
     */
    public Observable<BaseModel<String>> mallChangeToken(String orderId) {
        return service.mallChangeToken(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> mallOrderBuyerDone(String orderId) {
        // confirmMallTrade further down is an alias for this method. confirmMallReceipt calls
        // mallOrderAffirmReceipt instead.
        return service.mallOrderBuyerDone(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkTechFeeBean>> getCdkTechFee(String orderType, String txPrice) {
        // This is the two-string form. The three-string getCdkTechFee overload further down goes
        // through calcTechFee, so adding para moves the request from getTechFee to getFinalData.
        return service.getTechFee(orderType, txPrice, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkTechFeeBean>> calcTechFee(String orderType, String para, String txPrice) {
        // getTechFee(String, String, String) and getCdkTechFee(String, String, String) further
        // down both delegate here. This class's getTechFee is not service.getTechFee.
        return service.getFinalData(orderType, para, txPrice, Config.getLoginToken());
    }

    public Observable<BaseModelList<CupBoardCardBean>> getCupBoardCards(int page, int size, String sort, String order) {
        // A paged request to myLotteryCard.
        return service.myLotteryCard(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardCardBean>> getCupBoardCard(String id) {
        // unlockCard further down is an alias that passes its txCardNo here as id.
        return service.gotoUnLockClaim(id, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardCardBean>> myCardRecord(String orderId, String orderType) {
        // checkTxCard further down is an alias with the same two strings.
        return service.myCardRecord(orderId, orderType, Config.getLoginToken());
    }

    public Observable<BaseModel<VersionControllerBean>> getVersionController(String av, String mt) {
        // The two-string overload reaches service.getVersionController. The one-string overload
        // further down goes through getVersionControllerY instead.
        return service.getVersionController(av, mt, Config.getLoginToken());
    }

    public Observable<BaseModel<VersionControllerBean>> getVersionControllerY(String str) {
        // This routes to cdkPackRejectPay, yet the response is typed as VersionControllerBean.
        // Callers must read it with that type, whatever the endpoint name suggests.
        return service.cdkPackRejectPay(str, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> editMallOrder(String orderId, String account, String password, String[] tokenList, String qq) {
        // tokenList is the only array parameter. The same array reference is handed on, with no
        // null or empty check.
        return service.editMallOrder(orderId, account, password, tokenList, qq, Config.getLoginToken());
    }

    public Observable<BaseModel<String>> mallOrderAffirmReceipt(String orderId) {
        // confirmMallReceipt further down is an alias for this method.
        return service.mallOrderAffirmReceipt(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> getCupBoardSharePromo(String appId) {
        // appSharePromo further down is an alias for this method.
        return service.checkCupInviteCode(appId, Config.getLoginToken());
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> getCupBoardSharePromoAb(String pId) {
        // createShareAct and getCupBoardShareActivity further down are both aliases, so all three
        // names send pId to inviteSuccess.
        return service.inviteSuccess(pId, Config.getLoginToken());
    }

    public Observable<BaseModel<PyTokenMoreBean>> getPyTokenMore(String allTokens) {
        // allTokens is one string. getPyTokenMoreList takes an ArrayList instead and calls
        // blindBoxPreListTuneToken.
        return service.blindBoxPreListBatchUpdateToken(allTokens, Config.getLoginToken());
    }

    /**
     * The parameter is ArrayList rather than List, matching blindBoxPreListTuneToken. A caller holding
     * another List type must copy it into an ArrayList first.
     */
    public Observable<BaseModel<PyTokenMoreBean>> getPyTokenMoreList(ArrayList<String> list) {
        return service.blindBoxPreListTuneToken(list, Config.getLoginToken());
    }

    public Observable<BaseModel<List<TokenListBean>>> getTokenList() {
        // A List inside BaseModel rather than BaseModelList, with only the token sent.
        return service.blindBoxPreListTokenListAll(Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindInfoBean>> getAccBindInfo() {
        // The request behind getAccBindInfo is getAccSellerInfo.
        return service.getAccSellerInfo(Config.getLoginToken());
    }

    /**
     * Nine positional strings are forwarded to getCdkSellerLogin. Nothing checks their order, so a
     * swap only shows up in the server's response.
     */
    public Observable<BaseModel<AccBindBean>> getAccBind(
            String player, String password, String steamId, String area, String cent,
            String steamAva, String steamName, String stick, String lamp) {
        return service.getCdkSellerLogin(
                player, password, steamId, area, cent, steamAva, steamName, stick, lamp,
                Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> accSellerBindSaleAmt(String saleAmt, String discount) {
        // accBind further down is an alias. saleAmt and discount are Strings, so the caller does
        // any number formatting.
        return service.accSellerBindSaleAmt(saleAmt, discount, Config.getLoginToken());
    }

    /**
     * accSellerApprove, accSellerOffSell and accSellerUnbind take no arguments and each sends only
     * the token. They reach different requests, so they are not interchangeable.
     */
    public Observable<BaseModel<AccBindBean>> accSellerApprove() {
        // getBoundAccount further down is an alias that reaches this method.
        return service.accSellerApprove(Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> accSellerOffSell() {
        // getAccBindUnlock further down is an alias for this method.
        return service.accSellerOffSell(Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> accSellerStartSell(String saleAmt, String discount) {
        // accBindWithHand further down is an alias. It takes the same two strings as
        // accSellerBindSaleAmt but reaches a different endpoint.
        return service.accSellerStartSell(saleAmt, discount, Config.getLoginToken());
    }

    public Observable<BaseModelList<AccSellerOrderBean>> getAccSellerOrders(int page, int size, String sort, String order) {
        return service.getAccSellerOrderList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> accSellerUnbind() {
        // getAccBindCheck further down is an alias, so that name reaches accSellerUnbind.
        return service.accSellerUnbind(Config.getLoginToken());
    }

    public Observable<BaseModelList<AccSellerBean>> getAccSellers(int page, int size, String sort, String order) {
        return service.getAccSellerList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CurrencyBean>> getCurrency(String area) {
        // area is the only argument.
        return service.getCurrency(area, Config.getLoginToken());
    }

    public Observable<BaseModel<GameMarketCheckBean>> getGameMarketCheck(String area, String realTarget, String steamId, String accId) {
        // Four strings go to accOrderCheckOrder in the order area, realTarget, steamId, accId.
        return service.accOrderCheckOrder(area, realTarget, steamId, accId, Config.getLoginToken());
    }

    /**
     * Six positional strings are forwarded to pay. The result type matches marketOrderRepay.
     */
    public Observable<BaseModel<PayOrderBean>> getPayOrder(String orderId, String payType, String walletFlag, String promoCodeId, String signFlag, String time) {
        return service.pay(orderId, payType, walletFlag, promoCodeId, signFlag, time, Config.getLoginToken());
    }

    public Observable<BaseModel<MallC2cCheckPayBean>> getMallC2cCheckPay(String orderId) {
        // The service call is accOrderCheckPay, and the result is MallC2cCheckPayBean.
        return service.accOrderCheckPay(orderId, Config.getLoginToken());
    }

    public Observable<BaseModelList<AccBuyerOrderBean>> getAccBuyerOrders(int page, int size, String sort, String order) {
        return service.getAccBuyerOrderList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> accOrderSteamInvUrl(String orderId, String invUrl, String sendSteamId, String steamAccount) {
        // notifySendTradeUrl further down makes the same service call with the same four
        // arguments.
        return service.accOrderSteamInvUrl(orderId, invUrl, sendSteamId, steamAccount, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> editMallOrderNew(String orderId, String invAsset) {
        // notifyListing further down makes the same service call with the same two arguments.
        return service.editMallOrderNew(orderId, invAsset, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> accOrderStoreListNo(String orderId, String storeListNo, String ori, String pay) {
        // ori and pay are forwarded as strings, in that order, after storeListNo.
        return service.accOrderStoreListNo(orderId, storeListNo, ori, pay, Config.getLoginToken());
    }

    public Observable<BaseModel<CDKOrderBean>> getCdkOrder(int page, int size, String sort, String order) {
        // A paged request whose response is BaseModel<CDKOrderBean>, not BaseModelList.
        return service.getCdkOrderList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModel<CdkSellOrderBean>> getCdkSellOrder(int page, int size, String sort, String order) {
        // Same shape as getCdkOrder, but the payload is CdkSellOrderBean from checkCdkUserOrder.
        return service.checkCdkUserOrder(page, size, sort, order, Config.getLoginToken());
    }

    /**
     * Eight strings are forwarded to fentavioUpdateHandHistory in order, with the token appended last.
     */
    public Observable<BaseModel<Object>> addTxActLog(String txId, String txStatus, String txType, String device, String version, String area, String act, String record) {
        // createC2cOrder, uploadVersionInfo and the eight-string uploadLog further down all
        // delegate here.
        return service.fentavioUpdateHandHistory(txId, txStatus, txType, device, version, area, act, record, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderBean>> marketOrderRepay(String orderId, String payType) {
        // Returns the same PayOrderBean type as getPayOrder, but sends only orderId and payType.
        return service.marketOrderRepay(orderId, payType, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> editDictData(String title, String value) {
        // title, then value, forwarded unchanged.
        return service.editDictData(title, value, Config.getLoginToken());
    }

    /**
     * page and size are followed by seven strings. checkCdkGameListHis has the identical signature
     * but asks the order history instead.
     */
    public Observable<BaseModelList<CdkAllOrderBean>> getCdkAllOrders(int page, int size, String sort, String order, String id, String buyerId, String gameId, String sellerId, String txStatus) {
        return service.checkCdkGameList(page, size, sort, order, id, buyerId, gameId, sellerId, txStatus, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkAllOrderBean>> checkCdkGameListHis(int page, int size, String sort, String order, String id, String buyerId, String gameId, String sellerId, String txStatus) {
        // getCdkOrderList further down is an alias of this history call, not of getCdkAllOrders.
        return service.checkCdkGameListHis(page, size, sort, order, id, buyerId, gameId, sellerId, txStatus, Config.getLoginToken());
    }

    /**
     * getLotteryAir and getMyLotteryJoinList take the same page and size but call getLotteryAirList and
     * getMyLotteryJoinList respectively.
     */
    public Observable<BaseModelList<LotteryAirBean>> getLotteryAir(int page, int size) {
        return service.getLotteryAirList(page, size, Config.getLoginToken());
    }

    public Observable<BaseModelList<LotteryAirBean>> getMyLotteryJoinList(int page, int size) {
        return service.getMyLotteryJoinList(page, size, Config.getLoginToken());
    }

    public Observable<BaseModel<LotteryInfoBean>> getLotteryInfo(String ltId) {
        // Sends ltId to getLotteryDetails.
        return service.getLotteryDetails(ltId, Config.getLoginToken());
    }

    public Observable<BaseModel<LotteryMyDetBean>> getLotteryMyDet(String ltId) {
        // Sends the same ltId to getMyLotteryDetailList and gets back a single LotteryMyDetBean,
        // not a list.
        return service.getMyLotteryDetailList(ltId, Config.getLoginToken());
    }

    public Observable<BaseModelList<LotteryMyDetBean>> getLotteryMyDetList(String ltId, int page, int size) {
        // ltId, then page and size, go to getLotteryMyTicketDetail.
        return service.getLotteryMyTicketDetail(ltId, page, size, Config.getLoginToken());
    }

    public Observable<BaseModelList<LotteryMyDetBean>> getLotteryJackDetailList(String ltId, int page, int size) {
        // getLotteryDetailList further down is an alias for this method.
        return service.getLotteryJackDetailList(ltId, page, size, Config.getLoginToken());
    }

    public Observable<BaseModel<List<LotteryActBean>>> getLotteryActs(String ltId) {
        // A List inside BaseModel, keyed by ltId.
        return service.getLotteryActList(ltId, Config.getLoginToken());
    }

    public Observable<BaseModel<LotteryActBean>> getLotteryAct(String id) {
        // Uses getLotteryActEnjoy. getLotteryActChange is a separate request that takes the same
        // kind of id.
        return service.getLotteryActEnjoy(id, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getLotteryActChange(String id) {
        // claimLotteryAct further down is an alias for this method.
        return service.getLotteryActChange(id, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> steamKeyOrderShowKey(String id) {
        return service.steamKeyOrderShowKey(id, Config.getLoginToken());
    }

    /**
     * Unlike steamKeyOrderShowKey above, which returns an untyped payload, this one returns a
     * String.
     */
    public Observable<BaseModel<String>> fentaVioShowAdminKey(String orderId) {
        return service.fentaVioShowAdminKey(orderId, Config.getLoginToken());
    }

    public Observable<BaseModelList<SuperSalePubBean>> getSuperSalePub(int page, int size, String sort, String order) {
        // The service call is getSteamPublisherList.
        return service.getSteamPublisherList(page, size, sort, order, Config.getLoginToken());
    }

    public Observable<BaseModelList<CategoryGameBean>> getCategoryGames(int page, int size, String sort, String order, String publisher) {
        // publisher is last, after the paging values.
        return service.getPublisherHotGameList(page, size, sort, order, publisher, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> userCertifyLivePerson(String certName, String certNo, String certType, String token) {
        // token here is a value from the caller, sent before the login token. The two are separate
        // arguments.
        return service.userCertifyLivePerson(certName, certNo, certType, token, Config.getLoginToken());
    }

    public Observable<BaseModel<AccBindBean>> accBind(String saleAmt, String discount) {
        // An alias that reaches accSellerBindSaleAmt, keeping saleAmt then discount.
        return accSellerBindSaleAmt(saleAmt, discount);
    }

    public Observable<BaseModel<AccBindBean>> accBindWithHand(String saleAmt, String discount) {
        // An alias of accSellerStartSell, whereas accBind is an alias of accSellerBindSaleAmt.
        return accSellerStartSell(saleAmt, discount);
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> appSharePromo(String appId) {
        // An alias of getCupBoardSharePromo, so appId goes to checkCupInviteCode.
        return getCupBoardSharePromo(appId);
    }

    public Observable<BaseModel<Object>> applyBlindBoxSeller(String qq, String mobile) {
        // An alias of blindBoxApplySellerDealer, with qq first.
        return blindBoxApplySellerDealer(qq, mobile);
    }

    public Observable<BaseModel<Object>> applyRecharge(String receiptId, String price, String robotCode) {
        // A direct service call, not an alias. It sends receiptId, price and robotCode, then the
        // token, and price is a String, so nothing is rounded.
        return service.applyRecharge(receiptId, price, robotCode, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> applyRefund(String orderNo) {
        // An alias that passes orderNo as the orderId of steamOrderRefundSelf.
        return steamOrderRefundSelf(orderNo);
    }

    public Observable<BaseModel<Object>> applySeller(String mobile, String qq, String taobaoUrl, String projects) {
        // An alias of openBsSeller, with mobile first.
        return openBsSeller(mobile, qq, taobaoUrl, projects);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirstFlag(String detailId, String player, String password, boolean saveLog) {
        // Has the same target as the four-argument bindFirst further down: blindBoxFirstBindToken.
        return blindBoxFirstBindToken(detailId, player, password, saveLog);
    }

    public Observable<BaseModel<Object>> checkHuaweiShield(String appMarketType) {
        // An alias of checkUnLock18.
        return checkUnLock18(appMarketType);
    }

    public Observable<BaseModel<Object>> checkOrder(String orderNo) {
        // A direct call to service.checkOrder with the token, returning an untyped payload.
        return service.checkOrder(orderNo, Config.getLoginToken());
    }

    public Observable<BaseModel<PayOrderCheckBean>> checkPayOrder(String sksId, String payType, String walletFlag, String version, String skuId) {
        // An alias of pyMallOrderPay, unrelated to the checkPayOrder service call that
        // getPyOrderResult makes. The five strings keep their order.
        return pyMallOrderPay(sksId, payType, walletFlag, version, skuId);
    }

    public Observable<BaseModel<CupBoardCardBean>> checkTxCard(String orderId, String orderType) {
        // An alias of myCardRecord.
        return myCardRecord(orderId, orderType);
    }

    public Observable<BaseModel<Object>> claimLotteryAct(String lotteryActId) {
        // An alias of getLotteryActChange.
        return getLotteryActChange(lotteryActId);
    }

    public Observable<BaseModel<String>> confirmMallReceipt(String orderId) {
        // An alias of mallOrderAffirmReceipt.
        return mallOrderAffirmReceipt(orderId);
    }

    public Observable<BaseModel<String>> confirmMallTrade(String orderId) {
        // An alias of mallOrderBuyerDone.
        return mallOrderBuyerDone(orderId);
    }

    public Observable<BaseModel<Object>> confirmReceipt(String orderNo) {
        // An alias of steamOrderBuyerDone, passing orderNo as orderId.
        return steamOrderBuyerDone(orderNo);
    }

    public Observable<BaseModel<Object>> createAndroidOrder(String appId, String steamId, String payPrice, String arg4, String version, String couponId, String userName, String robotCode) {
        // A direct call that sends eight strings by position, with arg4 fourth, then the token.
        // payPrice stays a String.
        return service.createAndroidOrder(appId, steamId, payPrice, arg4, version, couponId, userName, robotCode, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> createC2cOrder(String txId, String txStatus, String txType, String device, String version, String area, String act, String record) {
        // An alias of addTxActLog, so it sends the same eight strings to
        // fentavioUpdateHandHistory.
        return addTxActLog(txId, txStatus, txType, device, version, area, act, record);
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> createShareAct(String pId) {
        // An alias of getCupBoardSharePromoAb.
        return getCupBoardSharePromoAb(pId);
    }

    public Observable<BaseModel<AccBindBean>> getAccBindCheck() {
        // An alias of accSellerUnbind.
        return accSellerUnbind();
    }

    public Observable<BaseModel<AccBindBean>> getAccBindUnlock() {
        // An alias of accSellerOffSell.
        return accSellerOffSell();
    }

    public Observable<BaseModel<String>> getAccountStatus(String id) {
        // An alias of arsAccountOrderConfirm.
        return arsAccountOrderConfirm(id);
    }

    public Observable<BaseModel<String>> getAccountToken(String id) {
        // An alias of arsAccountOrderGetToken.
        return arsAccountOrderGetToken(id);
    }

    public Observable<BaseModel<String>> getAmidKey(String orderId) {
        // An alias of getPreOrderKey, the same target as getCdkAmidKey.
        return getPreOrderKey(orderId);
    }

    public Observable<BaseModel<BindFirstBean>> getBindFirstStatus(String orderId, String player) {
        // An alias of getCheckToken.
        return getCheckToken(orderId, player);
    }

    public Observable<BaseModel<BindFirstBean>> getBindStatus(String customerId, String orderId) {
        // A direct call that sends customerId, then orderId, then the token.
        return service.getBindStatus(customerId, orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<List<BlindBoxAreaBean>>> getBlindBoxAreaList(String fid) {
        // An alias of getBlindBoxAreas.
        return getBlindBoxAreas(fid);
    }

    public Observable<BaseModelList<BlindBoxMarketOrderBean>> getBlindBoxMarketOrderList(int page, int size, String sort, String order, String act) {
        // An alias of getHistoryPageByAct, with act last.
        return getHistoryPageByAct(page, size, sort, order, act);
    }

    public Observable<BaseModel<String>> getBlindBoxStatus(String orderId) {
        // An alias of blindBoxOrderGetSalePrice.
        return blindBoxOrderGetSalePrice(orderId);
    }

    public Observable<BaseModel<AccBindBean>> getBoundAccount() {
        // An alias of accSellerApprove.
        return accSellerApprove();
    }

    public Observable<BaseModel<Object>> getBuyConfig() {
        // A direct call that sends only the token.
        return service.getBuyConfig(Config.getLoginToken());
    }

    public Observable<BaseModel<String>> getCdkAmidKey(String orderId) {
        // An alias of getPreOrderKey.
        return getPreOrderKey(orderId);
    }

    public Observable<BaseModel<Object>> getCdkKey(String detailId) {
        // A direct call that sends detailId to service.getCdkKey.
        return service.getCdkKey(detailId, Config.getLoginToken());
    }

    public Observable<BaseModelList<CdkAllOrderBean>> getCdkOrderList(int page, int size, String sort, String order, String id, String buyerId, String gameId, String sellerId, String txStatus) {
        // An alias of checkCdkGameListHis.
        return checkCdkGameListHis(page, size, sort, order, id, buyerId, gameId, sellerId, txStatus);
    }

    public Observable<BaseModelList<CdkPreSaleListBean>> getCdkPreSaleList(String prkGameId, int page, int size, String sort, String order) {
        // An alias of getPreSaleList.
        return getPreSaleList(prkGameId, page, size, sort, order);
    }

    public Observable<BaseModel<CupBoardSharePromoBean>> getCupBoardShareActivity(String pId) {
        // An alias of getCupBoardSharePromoAb.
        return getCupBoardSharePromoAb(pId);
    }

    public Observable<BaseModelList<LotteryMyDetBean>> getLotteryDetailList(String ltId, int page, int size) {
        // An alias of getLotteryJackDetailList.
        return getLotteryJackDetailList(ltId, page, size);
    }

    public Observable<BaseModel<String>> getMallOrderToken(String orderId) {
        // An alias of mallChangeToken.
        return mallChangeToken(orderId);
    }

    public Observable<BaseModel<List<MallDetailBean>>> getMallSkuList(String spuId) {
        // An alias of getMallDetail.
        return getMallDetail(spuId);
    }

    public Observable<BaseModel<MallOrderInfoBean>> getOrderDetail(String orderNo) {
        // An alias of getMallOrderInfo.
        return getMallOrderInfo(orderNo);
    }

    public Observable<BaseModel> getOrderKey(String orderId) {
        // The return type is a raw BaseModel, so its payload has no type argument and the caller
        // must cast whatever it reads.
        return service.getOrderKey(orderId, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> getOrderStatus(String orderNo, String user) {
        // A direct call that sends orderNo, then user, then the token.
        return service.getOrderStatus(orderNo, user, Config.getLoginToken());
    }

    public Observable<BaseModel<PayTypeAllBean>> getPayTypes(String orderType) {
        // An alias of getPayTypeAll.
        return getPayTypeAll(orderType);
    }

    public Observable<BaseModel<Object>> getPyOrderCancel(String orderId) {
        // An alias of deleteAccountBooks.
        return deleteAccountBooks(orderId);
    }

    public Observable<BaseModel<Object>> getSellerStatus() {
        // An alias of getCdkPackApplyFormInfo.
        return getCdkPackApplyFormInfo();
    }

    public Observable<BaseModel<CdkTechFeeBean>> getTechFee(String orderType, String para, String txPrice) {
        // An alias of calcTechFee, so it reaches getFinalData, not service.getTechFee.
        return calcTechFee(orderType, para, txPrice);
    }

    public Observable<BaseModel<Object>> postBlindBoxOperation(String orderId) {
        // An alias of blindBoxTakeDeliver.
        return blindBoxTakeDeliver(orderId);
    }

    public Observable<BaseModel<Object>> postBlindBoxOrder(String orderNo) {
        // An alias of blindBoxOrderConvertCash.
        return blindBoxOrderConvertCash(orderNo);
    }

    public Observable<BaseModel<Object>> postBlindBoxOrderWithKey(String detailId, String orderId) {
        // An alias of blindBoxKeyLog.
        return blindBoxKeyLog(detailId, orderId);
    }

    public Observable<BaseModel<Object>> postBlindBoxResult(String detailId) {
        // An alias of blindBoxDetailDelete.
        return blindBoxDetailDelete(detailId);
    }

    public Observable<BaseModel<String>> postDeviceVersion(String appMarketType, String appVersion) {
        // An alias of unlockTr18.
        return unlockTr18(appMarketType, appVersion);
    }

    public Observable<BaseModel<Object>> postVerifyLog(String type, String orderId, String rv) {
        // An alias of addUserInterLog.
        return addUserInterLog(type, orderId, rv);
    }

    public Observable<BaseModel<BindFirstBean>> queryBindFirst(String detailId, String player) {
        // An alias of blindBoxCheckToken.
        return blindBoxCheckToken(detailId, player);
    }

    public Observable<BaseModel<String>> queryBindStatus(String map) {
        // map is a String and is forwarded as text, with the token after it.
        return service.queryBindStatus(map, Config.getLoginToken());
    }

    public Observable<BaseModel<Object>> queryCertifyResult(String certifyId) {
        // An alias of queryBlCertify.
        return queryBlCertify(certifyId);
    }

    public Observable<BaseModel<Object>> queryPayOrder(String outTradeNo) {
        // A direct call that sends outTradeNo to queryPayOrder.
        return service.queryPayOrder(outTradeNo, Config.getLoginToken());
    }

    public Observable<BaseModel<BindSteamTokenBean>> refreshSteamToken(String detailId, String player, String password, String captcha) {
        // An alias of blindBoxBindCaptcha, the same request unbindSteamToken sends.
        return blindBoxBindCaptcha(detailId, player, password, captcha);
    }

    public Observable<BaseModel<Object>> reportPurchase(String type, String toLocalShopId, String purchasePrice, String arg4) {
        // A direct call that sends four strings by position, with arg4 last before the token.
        return service.reportPurchase(type, toLocalShopId, purchasePrice, arg4, Config.getLoginToken());
    }

    public Observable<BaseModel<BlindBoxAreaEditBean>> saveBlindBoxAreaEdit(String name, String phone, String address, String areaId) {
        // An alias of editMyExpressArea.
        return editMyExpressArea(name, phone, address, areaId);
    }

    public Observable<BaseModelList<CdkPackInfoBean>> searchCdkPacks(String gameName, int page, int size, String sort, String order) {
        // An alias of getCdkPackPageByName.
        return getCdkPackPageByName(gameName, page, size, sort, order);
    }

    public Observable<BaseModelList<CdkPackInfoBean>> searchCdkPacksByType(String gameUrl, int page, int size, String sort, String order) {
        // An alias of getCdkPackPageByUrl.
        return getCdkPackPageByUrl(gameUrl, page, size, sort, order);
    }

    public Observable<BaseModel<Object>> sellCdkPackOnMarket(String orderId, String detailId, String sellPrice) {
        // An alias of cdkPackDetailResell.
        return cdkPackDetailResell(orderId, detailId, sellPrice);
    }

    public Observable<BaseModel<Object>> sendTicketMessage(String ticketId, String content) {
        // An alias of addServiceDetail, passing ticketId as userTicketId.
        return addServiceDetail(ticketId, content);
    }

    public Observable<BaseModel<Object>> submitIdentity(String name, String card, String type) {
        // An alias of userCertifyInitialize.
        return userCertifyInitialize(name, card, type);
    }

    public Observable<BaseModel<BindSteamTokenBean>> unbindSteamToken(String detailId, String player, String password, String captcha) {
        // An alias of blindBoxBindCaptcha, the same as refreshSteamToken.
        return blindBoxBindCaptcha(detailId, player, password, captcha);
    }

    public Observable<BaseModel<CupBoardCardBean>> unlockCard(String txCardNo) {
        // An alias of getCupBoardCard.
        return getCupBoardCard(txCardNo);
    }

    public Observable<BaseModel<Object>> uploadLog(String remark, String name, String status) {
        // The three-string overload, which reaches saveAppLoginLog.
        return saveAppLoginLog(remark, name, status);
    }

    public Observable<BaseModel<Object>> uploadLog(String txId, String txStatus, String txType, String device, String version, String area, String act, String record) {
        // The eight-string overload, which reaches addTxActLog. The argument count alone decides
        // which uploadLog is used.
        return addTxActLog(txId, txStatus, txType, device, version, area, act, record);
    }

    public Observable<BaseModel<Object>> uploadVersionInfo(String txId, String txStatus, String txType, String device, String version, String area, String act, String record) {
        // An alias of addTxActLog.
        return addTxActLog(txId, txStatus, txType, device, version, area, act, record);
    }

    /** Tells the server the trade offer sent for a C2C order (saOrder/steamInvUrl). */
    public Observable<BaseModel<Object>> notifySendTradeUrl(String orderId, String invUrl, String sendSteamId, String steamAccount) {
        // Calls the service directly rather than through accOrderSteamInvUrl, with the same
        // arguments, so both methods send one identical request.
        return service.accOrderSteamInvUrl(orderId, invUrl, sendSteamId, steamAccount, Config.getLoginToken());
    }

    /** Tells the server the item of a C2C order has been listed (saOrder/invAsset). */
    public Observable<BaseModel<Object>> notifyListing(String orderId, String invAsset) {
        // Calls service.editMallOrderNew directly, the same request editMallOrderNew makes.
        return service.editMallOrderNew(orderId, invAsset, Config.getLoginToken());
    }

    public Observable<BaseModel<VersionControllerBean>> getVersionController(String str) {
        // The one-string overload, which reaches cdkPackRejectPay through getVersionControllerY.
        return getVersionControllerY(str);
    }

    public Observable<BaseModel<CdkTechFeeBean>> getCdkTechFee(String orderType, String para, String txPrice) {
        // The three-string overload, which goes through calcTechFee to getFinalData. The
        // two-string overload reaches getTechFee.
        return calcTechFee(orderType, para, txPrice);
    }

    public Observable<BaseModel<BlindBoxPayOrderBean>> getBlindBoxPayOrder(String payType, String walletFlag) {
        // The two-argument overload, which reaches blindBoxExpressPay. The four-argument one
        // reaches blindBoxOrderPay.
        return blindBoxExpressPay(payType, walletFlag);
    }

    public Observable<BaseModel<BindFirstBean>> bindFirst(String detailId, String player, String password, boolean saveLog) {
        // Reaches blindBoxFirstBindToken, while bindFirstWithFlag, which has the same parameter
        // types, reaches getFirstBindToken.
        return blindBoxFirstBindToken(detailId, player, password, saveLog);
    }
}
