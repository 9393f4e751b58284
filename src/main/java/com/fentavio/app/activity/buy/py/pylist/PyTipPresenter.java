/*
 * Fetches tip text for a code type from ApiManager and hands the whole response to a PyTipView.
 * The request runs on the io scheduler, delivers on the main thread and is bound to the activity
 * lifecycle, so it is disposed at DESTROY. Thrown errors become a net_error toast, and server
 * messages from onNetNext are toasted.
 */
package com.fentavio.app.activity.buy.py.pylist;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 说明：代购列表Tip
 */
public class PyTipPresenter extends RxLifecycleBase {

    private PyTipView view;
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager apiClient;

    /**
     * The provider goes to the base class, and getProvider returns it in loadTipInfo to bind the
     * request to the activity lifecycle.
     */
    public PyTipPresenter(PyTipView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * 加载tip信息
     *
     * @param codeType
     */
    public void loadTipInfo(String codeType) {
        apiClient.getTipInfo(codeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> tipInfoListBaseModel) {
                        // The full model is passed on, and showTip decides between showing and
                        // hiding the banner.
                        view.showTip(tipInfoListBaseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable thr) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }
}
