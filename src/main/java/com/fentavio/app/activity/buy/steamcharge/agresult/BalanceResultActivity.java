/*
 * Reads an order id and a result code from the launching intent, then shows either an error layout
 * or a six-step progress list for that order. Data comes from BalanceResultPresenter: each
 * response it forwards rebuilds the list from its txStatus, and any error it forwards clears the
 * polling flag. That flag is what keeps onResume from starting a second chain while one is already
 * running. Status "03" also raises a reusable confirm dialog. The screen's buttons lead to a
 * manual-processing screen or an info page.
 */
package com.fentavio.app.activity.buy.steamcharge.agresult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.PyOrderResultAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.PyorderResultModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the steps of one order's balance result. It polls the presenter on resume, when no poll is
 * running yet, unless it was started with result "204".
 */
public class BalanceResultActivity extends BaseActivity implements View.OnClickListener, BalanceResultListener {
    private LinearLayout errorLayout;
    private List<PyorderResultModel> resultList;
    /**
     * Step labels in display order. onBalanceResult builds one row per label and picks each row's
     * step from its index here, so reordering or adding labels changes which rows each status case
     * marks.
     */
    String[] statusLabels = {
            "自动购买道具",
            "自动上架道具",
            "用户确认上架",
            "系统确认上架",
            "交易处理中",
            "交易完成"
    };
    private PyOrderResultAdapter adapter;
    private BalanceResultPresenter presenter;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private String orderId;
    private LayoutDialog confirmDialog;
    private LogUtil logUtil = LogUtil.getInstance();
    private String result;
    /**
     * True from the moment a poll chain starts until onBalanceError or a type of exactly "GRAN"
     * arrives. A longer type that only starts with "GRAN" leaves it true, because the presenter
     * keeps polling in that case.
     */
    private boolean polling;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Builds a presenter that takes this activity as both its listener and its lifecycle provider.
     * initData keeps its own instance in the presenter field, and that is the instance onResume
     * polls with.
     */
    protected BalanceResultPresenter newPresenter() {
        return new BalanceResultPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_result);
        initData();
        initViews();
    }

    /**
     * Runs before initViews. orderId and result stay null when the intent carries no extras.
     */
    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            result = getIntent().getExtras().getString("result");
        }
        // Cancelable 130dp loading dialog, shown when a poll chain starts and dismissed by the
        // first response or error.
        loadingDialog = new LoadingDialog.LoadingBuilder(this)
                .setHeight(Util.dip2px(BalanceResultActivity.this, 130))
                .setWidth(Util.dip2px(BalanceResultActivity.this, 130))
                .setTipText("网络加载中")
                .setTipTextSize(10)
                .setCancelable(true)
                .create();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        errorLayout = findViewById(R.id.errorLayout);
        findViewById(R.id.manualPro).setOnClickListener(this);
        // The adapter is given this same list; onBalanceResult clears and refills it in place.
        resultList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PyOrderResultAdapter(BaseApplication.getInstance());
        adapter.setData(resultList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; a poll request is sent only when no poll chain is running yet.
        if (result.equals("204")) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (!polling) {
                polling = true;
                loadingDialog.show();
                presenter.pollBalanceResult(orderId);
            }
        }
    }

    @Override
    public void onBalanceError(String error) {
        // Every error ends the poll chain, so the next resume starts a new one.
        polling = false;
        dismissLoading();
        toastShow(error);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBalanceResult(BaseModel<BalanceResultBean> result) {
        // Dismisses the loading dialog on every response, including responses that change nothing
        // below.
        dismissLoading();
        if (result.isSuccess()) {
            if (result.getResult() == null) {
                return;
            }
            // Type "GRAN" shows the error layout and clears polling, matching the presenter's
            // stop. A longer type such as "GRANX" also shows the error layout, but polling goes on
            // and later responses keep arriving here.
            if (result.getResult().getType().startsWith("GRAN")) {
                if (result.getResult().getType().equals("GRAN")) {
                    polling = false;
                }
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            } else {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            String txStatus = result.getResult().getTxStatus();
            // The rows are rebuilt on every response, so each poll replaces the list instead of
            // appending to it. A txStatus outside the cases below leaves the list empty.
            resultList.clear();
            switch (txStatus) {
                // All six rows get step 1 and icon 1; no other case sets an icon.
                case "02":
                    for (String label : statusLabels) {
                        PyorderResultModel item = new PyorderResultModel();
                        item.setName(label);
                        item.setStep(1);
                        item.setIcon(1);
                        resultList.add(item);
                    }
                    adapter.setData(resultList);
                    adapter.notifyDataSetChanged();
                    break;
                // Rows 0 and 1 get step 0 and rows 2 to 5 get step 1, then the upload confirm
                // dialog opens.
                case "03":
                    for (int i = 0; i < statusLabels.length; i++) {
                        PyorderResultModel item = new PyorderResultModel();
                        item.setName(statusLabels[i]);
                        if (i == 0 || i == 1) {
                            item.setStep(0);
                        } else {
                            item.setStep(1);
                        }
                        resultList.add(item);
                    }
                    adapter.setData(resultList);
                    adapter.notifyDataSetChanged();
                    loadingDialog.dismiss();
                    showUploadConfirm();
                    break;
                // "04" and "05" share one layout: rows 0 to 3 get step 0, and rows 4 and 5 get
                // step 1.
                case "04":
                case "05":
                    for (int i = 0; i < statusLabels.length; i++) {
                        PyorderResultModel item = new PyorderResultModel();
                        item.setName(statusLabels[i]);
                        if (i < 4) {
                            item.setStep(0);
                        } else {
                            item.setStep(1);
                        }
                        resultList.add(item);
                    }
                    adapter.setData(resultList);
                    adapter.notifyDataSetChanged();
                    break;
                // Every row gets step 0.
                case "20":
                    for (String label : statusLabels) {
                        PyorderResultModel item = new PyorderResultModel();
                        item.setName(label);
                        item.setStep(0);
                        resultList.add(item);
                    }
                    adapter.setData(resultList);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } else {
            // Shows the error layout and the model's message, and leaves polling as it is.
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            toastShow(result.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.manualPro:
                // Passes the order id to the manual-processing screen and closes this one; the
                // poll chain then ends when the activity reaches DESTROY.
                startActivity(new Intent(BalanceResultActivity.this, SendBalanceInfoActivity.class).putExtra("orderId", orderId));
                finish();
                break;
            case R.id.info:
                // Opens the info page without finishing this screen, so polling carries on while
                // it is paused, and on return onResume sees polling still true and starts no
                // second chain.
                startActivity(new Intent(BalanceResultActivity.this, TipInfoNetActivity.class).putExtra("type", "MARKETTRADAUTO"));
                break;
        }
    }


    /**
     * Creates the dialog once and reuses it, so repeated "03" responses show the same dialog again
     * and rebind its ok button instead of stacking new dialogs.
     */
    public void showUploadConfirm() {
        if (confirmDialog == null)
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_balance_upload_confirm);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        LinearLayout ok = confirmDialog.findViewById(R.id.ok);
        ok.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        try {
            // Ignores clicks that Util.isFastDoubleClick flags, and the dialog stays open.
            if (Util.isFastDoubleClick()) {
                return;
            }
            confirmDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing, so none stays attached to the window of the
        // destroyed activity.
        dismissLoading();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
