/*
 * Fetches one page of price entries for a game and delivers the response, or an error message, to
 * a PyView. The call is subscribed on the IO scheduler and observed on the Android main thread,
 * and no lifecycle transformer is composed.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.py;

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
import io.reactivex.schedulers.Schedulers;

public class PyPresenter extends RxLifecycleBase {

    private PyView view;
    private ApiManager api;
    private LogUtil logUtil = LogUtil.getInstance();

    public PyPresenter(PyView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * 加载PY价格列表
     */
    public void loadPyList(String gameId, int page, String sortField, String sortOrder) {
        // The page size is fixed at 10 and the sort field and order come from the caller, while
        // the area follows the current Config value rather than a fixed constant.
        api.getPyPrice(gameId, page, 10, sortField, sortOrder, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePyList((BaseModel<PyBean>) o);
                    }

                    public void handlePyList(@NonNull BaseModel<PyBean> model) {
                        // The wrapper is passed on without a check, so the view decides how to
                        // treat an unsuccessful model.
                        view.showPyList(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Every transport failure maps to the net_error string resource.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        // Shows the message of the model that BaseObserver hands to this hook.
                        view.showError(value.getMessage());
                    }
                });
    }
}
