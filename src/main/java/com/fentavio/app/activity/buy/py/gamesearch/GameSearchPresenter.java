/*
 * Sends game search requests for one page of results and reports each outcome to a GameSearchView.
 * The six public methods differ only in which ApiManager search they call: by name, tag, category,
 * platform, region or discount. Each one asks for 10 items per page ordered by createTime
 * descending, runs the request on the io scheduler and delivers callbacks on the Android main
 * thread. Every subscription is bound to the activity provider until ActivityEvent.DESTROY, so the
 * view is not called after the screen is destroyed. Results reach showSearchResult, while thrown
 * errors and models passed to onNetNext reach showSearchError.
 */
package com.fentavio.app.activity.buy.py.gamesearch;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class GameSearchPresenter extends RxLifecycleBase {
    /**
     * Receives every callback and is held for the presenter's whole life.
     */
    private GameSearchView view;
    /**
     * Shared singleton that all six searches go through.
     */
    private ApiManager apiClient;
    private LogUtil logger = LogUtil.getInstance();


    /**
     * The provider is handed to RxLifecycleBase and read back through getProvider() to bind each
     * request to ActivityEvent.DESTROY.
     */
    public GameSearchPresenter(GameSearchView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    /**
     * Requests page pageNumber of name matches for keyword, with the page size fixed at 10 and the
     * sort at createTime descending. Repeated calls are not merged or cancelled, so two quick
     * calls issue two requests whose results reach the view in the order they complete.
     */
    public void searchByKeyword( String keyword , int pageNumber) {
        apiClient.searchByName( keyword,pageNumber,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast is unchecked, and because of erasure it verifies only that the
                        // payload is a BaseModel; anything else throws ClassCastException here on
                        // the main thread.
                        onSearchResult((BaseModel<SearchByNameBean>) o);

                    }

                    public void onSearchResult(@NonNull BaseModel<SearchByNameBean> searchByNameBean) {
                        view.showSearchResult(searchByNameBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // Any thrown error is shown as the generic localized net_error text, never
                        // as the exception's own message.
                        view.showSearchError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Here the message carried by the model is shown instead of the generic
                        // network text.
                        view.showSearchError(model.getMessage());
                    }

                    // Nothing is left to do on completion, because the result or the error has
                    // already reached the view.
                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Follows the same flow as searchByKeyword, but the keyword is matched as a tag; the results
     * share the SearchByNameBean shape, so the same showSearchResult handles them.
     */
    public void searchByTag( String keyword , int pageNumber) {
        apiClient.searchByTag( keyword,pageNumber,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // This cast is the same unchecked cast as in searchByKeyword, so a payload
                        // that is not a BaseModel fails here.
                        onSearchResult((BaseModel<SearchByNameBean>) o);

                    }

                    public void onSearchResult(@NonNull BaseModel<SearchByNameBean> searchByNameBean) {
                        view.showSearchResult(searchByNameBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // Failures from the tag search show the same generic text as the name
                        // search, so the view cannot tell which search failed.
                        view.showSearchError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showSearchError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * In this category variant, keyword carries the category value, and the paging and sort
     * arguments stay at 10 and createTime descending.
     */
    public void searchByCategory( String keyword , int pageNumber) {
        apiClient.searchByCategory( keyword,pageNumber,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onSearchResult((BaseModel<SearchByNameBean>) o);

                    }

                    public void onSearchResult(@NonNull BaseModel<SearchByNameBean> searchByNameBean) {
                        view.showSearchResult(searchByNameBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.showSearchError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The model's message is shown as is, so an empty message from the server
                        // reaches the view as empty text.
                        view.showSearchError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * In this platform variant, keyword is passed as the platform value, with the same fixed page
     * size and order.
     */
    public void searchByPlatform( String keyword , int pageNumber) {
        apiClient.searchByPlatform( keyword,pageNumber,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onSearchResult((BaseModel<SearchByNameBean>) o);

                    }

                    public void onSearchResult(@NonNull BaseModel<SearchByNameBean> searchByNameBean) {
                        view.showSearchResult(searchByNameBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.showSearchError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showSearchError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * In this region variant, keyword is passed as the region value; the region is not taken from
     * Config here.
     */
    public void searchByRegion( String keyword , int pageNumber) {
        apiClient.searchByRegion( keyword,pageNumber,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onSearchResult((BaseModel<SearchByNameBean>) o);

                    }

                    public void onSearchResult(@NonNull BaseModel<SearchByNameBean> searchByNameBean) {
                        view.showSearchResult(searchByNameBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.showSearchError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showSearchError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * In this discount variant, the keyword string is passed unchanged to searchByDiscount, which
     * decides how it is read.
     */
    public void searchByDiscount( String keyword , int pageNumber) {
        apiClient.searchByDiscount( keyword,pageNumber,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onSearchResult((BaseModel<SearchByNameBean>) o);

                    }

                    public void onSearchResult(@NonNull BaseModel<SearchByNameBean> searchByNameBean) {
                        view.showSearchResult(searchByNameBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.showSearchError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showSearchError(model.getMessage());
                    }

                    // As in the other searches, completion triggers no view update, so the view
                    // gets exactly one callback per successful page.
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
