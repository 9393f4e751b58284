/*
 * Fetches one page of service history entries and passes it to a PsHistoryView. requestHistory
 * asks for 10 items sorted by createTime descending. The call runs on the io scheduler, is
 * observed on the main thread and stops at the activity's DESTROY event. Replies go to showList,
 * while throwables and models routed to onNetNext go to showError.
 */
package com.fentavio.app.activity.me.service.history;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.PyServiceHistoryBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/*
聊天列表
 */
public class PsHistoryPresenter extends RxLifecycleBase {

    private SteamApi api;
    private PsHistoryView view;

    public PsHistoryPresenter(PsHistoryView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void requestHistory(int page) {
        // page comes from PsHistoryActivity and starts at 1; the page size of 10 is fixed here.
        api.getPyServiceHistory(page, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast: the reply is treated as a list of PyServiceHistoryBean.
                        handleList((BaseModelList) o);
                    }

                    public void handleList(@NonNull BaseModelList<PyServiceHistoryBean> list) {
                        view.showList(list);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // All throwables are shown with one fixed timeout text.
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
