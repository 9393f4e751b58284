/*
 * Shows a bottom dialog listing four ID types, posts the chosen type's code back to the view, and
 * sends the identity check to the server. showAreaPicker maps the tapped row position to a code
 * stored in areaType and calls KycTwoView.onIdTypeSelected with that code and the position.
 * submitVerify calls the API on an IO thread, delivers results on the main thread and reports
 * through onVerifyResult or onVerifyError. The request is bound to the activity's DESTROY event,
 * so a response arriving after the activity is destroyed is not delivered.
 */
package com.fentavio.app.activity.me.withdraw.kyctwo;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.AreaAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class KycTwoPresenter extends RxLifecycleBase {

    private KycTwoView view;
    private SteamApi apiService;
    private CommonDialog.Builder areaDialog;
    /**
     * Starts at the first type's code and keeps the last pick; a position outside 0 to 3 leaves it
     * unchanged and passes the old code on.
     */
    String areaType = "HOME_VISIT_LIVE_CARD";
    private LogUtil logger = LogUtil.getInstance();

    public KycTwoPresenter(KycTwoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // The client is obtained with Config.PY_API_URL_TWO as its base address.
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void showAreaPicker(Activity ac) {
        // Each call builds a new dialog and replaces areaDialog, so the dismiss calls reach only
        // the latest one.
        areaDialog = new CommonDialog.Builder(ac).setFullWidth().setBottomStyle()
                .setContentView(R.layout.dialog_switch_area_bottom);
        areaDialog.setClickListener(R.id.delete_dialog, this::onCancelClick);
        // Not cancelable, so the dialog closes only through the delete button, the ok button or a
        // row pick.
        areaDialog.setCancelable(false);
        areaDialog.create().show();

        RecyclerView recycleViewBottom = (RecyclerView) areaDialog.findView(R.id.recycleViewBottom);
        // This order must match the position mapping below and the labels in
        // KycTwoActivity.onIdTypeSelected.
        String[] areas = new String[]{"身份证", "港澳通行证", "台湾通行证", "华侨护照"};

        LinearLayoutManager layoutManager = new LinearLayoutManager(ac);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleViewBottom.setLayoutManager(layoutManager);

        AreaAdapter areaAdapter = new AreaAdapter(BaseApplication.getInstance());
        areaAdapter.setAreaNames(areas);
        recycleViewBottom.setAdapter(areaAdapter);

        areaAdapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                // Example: tapping the second row gives position 1, areaType becomes the HK_MC
                // code, and the activity shows the second label.
                if (position == 0) {
                    areaType = "HOME_VISIT_LIVE_CARD";
                } else if (position == 1) {
                    areaType = "HOME_VISIT_LIVE_HK_MC";
                } else if (position == 2) {
                    areaType = "HOME_VISIT_LIVE_TAIWAN";
                } else if (position == 3) {
                    areaType = "HOME_VISIT_LIVE_CN_HU";
                }
                view.onIdTypeSelected(areaType, position);
                areaDialog.dismiss();
            }
        });


        // The ok button only closes the dialog; the type has already been set when a row was
        // tapped.
        areaDialog.setClickListener(R.id.ok, this::onConfirmClick);
    }

    private void onCancelClick(View view) {
        areaDialog.dismiss();
    }

    private void onConfirmClick(View view) {
        areaDialog.dismiss();
    }

    public void submitVerify(String realName, String idNumber, String idType, String token) {
        apiService.userCertifyLivePerson(realName, idNumber, idType, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object baseModel) {
                        // The observer is untyped, so the response is cast to BaseModel<Object>
                        // before going to the base observer and then to the view.
                        BaseModel<Object> data = (BaseModel<Object>) baseModel;
                        super.onNext(data);
                        view.onVerifyResult(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure reaches the view as the same net_error string resource,
                        // whatever its cause; the Throwable's own message is not passed on.
                        view.onVerifyError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel data) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
