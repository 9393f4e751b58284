/*
 * Drives the verification screen: shows a bottom sheet for picking one of five ID types and sends
 * two network calls, the certify request and the result query, through SteamApi. Each call runs on
 * an IO thread, delivers on the main thread, and is tied to the activity's DESTROY event, after
 * which no callback reaches the view. Results, picked ID types and network-error messages go back
 * through the VerifyView given to the constructor. The presenter keeps the last picked type code
 * in its cardType field.
 */
package com.fentavio.app.activity.buy.blindbox.verify;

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
import io.reactivex.schedulers.Schedulers;

public class VerifyPresenter extends RxLifecycleBase {
    private ApiManager httpClient;
    private SteamApi apiService;
    private VerifyView view;
    private LogUtil logger = LogUtil.getInstance();
    private CommonDialog.Builder areaDialog;
    /**
     * Server code of the last picked ID type; it starts as IDENTITY_CARD, but the activity only
     * learns a code through onIdTypeSelected.
     */
    String cardType = "IDENTITY_CARD";//默认值

    public VerifyPresenter(VerifyView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.httpClient = ApiManager.getInstance();
        // All requests in this class use the client built for Config.PY_API_URL_TWO.
        this.apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    public void showAreaDialog(Activity activity) {
        // Each call builds a fresh bottom dialog and replaces areaDialog, so the dismiss calls act
        // on the most recent one.
        areaDialog = new CommonDialog.Builder(activity)
                .setFullWidth()
                .setBottomStyle().setContentView(R.layout.dialog_switch_area_bottom);
        // In these lambdas, view is the clicked View and shadows the VerifyView field; inside
        // onAreaSelected below, view is the field.
        areaDialog.setClickListener(R.id.delete_dialog, view -> onCancelClick(view));
        // With cancel turned off, closing is left to the delete button, OK and a row selection.
        areaDialog.setCancelable(false);
        areaDialog.create().show();
        RecyclerView recyclerView = (RecyclerView) areaDialog.findView(R.id.recycleViewBottom);
        // The row order must match the pos mapping below and the index mapping in
        // VerifyOneActivity.onIdTypeSelected.
        String[] areaNames = new String[]{"身份证", "港澳通行证", "台湾通行证", "港澳居住证", "台湾居住证"};
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        AreaAdapter adapter = new AreaAdapter(BaseApplication.getInstance());
        adapter.setAreaNames(areaNames);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int pos) {
                // pos maps to a server code in the same order as areaNames; for example, pos 2
                // gives HOME_VISIT_PERMIT_TAIWAN, and any pos above 3 gives
                // RESIDENCE_PERMIT_TAIWAN.
                if (pos == 0) {
                    cardType = "IDENTITY_CARD";
                } else if (pos == 1) {
                    cardType = "HOME_VISIT_PERMIT_HK_MC";
                } else if (pos == 2) {
                    cardType = "HOME_VISIT_PERMIT_TAIWAN";
                } else if (pos == 3) {
                    cardType = "RESIDENCE_PERMIT_HK_MC";
                } else {
                    cardType = "RESIDENCE_PERMIT_TAIWAN";
                }
                // Sends the code together with pos so the activity can pick its label, then closes
                // the sheet.
                view.onIdTypeSelected(cardType, pos);
                areaDialog.dismiss();
            }
        });
        // OK only dismisses; a choice takes effect only when a row is tapped.
        areaDialog.setClickListener(R.id.ok, view -> onOkClick(view));
    }

    private void onCancelClick(View view) {
        areaDialog.dismiss();
    }

    private void onOkClick(View view) {
        areaDialog.dismiss();
    }

    /**
     * cardType here is the parameter passed by the activity, not the field above.
     */
    public void submitCertify(String realName, String idNumber, String cardType) {
        apiService.getCertify(realName, idNumber, cardType)
                .subscribeOn(Schedulers.io()) // 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程处理请求结果
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)) // 感知Activity生命周期
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The item is cast to BaseModel<CertifyBean>; BaseObserver's own onNext
                        // runs first, then the view gets the model whether or not it reports
                        // success.
                        handleCertifyResult((BaseModel<CertifyBean>) o);
                    }

                    public void handleCertifyResult(@NonNull BaseModel<CertifyBean> res) {
                        super.onNext(res);
                        view.onCertifyResult(res);
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        // Any stream error shows only the generic net_error string; the throwable
                        // itself is not passed on.
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel response) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void submitVerifyResult(String certifyId) {
        // Asks the server for the outcome of certifyId, with the same threading and lifecycle
        // binding as submitCertify.
        apiService.queryCertifyResult(certifyId)
                .subscribeOn(Schedulers.io()) // 子线程访问网络
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程处理请求结果
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)) // 感知Activity生命周期
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Runs in the same order as the certify handler: BaseObserver handling
                        // first, then onVerifyResult, which decides whether the screen closes.
                        handleVerifyResult((BaseModel<Object>) o);
                    }

                    public void handleVerifyResult(@NonNull BaseModel<Object> res) {
                        super.onNext(res);
                        view.onVerifyResult(res);
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel response) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
