/*
 * Fetches one page of publisher entries for the super sale screen and passes the result to its
 * view. The request runs on an IO thread, is observed on the main thread and is bound to the
 * lifecycle provider handed in by the fragment, ending at ON_DESTROY. Each emission goes to
 * showList unchanged, while any error becomes the network error string through showMessage. It
 * also supplies the fixed default entry the fragment shows ahead of the fetched ones.
 */
package com.fentavio.app.fragment.buy.supersale.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.SuperSalePubBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;

public class SuperSalePresenter extends RxLifecycleBase {

    private SuperSaleView view;
    private SteamApi apiClient;

    public SuperSalePresenter(SuperSaleView view, com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * Builds the entry that stands before the fetched ones: id "1", marked chosen, with a fixed
     * name and an avatar path under the configured base URL.
     */
    public SuperSalePubBean createDefaultBean() {
        SuperSalePubBean item = new SuperSalePubBean();
        item.setId("1");
        item.setChoose(true);
        item.setName("PixelArt");
        item.setAvaUrl(Config.PY_NET_URL + "/static/py/2024-12/7618a3e4ed3a4e6bb5de919b2959f3a1.jpg");
        return item;
    }

    public void loadPage(int page) {
        // Requests 20 entries for the given page, sorted by createTime descending.
        apiClient.getSuperSalePub(page, 20, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Each emission is cast to BaseModelList; the success and null checks are
                        // left to the view.
                        handleResult((BaseModelList) o);
                    }

                    public void handleResult(@NonNull BaseModelList<SuperSalePubBean> data) {
                        view.showList(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error itself is not shown; the user sees the shared network error
                        // string.
                        SuperSalePresenter.this.view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }
}
