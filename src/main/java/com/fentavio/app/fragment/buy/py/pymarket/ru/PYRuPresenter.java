/*
 * Loads one page of market items, 14 per page, through DataManager. There are three sources: the
 * logged-out list, the logged-in RU list and the logged-in ARS list. Each method subscribes on the
 * RxJava io scheduler and observes on the Android main thread, so every PyRuView callback runs
 * where UI work is allowed. A loaded model goes to getListSuccess. A thrown error becomes the
 * localized net_error text, and a model routed to onNetNext reports its own message; both reach
 * the view through getError. Each call opens its own subscription and keeps no result, so repeated
 * calls each deliver separately to the view.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ru;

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

public class PYRuPresenter extends BasePresenter {
    private PyRuView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Builds the presenter without a lifecycle provider, so only BasePresenter's no-argument
     * constructor runs. The DataManager singleton is fetched once here and reused by every
     * request.
     */
    public PYRuPresenter(PyRuView view) {
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    /**
     * Same wiring, but passes the activity lifecycle provider to BasePresenter; the request chains
     * below do not reference it themselves.
     */
    public PYRuPresenter(PyRuView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    public void getPYMarketUnLogin(int page, String sort, String orderBy) {
        // The page size is fixed at 14. page, sort and orderBy are forwarded unchanged, with sort
        // third and orderBy fourth, so their meaning is whatever DataManager and the server give
        // those positions.
        dataManager.getSalesByConditionUnLogin(page, 14, sort, orderBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> listBaseModel) {
                        // The base observer's onNext runs before the view receives the model.
                        super.onNext(listBaseModel);
                        view.getListSuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is not inspected: any failure reaches the view as the same
                        // localized net_error text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel listBaseModel) {
                        // Here the view gets the message carried by the model itself instead of
                        // the generic network text.
                        view.getError(listBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getPYMarketLoginRU(int page, String sort, String orderBy) {
        // Same flow as the logged-out list, through DataManager's logged-in RU query.
        dataManager.getSalesByConditionLoginRU(page, 14, sort, orderBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> listBaseModel) {
                        super.onNext(listBaseModel);
                        view.getListSuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel listBaseModel) {
                        view.getError(listBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getPYMarketLoginArs(int page, String sort, String orderBy) {
        // Same flow against the logged-in ARS query, the call PYArsPresenter also makes with page
        // size 14.
        dataManager.getSalesByConditionLoginArs(page, 14, sort, orderBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> listBaseModel) {
                        super.onNext(listBaseModel);
                        view.getListSuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel listBaseModel) {
                        view.getError(listBaseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
