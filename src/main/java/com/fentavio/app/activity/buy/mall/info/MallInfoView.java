/*
 * Callbacks through which MallInfoPresenter hands each request's result, or an error message, back
 * to the order screen on the main thread.
 */
package com.fentavio.app.activity.buy.mall.info;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallOrderInfoBean;

public interface MallInfoView {

    void onOrderLoaded(BaseModel<MallOrderInfoBean> result);

    void onError(String message);

    void onTokenLoaded(BaseModel<String> result);

    void onConfirmTradeResult(BaseModel<String> result);

    void onManualSubmitted(BaseModel<String> result);

    void onReceiptConfirmed(BaseModel<String> result);
}
