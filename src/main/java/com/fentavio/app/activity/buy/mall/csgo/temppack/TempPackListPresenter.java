/*
 * Loads one page of the buyer's props and hands it to a TempPackListView. The request runs on an
 * IO thread, is delivered on the main thread, and is bound to the lifecycle provider until
 * ON_DESTROY, so no result reaches the view after that event. Any failure reaches the view only as
 * the localized net_error string.
 */
package com.fentavio.app.activity.buy.mall.csgo.temppack;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxPropBean;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TempPackListPresenter extends RxLifecycleBase {
    private boolean isActive = true;
    private MallBoxRepository api;
    private TempPackListView view;
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    public TempPackListPresenter(TempPackListView view, LifecycleProvider<Lifecycle.Event> lifecycle) {
        this.view = view;
        this.api = MallBoxRepository.getInstance();
        this.lifecycle = lifecycle;
    }

    public void loadList(String status, int page, String sortField, String sortType) {
        // The page size is fixed at 10. Because the observer is a raw DefaultObserver, onNext
        // receives Object and must cast it to BaseModelList before the view can use it.
        api.fetchBuyerProps(status, page, 10, sortField, sortType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(new io.reactivex.observers.DefaultObserver() {

            @Override
            public void onNext(@NonNull Object o) {
                deliverList((BaseModelList<AutoBoxPropBean>) o);
            }

            public void deliverList(@NonNull BaseModelList<AutoBoxPropBean> objectBaseModelList) {
                view.onListResult(objectBaseModelList);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The Throwable itself is dropped, so the view cannot tell a timeout from any
                // other failure.
                view.onError(BaseApplication.a().getResources().getString(R.string.net_error));
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
