/*
 * Callbacks through which BlindBoxDetailPresenter hands results to the detail screen. Each request
 * result arrives through its own show method, and failures, including those from the dialogs, are
 * reported as text through showError.
 */
package com.fentavio.app.activity.buy.blindbox.detail;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BlindBoxAwardBean;
import com.fentavio.app.entity.py.BlindBoxBean;
import com.fentavio.app.entity.py.BlindBoxDetailBean;
import com.fentavio.app.entity.py.BlindBoxPayOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.entity.py.UserCertifyBean;

public interface BlindBoxDetailView {
    void showDetailList(BaseModelList<BlindBoxDetailBean> info);
    void showTipInfo(BaseModel<TipInfoNetModel> info);
    void showError(String msg);
    /**
     * Called by isBoxCollected and toggleCollect; true means a row exists for the current user and
     * box.
     */
    void setCollected(boolean flag);
    void showCertify(BaseModel<UserCertifyBean> info);
    void showPayOrder(BaseModel<BlindBoxPayOrderBean> info);
    void showBalance(BanlanceModel info);
    void showBoxInfo(BaseModel<BlindBoxBean> info);
    /**
     * Receives the message the caller passed to submitBlindBoxJump, not text from the server.
     */
    void showCollectSuccess(String msg);
    void showAwardList(BaseModelList<BlindBoxAwardBean> info);
    void showPayTypes(BaseModel<PayTypeAllBean> data);
    void showPayResult(BaseModel<BlindBoxPayResultBean> info);
}
