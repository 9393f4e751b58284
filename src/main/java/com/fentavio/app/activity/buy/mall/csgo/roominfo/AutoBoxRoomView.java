/*
 * Callbacks the room presenter invokes on the main thread, one per request result, plus
 * showMessage for notices. Some receive raw models whose success flag they must check, others only
 * already-unwrapped lists.
 */
package com.fentavio.app.activity.buy.mall.csgo.roominfo;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.entity.mall.AutoBoxRoomMsgBean;
import com.fentavio.app.entity.mall.AutoBoxRoomOptionBean;
import com.fentavio.app.entity.mall.AutoBoxRoomWinBean;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;
import com.fentavio.app.entity.mall.MallCsgoPropBean;

import java.util.List;

public interface AutoBoxRoomView {
    //显示房间数据
    void onRoomLoaded(BaseModel<AutoBoxRoomBean> baseModel);
    //房间获奖人员
    void onWinnersLoaded(BaseModelList<AutoBoxRoomWinBean> roomWinList);
    //房间对话信息
    void onMessagesLoaded(BaseModelList<AutoBoxRoomMsgBean> roomMsgList,String seed);
    /**
     * Receives both the fixed timeout text and messages taken from server responses.
     */
    void showMessage(String s);
    // 选取价值区数据
    void onSetPropsLoaded(List<AutoBoxSetPropBean> item);
    //房间选项数据
    void onOptionsLoaded(BaseModel<List<AutoBoxRoomOptionBean>> baseModel);
    //更多房间对话信息
    void onMoreMessagesLoaded(BaseModelList<AutoBoxRoomMsgBean> roomMsgList,String seed);
    //获取高价值区商品
    void onHighValuePropsLoaded(List<AutoBoxSetPropBean> items);
    //获取csgo订单数据
    void onCsgoPropsLoaded(BaseModel<List<MallCsgoPropBean>> baseModel);




}
