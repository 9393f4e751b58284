/*
 * Wraps the MallBoxApi proxy so callers need not pass the login token. Each numbered method fills
 * the accessToken argument from Config.getLoginToken(), sometimes in a different argument order,
 * and returns the Observable unchanged. The trailing methods are aliases that delegate to a
 * numbered method with the same arguments. No request starts until a caller subscribes.
 */
package com.fentavio.app.net.client.mall;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.buy.AddWishBean;
import com.fentavio.app.entity.mall.AutoBoxAppLogBean;
import com.fentavio.app.entity.mall.AutoBoxChuJinBean;
import com.fentavio.app.entity.mall.AutoBoxDelayDetailBean;
import com.fentavio.app.entity.mall.AutoBoxDelayTimeBean;
import com.fentavio.app.entity.mall.AutoBoxOrderBean;
import com.fentavio.app.entity.mall.AutoBoxPropBean;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.entity.mall.AutoBoxRoomMsgBean;
import com.fentavio.app.entity.mall.AutoBoxRoomOptionBean;
import com.fentavio.app.entity.mall.AutoBoxRoomWinBean;
import com.fentavio.app.entity.mall.AutoBoxSetMaxLowBean;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.entity.mall.MallCsgoPropBean;
import com.fentavio.app.net.client.RetrofitClient;
import com.fentavio.app.util.Config;

import io.reactivex.Observable;

import java.util.List;

public class MallBoxRepository {
    /**
     * Taken once in the constructor. Because RetrofitClient is a singleton, every repository
     * instance holds the same proxy and the same OkHttpClient.
     */
    private final MallBoxApi api;
    private static MallBoxRepository instance;

    /**
     * Creates the shared instance on first use. The public constructor can also be called and
     * gives an equivalent repository.
     */
    public static MallBoxRepository getInstance() {
        if (instance == null) {
            instance = new MallBoxRepository();
        }
        return instance;
    }

    public MallBoxRepository() {
        api = RetrofitClient.getInstance().getMallService();
    }

