/*
 * Runs the card payment tab's three requests (a paged card order list, a check of one card number
 * and a notice for a nation) and forwards each result to a CardPaymentView. Each request handles
 * its reply in a BaseObserver built on the application instance. In the first two requests,
 * replies that this observer routes to onNetNext are reported through showError with the model's
 * message. The presenter holds only the view, the API singleton and the lifecycle provider, so
 * calls can be made in any order and repeated.
 */
package com.fentavio.app.fragment.me.steambalance.tabtwo;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.CardOrderBean;
import com.fentavio.app.entity.CheckCardPayBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Every request here runs on Schedulers.io(), delivers on the main thread and is disposed when the
 * view reaches ON_DESTROY, so no callback reaches a destroyed view.
 */
public class CardPaymentPresenter extends RxLifecycleBase {

    /**
     * Receives every result and is set once in the constructor.
     */
    private CardPaymentView view;
    private ApiManager api;
    private LogUtil log = LogUtil.getInstance();

    // View lifecycle
    public LifecycleProvider<Lifecycle.Event> lifecycle;

    /**
     * The lifecycle provider must not be null, because every request composes bindUntilEvent on
     * it.
     */
    public CardPaymentPresenter(CardPaymentView View, LifecycleProvider<Lifecycle.Event> subject) {
        view = View;
        api = ApiManager.getInstance();
        lifecycle = subject;
    }

    /**
     * Requests the given page with ten orders per page, sorted by createTime descending; the page
     * number is passed as is.
     */
    public void loadCardOrders(int page) {
        api.getCardOrders(page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The reply is cast unchecked to BaseModel<CardOrderBean>, so the response
                        // type of getCardOrders has to match it.
                        handleCardOrders((BaseModel<CardOrderBean>) o);
                    }

                    public void handleCardOrders(@NonNull BaseModel<CardOrderBean> info) {
                        // BaseObserver gets the model first and the view second, so its processing
                        // runs before showCardOrders.
                        super.onNext(info);
                        view.showCardOrders(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures show the localized net_error string; responses routed to
                        // onNetNext show the model's own message instead. The view also gets an
                        // empty, unsuccessful model, as for a failed answer.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        view.showCardOrders(new BaseModel<>());
                    }

                    @Override
                    public void onComplete() {

                    }


                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Only the error text reaches the view on this path; showCardOrders is not
                        // called.
                        view.showError(baseModel.getMessage());
                    }
                });
    }

    /**
     * Checks one card number and passes the wrapped result to showCardPayResult.
     */
    public void checkCardPay(String cardNumber) {
        api.checkCardPay(cardNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCheckCardPay((BaseModel<CheckCardPayBean>) o);
                    }

                    public void handleCheckCardPay(@NonNull BaseModel<CheckCardPayBean> info) {
                        // As with the order list, BaseObserver handles the model before the view
                        // does.
                        super.onNext(info);
                        view.showCardPayResult(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the order list, a failure here only shows the message;
                        // showCardPayResult is not called.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }


                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                });
    }


    /**
     * Fetches the notice for the given nation and passes it to showNotice; a failed request passes
     * an empty, unsuccessful model.
     */
    public void loadNotice(String nation) {
        api.getNoticeType(nation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@androidx.annotation.NonNull Object o) {
                        // Cast unchecked to BaseModel<NoticeType> before handling.
                        handleNotice((BaseModel<NoticeType>) o);
                    }

                    public void handleNotice(@androidx.annotation.NonNull BaseModel<NoticeType> info) {
                        // The model goes straight to showNotice and BaseObserver.onNext is not
                        // invoked, unlike in the other two requests.
                        view.showNotice(info);
                    }


                    @Override
                    public void onError(@androidx.annotation.NonNull Throwable e) {
                        // Uses a fixed literal as the failure text instead of the net_error
                        // resource that the other two requests use.
                        view.showError("网络异常");
                        view.showNotice(new BaseModel<>());
                    }

                    @Override
                    public void onComplete() {

                    }


                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Unlike the other two onNetNext handlers, this one does not forward the
                        // model's own message, and showNotice is not called either.
                        view.showError("");
                    }
                });
    }

}
