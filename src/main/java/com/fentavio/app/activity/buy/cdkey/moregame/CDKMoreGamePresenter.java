/*
 * Runs four paged searches for the CD-key "more games" screen through DataManager and reports the
 * outcomes to a CDKMoreGameView. Every request follows the same chain. The call is issued on an
 * RxJava IO thread, its callbacks are moved to the Android main thread, and the subscription is
 * bound to the activity lifecycle so that it ends at ActivityEvent.DESTROY. Failures reach the
 * view's getError either as a fixed network-error string or as the message carried in a server
 * BaseModel. The two key searches pass their model to getListSuccess.
 */
package com.fentavio.app.activity.buy.cdkey.moregame;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.SearchByNameBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKMoreGamePresenter extends BasePresenter {
    /**
     * Receives every callback from the four searches; it is set once in the constructor and not
     * reassigned afterwards.
     */
    private CDKMoreGameView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    /**
     * The lifecycle provider is handed to BasePresenter. Each request binds to it through
     * getProvider(), so its subscription is dropped when the activity emits DESTROY.
     */
    public CDKMoreGamePresenter(CDKMoreGameView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    /**
     * Searches by keyword and passes pageNum and pageSize through unchanged. The sort arguments
     * are fixed to createTime and desc. CDKWantPresenter passes a caller-chosen sort name and
     * direction in these same positions.
     */
    public void searchByName(String keyWords, int pageNum, int pageSize) {
        // subscribeOn puts the network call on an IO thread, and observeOn delivers the callbacks
        // on the main thread, where the view's UI updates have to run. compose then disposes the
        // subscription on DESTROY, so no callback lands on a destroyed activity.
        dataManager.searchByNames(keyWords, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                    }


                    @Override
                    public void onError(@NonNull Throwable t) {
                        // The Throwable itself is dropped, so whatever failed, the user sees only
                        // the localized net_error resource.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    //自定义的错误回调
                    @Override
                    public void onNetNext(BaseModel t) {
                        // Passes the message from the server's BaseModel straight to the view, so
                        // the text shown is whatever the server returned.
                        view.getError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same pipeline and fixed createTime/desc sort as searchByName, but the query is a URL sent to
     * searchByURLs.
     */
    public void searchByURL(String url, int pageNum, int pageSize) {
        dataManager.searchByURLs(url, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<SearchByNameBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SearchByNameBean>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<SearchByNameBean> searchByNameBeanBaseModel) {

                    }


                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    //自定义的错误回调
                    @Override
                    public void onNetNext(BaseModel t) {
                        view.getError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks up keys for a product id with the fixed createTime descending sort. The result model
     * goes whole to getListSuccess, so paging state and empty-list handling are up to the view.
     */
    public void searchKeyByURL(String prId,int pageNum,int pageSize){
        dataManager.searchKeyByURL(prId, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<KeyHotBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<KeyHotBean> keyHotBeanBaseModel) {
                        // The BaseModel is passed on as received; unwrapping the KeyHotBean
                        // happens in the view.
                        view.getListSuccess(keyHotBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    //自定义的错误回调
                    @Override
                    public void onNetNext(BaseModel t) {
                        view.getError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Keyword variant of searchKeyByURL. Both feed the same getListSuccess, so the view cannot
     * tell from the callback which search produced a result.
     */
    public void searchKeyByName(String keyWord,int pageNum,int pageSize){
        dataManager.searchKeyByName(keyWord, pageNum, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<KeyHotBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<KeyHotBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<KeyHotBean> keyHotBeanBaseModel) {
                        view.getListSuccess(keyHotBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    //自定义的错误回调
                    @Override
                    public void onNetNext(BaseModel t) {
                        view.getError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
