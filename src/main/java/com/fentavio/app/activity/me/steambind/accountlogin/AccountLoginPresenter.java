package com.fentavio.app.activity.me.steambind.accountlogin;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Constant;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Steam buyer account binding (steamBuyer endpoints): account/password, Steam Guard token,
 * picture captcha, then polling of the bind status and of the synced account. Every request is
 * disposed on DESTROY.
 */
public class AccountLoginPresenter extends BasePresenter {

    private AccountLoginView view;
    private ApiManager api;
    private boolean bindPollingStopped = false;
    private boolean userPollingStopped = false;

    public AccountLoginPresenter(AccountLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    private String netError() {
        return BaseApplication.getInstance().getResources().getString(R.string.net_error);
    }

    public void bindAccount(String account, String password, String token, String captcha, String area) {
        api.bindFirstExtra(account, password, token, captcha, area).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        view.onBindFirst(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError(netError());
                    }
                });
    }

    public void bindSteamToken(String account, String password, String token, String captcha, String area) {
        api.bindSteamTokenExtra(account, password, token, captcha, area).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> model) {
                        view.onBindToken(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError(netError());
                    }
                });
    }

    /**
     * Captcha step: the same fields as the token step, with the picture code as captcha.
     */
    public void refreshSteamToken(String account, String password, String token, String captcha, String area) {
        api.bindSteamCaptchaExtra(account, password, token, captcha, area).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> model) {
                        view.onRefreshToken(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError(netError());
                    }
                });
    }

    /**
     * Polls steamBuyer/bindCheckV2 every 5 s while the result code is "000" (still logging in);
     * every reply goes to the view.
     */
    public void pollBindStatus(String account, String area) {
        bindPollingStopped = false;
        api.bindFirstAccountAuth(account, area, Constant.AREA_CHINA)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (bindPollingStopped)
                                    return Observable.error(new Throwable("轮询结束"));
                                return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> model) {
                        try {
                            bindPollingStopped = !(model.isSuccess() && model.getResult() != null
                                    && "000".equals(model.getResult().getCode()));
                        } catch (Exception e) {
                            bindPollingStopped = true;
                        }
                        view.onBindPending(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (!bindPollingStopped) {
                            bindPollingStopped = true;
                            view.onError(netError());
                        }
                    }
                });
    }

    /**
     * Reads the area's bound buyer account, repeating every 3 s while the server answers that the
     * Steam account is still being synced.
     */
    public void pollAreaList(String area) {
        String code = "";
        if (Constant.AREA_CHINA.equals(area)) {
            code = "cn";
        } else if (Constant.AREA_ARS.equals(area)) {
            code = "ars";
        } else if (Constant.AREA_RU.equals(area)) {
            code = "ru";
        } else if (Constant.AREA_TL.equals(area)) {
            code = "tl";
        }
        userPollingStopped = false;
        api.getBuyerUser(code)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (userPollingStopped)
                                    return Observable.error(new Throwable("轮询结束"));
                                return Observable.just(1).delay(3000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SteanBuyerUserBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SteanBuyerUserBean> model) {
                        if (model.isSuccess() && model.getResult() != null) {
                            userPollingStopped = true;
                            view.onUserReady(model);
                            return;
                        }
                        if (model.getMessage() != null && model.getMessage().contains("同步中")) {
                            return;
                        }
                        userPollingStopped = true;
                        view.onUserAuthRequired(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.onError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (!userPollingStopped) {
                            userPollingStopped = true;
                            view.onError("查询steam绑定数据异常");
                        }
                    }
                });
    }
}
