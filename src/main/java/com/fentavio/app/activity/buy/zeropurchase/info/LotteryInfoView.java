/*
 * Callbacks through which BlindBoxCDKResultPresenter hands loaded lottery data, list pages, task
 * responses and messages to its screen.
 */
package com.fentavio.app.activity.buy.zeropurchase.info;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.buy.LotteryActBean;
import com.fentavio.app.entity.buy.LotteryInfoBean;
import com.fentavio.app.entity.buy.LotteryMyDetBean;

import java.util.List;

public interface LotteryInfoView {

    void onInfoLoaded(BaseModel<LotteryInfoBean> lotteryInfo);

    void showMessage(String message);

    void onMyDetLoaded(BaseModel<LotteryMyDetBean> lotteryInfo);

    /**
     * Receives pages from loadMyDetList, including an empty list when a request fails.
     */
    void showDetList(BaseModelList<LotteryMyDetBean> lotteryDetailLBeans);

    void showDetListRefreshed(BaseModelList<LotteryMyDetBean> lotteryDetailLBeans);

    /**
     * myTickets is the count string the caller passed to loadActs.
     */
    void onActsLoaded(BaseModel<List<LotteryActBean>> listBaseModel, String myTickets);

    /**
     * Called just before a task start or claim request is sent.
     */
    void onLoadingStart();

    void onTaskStarted(BaseModel<LotteryActBean> lotteryActBeanBaseModel, LotteryActBean lotteryActBean);

    void onReceived(BaseModel<Object> lotteryResultBeanBaseModel);

    void openAddWish(LotteryActBean lotteryActBean);

}
