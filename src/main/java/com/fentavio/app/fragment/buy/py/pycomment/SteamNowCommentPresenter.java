/*
 * Loads comments for a name through ApiManager and forwards the result to a SteamNowCommentView.
 * The request runs on the RxJava IO scheduler and its callbacks run on the Android main thread. No
 * lifecycle transformer is composed, so the subscription ends only when the request terminates.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyCommentModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SteamNowCommentPresenter extends RxLifecycleBase {

    private SteamNowCommentView view;
    private ApiManager api;

    public SteamNowCommentPresenter(SteamNowCommentView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    public void loadComments(String name) {
        api.getPyComment(name).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyCommentModel>>(BaseApplication.getInstance()) {
                    // Passes the full BaseModel to the view without calling super.onNext.
                    @Override
                    public void onNext(@NonNull BaseModel<PyCommentModel> pyComments) {
                        view.showComments(pyComments);
                    }

                    // The Throwable is dropped without logging; only hideLoading is called, the
                    // same as in onNetNext.
                    @Override
                    public void onError(@NonNull Throwable tr) {
                        view.hideLoading();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
