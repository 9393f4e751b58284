/*
 * Fetches one page of balance orders through DataManager and reports it to a BalanceOrderView. It
 * uses the app's BaseObserver, which gives three outcomes: onNext with the reply model, onNetNext
 * with a model whose message is shown to the user, and onError, which shows the generic net_error
 * string from resources. The request runs on an IO thread and the callbacks run on the main
 * thread.
 */
package com.fentavio.app.fragment.me.steambalance.tabone;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SteamBalanceOrderModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BalanceOrderPresenter extends BasePresenter {

    private BalanceOrderView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public BalanceOrderPresenter(BalanceOrderView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public BalanceOrderPresenter(BalanceOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void buySteamBalanceList(int current){
        // current selects the page, the size is fixed at 10, and entries are sorted by createTime
        // descending.
        dataManager.buySteamBalanceList(current,10,"createTime","desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<SteamBalanceOrderModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<SteamBalanceOrderModel> model) {
                        // BaseObserver's own onNext handling runs before the view is handed the
                        // model.
                        super.onNext(model);
                        view.getListSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable's text is not shown; the user sees the app's generic
                        // net_error string instead.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Here the message carried by the reply model is shown as is, rather than
                        // the generic network error.
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
