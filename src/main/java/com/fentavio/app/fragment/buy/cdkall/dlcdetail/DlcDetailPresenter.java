/*
 * Fetches game details, game versions and CDK shelf pages through ApiManager and passes each
 * result to a DlcDetailView. Every load method runs its request on the io scheduler and observes
 * on the Android main thread, so all view callbacks run on the main thread. Each request uses an
 * anonymous BaseObserver: onNext casts the response to BaseModel and forwards it through
 * handleSuccess, onError shows the localized net_error text, and onNetNext shows the model's own
 * message. The methods share no state other than the view and the ApiManager singleton, so one
 * call does not depend on another having run first.
 */
package com.fentavio.app.fragment.buy.cdkall.dlcdetail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DlcDetailPresenter extends RxLifecycleBase {
    /**
     * Target for every result and error; it is set once in the constructor and kept for the
     * presenter's lifetime.
     */
    private DlcDetailView view;
    private ApiManager api;
    private LogUtil logger = LogUtil.getInstance();

    public DlcDetailPresenter(DlcDetailView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * The whole BaseModel goes to showGameDetail without an isSuccess check, so the view has to
     * inspect success and result itself.
     */
    public void loadGameDetail(String appId) {
        api.getGameDetails(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleSuccess((BaseModel) model);
                    }

                    public void handleSuccess(@NonNull BaseModel<GameDetailsBean> model) {
                        view.showGameDetail(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure surfaces as the same net_error string, and the Throwable
                        // itself is dropped.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Forwards the model's message text unchanged to showError.
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Asks for up to 100 versions per page, sorted by basicFlag descending, for the area from
     * Config.getAreaName(). The priceArea argument is not part of the request; it is only handed
     * back to showGameVersion with the result.
     */
    public void loadGameVersion(String appId, int pageNo, String priceArea){
        api.getGameVersionRu(appId, pageNo, 100, "basicFlag", "desc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleSuccess((BaseModel) model);
                    }

                    public void handleSuccess(@NonNull BaseModel<GameVersionBean> model) {
                        // This loader checks isSuccess itself and unwraps the result, so
                        // showGameVersion receives the bean rather than the model. A failed model
                        // is reported as net_error, not with its own message.
                        if (model.isSuccess()){
                            view.showGameVersion(model.getResult(), priceArea);
                        } else {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Requests shelf pages of 10 entries. The uuid is not sent to the server; it is passed back to
     * showCdkShelf as its timeStamp argument.
     */
    public void loadCdkShelf(String appId, int pageNo, String type, String order, String area, String uuid){
        api.getCdkShelf(appId, pageNo, 10, type, order, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleSuccess((BaseModel)model);
                    }

                    public void handleSuccess(@NonNull BaseModel<CDKShelfBean> model) {
                        view.showCdkShelf(model, uuid);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Calls the same endpoint as loadCdkShelf with a page size of 10, but hands the result to
     * showCdkShelfWithArea together with uuid and area, so the view receives the area alongside
     * the page.
     */
    public void loadCdkShelfWithArea(String appId, int pageNo, String order, String type, String area, String uuid){
        api.getCdkShelf(appId, pageNo, 10, order, type, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object model) {
                        handleSuccess((BaseModel)model);
                    }

                    public void handleSuccess(@NonNull BaseModel<CDKShelfBean> model) {
                        // Both uuid and area are captured from the method arguments at subscribe
                        // time, not read when the response arrives.
                        view.showCdkShelfWithArea(model, uuid, area);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }
}