    // 1. 查询BOX详情开箱日志
    public Observable<BaseModelList<AutoBoxAppLogBean>> fetchBoxDetailLog(String spuId, int pageNumber, int pageSize, String sort, String order) {
        // The token is read when the Observable is built, not at subscription. An Observable
        // created before HttpClientFactory's 401 handler blanks the token still sends the old
        // value, and the same holds for every method below.
        return api.getBoxDetailLog(spuId, pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    // 2. 获取账号列表
    public Observable<BaseModelList<GameAccountBean>> fetchWaterFailSpus(int pageNumber, int pageSize, String sort, String order) {
        return api.getWaterFailSpus(pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    // 3. 查看BOX拆出来的饰品
    public Observable<BaseModel<List<MallCsgoPropBean>>> fetchBatchOrderProps(String orderId) {
        return api.getBatchOrderProps(orderId, Config.getLoginToken());
    }

    // 4. 查询购买箱子的订单
    public Observable<BaseModelList<AutoBoxOrderBean>> fetchBuyBoxOrders(int pageNumber, int pageSize, String sort, String order) {
        return api.getBuyBoxOrders(pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    // 5. 查询用户的饰品
    public Observable<BaseModelList<AutoBoxPropBean>> fetchBuyerProps(String status, int pageNumber, int pageSize, String sort, String order) {
        return api.getBuyerProps(status, pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    // 6. 用户出金
    public Observable<BaseModel<Object>> sendProps(String invUrl, List<String> ids) {
        // Each id becomes its own ids query parameter. A null list leaves the parameter out, and
        // null elements are skipped.
        return api.sendProps(invUrl, ids, Config.getLoginToken());
    }

    // 7. 推送心愿
    public Observable<BaseModel<Object>> pushWish(String steamId, String queryData, String misId) {
        // Builds the request body from the three arguments. This is the only method here whose
        // values travel in a body instead of the query string.
        AddWishBean wishListBean = new AddWishBean();
        wishListBean.setSteamId(steamId);
        wishListBean.setQueryData(queryData);
        wishListBean.setMisId(misId);
        return api.pushWish(wishListBean, Config.getLoginToken());
    }

    // 8. 查看BOX的报表
    public Observable<BaseModel<AutoBoxChuJinBean>> fetchBoxSaleReport(String spuId) {
        return api.getBoxSaleReport(spuId, Config.getLoginToken());
    }

    // 9. 获取我的心愿
    public Observable<BaseModel<String>> fetchWishOne(String appId) {
        return api.getWishOne(appId, Config.getLoginToken());
    }

    // 10. 加速
    public Observable<BaseModel<String>> boostOrder(String stick) {
        return api.boostOrder(stick, Config.getLoginToken());
    }

    // 11. 按状态查询用户的BOX夺宝
    public Observable<BaseModelList<AutoBoxRoomBean>> fetchUserBoxLotteries(int pageNumber, int pageSize, String sort, String order, String status) {
        // status comes last in this signature but is passed before the token, matching the API's
        // order of pageNumber, pageSize, sort, order, status.
        return api.getUserBoxLotteries(pageNumber, pageSize, sort, order, status, Config.getLoginToken());
    }

    // 12. 查询用户中奖的夺宝
    public Observable<BaseModelList<AutoBoxRoomBean>> fetchUserWinLotteries(int pageNumber, int pageSize, String sort, String order) {
        return api.getUserWinLotteries(pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    // 13. 校验用户
    public Observable<BaseModel<String>> checkUserOrder(String spuId) {
        return api.checkUserOrder(spuId, Config.getLoginToken());
    }

    // 14. 获取箱子订单信息
    public Observable<BaseModel<AutoBoxDelayDetailBean>> fetchBoxOrderInfo(String orderId) {
        return api.getBoxOrderInfo(orderId, Config.getLoginToken());
    }

    // 15. 强制出金延时
    public Observable<BaseModel<AutoBoxDelayTimeBean>> fetchDelayTime() {
        return api.getDelayTime(Config.getLoginToken());
    }

    // 16. 根据等级获取上限下限
    public Observable<BaseModel<AutoBoxSetMaxLowBean>> fetchLevelLimit(String lv) {
        return api.getLevelLimit(lv, Config.getLoginToken());
    }

    // 17. 获取箱子下面的饰品信息
    public Observable<BaseModel<List<AutoBoxSetPropBean>>> fetchSkuGoods(String skuId, String[] rarity) {
        // Each rarity value becomes a repeated rarity parameter. An empty array sends none, so the
        // request then carries only skuId and the header.
        return api.getSkuGoods(skuId, rarity, Config.getLoginToken());
    }

    // 18. 初始化夺宝
    public Observable<BaseModel<Object>> initLottery(String cancelContent, String delayTimeId, String orderId) {
        // Sent as a POST whose three values travel in the query string, with an empty body.
        return api.initLottery(cancelContent, delayTimeId, orderId, Config.getLoginToken());
    }

    // 19. 用户参与的BOX夺宝列表
    public Observable<BaseModelList<AutoBoxRoomBean>> fetchUserJoinedLotteries(int pageNumber, int pageSize, String sort, String order) {
        return api.getUserJoinedLotteries(pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    // 20. 获取用户的BOX夺宝
    public Observable<BaseModelList<AutoBoxRoomBean>> fetchUserLotteries(int pageNumber, int pageSize, String sort, String order) {
        return api.getUserLotteries(pageNumber, pageSize, sort, order, Config.getLoginToken());
    }

    // 21. 获取一条详情
    public Observable<BaseModel<AutoBoxRoomBean>> fetchLotteryById(String boxLtId) {
        return api.getLotteryById(boxLtId, Config.getLoginToken());
    }

    // 22. 根据箱子获取参加夺宝的推送房间(开奖中)的列表
    public Observable<BaseModelList<AutoBoxRoomMsgBean>> fetchJoinMessages(String boxLotteryId, String nextId, int pageSize) {
        // Pages by cursor: nextId is passed through as given, and a null nextId leaves the
        // parameter out.
        return api.getJoinMessagesByLottery(boxLotteryId, nextId, pageSize, Config.getLoginToken());
    }

    // 23. 参加夺宝
    public Observable<BaseModelList<AutoBoxRoomMsgBean>> joinLottery(String boxLotteryId, String optionId, String step) {
        // Posts the chosen option to mallBoxLotteryJoin/userJoin and gets back the same list
        // wrapper type as fetchJoinMessages.
        return api.userJoinLottery(boxLotteryId, optionId, step, Config.getLoginToken());
    }

    // 24. 查询夺宝下注的所有等级
    public Observable<BaseModel<List<AutoBoxRoomOptionBean>>> fetchOptionLevels(String boxLotteryId) {
        return api.getOptionLevels(boxLotteryId, Config.getLoginToken());
    }

    // 25. 退回饰品列表
    public Observable<BaseModel<List<AutoBoxSetPropBean>>> fetchCancelProps(String boxLotteryId) {
        return api.getCancelProps(boxLotteryId, Config.getLoginToken());
    }

    // 26. 获取中奖用户列表
    public Observable<BaseModelList<AutoBoxRoomWinBean>> fetchLotteryWinners(String boxLotteryId) {
        return api.getLotteryWinners(boxLotteryId, Config.getLoginToken());
    }

    // 27. 浏览记录
    public Observable<BaseModel<Object>> browseLottery(String boxLtId) {
        return api.browseLottery(boxLtId, Config.getLoginToken());
    }

    /**
     * Alias of fetchBoxOrderInfo; it sends the same GET to mallOrder/getBoxOrderInfo and has the
     * same result type.
     */
    public Observable<BaseModel<AutoBoxDelayDetailBean>> getDelayDetail(String orderId) {
        return fetchBoxOrderInfo(orderId);
    }

    /**
     * Alias of fetchDelayTime; it sends a GET to mallBoxDelayTime/getDelayTime with only the
     * token.
     */
    public Observable<BaseModel<AutoBoxDelayTimeBean>> getDelayTimes() {
        return fetchDelayTime();
    }

    /**
     * Alias of fetchLevelLimit; lv is sent unchanged as the lv query parameter.
     */
    public Observable<BaseModel<AutoBoxSetMaxLowBean>> getCountLimits(String lv) {
        return fetchLevelLimit(lv);
    }

    /**
     * Alias of fetchSkuGoods, with the same expansion of rarity into repeated parameters.
     */
    public Observable<BaseModel<List<AutoBoxSetPropBean>>> getSetProps(String skuId, String[] rarity) {
        return fetchSkuGoods(skuId, rarity);
    }

    /**
     * Posts to mallBoxLottery/initLottery through initLottery, passing the three values in the
     * same order.
     */
    public Observable<BaseModel<Object>> openDelay(String cancelContent, String delayTimeId, String orderId) {
        return initLottery(cancelContent, delayTimeId, orderId);
    }

    /**
     * Alias of fetchBatchOrderProps; it returns one order's props from
     * mallBoxProp/getBatchOrderProp.
     */
    public Observable<BaseModel<List<MallCsgoPropBean>>> getPropList(String orderId) {
        return fetchBatchOrderProps(orderId);
    }

    /**
     * Delegates to checkUserOrder, so it sends a POST to mallOrder/checkUser with spuId as a query
     * value.
     */
    public Observable<BaseModel<String>> fetchOrderState(String spuId) {
        return checkUserOrder(spuId);
    }

    /**
     * Delegates to boostOrder, so the request is a POST to blOrder/boost with stick as a query
     * value.
     */
    public Observable<BaseModel<String>> getCertifyStatus(String stick) {
        return boostOrder(stick);
    }
}
