/*
 * Loads pages of hot keys or new keys, 14 entries each, and delivers both kinds through the same
 * showHotKeys callback. Transport errors become the net_error string, and onNetNext forwards the
 * server message. Unlike the game detail and hot game presenters, these requests are not bound to
 * a lifecycle, so they run until the request finishes.
 */
package com.fentavio.app.fragment.buy.cdkey.main;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class KeyHotPresenter extends RxLifecycleBase {

	private KeyHotView view;
	private ApiManager api;

	public KeyHotPresenter(KeyHotView view) {
		this.view = view;
		this.api = ApiManager.getInstance();
	}

	/**
	 * Only pageIndex, sortField and order come from the caller, and they are forwarded unchanged.
	 * The page size is fixed at 14.
	 */
	public void loadHotKeys(int pageIndex, String sortField, String order) {
		api.getHotKeys(pageIndex, 14, sortField, order).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<KeyHotBean> result) {
						// Lets BaseObserver's own onNext handling run before the view receives the
						// result.
						super.onNext(result);
						view.showHotKeys(result);
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
						view.showMessage(baseModel.getMessage());
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Same as loadHotKeys except for the endpoint, so the view cannot tell the two results apart
	 * by callback.
	 */
	public void loadNewKeys(int pageIndex, String sortField, String order) {
		api.getNewKeys(pageIndex, 14, sortField, order).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<KeyHotBean> result) {
						super.onNext(result);
						view.showHotKeys(result);
					}

					@Override
					public void onNetNext(BaseModel baseModel) {
						view.showMessage(baseModel.getMessage());
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
					}

					@Override
					public void onComplete() {
					}
				});
	}
}
