/*
 * Uploads tokens, one at a time or as a batch, and fetches the stored token list, reporting each
 * outcome to a TokenView. All three requests follow one pattern. The call runs on an IO thread,
 * results arrive on the main thread, and the stream is bound until the activity's DESTROY event. A
 * delivered model goes first to BaseObserver's own onNext, then to the view. Models passed to
 * onNetNext are shown through showError by their message. Thrown errors also reach showError, as
 * the net_error string.
 */
package com.fentavio.app.activity.sell.balance.token;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.httpclient.HttpClientUser;
import com.fentavio.app.net.store.StoreApiHolder;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SellerBalanceTokenPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private boolean loading = false;
    private int retryCount = 0;
    private TokenView view;
    private ApiManager dataRepository;
    private StoreApiHolder sessionRepository;
    private HttpClientUser tokenCache;
    private SteamApi api;

    /**
     * Takes shared instances of the API manager and store holder and a new HttpClientUser. The
     * SteamApi for Config.PY_API_URL_TWO is the client every request here goes through.
     */
    public SellerBalanceTokenPresenter(TokenView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataRepository = ApiManager.getInstance();
        this.sessionRepository = StoreApiHolder.getInstance();
        this.tokenCache = new HttpClientUser();
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 上传单个令牌
     */
    public void uploadToken(String token) {
        // The token text is sent as given; trimming and the emptiness check happen in the activity
        // before this call.
        api.getPyTokenMore(token).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleMoreTokens((BaseModel<PyTokenMoreBean>) o);
                    }

                    public void handleMoreTokens(@NonNull BaseModel<PyTokenMoreBean> result) {
                        // BaseObserver's handling runs before the view sees the result.
                        super.onNext(result);
                        view.showMoreTokens(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error is reported only as the generic net_error text; the
                        // throwable is neither logged nor passed on.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 上传令牌列表
     *
     * @param list token list
     */
    public void uploadTokens(ArrayList<String> list) {
        // The whole list goes to the API in one request; the activity calls this only once it
        // holds five or more tokens.
        api.getPyTokenMoreList(list).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleMoreTokens((BaseModel<PyTokenMoreBean>) o);
                    }

                    public void handleMoreTokens(@NonNull BaseModel<PyTokenMoreBean> result) {
                        super.onNext(result);
                        view.showMoreTokens(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取令牌列表
     */
    public void loadTokenList() {
        // Takes no arguments; the view decides when to reload, which it does on each selection of
        // the third tab.
        api.getTokenList().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTokenList((BaseModel<List<TokenListBean>>) o);
                    }

                    public void handleTokenList(@NonNull BaseModel<List<TokenListBean>> result) {
                        // As in the upload paths, BaseObserver's onNext runs first, then
                        // showTokenList receives the model unfiltered.
                        super.onNext(result);
                        view.showTokenList(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // The model's message is shown as an error, and showTokenList is not
                        // called.
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
