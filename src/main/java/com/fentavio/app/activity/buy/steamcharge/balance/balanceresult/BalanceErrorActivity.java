/*
 * Shows the outcome of a failed balance order: the order id, an optional error message, and
 * buttons whose visibility depends on the type and txStatus extras and on whether the error
 * contains a marker text. Unless that marker is present, initData reports the order and error
 * through the presenter. onOrderStatusUpdated then requests the notice named by typeNotice, and
 * onNoticeLoaded fills qq and qqGroup, which the copy and contact buttons read. The user can copy
 * the details, open a contact group, send details manually or start a new order; the last two
 * close this screen.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.balanceresult;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceErrorPresenter;
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceErrorView;

public class BalanceErrorActivity extends BaseActivity implements View.OnClickListener, BalanceErrorView {
    private ImageView closeButton;
    private TextView orderIdText;
    private TextView qqText;
    private TextView errorText;
    private BalanceErrorPresenter presenter;
    /**
     * Both default to empty, so a copy made before the notice loads leaves the number blank, and
     * the contact button reports a network error.
     */
    private String qq = "";
    private String qqGroup = "";
    private String orderId = "";
    private String type = "";
    private String typeNotice = "";
    private Button contactButton, copyButton, tryAgainButton, manualButton;
    private String error, txStatus;

    /**
     * The error text and manual button start hidden; initData decides whether they are shown.
     */
    private void initViews() {
        closeButton = findViewById(R.id.closeButton);
        copyButton = findViewById(R.id.copyButton);
        orderIdText = findViewById(R.id.orderId);
        qqText = findViewById(R.id.qq);
        errorText = findViewById(R.id.error);
        contactButton = findViewById(R.id.contactQQGroup);
        contactButton.setOnClickListener(this);
        manualButton = findViewById(R.id.manualPro);
        manualButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        errorText.setVisibility(View.GONE);
        tryAgainButton = findViewById(R.id.tryAgain);
        tryAgainButton.setOnClickListener(this);
    }

    private void initData() {
        presenter = newPresenter();
        // Extras must be present, and error must be non-null, because error.contains is called on
        // it below.
        orderId = getIntent().getExtras().getString("orderId");
        typeNotice = getIntent().getExtras().getString("typeNotice");
        type = getIntent().getExtras().getString("type");
        error = getIntent().getExtras().getString("error");
        txStatus = getIntent().getExtras().getString("txStatus");
        if (TextUtils.isEmpty(error)) {
            errorText.setVisibility(View.GONE);
        } else {
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
        }
        if ("1".equals(type)) {
            manualButton.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            manualButton.setVisibility(View.VISIBLE);
        }
        // Errors containing "暂挂" are not reported, so onOrderStatusUpdated never runs and the contact
        // notice is not loaded for them.
        if (!error.contains("暂挂")){
            presenter.updateOrderStatus(orderId, error);
        }
        // Every branch sets both buttons. Status "04", "02" or "31" offers a retry; any other
        // status offers manual sending; an error containing the marker hides both in either case.
        if (("04".equals(txStatus)) || ("02".equals(txStatus)) || ("31".equals(txStatus))) {
            if(error.contains("暂挂")){
                tryAgainButton.setVisibility(View.GONE);
                manualButton.setVisibility(View.GONE);
            }else {
                tryAgainButton.setVisibility(View.VISIBLE);
                manualButton.setVisibility(View.GONE);
            }
        } else {
            if(!error.contains("暂挂")){
                tryAgainButton.setVisibility(View.GONE);
                manualButton.setVisibility(View.VISIBLE);
            }else {
                tryAgainButton.setVisibility(View.GONE);
                manualButton.setVisibility(View.GONE);
            }
        }
        orderIdText.setText("订单号： " + orderId);
    }

    /**
     * Scans every installed package for one fixed package name and returns false if the list is
     * null.
     */
    private Boolean isQqInstalled(Context ctx) {
        final PackageManager packageManager = ctx.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mobileqq".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
    * 发起添加群流程。
    * @param key 群号
    * @return 返回true表示呼起手Q成功，返回fals 表示呼起失败
    */
    private Boolean openQqGroup(String key) {
        // The group key is appended without encoding to the end of the fixed link.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key;
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        // The link is opened in its own task, outside this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    protected BalanceErrorPresenter newPresenter() {
        return new BalanceErrorPresenter(this, this);
    }

    @Override
    public void onNoticeLoaded(BaseModel<NoticeType> noticeTypeBaseModel) {
        try {
            if (noticeTypeBaseModel.isSuccess() && null != noticeTypeBaseModel.getResult()) {
                String qqCom = noticeTypeBaseModel.getResult().getContext();
                // The notice text is "qq*group", split on a literal asterisk. Without an asterisk,
                // qq takes the whole text, reading parts[1] throws, qqGroup stays "" and the label
                // is not updated.
                String[] parts = qqCom.split("\\*");
                qq = parts[0];
                qqGroup = parts[1];
                qqText.setText("官方订单操作员① QQ：" + qq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkError() {
        toastShow("网络异常");
    }

    /**
     * The response is not inspected; any completed report is followed by the notice request.
     */
    @Override
    public void onOrderStatusUpdated(BaseModel<Object> noticeType) {
        presenter.fetchNotice(typeNotice);
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    public void onClick(View view) {
        // Each case only records a message, which is shown once after the switch if it is not
        // empty.
        String toast = "";
        Intent intent;
        switch (view.getId()) {
            case R.id.closeButton:
                finish();
                break;
            case R.id.copyButton:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String text = "订单号：" + orderId + " , QQ号：" + qq;
                // The clip has no label and holds the order id and the contact number loaded from
                // the notice.
                ClipData clip = ClipData.newPlainText(null, text);
                cmb.setPrimaryClip(clip);
                toast = "复制成功：" + text;
                break;
            case R.id.contactQQGroup:
                if (isQqInstalled(this)) {
                    // An empty qqGroup means the notice has not loaded or could not be split, so a
                    // network message is shown instead.
                    if (!TextUtils.isEmpty(qqGroup)) {
                        openQqGroup(qqGroup);
                    } else {
                        toast = "网络异常";
                    }
                } else {
                    toast = "请先安装QQ 或者 主动加入QQ群";
                }
                break;
            case R.id.manualPro:
                // Only the order id is forwarded, and this screen closes so that back does not
                // return to it.
                intent = new Intent(BalanceErrorActivity.this, SendBalanceInfoActivity.class)
                        .putExtra("orderId", orderId);
                startActivity(intent);
                finish();
                break;
            case R.id.tryAgain:
                // Starts a new order with no extras and closes this screen.
                intent = new Intent(BalanceErrorActivity.this, BuyChargeOrderActivity.class);
                startActivity(intent);
                finish();
                break;
        }
        if (!TextUtils.isEmpty(toast)) {
            toastShow(toast);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_error);
        initViews();
        initData();
    }
}
