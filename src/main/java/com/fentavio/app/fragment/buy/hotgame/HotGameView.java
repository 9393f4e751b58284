/*
 * Callbacks that HotGamePresenter calls on the main thread, one for each kind of data. showError
 * receives game list and app log failures, and showMessage receives other failures and server
 * messages.
 */
package com.fentavio.app.fragment.buy.hotgame;

import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.py.HotTodayBuyBean;

import java.util.List;

public interface HotGameView {
	void showBanners(BaseModel<List<BannerBean>> bannerBeanBaseModel);

	void showHotGames(BaseModel<HotGameBean> hotGameBeanBaseModel);

	void showTodayBuy(BaseModel<List<HotTodayBuyBean>> todayBuy);

	void showTipInfo(BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel);

	void showError(String msg);

	void showMessage(String msg);
}
