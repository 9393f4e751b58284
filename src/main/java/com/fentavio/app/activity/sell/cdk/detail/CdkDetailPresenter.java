/*
 * Fetches CDK selling data for one screen (stock, status, order lists, messages, captcha) and
 * pushes each result into a CdkDetailView. Every public method builds one request from ApiManager,
 * runs it on the IO scheduler, delivers it on the Android main thread, and binds it to the
 * activity lifecycle so it is disposed on DESTROY. Each outcome goes to exactly one view callback,
 * and the view is the only shared state. Nothing orders the requests against each other, so the
 * view must cope with responses arriving in any order.
 */
package com.fentavio.app.activity.sell.cdk.detail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.CDKStockBean;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The lifecycle provider passed to super is what getProvider() returns below; it must emit
 * ActivityEvent values because every request binds to ActivityEvent.DESTROY.
 */
public class CdkDetailPresenter extends RxLifecycleBase {

    private CdkDetailView view;
    private ApiManager api;
    private LogUtil logUtil = LogUtil.getInstance();

    /**
     * The view receives every callback on the main thread and is held strongly, so the DESTROY
     * binding is what keeps callbacks from reaching a destroyed screen.
     */
    public CdkDetailPresenter(CdkDetailView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * Requests one page of stock for a game at ten items per page, after mapping the app's area
     * constant to the API's region code. area must not be null, because equals is called on it.
     */
    public void loadStock(String gameId, int page, String userId, String token, String area) {
        // An area that matches none of the four constants falls back to "cn". For example,
        // AREA_ALL_WORLD becomes "us", while an unrecognised value still queries "cn".
        String apiArea = "cn";
        if (area.equals(Constant.AREA_CHINA)) {
            apiArea = "cn";
        } else if (area.equals(Constant.AREA_RU)) {
            apiArea = "ru";
        } else if (area.equals(Constant.AREA_TL)) {
            apiArea = "tl";
        } else if (area.equals(Constant.AREA_ALL_WORLD)) {
            apiArea = "us";
        }

        // The page size of 10 is fixed here, so a caller asking for page 3 gets the third block of
        // ten.
        api.getCdkStock(gameId, page, 10, userId, token, apiArea)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast is unchecked for the generic type: only the BaseModel class is
                        // verified at runtime, so a payload of the wrong inner type only fails
                        // later, inside the view.
                        handleStock((BaseModel<CDKStockBean>) o);
                    }

                    public void handleStock(@NonNull BaseModel<CDKStockBean> model) {
                        view.showStock(model);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures show the generic localized net_error string rather
                        // than the exception's text.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // onNetNext receives a parsed model from BaseObserver and shows the
                        // server-supplied message text to the user.
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Status here and loadMessage both report through showResult with a String payload, so a view
     * that issues both must track which request it made.
     */
    public void loadStatus(String id, String token) {
        api.getCdkStatus(id, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<String>) o);
                    }

                    public void handleResult(@NonNull BaseModel<String> model) {
                        view.showResult(model);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Fetches the order list ten per page. Unlike loadStock, area is passed to the API unmapped.
     */
    public void loadOrders(String id, int page, String key, String token, String area) {
        api.getCdkOrderList(id, page, 10, key, token, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrders((BaseModel<CdkSellOrderBean>) o);
                    }

                    public void handleOrders(@NonNull BaseModel<CdkSellOrderBean> model) {
                        view.showOrders(model);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Both order-list requests report failures to showOrderError, which keeps
                        // list errors apart from the showError channel used by every other
                        // request.
                        view.showOrderError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showOrderError(model.getMessage());
                    }
                });
    }

    /**
     * Has the same request shape as loadOrders but calls a different endpoint and delivers to
     * showSellOrders, so one list UI can show either kind.
     */
    public void loadSellOrders(String id, int page, String key, String token, String area) {
        api.getCdkSellOrders(id, page, 10, key, token, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleSellOrders((BaseModel<CdkSellOrderBean>) o);
                    }

                    public void handleSellOrders(@NonNull BaseModel<CdkSellOrderBean> model) {
                        view.showSellOrders(model);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showOrderError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showOrderError(model.getMessage());
                    }
                });
    }

    public void loadMessage(String id, String token) {
        api.getCdkMessage(id, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<String>) o);
                    }

                    public void handleResult(@NonNull BaseModel<String> model) {
                        view.showResult(model);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * limit is sent as a string, and the CDKSellUpdateBean result is delivered to showCdkUpdated.
     */
    public void updateCdk(String id, String limit, String userid, String token, String area) {
        api.getCdkUpdate(id, limit, userid, token, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCdkUpdate((BaseModel<CDKSellUpdateBean>) o);
                    }

                    public void handleCdkUpdate(@NonNull BaseModel<CDKSellUpdateBean> model) {
                        view.showCdkUpdated(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * key is not sent with the request. It is only handed back with the captcha, so the view can
     * tie the image to the operation that asked for it.
     */
    public void loadCaptcha(String key) {
        api.getCaptchaWithToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {

                    @Override
                    public void onComplete() {

                    }


                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCaptcha((CaptachaModel) o);
                    }

                    public void handleCaptcha(@NonNull CaptachaModel model) {
                        view.showCaptcha(model, key);
                    }

                    // This observer is a plain DefaultObserver, not BaseObserver, so it has no
                    // onNetNext path. Its errors show a fixed literal message instead of the
                    // net_error resource.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }
                });
    }

    /**
     * Asks the server to refresh stock for one item. The result goes to showStockUpdate, kept
     * separate from showCdkUpdated even though both carry CDKSellUpdateBean.
     */
    public void updateStock(String id, String userid, String token, String area) {
        api.updateCdkStock(id, userid, token, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleStockUpdate((BaseModel<CDKSellUpdateBean>) o);
                    }

                    public void handleStockUpdate(@NonNull BaseModel<CDKSellUpdateBean> model) {
                        view.showStockUpdate(model);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }
}
