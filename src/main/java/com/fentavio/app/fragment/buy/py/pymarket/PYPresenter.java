/*
 * Loads the PY market listing in pages of 14 for a PyView, choosing a logged-out or logged-in
 * endpoint by which method the caller invokes. Both methods pass the caller's sort field and order
 * unchanged, run the request on the io scheduler and deliver on the main thread. Unlike
 * GamePYPresenter and MoresellPresenter, onNext here calls BaseObserver's onNext before forwarding
 * the model, so any handling there runs first.
 */
package com.fentavio.app.fragment.buy.py.pymarket;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PYPresenter extends BasePresenter {

    private DataManager dataManager;
    private PyView view;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Both constructors fetch the DataManager, so either can be used before calling the load
     * methods.
     */
    public PYPresenter(PyView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public PYPresenter(PyView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Page size is fixed at 14 here and in getPYMarketLogin, so both lists page in step.
     */
    public void getPYMarketUnLogin(int page, String field, String sort) {
        dataManager.getSalesByConditionUnLogin(page, 14, field, sort).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        // Runs the base observer's handling of the model before the view sees it.
                        super.onNext(baseModel);
                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors show the localized net_error text; the throwable itself
                        // is not passed on.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        view.getError(basemodel.getMessage());
                    }
                });
    }

    /**
     * Same request shape as the logged-out call; only the endpoint differs.
     */
    public void getPYMarketLogin(int page, String field, String sort) {
        dataManager.getSalesByConditionLogin(page, 14, field, sort).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        super.onNext(baseModel);
                        view.getListSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel basemodel) {
                        // Server-reported failures surface the model's own message rather than
                        // net_error.
                        view.getError(basemodel.getMessage());
                    }
                });
    }
}
