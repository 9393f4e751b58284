/*
 * These are the callbacks for HotGameArsPresenter. There is one success method each for banner and
 * list results. getErrorList carries list transport failures, and getError carries everything
 * else.
 */
package com.fentavio.app.fragment.buy.hotgame.ars;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.HotGameBean;

import java.util.List;

public interface HotGameArsView extends BaseView {
    void getBannerSuccess(BaseModel<List<BannerBean>> bannerBeanBaseModel);
    void getListSuccess(BaseModel<HotGameBean> hotGameBeanBaseModel);
    void getError(String message);
    void getErrorList(String message);
}
