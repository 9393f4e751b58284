/*
 * Sends a content report to the server and returns the response to a ReportView. submitReport
 * first normalises the title, then runs the request on an IO thread, delivers the result on the
 * main thread and drops the subscription when the activity is destroyed.
 */
package com.fentavio.app.activity.common.report.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReportPresenter extends RxLifecycleBase {

    private ReportView view;
    private SteamApi api;

    public ReportPresenter(ReportView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void submitReport(String id, String tipType, String type,String title) {
        // A title longer than 10 characters is cut to its first 10, so "Weekend tournament"
        // becomes "Weekend to"; a null or empty title is replaced with Config.EMPTY.
        if (!TextUtils.isEmpty(title)){
            if (title.length()>10){
                title = title.substring(0, 10);
            }
        }else{
            title=Config.EMPTY;
        }
        api.tipOff(id, tipType, type,title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverResult((BaseModel<Object>) o);
                    }

                    public void deliverResult(@NonNull BaseModel<Object> model) {
                        view.showResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every error yields the same fixed timeout message regardless of its
                        // cause; ReportContentActivity keeps the screen open in that case.
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
