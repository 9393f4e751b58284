/*
 * Fetches one page of CDK buy listings for a CdkBuyNowView: the request runs on the RxJava io
 * scheduler and the results are delivered on the Android main thread. A response reaching onNext
 * is passed unchanged to showList. onError reports the net_error string resource through
 * showError, and the BaseObserver hook onNetNext passes the response's own message to showError.
 */
package com.fentavio.app.fragment.buy.cdkbuy.now;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

public class CdkBuyNowPresenter extends RxLifecycleBase {
    private ApiManager apiService;
    private CdkBuyNowView listener;
    private LogUtil logUtil = LogUtil.getInstance();

    public CdkBuyNowPresenter(CdkBuyNowView listener) {
        this.listener = listener;
        this.apiService = ApiManager.getInstance();
    }

    /**
     * All five arguments go straight to the API call; the presenter keeps no paging state, because
     * the view's loadType decides how the result is applied.
     */
    public void loadList(int page, int size, String sortBy, String sortOrder, String steamAreaName) {
        apiService.getCdkBuyAmountList(page, size, sortBy, sortOrder, steamAreaName)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CdkBuyListNewBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CdkBuyListNewBean> bean) {
                        handleResult(bean);
                    }

                    public void handleResult(@NonNull BaseModel<CdkBuyListNewBean> bean) {
                        listener.showList(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The stack trace is printed to the log, and the user sees only the
                        // generic network error text.
                        e.printStackTrace();
                        listener.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        listener.showError(baseModel.getMessage());
                    }
                });
    }
}
