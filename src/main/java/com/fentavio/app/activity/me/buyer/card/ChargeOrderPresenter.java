/*
 * Loads a buyer's card orders page by page and cancels an order by its number, reporting each
 * result to a ChargeOrderView. Both requests run on the IO scheduler and deliver on the Android
 * main thread. They are bound to the activity lifecycle, so they stop at DESTROY and never reach a
 * destroyed view. A successful model goes to the matching success callback. A thrown error becomes
 * the localized net_error text, and a model passed to onNetNext has its own message shown instead.
 */
package com.fentavio.app.activity.me.buyer.card;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CardOrderBean;
import com.fentavio.app.entity.CheckCardPayBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChargeOrderPresenter extends BasePresenter {

    private ChargeOrderView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    public ChargeOrderPresenter(ChargeOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = dataManager.getInstance();
    }

    /**
     * The page size is fixed at 10 and the list is sorted by createTime, newest first, so callers
     * only change the page number to move through older orders.
     */
    public void loadCardOrder(int page) {
        dataManager.loadCardOrder(page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<CardOrderBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CardOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CardOrderBean> cardModel) {
                        // BaseObserver's own onNext runs first, then the view gets the whole
                        // model, not just its data.
                        super.onNext(cardModel);
                        view.getListSuccess(cardModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped, so the user sees only the generic network
                        // error string and no detail of the cause.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {
                        view.getError(bm.getMessage());
                    }
                });
    }

    /**
     * A cancel yields a CheckCardPayBean model, which the view receives unchanged through
     * cancelOrderSuccess.
     */
    public void cancelCardOrder(String orderNo) {
        dataManager.cancelCardOrder(orderNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<CheckCardPayBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CheckCardPayBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CheckCardPayBean> cancelModel) {
                        super.onNext(cancelModel);
                        view.cancelOrderSuccess(cancelModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {
                        view.getError(bm.getMessage());
                    }
                });
    }
}
