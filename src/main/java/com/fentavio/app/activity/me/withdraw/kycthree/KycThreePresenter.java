/*
 * Drives the three-level check screen: it shows a bottom sheet listing five document types, and it
 * sends the entered identity to the server. A picked row is turned into a type code, kept in the
 * type field and reported through KycThreeView.onCertifyTypeSelected together with its position.
 * submitCertify runs the certify call on the io scheduler, observes it on the main thread and
 * binds it to the activity's DESTROY event. Each emission is passed to the view as a BaseModel,
 * and every error becomes the generic net_error message.
 */
package com.fentavio.app.activity.me.withdraw.kycthree;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.AreaAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CertifyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class KycThreePresenter extends RxLifecycleBase {
    private KycThreeView view;
    private ApiManager api;
    private SteamApi client;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Last picked code, starting as the identity card code; the activity keeps its own copy from
     * the callback and submits that one.
     */
    String type = "IDENTITY_CARD";

    public KycThreePresenter(KycThreeView detailView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = detailView;
        api = ApiManager.getInstance();
        client = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Holds the builder of the sheet being shown so the cancel, ok and row handlers can dismiss
     * it; each showAreaPicker call replaces it.
     */
    private CommonDialog.Builder bottomDialog;

    public void showAreaPicker(final Activity mActivity) {
        bottomDialog = new CommonDialog.Builder(mActivity)
                .setFullWidth()
                .setBottomStyle()
                .setContentView(R.layout.dialog_switch_area_bottom);
        bottomDialog.setClickListener(R.id.delete_dialog, v -> {
            onCancelClicked(v);
        });
        // Made non-cancelable; the handlers below dismiss it explicitly.
        bottomDialog.setCancelable(false);
        bottomDialog.create().show();
        RecyclerView rvClassifyMenu = (RecyclerView) bottomDialog.findView(R.id.recycleViewBottom);
        // The order must match the index mapping in onAreaSelected and in the activity's label
        // lookup in onCertifyTypeSelected.
        String[] stringList = new String[]{"身份证", "港澳通行证", "台湾通行证", "港澳居住证", "台湾居住证"};
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvClassifyMenu.setLayoutManager(linearLayoutManager);
        AreaAdapter stringAdapter = new AreaAdapter(BaseApplication.getInstance());
        stringAdapter.setAreaNames(stringList);
        rvClassifyMenu.setAdapter(stringAdapter);
        stringAdapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                // Positions 0 to 3 map one to one, and any other position becomes the Taiwan
                // residence permit code; for example position 1 sends HOME_VISIT_PERMIT_HK_MC, and
                // the activity shows 港澳通行证.
                if (position == 0) {
                    type = "IDENTITY_CARD";
                } else if (position == 1) {
                    type = "HOME_VISIT_PERMIT_HK_MC";
                } else if (position == 2) {
                    type = "HOME_VISIT_PERMIT_TAIWAN";
                } else if (position == 3) {
                    type = "RESIDENCE_PERMIT_HK_MC";
                } else {
                    type = "RESIDENCE_PERMIT_TAIWAN";
                }
                // Passes both the code, which becomes the submitted type, and the position, which
                // the activity turns into the label.
                view.onCertifyTypeSelected(type, position);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setClickListener(R.id.ok, v -> {
            onOkClicked(v);
        });
    }

    /**
     * Cancel and ok both just dismiss the sheet; neither changes type or notifies the view.
     */
    private void onCancelClicked(View view) {
        bottomDialog.dismiss();
    }

    private void onOkClicked(View view) {
        bottomDialog.dismiss();
    }

    public void submitCertify(String realName, String idcard, String type) {
        api.getCertify(realName, idcard, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object obj) {
                        // Every emission is cast to BaseModel and forwarded through deliverResult;
                        // onNetNext and onComplete do nothing here.
                        deliverResult((BaseModel) obj);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel t) {

                    }

                    public void deliverResult(@NonNull BaseModel<CertifyBean> success) {
                        // Lets BaseObserver's own onNext handle the model before the view receives
                        // it.
                        super.onNext(success);
                        view.onCertifyResult(success);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // The view gets the net_error string instead of the throwable's message;
                        // showError also hides loading and enables the submit button again.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }
}
