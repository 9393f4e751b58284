/*
 * Fetches tip text and order pages through ApiManager and hands each reply to the NrkAccountView
 * it was built with. Requests run on the io scheduler and results arrive on the Android main
 * thread, so the view callbacks can update widgets directly. A stream error reaches the view only
 * as showNetError, with no detail.
 */
package com.fentavio.app.activity.account.nrkbox.account;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NrkAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class NrkAccountPresenter extends RxLifecycleBase {

	private ApiManager api;
	private NrkAccountView view;
	private LogUtil logger = LogUtil.getInstance();

	public NrkAccountPresenter(NrkAccountView view) {
		this.view = view;
		api = ApiManager.getInstance();
	}

	/**
	 * The reply is cast to BaseModel<TipInfoNetModel> and passed on. onNetNext, a BaseObserver
	 * callback, is also turned into showNetError.
	 */
	public void loadTipInfo(String type) {
		api.getTipInfo(type).subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver(BaseApplication.a()) {
					@Override
					public void onNext(@NonNull Object baseModel) {
						showTipInfo((BaseModel<TipInfoNetModel>) baseModel);
					}
					public void showTipInfo(@NonNull BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {
						view.showTipInfo(tipInfoNetModelBaseModel);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showNetError();
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
						view.showNetError();
					}

					@Override
					public void onComplete(){}
				});
	}

	public void loadOrders(int pageNum) {
		// Asks for page pageNum with the fixed extra arguments 10, createTime and desc. The whole
		// reply goes to showOrders, so the success check happens in the view.
		api.getNrkAccount(pageNum,10,"createTime","desc").subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.observers.DefaultObserver() {
					@Override
					public void onNext(@NonNull Object baseModel) {
						showOrders((NrkAccountBean) baseModel);
					}
					public void showOrders(@NonNull NrkAccountBean accountBean) {
						view.showOrders(accountBean);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showNetError();
					}
					@Override
					public void onComplete(){}
				});
	}

}
