package com.fentavio.app.activity.buy.py.userinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.Pyuserinfo;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a buy-for-me seller's profile (for the area in Config) and the seller page's notice for
 * UserInfoView. Requests end with the screen (ActivityEvent.DESTROY); results arrive on the main
 * thread.
 */
public class UserInfoPresenter extends BasePresenter {

    private final UserInfoView view;
    private final ApiManager apiManager;

    public UserInfoPresenter(UserInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiManager = ApiManager.getInstance();
    }

    public void loadUserInfo(String sellerId) {
        apiManager.getUserInfoByArea(sellerId, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<Pyuserinfo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Pyuserinfo>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Pyuserinfo> model) {
                        view.showUserInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }

    /**
     * type names the notice, such as "DAIGCLBAR" for the seller page's bar.
     */
    public void loadTipInfo(String type) {
        apiManager.getTipInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<TipInfoNetModel>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.showTipInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }
}
