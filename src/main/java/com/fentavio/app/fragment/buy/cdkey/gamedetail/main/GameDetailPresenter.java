/*
 * Fetches one game's detail for Config.CHINA_AREA and passes it to a GameDetailView. The view must
 * also be a LifecycleOwner, because its lifecycle is turned into the provider that ends the
 * subscription on ON_DESTROY. A response goes straight to showGameDetail. A transport error shows
 * the net_error string, and onNetNext forwards the model's message.
 */
package com.fentavio.app.fragment.buy.cdkey.gamedetail.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameDetailPresenter extends RxLifecycleBase {

	private GameDetailView view;
	private ApiManager api;
	private LogUtil log = LogUtil.getInstance();

	public GameDetailPresenter(GameDetailView view) {
		this.view = view;
		this.api = ApiManager.getInstance();
		// The cast throws ClassCastException if the view passed in is not a LifecycleOwner.
		this.lifecycleProvider = AndroidLifecycle.createLifecycleProvider((LifecycleOwner) view);
	}

	/**
	 * The request runs on the io scheduler, and all view callbacks arrive on the main thread until
	 * the view (the fragment) is destroyed.
	 */
	public void loadGameDetail(String id) {
		api.getGameDetail(id, Config.CHINA_AREA).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
				.subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<GameDetailBean> result) {
						// The whole BaseModel is handed over, and its success flag is not checked
						// here.
						view.showGameDetail(result);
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
}
