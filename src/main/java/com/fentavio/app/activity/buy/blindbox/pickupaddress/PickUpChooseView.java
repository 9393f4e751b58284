/*
 * Callbacks PickUpChooseAreaPresenter uses to deliver one level of areas or a network error
 * message.
 */
package com.fentavio.app.activity.buy.blindbox.pickupaddress;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxAreaBean;

import java.util.List;

public interface PickUpChooseView {

    void showError(String msg);

    void showAreas(BaseModel<List<BlindBoxAreaBean>> model);

}
