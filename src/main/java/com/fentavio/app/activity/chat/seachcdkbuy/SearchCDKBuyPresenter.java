/*
 * Fetches one page of filtered buy-request rows off the main thread and reports it to the view on
 * the main thread. Successful responses go to showSearchResult. Unsuccessful responses, exceptions
 * during handling and request errors all end in showError.
 */
package com.fentavio.app.activity.chat.seachcdkbuy;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.BuyCDKListBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SearchCDKBuyPresenter extends RxLifecycleBase {

	private ChatRequests apiClient;
	private SearchCDKBuyView view;
	private LogUtil logger = LogUtil.getInstance();

	public SearchCDKBuyPresenter(SearchCDKBuyView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> lifecycle) {
		super(lifecycle);
		this.view = view;
		apiClient = ChatRequests.getInstance();
	}

	public void loadCDKList(String searchType, int limit, int offset, String orderBy, String q, Integer order) {
		// Arguments are passed through in order; the activity supplies limit as its page size and
		// offset as the row offset.
		apiClient.getBuyCDKListFiltered(searchType, limit, offset, orderBy, q,order)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.observers.DefaultObserver<BuyCDKListBean>() {
					@Override
					public void onNext(@NonNull BuyCDKListBean data) {
						handleResult(data);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						view.showError(e.toString());
					}

					@Override
					public void onComplete() {

					}


					// An exception raised here, such as while reading the response, becomes the
					// same error message, so the activity still finishes its loading state.
					public void handleResult(@NonNull BuyCDKListBean data) {
						try {
							if (data.getSuccess()) {
								view.showSearchResult(data);
							} else {
								view.showError("查询帖子列表异常");
							}
						} catch (Exception e) {
							e.printStackTrace();
							view.showError("查询帖子列表异常");
						}
					}
				});
	}
}
