/*
 * Callbacks through which BlindBoxPickupPresenter hands results to the pickup screen, each run on
 * the main thread. showError receives the generic network error text for any failed request.
 */
package com.fentavio.app.activity.buy.blindbox.pickup;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BlindBoxAreaEditBean;
import com.fentavio.app.entity.py.BlindBoxPayOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;

import java.math.BigDecimal;

public interface BlindBoxPickupView {
    void showError(String msg);

    void showBalance(BanlanceModel model);

    /**
     * The whole BaseModel is passed on, so the implementer checks its success flag itself.
     */
    void showPickUpAddress(BaseModel<BlindBoxAreaEditBean> response);

    void showTotalPrice(BaseModel<BigDecimal> response);

    void showOrderCreated(BaseModel<BlindBoxPayOrderBean> response);

    void showPayTypes(BaseModel<PayTypeAllBean> model);

    void showPayResult(BaseModel<BlindBoxPayResultBean> response);
}
