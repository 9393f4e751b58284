/*
 * Runs the network requests for the pack list screen and hands each result to a CdkPackView on the
 * main thread. loadPage fetches one sorted page of ten packs, and loadSellerStatus asks whether
 * the seller entry should show. Both requests send their errors to showToast and end at ON_DESTROY
 * of the supplied lifecycle provider. The seller dialog is built on first use and kept in a field,
 * so dismissSellerDialog can close it later.
 */
package com.fentavio.app.activity.buy.cdkpack.main;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkPackPresenter extends RxLifecycleBase {
    private CdkPackView view;
    private SteamApi apiService;
    private LayoutDialog sellerDialog;
    /**
     * The constructor stores the provider here rather than passing it to RxLifecycleBase, and both
     * requests bind to this field.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    public CdkPackPresenter(CdkPackView view, LifecycleProvider<Lifecycle.Event> provider) {
        this.view = view;
        this.lifecycleProvider = provider;
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * page is 1-based and sent unchanged. The page size is fixed at 10, which the fragment's page
     * arithmetic also assumes. sortName and sortOrder go to the server as given.
     */
    public void loadPage(int page, String sortName, String sortOrder) {
        apiService.getCdkPackInfo(page, 10, sortName, sortOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModelList<CdkPackInfoBean>>(BaseApplication.getAppContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure, whatever its cause, reaches the view as the same fixed
                        // text.
                        view.showToast("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The message of the BaseModel that BaseObserver hands back is shown as it
                        // is.
                        view.showToast(model.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModelList<CdkPackInfoBean> listBaseModel) {
                        // The success flag is not checked here; the view's showPacks decides what
                        // to render.
                        showPacks(listBaseModel);
                    }

                    public void showPacks(@NonNull BaseModelList<CdkPackInfoBean> listBaseModel) {
                        view.showPacks(listBaseModel);
                    }
                });
    }

    public void loadSellerStatus() {
        apiService.getSellerStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<Object>>(BaseApplication.getAppContext()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed status lookup never calls showStatus, so the seller entry keeps
                        // its current visibility.
                        view.showToast("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showToast(model.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<Object> model) {
                        // Passed on whatever its success flag; the view shows the seller entry
                        // only when that flag is set.
                        showStatus(model);
                    }

                    public void showStatus(@NonNull BaseModel<Object> model) {
                        view.showStatus(model);
                    }
                });
    }

    public void showSellerDialog(Activity context) {
        // Built once with the Activity of the first call; later calls reuse that dialog and its
        // context.
        if (sellerDialog == null) {
            sellerDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_area_confirm);
        }

        sellerDialog.setCanceledOnTouchOutside(false);
        sellerDialog.show();

        TextView title = (TextView) sellerDialog.findViewById(R.id.title);
        TextView content = (TextView) sellerDialog.findViewById(R.id.content);
        Button okBtn = (Button) sellerDialog.findViewById(R.id.okBtn);
        title.setText("如何成为卖家");
        content.setText("您可以在SteamPY的PC网页端中成为组合包卖家提交押金后自行创建组合包");
        // Each call sets a new listener in place of the old one; the OK button only closes the
        // dialog.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sellerDialog.dismiss();
            }
        });
    }

    public void dismissSellerDialog() {
        // Does nothing when the dialog was never built or is already hidden. The fragment calls
        // this from onDestroy.
        if (sellerDialog != null && sellerDialog.isShowing()) {
            sellerDialog.dismiss();
        }
    }
}
