/*
 * Callbacks through which the recommend presenter reports a loaded page or an error message.
 */
package com.fentavio.app.activity.buy.mall.recommend;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.GameAccountBean;

public interface MallRecommendView {
    void showError(String msg);

    void showAccounts(BaseModelList<GameAccountBean> result);
}
