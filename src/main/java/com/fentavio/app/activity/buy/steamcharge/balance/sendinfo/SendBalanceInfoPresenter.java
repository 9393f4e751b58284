/*
 * Sends name, account name and detail through DataManager.grandEdit and reports the result to a
 * SendBalanceInfoView. The request runs on the io scheduler, calls back on the main thread and
 * stops once the activity reaches DESTROY. Success goes to sendSuccess, and both failure paths go
 * to getError with display-ready text.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.sendinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SendBalanceModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SendBalanceInfoPresenter extends BasePresenter {
    private DataManager dataManager;
    private SendBalanceInfoView view;
    private LogUtil log = LogUtil.getInstance();
    private boolean flag = false, flagLogin = false;

    public SendBalanceInfoPresenter(SendBalanceInfoView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }


    /**
     * All three strings are forwarded as given; nothing here checks for empty or null values
     * before the request.
     */
    public void grandEdit(String name, String accountName, String detail){
        dataManager.grandEdit(name,accountName,detail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<SendBalanceModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SendBalanceModel> model) {
                        // Runs the base observer's own onNext before the view is told, which none
                        // of the other observers in these files do.
                        super.onNext(model);
                        view.sendSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        // Transport failures show the localized net_error string; a model routed
                        // to onNetNext shows its own message.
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
