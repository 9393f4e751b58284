/*
 * Callbacks CDKWantLastPresenter uses to report a buy request's server response or an error
 * message.
 */
package com.fentavio.app.activity.buy.cdkey.wantlast;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.WantBuyModel;

public interface CdkWantLastView extends BaseView {
    void getSuccess(BaseModel<WantBuyModel> baseModel);

    void getError(String msg);
}
