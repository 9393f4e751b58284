/*
 * Callbacks AutoBoxOrderInfoPresenter uses to report the order info result, the token result, or
 * an error message to show.
 */
package com.fentavio.app.activity.buy.mall.csgo.orderinfo;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallOrderInfoBean;

public interface AutoBoxOrderInfoView {
    void showError(String message);
    void onOrderInfoLoaded(BaseModel<MallOrderInfoBean> dto);
    void onTokenLoaded(BaseModel<String> ret);
}
