package com.fentavio.app.activity.common.tipnet;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.TipInfoNetModel;

/**
 * Shows one server-side notice (rules, instructions) as HTML. The "type" extra names the notice
 * asked from the server; an optional "title" extra is shown until the notice brings its own title.
 */
public class TipInfoNetActivity extends BaseActivity implements View.OnClickListener, TipNetView {

    private TipNetPresenter presenter;
    private TextView titleView;
    private TextView contentView;
    private String type;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected TipNetPresenter newPresenter() {
        return new TipNetPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_info_net);
        findViewById(R.id.imgBack).setOnClickListener(this);
        titleView = findViewById(R.id.tipTitle);
        contentView = findViewById(R.id.tipContent);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
            String title = getIntent().getExtras().getString("title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
        presenter = newPresenter();
        if (!TextUtils.isEmpty(type)) {
            showLoading();
            presenter.getNetInfo(type);
        } else {
            contentView.setText("暂无内容");
        }
    }

    @Override
    public void getTipSuccess(BaseModel<TipInfoNetModel> model) {
        hideLoading();
        if (model == null || !model.isSuccess() || model.getResult() == null) {
            contentView.setText("暂无内容");
            if (model != null) {
                toastShow(model.getMessage());
            }
            return;
        }
        TipInfoNetModel tip = model.getResult();
        if (!TextUtils.isEmpty(tip.getTitle())) {
            titleView.setText(tip.getTitle());
        }
        String context = tip.getContext();
        if (TextUtils.isEmpty(context)) {
            contentView.setText("暂无内容");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setText(Html.fromHtml(context, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentView.setText(Html.fromHtml(context));
        }
    }

    @Override
    public void getError(String message) {
        hideLoading();
        contentView.setText("暂无内容");
        toastShow(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
