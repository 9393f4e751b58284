/*
 * Callbacks used by CollectOrderPresenter: listCollectSuccess receives one page of orders, and
 * getError() signals any failure.
 */
package com.fentavio.app.activity.community.collectgift;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CollectOrderModel;

public interface CollectOrderView extends BaseView {

    void listCollectSuccess(BaseModel<CollectOrderModel> orderModel);

    void getError();
}
