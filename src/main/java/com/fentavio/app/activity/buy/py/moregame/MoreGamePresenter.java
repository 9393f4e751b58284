/*
 * Runs paged game-list searches, either by a typed name or by a game tag, and hands each result
 * page or error text to the MoreGameView given at construction. Every search method follows the
 * same path. A DataManager request sorted by createTime descending runs on the IO scheduler, its
 * callbacks are moved to the main thread, and the subscription is bound to the activity's DESTROY
 * event through the LifecycleProvider passed to the base class. The methods differ only in which
 * DataManager call they make and whether they send the current area name; choosing among them is
 * up to the caller. Every variant reports to the same two view methods, so the view cannot tell
 * which search produced a page.
 */
package com.fentavio.app.activity.buy.py.moregame;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MoreGamePresenter extends BasePresenter {
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    /**
     * Receives every outcome of every search; callbacks stop reaching it only once DESTROY
     * disposes the subscription.
     */
    private MoreGameView view;

    public MoreGamePresenter(MoreGameView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Name search in the current area. Config.getAreaName() is read at call time, so a page
     * requested after the area changes uses the new area. pageNum and pageSize are passed on
     * unchecked, so zero or negative values go straight to the request.
     */
    public void searchByName(String name, int pageNum, int pageSize) {
        // Sort field and direction are fixed here, so every page is requested newest first by
        // createTime.
        dataManager.searchByName(name, pageNum, pageSize, "createTime", "desc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> model) {
                        // The whole model is forwarded; unpacking the list and any paging data is
                        // left to the view.
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any thrown failure is reduced to the one localized net_error text; the
                        // Throwable itself is neither logged nor shown.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The model handed to onNetNext carries its own message, which is shown
                        // as-is instead of the generic net_error text.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as searchByName, but the key is a game tag sent through searchByURL, still with
     * the current area name.
     */
    public void searchByURL(String gameTag, int pageNum, int pageSize) {
        dataManager.searchByURL(gameTag, pageNum, pageSize, "createTime", "desc", Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> model) {
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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
     * Ars variant of the name search; unlike searchByName, it passes no area name argument to
     * DataManager.
     */
    public void searchByNameArs(String name, int pageNum, int pageSize) {
        dataManager.searchByNameArs(name, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> model) {
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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
     * RU variant of the name search; like the Ars one, it passes no area name.
     */
    public void searchByNameRU(String name, int pageNum, int pageSize) {
        dataManager.searchByNameRU(name, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> model) {
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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
     * Ars variant of the tag search, without an area name. Its RU counterpart below is spelled
     * searchByURLRu, not searchByURLRU.
     */
    public void searchByURLArs(String gameTag, int pageNum, int pageSize) {
        dataManager.searchByURLArs(gameTag, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> model) {
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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
     * RU variant of the tag search, without an area name; its result goes to the same
     * getListSuccess as every other search.
     */
    public void searchByURLRu(String gameTag, int pageNum, int pageSize) {
        dataManager.searchByURLRu(gameTag, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> model) {
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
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

}
