/*
 * Callbacks PickUpAddressPresenter uses to deliver the loaded address, the save outcome, or a
 * network error message.
 */
package com.fentavio.app.activity.buy.blindbox.pickupaddress;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxAreaEditBean;

public interface PickUpAddressView {
    void showError(String msg);

    void showAddress(BaseModel<BlindBoxAreaEditBean> model);

    void showSaveResult(BaseModel<BlindBoxAreaEditBean> model);
}
