/*
 * Loads pages of card orders and cancels a card order by id, reporting both to a CardOrderView.
 * Both methods use BaseObserver with the same three outcomes. A reply model goes to the matching
 * success method after BaseObserver's own onNext runs, a model routed to onNetNext has its message
 * passed to getError, and any throwable shows the generic net_error string. Both requests run on
 * an IO thread with their callbacks on the main thread. Because both report failures through the
 * same getError, the view cannot tell which request failed.
 */
package com.fentavio.app.fragment.me.steambalance.tabtwo;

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

public class CardOrderPresenter extends BasePresenter {
    private CardOrderView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public CardOrderPresenter(CardOrderView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }
    public CardOrderPresenter(CardOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * current selects the page, the size is fixed at 10, and entries are sorted by createTime
     * descending.
     */
    public void loadCardOrder(int current){
        dataManager.loadCardOrder(current,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CardOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CardOrderBean> model) {
                        super.onNext(model);
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is discarded in favour of the generic net_error text from
                        // resources.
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

    public void cancelCardOrder(String orderId){
        // orderId is passed through unchanged. The reply is typed as a CheckCardPayBean model and
        // is handed to cancelOrderSuccess once BaseObserver's own onNext has run.
        dataManager.cancelCardOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CheckCardPayBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CheckCardPayBean> model) {
                        super.onNext(model);
                        view.cancelOrderSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // This uses the same generic net_error text as loadCardOrder, so a failed
                        // cancel and a failed list load look alike to the user.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The message from the reply model is shown as is.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
