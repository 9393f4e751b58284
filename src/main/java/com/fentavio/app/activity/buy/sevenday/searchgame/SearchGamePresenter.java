/*
 * Runs paged game searches through six ApiManager endpoints and sends each page to the same
 * SearchGameView.showSearchResult. Each search method takes a keyword and a page, asks for 10
 * items with "createTime" and "desc", runs the request on an io thread, observes on the main
 * thread and binds to the activity's DESTROY event. All endpoints share one result callback and
 * nothing is stored here, so when several searches overlap, pages arrive in completion order. The
 * view must itself track which search and page each one belongs to.
 */
package com.fentavio.app.activity.buy.sevenday.searchgame;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SearchGamePresenter extends RxLifecycleBase {

    private ApiManager apiClient;

    /**
     * The only receiver of results and error texts, whichever search produced them.
     */
    private SearchGameView view;

    private LogUtil log = LogUtil.getInstance();

    public SearchGamePresenter(SearchGameView imp, LifecycleProvider<ActivityEvent> event) {
        super(event);
        this.view = imp;

        apiClient = ApiManager.getInstance();
    }

    public void init(){

    }

    /**
     * Searches by name. page goes to the server unchanged, so the caller starts and advances it;
     * with 10 items per page, page 2 is meant to follow the first 10 results.
     */
    public void searchByName(String keyword, int page) {
        apiClient.searchByName(keyword,page,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast of the raw response. A different shape fails here instead
                        // of in the view.
                        handleResult((BaseModel<SearchByNameBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<SearchByNameBean> baseModel){
                        view.showSearchResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures that reach onError show the localized net_error string, not the
                        // exception's message.
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        // The BaseObserver hook that receives a BaseModel shows that model's
                        // server message as the error.
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Searches by tag. The callbacks and paging are the same as in searchByName, and results land
     * in the same showSearchResult.
     */
    public void searchByTag(String keyword, int page) {
        apiClient.searchByTag(keyword,page,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<SearchByNameBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<SearchByNameBean> baseModel){
                        view.showSearchResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * The request goes to apiClient.searchByNameRu, and its answer is cast to the same
     * SearchByNameBean model as the other searches.
     */
    public void searchByGenre(String keyword, int page) {
        apiClient.searchByNameRu(keyword,page,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<SearchByNameBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<SearchByNameBean> baseModel){
                        view.showSearchResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * The request goes to apiClient.searchByNameTl. Everything after the call matches the other
     * searches, including the 10-item page size.
     */
    public void searchByPlatform(String keyword, int page) {
        apiClient.searchByNameTl(keyword,page,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<SearchByNameBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<SearchByNameBean> baseModel){
                        view.showSearchResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Searches by publisher. Because the result callback is shared, the view cannot tell this page
     * from any other search's page without its own bookkeeping.
     */
    public void searchByPublisher(String keyword, int page) {
        apiClient.searchByPublisher(keyword,page,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<SearchByNameBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<SearchByNameBean> baseModel){
                        view.showSearchResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Searches by developer with the same paging, threading and DESTROY binding as the other
     * searches.
     */
    public void searchByDeveloper(String keyword, int page) {
        apiClient.searchByDeveloper(keyword,page,10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<SearchByNameBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<SearchByNameBean> baseModel){
                        view.showSearchResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Shows the same net_error text as every other search, so the view cannot
                        // tell which search failed.
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }
}
