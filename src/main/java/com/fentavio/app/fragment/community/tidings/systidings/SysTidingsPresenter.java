/*
 * Sends the system-message requests for SysTidingsView: loadPage fetches one page and markAllRead
 * asks for the latest message. Both run on the io scheduler and deliver their results on the main
 * thread. Replies go to the view as they are, failures the server reports through onNetNext show
 * the server's message, and transport errors show a fixed network-error text.
 */
package com.fentavio.app.fragment.community.tidings.systidings;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.SysTidingBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 系统消息处理类
 */

public class SysTidingsPresenter extends RxLifecycleBase {
    private SysTidingsView view;
    private ApiManager api;

    public SysTidingsPresenter(SysTidingsView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadPage(int page) {
        // Ten items per page, newest first by createTime; the page number is passed on as given.
        api.getSysTiding(page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@androidx.annotation.NonNull Object model) {
                        // The base observer emits Object, so the value is cast and sent to the
                        // typed overload below; the cast assumes the API returns
                        // BaseModel<SysTidingBean>.
                        onNext((BaseModel<SysTidingBean>) model);
                    }

                    public void onNext(@androidx.annotation.NonNull BaseModel<SysTidingBean> data) {

                        // No success check here; showSysTidings itself checks isSuccess and the
                        // result.
                        view.showSysTidings(data);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        view.showError("网络异常");
                    }
                });
    }

    public void markAllRead() {
        // This reply serves as the mark-all-read result; the fragment only acts when isSuccess
        // holds and the code is 200.
        api.getSysTidingLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@androidx.annotation.NonNull Object model) {
                        onNext((BaseModel<SysTidingBean>) model);
                    }

                    public void onNext(@androidx.annotation.NonNull BaseModel<SysTidingBean> data) {

                        view.onReadAllSuccess(data);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        view.showError("网络异常");
                    }
                });
    }
}
