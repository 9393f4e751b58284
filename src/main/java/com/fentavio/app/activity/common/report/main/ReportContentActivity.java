/*
 * Lets the user report a piece of content under one of six reasons and open the report history.
 * The target's pId, tipType and title come from the launching Intent's extras. Each reason button
 * shows the loading indicator and submits through ReportPresenter with a reason code from "1" to
 * "6". The screen closes once the server answers, whether or not the report was accepted, but
 * stays open on a request error.
 */
package com.fentavio.app.activity.common.report.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.report.history.ReportHistoryActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;

/**
 * 内容举报
 */
public class ReportContentActivity extends BaseActivity implements View.OnClickListener, ReportView {

    /**
     * Filled from Intent extras in readIntent. Without extras they stay null and are passed on as
     * null, except that the presenter turns a null title into Config.EMPTY.
     */
    private String pId, tipType, title;

    private ReportPresenter presenter;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected ReportPresenter newPresenter() {
        return new ReportPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_content);
        bindListeners();
        readIntent();
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void bindListeners() {
        findViewById(R.id.public_title_back).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
        findViewById(R.id.six).setOnClickListener(this);
        findViewById(R.id.history).setOnClickListener(this);
    }

    private void readIntent() {
        // The presenter is created before the Intent checks, so clicks can still submit when no
        // extras were supplied.
        presenter = newPresenter();
        if (null == getIntent()) {
            return;
        }
        if (getIntent().getExtras() != null) {
            pId = getIntent().getExtras().getString("pId");
            tipType = getIntent().getExtras().getString("tipType");
            title = getIntent().getExtras().getString("title");
        }
    }

    @Override
    public void onClick(View view) {
        // The buttons differ only in the reason code they send: "1" for one through "6" for six.
        if (view.getId() == R.id.one) {
            showLoading();
            presenter.submitReport(pId, tipType, "1",title);
        } else if (view.getId() == R.id.two) {
            showLoading();
            presenter.submitReport(pId, tipType, "2",title);
        } else if (view.getId() == R.id.three) {
            showLoading();
            presenter.submitReport(pId, tipType, "3",title);
        } else if (view.getId() == R.id.four) {
            showLoading();
            presenter.submitReport(pId, tipType, "4",title);
        } else if (view.getId() == R.id.five) {
            showLoading();
            presenter.submitReport(pId, tipType, "5",title);
        } else if (view.getId() == R.id.six) {
            showLoading();
            presenter.submitReport(pId, tipType, "6",title);
        } else if (view.getId() == R.id.history) {
            // Opens history without finishing, so back returns to this screen.
            startActivity(new Intent(ReportContentActivity.this, ReportHistoryActivity.class));
        }
    }

    @Override
    public void showError(String error) {
        // Unlike showResult, an error keeps the screen open so the user can pick a reason again.
        hideLoading();
        toastShow(error);
    }

    @Override
    public void showResult(BaseModel<Object> model) {
        hideLoading();
        if (model.isSuccess()){
            toastShow("举报成功,等审核处理.");
        } else {
            toastShow(model.getMessage());
        }
        // Closes after any server answer, success or failure, once the toast has been queued.
        finish();
    }
}
