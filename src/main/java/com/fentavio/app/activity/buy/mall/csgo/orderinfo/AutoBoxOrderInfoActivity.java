/*
 * Shows one auto-box order. It reads a JSON order summary from the launching Intent and fills the
 * summary views from it. It then asks AutoBoxOrderInfoPresenter for the order's Steam account and
 * password, which arrive through onOrderInfoLoaded. The copy buttons put the order id, account or
 * password on the clipboard. The token button fetches a token through the presenter and shows it
 * in a reusable dialog. Each request shows the loading indicator, and its callback or showError
 * hides it.
 */
package com.fentavio.app.activity.buy.mall.csgo.orderinfo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallOrderInfoBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

public class AutoBoxOrderInfoActivity extends BaseActivity implements View.OnClickListener,AutoBoxOrderInfoView {
    private String orderId;
    /**
     * Account and password are set from the loaded order info and stay null until
     * onOrderInfoLoaded succeeds.
     */
    private String steamAccount;
    private String steamPassword;
    private TextView orderIdText;
    private TextView specText;
    private TextView timeText;
    private TextView statusText;
    private TextView sortText;
    private TextView groupText;
    private TextView retrieveText;
    private TextView steamAccText;
    private TextView passwordText;
    /**
     * Created on the first token display and reused after that.
     */
    private LayoutDialog tokenDialog;
    /**
     * Filled in loadOrderData if still null; this is the instance used for both requests.
     */
    private AutoBoxOrderInfoPresenter presenter;

