package com.fentavio.app.activity.me.withdraw.kyc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.withdraw.kycone.KycOneActivity;
import com.fentavio.app.activity.me.withdraw.kycthree.KycThreeActivity;
import com.fentavio.app.activity.me.withdraw.kyctwo.KycTwoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.List;

public class KycActivity extends BaseActivity implements View.OnClickListener, KycView {

    private KycPresenter presenter;
    private TextView nameStatus, nameStatusTwo, nameStatusThree;
    private LayoutDialog dialog;
    /**
     * Raw tier flags from the last successful result. They are all false until then, so before the
     * first answer none of them blocks a row.
     */
    private boolean smsVerified, dunVerified, aliVerified;


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected KycPresenter newPresenter() {
        return new KycPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_kyc);
        initViews();
    }

    private void initViews() {
        // The instance that loadCertifyStatus uses is created here, and it is set before onResume
        // first runs.
        presenter = newPresenter();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nameLayout).setOnClickListener(this);
        findViewById(R.id.nameLayoutTwo).setOnClickListener(this);
        findViewById(R.id.nameLayoutThree).setOnClickListener(this);

        nameStatus = findViewById(R.id.tvName);
        nameStatusTwo = findViewById(R.id.tvNameTwo);
        nameStatusThree = findViewById(R.id.tvNameThree);
    }

    private void loadCertifyStatus() {
        showLoading();
        presenter.loadCertifyInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the rows after the user comes back from a tier
        // screen. It is also the first load, since onCreate does not load.
        loadCertifyStatus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.nameLayout) {
            if (!smsVerified){
                startActivity(new Intent(this, KycOneActivity.class));
            }
        } else if (v.getId() == R.id.nameLayoutTwo) {
            if (!dunVerified){
                openKycTwo();
            }
        } else if (v.getId() == R.id.nameLayoutThree) {
            // The handler check comes before the verified flag, so without a handler the dialog
            // shows even for a user already verified at this tier.
            if(isAlipayInstalled()){
                if (!aliVerified){
                    startActivity(new Intent(this, KycThreeActivity.class));
                }
            }else{
                showAlipayConfirmDialog();
            }

        }
    }


    // Checks whether any installed app handles the alipays:// scheme
    private boolean isAlipayInstalled() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 64);
        return list != null && list.size() > 0;
    }

    private void showAlipayConfirmDialog(){
        // The dialog is built once and reused, while the listeners below are set again on every
        // show and replace the previous ones.
        if (dialog == null) {
            dialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_alipay);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView ok = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Falls back to a toast when no app can open the web page, and the dialog is
                // dismissed in both cases.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://m.alipay.com"));
                if (browserIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(browserIntent);
                } else {
                    toastShow("请前往应用商店下载支付宝APP");
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                dialog.dismiss();
            }
        });
    }



    @Override
    public void showError(String error) {
        hideLoading();
        toastShow(error);
        // Only the first row's text changes on error. The flags keep their last values, so the
        // earlier click gates still apply.
        nameStatus.setText("查询异常");
    }

    @Override
    public void showCertifyResult(BaseModel<UserCertifyBean> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {

            smsVerified = model.getResult().isKycSms();
            dunVerified = model.getResult().isKycDun();
            aliVerified = model.getResult().isKycAli();



            // A higher tier marks every lower row done whatever that row's own flag says, but the
            // click gates use the raw flags. Example: sms true, dun false, ali false gives done,
            // not verified, not verified and code "10". With ali true, all rows read done and the
            // code is "11", the same code as dun alone.
            if (aliVerified){
                nameStatusThree.setText("认证完成");
                nameStatusTwo.setText("认证完成");
                nameStatus.setText("认证完成");
                Config.setPyBalancePayWithAuth("11");
            }else{
                if (dunVerified){
                    nameStatusThree.setText("未认证");
                    nameStatusTwo.setText("认证完成");
                    nameStatus.setText("认证完成");
                    Config.setPyBalancePayWithAuth("11");
                }else{
                    if(smsVerified){
                        nameStatusThree.setText("未认证");
                        nameStatusTwo.setText("未认证");
                        nameStatus.setText("认证完成");
                        Config.setPyBalancePayWithAuth("10");
                    }else{
                        nameStatusThree.setText("未认证");
                        nameStatusTwo.setText("未认证");
                        nameStatus.setText("未认证");
                        Config.setPyBalancePayWithAuth("00");
                    }
                }
            }



        } else {
            // On failure the previous flags and labels stay as they were, and only the server
            // message is shown.
            toastShow(model.getMessage());
        }
    }


    private void openKycTwo() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, KycTwoActivity.class));
        } else {
            // Request code 18 must match the check in onRequestPermissionsResult, which opens the
            // screen once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 18) {
            // An empty result array, as when the request is interrupted, is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, KycTwoActivity.class));
            } else {
                toastShow("您已拒绝访问相机权限,无法继续认证.想继续服务，前往设置开启权限.");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing avoids leaking its window after the activity
        // is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
