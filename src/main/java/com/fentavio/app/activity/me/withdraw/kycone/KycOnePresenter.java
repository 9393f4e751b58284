/*
 * Drives the first-tier form: it shows a bottom dialog listing five document types, turns the
 * tapped row into a server code and reports it to KycOneView, and submits name, number and code.
 * The last picked code is kept in cardType, but submitCertify uses the type it is given.
 * Submission runs on the io scheduler, is observed on the main thread and is disposed at DESTROY.
 * It ends in showSubmitResult or, on any failure, in showError with a fixed network-error string.
 */
package com.fentavio.app.activity.me.withdraw.kycone;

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
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class KycOnePresenter extends RxLifecycleBase {
    private ApiManager repository;
    private KycOneView view;
    private LogUtil logUtil;
    private SteamApi apiClient;
    /**
     * Replaced by a new builder on every showTypeDialog call. The cancel, confirm and row handlers
     * all dismiss whichever builder is current.
     */
    private CommonDialog.Builder typeDialog;
    /**
     * Starts as the code for row 0.
     */
    String cardType = "CLOUND_SMS";

    public KycOnePresenter(KycOneView iView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.logUtil = LogUtil.getInstance();
        this.view = iView;
        repository = ApiManager.getInstance();
        apiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void showTypeDialog(Activity context) {
        typeDialog = new CommonDialog.Builder(context).setFullWidth().setBottomStyle().setContentView(R.layout.dialog_switch_area_bottom);
        typeDialog.setClickListener(R.id.delete_dialog, this::onCancelClick);
        // Not cancelable, so the dialog closes only through the delete, ok or row handlers.
        typeDialog.setCancelable(false);
        typeDialog.create().show();

        RecyclerView recycleViewBottom = (RecyclerView) typeDialog.findView(R.id.recycleViewBottom);

        // The row order here must match the position branches below and the labels in
        // KycOneActivity.onTypeSelected, or the shown label and the submitted code will disagree.
        String[] areaList = {"身份证",  "港澳通行证","台湾通行证","港澳居住证","台湾居住证"};
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleViewBottom.setLayoutManager(layoutManager);
        AreaAdapter areaAdapter = new AreaAdapter(BaseApplication.getInstance());
        areaAdapter.setAreaNames(areaList);
        recycleViewBottom.setAdapter(areaAdapter);
        areaAdapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                if (position==0){
                    cardType = "CLOUND_SMS";
                }else if (position==1){
                    cardType = "DUN_VISIT_PERMIT_HK_MC";
                }else if (position==2){
                    cardType = "DUN_VISIT_PERMIT_TAIWAN";
                }else if (position==3){
                    cardType = "DUN_RESIDENCE_PERMIT_HK_MC";
                }else {
                    cardType = "DUN_RESIDENCE_PERMIT_TAIWAN";
                }
                view.onTypeSelected(cardType,position);
                // A row tap both selects and closes the dialog, so the ok button never changes the
                // choice.
                typeDialog.dismiss();
            }
        });


        typeDialog.setClickListener(R.id.ok, this::onConfirmClick);
    }

    private void onCancelClick(View clicked) {
        typeDialog.dismiss();
    }

    /**
     * Behaves the same as cancel, because the choice is already made on the row tap.
     */
    private void onConfirmClick(View clicked) {
        typeDialog.dismiss();
    }

    public void submitCertify(String name,String card,String type) {
        // The type is sent as the activity passes it, not read from cardType.
        apiClient.submitIdentity(name,card,type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {

                    @Override
                    public void onNetNext(BaseModel model) {

                    }

                    @Override
                    public void onNext(@NonNull Object baseModel) {
                        // The raw observer delivers Object, so the cast to BaseModel is unchecked.
                        handleResult((BaseModel<Object>) baseModel);
                    }

                    public void handleResult(@NonNull BaseModel<Object> baseModel) {
                        // The base observer sees the model before the view does.
                        super.onNext(baseModel);
                        view.showSubmitResult(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped, and the view gets only the generic text, which
                        // it shows before re-enabling confirm.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
