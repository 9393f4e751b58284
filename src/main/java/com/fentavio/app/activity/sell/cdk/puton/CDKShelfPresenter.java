/*
 * Fetches one page of listings for the CDK shelf screen and hands the outcome to a CDKShelfView.
 * The request runs on the IO scheduler and results arrive on the main thread. The subscription is
 * tied to the activity's DESTROY event, so no callback reaches a destroyed screen. A parsed
 * response goes to onShelfResult, a transport failure becomes the app's generic network-error
 * text, and any model passed to onNetNext shows its server message through showError.
 */
package com.fentavio.app.activity.sell.cdk.puton;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKShelfPresenter extends RxLifecycleBase {

    private ApiManager apiClient;
    private CDKShelfView shelfView;
    private LogUtil logUtil = LogUtil.getInstance();

    public CDKShelfPresenter(CDKShelfView shelfView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.shelfView = shelfView;
        apiClient = ApiManager.getInstance();
    }

    /**
     * pageNum selects the page, and the page size is fixed at 10. key, cdTwo and game go to
     * getCdkShelf unchanged.
     */
    public void putOnShelf(String area, int pageNum, String key, String cdTwo, String game) {
       apiClient.getCdkShelf(area, pageNum, 10, key, cdTwo, game)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKShelfBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKShelfBean> resultData) {
                        shelfView.onShelfResult(resultData);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable's own message is dropped, so the user always sees the same
                        // localized network-error string.
                        shelfView.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel result) {

                        shelfView.showError(result.getMessage());
                    }
                });
    }
}
