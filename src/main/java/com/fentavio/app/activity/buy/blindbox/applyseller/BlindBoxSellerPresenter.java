/*
 * Sends the seller application and fetches its status through SteamApi, passing the outcomes to a
 * BlindBoxSellerView. Each request runs on the io scheduler, reports on the main thread and is
 * disposed when the bound activity reaches DESTROY, so no callback arrives after that. A submit
 * reports success only through showApplySubmitted. Server rejections, onNetNext replies and stream
 * errors all end in showError, and stream errors use the net_error string.
 */
package com.fentavio.app.activity.buy.blindbox.applyseller;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxApplySellStatusBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BlindBoxSellerPresenter extends RxLifecycleBase {

    private ApiManager netManager;
    private SteamApi apiService;
    private BlindBoxSellerView view;

    public BlindBoxSellerPresenter(BlindBoxSellerView v, LifecycleProvider<ActivityEvent> lifecycleListener) {
        super(lifecycleListener);
        this.view = v;
        this.netManager = ApiManager.getInstance();
        // Both requests in this class go through this SteamApi instance, which is built for
        // Config.PY_API_URL_TWO.
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 提交申请
     */
    public void submitApply(String strPhop, String strLQQ) {
        // The remote method takes the QQ number first and the phone second, the reverse of this
        // method's parameters; swapping them would send each value in the other's field.
        apiService.applyBlindBoxSeller(strLQQ, strPhop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<Object> userModel) {
                        handleSubmitResult(userModel);
                    }

                    public void handleSubmitResult(@NonNull BaseModel<Object> netModel) {
                        // Success needs both isSuccess() and code 200; a reply missing either is
                        // treated as a rejection and its message is shown.
                        if (netModel.isSuccess() && netModel.getCode() == 200) {
                            view.showApplySubmitted("申请已经提交,等待审核");
                        } else {
                            view.showError(netModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error shows the generic net_error string rather than the
                        // throwable's own message.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel netModel) {
                        // Replies that BaseObserver routes here are shown by their message, the
                        // same way as a rejected submit.
                        view.showError(netModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * 获取申请状态
     */
    public void fetchApplyStatus() {
        apiService.getBlindBoxApplySellStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<BlindBoxApplySellStatusBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<BlindBoxApplySellStatusBean> userModel) {
                        handleApplyStatus(userModel);
                    }

                    public void handleApplyStatus(@NonNull BaseModel<BlindBoxApplySellStatusBean> netModel) {
                        // The whole model is passed on without a check; showApplyStatus decides
                        // between success and failure.
                        view.showApplyStatus(netModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel netModel) {
                        view.showError(netModel.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
