package com.fentavio.app.activity.buy.comesoon.main;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.UpComingBean;
import com.fentavio.app.entity.userinfo.ChatPYInfoBean;
import com.fentavio.app.model.database.SteamGameWishBean;

/**
 * 即将到来页面内容的View层处理
 */

public interface ComingTimeView {
    /**
     * 即将到来内容加载完成
     *
     * @param bean
     */
    void onUpComingLoaded(UpComingBean bean);

    /**
     * 绑定的Steam信息加载完全
     *
     * @param bean
     */
    void onSteamInfoLoaded(BaseModel<ChatPYInfoBean> bean);

    /**
     * 心愿单添加成功
     *
     * @param bean
     */
    void onWishAdded(BaseModel<SteamGameWishBean> bean, int position, String type);

    /**
     * 心愿单删除成功
     *
     * @param bean
     * @param appId
     * @param position
     */
    void onWishRemoved(BaseModel<String> bean, String appId, int position);

    /**
     * 错误信息回调
     *
     * @param message
     */
    void onError(String message);
}
