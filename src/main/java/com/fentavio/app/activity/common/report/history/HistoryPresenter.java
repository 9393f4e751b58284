/*
 * Fetches one page of report history from the server and passes it to a HistoryView. The request
 * runs on an IO thread, its result is delivered on the main thread, and the subscription is
 * disposed on the activity's DESTROY event, so its callbacks stop once the screen is gone.
 */
package com.fentavio.app.activity.common.report.history;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.ReportHistoryBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HistoryPresenter extends RxLifecycleBase {

    private HistoryView view;
    private SteamApi api;

    public HistoryPresenter(HistoryView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void loadHistory(int page) {
        // Asks for 10 records per page, sorted by createTime in descending order, so page 1 holds
        // the newest reports; the activity starts counting from page 1.
        api.getReportHistory(page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverResult((BaseModelList<ReportHistoryBean>) o);
                    }

                    public void deliverResult(@NonNull BaseModelList<ReportHistoryBean> model) {
                        view.showHistory(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error reaching onError is reported with the same fixed timeout
                        // text, whatever its cause; the page rollback is left to the view.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
