/*
 * Fetches one page of key sale listings through the shared DataManager and passes the outcome to a
 * CDKeyMoreView. A call to getCDKSaleList subscribes at once. The request runs on the RxJava IO
 * scheduler, and results arrive on the Android main thread, so the view's callbacks can update UI
 * directly. Both transport failures and models passed to onNetNext end up in getError: the first
 * carries the localized net_error text and the second carries the model's own message.
 */
package com.fentavio.app.fragment.buy.cdkey.moresell;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKMoreSellPresenter extends BasePresenter {
    private CDKeyMoreView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();


    /**
     * Passes the lifecycle provider to BasePresenter, while the view receives every callback
     * below.
     */
    public CDKMoreSellPresenter(CDKeyMoreView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }


    /**
     * Relies on BasePresenter's implicit no-argument constructor, so no lifecycle provider is
     * handed up.
     */
    public CDKMoreSellPresenter(CDKeyMoreView view) {
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    /**
     * All five arguments go to DataManager unchanged, so the caller chooses page, page size and
     * sort, unlike the hot-game presenters, which fix them.
     */
    public void getCDKSaleList(String keyType, int currentPage, int pageSize, String sortDirection,
                               String sortField) {

        dataManager.getCDKSaleList(keyType, currentPage, pageSize, sortDirection, sortField)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<KeySaleListBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<KeySaleListBean> keySaleListBeanBaseModel) {
                        // The whole BaseModel is forwarded rather than its KeySaleListBean, so the
                        // view unwraps the payload itself.
                        view.getListSuccess(keySaleListBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The Throwable is dropped, so the view gets only the fixed localized
                        // network-error text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }
}
