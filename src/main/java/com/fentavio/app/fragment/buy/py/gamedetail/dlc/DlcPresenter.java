/*
 * Loads a game's details and its version or DLC list for a DlcView, subscribing on the IO
 * scheduler and delivering on the Android main thread. There are three version paths.
 * loadGameVersions and loadLatestVersions differ only in which API call they use.
 * loadGameVersionsWithDiscount zips the version list with an area discount and stamps that
 * discount onto every item before display. Each version path echoes the caller's type string back
 * through showGameVersions, so the view can tell which request answered. No call order is
 * required, because each method starts an independent request.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.dlc;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class DlcPresenter extends RxLifecycleBase {

    private DlcView view;
    private ApiManager api;
    private LogUtil logUtil = LogUtil.getInstance();

    public DlcPresenter(DlcView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * 加载游戏详情
     */
    public void loadGameDetails(String gameId) {
        // The whole BaseModel goes to the view without a success check here; error text reaches
        // the view only through onError or onNetNext.
        api.getGameDetails(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameDetails((BaseModel<GameDetailsBean>) o);
                    }

                    public void handleGameDetails(@NonNull BaseModel<GameDetailsBean> gameDetailsBeanBaseModel) {
                        view.showGameDetails(gameDetailsBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }
                });
    }

    /**
     * 加载游戏版本/DLC列表
     */
    public void loadGameVersions(String gameId, int page, String type) {
        // Requests up to 100 entries per page, sorted by basicFlag descending, for the area
        // currently held in Config.
        api.getGameVersion(gameId, page, 100, "basicFlag", "desc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameVersions((BaseModel<GameVersionBean>) o);
                    }

                    public void handleGameVersions(@NonNull BaseModel<GameVersionBean> model) {
                        // Unlike the other handlers, this one checks isSuccess itself and sends
                        // only the result object, not the wrapper, to the view; type is captured
                        // from the method parameter.
                        if (model.isSuccess()) {
                            view.showGameVersions(model.getResult(), type);
                        } else {
                            view.showError(model.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }
                });
    }

    public void loadLatestVersions(String gameId, int page, String type) {
        // Uses the same query shape as loadGameVersions but goes through getGameVersionRu; the
        // response is handled identically.
        api.getGameVersionRu(gameId, page, 100, "basicFlag", "desc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleGameVersions((BaseModel<GameVersionBean>) o);
                    }

                    public void handleGameVersions(@NonNull BaseModel<GameVersionBean> model) {
                        if (model.isSuccess()) {
                            view.showGameVersions(model.getResult(), type);
                        } else {
                            view.showError(model.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel value) {
                        view.showError(value.getMessage());
                    }
                });
    }

    /**
     * 加载带折扣信息的游戏版本列表
     */
    public void loadGameVersionsWithDiscount(String gameId, int page, String type) {
        // 根据区域获取对应的折扣数据
        String discountArea;
        // Maps the configured area to the discount endpoint's code, and an area matching none of
        // the four constants falls back to cn. Config.getAreaName() is read up to four times, and
        // a null return would throw on equals.
        if (Config.getAreaName().equals(Config.CHINA_AREA)) {
            discountArea = "cn";
        } else if (Config.getAreaName().equals(Config.ARS_AREA)) {
            discountArea = "ars";
        } else if (Config.getAreaName().equals(Config.RU_AREA)) {
            discountArea = "ru";
        } else if (Config.getAreaName().equals(Config.TL_AREA)) {
            discountArea = "tl";
        } else {
            discountArea = "cn";
        }

        // 使用zip合并两个请求
        Observable.zip(
                api.getGameVersion(gameId, page, 100, "basicFlag", "desc", Config.getAreaName())
                        .subscribeOn(Schedulers.io()),
                api.getGameDiscount(discountArea)
                        .subscribeOn(Schedulers.io()),
                new BiFunction<Object, Object, GameVersionBean>() {
                    @Override
                    public GameVersionBean apply(Object version, Object discount) throws Exception {
                        return mergeDiscount(
                                (BaseModel<GameVersionBean>) version,
                                (BaseModel<GameDiscountBean>) discount
                        );
                    }

                    // Never returns null: a failed or empty version response becomes an empty
                    // GameVersionBean, and a failed discount response leaves the discount at zero.
                    // For example, a successful list of three items with a discount result of 0.85
                    // gives all three items mkDiscount 0.85, while a failed discount call leaves
                    // them at 0.
                    public GameVersionBean mergeDiscount(
                            BaseModel<GameVersionBean> versionModel,
                            BaseModel<GameDiscountBean> discountModel) throws Exception {

                        GameVersionBean versionBean = null;

                        // 处理版本数据
                        if (versionModel.isSuccess() && versionModel.getResult() != null) {
                            versionBean = versionModel.getResult();
                        } else {
                            versionBean = new GameVersionBean();
                        }

                        // 处理折扣数据
                        BigDecimal discount = BigDecimal.ZERO;
                        // getDiscount() is used as returned, so if it returns null, each item
                        // receives null rather than zero.
                        if (discountModel.isSuccess() && discountModel.getResult() != null) {
                            discount = discountModel.getResult().getDiscount();
                        }

                        // 给每个版本项设置折扣
                        if (versionBean.getContent() != null) {
                            for (int i = 0; i < versionBean.getContent().size(); i++) {
                                GameVersionBean.ContentBean content = versionBean.getContent().get(i);
                                // One BigDecimal instance is set on every item; because BigDecimal
                                // is immutable, no item can change another's value.
                                content.setMkDiscount(discount);
                            }
                        }

                        return versionBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .doOnNext(new Consumer<GameVersionBean>() {
                    @Override
                    public void accept(GameVersionBean versionBean) throws Exception {
                        logVersion(versionBean);
                    }

                    public void logVersion(GameVersionBean versionBean) throws Exception {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<GameVersionBean>() {
                    @Override
                    public void onNext(@NonNull GameVersionBean versionBean) {
                        handleVersions(versionBean);
                    }

                    public void handleVersions(@NonNull GameVersionBean versionBean) {
                        view.showGameVersions(versionBean, type);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Shows a fixed literal message instead of the net_error resource that the
                        // other loaders use.
                        view.showError("网络请求异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
