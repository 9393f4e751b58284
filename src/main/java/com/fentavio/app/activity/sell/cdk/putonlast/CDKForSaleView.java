/*
 * Callbacks from CDKForSalePresenter: game details for the form, the outcome of submitting keys
 * for sale, and error text to show.
 */
package com.fentavio.app.activity.sell.cdk.putonlast;

import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CDKForSaleView {
    void onGameDetail(BaseModel<GameDetailBean> result);

    void showError(String err);

    void onCancelResult(BaseModel<CDKShelfCancelBean> result);
}
