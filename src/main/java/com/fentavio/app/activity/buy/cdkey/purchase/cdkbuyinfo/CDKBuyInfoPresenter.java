package com.fentavio.app.activity.buy.cdkey.purchase.cdkbuyinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the CDK wanted-order buy screen: balance, pay types, KYC state, the pay order, the
 * order status and the channel message sent after a purchase. Every request is bound to the
 * activity's DESTROY event.
 */
public class CDKBuyInfoPresenter extends BasePresenter {

    private CDKBuyInfoView view;
    private ApiManager orderApi;
    private ChatRequests chatApi;
    private SteamApi paymentApi;

    public CDKBuyInfoPresenter(CDKBuyInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        orderApi = ApiManager.getInstance();
        chatApi = ChatRequests.getInstance();
        paymentApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Creates the pay order; payAmount must be a number ("12.50").
     */
    public void createOrder(String gameId, String payAmount, String payType, String useBalance, String area) {
        orderApi.getAliOrWxPay(gameId, new BigDecimal(payAmount), payType, useBalance, area, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<AliOrWxPayBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<AliOrWxPayBean>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull AliOrWxPayBean payOrder) {
                        view.onPayInfo(payOrder);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    public void getBalance() {
        orderApi.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BanlanceModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel balance) {
                        view.showBalance(balance);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void queryOrder(String orderId, String area) {
        orderApi.getBuyWantOrder(orderId, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<BuyWantOrder>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<BuyWantOrder>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<BuyWantOrder> order) {
                        view.onWantOrderResult(order);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Links the paid order to the chat room it was bought from.
     */
    public void sendChatMessage(String roomId, String orderId) {
        chatApi.getRoomOrder(roomId, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<ChatResultEntity>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull ChatResultEntity result) {
                        view.onChatSent(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("发送消息网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    public void getPayTypes(String type) {
        paymentApi.getPayTypeAll(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PayTypeAllBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> model) {
                        view.onPayTypes(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * KYC state of the user, asked before a balance payment.
     */
    public void checkUserCertify() {
        paymentApi.getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<UserCertifyBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<UserCertifyBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<UserCertifyBean> model) {
                        view.onCertifyResult(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
