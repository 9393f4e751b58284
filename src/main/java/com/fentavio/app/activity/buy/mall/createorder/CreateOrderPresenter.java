/*
 * Runs the mall order screen's network calls and hands each result to a CreateOrderView. Every
 * public method starts one request, runs it on the io scheduler, delivers it on the main thread,
 * and binds it to the activity's DESTROY event. Error handling differs by method: some show the
 * fixed timeout text, some show the network error resource, and the pay notice request stays
 * silent. pollPayStatus is the one method that keeps state. Its stream operator and its observer
 * share pollCount and lastPayOrder, so the observer can tell a final status apart from a failed or
 * exhausted run.
 */
package com.fentavio.app.activity.buy.mall.createorder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallCreateOrderBean;
import com.fentavio.app.entity.mall.MallPayOrderBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CreateOrderPresenter extends RxLifecycleBase {
    private CreateOrderView view;
    /**
     * ApiManager singleton that serves the balance and pay notice requests.
     */
    private ApiManager orderRepository;
    /**
     * Client built for Config.PY_API_URL_TWO; it serves order creation, pay types, certification,
     * the pay check and pay-status polling.
     */
    private SteamApi payApiService;
    /**
     * Reply that carried a final pay status. The polling operator sets it just before raising the
     * stop marker, and the observer's onError reads it to pass to the view.
     */
    private BaseModel<MallPayOrderBean> lastPayOrder;
    /**
     * Number of pay-status replies seen in the current polling run. checkStatus increments it for
     * each reply, and it is reset to 0 only when a run reaches 10 replies or ends in onError.
     */
    private int pollCount = 0;

    /**
     * The lifecycle provider goes to RxLifecycleBase, whose getProvider() supplies the
     * bindUntilEvent transformer used by every request below.
     */
    public CreateOrderPresenter(CreateOrderView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        orderRepository = ApiManager.getInstance();
        payApiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Sends the prepared params string unchanged. A reply in onNext goes to showOrderCreated, and
     * BaseObserver's onNetNext hook passes only the reply's message to the view.
     */
    public void createOrder(String params) {
        payApiService.getMallCreateOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel baseModel) {
                        // Generic types are erased at runtime, so this cast only retypes the
                        // reference and nothing checks the result's class here.
                        handleCreated((BaseModel<MallCreateOrderBean>) baseModel);
                    }

                    public void handleCreated(@NonNull BaseModel<MallCreateOrderBean> baseModel) {
                        view.showOrderCreated(baseModel);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Any transport failure shows the same fixed timeout text, whatever its
                        // cause.
                        view.showMessage("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }
                });
    }


    /**
     * Uses a plain DefaultObserver, so there is no onNetNext path. The whole BanlanceModel reaches
     * the view, and only errors produce a message.
     */
    public void loadBalance() {
        orderRepository.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel baseModel) {
                        handleBalance(baseModel);
                    }

                    public void handleBalance(@NonNull BanlanceModel baseModel) {
                        view.showBalance(baseModel);
                    }

                    // Failures are shown as the network error text.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 加载支付列表
    public void loadPayTypes(String params) {
        // Every reply, whether it succeeded or not, goes to showPayTypes, which has to inspect the
        // model itself.
        payApiService.getPayTypeAll(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BaseModel>() {
                    @Override
                    public void onNext(@NonNull BaseModel baseModel) {
                        handlePayTypes((BaseModel<PayTypeAllBean>) baseModel);
                    }

                    public void handlePayTypes(@NonNull BaseModel<PayTypeAllBean> baseModel) {
                        view.showPayTypes(baseModel);
                    }

                    // Failures are shown as the network error text.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * onError is empty, so a failed request leaves the view with neither a notice nor a message.
     */
    public void loadPayNotice() {
        orderRepository.getStringList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel baseModel) {
                        handlePayNotice((BaseModel<String>) baseModel);
                    }

                    public void handlePayNotice(@NonNull BaseModel<String> baseModel) {
                        view.showPayNotice(baseModel);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
                    }
                });
    }

    // 判断实名认证状态
    public void loadUserCertify() {
        // onNetNext is empty here, so a reply routed there is dropped without any feedback.
        // Transport errors show the network error text.
        payApiService.getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel baseModel) {
                        handleUserCertify((BaseModel<UserCertifyBean>) baseModel);
                    }

                    public void handleUserCertify(@NonNull BaseModel<UserCertifyBean> userCertifyBeanBaseModel) {
                        // BaseObserver's own onNext runs before the view receives the model.
                        super.onNext(userCertifyBeanBaseModel);
                        view.showUserCertify(userCertifyBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }

    /**
     * Passes the four strings through, with Config.EMPTY as the fifth argument. As in
     * loadUserCertify, onNetNext is empty and errors show the network error text.
     */
    public void checkPayOrder(String aeskeys, String encrypts, String key, String id) {
        payApiService.pyMallOrderPay(aeskeys, encrypts, key, id, Config.EMPTY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel baseModel) {
                        handlePayOrderCheck((BaseModel<PayOrderCheckBean>) baseModel);
                    }

                    public void handlePayOrderCheck(@NonNull BaseModel<PayOrderCheckBean> payOrderCheckBeanBaseModel) {
                        super.onNext(payOrderCheckBeanBaseModel);
                        view.showPayOrderCheck(payOrderCheckBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }


    /**
     * Polls the pay status for sign, with at most 10 requests. A reply without a final status is
     * held back 4 s before the next request. One of the seven listed codes ends the run, and the
     * view then gets lastPayOrder. A failed reply ends the run with the timeout message.
     */
    public void pollPayStatus(String sign) {
        // repeat resubscribes to this source on each cycle, so every cycle sends a fresh
        // getMallPayOrder request for the same sign, up to 10 in total.
        payApiService.getMallPayOrder(sign)
                .flatMap(new Function<BaseModel, Observable<BaseModel<MallPayOrderBean>>>() {
                    @Override
                    public Observable<BaseModel<MallPayOrderBean>> apply(BaseModel model) throws Exception {
                        return checkStatus((BaseModel<MallPayOrderBean>) model);
                    }

                    public Observable<BaseModel<MallPayOrderBean>> checkStatus(BaseModel<MallPayOrderBean> model) throws Exception {
                        // The count goes up before the status check, so every reply adds to it,
                        // including the final or failing one.
                        pollCount++;
                        if (model.isSuccess() && model.getResult() != null) {
                            String txStatus = model.getResult().getTxStatus();
                            if (!"00".equals(txStatus) && !"01".equals(txStatus) && !"02".equals(txStatus)
                                    && !"20".equals(txStatus) && !"40".equals(txStatus) && !"50".equals(txStatus)
                                    && !"51".equals(txStatus)) {
                                // The delayed item reaches onNext after 4 s, and the inner stream
                                // completes only then. repeat therefore sends the next request
                                // about 4 s after each non-final reply.
                                return Observable.just(model).delay(4000, TimeUnit.MILLISECONDS);
                            } else {
                                // lastPayOrder is stored before the error is raised so onError can
                                // read it. The error message acts as the marker that onError
                                // compares against.
                                lastPayOrder = model;
                                return Observable.error(new Throwable("停止轮询"));
                            }
                        }
                        // An unsuccessful reply or a null result also stops polling. It is raised
                        // with another message, so onError shows the timeout text instead of
                        // lastPayOrder.
                        return Observable.error(new Throwable());
                    }
                })
                .repeat(10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Object>() {
                    // Receives each non-final reply after its 4 s delay.
                    @Override
                    public void onNext(Object baseModel) {
                        handleLastPoll((BaseModel<MallPayOrderBean>) baseModel);
                    }

                    public void handleLastPoll(BaseModel<MallPayOrderBean> model) {
                        // Only the tenth non-final reply produces a message. Replies 1 to 9 arrive
                        // while pollCount is 1 to 9 and are ignored. Reply 10 arrives with
                        // pollCount 10, resets the count and shows that reply's message, and then
                        // repeat(10) ends the stream.
                        if (pollCount >= 10) {
                            pollCount = 0;
                            view.showMessage(model.getMessage());
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Resetting first lets the next pollPayStatus call count from 0.
                        pollCount = 0;
                        // Only the exact stop marker means a final status was reached. A failed
                        // reply raises an error without a message, and a transport error has its
                        // own message; both show the timeout text.
                        if ("停止轮询".equals(e.getMessage())) {
                            view.showPayOrderStatus(lastPayOrder);
                        } else {
                            view.showMessage("网络请求超时");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
