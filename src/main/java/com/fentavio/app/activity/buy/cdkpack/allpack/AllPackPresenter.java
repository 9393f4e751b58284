/*
 * Requests one page of CDK pack summaries for an app and passes it to an AllPackView. Page size
 * and ordering are fixed here, so the caller chooses only appId and page. The call goes through
 * the SteamApi instance for Config.PY_API_URL_TWO, runs on the io scheduler, reports on the main
 * thread and stops at the activity's DESTROY event. Delivered pages and transport failures both
 * arrive through showPacks, so the view needs a single callback.
 */
package com.fentavio.app.activity.buy.cdkpack.allpack;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 全部套装列表MVP控制器
 */
public class AllPackPresenter extends RxLifecycleBase {
    private AllPackView view; // 全部套装列表view层接口
    private SteamApi api; // 网络请求管理接口

    public AllPackPresenter(AllPackView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }


    /**
     * 请求获取所有套装的信息列表
     * @param appId 物品id
     * @param pageNumber 页码
     */
    public void loadPacks(String appId, int pageNumber) {
        // Each page holds ten items, newest createTime first, so page 2 covers items 11 to 20 of
        // that order.
        api.getCdkPackInfoList(appId, pageNumber, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CdkPackInfoBean>>(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull BaseModelList<CdkPackInfoBean> obj) {
                        handlePacks(obj);
                    }

                    private void handlePacks(@NonNull BaseModelList<CdkPackInfoBean> o) {
                        // BaseObserver's own onNext runs before the view sees the page.
                        super.onNext(o);
                        view.showPacks(o);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // A failure reaches showPacks as an unsuccessful page, so it too hides the
                    // loading state and rolls back pageNumber.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showPacks(new BaseModelList<>());
                    }

                    // This handler is left empty, so a model routed here reaches no view callback.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }
}
