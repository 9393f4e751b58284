/*
 * Requests one page of sale listings for a game in Constant.AREA_CHINA and passes the response to
 * showSaleList. The caller chooses the page, maxPage and sort settings. Transport errors show the
 * net_error string, and onNetNext shows the server message. No lifecycle binding is applied.
 */
package com.fentavio.app.fragment.buy.cdkey.moresell;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class KeyMoreSellPresenter extends RxLifecycleBase {

	private KeyMoreSellView view;
	private ApiManager api;
	private LogUtil log = LogUtil.getInstance();

	public KeyMoreSellPresenter(KeyMoreSellView view) {
		this.view = view;
		this.api = ApiManager.getInstance();
	}

	/**
	 * All arguments are forwarded to getSaleList as given, and the area is fixed to
	 * Constant.AREA_CHINA.
	 */
	public void loadSaleList(String gameId, int pageIndex, int maxPage, String sortField, String sort) {
		api.getSaleList(gameId, pageIndex, maxPage, sortField, sort, Constant.AREA_CHINA)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseModel<KeySaleListBean>>(BaseApplication.getContext()) {
					@Override
					public void onNext(@NonNull BaseModel<KeySaleListBean> result) {
						view.showSaleList(result);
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
