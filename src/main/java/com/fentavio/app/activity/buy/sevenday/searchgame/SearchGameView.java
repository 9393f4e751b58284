/*
 * Screen-side callbacks: one receives every search page, the other receives error text.
 */
package com.fentavio.app.activity.buy.sevenday.searchgame;

import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.entity.base.BaseModel;

public interface SearchGameView {

    void showSearchResult(BaseModel<SearchByNameBean> baseModel);

    void showError(String msg);
}
