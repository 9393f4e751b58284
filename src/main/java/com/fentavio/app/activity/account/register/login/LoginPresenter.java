/*
 * Drives the account-binding and registration-status flow for a LoginView. Every request is tied
 * to the activity's lifecycle, so each stream is disposed at DESTROY. Three one-shot calls send
 * their result straight to the view and report failures with the net_error string or the server
 * message. Two polls repeat their request after each completion until the response handler raises
 * their stop flag: register status every 8 s and first binding every 5 s.
 */
package com.fentavio.app.activity.account.register.login;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class LoginPresenter extends RxLifecycleBase {

    private LoginView view;
    private ApiManager api;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Stop flags for the two polls. The repeat logic reads them after each response completes, and
     * true ends the stream instead of scheduling another request. Each poll clears its flag when it
     * starts; otherwise only the handlers and onError below change them.
     */
    private boolean pollDone = false;
    private boolean bindPollDone = false;

    /**
     * The provider supplies the bindUntilEvent transformer that every request below composes in,
     * so each stream stops when the activity reaches DESTROY.
     */
    public LoginPresenter(LoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * 轮询账号注册状态
     *
     * @param userAccountId
     */

    public void pollRegisterStatus(String userAccountId) {
        // One request now, then another 8 s after each completion, until pollDone is true or the
        // activity is destroyed. pollDone is cleared here before each start; otherwise only the handlers below change it.
        pollDone = false;
        // The first subscribeOn puts the request on the io scheduler. The later subscribeOn, after
        // repeatWhen, does not change where the request itself runs, because the one nearest the
        // source decides.
        api.getRegisterAccountContent(userAccountId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectFlowable) throws Exception {
                        // Each completion of the request arrives here after onNext has already run
                        // the handler for that same response, so the flag read below reflects that
                        // response.
                        return objectFlowable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (pollDone) {
                                    // Emitting an error ends the repeat, and the stream terminates
                                    // in onError below rather than in onComplete.
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // Emitting a value after 8000 ms resubscribes, which sends the
                                // next request. The delay counts from completion, so each interval
                                // is 8 s plus the request time.
                                return Observable.just(1).delay(8000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(Object o) {
                        BaseModel<RegisterAccountBean.ResultDTO.ContentDTO> model = (BaseModel<RegisterAccountBean.ResultDTO.ContentDTO>) o;
                        handlePollRegisterStatus(model);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Reached both by the stop error above and by any request failure. Nothing
                        // is shown to the view, so a failed request ends polling without notice.
                        pollDone=true;
                    }


                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Leaves pollDone untouched, so polling goes on if the flag was false.
                        view.showError(model.getMessage());
                    }

                    public void handlePollRegisterStatus(BaseModel<RegisterAccountBean.ResultDTO.ContentDTO> model) {

                        try {

                            if (model.getResult() != null) {
                                // A txStatus of 20, 30, 40, 50 or 51 stops polling, while any
                                // other value, for example 10, schedules another 8 s round. A null
                                // txStatus throws here and is caught below, which also stops
                                // polling.
                                if (model.getResult().getTxStatus().equals("20") || model.getResult().getTxStatus().equals("30")
                                        || model.getResult().getTxStatus().equals("40") || model.getResult().getTxStatus().equals("50")
                                        || model.getResult().getTxStatus().equals("51")) {
                                    pollDone = true;
                                } else {
                                    pollDone = false;
                                }
                                // The view receives every response that has a result, including
                                // the last one, which stopped polling.
                                view.showPollRegisterStatus(model);
                            } else {
                                // A missing result stops polling and shows a generic message
                                // instead of the response.
                                pollDone = true;
                                view.showError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pollDone = true;
                            view.showError("服务器开小差了");
                        }

                    }
                });
    }

    /**
     * One-shot request with three credentials. Stream errors show the localized net_error string,
     * while responses routed to onNetNext show the server message.
     */
    public void bindFirstAccount(String userName, String password, String TOPTcode) {
        api.getBindFirstTriple(userName, password, TOPTcode).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindFirstBean> info = (BaseModel<BindFirstBean>) o;
                        handleBindFirst(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleBindFirst(@NonNull BaseModel<BindFirstBean> model) {
                        view.showBindFirst(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }

                });
    }

    /**
     * Handles errors the same way as bindFirstAccount and sends the steam auth token as a fourth
     * argument; the response is typed as BindSteamTokenBean.
     */
    public void bindSteamToken(String userName, String password, String TOPTcode, String steamAuthToken) {
        api.getBindSteamToken(userName, password, TOPTcode, steamAuthToken).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindSteamTokenBean> info = (BaseModel<BindSteamTokenBean>) o;
                        handleBindSteamToken(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleBindSteamToken(@NonNull BaseModel<BindSteamTokenBean> model) {
                        view.showBindSteamToken(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }


    public void pollBindFirst(String userAccountId) {
        // Clearing the flag first lets a new poll start after an earlier one stopped. Calling
        // again while a poll is active also clears the flag the earlier stream reads, since both
        // streams share it.
        bindPollDone = false;
        api.getBindFirstSingle(userAccountId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Object> objectFlowable) throws Exception {
                        return objectFlowable.flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception {
                                if (bindPollDone) {
                                    return Observable.error(new Throwable("轮询结束"));
                                }
                                // Bind polling waits 5000 ms after each completion before sending
                                // the next request.
                                return Observable.just(1).delay(5000, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(Object o) {
                        BaseModel<BindFirstBean> model = (BaseModel<BindFirstBean>) o;
                        handlePollBindFirst(model);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // As in the register poll, this runs on the stop error or on any request
                        // failure and tells the view nothing.
                        bindPollDone=true;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Does not change bindPollDone, so polling goes on if the flag was false.
                        view.showError(model.getMessage());
                    }

                    public void handlePollBindFirst(BaseModel<BindFirstBean> model) {

                        try {
                            // Polling continues only while the request succeeds and the result
                            // code is exactly 000; any other code stops it after this response is
                            // shown. For example, 000 keeps the 5 s rounds going and 001 ends
                            // them.
                            if (model.isSuccess()) {
                                if (model.getResult().getCode().equals("000")) {
                                    bindPollDone = false;
                                } else {
                                    bindPollDone = true;
                                }
                                view.showPollBindFirst(model);
                            } else {
                                bindPollDone = true;
                                // An unsuccessful response stops polling and shows the server
                                // message through showFailure rather than showError.
                                view.showFailure(model.getMessage());
                            }
                        } catch (Exception e) {
                            // A null result or null code throws above; the catch stops polling and
                            // shows a generic message.
                            e.printStackTrace();
                            bindPollDone = true;
                            view.showError("服务器开小差了");
                        }
                    }
                });
    }

    /**
     * 绑定Steam验证码令牌
     *
     * @param userName
     * @param password
     * @param TOPTcode
     * @param steamAuthToken
     */
    public void bindSteamGuard(String userName, String password, String TOPTcode, String steamAuthToken) {
        // Follows the same flow as bindSteamToken but sends a different request, and only the view
        // callback differs.
        api.getBindSteamGuard(userName, password, TOPTcode, steamAuthToken).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        BaseModel<BindSteamTokenBean> info = (BaseModel<BindSteamTokenBean>) o;
                        handleBindSteamGuard(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleBindSteamGuard(@NonNull BaseModel<BindSteamTokenBean> model) {
                        view.showBindSteamGuard(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }
}
