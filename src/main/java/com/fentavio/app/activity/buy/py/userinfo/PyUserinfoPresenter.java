/*
 * Fetches one user record by id for the current area and hands the outcome to a PyUserinfoView on
 * the main thread. getUserInfo builds the request through the shared DataManager, runs it on an IO
 * thread, and binds it to the activity lifecycle so that no callback reaches the view after the
 * activity is destroyed.
 */
package com.fentavio.app.activity.buy.py.userinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.Pyuserinfo;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyUserinfoPresenter extends BasePresenter {
    private PyUserinfoView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    public PyUserinfoPresenter(PyUserinfoView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void getUserInfo(String id){
        // Config.getAreaName() is read at call time, so each request uses whatever area is current
        // when it is made.
        dataManager.getUserInfo(id,Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<Pyuserinfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Pyuserinfo>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Pyuserinfo> model) {
                        view.getUserinfoSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport failure becomes the generic net_error string; the
                        // throwable's own detail is not passed on to the view.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        // A model that BaseObserver routes to onNetNext is reported through
                        // getError with the model's own message, unlike onNext, which goes to
                        // getUserinfoSuccess.
                        view.getError(o.getMessage());
                    }
                });
    }

}
