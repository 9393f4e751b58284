/*
 * Fetches the balance and a paged balance history over the network and hands each result to a
 * BalanceListView. Both loaders run the request on the io scheduler, deliver on the Android main
 * thread and end the stream when the bound activity reaches DESTROY, so view callbacks stop once
 * the screen is gone. The single-balance path counts a response as good only when the model
 * succeeds and carries a result; the page path checks only the success flag. Transport failures
 * become an error message in both paths.
 */
package com.fentavio.app.activity.me.balance.list;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceListBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BalanceListPresenter extends RxLifecycleBase {
    private LogUtil           logger = LogUtil.getInstance();
    private BalanceListView   view;
    private ApiManager        api;

    /**
     * The provider supplies the lifecycle that bindUntilEvent uses in every request; the view
     * receives all results and errors.
     */
    public BalanceListPresenter(BalanceListView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadBalance() {
        api.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBalance((BanlanceModel)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport failures here show a fixed message, not the net_error string
                        // resource the page loader uses.
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Two failure cases share one outcome: an unsuccessful model and a successful
                    // one whose result is null both show the model's own message.
                    public void handleBalance(@NonNull BanlanceModel model) {
                        if (model.isSuccess()) {
                            if (model.getResult() != null) {
                                view.showBalance(model);
                            } else {
                                view.showError(model.getMessage());
                            }
                        } else {
                            view.showError(model.getMessage());
                        }
                    }
                });
    }

    public void loadBalancePage(int page, String type, String startTime, String endTime) {
        // page size 10, newest first
        api.getBalanceList(page,10,"createTime","desc",type,startTime,endTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBalancePage((BaseModel)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    public void handleBalancePage(@NonNull BaseModel<BalanceListBean> model) {
                        // The model goes to BaseObserver's own onNext before branching, so
                        // whatever that does runs for every page response, successful or not.
                        super.onNext(model);
                        if (model.isSuccess()) {
                            // Only the success flag is checked; unlike handleBalance, a null
                            // result still reaches the view.
                            view.showBalancePage(model);
                        } else {
                            view.showError(model.getMessage());
                        }
                    }
                });
    }

}
