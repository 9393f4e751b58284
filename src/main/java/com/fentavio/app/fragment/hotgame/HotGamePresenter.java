/*
 * Drives a hot-games screen with one banner request keyed by Config.getAreaName() and paged game
 * lists. Each load subscribes at once on the RxJava IO scheduler and calls the HotGameView back on
 * the Android main thread. Results stay wrapped in BaseModel. List transport errors use
 * getErrorList, whereas banner errors and onNetNext messages use getError, so the view must handle
 * both for a list. The presenter stores neither a page index nor a sign-in state, so the caller
 * picks the list method and the page.
 */
package com.fentavio.app.fragment.hotgame;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Hot games of the default (China) area, for this package's HotGameFragment: banner, signed-out
 * and signed-in lists.
 */
public class HotGamePresenter extends BasePresenter {
    /**
     * This is the target of every callback below, which the anonymous observers reach through the
     * enclosing presenter.
     */
    private HotGameView view;
    /**
     * This is the shared DataManager instance that both constructors take from getInstance().
     */
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();


    /**
     * Passes the lifecycle provider to BasePresenter.
     */
    public HotGamePresenter(HotGameView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    /**
     * Uses BasePresenter's implicit no-argument constructor.
     */
    public HotGamePresenter(HotGameView view) {
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }


    /**
     * The area name comes from Config each time this runs, which matches HotGameRUPresenter's
     * banner load.
     */
    public void loadBanner() {

        dataManager.loadBanner(Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<List<BannerBean>>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<List<BannerBean>> listBaseModel) {
                        // The banner list is handed over unopened inside its BaseModel.
                        view.getBannerSuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The Throwable is discarded, so only the localized net_error text reaches
                        // getError.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The model's message goes to getError for the banner and both list loads
                        // alike.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * pageIndex is passed through unchanged with a fixed page size of 10. For example,
     * loadHotGameUnLogin(1) requests page 1 with ten items, newest createTime first.
     */
    public void loadHotGameUnLogin(int pageIndex) {

        dataManager.getHotGameListUnLogin(pageIndex, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<HotGameBean>>(BaseApplication.get()) {


                    @Override
                    public void onNext(@NonNull BaseModel<HotGameBean> hotGameBeanBaseModel) {
                        // Both list loads deliver through this same getListSuccess callback, so
                        // the view cannot tell from the callback which path produced the page.
                        view.getListSuccess(hotGameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A list transport failure goes to getErrorList, so the view can tell it
                        // apart from a banner failure.
                        view.getErrorList(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Only the DataManager method differs here, and the callback routing matches the signed-out
     * load.
     */
    public void loadHotGameLogin(int pageIndex) {
        // Signed-in users get their own list, with the same page size and sort as the signed-out
        // call.
        dataManager.getHotGameListLogin(pageIndex, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<HotGameBean>>(BaseApplication.get()) {


                    @Override
                    public void onNext(@NonNull BaseModel<HotGameBean> hotGameBeanBaseModel) {
                        view.getListSuccess(hotGameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // As in the signed-out load, the exception itself is dropped and only the
                        // fixed string is shown.
                        view.getErrorList(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Messages carried by the model use getError even here, not getErrorList.
                        view.getError(model.getMessage());
                    }

                    // Completion needs no handling, because the view is told only through onNext,
                    // onError and onNetNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
