/*
 * Sends a recipient's name, phone and address for an order id to the game-play order endpoint and
 * reports the outcome to an EditInfoView. The request runs on an IO thread and its result is
 * delivered on the main thread. The subscription is bound to the activity lifecycle, so it is
 * disposed at DESTROY and no callback reaches a destroyed screen.
 */
package com.fentavio.app.activity.account.steamPlay.editinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class EditInfoPresenter extends RxLifecycleBase {
    private EditInfoView view;
    private SteamApi apiService;
    private LogUtil logger = LogUtil.getInstance();
    public EditInfoPresenter(EditInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // The API client is obtained for the base URL held in Config.PY_API_URL_TWO.
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    public void submitInfo(String id,String phone,String address,String name) {
        DisposableObserver<BaseModel<PyBean>> observer = new DisposableObserver<BaseModel<PyBean>>() {
            @Override
            public void onNext(@NonNull BaseModel<PyBean> result) {
                view.showSubmitResult(result);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Every failure reaches the view as one fixed message, not the throwable's own
                // text.
                view.showError("网络查询异常");
            }

            @Override
            public void onComplete() {

            }
        };
        // The arguments go in the order id, phone, address, name, and callers must match that
        // order.
        apiService.setGamePlayOrderContent(id,phone,address,name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);
    }
}
