/*
 * Fetches one page of key sale listings for a game, filtered and sorted by the caller's arguments,
 * and passes the parsed reply to the KeySaleView. The request runs on the io scheduler and reports
 * on the main thread. Errors become the generic net_error message, and the message hook shows the
 * model's own text. Unlike the other presenters here, it takes no lifecycle provider and binds the
 * request to no activity event, so the callbacks reach the view whenever the reply arrives.
 */
package com.fentavio.app.activity.buy.cdkey.sellerlist;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class KeySalePresenter extends RxLifecycleBase {
    /**
     * the logger
     */
    private LogUtil log = LogUtil.getInstance();

    private KeySaleView view;
    private ApiManager apiClient;

    /**
     * No provider is given, so construction goes through the base class's no-argument constructor.
     */
    public KeySalePresenter(KeySaleView view) {
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    /**
     * All six arguments go unchanged to getKeySaleList; page and gameId are passed as ints.
     */
    public void loadKeySaleList(String token, int gameId, int page, String steamArea, String sort, String keyword) {
        apiClient.getKeySaleList(token, gameId, page, steamArea, sort, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handleResult((BaseModel<KeySaleListBean>) result);
                    }

                    public void handleResult(@NonNull BaseModel<KeySaleListBean> baseBean) {
                        view.onKeySaleList(baseBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }
}
