/*
 * Callbacks TempPackPresenter uses to hand the pick screen a page of props, a submit result, the
 * close of the success dialog, or an error message.
 */
package com.fentavio.app.activity.buy.mall.csgo.temppack;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxPropBean;

public interface TempPackPickView {

    void onListResult(BaseModelList<AutoBoxPropBean> result);

    void onSubmitResult(BaseModel<Object> result);

    void onPayConfirmed();

    void onError(String reason);

}
