/*
 * Declares the box, lottery, prop and order endpoints as a Retrofit interface. Calling a method
 * builds an Observable that sends the request when subscribed and emits the parsed BaseModel or
 * BaseModelList wrapper. Every method takes the login token as the accessToken header. Paged list
 * queries use pageNumber, pageSize, sort and order, but the join-message query pages by a nextId
 * cursor. Relative paths without a leading slash resolve under the base URL set in RetrofitClient.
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
import com.fentavio.app.util.Config;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MallBoxApi {
    /**
     * Interface fields are implicitly public static final, and Retrofit builds requests only from
     * annotated methods. So this constant does not set the request base; the base applied comes
     * from the Retrofit builder, which reads the same Config value.
     */
    String baseUrl = Config.PY_API_URL;

    // 1. 获取账号列表
    @GET("mallSpu/waterFail")
    Observable<BaseModelList<GameAccountBean>> getWaterFailSpus(
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Header("accessToken") String accessToken
    );

    // 2. 用户的BOX夺宝列表
    @GET("mallBoxLottery/getUserPage")
    Observable<BaseModelList<AutoBoxRoomBean>> getUserBoxLotteries(
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Query("status") String status,
            @Header("accessToken") String accessToken
    );

    // 3. 推送心愿清单
    @POST("appUserDetail/wishPush")
    Observable<BaseModel<Object>> pushWish(
            @Body AddWishBean wishList,
            @Header("accessToken") String accessToken
    );

    // 4. 强制出金延时
    @GET("mallBoxDelayTime/getDelayTime")
    Observable<BaseModel<AutoBoxDelayTimeBean>> getDelayTime(
            @Header("accessToken") String accessToken
    );

    // 5. 查询BOX的开箱日志
    @GET("mallBoxDetLog/show")
    Observable<BaseModelList<AutoBoxAppLogBean>> getBoxDetailLog(
            @Query("spuId") String spuId,
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Header("accessToken") String accessToken
    );

    // 6. 查看BOX拆出饰品
    @GET("mallBoxProp/getBatchOrderProp")
    Observable<BaseModel<List<MallCsgoPropBean>>> getBatchOrderProps(
            @Query("orderId") String orderId,
            @Header("accessToken") String accessToken
    );

    // 7. 根据箱子获取下面参加夺宝的推送房间(开奖中)的列表
    @GET("mallBoxLotteryJoin/getByBoxLottery")
    Observable<BaseModelList<AutoBoxRoomMsgBean>> getJoinMessagesByLottery(
            @Query("boxLotteryId") String boxLotteryId,
            @Query("nextId") String nextId,
            @Query("pageSize") int pageSize,
            @Header("accessToken") String accessToken
    );

    // 8. 用户发起BOX夺宝
    @POST("mallBoxLottery/initLottery")
    Observable<BaseModel<Object>> initLottery(
            @Query("cancelContent") String cancelContent,
            @Query("delayTimeId") String delayTimeId,
            @Query("orderId") String orderId,
            @Header("accessToken") String accessToken
    );

    // 9. 用户出金道具
    @POST("mallBoxProp/sendProp")
    Observable<BaseModel<Object>> sendProps(
            @Query("invUrl") String invUrl,
            @Query("ids") List<String> ids,
            @Header("accessToken") String accessToken
    );

    // 10. 获取相关饰品
    @GET("csGood/getGoodsList")
    Observable<BaseModel<List<AutoBoxSetPropBean>>> getSkuGoods(
            @Query("skuId") String skuId,
            @Query("rarity") String[] rarity,
            @Header("accessToken") String accessToken
    );

    // 11. 查询购买的箱子的订单
    @GET("mallOrder/buyBoxList")
    Observable<BaseModelList<AutoBoxOrderBean>> getBuyBoxOrders(
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Header("accessToken") String accessToken
    );

    // 12. 查询用户的饰品
    @GET("mallBoxProp/buyerList")
    Observable<BaseModelList<AutoBoxPropBean>> getBuyerProps(
            @Query("status") String status,
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Header("accessToken") String accessToken
    );

    // 13. 查看BOX的报表
    @GET("mallBoxSaleReport/getBySpuId")
    Observable<BaseModel<AutoBoxChuJinBean>> getBoxSaleReport(
            @Query("spuId") String spuId,
            @Header("accessToken") String accessToken
    );

    // 14. 用户参与拆箱抽奖
    @POST("mallBoxLotteryJoin/userJoin")
    Observable<BaseModelList<AutoBoxRoomMsgBean>> userJoinLottery(
            @Query("boxLotteryId") String boxLotteryId,
            @Query("optionId") String optionId,
            @Query("step") String step,
            @Header("accessToken") String accessToken
    );

    // 15. 查询用户中奖的BOX夺宝
    @GET("mallBoxLottery/getUserWin")
    Observable<BaseModelList<AutoBoxRoomBean>> getUserWinLotteries(
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Header("accessToken") String accessToken
    );

    // 16. 查看用户心愿
    @GET("appUserDetail/wishOne")
    Observable<BaseModel<String>> getWishOne(
            @Query("appId") String appId,
            @Header("accessToken") String accessToken
    );

    // 17. 查询用户参与的BOX夺宝
    @GET("mallBoxLottery/getUserJoin")
    Observable<BaseModelList<AutoBoxRoomBean>> getUserJoinedLotteries(
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Header("accessToken") String accessToken
    );

    // 18. 加速订单
    @POST("blOrder/boost")
    Observable<BaseModel<String>> boostOrder(
            @Query("stick") String stick,
            @Header("accessToken") String accessToken
    );

    // 20. 获取用户的BOX夺宝
    @GET("mallBoxLottery/getByUser")
    Observable<BaseModelList<AutoBoxRoomBean>> getUserLotteries(
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("sort") String sort,
            @Query("order") String order,
            @Header("accessToken") String accessToken
    );

    // 21. 校验用户
    @POST("mallOrder/checkUser")
    Observable<BaseModel<String>> checkUserOrder(
            @Query("spuId") String spuId,
            @Header("accessToken") String accessToken
    );

    // 22. 获取箱子订单的信息
    @GET("mallOrder/getBoxOrderInfo")
    Observable<BaseModel<AutoBoxDelayDetailBean>> getBoxOrderInfo(
            @Query("orderId") String orderId,
            @Header("accessToken") String accessToken
    );

    // 23. 根据用户等级查询下注限额
    @GET("mallBoxLvLimit/getByLv")
    Observable<BaseModel<AutoBoxSetMaxLowBean>> getLevelLimit(
            @Query("lv") String lv,
            @Header("accessToken") String accessToken
    );

    // 24. 根据id获取详情
    @GET("mallBoxLottery/getOne")
    Observable<BaseModel<AutoBoxRoomBean>> getLotteryById(
            @Query("boxLtId") String boxLtId,
            @Header("accessToken") String accessToken
    );

    // 25. 查询夺宝下注的所有等级
    @GET("mallBoxLotteryJoin/getOptionLv")
    Observable<BaseModel<List<AutoBoxRoomOptionBean>>> getOptionLevels(
            @Query("boxLotteryId") String boxLotteryId,
            @Header("accessToken") String accessToken
    );

    // 26. 获取退回饰品列表
    @GET("mallBoxLottery/getCancelProp")
    Observable<BaseModel<List<AutoBoxSetPropBean>>> getCancelProps(
            @Query("boxLotteryId") String boxLotteryId,
            @Header("accessToken") String accessToken
    );

    // 27. 根据箱子获取房间开奖中奖的用户
    @GET("mallBoxLotteryWin/getByBoxLottery")
    Observable<BaseModelList<AutoBoxRoomWinBean>> getLotteryWinners(
            @Query("boxLotteryId") String boxLotteryId,
            @Header("accessToken") String accessToken
    );

    // 28. 保留浏览者的信息记录
    @POST("mallBoxLottery/browseBoxLtId")
    Observable<BaseModel<Object>> browseLottery(
            @Query("boxLtId") String boxLtId,
            @Header("accessToken") String accessToken
    );
}
