/*
 * Runs the network calls of a screen that lists, binds, checks and deletes Steam accounts for CDK
 * packs, and reports each result to a CdkLoginView. Every request method follows one pattern: the
 * call runs on the io scheduler, callbacks run on the Android main thread, and the subscription
 * ends at the activity's DESTROY event. Four of them send an error whose message contains "749" to
 * onSessionExpired and any other error to the generic net_error string. pollBindStatus repeats a
 * status check every five seconds while the shared stopLoad flag stays false. showDeleteDialog
 * only confirms a deletion and leaves the request to deleteSteam.
 */
package com.fentavio.app.activity.buy.cdkpack.cdklogin;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

public class CdkLoginPresenter extends RxLifecycleBase {

    private CdkLoginView view;
    private ApiManager apiService;
    /**
     * Built on Config.PY_API_URL_TWO, this client serves every request here except loadTipInfo.
     */
    private SteamApi pyApi;
    private LogUtil logUtil = LogUtil.getInstance();
    private boolean busy = false;
    /**
     * This flag is shared by every polling chain this presenter starts. pollBindStatus clears it,
     * the poll result handler and onError set it, and the repeat step reads it to decide whether
     * to schedule another check.
     */
    private boolean stopLoad = false;  //是否停止
    private LayoutDialog dialog;



