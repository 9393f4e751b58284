/*
 * Turns search input into paged network requests and hands the results to one of two screen
 * interfaces. Each public method builds an RxJava request from DataManager or ApiManager. The
 * request runs on the io scheduler, delivers its results on the Android main thread, and is
 * disposed when the activity reaches DESTROY. The SearchView constructor serves the name, URL and
 * key searches, while the PyContract constructor serves hot keywords and game searches. Each
 * method calls back only the view its matching constructor stored, and failures become either the
 * network-error string or a message taken from the result.
 */
package com.fentavio.app.activity.buy.py.search;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.adapter.PyContract;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.entity.py.PyKeyHotBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Each constructor fills exactly one of view or pyView and leaves the other null, so callers may
 * only use the methods that report to the view their constructor supplied.
 */
public class SearchPresenter extends BasePresenter {
    private SearchView view;
    private PyContract.PyContractView pyView;
    /**
     * Used only by loadHotKeywords, to log failures that are never shown to the user.
     */
    private LogUtil log = LogUtil.getInstance();
    /**
     * Source for the SearchView requests; the PyContract requests go through ApiManager instead.
     */
    private DataManager dataManager;

    /**
     * Binds the presenter to a SearchView; pyView stays null, so loadHotKeywords, searchGames and
     * searchByUrl must not be called on this instance.
     */
    public SearchPresenter(SearchView dialogView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = dialogView;
        dataManager = DataManager.getInstance();
    }

    /**
     * For the game search screen (PyContract): hot keywords and game searches by name or store URL.
     */
    public SearchPresenter(PyContract.PyContractView view, LifecycleProvider<ActivityEvent> provider) {
        // The provider handed to the base class is what getProvider() later returns for the
        // DESTROY binding in every request.
        super(provider);
        // Only pyView is set here, so the methods that report to view must not be called on this
        // instance.
        this.pyView = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Requests one page of matches for name, always sorted by createTime descending; page and
     * pageSize are passed through as given.
     */
    public void searchByName( String name, int page,int pageSize) {

        // subscribeOn moves the call onto the io pool and observeOn brings the callbacks back to
        // the main thread, so view methods may touch the UI; bindUntilEvent ends the subscription
        // on DESTROY, so no callback reaches a destroyed activity.
        dataManager.searchByNames( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                        // onNext passes the whole BaseModel wrapper, not just its payload, to the
                        // view.
                        view.getListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // Transport failures show the localized generic network-error text rather
                        // than any detail from the exception.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        // Results that BaseObserver routes to onNetNext show the message carried
                        // in the result itself, unlike onError.
                        view.getError(result.getMessage());
                    }

                    // Nothing to do on completion; the view is updated only in onNext or on the
                    // error paths.
                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Same pipeline and callbacks as searchByName, but the term goes to DataManager.searchByURLs;
     * results still arrive through getListSuccess.
     */
    public void searchByURL(String name, int page,int pageSize) {

        dataManager.searchByURLs( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                        view.getListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Differs from the list searches in its result type: KeyHotBean pages are delivered to
     * getCDKListSuccess instead of getListSuccess, with the same error handling.
     */
    public void searchKeyByURL(String name, int page,int pageSize) {

        dataManager.searchKeyByURL( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<KeyHotBean> searchByNameBeanBaseModel) {

                        view.getCDKListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Name-based counterpart of searchKeyByURL; its results also go to getCDKListSuccess.
     */
    public void searchKeyByName(String name, int page,int pageSize) {

        dataManager.searchKeyByName( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<KeyHotBean> searchByNameBeanBaseModel) {

                        view.getCDKListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Calls DataManager.searchByURLArs with the shared createTime/desc sort and reports through
     * getListSuccess, like searchByURL.
     */
    public void searchByURLArs(String name, int page,int pageSize) {

        dataManager.searchByURLArs( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                        view.getListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Calls DataManager.searchByURLRu; the callbacks match searchByURL.
     */
    public void searchByURLRU(String name, int page,int pageSize) {

        dataManager.searchByURLRu( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                        view.getListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Calls DataManager.searchByNameArs; the callbacks match searchByName.
     */
    public void searchByNameArs(String name, int page,int pageSize) {

        dataManager.searchByNameArs( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                        view.getListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Calls DataManager.searchByNameRU; it is handled the same way as the other list searches.
     */
    public void searchByNameRU(String name, int page,int pageSize) {

        dataManager.searchByNameRU( name,  page,  pageSize,  "createTime", "desc").subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                        view.getListSuccess(searchByNameBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * The hot keywords offered before searching; they go to onHotKeywordsLoaded.
     */
    public void loadHotKeywords() {
        // Uses a plain DefaultObserver, so there is no BaseObserver handling: a failure is only
        // logged, pyView gets no callback, and the screen is left without hot keywords.
        ApiManager.getInstance().getPyKeyHot().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<PyKeyHotBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<PyKeyHotBean>() {
                    @Override
                    public void onNext(@NonNull PyKeyHotBean model) {
                        // Requires the PyContract constructor, because pyView is null otherwise.
                        pyView.onHotKeywordsLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        log.e(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Games by name (steamApp/listName); the page goes to onSearchSuccess.
     */
    public void searchGames(String name, int page, int pageSize) {
        // The name is sent with the fixed createTime/desc sort and an empty string as the final
        // argument of getHotGamesByCurrency.
        loadGames(ApiManager.getInstance().getHotGamesByCurrency(name, page, pageSize, "createTime", "desc", ""));
    }

    /**
     * Games by store URL (steamApp/listUrl); the page goes to onSearchSuccess.
     */
    public void searchByUrl(String url, int page, int pageSize) {
        // The URL takes the place the name has in searchGames; the sort and the trailing empty
        // argument are the same.
        loadGames(ApiManager.getInstance().getNewGamesByCurrency(url, page, pageSize, "createTime", "desc", ""));
    }

    /**
     * Shared subscriber for both game searches. Its model type is written out in full because the
     * imported BaseModel is a different class from com.fentavio.app.entity.base.BaseModel.
     */
    private void loadGames(Observable<com.fentavio.app.entity.base.BaseModel<HotGameBean>> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<HotGameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<HotGameBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<HotGameBean> model) {
                        pyView.onSearchSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network failures become the generic net_error text through onSearchFail.
                        // There is no onNetNext override here, so that case follows BaseObserver's
                        // own handling and does not reach pyView from this class.
                        pyView.onSearchFail(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
