/*
 * Sends the registration form and then polls the order's state on behalf of a RegisterView.
 * submitRegister posts the five values once and reports either the response or an error message.
 * pollStatus re-requests the order content every eight seconds until finished is set. That happens
 * on a stop status, a null result, an exception while handling a response, or a stream error. Both
 * requests are observed on the main thread and end when the activity reaches DESTROY.
 */
package com.fentavio.app.activity.account.register.account;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterPresenter extends RxLifecycleBase {


    private RegisterView view;
    private ApiManager apiManager;

    /**
     * Written on the main thread by the observer and read inside the delayed flatMap, which runs
     * on RxJava's computation scheduler; hence volatile.
     */
    private volatile boolean finished =false;
    private boolean outTime =false;

    public RegisterPresenter(RegisterView view, LifecycleProvider<ActivityEvent> lifecycleProvider ) {
        super(lifecycleProvider);
        this.view = view;
        this.apiManager = ApiManager.getInstance();
    }



    //订单状态轮询
    public void pollStatus(String id){
        // The first request always goes out whatever finished holds; the flag is only consulted
        // before each repeat.
        apiManager.getRegisterAccountContent(id)
                .subscribeOn(Schedulers.io())
                .repeatWhen(e -> e.flatMap(s -> Observable.just(1)
                            //8秒请求一次
                            .delay(8 * 1000, TimeUnit.MILLISECONDS)
                            .flatMap(d -> {
                                // Runs 8000 ms after each completed request. An error ends the
                                // whole chain, while a value re-subscribes to the request, so a
                                // stop status takes effect at the next tick, up to eight seconds
                                // later.
                                if (finished){
                                    return   Observable.error(new Throwable("轮询结束"));
                                }
                                return     Observable.just(d);
                            })))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(Object o) {
                        handlePollResult((BaseModel<RegisterAccountBean.ResultDTO.ContentDTO>) o);
                    }

                    private void handlePollResult(BaseModel<RegisterAccountBean.ResultDTO.ContentDTO> status) {
                        try {
                            // Stop statuses are 20, 33, 40, 50 and 51; any other, such as 32,
                            // clears finished so polling continues, and the view gets the response
                            // either way. A null result stops polling and shows a generic message
                            // instead.
                            if( status.getResult() != null) {
                                // 这些状态下停止轮询
                                if( status.getResult().getTxStatus().equals("20") ||
                                        status.getResult().getTxStatus().equals("33")
                                        || status.getResult().getTxStatus().equals("40")
                                        || status.getResult().getTxStatus().equals("50")
                                        || status.getResult().getTxStatus().equals("51")) {
                                    finished = true;
                                } else {
                                    finished = false;
                                }
                                view.onPollResult(status);
                            } else {
                                finished = true;
                                view.onError("服务器开小差了");
                            }
                        } catch (Exception e) {
                            // Any exception here, such as one from a null txStatus or from the
                            // view callback, stops polling and reports the same generic message.
                            e.printStackTrace();
                            finished = true;
                            view.onError("服务器开小差了");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached through the repeat loop's end-of-poll error; the view is
                        // not told.
                        finished = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onError(baseModel.getMessage());
                    }
                });
    }



    public void submitRegister(String orderId,String email,String account,String password,String confirmAccount) {
        // The five values are passed unchanged. A stream error reports the net_error string
        // resource, and the onNetNext hook reports the response's message.
        apiManager.getObjectQuint(orderId,email,account,password,confirmAccount)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handleSubmitResult((BaseModel<Object>) result);
                    }

                    private void handleSubmitResult(@NonNull BaseModel<Object> status) {
                        view.onSubmitResult(status);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }
}
