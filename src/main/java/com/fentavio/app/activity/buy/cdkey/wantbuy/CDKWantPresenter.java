/*
 * Fetches a page of CD-key sale listings for a product id, with a caller-chosen sort name and
 * direction, and hands the result to a CDKWantView. The request runs on an IO thread, callbacks
 * arrive on the main thread, and the subscription is disposed when the activity emits DESTROY.
 * Server error models and network failures both end in getError.
 */
package com.fentavio.app.activity.buy.cdkey.wantbuy;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKWantPresenter extends BasePresenter {
    private CDKWantView view;
    private LogUtil log = LogUtil.getInstance();
    private boolean flag = false;
    private DataManager dataManager;

    public CDKWantPresenter(CDKWantView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    /**
     * The page size is fixed at 10, so pageNum steps through pages of ten entries. sortNames and
     * sortBys are forwarded unchanged into the sort positions that the other CD-key searches fill
     * with createTime and desc.
     */
    public void saleKeyByUrl(String prId, int pageNum, String sortNames, String sortBys) {
        dataManager.saleKeyByUrl(prId, pageNum, 10, sortNames, sortBys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<CDKShelfBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKShelfBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKShelfBean> cdkShelfBeanBaseModel) {
                        // The whole model goes to the view; appending or replacing list pages by
                        // pageNum is left to it.
                        view.getListSuccess(cdkShelfBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // The cause of the failure is dropped, and only the localized net_error
                        // string reaches the view.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        // Shows the message the server put in its BaseModel.
                        view.getError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
