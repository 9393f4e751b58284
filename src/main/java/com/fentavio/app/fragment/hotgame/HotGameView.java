package com.fentavio.app.fragment.hotgame;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.HotGameBean;

import java.util.List;

/**
 * Callbacks for the banner and list loads. getErrorList carries only list transport failures.
 */
public interface HotGameView extends BaseView {
    void getBannerSuccess(BaseModel<List<BannerBean>> bannerBeanBaseModel);
    void getListSuccess(BaseModel<HotGameBean> hotGameBeanBaseModel);
    void getError(String message);
    void getErrorList(String message);
}
