package com.fentavio.app.activity.me.buyer.gamewish;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads one page of the wish list and passes it to a GameWishListView.
 */
public class GameWishListPresenter extends RxLifecycleBase {
    private GameWishListView view;
    private ApiManager apiClient;
    private LogUtil logger = LogUtil.getInstance();
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    public GameWishListPresenter(GameWishListView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider){
        this.view = view; apiClient = ApiManager.getInstance(); this.lifecycleProvider = lifecycleProvider;
    }

    public void requestWishList(int curPage, String sortType, String sortMode) {
        // The page size is fixed at 10. Results arrive on the main thread. A request still running
        // at ON_DESTROY is disposed and the view gets no callback.
        apiClient.getHotGameC(curPage, 10, sortType, sortMode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override public void onComplete() { }
                    @Override public void onError(@NonNull Throwable e) { e.printStackTrace();
                        // Network errors reach the view as a failed page carrying the net_error
                        // string, so it shows the string and steps its page back.
                        BaseModel<HotGameBean> failed = new BaseModel<>(); failed.setMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        view.onWishListLoaded(failed); }
                    // Each emission is cast to BaseModel. super.onNext runs before the view is
                    // told.
                    @Override public void onNext(@NonNull Object data) { onWishListLoaded((BaseModel) data); }
                    public void onWishListLoaded(@NonNull BaseModel<HotGameBean> model){  super.onNext(model); view.onWishListLoaded(model); }
                    // Only the model's message reaches the view here, not the list.
                    @Override public void onNetNext(BaseModel model) { view.showMessage(model.getMessage()); }
                });
    }
}
