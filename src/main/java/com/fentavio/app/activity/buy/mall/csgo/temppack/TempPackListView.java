/*
 * Callbacks through which TempPackListPresenter hands its screen a loaded page or a network error
 * message.
 */
package com.fentavio.app.activity.buy.mall.csgo.temppack;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxPropBean;

public interface TempPackListView {

    void onListResult(BaseModelList<AutoBoxPropBean> result);

    void onError(String reason);

}
