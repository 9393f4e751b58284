/*
 * Shows the five-step progress of a CDK order by polling it through OrderResultPollPresenter and
 * redrawing a RecyclerView from each reply. The order id comes from the launching intent's extras
 * in onCreate, and polling starts in onResume. showResult rebuilds the shared steps list from the
 * reply's txStatus and gives each row a step and icon value of 0, 1 or 2. showError toasts the
 * message and closes the loading dialog.
 */
package com.fentavio.app.activity.buy.cdkpre.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.PyOrderResultAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.PyorderResultModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CDKPreResultActivity extends BaseActivity implements View.OnClickListener, OrderResultView {
    /**
     * The same list is handed to the adapter in initViews, then cleared and refilled by showResult
     * on every reply.
     */
    private List<PyorderResultModel> steps  ;
    private String orderId;
    private PyOrderResultAdapter adapter;
    private OrderResultPollPresenter presenter;
    private LoadingDialog loadingDialog;
    private LogUtil log = LogUtil.getInstance();
    /**
     * The five step labels. showResult's index thresholds (1, 3, 4 and 5) are counted against this
     * order.
     */
    private String[] stepNames = {"登录买家账号","卖家CDKey出库","自动兑换CDKey","验证CDKey","交易完成"};
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Both createPresenter and initData call this, so each builds its own presenter instance.
     */
    protected OrderResultPollPresenter newPresenter(){
        return new OrderResultPollPresenter(this,this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_result);
        initViews();
        initData();
    }

    private void initViews() {
        loadingDialog = (new LoadingDialog.LoadingBuilder(this)).setHeight(Util.dip2px(this, 130f)).setWidth(Util.dip2px(this, 130f)).setTipText("CDK检测兑换中...").setTipTextSize(10).setCancelable(true).create();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        steps = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_common);
        LinearLayoutManager layout = new LinearLayoutManager(BaseApplication.getInstance());
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);
        adapter = new PyOrderResultAdapter(BaseApplication.getInstance());
        adapter.setData(steps);
        recyclerView.setAdapter(adapter);
    }

    private void initData(){
        // This instance, not the one returned to the base class, is the one onResume polls with.
        presenter = newPresenter();
        // With no extras, orderId stays null and onResume still polls with it.
        if (getIntent().getExtras()==null){
            return;
        }
        orderId = getIntent().getExtras().getString("orderId");
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the info screen starts another poll beside any
        // still running. Each poll lasts until it stops itself or until DESTROY.
        presenter.pollOrderStatus(orderId);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.info:
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type","CDKSTDELIV"));
                break;
        }
    }

    @Override
    public void showError(String msg) {
        // Also closes the loading dialog if it is up, so an error never leaves it on screen.
        toastShow(msg);
        dismissLoading();
    }

    @Override
    public void showResult( BaseModel<PyOrderResultBean> model) {
        // An unsuccessful reply, or one without a result, only toasts its message and leaves the
        // list as it was.
        if (model.isSuccess() && model.getResult()!=null){
            String txStatus= model.getResult().getTxStatus();
            String exStatus = model.getResult().getExStatus();
            // The list is cleared before the status checks, so a txStatus that matches no branch
            // leaves it empty with no notify call.
            steps.clear();
            // For "04" or "05", the first three rows get step and icon 0 and the last two get 1.
            if ("04".equals(txStatus)||"05".equals(txStatus)){
                for (int i = 0; i < stepNames.length; i++){
                    PyorderResultModel r = new PyorderResultModel();
                    r.setName(stepNames[i]);
                    if (i<3){
                        r.setStep(0);
                        r.setIcon(0);
                    }else{
                        r.setStep(1);
                        r.setIcon(1);
                    }
                    steps.add(r);
                }
                adapter.setData(steps);
                adapter.notifyDataSetChanged();
                // For exStatus "99" in this case, a toast is shown and the screen closes 2000 ms
                // later through a main-thread Handler.
                if ("99".equals(exStatus)){
                    toastShow("请先禁用Steam家长监护");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000L);
                }
            }else if ("20".equals(txStatus)){
                //success
                for (int i = 0; i < stepNames.length; i++){
                    // For "20", the index test is true for every index, so all five rows get step
                    // and icon 0.
                    PyorderResultModel r = new PyorderResultModel();
                    r.setName(stepNames[i]);
                    if (i<stepNames.length){
                        r.setStep(0);
                        r.setIcon(0);
                    }else{
                        r.setStep(1);
                        r.setIcon(1);
                    }
                    steps.add(r);
                }
                adapter.setData(steps);
                adapter.notifyDataSetChanged();
            }else if ("50".equals(txStatus)||"51".equals(txStatus)||"07".equals(txStatus)){
                // For "50", "51" or "07", rows 0 to 3 get 0 and the last row gets 2.
                for (int i = 0; i < stepNames.length; i++){
                    PyorderResultModel r = new PyorderResultModel();
                    r.setName(stepNames[i]);
                    if (i<4){
                        r.setStep(0);
                        r.setIcon(0);
                    }else{
                        r.setStep(2);
                        r.setIcon(2);
                    }
                    steps.add(r);
                }
                adapter.setData(steps);
                adapter.notifyDataSetChanged();
            }else if ("08".equals(txStatus)){
                // For "08", i<5 covers every row, so all five get step and icon 2.
                for (int i = 0; i < stepNames.length; i++){
                    PyorderResultModel r = new PyorderResultModel();
                    r.setName(stepNames[i]);
                    if (i<5){
                        r.setStep(2);
                        r.setIcon(2);
                    }else{
                        r.setStep(1);
                        r.setIcon(1);
                    }
                    steps.add(r);
                }
                adapter.setData(steps);
                adapter.notifyDataSetChanged();
            }else if ("02".equals(txStatus)){
                // For "02", only the first row gets 0 and the other four get 1.
                for (int i = 0; i < stepNames.length; i++){
                    PyorderResultModel r = new PyorderResultModel();
                    r.setName(stepNames[i]);
                    if (i<1){
                        r.setStep(0);
                        r.setIcon(0);
                    }else{
                        r.setStep(1);
                        r.setIcon(1);
                    }
                    steps.add(r);
                }
                adapter.setData(steps);
                adapter.notifyDataSetChanged();
            }
        }else{
            toastShow(model.getMessage());
        }
    }

    private void dismissLoading(){
        // Checks isShowing, so it can run from both showError and onDestroy whether or not the
        // dialog is up.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog so it is not left attached to a finishing activity.
        dismissLoading();
    }
}
