/*
 * Fetches one page of recommended game accounts from MallBoxRepository and hands the outcome to a
 * MallRecommendView. The request runs on the IO scheduler, reports on the main thread and is
 * cancelled at ON_DESTROY of the supplied lifecycle, so the view is not called back after that
 * event.
 */
package com.fentavio.app.activity.buy.mall.recommend;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.GameAccountBean;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

public class MallRecommendPresenter extends RxLifecycleBase {
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private MallBoxRepository model;
    private MallRecommendView view;

    public MallRecommendPresenter(MallRecommendView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.lifecycleProvider = lifecycleProvider;
        this.model = MallBoxRepository.getInstance();
    }

    public void loadAccounts(int page) {
        // Ten items per page, sorted by the sortOrder field in ascending order; page is passed
        // through unchanged from the caller.
        this.model.fetchWaterFailSpus(page, 10, "sortOrder", "asc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The stream is untyped, so each emission is cast to the page model before
                        // reaching the view.
                        deliverAccounts((BaseModelList<GameAccountBean>) o);
                    }

                    public void deliverAccounts(@NonNull BaseModelList<GameAccountBean> result) {
                        view.showAccounts(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error reaches the view as the generic net_error string, not
                        // the exception's message.
                        view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
