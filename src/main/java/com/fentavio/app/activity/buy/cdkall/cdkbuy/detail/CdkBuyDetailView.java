/*
 * Callbacks through which CdkBuyDetailPresenter delivers game detail, CDK listing pages and error
 * text, always on the main thread.
 */
package com.fentavio.app.activity.buy.cdkall.cdkbuy.detail;

import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;

public interface CdkBuyDetailView {
    void showGameDetail(BaseModel<GameDetailBean> model);
    void showCdkList(BaseModel<CdkBuyListNewBean> model);
    void showError(String error);
}
