/*
 * Fetches BindSteamBean data once for the view behind PyCDKView. getSelfData calls
 * DataManager.checkSelfData on an io thread and hands the outcome to the view on the main thread.
 * A response goes to getSteamInfoSuccess, a request failure goes to getError as the net_error
 * resource text, and a response routed to onNetNext goes to getError as its own message. The view
 * given at construction is kept for the presenter's life, and a lifecycle provider, when passed,
 * goes only to the BasePresenter constructor.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdk;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyCDKPresenter extends BasePresenter {

    private DataManager dataManager;
    private PyCDKView view;
    private LogUtil log =LogUtil.getInstance();


    public PyCDKPresenter(PyCDKView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public PyCDKPresenter(PyCDKView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void getSelfData() {
        dataManager.checkSelfData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<BindSteamBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(BaseModel<BindSteamBean> data) {
                        // Every response is passed on whatever its code or success state, so
                        // judging it is left to getSteamInfoSuccess.
                        view.getSteamInfoSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable itself is dropped, and the view sees only the localized
                        // net_error text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.getError(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
