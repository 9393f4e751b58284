/*
 * Loads one page of cdk listings and hands the reply to a SellCdkListView on the Android main
 * thread. loadCdkList builds the request with a fixed page size and runs it on the io scheduler.
 * Each emitted item is cast to BaseModel<CDKListBean> and passed to showCdkList, while a transport
 * error becomes the localized net_error string passed to showError.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdklist;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

public class SellCdkListPresenter extends RxLifecycleBase  {
    private SellCdkListView view;
    private ApiManager api;
    private LogUtil logUtil = LogUtil.getInstance();

    public SellCdkListPresenter(SellCdkListView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadCdkList(int page, String platform, String region, String keyword) {
        // Page size is fixed at 10; page, platform, region and keyword are passed through
        // unchanged, with no null checks here.
        api.getCdkList(page, 10, platform, region, keyword)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The observer is raw, so this cast checks only the BaseModel class at run
                        // time; a wrong payload type would surface later, where the view reads the
                        // result.
                        BaseModel<CDKListBean> baseModel=(BaseModel<CDKListBean>) o;
                        handleCdkList(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel value) {


                    }

                    public void handleCdkList(@NonNull BaseModel<CDKListBean> response) {
                        view.showCdkList(response);
                    }

                });
    }
}
