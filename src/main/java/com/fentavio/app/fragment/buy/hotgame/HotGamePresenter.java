/*
 * Serves a HotGameView with independent requests: area banners, hot and popular game pages, tip
 * info and a today-buy list. It also makes background calls that bind a push id, look up an app
 * log entry and cache mall categories in Config. Every request runs on the io scheduler, delivers
 * on the main thread and is bound to the caller's LifecycleProvider until ON_DESTROY. No state is
 * shared between calls, so they can run in any order.
 */
package com.fentavio.app.fragment.buy.hotgame;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.mall.MallCategoryBean;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.py.HotTodayBuyBean;
import com.fentavio.app.entity.py.SteamAppLogBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.ApiUrls;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HotGamePresenter extends RxLifecycleBase {

	/**
	 * Supplied by the caller and used for the ON_DESTROY binding of every request in this class.
	 */
	public LifecycleProvider<Lifecycle.Event> lifecycle;
	private HotGameView view;
	private ApiManager api;
	/**
	 * Used only by loadTodayBuyList. All other requests go through api.
	 */
	private SteamApi client;
	private LogUtil log = LogUtil.getInstance();

	public HotGamePresenter(HotGameView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
		this.view = view;
		this.lifecycle = lifecycle;
		this.api = ApiManager.getInstance();
		client = SteamApi.getInstance(ApiUrls.steamApiUrl);
	}

	public void loadBanners() {
		api.getBanners(Config.getAreaName())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<List<BannerBean>>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<List<BannerBean>> bannerBeanBaseModel) {
						view.showBanners(bannerBeanBaseModel);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
						view.showMessage(baseModel.getMessage());
					}
				});
	}

	/**
	 * Asks for 10 games per page, sorted by sortOrder ascending.
	 */
	public void loadHotGames(int pageIndex) {
		api.getHotGames(pageIndex, 10, "sortOrder", "asc")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<HotGameBean>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<HotGameBean> hotGameBeanBaseModel) {
						view.showHotGames(hotGameBeanBaseModel);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						// Game list failures go to showError, while banner and tip failures go to
						// showMessage.
						view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
						view.showMessage(baseModel.getMessage());
					}
				});
	}

	public void loadPopularGames(int pageIndex) {
		// Same page shape as loadHotGames but a different endpoint, and it also delivers through
		// showHotGames.
		api.getHotGamesTl(pageIndex, 10, "sortOrder", "asc")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<HotGameBean>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<HotGameBean> result) {
						view.showHotGames(result);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
						view.showMessage(baseModel.getMessage());
					}
				});
	}

	/**
	 * The response is ignored. Only a transport error or onNetNext reaches the view.
	 */
	public void uploadAppLog(String appName) {
		api.getSteamAppLogByName(appName)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<SteamAppLogBean>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull SteamAppLogBean result) {
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
						view.showMessage(baseModel.getMessage());
					}
				});
	}

	public void loadTipInfo(String type) {
		api.getTipInfo(type)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<TipInfoNetModel> listBaseModel) {
						view.showTipInfo(listBaseModel);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
					}

					@Override
					public void onComplete() {
					}

					// Does nothing, so only transport errors from the tip request reach the view.
					@Override
					public void onNetNext(BaseModel baseModel) {
					}
				});
	}

	// Requests the today-buy list unless the app controller config disables it
	public void loadTodayBuy() {
		// Example: no stored config means the list loads. A config whose buyTodayFlag is "1" also
		// loads it. Any other flag, including null, skips the request.
		String appConfig = Config.getAppController();
		if (!TextUtils.isEmpty(appConfig)) {
			if ("1".equals(JSONObject.parseObject(appConfig, VersionControllerBean.class).getBuyTodayFlag())) {
				loadTodayBuyList();
			}
		} else {
			loadTodayBuyList();
		}
	}

	private void loadTodayBuyList() {
		client.getHotTodayBuy().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<List<HotTodayBuyBean>>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<List<HotTodayBuyBean>> listBaseModel) {
						super.onNext(listBaseModel);
						view.showTodayBuy(listBaseModel);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						// Uses a fixed literal message instead of the net_error resource used by
						// the other requests.
						view.showMessage("网络请求超时");
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
					}
				});
	}

	public void registerPush() {
		// Without a stored push id, no request is made.
		if (TextUtils.isEmpty(Config.getMiPushRegisterId())) return;

		api.bindPushId(Config.getMiPushRegisterId(), "MI")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<Object> objectBaseModel) {
						super.onNext(objectBaseModel);
					}

					// Failures are dropped silently, and no view callback is made.
					@Override
					public void onError(@NonNull Throwable e) {
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
					}
				});
	}

	public void loadMallCategories() {
		api.getMallCategory()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<List<MallCategoryBean>>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<List<MallCategoryBean>> m) {
						super.onNext(m);
						// Leaves the previously cached categories in place when the response is
						// unsuccessful or empty.
						if (!m.isSuccess() || m.getResult() == null) return;
						// a leading "recommended" entry precedes the server categories
						List<MallCategoryBean> result = new ArrayList<>();
						MallCategoryBean item = new MallCategoryBean();
						item.setName("综合推荐");
						result.add(item);
						result.addAll(m.getResult());
						// Example: 3 server categories are stored as a JSON array of 4 entries.
						// The first entry is the local item, with only its name set.
						Config.setMallCategory(JSONArray.parseArray(JSON.toJSONString(result)).toJSONString());
					}

					@Override
					public void onError(@NonNull Throwable e) {
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
					}
				});
	}
}
