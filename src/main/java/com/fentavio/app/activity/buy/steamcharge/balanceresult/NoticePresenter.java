/*
 * Loads a single notice by type for a NoticeView. The request runs on the io scheduler and the
 * result returns on the main thread. The subscription ends at the activity's DESTROY event. A
 * reply goes to onNoticeLoaded, while onError and onNetNext both end in onNetworkError.
 */
package com.fentavio.app.activity.buy.steamcharge.balanceresult;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NoticePresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private NoticeView view;
    private ApiManager api;
    public NoticePresenter(NoticeView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }
    public void fetchNotice(String type) {
        // The type string is passed straight to getNoticeType, and the model is forwarded without
        // checking isSuccess or its result, which leaves those checks to the view.
        api.getNoticeType(type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object o) {
                    // Unchecked cast: the payload is taken to be a NoticeType.
                    handleNotice((BaseModel) o);
                }

                public void handleNotice(@NonNull
                                                       BaseModel<NoticeType> data) {
                    view.onNoticeLoaded(data);
                }

                @Override
                public void onError(@NonNull
                                    Throwable throwable) {
                    view.onNetworkError();
                }

                @Override
                public void onNetNext(BaseModel baseModel) {
                    view.onNetworkError();
                }

                @Override
                public void onComplete() {}
            });
    }
}
