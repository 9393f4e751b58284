/*
 * Fetches the account-area list for a SteamAccountView. loadList asks the shared DataManager for
 * the data on a background IO thread, then hands the result, or a failure signal, back to the view
 * on the Android main thread. Both constructors keep the view and the DataManager singleton, and
 * the second also passes a lifecycle provider up to BasePresenter.
 */
package com.fentavio.app.fragment.community.account;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SteamAccountModel;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SteamAccountPresenter extends BasePresenter {
    private SteamAccountView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public SteamAccountPresenter(SteamAccountView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }
    public SteamAccountPresenter(SteamAccountView view,LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }


    /**
     * 账号区列表数据
     */
    public void loadList(boolean isShowLoad){
        // isShowLoad is only forwarded to DataManager. The request runs on the IO scheduler, and
        // its results are delivered on the main thread so the view can touch UI.
        dataManager.loadSteamAccount(isShowLoad)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<List<SteamAccountModel>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<SteamAccountModel>> listBaseModel) {
                        view.getListSuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure, whatever its cause, collapses to getError with no details
                        // passed on.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
