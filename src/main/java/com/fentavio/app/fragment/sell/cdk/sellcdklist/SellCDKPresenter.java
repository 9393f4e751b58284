/*
 * Loads one page of the CDK list for the view behind SellCdkView. getCDKList sends its page, key
 * and type to DataManager.getCDKList on an io thread, then delivers the outcome on the main
 * thread. The response goes to getListSuccess, a request failure goes to getError as the net_error
 * resource text, and a response routed to onNetNext goes to getError as its message. The presenter
 * keeps no paging state, so each call stands alone and the caller tracks the current page.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdklist;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKListBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SellCDKPresenter extends BasePresenter {


    private DataManager dataManager;
    private SellCdkView view;
    private LogUtil log =LogUtil.getInstance();


    public SellCDKPresenter(SellCdkView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public SellCDKPresenter(SellCdkView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }



    public void getCDKList(int currentPage, String key, String type) {
        // The second argument is the literal 10 on every call, so callers choose only the page,
        // key and type.
        dataManager.getCDKList(currentPage,10,key,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CDKListBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKListBean> data) {
                        // The wrapper is passed on unchecked, so reading its success flag, code or
                        // list is up to getListSuccess.
                        view.getListSuccess(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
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
