/*
 * Fetches pages of 12 channel-square entries over the chat API, either for all channels (loadPage)
 * or filtered by a keyword (loadSearchPage), and hands each result to the SquareView. Both
 * requests send the chat user id and auth token from Config. They run on the RxJava io scheduler
 * and deliver on the Android main thread, where the view updates its widgets. A successful
 * response goes to showList, while an unsuccessful one, an exception while handling it, or a
 * stream error goes to showError.
 */
package com.fentavio.app.fragment.community.square;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

public class SquarePresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();
    private SquareView view;
    private ChatRequests squareApi;
    private ApiManager steamApi;

    /**
     * Keeps the view for callbacks and takes the shared ChatRequests and ApiManager instances.
     */
    SquarePresenter(SquareView view) {
        this.view = view;
        squareApi = ChatRequests.getInstance();
        steamApi = ApiManager.getInstance();
    }

    /**
     * Requests the given page of keyword matches, 12 per page, sending keywordO as given.
     */
    public void loadSearchPage (int page, String keywordO) {
        squareApi
                .getChannelSquare(page,12, keywordO, Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // onNext receives Object, so each item is cast to ChannelSquareBean before
                        // handling.
                        handleResult((ChannelSquareBean)o);
                    }

                    public void handleResult(@NonNull ChannelSquareBean channelSquareBean) {
                        try {
                            if (channelSquareBean.isSuccess()) {
                                view.showList(channelSquareBean);
                            } else {
                                view.showError("查询广场列表异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询广场列表异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Here the error text is the throwable's own toString, whereas loadPage
                        // shows a fixed message.
                        view.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Requests the given page of all channels with no keyword, 12 per page.
     */
    public void loadPage (int page) {
        squareApi
                .getChannelSquarePage(page, 12,Config.getChatUserId(), Config.getChatAuthToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((ChannelSquareBean)o);
                    }

                    public void handleResult(@NonNull ChannelSquareBean channelSquareBean) {
                        try {
                            if (channelSquareBean.isSuccess()) {
                                view.showList(channelSquareBean);
                            } else {
                                view.showError("查询广场列表异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError("查询广场列表异常");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("查询广场列表异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
