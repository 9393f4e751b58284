/*
 * Loads one page of platform orders and the notice text for PlatformOrderFragment, each as an Rx
 * request run on the io scheduler and observed on the main thread. Results go to showOrders or
 * showNotice. Every failure path ends in showError, which the fragment also uses to roll back a
 * failed next-page request. No state is kept between calls.
 */
package com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformorder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformListBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlatformOrderPresenter extends RxLifecycleBase {

    private PlatformOrderView view;
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager api;

    public PlatformOrderPresenter(PlatformOrderView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * Passes the paging and sorting arguments through in order; the fragment sends its current
     * page number, page size 10, "createTime" and "desc".
     */
    public void loadOrders(int pageNumber, int pageSize, String column, String orderType) {
        api.searchByNameRu(pageNumber, pageSize, column, orderType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PlatformListBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PlatformListBean> model) {
                        view.showOrders(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // onNetNext reports the server's own message, which the fragment toasts
                        // and, during load-more, treats as a failed page.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Network failures print the stack trace and then show the localized
                        // net_error resource.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadNotice(String type) {
        api.getNoticeType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<NoticeType>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<NoticeType> noticeTypeBaseModel) {
                        view.showNotice(noticeTypeBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Notice failures use a fixed literal message, and onNetNext below passes
                        // an empty string; both reach the same showError, so during load-more
                        // either one also decrements the fragment's page number.
                        view.showError("网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