    public CdkLoginPresenter(CdkLoginView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiService = ApiManager.getInstance();
        // Both clients are taken from their getInstance factories once, here, and used by every
        // request method.
        this.pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    //查询Steam
    public void loadAliveSteams(String userName, String areaType){
        // The area constant is mapped to a currency code; for example, Constant.AREA_RU sends
        // "RUB". Any other areaType keeps the initial empty value, and a null areaType throws at
        // the first equals.
        String currency = "";
        if (areaType.equals(Constant.AREA_CHINA)){
            currency = "CNY";
        }else if(areaType.equals(Constant.AREA_ARS)){
            currency = "ARS";
        }else if(areaType.equals(Constant.AREA_RU)){
            currency = "RUB";
        }else if(areaType.equals(Constant.AREA_TL)){
            currency = "TRY";
        }
        // Only page 1 with 5 rows is requested, ordered by loginTime descending, so at most five
        // accounts reach showAliveSteams.
        pyApi.getAliveSteamList(userName, currency, 1, 5,"loginTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CdkAliveSteamListBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModelList<CdkAliveSteamListBean> obj) {
                        handleAliveSteams(obj);
                    }

                    private void handleAliveSteams(@NonNull BaseModelList<CdkAliveSteamListBean> o) {
                        // The whole list model goes to the view, and nothing here checks success
                        // or emptiness.
                        view.showAliveSteams(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // The null check stops a throwable without a message from throwing here.
                        // Such an error falls through to the generic message.
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.onSessionExpired();
                        } else {
                            view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    // This handler is empty, so a model routed to onNetNext produces no message.
                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }


    public void bindFirstSteam(String accountName, String name, String email, boolean useEmail){

        // The four values go to firstBindCdkPackKey as given, and the returned model is handed
        // whole to onBindFirstResult.
        pyApi.firstBindCdkPackKey(accountName, name, email,useEmail)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> obj) {
                        handleBindFirst(obj);
                    }

                    private void handleBindFirst(@NonNull BaseModel<BindFirstBean> o) {
                        view.onBindFirstResult(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.onSessionExpired();
                        } else {
                            view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    //绑定
    public void bindSteamToken(String userName, String tokenId, String steamCode, String       password){
        // Unlike the lookup, first-bind, tip and delete requests, a failure here always shows
        // net_error. An error containing "749" is not treated as an expired session.
        pyApi.bindCdkPackToken(userName, tokenId, steamCode, password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> obj) {
                        handleTokenBound(obj);
                    }

                    private void handleTokenBound(@NonNull BaseModel<BindSteamTokenBean> o) {
                        view.onTokenBound(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void unbindSteamToken(String userName, String tokenId, String steamCode, String password){
        // This sends the same four arguments to bindCdkPackCaptcha and reports the reply through
        // onTokenUnbound, with the same error handling as bindSteamToken.
        pyApi.bindCdkPackCaptcha(userName, tokenId, steamCode, password)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> obj) {
                        handleTokenUnbound(obj);
                    }

                    private void handleTokenUnbound(@NonNull BaseModel<BindSteamTokenBean> o) {
                        view.onTokenUnbound(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 每5秒轮询一次绑定状态，直到 stopLoad 为 true
     */
    public void pollBindStatus(String userName, String bindId) {
        // The flag is cleared first so that a stop left by an earlier poll does not end this one
        // after its first check. Because the flag is shared, clearing it also affects any earlier
        // poll still running.
        stopLoad = false;
        // repeatWhen resubscribes to this request each time it completes. If stopLoad is set by
        // then, an error ends the chain; otherwise a value emitted after 5000 ms triggers the next
        // check. The wait starts when a check completes, so checks are 5 s plus the request time
        // apart.
        pyApi.checkCdkPackKey(userName, bindId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .repeatWhen((Function<Observable<Object>, ObservableSource<?>>) objectFlowable -> objectFlowable.flatMap((Function<Object, ObservableSource<?>>) o -> {
                    if (stopLoad) {
                        return Observable.error(new Throwable("轮询结束"));
                    }
                    // delay waits on RxJava's computation scheduler. Each resubscription still
                    // runs the request on io because of the subscribeOn placed before repeatWhen.
                    return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                }))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> obj) {
                        handlePollResult(obj);
                    }

                    private void handlePollResult(@NonNull BaseModel<BindFirstBean> o) {
                        try {
                            if (o.isSuccess()) {
                                // A successful reply with result code "000" keeps polling going,
                                // and any other code stops it. The view gets the reply in both
                                // cases.
                                if (!o.getResult().getCode().equals("000")) {
                                   stopLoad = true;
                                }else{
                                    stopLoad = false;
                                }
                                view.onPollResult(o);
                            } else {
                                // An unsuccessful reply stops polling, and its message goes to
                                // showFailure rather than showError.
                                stopLoad = true;
                                view.showFailure(o.getMessage());
                            }
                        } catch (Exception e) {
                            // Any exception while reading the reply, such as a null result, stops
                            // polling and shows a fixed message instead of propagating.
                            e.printStackTrace();
                            stopLoad = true;
                            view.showError("服务器开小差了");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached by the stopping error emitted in repeatWhen, which shows no
                        // message.
                        if (!stopLoad) {
                            view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                        }
                        stopLoad = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A model routed here shows its message but leaves stopLoad as it is.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                });
    }


    /**
     * 获取Tip信息
     */
     public void loadTipInfo(String tag){
         // This request goes through ApiManager rather than SteamApi. The tag is forwarded as
         // given, and the model is passed whole to showTipInfo.
         apiService.getTipInfo (tag)
                 .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                 .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                 .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                 .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.a()) {
                     @Override
                     public void onNext(@NonNull BaseModel<TipInfoNetModel> obj) {
                         handleTipInfo(obj);
                     }

                     private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> o) {
                         view.showTipInfo(o);
                     }

                     @Override
                     public void onError(@NonNull Throwable e) {
                         if (e.getMessage() != null && e.getMessage().contains("749")) {
                             view.onSessionExpired();
                         } else {
                             view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                         }
                     }

                     @Override
                     public void onNetNext(BaseModel baseModel) {
                         view.showError(baseModel.getMessage());
                     }

                     @Override
                     public void onComplete() {

                     }
                 });
     }



    //显示删除对话框
    public void showDeleteDialog(Activity activity, final int position){
        // The dialog is built once and then reused, so later calls keep the activity passed on the
        // first call.
        if(dialog  == null) {
            dialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_cdk_order_cancel);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView title = dialog.findViewById(R.id.title);
        title.setText("确认删除");
        TextView payType = dialog.findViewById(R.id.payType);
        payType.setText("删除前，请再次确认");
        ImageView cancel = dialog.findViewById(R.id.cancel);
        Button submit = dialog.findViewById(R.id.okBtn);
        // Listeners are set again on every call, so the OK button reports the position of the
        // latest call. It dismisses the dialog first and then calls onItemDeleted, without
        // starting any request.
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            view.onItemDeleted(position);
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
    }


    //删除Steam
    public void deleteSteam(String objectId, final int position){
        // objectId names the record for deleteAccountBooks. The position is not sent; it only
        // travels back to onDeleteResult so the view knows which row the reply concerns.
        pyApi.deleteAccountBooks(objectId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> obj) {
                        handleDelete(obj);
                    }

                    private void handleDelete(@NonNull BaseModel<Object> o) {
                        view.onDeleteResult(o,position);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e.getMessage() != null && e.getMessage().contains("749")) {
                            view.onSessionExpired();
                        } else {
                            view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // This handler is empty, so a model routed here shows nothing, unlike
                    // bindFirstSteam, which shows the message.
                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }
}
