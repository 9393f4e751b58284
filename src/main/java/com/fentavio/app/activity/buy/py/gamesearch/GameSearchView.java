/*
 * Callbacks through which GameSearchPresenter reports either a page of search results or an error
 * message.
 */
package com.fentavio.app.activity.buy.py.gamesearch;

import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.entity.base.BaseModel;

public interface GameSearchView {
    void showSearchError(String msg);
    void showSearchResult(BaseModel<SearchByNameBean> searchByNameBean);

}
