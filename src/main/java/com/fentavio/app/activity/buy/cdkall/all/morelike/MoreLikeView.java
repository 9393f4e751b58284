/*
 * Receives each page of related games loaded by MoreLikePresenter.
 */
package com.fentavio.app.activity.buy.cdkall.all.morelike;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.GameBean;

public interface MoreLikeView {

    void showGames(BaseModelList<GameBean> model);

}
