/*
 * Fetches one page of a ticket's messages and hands the result to a PsDetailView. requestDetails
 * asks the API for 20 items sorted by createTime descending. The call runs on the io scheduler,
 * delivers on the main thread and is bound to the activity, so the stream ends at DESTROY. Replies
 * go to showList, while throwables and models passed to onNetNext go to showError.
 */
package com.fentavio.app.activity.me.service.detail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.PyServiceDetailBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/*
聊天详情
 */
public class PsDetailPresenter extends RxLifecycleBase {

    private SteamApi api;
    private PsDetailView view;
    private LogUtil log = LogUtil.getInstance();

    public PsDetailPresenter(PsDetailView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // All requests use the API client for Config.PY_API_URL_TWO.
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    public void requestDetails(String userTicketId, int page) {
        // page is counted from 1 by PsDetailActivity. Newest messages come first, and the activity
        // reverses them for display.
        api.getPyServiceDetails(userTicketId, page, 20, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast: the reply is treated as a list of PyServiceDetailBean.
                        handleList((BaseModelList) o);
                    }

                    public void handleList(@NonNull BaseModelList<PyServiceDetailBean> list) {
                        view.showList(list);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every throwable is shown with the same fixed timeout text.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
