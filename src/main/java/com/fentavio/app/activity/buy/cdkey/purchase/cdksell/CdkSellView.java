/*
 * Receives shelf-cancel results, game details and error messages from CdkSellPresenter. The two
 * result callbacks can arrive in either order.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdksell;

import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkSellView {
    void onCancelResult(BaseModel<CDKShelfCancelBean> model);

    void showMessage(String message);

    void onGameDetail(BaseModel<GameDetailBean> model);
}
