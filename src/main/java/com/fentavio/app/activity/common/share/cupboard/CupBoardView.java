package com.fentavio.app.activity.common.share.cupboard;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.cdk.CupBoardSharePromoBean;

/**
 * Callbacks from CupBoardPresenter. They all arrive on the main thread, since each request
 * observes on it.
 */
public interface CupBoardView {

    /**
     * 错误提示框
     * @param msg 错误信息
     */
    void showError(String msg);

    /**
     * 加载游戏纪念卡列表
     * @param result 纪念卡列表返回结果
     */
    void onCardsLoaded(BaseModelList<CupBoardCardBean> result);

    /**
     * 激活游戏纪念卡
     * @param bean 纪念卡信息
     */
    void onCardOpened(BaseModel<CupBoardCardBean> bean);

    /**
     * 分享检测
     * @param bean 是否开启分享活动
     */
    void onShareCheck(BaseModel<CupBoardSharePromoBean> bean);

    /**
     * 跳转分享活动页
     * @param bean 分享实体
     */
    void onShareActivity(BaseModel<CupBoardSharePromoBean> bean);
}
