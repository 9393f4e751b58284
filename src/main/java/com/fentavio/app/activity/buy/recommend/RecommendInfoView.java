/*
 * Callbacks RecommendInfoPresenter drives: the fetched detail model on success, or a ready-to-show
 * error string.
 */
package com.fentavio.app.activity.buy.recommend;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.RecommendInfoDetailModel;

public interface RecommendInfoView extends BaseView {

    void getDetailSuccess(BaseModel<RecommendInfoDetailModel> model);

    void getError(String error);
}
