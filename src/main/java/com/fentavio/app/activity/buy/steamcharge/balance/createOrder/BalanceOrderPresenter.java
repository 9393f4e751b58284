package com.fentavio.app.activity.buy.steamcharge.balance.createOrder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for paying a Steam balance order and fetching Alipay info. Both requests share one
 * view and one error path.
 */
public class BalanceOrderPresenter extends BasePresenter {
    private DataManager dataManager;
    private BalanceOrderView view;
    private LogUtil log = LogUtil.getInstance();

    public BalanceOrderPresenter(BalanceOrderView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Sends orderNo, payType and orderId exactly as given, with no checks here. Callbacks run on
     * the main thread and stop once the activity is destroyed.
     */
    public void payOrder(String orderNo, int payType, String orderId){
        dataManager.paySteamBalanceOrder(orderNo, payType, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> model) {
                        view.getPaySuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // Transport failures show the generic net_error text, not the exception
                        // message.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // A model delivered here is reported as an error with its own message.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * The result is a plain String inside the model and reaches getPayInfoSuccess unchanged.
     */
    public void getAliPayInfo(){
        dataManager.getAliPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        view.getPayInfoSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // Uses the same getError as payOrder, so the view cannot tell which
                        // request failed.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
