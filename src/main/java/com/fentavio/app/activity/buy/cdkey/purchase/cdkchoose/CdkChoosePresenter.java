/*
 * Loads pages of CD-key shelf listings for a game and passes them to a CdkChooseView. There are
 * two entry points. They take identical arguments and a fixed page size of 10, but they call
 * different shelf endpoints. Both run the request on the io scheduler, deliver on the main thread
 * and stop at the activity's DESTROY event. Both report through onShelfList. Every failure,
 * whether transport or server side, reaches the view only as a message string.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdkchoose;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CdkChoosePresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private boolean stopped = false;
    private CdkChooseView view;
    private ApiManager api;

    public CdkChoosePresenter(CdkChooseView view, LifecycleProvider<ActivityEvent> rxLifecycle) {
        super(rxLifecycle);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * minPrice, maxPrice and sortField go to the API as the caller's raw strings, and no range or
     * format check happens here.
     */
    public void loadShelfList(String gameId, int pageNo, String minPrice, String maxPrice, String sortField) {
        // Fixed at 10, so the caller controls paging only through pageNo.
        int pageSize = 10;
        api.getCdkShelf(gameId, pageNo, pageSize, minPrice, maxPrice, sortField)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objModel) {
                        handleResult((BaseModel<CDKShelfBean>) objModel);
                    }

                    public void handleResult(@NonNull BaseModel<CDKShelfBean> model) {
                        // The page is passed on as received, and the view decides how to append it
                        // or replace its list.
                        view.onShelfList(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                        // Network and processing errors both become the generic net_error text.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // A model routed here shows only its message and never reaches
                        // onShelfList.
                        view.showMessage(model.getMessage());
                    }
                });
    }

    /**
     * Differs from loadShelfList only in calling getCdkShelfByStatus. Both feed the same
     * onShelfList, so a screen that switches between them must remember which one it last
     * requested.
     */
    public void loadShelfListByStatus(String gameId, int pageNo, String minPrice, String maxPrice, String sortField) {
        int pageSize = 10;
        api.getCdkShelfByStatus(gameId, pageNo, pageSize, minPrice, maxPrice, sortField)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object objModel) {
                        handleResult((BaseModel<CDKShelfBean>) objModel);
                    }

                    public void handleResult(@NonNull BaseModel<CDKShelfBean> model) {
                        view.onShelfList(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }
}