    /**
     * Returns a fresh presenter on each call; the presenter field is set separately in
     * loadOrderData.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }
    protected AutoBoxOrderInfoPresenter newPresenter(){
        return new AutoBoxOrderInfoPresenter(this, this);
    }

    /**
     * The layout must be set before bindViews looks up the views, and bindViews must run before
     * loadOrderData writes text into them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_csgo_order_info);
        bindViews();
        loadOrderData();
    }

    private void bindViews() {
        findViewById(R.id.back).setOnClickListener(this);
        orderIdText = findViewById(R.id.item_orderid_info);
        specText = findViewById(R.id.item_spec_info);
        timeText = findViewById(R.id.item_time_info);
        statusText = findViewById(R.id.item_order_status);
        sortText = findViewById(R.id.item_sort_info);
        groupText = findViewById(R.id.item_group_order_info);
        retrieveText = findViewById(R.id.item_retrieve_info);

        steamAccText = findViewById(R.id.item_steam_acc);
        passwordText = findViewById(R.id.item_password_acc);

        findViewById(R.id.item_orderid_copy).setOnClickListener(this);
        findViewById(R.id.oneAccCopy).setOnClickListener(this);
        findViewById(R.id.twoAccCopy).setOnClickListener(this);
        findViewById(R.id.showToken).setOnClickListener(this);
    }

    /**
     * Expects a "data" extra holding a JSON object with the keys id, nameSpu, createTime,
     * txStatus, queueNum, sold, total and fetch. The summary is drawn from it before the order
     * info request starts.
     */
    private void loadOrderData() {
        if(presenter==null){
            presenter=newPresenter();
        }
        // With no Intent the screen stays empty and no request is made.
        if(getIntent()==null)return;
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        JSONObject jsonObject = JSONObject.parseObject(data);

        orderId = jsonObject.getString("id");
        String name = jsonObject.getString("nameSpu");
        String time = jsonObject.getString("createTime");
        String status = jsonObject.getString("txStatus");
        Integer queue = jsonObject.getInteger("queueNum");
        Integer sold = jsonObject.getInteger("sold");
        Integer totalSold = jsonObject.getInteger("total");
        Integer retrieve = jsonObject.getInteger("fetch");


        String id = "订单号: "+ orderId;
        orderIdText.setText(id);
        specText.setText(name);
        timeText.setText(time);
        // Known status codes map to fixed labels; any other value is shown as received.
        if ("01".equals(status)) {
            statusText.setText("待支付");
        } else if ("02".equals(status)) {
            statusText.setText("支付成功");
        } else if ("03".equals(status)) {
            statusText.setText("准备开箱");
        } else if ("04".equals(status)) {
            statusText.setText("开箱中");
        } else if ("05".equals(status)) {
            statusText.setText("开箱完毕");
        } else if ("20".equals(status)) {
            statusText.setText("可查询道具");
        } else if ("40".equals(status)) {
            statusText.setText("支付超时");
        } else {
            statusText.setText(status);
        }

        // Missing numbers default to 0. For example, sold 3 and total 10 show "3/10", and a
        // missing fetch with total 10 shows "0/10".
        sortText.setText(queue == null?"0":String.valueOf(queue));
        String proportion = (sold == null? 0 : sold) +
                "/" +
                (totalSold == null ? 0 :totalSold);
        groupText.setText(proportion);
        String retrieve1 = (retrieve == null ? 0 : retrieve ) + "/" + (totalSold == null ? 0 : totalSold);
        retrieveText.setText( retrieve1);

        // The loading indicator stays up until onOrderInfoLoaded or showError hides it.
        showLoading();
        presenter.loadOrderInfo(orderId);

    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are ignored for every button, including back.
        if (Util.isFastDoubleClick()) return;

        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.item_orderid_copy) {
            copyToClipboard(orderId);
            toastShow("复制订单号成功");
        } else if (v.getId() == R.id.oneAccCopy) {
            copyToClipboard(steamAccount);
            toastShow("复制Steam账号成功");
        } else if (v.getId() == R.id.twoAccCopy) {
            copyToClipboard(steamPassword);
            toastShow("复制Steam密码成功");
        } else if (v.getId() == R.id.showToken) {
            // The token is fetched fresh on each tap, and the result arrives in onTokenLoaded.
            showLoading();
            presenter.loadToken(orderId);
        }
    }

    /**
     * Puts the text on the clipboard as a plain-text clip with no label.
     */
    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Hides the loading indicator first, because both requests show it before they start.
     */
    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
    }

    @Override
    public void onOrderInfoLoaded(BaseModel<MallOrderInfoBean> dto) {
        hideLoading();
        // The account fields are replaced only on success with a non-null result. Otherwise the
        // model's message is shown and the earlier values stay.
        if (dto.isSuccess() && dto.getResult() != null) {
            MallOrderInfoBean orderinfo = dto.getResult();
            steamAccount = orderinfo.getAttA();
            steamPassword = orderinfo.getAttB();
            steamAccText.setText(steamAccount);
            passwordText.setText(steamPassword);
        } else {
            toastShow(dto.getMessage());
        }
    }

    @Override
    public void onTokenLoaded(BaseModel<String> ret) {
        hideLoading();
        // On failure only the model's message is shown.
        if (ret.isSuccess()) {
            showTokenDialog(ret.getResult());
        } else {
            toastShow(ret.getMessage());
        }
    }

    /**
     * The dialog object is reused, but its title, text and both button listeners are set again on
     * every call. So the copy button always copies the token passed in this time.
     */
    private void showTokenDialog(final String token) {
        if (tokenDialog == null) {

            tokenDialog = new LayoutDialog(AutoBoxOrderInfoActivity.this, R.style.customDialog, R.layout.dialog_blind_box_showkey);
        }
        tokenDialog.setCanceledOnTouchOutside(false);
        // show() runs before the view lookups, so the dialog content exists when findViewById is
        // called.
        tokenDialog.show();

        TextView title = tokenDialog.findViewById(R.id.title);
        title.setText("账号Token");

        TextView tokenView = tokenDialog.findViewById(R.id.content);
        tokenView.setGravity(Gravity.CENTER);
        tokenView.setText(token);

        TextView okBtn = tokenDialog.findViewById(R.id.ok);
        okBtn.setText("复制");
        TextView cancelBtn = tokenDialog.findViewById(R.id.cancel);

        // DebouncedClickListener sends the click to onSafeClick; copying also dismisses the
        // dialog.
        okBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, token);
                clipboardManager.setPrimaryClip(clipData);

                toastShow("复制Token成功");

                tokenDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                tokenDialog.dismiss();
            }
        });
    }


}
