/*
 * Runs the account screen's server requests and its area picker, and passes every outcome to an
 * AccountInfoView. Each load method subscribes on the io scheduler and observes on the main
 * thread. It then casts the untyped emission to the model that method expects and hands it to the
 * matching view callback. Every error path ends in onRequestFailed. showAreaDialog builds a bottom
 * dialog of three areas and reports the chosen area code through onAreaSelected. The builder is
 * kept in a field so the click handlers can dismiss the same dialog.
 */
package com.fentavio.app.activity.account.register.account;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.AreaAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountInfoPresenter extends RxLifecycleBase {



    private AccountInfoView view;
    private ApiManager apiManager;
    /**
     * Holds the builder of the most recent area dialog. onCancelClick, onConfirmClick and the row
     * listener all dismiss through it, so a second showAreaDialog call points them at the new
     * dialog.
     */
    private CommonDialog.Builder areaDialog;
    private LogUtil logUtil = LogUtil.getInstance();


    public AccountInfoPresenter(AccountInfoView view) {
        this.view = view;
        this.apiManager = ApiManager.getInstance();
    }

    public void loadTipInfo(String area){
        // The area string goes to the tip request unchanged, and the cast in onNext assumes the
        // call emits a BaseModel<TipInfoNetModel>.
        apiManager.getTipInfo(area).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object bannerModels) {
                        handleTipInfo((BaseModel<TipInfoNetModel>) bannerModels);
                    }

                    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> status) {
                            view.onTipInfo(status);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed();
                    }

                    // BaseObserver's onNetNext hook is handled like a stream error, so the view
                    // gets a single failure callback for both.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }


    public void loadAccountInfo() {
        // Same flow as loadTipInfo, except the emission is cast to BaseModel<String> and delivered
        // through onAccountInfo.
        apiManager.getStringList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object bannerModels) {
                        handleAccountInfo((BaseModel<String>) bannerModels);
                    }

                    private void handleAccountInfo(@NonNull BaseModel<String> status) {
                        view.onAccountInfo(status);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }


    /**
     * 加载余额
     **/
    public void loadBalance() {
        // Uses a plain DefaultObserver, so there is no onNetNext path. The emission is cast to
        // BanlanceModel itself rather than to a BaseModel wrapper, and only a stream error reaches
        // onRequestFailed.
        apiManager.getBalanceModel().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object bannerModels) {

                        handleBalance((BanlanceModel) bannerModels);
                    }

                    private void handleBalance(@NonNull BanlanceModel status) {
                        view.onBalance(status);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }



    /**
     * Last area code chosen in the dialog. It stays "other" until a row is tapped and keeps its
     * value across later dialogs.
     */
    String area = "other";
    public void showAreaDialog(Activity context){
        // Cancelling is turned off below, so closing is left to the two buttons and the row
        // listener, each of which calls dismiss.
        areaDialog = new CommonDialog.Builder(context)
                .setFullWidth()
                .setBottomStyle()
                .setContentView(R.layout.dialog_switch_area_bottom);
        areaDialog.setClickListener(R.id.delete_dialog, this::onCancelClick);
        areaDialog.setCancelable(false);
        areaDialog.create().show();

        RecyclerView recycleViewBottom = (RecyclerView) areaDialog.findView(R.id.recycleViewBottom);
        // The adapter lists these labels in array order, and that order is what the listener below
        // maps to area codes.
        String[] type= new String[]{"国区","阿根廷区","土耳其区"};
        LinearLayoutManager reLayoutManager = new LinearLayoutManager(context );
        reLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleViewBottom.setLayoutManager(reLayoutManager);
        AreaAdapter areaAdapter = new AreaAdapter(BaseApplication.getInstance());
        areaAdapter.setAreaNames(type);
        recycleViewBottom.setAdapter(areaAdapter);
        areaAdapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                // Index maps to code: 0 gives "cn", 1 gives "ars", and any other position gives
                // "tl". The code is stored in the field, reported, and the dialog closes at once,
                // so no ok tap is needed.
                if(position == 0){
                    area = "cn";
                } else if(position == 1){
                    area = "ars";
                } else {
                    area = "tl";
                }
                view.onAreaSelected(area);
                areaDialog.dismiss();

            }
        });
        // The ok button only dismisses; the area was already reported on the row tap, so
        // confirming without a selection reports nothing.
        areaDialog.setClickListener(R.id.ok, this::onConfirmClick);
    }


    private void onCancelClick(View view) {
        areaDialog.dismiss();
    }
    private void onConfirmClick(View view) {
        areaDialog.dismiss();
    }

    /**
     * 确认支付
     */
    public void submitPayment(String businessType, String chargeType,String id,String payPassword) {
            // The four arguments go to the pay request unchanged. As in loadBalance, only onError
            // reports failure, and the emission must be a BaseModel<PayAccountModel>.
            apiManager.getPayAccountQuad(businessType,chargeType,id, payPassword).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.observers.DefaultObserver() {
                        @Override
                        public void onNext(@NonNull Object result) {
                            handlePayResult((BaseModel<PayAccountModel>) result);
                        }

                        private void handlePayResult(@NonNull BaseModel<PayAccountModel> status) {
                            view.onPayResult(status);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            view.onRequestFailed();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });


    }

    public void loadRegisterPage(int page, String steamName){

            // Only page and steamName vary between calls; 10, "createTime" and "desc" are fixed.
            // The page number is not tracked here, so the caller supplies it each time.
            apiManager.getRegisterAccountB(page,steamName,10,"createTime","desc").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DefaultObserver() {
                        @Override
                        public void onNext(@NonNull Object result) {
                            handleRegisterPage((RegisterAccountBean) result);
                        }

                        private void handleRegisterPage(@NonNull RegisterAccountBean status) {
                            view.onRegisterPage(status);

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            view.onRequestFailed();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

    }

}
