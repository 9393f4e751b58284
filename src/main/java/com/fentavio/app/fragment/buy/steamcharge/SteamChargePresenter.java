/*
 * Presenter for the Steam card charge screen. It follows the same pattern as the balance
 * presenter: each public method subscribes once to a DataManager request on the io scheduler and
 * reports on the main thread to the stored SteamChargeView. Two methods, loadList and loadCNList,
 * both load a SteamChargeModel and both deliver it to getListSuccess. Whichever response arrives
 * last is what the view ends up showing if both are called. Notices are fetched separately. All
 * error paths end in getError.
 */
package com.fentavio.app.fragment.buy.steamcharge;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.SteamChargeModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class SteamChargePresenter extends BasePresenter {
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private SteamChargeView view;
    public SteamChargePresenter(SteamChargeView view) {
        this.view=view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Stores the view and DataManager like the other constructor, and also gives the lifecycle
     * provider to BasePresenter.
     */
    public SteamChargePresenter(SteamChargeView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view=view;
        dataManager = DataManager.getInstance();
    }


    /**
     * Loads the card list with no filter argument. The result shares getListSuccess with
     * loadCNList, so the view cannot tell which request produced a given model.
     */
    public void loadList(){
        dataManager.loadSteamCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<SteamChargeModel>() {
                    @Override
                    public void onNext(@NonNull SteamChargeModel value) {
                        view.getListSuccess(value);
                    }

                    // The error detail is discarded, and only getError is signalled.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Like loadList, but passes the type string to loadSteamCardType, so the card list is
     * requested for that type.
     */
    public void loadCNList(String type){
        dataManager.loadSteamCardType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<SteamChargeModel>() {
                    @Override
                    public void onNext(@NonNull SteamChargeModel value) {
                        view.getListSuccess(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the notice for the given type and hands the model, as received, to getNoticeSuccess.
     */
    public void getNoticeByType(String type){
        dataManager.getNoticeByType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<NoticeType>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<NoticeType> value) {
                        view.getNoticeSuccess(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {
                    }

                    // onNetNext ends in getError as well, so the view sees it the same way as a
                    // failed request.
                    @Override
                    public void onNetNext(BaseModel result) {
                        view.getError();
                    }
                });
    }
}
