/*
 * Callbacks through which the blind-box result presenter delivers a submit response, a
 * market-order page, a CD key with its row position, a sale update, or an error message.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;

public interface BlindBoxResultView{
    void showResult(BaseModel<Object> baseModel);
    void showList(BaseModelList<BlindBoxMarketOrderBean> baseModel);
    void showError(String msg);
    void showCdKey(String cdkey,int position);
    void showSellUpdate(BaseModel<CDKSellUpdateBean> baseModel);
}
