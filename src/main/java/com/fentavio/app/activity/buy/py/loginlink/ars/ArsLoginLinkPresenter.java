/*
 * Runs two account requests for an ArsLoginLinkView and passes the results back. bindSteamAccount
 * asks the server for a send URL for a user and Steam id in the current area, and queryBoundUser
 * fetches the buyer-user bindings for the area mapped to a short code. Both requests run on the io
 * scheduler, deliver their results on the main thread and stop at ActivityEvent.DESTROY. Failures
 * in either request reach view.showError.
 */
package com.fentavio.app.activity.buy.py.loginlink.ars;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.httpclient.HttpClientUser;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class ArsLoginLinkPresenter extends RxLifecycleBase {
    private ApiManager apiClient;
    private ArsLoginLinkView view;
    private HttpClientUser requestHelper;
    private LogUtil logger = LogUtil.getInstance();
    boolean loading=false;

    /**
     * Besides storing the view, the constructor takes the shared ApiManager singleton and creates
     * its own HttpClientUser.
     */
    public ArsLoginLinkPresenter(ArsLoginLinkView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
        this.requestHelper = new HttpClientUser();
    }

    /**
     * The area name is read from Config at call time, and the last two arguments to getSendUrl are
     * sent as empty strings.
     */
    public void bindSteamAccount(String useId, String steamId){
        apiClient.getSendUrl(useId, steamId, Config.getAreaName(), "", "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast is unchecked; only the BaseModel type is verified at runtime.
                        onBindResult((BaseModel<SendUrlBean>) o);
                    }

                    public void onBindResult(@NonNull BaseModel<SendUrlBean> objectBaseModel) {
                        view.showSendUrl(objectBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any thrown error shows the generic localized net_error text.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The server message from the model is shown instead of the generic text.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**查询用户下的所有绑定信息*/
    public void queryBoundUser(){
        // Starts empty, so an area name that matches none of the four constants is sent to
        // getBuyerUser as "".
        String area ="";
        // Each branch reads Config.getAreaName() again and calls equals on it, so it needs a
        // non-null area name; for example, Config.RU_AREA becomes "ru".
        if(Config.getAreaName().equals(Config.CHINA_AREA)){
            area ="cn";
        }else if(Config.getAreaName().equals(Config.ARS_AREA)){
            area ="ars";
        }else if(Config.getAreaName().equals(Config.RU_AREA)){
            area ="ru";
        }else if(Config.getAreaName().equals(Config.TL_AREA)){
            area ="tl";
        }
        // The subscription is bound to DESTROY, so a late result after the activity is gone is
        // dropped.
        apiClient.getBuyerUser(area)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onBindResult((BaseModel<SteanBuyerUserBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure shows a fixed message about the area binding query instead
                        // of the localized net_error string.
                        view.showError("查询区绑定信息异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onBindResult(@NonNull BaseModel<SteanBuyerUserBean> objectBaseModel) {
                        // The whole model is passed on, so the view must check its contents
                        // itself.
                        view.showBuyerUser(objectBaseModel);
                    }
                });
    }
}
