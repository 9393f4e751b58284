/*
 * Callback contract for RecommendPresenter: a page of recommendations, or an error message.
 */
package com.fentavio.app.fragment.buy.recommend;

import com.fentavio.app.entity.RecommendModel;
import com.fentavio.app.entity.base.BaseModel;

public interface RecommendView {
    void showResult(BaseModel<RecommendModel> recommend);
    void showError(String error);
}
