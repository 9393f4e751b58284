/*
 * Runs the requests that load an alive-account list and tips, bind and refresh Steam tokens, poll
 * order and bind status, and cancel orders, and hands every outcome to a LoginView. Each result is
 * observed on the main thread, and each subscription is disposed when the bound activity reaches
 * DESTROY. Most calls use the ApiManager singleton, while the alive list and cancellation use a
 * SteamApi client. The two polls each repeat a request on a fixed delay until their own boolean
 * flag is set by the response handler or by an error. The class also owns two lazily built
 * confirmation dialogs whose buttons report back to the view.
 */
package com.fentavio.app.activity.buy.cdkey.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginPresenter extends RxLifecycleBase {

    private ApiManager api;
    /**
     * Second client, obtained for Config.PY_API_URL_TWO. Only loadAliveSteamList and cancelOrder
     * go through it.
     */
    private SteamApi payApi;
    private LogUtil log = LogUtil.getInstance();
    private LoginView view;
    /**
     * Read by the order poll's repeat handler and written by handleOrderStatus and onError. When
     * it is true at the end of a request, the next repeat ends the stream instead of scheduling
     * another request.
     */
    private boolean pollingStopped = false;

    public LoginPresenter(LoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
        payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Requests the order result. After each completed response, repeatWhen resubscribes to the
     * same request, so the server is asked again until pollingStopped is true or the activity is
     * destroyed.
     */
    public void pollOrderStatus(String orderType,String currentArea) {
        api.getKeyOrderResult(orderType, currentArea).subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        // Each completion is mapped either to an error, which repeatWhen passes on
                        // to end the chain through onError, or to one item delayed 4000 ms, which
                        // triggers one more request. For example, three non-final responses in a
                        // row put a 4-second gap after each finished request before the next one
                        // starts.
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (pollingStopped)
                                    return Observable.error(new Throwable("轮询结束"));
                                else
                                    return Observable.just(1).delay(4000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        // The model's message is shown as is. The polling flag is not changed
                        // here.
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel) {
                        handleOrderStatus(pyOrderResultBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any error ends polling, including the deliberate end-of-poll error
                        // emitted above. Only an error that was not a deliberate stop reaches the view.
                        if (!pollingStopped) {
                            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        pollingStopped = true;

                    }
                });

    }

    /**
     * Maps the area to a currency code before loading the list; for example, AREA_RU gives "RUB".
     * An area matching none of the four constants leaves the code empty, and it is sent that way.
     * currentArea must not be null, since equals is called on it.
     */
    public void loadAliveSteamList(String type,String currentArea){
        String currencyType="";
        if(currentArea.equals(Constant.AREA_CHINA)){
            currencyType = "CNY";
        }else if(currentArea.equals(Constant.AREA_ARS)){
            currencyType = "ARS";
        }else if(currentArea.equals(Constant.AREA_RU)){
            currencyType = "RUB";
        }else if(currentArea.equals(Constant.AREA_TL)){
            currencyType = "TRY";
        }

        payApi.getAliveSteamList(type,currencyType,1,5,"loginTime","desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CdkAliveSteamListBean>>(BaseApplication.getInstance()) {
                    // Left empty, so nothing is shown to the user for this case, unlike most other
                    // requests in this class.
                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onNext(@NonNull BaseModelList<CdkAliveSteamListBean> cdkAliveSteamListBeanBaseModelList) {
                        handleAliveList(cdkAliveSteamListBeanBaseModelList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // String.valueOf turns a null message into the text "null", so contains
                        // never throws. Any error whose message contains 749 goes to
                        // onRequestLimited, and all others show the net_error string.
                        if(String.valueOf(e.getMessage()).contains("749")){
                            view.onRequestLimited();
                        }else{
                            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a single bind request. The result goes to onBindFirst unchanged, and errors use the
     * same 749 check as the alive list.
     */
    public void bindFirstAccount(String steamInfo,String steamPws,String auth,String code,boolean needRemember){
        api.bindFirst(steamInfo,steamPws,auth,code,needRemember).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        handleBindFirst(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(String.valueOf(e.getMessage()).contains("749")){
                            view.onRequestLimited();
                        }else{
                            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }
                });
    }

    /**
     * Sends the five token values once and passes the result to onSteamToken. Unlike the list and
     * tip requests, every error shows net_error, with no 749 check.
     */
    public void bindSteamToken(String machineAuth,String code,String loginId,String salt,String share){
        api.bindSteamToken(machineAuth,code,loginId,salt,share).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {
                        handleSteamToken(bindSteamTokenBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }

    /**
     * Takes the same arguments and handles errors the same way as bindSteamToken, but calls the
     * refresh endpoint and reports through onSteamTokenRefreshed instead.
     */
    public void refreshSteamToken(String machineAuth,String code,String loginId,String salt,String share){
        api.refreshSteamToken(machineAuth,code,loginId,salt,share).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindSteamTokenBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {
                        handleRefreshedToken(bindSteamTokenBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }

    /**
     * Flag for the bind poll only, kept apart from pollingStopped so that ending one poll does not
     * end the other. It is written by pollBindResult, handleBindPoll and onError, and read by the
     * repeat handler.
     */
    private boolean bindPollingStopped = false;

    public void pollBindResult(String loginId,String salt,String share){
        // Reset first, so a poll started after an earlier one ended, whether by result or by
        // error, runs again instead of stopping after its first response.
        bindPollingStopped = false;
        api.bindFirstAccount(loginId,salt,share)
                .subscribeOn(Schedulers.io())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectObservable) throws Exception {
                        return objectObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                // Makes the same stop-or-delay choice as the order poll, with 5000
                                // ms between a completed request and the next one.
                                if (bindPollingStopped)
                                    return Observable.error(new Throwable("轮询结束"));
                                else
                                    return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BindFirstBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
                        handleBindPoll(bindFirstBeanBaseModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in pollOrderStatus, the deliberate end-of-poll error finds the flag
                        // already true and shows nothing. A real failure shows net_error and then
                        // sets the flag.
                        if (!bindPollingStopped) {
                            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                        bindPollingStopped = true;
                    }
                });
    }

    /**
     * Decides from each bind poll response whether polling continues, then tells the view.
     */
    private void handleBindPoll(BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
        try {
            if(bindFirstBeanBaseModel.isSuccess()){
                // A successful response with code "000" keeps polling. Any other code, for example
                // "001", stops polling but still goes to onBindPollResult. A null result or code
                // throws here and lands in the catch below.
                if(!bindFirstBeanBaseModel.getResult().getCode().equals("000")){
                    bindPollingStopped = true;
                }else{
                    bindPollingStopped = false;
                }
                view.onBindPollResult(bindFirstBeanBaseModel);
            }else{
                // A failed response stops polling and goes to showBindError rather than
                // showMessage.
                bindPollingStopped = true;
                view.showBindError(bindFirstBeanBaseModel.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the response stops polling and shows a fixed message, so
            // a malformed response cannot leave the loop running.
            bindPollingStopped = true;
            view.showMessage("服务器开小差了");
        }
    }

    /**
     * Loads tip text for an area. Results go to onTipInfo, and errors use the same 749 check as
     * the list and bind requests.
     */
    public void loadTipInfo(String currentArea){
        api.getTipInfo(currentArea).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {
                        handleTipInfo(tipInfoNetModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(String.valueOf(e.getMessage()).contains("749")){
                            view.onRequestLimited();
                        }else{
                            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }
                });
    }

    private void handleSteamToken(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {

        view.onSteamToken(bindSteamTokenBeanBaseModel);
    }

    private void handleRefreshedToken(@NonNull BaseModel<BindSteamTokenBean> bindSteamTokenBeanBaseModel) {

        view.onSteamTokenRefreshed(bindSteamTokenBeanBaseModel);
    }

    private void handleBindFirst(@NonNull BaseModel<BindFirstBean> bindFirstBeanBaseModel) {
        view.onBindFirst(bindFirstBeanBaseModel);
    }

    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {
        view.onTipInfo(tipInfoNetModelBaseModel);
    }

    private void handleAliveList(@NonNull BaseModelList<CdkAliveSteamListBean> cdkAliveSteamListBeanBaseModelList) {
        view.onAliveSteamList(cdkAliveSteamListBeanBaseModelList);

    }

    /**
     * Sets pollingStopped from each order response before the view sees it.
     */
    private void handleOrderStatus(BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel) {
        try {
            if (pyOrderResultBeanBaseModel.getResult().getTxStatus() != null) {

                // Statuses "03", "04", "40" and "51" end polling. Any other, for example "01",
                // clears the flag so the next request follows after 4000 ms. In both cases the
                // response goes to onOrderStatus.
                if (pyOrderResultBeanBaseModel.getResult().getTxStatus().equals("03") ||
                        pyOrderResultBeanBaseModel.getResult().getTxStatus().equals("04") ||
                        pyOrderResultBeanBaseModel.getResult().getTxStatus().equals("40") ||
                        pyOrderResultBeanBaseModel.getResult().getTxStatus().equals("51")) {
                    pollingStopped = true;
                } else {
                    pollingStopped = false;
                }
                view.onOrderStatus(pyOrderResultBeanBaseModel);
            } else {
                // A missing status stops polling, and the view gets a fixed message instead of the
                // response.
                pollingStopped = true;
                view.showMessage("服务器开小差了");
            }

        } catch (Exception e) {
            // As in handleBindPoll, any exception here, such as one from a null result, stops
            // polling.
            e.printStackTrace();
            pollingStopped = true;
            view.showMessage("服务器开小差了");
        }
    }
    /**
     * Built on the first showRememberDialog call and reused afterwards, so it keeps the Activity
     * passed in that first call.
     */
    private LayoutDialog rememberDialog;
    /**
     * Touching outside does not close this dialog, so only its two buttons end it. Views are
     * looked up and listeners are set on every call, replacing those from the previous show.
     */
    public void showRememberDialog(Activity mContext){
        if (rememberDialog == null) {
            rememberDialog = new LayoutDialog(mContext, R.style.customDialog, R.layout.dialog_cdk_order_cancel);
        }
        rememberDialog.setCanceledOnTouchOutside(false);
        rememberDialog.show();
        TextView dialogTitle = rememberDialog.findViewById(R.id.title);
        dialogTitle.setText("确认记住账号");
        TextView payWay = rememberDialog.findViewById(R.id.payType);
        payWay.setText("登录前，请再次确认是否记住当前账号密码,方便下次登录？");
        ImageView cancel = rememberDialog.findViewById(R.id.cancel);
        Button okBtn = rememberDialog.findViewById(R.id.okBtn);
        // Confirm dismisses the dialog and calls onRememberAccount, while the cancel icon only
        // dismisses it.
        okBtn.setOnClickListener(this::onRememberConfirmed);
        cancel.setOnClickListener(this::onRememberCancelled);
    }
    /**
     * Built lazily and reused in the same way as rememberDialog, with the same layout.
     */
    private LayoutDialog deleteDialog;
    public void showDeleteDialog(Activity mContext,int position){
        if (deleteDialog == null) {
            deleteDialog = new LayoutDialog(mContext, R.style.customDialog, R.layout.dialog_cdk_order_cancel);
        }
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        TextView dialogTitle = deleteDialog.findViewById(R.id.title);
        dialogTitle.setText("确认删除");
        TextView payWay = deleteDialog.findViewById(R.id.payType);
        payWay.setText("删除前，请再次确认");
        ImageView cancel = deleteDialog.findViewById(R.id.cancel);
        Button okBtn = deleteDialog.findViewById(R.id.okBtn);
        // The lambda captures this call's position, so a confirm after several calls reports the
        // latest position.
        okBtn.setOnClickListener(v->{
            onDeleteConfirmed(position,v);
        });
        cancel.setOnClickListener(this::onDeleteCancelled);
    }

    private void onRememberConfirmed(View v){
        rememberDialog.dismiss();
        view.onRememberAccount();
    }
    private void onRememberCancelled(View v){
        rememberDialog.dismiss();
    }

    /**
     * Dismisses the dialog before notifying the view. The position is passed through unchanged.
     */
    private void onDeleteConfirmed(int position,View v){
        deleteDialog.dismiss();
        view.onOrderDeleted(position);
    }
    private void onDeleteCancelled(View view){
        deleteDialog.dismiss();
    }

    /**
     * Cancels an order through payApi. currentPosition is not sent to the server; it is only
     * carried through to onOrderCancelled along with the response.
     */
    public void cancelOrder(String orderId,int currentPosition){
        payApi.getPyOrderCancel(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    // Ignored, so this case shows nothing.
                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> objectBaseModel) {
                        handleCancel(objectBaseModel,currentPosition);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if(String.valueOf(e.getMessage()).contains("749")){
                            view.onRequestLimited();
                        }else{
                            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }
                    }
                });
    }

    private void handleCancel(@NonNull BaseModel<Object> objectBaseModel,int position) {
        view.onOrderCancelled(objectBaseModel,position);
    }

    /**
     * Closes whichever dialog exists and is showing. Either dialog may still be null if it was
     * never shown, which is why both are checked.
     */
    public void dismissDialogs(){
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (rememberDialog != null && rememberDialog.isShowing()) {
            rememberDialog.dismiss();
        }
    }


}
