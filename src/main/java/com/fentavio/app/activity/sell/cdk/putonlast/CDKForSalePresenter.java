/*
 * Runs the two network calls behind the CDK listing form: loading a game's details and submitting
 * keys for sale. Both send the request on the IO scheduler, deliver callbacks on the main thread,
 * and are disposed when the activity reaches DESTROY. Parsed responses go to the view unchanged,
 * so the activity decides success from the model itself. Transport errors become the generic
 * network-error string. onNetNext is empty in both calls, so anything routed there shows nothing.
 */
package com.fentavio.app.activity.sell.cdk.putonlast;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKForSalePresenter extends RxLifecycleBase {

    private CDKForSaleView view;
    private ApiManager apiClient;

    public CDKForSalePresenter(CDKForSaleView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * Sends the game id, the raw key text, the price string, the area and the "1"/"0" sync flag
     * through getCdkCancel. The keys are not split or normalised here, so they go out exactly as
     * the activity passes them.
     */
    public void cancelCdk(String gameId, String inputCDK, String price,String area,String syncFlag) {
        apiClient.getCdkCancel(gameId, inputCDK, price, area, syncFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKShelfCancelBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKShelfCancelBean> resultData) {
                        view.onCancelResult(resultData);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // In the activity, showError also hides the loading indicator, so a failed
                        // submit does not leave the spinner showing.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                    @Override
                    public void onNetNext(BaseModel result) {

                    }
                });

    }

    /**
     * The activity calls this with the game id from its intent; both arguments go to getGameDetail
     * as given.
     */
    public void loadGameDetail(String gameName, String area) {
        apiClient.getGameDetail(gameName, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> resultData) {
                        view.onGameDetail(resultData);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // When the detail load fails, the form keeps its placeholder fee text and
                        // keyPrice stays null, so the price warning is skipped on submit.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                    }


                });
    }


}
