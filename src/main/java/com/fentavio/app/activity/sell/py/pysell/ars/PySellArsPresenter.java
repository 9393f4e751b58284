/*
 * Submits a sell request for the item identified by id at the given price on behalf of a Steam id
 * through DataManager.startSellArs, and routes the result to a PySellArsView. The request is
 * subscribed on the IO scheduler and observed on the main thread, and it is bound to the activity
 * lifecycle until DESTROY so callbacks stop once the screen is gone. A response reaching onNext is
 * passed whole to getPySuccess, while network failures and responses delivered through onNetNext
 * both end at getError with a display string.
 */
package com.fentavio.app.activity.sell.py.pysell.ars;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PySellArsPresenter extends BasePresenter{
    private PySellArsView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();
    private boolean flag = false;

    public PySellArsPresenter(PySellArsView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void pySell(String id, String price, String steamId){
        dataManager.startSellArs(id,price,steamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PySellBean>>(BaseApplication.get()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is not logged here, and only the localized net_error text
                        // reaches the view.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PySellBean> baseModel) {
                        view.getPySuccess(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // The response's own message is shown rather than the generic net_error
                        // text.
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
