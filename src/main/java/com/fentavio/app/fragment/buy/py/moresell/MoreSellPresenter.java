/*
 * Fetches one page of price listings for an app and passes the outcome to a MoreSellView.
 * loadMoreSell runs the request on an IO thread and delivers every callback on the main thread. It
 * always asks for 10 items and sends the area name from Config. A page arrives through onNext and
 * goes to showResult. A server-side message from onNetNext, or a network error, goes to
 * showMessage instead.
 */
package com.fentavio.app.fragment.buy.py.moresell;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MoreSellPresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();
    private MoreSellView view;
    private ApiManager api;

    public MoreSellPresenter(MoreSellView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }


    public void loadMoreSell(String appid, int pageNo, String sortOrder, String sortField) {
        // pageNo, sortOrder and sortField are passed through unchanged, so callers own paging and
        // sort state.
        api.getPyPrice(appid, pageNo, 10, sortOrder, sortField, Config.getAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object object) {
                        // The cast assumes every emitted item is a BaseModel; any other type would
                        // throw ClassCastException here.
                        handleResult((BaseModel) object);
                    }

                    public void handleResult(@NonNull BaseModel<PyBean> model) {
                        view.showResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The actual error is dropped, and the user sees one generic network error
                        // string from resources.
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The model's own message is shown to the user in place of a result.
                        view.showMessage(model.getMessage());
                    }
                });
    }

}
