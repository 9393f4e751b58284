/*
 * Shows the failure screen for a balance top-up order and offers the follow-up steps the order
 * allows. onCreate binds the views first. initData then reads the order id, notice type, order
 * type, error text and transaction status from the launching Intent's extras and decides which
 * buttons to show. Unless the error text marks the order as on hold, initData asks the presenter
 * to report the error for the order. When that report succeeds, onOrderStatusUpdated requests the
 * notice, and onNoticeLoaded fills in the QQ number and group key that the copy and contact
 * buttons read later.
 */
package com.fentavio.app.activity.buy.steamcharge.balanceresult;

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

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

public class BalanceErrorActivity extends BaseActivity  implements  BalanceErrorView, View.OnClickListener{
    private ImageView closeButton;
    private Button copyButton, contactButton, manualButton, tryAgainButton;
    private TextView errorText, orderIdText, qqText;
    /**
     * These start as empty strings so the copy and contact handlers have a value before the notice
     * arrives; qqNumber and groupLink stay empty whenever the notice is never loaded, as for
     * orders on hold.
     */
    private String qqNumber = "", groupLink = "", orderId = "", error, typeNotice = "", type = "";
    private BalanceErrorPresenter presenter;
    private String txStatus;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Gives the base class a presenter of its own; initData creates a separate instance in the
        // presenter field, and that instance issues this screen's requests.
        return newPresenter();
    }
    protected BalanceErrorPresenter newPresenter() {
        return new BalanceErrorPresenter(this,this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_error);
        initViews();
        initData();
    }
    /**
     * Must run before initData, which writes into these views; the error text and the manual
     * button start hidden and become visible only through initData.
     */
    private void initViews() {
        closeButton = findViewById(R.id.close);
        copyButton = findViewById(R.id.copy);
        orderIdText = findViewById(R.id.orderId);
        qqText = findViewById(R.id.qqNumber);
        errorText = findViewById(R.id.error);
        contactButton = findViewById(R.id.contactAgent);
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
        // Every extra is read through getExtras(), so the launching Intent must carry a Bundle; a
        // key that is absent comes back as null.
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
        // An error text containing the hold marker skips the status report, so the notice is never
        // fetched and the contact button later finds no group key.
        if (!error.contains("暂挂")) {
            presenter.updateOrderStatus(orderId, error);
        }
        // Retrying is offered only for these transaction states, and never for orders on hold
        if (("04".equals(txStatus)
            || "02".equals(txStatus) || "31".equals(txStatus)) && !error.contains("暂挂")) {
            // Example: txStatus "31" with an error that is not a hold shows Try again and hides
            // the manual button; txStatus "05" with the same error shows the manual button
            // instead; any hold error hides both.
            tryAgainButton.setVisibility(View.VISIBLE);
            manualButton.setVisibility(View.GONE);
        } else {
            if (error.contains("暂挂")) {
                tryAgainButton.setVisibility(View.GONE);
                manualButton.setVisibility(View.GONE);
            } else {
                tryAgainButton.setVisibility(View.GONE);
                manualButton.setVisibility(View.VISIBLE);
            }
        }
        orderIdText.setText("订单号： " + orderId);
    }

    @Override
    public void onNoticeLoaded(BaseModel<NoticeType> model) {
        try {
            // Runs on the main thread after fetchNotice delivers; only a successful model that has
            // a result updates the QQ fields.
            if (model.isSuccess() && model.getResult() != null) {
                // The notice context holds the QQ number and the group key separated by '*'
                String context = model.getResult().getContext();
                // split takes a regex, so the asterisk is escaped; a context of "12345*abc" gives
                // qqNumber "12345" and groupLink "abc". A context with no asterisk makes q[1]
                // throw, and the catch leaves qqNumber set but the label unchanged.
                String[] q = context.split("\\*");
                qqNumber = q[0];
                groupLink = q[1];
                qqText.setText("官方订单操作员① QQ：" + qqNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderStatusUpdated(BaseModel<Object> model) {
        // The notice is fetched only after the status report succeeds, so the QQ details depend on
        // that report going through.
        presenter.fetchNotice(typeNotice);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy:
                // The QQ part is empty until onNoticeLoaded has stored a number.
                String str = "订单号：" + orderId + " , QQ号：" + qqNumber;
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, str);
                clipboardManager.setPrimaryClip(mClipData);
                toastShow("复制成功：" + str);
                break;
            case R.id.close:
                finish();
                break;
            case R.id.contactAgent:
                // Needs both the QQ app and a group key; an empty key means the notice never
                // loaded, which is shown as a network error.
                if (isQqInstalled(this)) {
                    if (!TextUtils.isEmpty(groupLink)) {
                        openQq(groupLink);
                    } else {
                        toastShow("网络异常");
                    }
                } else {
                    toastShow("请先安装QQ 或者 主动加入QQ群");
                }
                break;
            case R.id.manualPro:
                // Calling finish() after each forward navigation takes this screen off the back
                // stack, so Back does not return to the error.
                startActivity(new Intent(this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
                finish();
                break;
            case R.id.tryAgain:
                // Opens a fresh order screen without extras; this screen's order id is not carried
                // over.
                startActivity(new Intent(this, BuyChargeOrderActivity.class));
                finish();
                break;
        }
    }

    /**
     * Builds a QQ deep link whose last query value is the group key, appended as is; returns true
     * once the activity starts and false if startActivity throws.
     */
    private Boolean openQq(String gourp_num) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + gourp_num));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks every installed package for the QQ package name; returns false when the list is null
     * or holds no match.
     */
    private Boolean isQqInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if ("com.tencent.mobileqq".equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called for both onError and onNetNext in either presenter request, so every failure shows
     * the same toast.
     */
    @Override
    public void onNetworkError() {
        toastShow("网络异常");
    }
}
