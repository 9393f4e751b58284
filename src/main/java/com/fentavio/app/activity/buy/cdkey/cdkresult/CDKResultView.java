/*
 * Callbacks through which CDKResultPresenter reports back on the main thread: one success method
 * per request, plus getError, which receives a fixed message, a server message or the
 * network-error string.
 */
package com.fentavio.app.activity.buy.cdkey.cdkresult;

import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.cdk.CupBoardSharePromoBean;

public interface CDKResultView {

    void getOrderinfoSuccess(BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel);

    void getError(String msgStr);

    void checkTxCardSuccess(BaseModel<CupBoardCardBean> result);

    void getQQSuccess(QQModel qqModel);

    void unlockAppCard(BaseModel<CupBoardCardBean> baseModel);

    void appSharePromo(BaseModel<CupBoardSharePromoBean> baseModel);

    void createShareActSuccess(BaseModel<CupBoardSharePromoBean> baseModel);
}
