/*
 * Presenter for the login-link screen: it issues two requests through ApiManager and hands each
 * result back to a LoginLinkView on the main thread. requestLoginUrl sends the entered email and
 * password with the current area to obtain a login link, and queryBindInfo asks for the
 * buyer-account binding of the current area. Both requests run on the io scheduler and are
 * disposed when the bound activity reaches DESTROY, so no callback reaches the view after that.
 */
package com.fentavio.app.activity.buy.py.loginlink.ru;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.httpclient.HttpClientUser;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginLinkRUPresenter extends RxLifecycleBase {

    private ApiManager apiService;

    private HttpClientUser legacyApiService;

    private LoginLinkView view;

    private LogUtil logUtil = LogUtil.getInstance();

    boolean ready = false;

    /**
     * The lifecycle provider goes to RxLifecycleBase and is read back through getProvider()
     * whenever a request is bound.
     */
    public LoginLinkRUPresenter(LoginLinkView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiService = ApiManager.getInstance();
        this.legacyApiService = new HttpClientUser();
    }

    /**
     * 获取动录链接
     *
     * @param email    邮箱
     * @param password 密码
     */
    public void requestLoginUrl(String email, String password) {
        // The area is read from Config at call time, so changing the area between calls changes
        // what is sent; the last two arguments are always empty strings.
        apiService.getSendUrl(
                email,
                password,
                Config.getAreaName(),  //获取当前大区
                "",
                ""
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // BaseObserver delivers an untyped Object, so the model is cast to the
                        // SendUrlBean form the view expects.
                        handleLoginUrl((BaseModel<SendUrlBean>) o);
                    }

                    public void handleLoginUrl(@NonNull BaseModel<SendUrlBean> model) {
                        view.onLoginUrlLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport failure is reduced to the localized net_error text; the
                        // throwable itself is not shown.
                        String text = BaseApplication.getInstance().getResources().getString(R.string.net_error);
                        view.showMessage(text);
                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        // In this BaseObserver hook only the model's message is shown.
                        view.showMessage(data.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 查询区绑定信息
     */
    public void queryBindInfo() {
        // Maps the configured area name to the short code the endpoint takes, e.g. RU_AREA gives
        // "ru"; an area matching none of the four constants sends an empty string.
        String area = "";
        if (Config.getAreaName().equals(Config.CHINA_AREA)) {
            area = "cn";
        } else if (Config.getAreaName().equals(Config.ARS_AREA)) {
            area = "ars";
        } else if (Config.getAreaName().equals(Config.RU_AREA)) {
            area = "ru";
        } else if (Config.getAreaName().equals(Config.TL_AREA)) {
            area = "tl";
        }

        apiService.getBuyerUser(area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<SteanBuyerUserBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<SteanBuyerUserBean> model) {
                        handleBindInfo(model);
                    }

                    public void handleBindInfo(@NonNull BaseModel<SteanBuyerUserBean> model) {
                        view.onBindInfoLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures show a fixed message instead of the localized net_error text
                        // used by requestLoginUrl.
                        String text = "查询区绑定信息异常";
                        view.showMessage(text);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
