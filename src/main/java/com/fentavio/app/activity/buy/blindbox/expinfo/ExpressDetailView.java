/*
 * Callbacks through which the presenter hands the activity either an error text or the loaded
 * order.
 */
package com.fentavio.app.activity.buy.blindbox.expinfo;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxExpressDetailBean;

public interface ExpressDetailView {
    void onError(String msg);
    void onDetailLoaded(BaseModel<BlindBoxExpressDetailBean> model);
}
