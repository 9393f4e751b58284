/*
 * Loads a page of recommendations through ApiManager and reports it to a RecommendView. Each
 * request asks for 10 items sorted by sortOrder ascending, with no area filter. A parsed model
 * goes straight to showResult, a stream error becomes the net_error string, and the model's
 * message from onNetNext goes to showError.
 */
package com.fentavio.app.fragment.buy.recommend;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.RecommendModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RecommendPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private RecommendView view;
    private ApiManager api;

    /**
     * The view is held for the presenter's lifetime and receives every callback.
     */
    public RecommendPresenter(RecommendView view){
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadRecommend(int pageIndex){
        api.getRecommend(pageIndex,10,"sortOrder","asc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The unchecked cast assumes the stream emits BaseModel<RecommendModel>;
                        // anything else throws ClassCastException.
                        handleResult((BaseModel<RecommendModel>)o);
                    }

                    public void handleResult(@NonNull BaseModel<RecommendModel> recommendModel) {
                        // Unlike the handleResult methods elsewhere, this one skips BaseObserver's
                        // onNext and gives the model to the view directly.
                        view.showResult(recommendModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The user sees the fixed net_error text whatever the cause of the error.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                });

    }
}
