package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.result;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Result of a fast balance top-up: the order state (read again by the screen on its timer), the
 * notice bar and the customer service contact. Requests end on DESTROY.
 */
public class BalanceResultPresenter extends BasePresenter {

    private BalanceResultView view;
    private ApiManager api;

    public BalanceResultPresenter(BalanceResultView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void getBalanceResult(String orderId) {
        api.getBalanceResult(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<BalanceResultBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BalanceResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BalanceResultBean> model) {
                        if (model.isSuccess() && model.getResult() != null) {
                            view.onBalanceResult(model);
                        } else {
                            view.showErrorMessage(model.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showWaitingNotice();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showErrorMessage(model.getMessage());
                    }
                });
    }

    public void getTipInfo(String type) {
        api.getTipInfo(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<TipInfoNetModel>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> model) {
                        view.showTipInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

    public void getNotice(String type) {
        api.getNoticeType(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<NoticeType>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<NoticeType>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<NoticeType> model) {
                        view.onNoticeLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }
}
