/*
 * Callbacks through which MoreGamePresenter delivers a page of search results or an error message.
 */
package com.fentavio.app.activity.buy.py.moregame;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SearchByNameBean;

public interface MoreGameView extends BaseView {

    void getListSuccess(BaseModel<SearchByNameBean> model);

    void getError(String msg);
}
