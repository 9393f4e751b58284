/*
 * Callbacks through which the presenter returns a loaded account page or an error message.
 */
package com.fentavio.app.activity.buy.mall.steam.product;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.GameAccountBean;

public interface GameAccountView {
    void onAccountsLoaded(BaseModelList<GameAccountBean> data);

    void onError(String msg);

}
