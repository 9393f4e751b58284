/*
 * Fetches one page of buy requests for a game and hands the response, or an error message, to a
 * BuyView. The request is subscribed on the IO scheduler and observed on the Android main thread.
 * It is composed with the supplied lifecycle provider so that it ends at ON_DESTROY, which means
 * the provider must be non-null before loadBuyList is called.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.buy;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BuyPresenter extends RxLifecycleBase {

    private BuyView view;
    private ApiManager api;
    /**
     * loadBuyList reads this to end the request at ON_DESTROY; it is public, so other code can
     * read or replace it after construction.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public BuyPresenter(BuyView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * 加载求购列表
     *
     * @param gameId    游戏ID
     * @param page      页码
     * @param sortField 排序字段
     * @param sortOrder 排序方向
     */
    public void loadBuyList(String gameId, int page, String sortField, String sortOrder) {
        // The page size is fixed at 10 and the area is always Constant.AREA_CHINA, so only gameId,
        // page and the sort pair vary between calls.
        api.getCdkBuyListNew(gameId, page, 10, sortField, sortOrder, Constant.AREA_CHINA)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // This is an unchecked cast on a raw observer, so a body of another type
                        // fails here with ClassCastException rather than at compile time.
                        handleBuyList((BaseModel<CdkBuyListNewBean>) o);
                    }

                    public void handleBuyList(@NonNull BaseModel<CdkBuyListNewBean> buyListBeanBaseModel) {
                        view.showBuyList(buyListBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Every transport failure shows the same localized net_error string, and
                        // the Throwable itself is dropped.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        // Shows the message carried by the BaseModel that BaseObserver passes to
                        // this hook.
                        view.showError(value.getMessage());
                    }
                });
    }
}
