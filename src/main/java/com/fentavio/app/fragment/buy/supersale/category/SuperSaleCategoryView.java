/*
 * Callback contract for SuperSaleCategoryPresenter: a page of category games, or an error message
 * to show.
 */
package com.fentavio.app.fragment.buy.supersale.category;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CategoryGameBean;

public interface SuperSaleCategoryView {

    void showGames(BaseModelList<CategoryGameBean> categoryGameBeanBaseModelList);
    void showError(String error);
}
